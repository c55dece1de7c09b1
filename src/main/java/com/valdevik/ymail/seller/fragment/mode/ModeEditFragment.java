/*
 * Edits a store's ordered list of Module floors, each shown as one MyModeEdit row, and posts the
 * result to the server. Half a second after the view is created, the goods_list request loads the
 * modules, onSuccess normalizes them and initDate builds one row per module; a successful
 * open_shop save triggers the same load again. The rows in modeEdits and the modules list share
 * indices, so each add, move and delete changes both lists at the same index before reFreshView
 * re-adds the rows. While editing, each module's product list is kept ending in one null
 * placeholder, which JsonPackage strips in place before the JSON is sent. Names, advert pictures
 * and products come back from other activities through onActivityResult and the gallery and camera
 * listener callbacks.
 */
package com.valdevik.ymail.seller.fragment.mode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.common.mode.AdvertEditActivity;
import com.valdevik.ymail.seller.activity.common.mode.ClassifyEditActivity;
import com.valdevik.ymail.seller.activity.common.picture.GetPictureActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnCarmerAddProductListener;
import com.valdevik.ymail.seller.interfaces.OnClassifyScrollListener;
import com.valdevik.ymail.seller.interfaces.OnGalleryAddProductListener;
import com.valdevik.ymail.seller.interfaces.OnModeEditHandlerListener;
import com.valdevik.ymail.seller.model.common.Module;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyModeEdit;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板编辑页
 *
 */
public class ModeEditFragment extends Fragment implements View.OnClickListener, OnClassifyScrollListener, OnModeEditHandlerListener, OnGalleryAddProductListener, OnCarmerAddProductListener {
	/** 标题编辑返回 **/
	private static final int REQUEST_CLASSFY = 1;
	/** 广告图编辑返回 **/
	private static final int REQUEST_ADVERT = 2;
	/**
	 * Passed only by onAddProductMode, which launches the picker from the hosting activity, so
	 * this fragment's onActivityResult has no case for it; added products return through
	 * onGalleryAddProduct and onCarmerAddProduct.
	 */
	private static final int REQUEST_ADDPRODUCT = 3;

	private View parent;
	/**
	 * Edited in place by every handler; null until the first goods_list response is parsed, and
	 * the add and submit buttons refuse to act while it is null or the progress bar is showing.
	 */
	private Modules modules;
	private LinearLayout layout_content;
	private ProgressBar mProgressBar;
	/**
	 * Index i here is the row for modules.getModules().get(i); reFreshView relies on that pairing
	 * when it renumbers rows.
	 */
	private List<MyModeEdit> modeEdits = new ArrayList<MyModeEdit>();
	/**
	 * Set by newModeEdit to the index that the appended module and row take.
	 */
	private int position = 0;
	private String storeId;
	private LinearLayout layout_add;
	private ScrollView scrollView;
	private WaittingDialog mWaittingDialog;
	/**
	 * Count of floor background images; indices wrap with i % MODECOUNT, and the add button
	 * compares the row count against it.
	 */
	private static final int MODECOUNT = 10;
	private Modules saveModules = new Modules();
	private ImageView iv_back;
	private DisplayMetrics dm;
	private SweetAlertDialog sweetAlertDialog;
	public static final String FIELD_POSITION = "POSITION";

	/** 背景标题图集合 **/
	private int[] modeTitelIds = { R.drawable.pic_mode_edit_top1,
							R.drawable.pic_mode_edit_top2,
							R.drawable.pic_mode_edit_top3,
							R.drawable.pic_mode_edit_top4,
							R.drawable.pic_mode_edit_top5,
							R.drawable.pic_mode_edit_top6,
							R.drawable.pic_mode_edit_top7,
							R.drawable.pic_mode_edit_top8,
							R.drawable.pic_mode_edit_top9,
							R.drawable.pic_mode_edit_top10 };

