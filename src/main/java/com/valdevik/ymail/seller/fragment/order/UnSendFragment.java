/*
 * Shows the seller's orders that are not yet sent, taken from the order list held by the
 * application object, and lets the seller accept an order or confirm a delivery by scanning a
 * code. onReflush clears the list and starts a thread that waits 500 ms and then messages the
 * handler. The handler restarts paging and calls initDate, which adds one page of order views at a
 * time; the more button adds further pages. Accepting posts the order number and store id to the
 * release endpoint. A scan posts to the scanned URL once isShopUrl accepts it. Both requests share
 * one response handler, which tells them apart by URL and asks OrderManageActivity to reload
 * orders after a success.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnOrderSentAction;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyOrderView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class UnSendFragment extends Fragment implements OnOrderItemClickListener, View.OnClickListener, OnZxingCallBack, OnOrderSentAction
{
	/**
	 * Number of order views added per page; page k covers list indexes 4k to 4k+3.
	 */
	private static final int PAGE_COUNT = 4;
	private View parent;
	private ProgressBar progressBar;
	private LinearLayout layout_content;
	private Button btn_more;
	private Orders unsendOrders;
	private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
	/**
	 * Index of the last page added; reset to 0 by the handler before each rebuild.
	 */
	private int page = 0;
	/**
	 * Becomes true once a page reaches past the end of the list; after that the more button adds
	 * nothing.
	 */
	private boolean isBottom = false;
	private OrderManageActivity orderManageActivity;

	@Override
	public View onCreateView(
								LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState)
	{
		parent = inflater.inflate(R.layout.fragment_order_unsend, container, false);
		initUI();
		onReflush();

		return parent;
	}

	/**
	 * 刷新数据
	 */
	public void onReflush()
	{
		// Reads the shared list on each refresh, so a reload by the activity shows up here.
		// Without a list the hosting activity is closed, since nothing can be shown.
		unsendOrders = ((YmailApplication) getActivity().getApplication()).getSOrders();
		if (unsendOrders == null || unsendOrders.getOrders() == null)
		{
			getActivity().finish();

		}
		else
		{
			// Old rows are removed first so the rebuild never shows duplicate rows.
			layout_content.removeAllViews();
			myOrderViews.clear();

			progressBar.setVisibility(View.VISIBLE);
			layout_content.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);

			// The worker thread only delays. All view work happens in the handler, on the thread
			// whose looper the handler was bound to.
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		// The cast requires the fragment to be hosted by OrderManageActivity; the dialogs and
		// reload calls below depend on it.
		orderManageActivity = (OrderManageActivity) getActivity();
		progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_unsend_progressbar);
		layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_unsend_layout);
		btn_more = (Button) parent.findViewById(R.id.fragment_order_unsend_btn_more);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);

	}

	/**
	 * 绑定数据
	 */
	private void initDate()
	{
		layout_content.setVisibility(View.VISIBLE);

		// For an empty list the loop below sees 0 > -1 at i = 0, so isBottom is set at once.
		if (unsendOrders.getOrders().size() == 0)
		{
			Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
		}

		// The button appears only when the list holds more than one page and it is still hidden.
		if (unsendOrders.getOrders().size() > PAGE_COUNT && btn_more.getVisibility() == View.GONE)
		{
			btn_more.setVisibility(View.VISIBLE);
		}

		// With 10 orders, page 0 adds 0–3 and page 1 adds 4–7. Page 2 adds 8 and 9, then i = 10
		// and 11 set isBottom and the bottom text. With exactly 8 orders, the second click adds
		// nothing and only sets isBottom.
		for (int i = page * PAGE_COUNT; i < (page + 1) * PAGE_COUNT; i++)
		{

			if (i <= unsendOrders.getOrders().size() - 1)
			{
				// The list index i is passed in as the row position that onOrderItemClick and
				// onSend later use to index getOrders().
				MyOrderView myOrderView = new MyOrderView(getActivity(), this, this, unsendOrders.getOrders().get(i),
						i, true);

				myOrderView.setOnOrderSentAction(this);
				layout_content.addView(myOrderView);
				myOrderViews.add(myOrderView);

			}
			else
			{
				isBottom = true;
				btn_more.setText(getResources().getString(R.string.order_bottom));
			}
		}

		progressBar.setVisibility(View.GONE);

	}
	/**
	 * The message arrives about 500 ms after onReflush, so the fragment may be removed, hidden or
	 * detached by then; in those cases the message is dropped.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (UnSendFragment.this.isRemoving() || UnSendFragment.this.isHidden()
					|| UnSendFragment.this.getActivity() == null)

			{
				return;
			}
			else
			{
				page = 0;
				isBottom = false;
				initDate();
			}
		};
	};

	@Override
	public void onOrderItemClick(int position)
	{
		Intent it = new Intent(getActivity(), OrderDetailActivity.class);
		// Request code 0. onActivityResult reloads on result code 11 whatever the request code.
		it.putExtra("ORDER", unsendOrders.getOrders().get(position));
		startActivityForResult(it, 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fragment_order_unsend_btn_more:
			// Once isBottom is true, further clicks do nothing, even though the button stays
			// visible.
			if (isBottom == false)
			{
				page++;
				initDate();
			}
			break;

		}
	}

	@Override
	public String call(int position)
	{

		// The extra tells the scanner screen the purpose of the scan. The result comes back under
		// request code 1.
		Intent it = new Intent(getActivity(), CaptureActivity.class);
		it.putExtra("param", "ensureGoods");
		startActivityForResult(it, 1);
		return null;
	}

	@Override
	public void onSend(final int position)
	{
		// The release request is sent only after the seller confirms in the warning dialog.
		orderManageActivity.showWarningDialog("您是否接单？", "提示：接单后请尽快把货物发送出去", new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				startSend(unsendOrders.getOrders().get(position));
				sweetAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Accepts only http or https URLs whose host matches the release endpoint's host, ignoring
	 * case. A null URL or another scheme or host returns false. Example: an ftp URL on the same
	 * host fails.
	 */
	public static boolean isShopUrl(String url)
	{
		if (url == null)
		{
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String shopHost = Uri.parse(
				"http://www.shop.example/shop/index.php?act=store_app&op=release&app_name=android").getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && shopHost != null
				&& shopHost.equalsIgnoreCase(uri.getHost());
	}

	private void startCode(String url)
	{
		RequestParams params = new RequestParams();
		// Posts with no parameters to the scanned URL. The handler's url field then differs from
		// the release endpoint, so the response goes down the scan branch.
		AsyncHttpCilentUtil.post(getActivity(), url, params, new AsyncHttpHandler(url));

		// The waiting dialog is shown after the request starts. It is dismissed in onSuccess or
		// onFailure.
		if (orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing())
		{
			orderManageActivity.getWaittingDialog().show();
		}
	}

	private void startSend(Order order)
	{
		RequestParams params = new RequestParams();
		params.put("code", order.getOrder_sn());
		// The order number is sent as "code", together with the store id of the logged-in session.
		params.put("store_id", ((YmailApplication) getActivity().getApplicationContext()).getSession().getStore_id());

		AsyncHttpCilentUtil
				.post(getActivity(),
						"http://www.shop.example/shop/index.php?act=store_app&op=release&app_name=android",
						params,
						new AsyncHttpHandler(
								"http://www.shop.example/shop/index.php?act=store_app&op=release&app_name=android"));

		if (orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing())
		{
			orderManageActivity.getWaittingDialog().show();
		}
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler
	{
		/**
		 * Selects how onSuccess reads the reply: the release endpoint gets a Result, any other URL
		 * gets a substring test.
		 */
		String url;

		public AsyncHttpHandler(String url)
		{
			super();
			this.url = url;
		}

		@Override
		public void onSuccess(String content)
		{
			super.onSuccess(content);

			// The reply can arrive after the fragment is detached or the activity is finishing, so
			// nothing is touched in that case.
			if (getActivity() == null || orderManageActivity.isFinishing())

			{
				return;
			}
			else
			{
				System.out.println("jjxxzzdecoer" + content);
				/**
				 * 关闭dialog
				 */
				if (orderManageActivity.getWaittingDialog() != null)
				{
					orderManageActivity.getWaittingDialog().dismiss();
				}

				if (url.equals("http://www.shop.example/shop/index.php?act=store_app&op=release&app_name=android"))
				{
					Result result = ObjectMappers.getInstance(getActivity(), content, new TypeReference<Result>()
					{
					});
					if (result.getMsg() != null)
					{
						Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					// Status 1 means the order was accepted; the activity then reloads orders with
					// argument 1, which in turn refreshes this list.
					if (result.getStatus() == 1)
					{
						((OrderManageActivity) getActivity()).setTopClick(false);
						((OrderManageActivity) getActivity()).startGetOrder(1);
					}
				}
				else
				{
					// 扫码收货：响应中含“成功”即刷新数据
					try
					{
						// A scan counts as a success only if the raw reply text contains the fixed
						// success word. No JSON is parsed here.
						if (content.contains("成功"))
						{
							((OrderManageActivity) getActivity()).startGetOrder(0);
							Toast.makeText(getActivity(), "恭喜，扫码收货成功", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			if (getActivity() == null || orderManageActivity.isFinishing())

			{
				return;
			}
			else
			{
				/**
				 * 关闭dialog
				 */
				if (orderManageActivity.getWaittingDialog() != null)
				{
					orderManageActivity.getWaittingDialog().dismiss();
				}
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.income_manage_content_faile), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFinish()
		{
			super.onFinish();
			if (getActivity() == null || orderManageActivity.isFinishing())
			{
				return;
			}
			else
			{
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 from any started screen makes the activity reload with argument 0. Only
		// other result codes reach the scan handling.
		if (resultCode == 11)
		{
			orderManageActivity.startGetOrder(0);

		}
		else
		{
			switch (requestCode)
			{
			case 1:
				if (data != null)
				{
					final String url = data.getStringExtra("url");
					// A URL that fails the check is never posted; the seller only sees the failure
					// toast.
					if (!isShopUrl(url))
					{
						Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
						break;
					}
					orderManageActivity.showWarningDialog("操作确认", "您是否想要确认买家已经收到货物？", new SweetAlertDialog.OnSweetClickListener()
					{

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog)
						{
							startCode(url);
							sweetAlertDialog.dismiss();
						}
					});

				}
				break;

			}

		}

	}

}
