/*
 * Single-method callback receiving the position of a clicked selectable item.
 */
package com.valdevik.ymail.seller.interfaces;

public interface OnSelectClickListener {
	void onSelectClickItem(int position);
}
