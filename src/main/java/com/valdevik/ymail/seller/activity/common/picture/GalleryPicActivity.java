/*
 * Shows a paged list of cloud-library products fetched over HTTP, lets the user search them, and
 * lets the user pick products through AddProductActivity; the picks are returned as a Module. The
 * first page loads 500 ms after onCreate, and later pages come from the list's load-more callback,
 * which advances page. Paged and search requests both reply through AsyncHttpHandler, whose url
 * tag routes each reply to initData or to the search list. Picks come back through
 * onActivityResult into selectedYunProducts, which both adapters share, and save packs the fixed
 * ones into the result.
 */
package com.valdevik.ymail.seller.activity.common.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.product.YunProductAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.common.Module;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.common.YunProduct;
import com.valdevik.ymail.seller.model.common.YunProducts;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MySearchView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;
import com.valdevik.ymail.seller.view.listview.LoadMoreListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class GalleryPicActivity extends Activity implements View.OnClickListener, OnProductHandleListener,
		LoadMoreListView.LoadMoreListViewListener
{
	/**
	 * Extra key under which the saved Module is returned to the caller.
	 */
	public static final String FIELD_MODULE = "MODULE";
	
	/** 每页10个 */
	private static final int COUNT = 10;
	/** The listview. */
	private LoadMoreListView moreListView;

	/** 搜索listview */
	private ListView myListView;

	private ImageView mIv_back;

	private TextView mTv_save;

	private Handler loadMoreHandler = new Handler();
	
	/** 返回标记 */
	private static final int RESULT_GALLERY = 10;

	/** 保存的商品 */
	private List<Product> saveProducts = new ArrayList<Product>();

	/** 云库商品 */
	private List<YunProduct> allYunProducts = new ArrayList<YunProduct>();

	/** 搜索到的云库商品 */
	private List<YunProduct> searchYunProducts = new ArrayList<YunProduct>();

	/**
	 * Products returned from AddProductActivity. Both adapters receive this list through
	 * reSetData, and save reads it.
	 */
	private List<YunProduct> selectedYunProducts = new ArrayList<YunProduct>();

	/** 云库商品adapter */
	private YunProductAdapter yunProductAdapter;

	/** 搜索商品adapter */
	private YunProductAdapter searchProductAdapter;

	private MySearchView mySearchView;

	/** 第几页商品 */
	private int page = 0;

	/**
	 * Module position from the POSITION extra, -1 when absent. It is forwarded unchanged to
	 * AddProductActivity and in the saved result.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_gallery);

		initUI();
		// The TimerTask runs off the main thread, so it only sends a message, and the handler
		// makes the first page request on the main thread.
		Timer timer=new Timer();
		timer.schedule(new TimerTask()
		{
			
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);
			}
		}, 500);
	}
	
	/**
	 * This handler is created on the main thread with the activity, so its messages run there. Any
	 * message loads the current page.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg)
		{
			startGetYMaiProduct(page*COUNT);
			
		};
	};

	private WaittingDialog mWaittingDialog;

	private void initUI()
	{
		mWaittingDialog = new WaittingDialog(this);
		Modules modules = ((YmailApplication) getApplication()).getModules();
		// Flattens the products of every module held by the application into saveProducts.
		for (int i = 0; i < modules.getModules().size(); i++)
		{
			for (int j = 0; j < modules.getModules().get(i).getProducts().size(); j++)
			{
				saveProducts.add(modules.getModules().get(i).getProducts().get(j));
			}
		}

		// 图片添加的位置
		position = getIntent().getIntExtra("POSITION", -1);

		mLayout_wait = (LinearLayout) findViewById(R.id.activity_common_gallery_layout_wait);
		// The waiting layout stays up until a successful reply to either request hides it in
		// AsyncHttpHandler.onSuccess.
		mLayout_wait.setVisibility(View.VISIBLE);
		mTv_save = (TextView) findViewById(R.id.activity_common_gallery_tv_save);
		mTv_save.setOnClickListener(this);
		mIv_back = (ImageView) findViewById(R.id.activity_common_gallery_iv_back);
		mIv_back.setOnClickListener(this);

		moreListView = (LoadMoreListView) findViewById(R.id.activity_common_gallery_lv);
		// listen
		moreListView.setOrderListViewListener(this);

		myListView = (ListView) findViewById(R.id.activity_common_gallery_search_lv);

		myListView.setVisibility(View.GONE);
		// Each adapter is bound to its own list object, and later code changes those same lists in
		// place rather than replacing them, so the adapters see the changes.
		yunProductAdapter = new YunProductAdapter(this, allYunProducts, this);
		moreListView.setAdapter(yunProductAdapter);

		searchProductAdapter = new YunProductAdapter(this, searchYunProducts, this);
		myListView.setAdapter(searchProductAdapter);

		mySearchView = (MySearchView) findViewById(R.id.activity_common_gallery_searchview);
		mySearchView.setTextChangedListener(new EditChangedListener());

	}

	private LinearLayout mLayout_wait;

	/**
	 * 初始化数据
	 * 
	 * @param products
	 */
	private void initData(YunProducts products)
	{
		if (products != null)
		{
			// A reply without a product list means there are no more products. page steps back so
			// that the next load-more asks for the same page again.
			if (products.getYunProducts() == null)
			{
				page--;
				Toast.makeText(GalleryPicActivity.this, "云库没有更多商品了", Toast.LENGTH_SHORT).show();
				return;
			}
			allYunProducts.addAll(products.getYunProducts());
		}

		// Every item's local position is reset to its index in the whole list. After a second page
		// of 10 is appended, the items read 0 to 19.
		for (int i = 0; i < allYunProducts.size(); i++)
		{
			allYunProducts.get(i).setLocalPos(i);
		}
		yunProductAdapter.reSetData(allYunProducts, selectedYunProducts);
		yunProductAdapter.notifyDataSetChanged();
	}

	/**
	 * 分页获取云库商品
	 * 
	 * @param start
	 *            起始位置
	 */
	private void startGetYMaiProduct(int start)
	{
		// Load-more is disabled while the request runs, and onLoadStop enables it again when the
		// page reply or failure arrives.
		moreListView.setPullLoadEnable(false);
		if (moreListView.getVisibility() == View.GONE)
		{
			moreListView.setVisibility(View.VISIBLE);
		}

		if (myListView.getVisibility() == View.VISIBLE)
		{
			myListView.setVisibility(View.GONE);
		}

		// The pages parameter carries an item offset rather than a page number: page 2 sends 2 *
		// COUNT = 20. The handler gets the URL without the offset as its tag.
		String url = "http://api.example/shop/index.php?act=store_app&op=yunku_list" + "&app_name=android" + "&pages="
				+ start;
		AsyncHttpCilentUtil.getInstance(this)
				.get(url,
						new AsyncHttpHandler("http://api.example/shop/index.php?act=store_app&op=yunku_list"
								+ "&app_name=android"));
	}

	/**
	 * 搜索云库商品
	 * 
	 * @param content
	 *            关键字
	 */
	private void startGetSearchProduct(String content)
	{
		if (moreListView.getVisibility() == View.VISIBLE)
		{
			moreListView.setVisibility(View.GONE);
		}

		if (myListView.getVisibility() == View.GONE)
		{
			myListView.setVisibility(View.VISIBLE);
		}

		try
		{
			// The keyword is trimmed and UTF-8 encoded so that spaces and non-ASCII keywords
			// survive in the query string.
			content = URLEncoder.encode(content.trim(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		String url = "http://api.example/shop/index.php?act=store_app&op=yunku_list" + "&app_name=android" + "&keyword="
				+ content;
		url = url.trim();
		// The tag gets a Search suffix so that AsyncHttpHandler can tell a search reply from a
		// page reply even though both requests share a base URL.
		AsyncHttpCilentUtil.getInstance(this).get(
				url,
				new AsyncHttpHandler("http://api.example/shop/index.php?act=store_app&op=yunku_list"
						+ "&app_name=android" + "Search"));
	}

	/** 搜索框文字变化监听 */
	private class EditChangedListener implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Clearing the box restores the paged list without a request. Any other change sends a
			// new search at once, so there is one request per keystroke.
			if (s.length() == 0)
			{
				if (moreListView.getVisibility() == View.GONE)
				{
					moreListView.setVisibility(View.VISIBLE);
				}

				if (myListView.getVisibility() == View.VISIBLE)
				{
					myListView.setVisibility(View.GONE);
				}
			}
			else
			{
				startGetSearchProduct(s.toString());
			}

		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_common_gallery_iv_back:
			finish();
			break;
		case R.id.activity_common_gallery_tv_save:
			List<Product> products = new ArrayList<Product>();
			Module m = new Module();
			for (int i = 0; i < selectedYunProducts.size(); i++)
			{
				// Only products whose isFixed is true are saved. Each becomes a Product with
				// update 1 and type 2, copying id, title as name, price, stock and image url.
				if (selectedYunProducts.get(i).isFixed())
				{
					Product p = new Product();
					p.setId(selectedYunProducts.get(i).getId());
					p.setName(selectedYunProducts.get(i).getTitle());
					p.setPrice(selectedYunProducts.get(i).getPrice());
					p.setStock(selectedYunProducts.get(i).getStock());
					p.setIcon(selectedYunProducts.get(i).getGoods_image_url());
					p.setUpdate(1);
					p.setType(2);
					products.add(p);
				}
			}
			m.setProducts(products);
			Intent i = new Intent();
			i.putExtra(FIELD_MODULE, m);
			i.putExtra("POSITION", position);
			// The Module goes back under FIELD_MODULE, together with the original POSITION.
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 新增商品
	 */
	@Override
	public void onAddProduct(int pos)
	{
		Intent i = new Intent(this, AddProductActivity.class);
		i.putExtra("ISGALLERY", true);
		i.putExtra("POSITION", position);
		// pos indexes whichever list is visible, so the extra comes from allYunProducts or
		// searchYunProducts to match the row that was tapped.
		if (moreListView.getVisibility() == View.VISIBLE)
		{
			i.putExtra("YUNPRODUCT", allYunProducts.get(pos));
		}
		else if (myListView.getVisibility() == View.VISIBLE)
		{
			i.putExtra("YUNPRODUCT", searchYunProducts.get(pos));
		}
		startActivityForResult(i, RESULT_GALLERY);
	}

	/**
	 * RESULT DATA
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case RESULT_GALLERY:
				int pos = data.getIntExtra("POSITION", -1);
				YunProduct p = (YunProduct) data.getSerializableExtra("YUNPRODUCT");
				// A reply whose POSITION extra is missing or -1 adds nothing to the selection.
				if (pos != -1)
				{
					if (moreListView.getVisibility() == View.VISIBLE)
					{
						// The product is appended to the shared selection, and only the adapter of
						// the visible list is refreshed.
						selectedYunProducts.add(p);
						yunProductAdapter.notifyDataSetChanged();
					}
					else if (myListView.getVisibility() == View.VISIBLE)
					{
						selectedYunProducts.add(p);
						searchProductAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onFixProduct(int position)
	{

	}

	@Override
	public void onFixProduct(String commonid)
	{
	}

	@Override
	public void onDeleteProduct(int position)
	{

	}

	@Override
	public void onDeleteProduct(String commonid)
	{
	}

	@Override
	public void onSelectProduct(int position, boolean isSelect)
	{

	}

	/**
	 * 云库商品请求回调
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler
	{
		/**
		 * Tag naming which request this handler serves. It is only compared with equals to route
		 * the reply and is not used for the call itself.
		 */
		private String url;

		public AsyncHttpHandler(String url)
		{
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content)
		{
			super.onSuccess(statusCode, content);
			// Replies that arrive after the activity has started finishing are dropped, so no view
			// or toast is touched.
			if(null!=GalleryPicActivity.this&&!GalleryPicActivity.this.isFinishing()){
			System.out.println(statusCode + ":" + content);
			if (mWaittingDialog != null && mWaittingDialog.isShowing())
			{
				mWaittingDialog.dismiss();
			}
			if (mLayout_wait.getVisibility() == View.VISIBLE)
				mLayout_wait.setVisibility(View.GONE);
			if (url.equals("http://api.example/shop/index.php?act=store_app&op=yunku_list" + "&app_name=android"))
			{
				YunProducts products = ObjectMappers.getInstance(GalleryPicActivity.this, content,
						new TypeReference<YunProducts>()
						{
						});
				onLoadStop();
				initData(products);
			}
			else if (url.equals("http://api.example/shop/index.php?act=store_app&op=yunku_list" + "&app_name=android"
					+ "Search"))
			{
				YunProducts products = ObjectMappers.getInstance(GalleryPicActivity.this, content,
						new TypeReference<YunProducts>()
						{
						});

				// Results are cleared before the new ones are added, so results do not pile up
				// across keystrokes. A reply without a list leaves the search list empty.
				searchYunProducts.clear();

				if (products != null)
				{
					if (products.getYunProducts() != null)
					{
						searchYunProducts.addAll(products.getYunProducts());
					}

					searchProductAdapter.reSetData(searchYunProducts, selectedYunProducts);
					searchProductAdapter.notifyDataSetChanged();
				}
			}
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			if(null!=GalleryPicActivity.this&&!GalleryPicActivity.this.isFinishing()){
			System.out.println("content=" + content);
			// Only the page request has a refresh or load-more state to end, and steps page back so
			// the next load-more asks for the failed page again. A failed search only shows the toast.
			if (url.equals("http://api.example/shop/index.php?act=store_app&op=yunku_list" + "&app_name=android"))
			{
				page--;
				onLoadStop();
			}
			Toast.makeText(GalleryPicActivity.this, "连接超时", Toast.LENGTH_SHORT).show();

			if (mWaittingDialog != null && mWaittingDialog.isShowing())
			{
				mWaittingDialog.dismiss();
			}
			}
		}

		@Override
		public void onFinish()
		{
			super.onFinish();

		}

	}
	

	/**
	 * 停止更新
	 */
	private void onLoadStop()
	{
		// Called after each page reply or page failure. It ends the list's refresh and load-more
		// indicators and allows the next load-more.
		moreListView.setPullLoadEnable(true);
		// 停止刷新
		moreListView.stopRefresh();
		moreListView.stopLoadMore();
	}


	/** 加载更多 */
	@Override
	public void onLoadMore()
	{
		// postAtFrontOfQueue runs the page increment and request ahead of any messages already
		// waiting on the main thread.
		loadMoreHandler.postAtFrontOfQueue(new Runnable()
		{
			public void run()
			{
				page += 1;
				startGetYMaiProduct(page * COUNT);
			}
		});
	}

	/**
	 * 点击空白处，隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Only a touch-down is checked, and the event is always passed on, so hiding the keyboard
		// never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev))
			{
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] l =
			{ 0, 0 };
			v.getLocationInWindow(l);
			// These are the bounds of the focused EditText in window coordinates. A field at
			// (20,100) sized 200x40 spans x 20 to 220 and y 100 to 140, so a tap at (50,120) keeps
			// the keyboard and one at (50,200) hides it. Taps exactly on an edge count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				// 点击EditText的事件，忽略它。
				return false;
			}
			else
			{
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token)
	{
		// Without a window token the hide call is skipped.
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
