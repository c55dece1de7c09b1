/*
 * Collects a seller's real name and, unless the arguments say a phone is already on record, a
 * phone number and verification code, then posts them to the server. onCreateView reads the
 * hasPhone argument and turns the fixed picNumber string into digit drawables before initUI wires
 * the views. A tap on the join button checks the visible fields, builds RequestParams and starts
 * the POST. The inner handler parses the reply into a Result and, on status 1, passes the entered
 * name to the hosting StationedActivity's info-fill fragment and switches to it.
 */
package com.valdevik.ymail.seller.fragment.stationed;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyEditCommon;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.codehaus.jackson.type.TypeReference;

public class JoinFragment extends Fragment implements View.OnClickListener {

    /**
     * Custom edit wrappers, read and written through getEditView(). Whether the phone and verify
     * wrappers are visible decides if they are checked and sent.
     */
    private MyEditCommon mMyEdit_name = null;
    private MyEditCommon mMyEdit_phone = null;
    private MyEditCommon mMyEdit_verify = null;
    private Button mBtn_join = null;
    private WaittingDialog mWaittingDialog = null;
    private StationedActivity stationedActivity;
    private View parent;

    /**
     * Drawable IDs, one per digit of picNumber, in order. It is null when picNumber has more
     * digits than there are slots in mIv_ID.
     */
    private int[] PicID;
    /**
     * Read once from the fragment arguments. True hides the phone and code fields, so only the
     * name is submitted.
     */
    private boolean hasPhone;
    private String picNumber = "84954";
    private ImageView[] mIViews;
    /**
     * Five digit slots in display order. Its length caps how many digits parseNumToPicID accepts.
     */
    private int[] mIv_ID = {R.id.activity_stationed_top_iv1, R.id.activity_stationed_top_iv2,
            R.id.activity_stationed_top_iv3, R.id.activity_stationed_top_iv4, R.id.activity_stationed_top_iv5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stationedActivity = (StationedActivity) getActivity();
        parent = inflater.inflate(R.layout.fragment_stationed_join, container, false);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle. A missing key falls back to false.
        hasPhone = getArguments().getBoolean("hasPhone", false);
        // Must run before initUI, which reads PicID to fill the digit images.
        PicID = parseNumToPicID(picNumber);// 解析得到后显示的数字
        initUI();
        return parent;
    }

    @Override
    public void onDestroy() { // 空置数据
        super.onDestroy();
        // Empties all three inputs. It depends on the views found in initUI, so it works only
        // after onCreateView has run.
        initData();
    }

