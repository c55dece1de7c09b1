/*
 * Promotion callbacks keyed by a group flag; edit and delete also carry the promotion id, while
 * add only needs the group.
 */
package com.valdevik.ymail.seller.interfaces;

public interface OnPromotionActionLintener {

	void OnPromotionEdit(int groupFlag,int promotionId);
	void OnPromotionAdd(int groupFlag);
	void OnPromotionDelete(int groupFlag,int promotionId);
}
