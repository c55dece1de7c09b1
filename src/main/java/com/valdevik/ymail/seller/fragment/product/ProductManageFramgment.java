/*
 * Shows the seller's product list, loads it from the server with a GET keyed by the session's
 * store id, and deletes products with a POST. onStart starts a Timer that posts to handler after
 * 500 ms, and handler calls startGetProduct on the main thread. Each reply reaches
 * AsyncHttpHandler.onSuccess, which branches on the URL the handler was built with: it either
 * refills the shared products list through initDate or applies a deletion. Deletions have three
 * entry points: one product from the adapter callback, the checked products, or all of them. Each
 * is confirmed in a SweetAlertDialog and tagged with delType 0, 1 or 2, which tells onSuccess how
 * to prune the local list. The products list is shared with the adapter and the search view, so
 * changes are pushed to them with reSetData.
 */
package com.valdevik.ymail.seller.fragment.product;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.mode.ModeActivity;
import com.valdevik.ymail.seller.activity.product.ProductActivity;
import com.valdevik.ymail.seller.adpter.product.ProductAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.product.Products;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyListView;
import com.valdevik.ymail.seller.view.MySearchView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class ProductManageFramgment extends Fragment implements
		OnClickListener, OnProductHandleListener {
	/**
	 * Root view inflated in onCreateView; initUI finds every widget through it, so it must be set
	 * before initUI runs.
	 */
	private View parent;
	private LinearLayout mLayout_add;
	private LinearLayout mLayout_delselect;
	private TextView mTv_delall;
	private ImageView mIv_back;
	private MyListView myListView;
	private MySearchView mySearchView;
	private ProductAdapter productAdapter;
	/**
	 * Backing list shared with the adapter and search view; startGetProduct clears it, initDate
	 * refills it, and the delete branches of onSuccess prune it.
	 */
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Holds the latest confirmation dialog; showDeleteSureDialog reuses this instance to turn it
	 * into a success message, so showDeleteDialog must have run first.
	 */
	private SweetAlertDialog sweetAlertDialog;
	private WaittingDialog mWaittingDialog;
	private ProgressBar mProgressBar;
	/**
	 * Host activity cast in onCreateView; onFixProduct uses it to switch to the edit fragment.
	 */
	private ProductActivity productActivity;
	/**
	 * Sent as store_id on every list request; stays null when there is no session.
	 */
	private String storeId;

	/**
	 * Built with the looper of the thread that creates the fragment, so startGetProduct runs there
	 * even though the Timer posts from its own background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startGetProduct();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is hosted by another activity type.
		productActivity = (ProductActivity) getActivity();
		parent = inflater.inflate(R.layout.fragment_product_manage, container,
				false);
		initUI();
		return parent;
	}

	private void initUI() {
		Session session = ((YmailApplication) getActivity().getApplication())
				.getSession();
		if (session == null) {
			// Finishing does not stop this method: the widget setup below still runs and storeId
			// stays null.
			getActivity().finish();
		} else {
			storeId = session.getStore_id();
		}
		mWaittingDialog = new WaittingDialog(getActivity());
		// Replaces the list created at the field declaration; the adapter built below receives
		// this instance.
		products = new ArrayList<Product>();
		mIv_back = (ImageView) parent
				.findViewById(R.id.fragment_product_manage_iv_back);
		mIv_back.setOnClickListener(this);
		mTv_delall = (TextView) parent
				.findViewById(R.id.fragment_product_manage_tv_delall);
		mTv_delall.setOnClickListener(this);
		mLayout_add = (LinearLayout) parent
				.findViewById(R.id.fragment_product_manage_layout_add);
		mLayout_add.setOnClickListener(this);
		mLayout_delselect = (LinearLayout) parent
				.findViewById(R.id.fragment_product_manage_layout_delselect);
		mLayout_delselect.setOnClickListener(this);
		myListView = (MyListView) parent
				.findViewById(R.id.fragment_product_manage_lv);
		mySearchView = (MySearchView) parent
				.findViewById(R.id.fragment_product_manage_searchview);
		mProgressBar = (ProgressBar) parent
				.findViewById(R.id.fragment_product_manage_progress);
		// This fragment is passed in as the OnProductHandleListener, which is how the onFixProduct
		// and onDeleteProduct callbacks below can be reached.
		productAdapter = new ProductAdapter(getActivity(), products, this);
	}

	/**
	 * Copies the parsed products into the existing list rather than replacing the reference, so
	 * the adapter and search view keep sharing one list object.
	 */
	private void initDate(Products myproducts) {
		products.clear();
		products.addAll(myproducts.getProducts());
		productAdapter.reSetData(products);
		myListView.setAdapter(productAdapter);
		mySearchView.setAdapter(productAdapter, products);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Load the product list shortly after the fragment becomes visible
		Timer timer = new Timer();
		// The TimerTask runs on the Timer's thread, so it only sends an empty message and leaves
		// all UI work to handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.sendEmptyMessage(0);

			}
		}, 500);
	}

	/**
	 * Empties the list and rebinds the adapter so old rows disappear while loading, then sends the
	 * GET and shows the progress bar; onSuccess or onFailure hides it again.
	 */
	private void startGetProduct() {
		products.clear();
		productAdapter.reSetData(products);
		myListView.setAdapter(productAdapter);
		RequestParams params = new RequestParams();
		params.put("store_id", storeId);
		// The handler gets the same URL string as the request because onSuccess chooses its branch
		// by comparing against that string.
		AsyncHttpCilentUtil.getInstance(getActivity()).get(
				"http://www.shop.example/store/index.php?"
						+ "act=store_app&op=my_pro&app_name=android",
				params,
				new AsyncHttpHandler(
						"http://www.shop.example/store/index.php?"
								+ "act=store_app&op=my_pro&app_name=android"));
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for the checked (1) and all (2) cases; commonid stays null on the handler because those
	 * branches never read it.
	 */
	private void startDelProduct(int delType, List<String> commondIds) {
		if (mWaittingDialog != null) {
			if (!mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
		}
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();
		// Joins ids with commas and no trailing comma: ["a","b","c"] becomes "a,b,c", and an empty
		// list gives "".
		for (int i = 0; i < commondIds.size(); i++) {
			buffer.append(commondIds.get(i));
			if (i != commondIds.size() - 1) {
				buffer.append(",");
			}
		}
		AsyncHttpHandler asyncHttpHandler = new AsyncHttpHandler(
				"http://www.shop.example/store/index.php?"
						+ "act=store_app&op=del_goods&app_name=android");
		asyncHttpHandler.setDelType(delType);
		params.put("goods_commonid", buffer.toString());
		AsyncHttpCilentUtil.getInstance(getActivity()).post(
				"http://www.shop.example/store/index.php?"
						+ "act=store_app&op=del_goods&app_name=android",
				params, asyncHttpHandler);
	}

	/**
	 * Single-product variant; it also stores commonid on the handler so onSuccess can find and
	 * remove that one row when delType is 0.
	 */
	private void startDelProduct(String commonid, int delType,
			List<String> commondIds) {
		if (mWaittingDialog != null) {
			if (!mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
		}
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < commondIds.size(); i++) {
			buffer.append(commondIds.get(i));
			if (i != commondIds.size() - 1) {
				buffer.append(",");
			}
		}
		AsyncHttpHandler asyncHttpHandler = new AsyncHttpHandler(
				"http://www.shop.example/store/index.php?"
						+ "act=store_app&op=del_goods&app_name=android");
		asyncHttpHandler.setDelType(delType);
		asyncHttpHandler.setCommonID(commonid);
		params.put("goods_commonid", buffer.toString());
		AsyncHttpCilentUtil.getInstance(getActivity()).post(
				"http://www.shop.example/store/index.php?"
						+ "act=store_app&op=del_goods&app_name=android",
				params, asyncHttpHandler);
	}

	/**
	 * Creates a new warning dialog with cancel and confirm buttons and keeps it in
	 * sweetAlertDialog; tapping outside cancels it. The passed listener decides which deletion
	 * starts.
	 */
	private void showDeleteDialog(String title, String des,
			OnSweetClickListener onSweetClickListener) {
		sweetAlertDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.WARNING_TYPE).setTitleText(title)
				.setContentText(des).setCancelText("不要")
				.setConfirmText("删除!").showCancelButton(true)
				.setConfirmClickListener(onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	/**
	 * Changes the stored dialog in place into a success dialog: the cancel button and its listener
	 * are removed, and confirm only dismisses.
	 */
	private void showDeleteSureDialog(String des) {
		sweetAlertDialog
				.setTitleText("操作成功!")
				.setConfirmText("好的")
				.setContentText(des)
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_product_manage_iv_back:
			getActivity().finish();
			break;
		case R.id.fragment_product_manage_tv_delall:
			// With an empty list, a toast appears instead of a dialog, so no request is sent.
			if (products.size() != 0) {
				showDeleteDialog("清空全部商品", "您确定想要清空所有的商品吗？",
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Collects every product's commonid; delType 2 makes onSuccess
								// clear the whole list.
								List<String> commondIds = new ArrayList<String>();
								for (int i = 0; i < products.size(); i++) {
									commondIds.add(products.get(i)
											.getCommonid());
								}
								startDelProduct(2, commondIds);
							}
						});
			} else {
				Toast.makeText(getActivity(), "请添加产品", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.fragment_product_manage_layout_add:
			Intent i = new Intent(getActivity(), ModeActivity.class);
			// Request code 1 is what onActivityResult checks before reloading; any result code
			// triggers the reload.
			startActivityForResult(i, 1);
			break;
		case R.id.fragment_product_manage_layout_delselect:
			// count always equals commondIds.size(); for example, 3 checked rows out of 5 give
			// count 3 and three ids in the request.
			int count = 0;
			List<String> commondIds = new ArrayList<String>();
			for (int i2 = 0; i2 < products.size(); i2++) {
				if (products.get(i2).isSelected()) {
					commondIds.add(products.get(i2).getCommonid());
					count++;
				}
			}
			if (count == 0) {
				Toast.makeText(getActivity(), "请勾选下列的商品",
						Toast.LENGTH_SHORT).show();
			} else {
				showDeleteDialog("清除已选中商品", "您确定想要清除已选中的" + count + "项商品吗？",
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								startDelProduct(1, commondIds);
							}
						});
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The position-based callbacks are empty; only the commonid variants act.
	 */
	@Override
	public void onFixProduct(int position) {
	}

	@Override
	public void onFixProduct(String commonid) {
		// Linear scan where the last matching id wins; when nothing matches, null is passed on to
		// getEditProductFramgment.
		Product product = null;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getCommonid().equals(commonid)) {
				product = products.get(i);
			}
		}
		productActivity.switchFragment(productActivity
				.getEditProductFramgment(product));

	}

	@Override
	public void onDeleteProduct(int position) {
	}

	@Override
	public void onDeleteProduct(final String commonid) {
		// Same scan as onFixProduct; if no product matches, no dialog is shown.
		Product product = null;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getCommonid().equals(commonid)) {
				product = products.get(i);
			}
		}
		if (product != null) {
			showDeleteDialog(
					"删除单个商品",
					"您是否想要删除\"" + product.getName().toString() + "\"",
					new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							List<String> commondIds = new ArrayList<String>();
							commondIds.add(commonid);
							// delType 0 plus the id lets onSuccess remove just this row; this
							// confirmation dialog is dismissed right away, unlike in the other two
							// delete paths.
							startDelProduct(commonid, 0, commondIds);
							sDialog.dismiss();
						}
					});
		}

	}

	@Override
	public void onAddProduct(int position) {
		// Pushes the current list back to the adapter and redraws it.
		productAdapter.reSetData(products);
		productAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSelectProduct(int position, boolean isSelected) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the search text, then reloads from the server whatever the result code.
		if (requestCode == 1) {
			mySearchView.getEditView().setText("");
			startGetProduct();
		}
	}

	/**
	 * A new handler is made for each request; url selects the branch, while delType and commonid
	 * matter only for deletes.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		String url = null;
		int delType = 0;
		String commonid = null;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		public void setDelType(int delType) {
			this.delType = delType;
		}

		public void setCommonID(String commonid) {
			this.commonid = commonid;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Ignores the reply if the fragment is detached, its activity is finishing, or it is
			// hidden, so no views are touched afterwards.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			System.out.println(statusCode + ":" + content);
			((YmailApplication) getActivity().getApplicationContext())
					.decentraResult(content, getActivity());
			// The progress bar and waiting dialog are both hidden before branching, so either kind
			// of request clears them.
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (mWaittingDialog != null) {
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
			}
			if (url.equals("http://www.shop.example/store/index.php?"
					+ "act=store_app&op=my_pro&app_name=android")) {
				Products myproducts = ObjectMappers.getInstance(
						getActivity(), content, new TypeReference<Products>() {
						});
				// If parsing fails, the list stays empty as startGetProduct left it.
				if (myproducts == null || myproducts.getProducts() == null) {
					return;
				}
				if (myproducts != null) {
					initDate(myproducts);
				}
			}
			if (url.equals("http://www.shop.example/store/index.php?"
					+ "act=store_app&op=del_goods&app_name=android")) {
				Result result = ObjectMappers.getInstance(
						getActivity(), content, new TypeReference<Result>() {
						});
				if (result == null) {
					return;
				}
				// Any status other than 1 counts as failure, and the server's message is shown;
				// the local list is left unchanged.
				if (result.getStatus() != 1) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_LONG).show();
				} else {
					if (delType == 0) {
						Product product = null;
						// Removes the row whose id matches the one stored by setCommonID, keeping
						// it for the success message.
						for (int i = 0; i < products.size(); i++) {
							if (products.get(i).getCommonid().equals(commonid)) {
								product = products.get(i);
								products.remove(i);
							}
						}
						if (product != null) {
							showDeleteSureDialog("您已经删除了" + "\""
									+ product.getName().toString() + "\"");
						}
						productAdapter.reSetData(products);
						productAdapter.notifyDataSetChanged();
					}
					if (delType == 1) {
						showDeleteSureDialog("您已经清除已选中的商品");
						// Removing through the iterator avoids ConcurrentModificationException;
						// the loop below then renumbers localPos to match list indexes, for
						// example removing B from [A,B,C] leaves A=0 and C=1.
						Iterator<Product> it = products.iterator();
						while (it.hasNext()) {
							Product value = it.next();
							if (value.isSelected()) {
								it.remove();
							}
						}
						for (int i = 0; i < products.size(); i++) {
							products.get(i).setLocalPos(i);
						}
						productAdapter.reSetData(products);
						productAdapter.notifyDataSetChanged();
					}
					if (delType == 2) {
						showDeleteSureDialog("您已经清空所有的商品");
						products.clear();
						productAdapter.reSetData(products);
						// The list is now empty, so the adapter's views are invalidated instead of
						// just refreshed.
						productAdapter.notifyDataSetInvalidated();
					}
					// After any successful delete, the search view is rebound to the pruned list
					// so searching no longer finds removed products.
					mySearchView.setAdapter(productAdapter, products);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			System.out.println("content=" + content);
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (mWaittingDialog != null) {
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
			}
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

}