    private void initUI() {
        mWaittingDialog = new WaittingDialog(getActivity());
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/123.ttf");
        TextView tv_des1 = (TextView) parent.findViewById(R.id.activity_stationed_des1);
        tv_des1.setTypeface(typeface);
        TextView tv_des2 = (TextView) parent.findViewById(R.id.activity_stationed_des2);
        tv_des2.setTypeface(typeface);
        mBtn_join = (Button) parent.findViewById(R.id.fragment_stationed_join_btn_join);
        mBtn_join.setOnClickListener(this);
        mMyEdit_name = (MyEditCommon) parent.findViewById(R.id.fragment_stationed_join_ed_turename);
        mMyEdit_name.setBackgroundResource(R.drawable.bg_edit_tranform);
        mMyEdit_phone = (MyEditCommon) parent.findViewById(R.id.fragment_stationed_join_ed_phone);
        mMyEdit_phone.setBackgroundResource(R.drawable.bg_edit_tranform);
        mMyEdit_verify = (MyEditCommon) parent.findViewById(R.id.fragment_stationed_join_ed_verify);
        mMyEdit_verify.setBackgroundResource(R.drawable.bg_edit_tranform);
        // 分别是姓名、手机号、验证码提示
        mMyEdit_name.getEditView().setHint(getResources().getString(R.string.stationed_hint_name));
        mMyEdit_phone.getEditView().setHint(getResources().getString(R.string.stationed_hint_phone));
        mMyEdit_phone.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
        // setPhoneCode receives the phone EditText and the same "register" type that onClick sends
        // as verify_type.
        mMyEdit_phone.setPhoneCode(mMyEdit_phone.getEditView(),"register");
        mMyEdit_verify.getEditView().setHint(getResources().getString(R.string.stationed_hint_verify));
        // 进站Id的数字图像显示
        mIViews = new ImageView[mIv_ID.length];
        for (int i = 0; i < mIv_ID.length; i++) {
            mIViews[i] = (ImageView) parent.findViewById(mIv_ID[i]);
        }
        // Only the first PicID.length slots are made visible. For example, a three-digit number
        // shows slots 1 to 3 and leaves slots 4 and 5 as the layout sets them. A null PicID leaves
        // every slot untouched.
        if (PicID != null) {
            for (int i = 0; i < PicID.length; i++) {
                mIViews[i].setVisibility(View.VISIBLE);
                mIViews[i].setImageResource(PicID[i]);
            }
        }
        // The fields are hidden, not removed, because onClick checks their visibility to skip
        // validation and to leave user_name and code out of the request.
        if (hasPhone) {
            mMyEdit_phone.setVisibility(View.GONE);
            mMyEdit_verify.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mMyEdit_name.getEditView().setText("");
        mMyEdit_phone.getEditView().setText("");
        mMyEdit_verify.getEditView().setText("");
    }

    // 解析进站号码
    private int[] parseNumToPicID(String number) {
        // Maps each character to a digit drawable by position. For example, "307" gives {num3,
        // num0, num7}. A character outside 0-9 leaves its entry at 0.
        char[] ch = number.toCharArray();
        int[] numPicId = null;
        // More characters than image slots (over five) returns null, so no digits are shown at
        // all.
        if (ch.length > mIv_ID.length) {
            return null;
        } else {
            numPicId = new int[ch.length];
            for (int i = 0; i < ch.length; i++) {
                if (ch[i] == '0') {
                    numPicId[i] = R.drawable.num0;
                } else if (ch[i] == '1') {
                    numPicId[i] = R.drawable.num1;
                } else if (ch[i] == '2') {
                    numPicId[i] = R.drawable.num2;
                } else if (ch[i] == '3') {
                    numPicId[i] = R.drawable.num3;
                } else if (ch[i] == '4') {
                    numPicId[i] = R.drawable.num4;
                } else if (ch[i] == '5') {
                    numPicId[i] = R.drawable.num5;
                } else if (ch[i] == '6') {
                    numPicId[i] = R.drawable.num6;
                } else if (ch[i] == '7') {
                    numPicId[i] = R.drawable.num7;
                } else if (ch[i] == '8') {
                    numPicId[i] = R.drawable.num8;
                } else if (ch[i] == '9') {
                    numPicId[i] = R.drawable.num9;
                }
            }
        }
        return numPicId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_stationed_join_btn_join:
                // 提交信息,
                RequestParams params = new RequestParams();
                // Checks run in the order name, phone, code, and only the first empty one is
                // reported. Hidden fields are never required.
                if (mMyEdit_name.getEditView().getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_SHORT).show();
                } else if (mMyEdit_phone.getVisibility() == View.VISIBLE
                        && mMyEdit_phone.getEditView().getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (mMyEdit_verify.getVisibility() == View.VISIBLE
                        && mMyEdit_verify.getEditView().getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // user_name carries the phone number and is sent only when the phone field is
                    // visible. code is likewise sent only when the verify field is visible.
                    if (mMyEdit_phone.getVisibility() == View.VISIBLE) {
                        params.put("user_name", mMyEdit_phone.getEditView().getText().toString());
                    }
                    if (mMyEdit_verify.getVisibility() == View.VISIBLE) {
                        params.put("code", mMyEdit_verify.getEditView().getText().toString());
                    }
                    params.put("member_truename", mMyEdit_name.getEditView().getText().toString());
                    params.put("verify_type", "register");
                    params.put("form_submit", "ok");
                    // The isShowing guard stops a second tap from calling show() again while a
                    // request is pending. The handler dismisses the dialog.
                    if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
                        mWaittingDialog.show();
                    }
                    AsyncHttpCilentUtil.getInstance(getActivity()).post(
                            "https://www.shop.example/shop/index.php?act=store_app&op=bing_mobile&app_name=android",
                            params,
                            new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=bing_mobile&app_name=android"));
                }
                break;
        }
    }

    private class AsyncHttpHandler extends AsyncHttpResponseHandler {

        /**
         * The URL argument is not stored. Every reply handled here belongs to the join POST.
         */
        public AsyncHttpHandler(String url) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // The dialog is dismissed before the lifecycle checks, so it also closes when the
            // reply reaches a hidden fragment. The dismiss is skipped once the fragment is
            // detached.
            if (mWaittingDialog != null && mWaittingDialog.isShowing() && getActivity() != null) {
                mWaittingDialog.dismiss();
            }
            // Stops when the fragment is detached or its activity is closing, since the toast and
            // the fragment switch below need a live activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (isHidden()) {
                return;
            }
            // Every '[' becomes '{' and every ']' becomes '}' before Jackson reads the body. For
            // example, a reply [ ... ] is parsed as { ... } into Result.
            char[] ch = content.toCharArray();
            for (int i = 0 ; i < ch.length ;i ++){
                if(ch[i] == '['){
                    ch[i] = '{';
                }
                if(ch[i] == ']'){
                    ch[i] = '}';
                }
            }
            String s = String.valueOf(ch);
            System.out.println(statusCode + ":" + s);
            Result result = ObjectMappers.getInstance(getActivity(), s,
                    new TypeReference<Result>() {
                    });
            // A null result skips both the toast and the switch, leaving the form as it is.
            if (result != null) {
                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                // Only status 1 moves on. The entered name is put under TURENAME in a new bundle,
                // set as the info-fill fragment's arguments, and then that fragment is shown.
                if (result.getStatus() == 1){
                    Bundle bundle = new Bundle();
                    bundle.putString("TURENAME", mMyEdit_name.getEditView().getText().toString());
                    stationedActivity.getInforFillFragment().setArguments(bundle);
                    stationedActivity.switchFragment(stationedActivity.getInforFillFragment());
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (mWaittingDialog != null && mWaittingDialog.isShowing() && getActivity() != null) {
                mWaittingDialog.dismiss();
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (isHidden()) {
                return;
            }
            // Every failure gets the same timeout toast, whatever the error was.
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }
}