	/**
	 * The one-shot Timer fires on its own thread after 500 ms, so it only sends an empty message;
	 * the Handler then runs startGetProduct on the thread that constructed the fragment. The views
	 * are wired first, so the load result has layout_content to fill.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_mode_edit, container, false);
		initUI();
		
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 500);
		
		return parent;
	}

	/**
	 * When no session exists the activity is finished, but the views are still wired and storeId
	 * stays null.
	 */
	private void initUI() {
		Session session = ((YmailApplication) getActivity().getApplication()).getSession();
		if (session == null)
			getActivity().finish();
		else
			storeId = session.getStore_id();

		// Read once here and handed to every MyModeEdit and every classify-name refresh.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 滚动条
		scrollView = (ScrollView) parent.findViewById(R.id.fragment_mode_edit_scrollview);
		// 进度条
		mProgressBar = (ProgressBar) parent.findViewById(R.id.fragment_mode_edit_progress);
		// 底部按钮
		layout_add = (LinearLayout) parent.findViewById(R.id.fragment_mode_edit_layout_btn);
		layout_add.setOnClickListener(this);
		// 内容布局
		layout_content = (LinearLayout) parent.findViewById(R.id.fragment_mode_edit_layout_content);
		// 提交按钮
		parent.findViewById(R.id.fragment_mode_edit_btn_open).setOnClickListener(this);
		// 返回
		iv_back = (ImageView) parent.findViewById(R.id.fragment_mode_edit_iv_back);
		iv_back.setOnClickListener(this);
		// 等待对话框
		mWaittingDialog = new WaittingDialog(getActivity());
	}

