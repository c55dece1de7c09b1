/*
 * Shows the seller's bank cards in a list, lets a row's delete action remove a card after a
 * confirmation dialog, and, when started with a "bank_id" extra, returns the tapped card's id and
 * name to the caller. getData is the one network path for both jobs. With num 0 it refills
 * listCards in place from "bank_list". With num 1 it posts the card id at a position and then
 * removes that entry locally. Adding a card opens WalletEditActivity, and result codes 1 and 2
 * from it make this screen reload the list.
 */
package com.valdevik.ymail.seller.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.income.BankAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnKeyEnterListener;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.wallet.BankCard;
import com.valdevik.ymail.seller.model.wallet.BankCards;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @Description: 所有银行卡
 * 
 */
@SuppressWarnings("deprecation")
public class BankActivity extends Activity implements OnClickListener,
		OnKeyEnterListener, OnProductHandleListener {

	private ImageView mIv_back;
	private LinearLayout mLayout_add, mLayout_delselect;
	private ListView myListView;
	/**
	 * Wraps listCards, so refilling listCards with clear/addAll updates the data the adapter was
	 * built with.
	 */
	private BankCards bankCards = null;
	private BankAdapter bankAdapter;
	private List<BankCard> listCards;
	private ProgressBar pb_progress;
	/**
	 * Read from the "NODELETE" extra (false when absent) and only forwarded to the adapter.
	 */
	private boolean nodelete;
	/**
	 * Holds the most recent confirmation dialog so that showDeleteSureDialog can turn the same
	 * instance into the success message.
	 */
	private SweetAlertDialog sweetAlertDialog;
	private WaittingDialog mWaittingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wallet_bank);
		nodelete = getIntent().getBooleanExtra("NODELETE", false);
		initUI();
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(this);
		bankCards = new BankCards();
		listCards = new ArrayList<BankCard>();
		bankCards.setBankCards(listCards);
		mIv_back = (ImageView) findViewById(R.id.fragment_wallet_bank_iv_back);
		mIv_back.setOnClickListener(this);
		pb_progress = (ProgressBar) findViewById(R.id.fragment_wallet_pb_progress);
		mLayout_add = (LinearLayout) findViewById(R.id.fragment_wallet_bank_layout_add);
		mLayout_add.setOnClickListener(this);
		mLayout_delselect = (LinearLayout) findViewById(R.id.fragment_wallet_bank_layout_delselect);
		mLayout_delselect.setOnClickListener(this);
		myListView = (ListView) findViewById(R.id.fragment_wallet_bank_lv);

		// The activity itself is passed as the callback object, which is how row actions reach
		// onDeleteProduct and onEnterCallBack.
		bankAdapter = new BankAdapter(this, bankCards, this);
		bankAdapter.setNodelete(nodelete);
		myListView.setAdapter(bankAdapter);
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是从选择”银行账号”过来的
				if (getIntent() != null
						&& getIntent().getStringExtra("bank_id") != null) {
					System.out.println("jjxxdfdfsdfnbankid"
							+ getIntent().getStringExtra("bank_id"));
					// Taps do nothing unless the caller supplied "bank_id". Otherwise result code
					// 1 carries the tapped card's id and bank name back, and the screen closes.
					Intent intent = new Intent();
					intent.putExtra("bank_id", bankCards.getBankCards()
							.get(position).getId());
					intent.putExtra("bank_name", bankCards.getBankCards()
							.get(position).getBank_name());
					setResult(1, intent);
					finish();
				}
			}
		});
		// Initial load uses num 0, so the position argument is ignored.
		getData(0, "https://shop.example/index.php?act=store_app&op=bank_list&app_name=android", 0);
	}

	/**
	 * A new warning dialog is built on every call and stored in sweetAlertDialog. The caller's
	 * listener decides what confirming does.
	 */
	private void showDeleteDialog(String title, String des,
			SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE).setTitleText(title)
				.setContentText(des).setCancelText("不要").setConfirmText("删除!")
				.showCancelButton(true).setConfirmClickListener(
						onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	/**
	 * This reconfigures and shows again the dialog instance created by showDeleteDialog, so it must
	 * run after that method has assigned sweetAlertDialog.
	 */
	private void showDeleteSureDialog(String des) {
		sweetAlertDialog.setTitleText("操作成功!").setConfirmText("好的")
				.setContentText(des).showCancelButton(false)
				.setCancelClickListener(null).setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();

							};
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_wallet_bank_iv_back:
			finish();
			break;
		case R.id.fragment_wallet_bank_layout_add:
			// The request code is 0, but onActivityResult branches only on resultCode.
			Intent intent = new Intent(this, WalletEditActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEnterCallBack(String text) {
		Toast.makeText(BankActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFixProduct(int position) {
	}

	@Override
	public void onFixProduct(String commonid) {

	}

	@Override
	public void onDeleteProduct(final int position) {
		// The prompt names the card by its bank name and number at this position. Confirming
		// dismisses the dialog and posts the delete with the same position.
		showDeleteDialog("删除银行卡", "您是否想要删除" + "\""
				+ bankCards.getBankCards().get(position).getBank_name()
						.toString()
				+ " 尾号为"
				+ bankCards.getBankCards().get(position).getBank_no()
						.toString() + "\" 的银行卡吗",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						getData(1, "https://shop.example/index.php?act=store_app&op=bank_del&app_name=android", position);
					};
				});
	}

	@Override
	public void onDeleteProduct(String commonid) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 with data "1" is set by WalletEditActivity after a successful bank lookup, and
		// code 2 after a successful add. Both reload the list, and any other code leaves it
		// unchanged.
		switch (resultCode) {
		case 1:
			if (data != null && data.getStringExtra("data").equals("1")) {
				getData(0, "https://shop.example/index.php?act=store_app&op=bank_list&app_name=android", 0);
			}
			break;
		case 2:
			getData(0, "https://shop.example/index.php?act=store_app&op=bank_list&app_name=android", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAddProduct(int position) {

	}

	@Override
	public void onSelectProduct(int position, boolean isSelected) {

	}

	/**
	 * num 0 fetches the list and num 1 deletes the card at position. The progress bar shows for
	 * both, but the waiting dialog only for deletes, and onFinish hides both.
	 */
	private void getData(final int num, String url, final int position) {
		pb_progress.bringToFront();
		pb_progress.setVisibility(View.VISIBLE);
		RequestParams requestParams = new RequestParams();
		// num==1删除
		if (num == 1) {
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			requestParams.put("id", bankCards.getBankCards().get(position)
					.getId());
		}
		AsyncHttpCilentUtil.post(BankActivity.this, url, requestParams,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The response can arrive after the screen started closing, in which case
						// no UI is touched.
						if(!isFinishing()){
							System.out.println("jjxxzzdecoer" + content); 
							// The body is parsed as JSON only when decentraResult returns null.
							String response = ((YmailApplication) getApplicationContext())
									.decentraResult(content, BankActivity.this);
							if (response == null) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(content);
									if (num == 0) {
										// For example, a bank_list holding 3 cards first empties
										// the list and then adds 3 BankCard objects parsed by
										// fastjson, before the adapter is notified.
										listCards.clear();
										listCards.addAll(JSONArray
												.parseArray(jsonObject
														.getString("bank_list"),
														BankCard.class));
										bankCards.setBankCards(listCards);
										System.out.println("jjxxdsfsfdsize"
												+ bankCards.getBankCards()
														.size());
										bankAdapter.notifyDataSetChanged();
									} else if (num == 1) {
										// The message is built before remove(position). Removing
										// first would shift later cards down and name the wrong
										// card, or fail on the last index.
										showDeleteSureDialog("您已经删除了"
												+ "\""
												+ bankCards.getBankCards()
														.get(position)
														.getBank_name()
														.toString()
												+ " 尾号为"
												+ bankCards.getBankCards()
														.get(position)
														.getBank_no()
														.toString() + "\" 的银行卡吗");
										bankCards.getBankCards().remove(
												position);
										bankAdapter.notifyDataSetChanged();
									}
		
								} catch (Exception e) {
									// On a parse error the list and adapter stay as they were.
									e.printStackTrace();
								}
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Any request failure shows one generic toast, unless the screen is
						// closing.
						if(!isFinishing() && BankActivity.this!=null){
							Toast.makeText(
									BankActivity.this,
									getResources().getString(
											R.string.income_manage_content_faile),
									Toast.LENGTH_SHORT).show();
						}	
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(!isFinishing()){
							// Runs after success or failure alike, so the progress bar and waiting
							// dialog never stay up.
							pb_progress.setVisibility(View.GONE);
							if (mWaittingDialog != null
									&& mWaittingDialog.isShowing()) {
								mWaittingDialog.dismiss();
							}
						}
						
					}
				});

	}
}