	/**
	 * Rebuilds every row from modules and discards the previous views; it expects each module's
	 * product list to be non-null, which onSuccess ensures before calling it.
	 */
	private void initDate() {
		modeEdits.clear();
		layout_content.removeAllViews();

		// Creates an empty model and a single new row.
		if (modules == null) { //第一次添加
			modules = new Modules();
			List<Module> mList = new ArrayList<Module>();
			modules.setModules(mList);
			newModeEdit();
		} else {
			if (modules.getModules() == null || modules.getModules().size() == 0) { //服务器有数据，但为空，这里显示默认添加一个模板
				newModeEdit();
			} else { //服务器有数据
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.GONE);
				}
				for (int i = 0; i < modules.getModules().size(); i++) {
					MyModeEdit myModeEdit = new MyModeEdit(dm, getActivity(), i, this, this, modules);
					// Backgrounds cycle through the ten images and floors count from 1: module 12
					// gets image 12 % 10 = 2, the third one, and the floor text 13.
					myModeEdit.setFloorBackground(modeTitelIds[i % MODECOUNT]);
					myModeEdit.setFloorText(i + 1);
					// Rows whose module already has an advert picture URL load that picture.
					if (modules.getModules().get(i).getAdvertUrl() != null) {
						myModeEdit.ChangeAdverPicUrl(dm, modules.getModules().get(i).getAdvertUrl());
					}
					modeEdits.add(myModeEdit);
					layout_content.addView(myModeEdit);
				}
				// Starts at the first floor after a full rebuild.
				scrollView.scrollTo(0, 0);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			startGetProduct();
		};
	};

	/**
	 * The response goes to an AsyncHttpHandler that remembers this URL, which is how onSuccess
	 * tells a load apart from a save.
	 */
	private void startGetProduct() {
		String url = "http://shop.example/maishop/index.php?act=store_app&op=goods_list&app_name=android";
		RequestParams params = new RequestParams();
		params.put("store_id", storeId);
		AsyncHttpCilentUtil.getInstance(getActivity()).get(url, params, new AsyncHttpHandler(url));
	}

	/**
	 * The waiting dialog shown here stays up through the save and the reload that follows it,
	 * until the load branch of onSuccess or onFailure dismisses it.
	 */
	private void startSaveMode(String submitJson) {
		String url = "http://shop.example//app/index.php?act=xiaopu_app&op=open_shop&app_name=android";
		RequestParams params = new RequestParams();
		params.put("open_shop", submitJson);
		AsyncHttpCilentUtil.getInstance(getActivity()).post(url, params, new AsyncHttpHandler(url));
		if (mWaittingDialog != null) {
			if (!mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
		}
	}

	/**
	 * Both dialog helpers store the new dialog in sweetAlertDialog, which showActionSureDialog
	 * later reuses.
	 */
	private void showWarningDialog(String title, String des, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setTitleText(title).setContentText(des)
				.setConfirmText("知道了!").setConfirmClickListener(onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	private void showDeleteDialog(String title, String des, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setTitleText(title).setContentText(des)
				.setCancelText("不要").setConfirmText("删除!")
						.showCancelButton(true).setConfirmClickListener(onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	/**
	 * Precondition: sweetAlertDialog is non-null. It is called only from the delete confirmation,
	 * and it turns that same dialog into a success message with a single confirm button that
	 * dismisses it.
	 */
	private void showActionSureDialog(String des) {
		sweetAlertDialog.setTitleText("操作成功!").setConfirmText("好的").setContentText(des).showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
		
	}

	/**
	 * 创建新模板，添加在尾部
	 */
	private void newModeEdit() {
		// This equals the index the new module takes only while modules and modeEdits have the
		// same size, since the module is appended to the end of modules.
		position = modeEdits.size();
		
		Module module = new Module();
		List<Product> products = new ArrayList<Product>();
		List<Product> advertProducts = new ArrayList<Product>();
		// A new module starts with just the null placeholder, so the add and submit checks in
		// onClick treat it as empty until a product is added.
		products.add(null);
		module.setProducts(products);
		// Every edit in this class sets class_update to 1, and that value is sent as class_update
		// in the JSON.
		module.setClass_update(1);
		module.setAdvertProducts(advertProducts);

		modules.getModules().add(module);

		MyModeEdit myModeEdit = new MyModeEdit(dm, getActivity(), position, this, this, modules);
		myModeEdit.setFloorBackground(modeTitelIds[modeEdits.size() % MODECOUNT]);
		myModeEdit.setFloorText(modeEdits.size() + 1);
		modeEdits.add(myModeEdit);
		
		// The classify-name list lives on the first row and is refreshed from the whole model, so
		// it now includes the new module.
		modeEdits.get(0).getMoreClassifyView().setClassifyNames(dm, modules);
		
		layout_content.addView(myModeEdit);
		
		// Posted so the scroll to the bottom runs on a later pass of the message queue, after
		// addView has queued the new row's layout.
		new Handler().post(new Runnable() {   
		    public void run() {   
		    	scrollView.fullScroll(ScrollView.FOCUS_DOWN);  
		    }   
		}); 
	}

	/**
	 * 将数据封装为Json格式
	 * 
	 * @return Json字符串
	 * @throws JSONException
	 */
	private String JsonPackage() throws JSONException {
		// This is the live model, not a copy, so removing the null placeholders below also removes
		// them from the rows' data; a successful save reloads the list and restores them.
		Modules sendModules = modules;
		int i;
		for (i = 0; i < sendModules.getModules().size(); i++) {
			// The iterator's remove drops every null without skipping the element that follows it.
			Iterator<Product> it = sendModules.getModules().get(i).getProducts().iterator();
			while (it.hasNext()) {
				Product s = it.next();
				if (s == null) {
					it.remove();
				}
			}
		}
		JSONObject allParam = new JSONObject();
		JSONArray moduleParams = new JSONArray();
		int j, k;
		for (i = 0; i < sendModules.getModules().size(); i++) {
			JSONObject moduleParam = new JSONObject();
			moduleParam.put("class_update", sendModules.getModules().get(i).getClass_update());
			if (sendModules.getModules().get(i).getClassifyName() != null) {
				moduleParam.put("class_name", sendModules.getModules().get(i).getClassifyName());
			}
			if (sendModules.getModules().get(i).getClassifyId() != null) {
				moduleParam.put("class_id", sendModules.getModules().get(i).getClassifyId());
			}
			if (sendModules.getModules().get(i).getAdvertUrl() != null) {
				moduleParam.put("class_adpic_url", sendModules.getModules().get(i).getAdvertUrl());
			}
			if (sendModules.getModules().get(i).getAdvertName() != null) {
				moduleParam.put("class_adpic_name", sendModules.getModules().get(i).getAdvertName());
			}
			JSONArray productParams = new JSONArray();
			for (j = 0; j < sendModules.getModules().get(i).getProducts().size(); j++) {
				Product product = sendModules.getModules().get(i).getProducts().get(j);
				JSONObject productParam = new JSONObject();
				// goods_commonid wins over id; a product with neither gets no identifier key.
				if (product.getCommonid() != null) {
					productParam.put("goods_commonid", product.getCommonid());
				} else if (product.getId() != null) {
					productParam.put("id", product.getId());
				}
				if(product.getGoods_id() != null) {
					productParam.put("goods_id", product.getGoods_id());
				}
				productParam.put("goods_update", product.getUpdate());
				productParam.put("goods_name", product.getName());
				productParam.put("goods_price", product.getPrice());
				productParam.put("goods_storage", product.getStock());
				// Only types 1 and 2 produce a type key; any other value leaves it out.
				if (product.getType() == 1) {
					productParam.put("type", "custom");
				}
				if (product.getType() == 2) {
					productParam.put("type", "feiniu");
				}

				// goods_image is sent only when the product has an image name list, as an array in
				// the same order.
				if (product.getImageNames() != null) {
					JSONArray ImageNamesParams = new JSONArray();
					for (k = 0; k < product.getImageNames().size(); k++) {
						ImageNamesParams.put(product.getImageNames().get(k));
					}
					productParam.put("goods_image", ImageNamesParams);
				}

				productParams.put(productParam);
			}

			// Advert products carry fewer keys: no id, goods_id, goods_update or goods_image.
			JSONArray advertProductParams = new JSONArray();
			for (j = 0; j < sendModules.getModules().get(i).getAdvertProducts().size(); j++) {
				Product adverntProduct = sendModules.getModules().get(i).getAdvertProducts().get(j);
				JSONObject productParam = new JSONObject();

				if (adverntProduct.getCommonid() != null) {
					productParam.put("goods_commonid", adverntProduct.getCommonid());
				}
				productParam.put("goods_name", adverntProduct.getName());
				productParam.put("goods_price", adverntProduct.getPrice());
				productParam.put("goods_storage", adverntProduct.getStock());
				if (adverntProduct.getType() == 1) {
					productParam.put("type", "custom");
				}
				if (adverntProduct.getType() == 2) {
					productParam.put("type", "feiniu");
				}
				advertProductParams.put(productParam);
			}
			moduleParam.put("goods", productParams);
			moduleParam.put("adverts_goods", advertProductParams);

			moduleParams.put(moduleParam);
		}
		// Result shape: {"store_id":..., "goods_list":[{"class_update":1, "class_name":...,
		// "goods":[...], "adverts_goods":[...]}, ...]}, with one entry per module in floor order.
		allParam.put("store_id", storeId);
		allParam.put("goods_list", moduleParams);
		System.out.println(allParam.toString());
		return allParam.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_mode_edit_iv_back:
			getActivity().finish();
			break;

		case R.id.fragment_mode_edit_layout_btn:
			// Both buttons stay inert until the first load has hidden the progress bar and filled
			// modules.
			if (mProgressBar.getVisibility() == View.VISIBLE || modules == null) {
				Toast.makeText(getActivity(), "正在初始化数据，请稍后", Toast.LENGTH_SHORT).show();
				return;
			}
			// Past MODECOUNT rows the limit warning shows instead of adding.
			if (modeEdits.size() <= MODECOUNT) {
				boolean isEmpty = false;
				for(int i=0; i < modules.getModules().size(); i++) {
					// A module whose first product is still the null placeholder counts as empty,
					// and any one empty module blocks adding another; the placeholder is what
					// gives get(0) an element.
					if(modules.getModules().get(i).getProducts().get(0) == null) {
						isEmpty = true;
					}
				}
				
				if(!isEmpty)
					newModeEdit();
				else
					showWarningDialog("警告提示!", getActivity().getResources()
							.getString(R.string.mode_edit_improve), new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
			} else {
				showWarningDialog("警告提示!", getActivity().getResources()
							.getString(R.string.mode_edit_limit), new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
			}
			break;

		case R.id.fragment_mode_edit_btn_open:
			if (mProgressBar.getVisibility() == View.VISIBLE || modules == null) {
				Toast.makeText(getActivity(), "正在初始化数据，请稍后", Toast.LENGTH_SHORT).show();
				return;
			}
			// Empty products are reported before missing names. pos keeps the last module with a
			// blank name, so with floors 2 and 4 unnamed pos ends as 3 and the message asks for
			// 4F.
			boolean isEmpty = false;
			boolean isEmptyClassfyName = false;
			int pos = 0;
			for (int i = 0; i < modules.getModules().size(); i++) {
				// The size check covers a list with no placeholder at all, and get(0) == null
				// covers one holding only the placeholder.
				if (modules.getModules().get(i).getProducts().size() ==0  || modules.getModules().get(i).getProducts().get(0) == null) {
					isEmpty = true;
				}
				if(modules.getModules().get(i).getClassifyName() == null || modules.getModules().get(i).getClassifyName().equals("")) {
					isEmptyClassfyName = true;
					pos = i;
				}
			}

			if (isEmpty) {
				showWarningDialog("警告提示!", getActivity().getResources()
						.getString(R.string.mode_edit_improve1), new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
				return;
			}
			
			int floor = pos+1;
			if(isEmptyClassfyName) {
				showWarningDialog("警告提示!", "请完善" + floor +"F的分类名字", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
				return;
			}

			// JsonPackage strips the placeholders in place before the POST starts; a JSONException
			// only shows a toast.
			try {
				startSaveMode(JsonPackage()); //开始保存
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "抱歉，提交失败，请重新提交", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Re-adds rows in modeEdits order and renumbers each row's position and floor text.
	 * Backgrounds are not reassigned, so a moved row keeps its image. It first appends a null
	 * placeholder to any module whose list does not end with one, which assumes no product list is
	 * empty.
	 */
	private void reFreshView() {
		layout_content.removeAllViews();
		for(int i = 0; i < modules.getModules().size(); i++) {
			if(modules.getModules().get(i).getProducts().get(modules.getModules().get(i).getProducts().size()-1) != null) {
				modules.getModules().get(i).getProducts().add(null);
			}
		}
		
		for (int i = 0; i < modeEdits.size(); i++) {
			modeEdits.get(i).setPosition(i);
			modeEdits.get(i).setFloorText(i + 1);
			layout_content.addView(modeEdits.get(i));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the name and advert editors return results here, and both read the row index from
		// the POSITION extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CLASSFY:
				// A missing index or missing text leaves everything unchanged.
				int position = data.getIntExtra("POSITION", -1);
				String name = data.getStringExtra("TEXT");
				if (position != -1 && name != null) {
					modeEdits.get(position).setEditText(name);
					modules.getModules().get(position).setClassifyName(name);
					// The first row's classify-name list is refreshed so it shows the new name.
					modeEdits.get(0).getMoreClassifyView().setClassifyNames(dm, modules);
					modules.getModules().get(position).setClass_update(1);
				}
				break;
			case REQUEST_ADVERT:
				int position2 = data.getIntExtra("POSITION", -1);
				String picurl = data.getStringExtra("PICTUREURL");
				modeEdits.get(position2).ChangeAdverPic(picurl);
				for(int i = 0; i < modules.getModules().size(); i++) { //广告页去掉了每个模块的空商品
					// An empty list gets a single null, and a non-empty list gets a null only when
					// its last item is not already null, so no list ends with two placeholders.
					if(modules.getModules().get(i).getProducts().size() == 0) {
						modules.getModules().get(i).getProducts().add(null); //没有商品则添加一个空的商品
					} else {
						if(modules.getModules().get(i).getProducts().get(modules.getModules().get(i).getProducts().size()-1) != null) {
							modules.getModules().get(i).getProducts().add(null);
						}	
					}
				}
				
				modules.getModules().get(position2).setClass_update(1);
				break;

			default:
				break;
			}
		}
		
		// A cancelled advert edit restores the placeholders the same way, with both conditions
		// folded into one test.
		if(resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_ADVERT:
				for(int i = 0; i < modules.getModules().size(); i++) {
					if(modules.getModules().get(i).getProducts().size() == 0 || modules.getModules().get(i).getProducts().get(modules.getModules().get(i).getProducts().size()-1) != null) {
						modules.getModules().get(i).getProducts().add(null);
					}
				}
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * The advert editor receives the row index and sends it back as POSITION, together with a
	 * PICTUREURL extra.
	 */
	@Override
	public void onAdvertMode(int position) {
		Intent intent = new Intent(getActivity(), AdvertEditActivity.class);
		intent.putExtra("POSITION", position);
		startActivityForResult(intent, REQUEST_ADVERT);
	}

	/**
	 * The name editor receives the row index and sends it back as POSITION, with the new name as
	 * TEXT.
	 */
	@Override
	public void onEditNameMode(int position) {
		Intent it = new Intent(getActivity(), ClassifyEditActivity.class);
		it.putExtra("POSITION", position);
		startActivityForResult(it, REQUEST_CLASSFY);
	}

	/**
	 * The first floor is refused with a toast. Otherwise the row and its module swap with those
	 * one floor up in both lists, which keeps their indices paired, and both modules are marked
	 * changed. For example, position 2 swaps with 1, and reFreshView then labels them floors 2 and
	 * 3.
	 */
	@Override
	public void onUpMode(int position) {
		if (position == 0) {
			Toast.makeText(getActivity(), "已经最顶部了", Toast.LENGTH_SHORT).show();
		} else {
			MyModeEdit modeEdit = modeEdits.get(position);

			modeEdits.set(position, modeEdits.get(position - 1));
			modeEdits.set(position - 1, modeEdit);
			
			modules.getModules().get(position).setClass_update(1);
			modules.getModules().get(position-1).setClass_update(1);
		
			Module module = modules.getModules().get(position);
			modules.getModules().set(position, modules.getModules().get(position-1));
			modules.getModules().set(position-1, module);
		
			// The scroll uses Y values from the current layout, read before reFreshView re-adds
			// the rows.
			scrollView.scrollTo(0, (int) modeEdits.get(position).getY());
			reFreshView();		
		}

	}

	/**
	 * Mirrors onUpMode: the last floor is refused, otherwise the row and module swap with those at
	 * position + 1.
	 */
	@Override
	public void onDownMode(int position) {
		if (position == modeEdits.size() - 1) {
			Toast.makeText(getActivity(), "已经最底部了", Toast.LENGTH_SHORT).show();
		} else {
			MyModeEdit modeEdit = modeEdits.get(position);
			modeEdits.set(position, modeEdits.get(position + 1));
			modeEdits.set(position + 1, modeEdit);
			
			modules.getModules().get(position).setClass_update(1);
			modules.getModules().get(position+1).setClass_update(1);

			Module module = modules.getModules().get(position);
			modules.getModules().set(position, modules.getModules().get(position+1));
			modules.getModules().set(position+1, module);
			
			scrollView.scrollTo(0, (int) modeEdits.get(position).getY());
			reFreshView();
		}
	}

	/**
	 * Nothing is removed until the confirm button is pressed; the row's name is captured first so
	 * both dialogs can show it.
	 */
	@Override
	public void onDeleteMode(final int position) {
		System.out.println("position=" + position);
		final String delstr = modeEdits.get(position).getEditText();
		showDeleteDialog("删除操作", "您确定想要删除\"" + delstr + "\"分类吗？",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Both lists lose the same index, then reFreshView renumbers the rows
						// below it.
						modeEdits.remove(position);
						modules.getModules().remove(position);
						reFreshView();
						sweetAlertDialog.dismiss();
						showActionSureDialog("您已经删除了\""+delstr+"\"");
					}
				});
	}

	/**
	 * The fragment registers itself as the picker's static gallery and camera listener before
	 * launching it; only the module index travels in the intent.
	 */
	@Override
	public void onAddProductMode(int position, int itemNo) {
		Intent it = new Intent(getActivity(), GetPictureActivity.class);
		GetPictureActivity.setOnGalleryAddProductListener(this);
		GetPictureActivity.setOnCarmerAddProductListener(this);
		it.putExtra("POSITION", position);
		getActivity().startActivityForResult(it, REQUEST_ADDPRODUCT);
	}

	/**
	 * Scrolls to the selected row's current Y.
	 */
	@Override
	public void onClassifyScrollTo(int pos) {
		scrollView.scrollTo(0, (int) modeEdits.get(pos).getY());
	}

	// 相册添加
	@Override
	public void onGalleryAddProduct(Module newModule, int pos) {
		// Each new product is inserted just before the last element, which keeps the trailing
		// placeholder at the end: [A, null] plus [B, C] becomes [A, B, null] and then [A, B, C,
		// null]. An empty list first gets the product and then a null, and later products go in
		// before that null.
		for(int i = 0; i < newModule.getProducts().size(); i++) {
			if(modules.getModules().get(pos).getProducts().size() != 0) {
				modules.getModules().get(pos).getProducts().add(modules.getModules().get(pos).getProducts().size()-1, newModule.getProducts().get(i));
			} else {
				modules.getModules().get(pos).getProducts().add(newModule.getProducts().get(i));
				modules.getModules().get(pos).getProducts().add(null);				
			}
		}
		
		// A placeholder is added only if the list does not already end with one.
		if(modules.getModules().get(pos).getProducts().size() != 0 && modules.getModules().get(pos).getProducts().get(modules.getModules().get(pos).getProducts().size()-1) != null) {
			modules.getModules().get(pos).getProducts().add(null);
		}
		// The row redraws from the updated list, and then the module is marked changed.
		modeEdits.get(pos).onReflushProduct(modules.getModules().get(pos).getProducts());
		modules.getModules().get(pos).setClass_update(1);
	}

	// 拍照添加
	@Override
	public void onCarmerAddProduct(Product product, int pos) {
		// Removes every null, stepping i back after each removal so the shifted element is
		// checked, then appends the photo product and one placeholder: [A, null] becomes [A], then
		// [A, P], then [A, P, null].
		for(int i = 0; i < modules.getModules().get(pos).getProducts().size(); i++) {
			if(modules.getModules().get(pos).getProducts().get(i) == null) {
				modules.getModules().get(pos).getProducts().remove(i);
				i--;
			}
		}
		modules.getModules().get(pos).getProducts().add(product);
		if(modules.getModules().get(pos).getProducts().size() != 0 && modules.getModules().get(pos).getProducts().get(modules.getModules().get(pos).getProducts().size()-1) != null) {
			modules.getModules().get(pos).getProducts().add(null);
		}
		modeEdits.get(pos).onReflushProduct(modules.getModules().get(pos).getProducts());
		modules.getModules().get(pos).setClass_update(1);
	}

	/**
	 * One instance is created per request; the stored URL selects the load or save branch in
	 * onSuccess.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		private String url;

		public AsyncHttpHandler(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Responses that arrive after the activity is gone or finishing, or while the fragment
			// is hidden, are dropped.
			if (getActivity() == null  || getActivity().isFinishing() || isHidden()) {
				return;
			}	
			System.out.println(statusCode+":"+content);
			// A non-null result from decentraResultWithoutClose takes this branch, which only
			// closes the waiting dialog and leaves the model and rows as they were.
			if (((YmailApplication) getActivity().getApplicationContext()).decentraResultWithoutClose(
					content, getActivity()) != null) {
				if(mWaittingDialog != null) {
					if(mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}
				} 
			} else {
				if (url.equals("http://shop.example/maishop/index.php?act=store_app&op=goods_list&app_name=android")) {
					if(mWaittingDialog != null) {
						if(mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}
					} 
					if (mProgressBar.getVisibility() == View.VISIBLE) {
						mProgressBar.setVisibility(View.GONE);
					}
					// The previous list is emptied before the parsed result replaces the field.
					if (modules != null && modules.getModules() != null) {
						modules.getModules().clear();
					}
					modules = ObjectMappers.getInstance(getActivity(), content, new TypeReference<Modules>() {});

					if (modules != null && modules.getModules() != null) {
						int i;
						for (i = 0; i < modules.getModules().size(); i++) {
							saveModules.setModules(modules.getModules());
							// Null advert product lists become empty so JsonPackage can iterate
							// them.
							if (modules.getModules().get(i).getAdvertProducts() == null) {
								List<Product> advertProducts = new ArrayList<Product>();
								modules.getModules().get(i).setAdvertProducts(advertProducts);
							}
						}
						for (i = 0; i < modules.getModules().size(); i++) {
							if (modules.getModules().get(i).getProducts() != null) {
								for (int j = 0; j < modules.getModules().get(i).getProducts().size(); j++) {
									modules.getModules().get(i).getProducts().get(j).setIcon(modules.getModules().get(i).getProducts().get(j).getIcon());
								}
							} else {
								// A null product list becomes empty so the placeholder step below
								// and later get calls have a list to work on.
								modules.getModules().get(i).setProducts(new ArrayList<Product>());
							}
						}
						((YmailApplication) getActivity().getApplication()).setModules(modules);
						// Each module then gets one trailing null placeholder, which the rows and
						// the empty checks in onClick expect.
						for(i = 0; i < modules.getModules().size(); i++) {
							modules.getModules().get(i).getProducts().add(null);
						}
						initDate(); //初始化数据
					}
				} else if (url.equals("http://shop.example//app/index.php?act=xiaopu_app&op=open_shop&app_name=android")) { //保存返回
					// After a save the waiting dialog stays up and the list is loaded again; the
					// load branch then dismisses it and rebuilds the rows from the response.
					if(mWaittingDialog != null) {
						if(!mWaittingDialog.isShowing()) {
							mWaittingDialog.show();
						}
					}
					startGetProduct(); //保存成功后更新数据
				}
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		/**
		 * A failure of either request hides the waiting dialog and the progress bar and shows the
		 * same timeout toast whatever the error; the model is left unchanged.
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() == null  || getActivity().isFinishing() || isHidden()) {
				return;
			}	
			if(mWaittingDialog != null) {
				if(mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
			} 
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
			System.out.println("content=" + content);
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
		}
	}
}
