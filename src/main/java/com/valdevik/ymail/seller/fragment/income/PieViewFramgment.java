/*
 * Displays a seller's income breakdown for one month: available, frozen and cash amounts as text
 * and as a percentage pie chart. getData fetches the amounts for select_time, fills the text views
 * through buildCategoryDataset and draws slices through setData. select_time holds the chosen
 * month in milliseconds as a string, with "0" meaning not yet known. On the first response it is
 * set from the server's time. The month arrows and labels shift it by one month through
 * Tool.getMonthTime and fetch again. The bill button passes it to BillActivity.
 */
package com.valdevik.ymail.seller.fragment.income;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.income.BillActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.tools.Tool;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class PieViewFramgment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    private TextView mTv_able, mTv_unable, mTv_record, tv_center_month, tv_left_month, tv_right_month, mTv_nodate;
    private PieChart mChart;
    private View parent;
    private RelativeLayout pb_progress;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Last "time" value from the server; getData multiplies it by 1000, so it is read as seconds.
     */
    private String time = "0";
    /**
     * "0" until the first response arrives; while "0", getData sends no month parameter.
     */
    private String select_time = "0";
    /**
     * Overwritten from each successful response.
     */
    private Double income = 0.00, freeze_count = 0.00, cash = 0.00;

    private Typeface tf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_income_pie_view, container, false);
        initUI(parent);
        return parent;
    }

    public void initUI(View view) {
        view.findViewById(R.id.fragment_income_manage_iv_back).setOnClickListener(this);
        view.findViewById(R.id.fragment_income_manage_tv_bill).setOnClickListener(this);
        view.findViewById(R.id.fragment_income_pie_income_iv_des1).setOnClickListener(this);
        view.findViewById(R.id.fragment_income_pie_income_iv_des2).setOnClickListener(this);
        view.findViewById(R.id.fragment_income_pie_income_iv_des3).setOnClickListener(this);
        pb_progress = (RelativeLayout) view.findViewById(R.id.fragment_wallet_pb_progress);
        tv_center_month = (TextView) view.findViewById(R.id.tv_center_month);
        tv_left_month = (TextView) view.findViewById(R.id.tv_left_month);
        tv_right_month = (TextView) view.findViewById(R.id.tv_right_month);
        mTv_nodate = (TextView) view.findViewById(R.id.tv_center_nodate);

        mTv_able = (TextView) view.findViewById(R.id.fragment_income_pie_income_able);
        mTv_unable = (TextView) view.findViewById(R.id.fragment_income_pie_income_unable);
        mTv_record = (TextView) view.findViewById(R.id.fragment_income_pie_income_money_record);

        tv_left_month.setOnClickListener(this);
        tv_right_month.setOnClickListener(this);

        mChart = (PieChart) view.findViewById(R.id.chart1);
        view.findViewById(R.id.iv_left_month).setOnClickListener(this);
        view.findViewById(R.id.iv_right_month).setOnClickListener(this);

        initPieChart();

        // The request is only started while the fragment is attached to an activity.
        if (getActivity() != null) {
            getData();
        }
    }

    /**
     * Success-styled dialog with a single confirm button; tapping it or touching outside the
     * dialog closes it.
     */
    private void showActionSureDialog(String title, String des) {
        sweetAlertDialog = new SweetAlertDialog(
                getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setConfirmText("好的")
                .setContentText(des)
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.show();
    }

    private void initPieChart() {
        // The chart shows each slice as its share of the slice total, and PercentFormatter in
        // setData appends the percent sign.
        mChart.setUsePercentValues(true);
        mChart.setHoleColorTransparent(true);
        // The typeface is used for slice value text in setData, so this must run before any data
        // is set.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");

        mChart.setHoleRadius(45f);
        mChart.setHoleColor(getActivity().getResources().getColor(R.color.color_white));

        mChart.setDrawHoleEnabled(true);
        mChart.setDrawCenterText(true);
        mChart.setDescription("");
        mChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setOnChartValueSelectedListener(this);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * The loop adds an entry for every index except the last one. With count 3 only values[0] and
     * values[1] become slices, each keeping its index as its x index.
     */
    private void setData(int count, float range, String[] mParties, Float[] values) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {

            if (i != count - 1) {
                yVals1.add(new Entry(values[i], i));
            }
        }

        // One empty x label per index, so slices carry no name text.
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add("");
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        // Colors are applied to slices in list order, so the first entry gets the first color, the
        // second entry the second, and so on.
        dataSet.setSliceSpace(2f);

        // add colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#c00e7adf"));
        colors.add(Color.parseColor("#c00c8631"));
        colors.add(Color.parseColor("#c0cc66cc"));
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Shows the available, frozen and total amounts.
     */
    protected void buildCategoryDataset(double[] money_values) {
        // The first two amounts use plain double formatting, so 12.5 shows as "￥12.5". The total
        // uses two decimals, so 10.0 and 2.5 give "￥12.50".
        mTv_able.setText("￥" + String.valueOf(money_values[0]));
        mTv_unable.setText("￥" + String.valueOf(money_values[1]));
        // The total only adds indexes 0 and 1, so with getData's array it is income plus
        // freeze_count.
        mTv_record.setText("￥" + new DecimalFormat("#####0.00").format(money_values[0] + money_values[1]));
    }

    private void getData() {
        // The spinner is hidden again in onFinish, which runs after either success or failure.
        pb_progress.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        // select_time is in milliseconds and the server gets seconds: "2000" is sent as "2".
        if (!select_time.equals("0")) {
            requestParams.put("month", String.valueOf(Long.parseLong(select_time) / 1000));
        }
        AsyncHttpCilentUtil.get(getActivity(), "http://www.store.example/shop/index.php?act=store_app&op=income2&app_name=android", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                pb_progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("jjxxzzdecoer" + content);
                // The raw response goes to the application's decentraResult before it is parsed
                // here, but only while the fragment is attached.
                if (getActivity() != null) {
                    ((YmailApplication) getActivity().getApplicationContext()).decentraResult(content, getActivity());
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    time = jsonObject.getString("time");
                    // This runs only on the first load, when no month is chosen yet. The server
                    // time in seconds becomes milliseconds, and getMonthTime with offset 0 yields
                    // the month value in param[0]. param[3], param[1] and param[2] become the
                    // center, right and left labels.
                    if (select_time.equals("0")) {
                        select_time = String.valueOf(Long.parseLong(time) * 1000);
                        String[] param = Tool.getMonthTime(select_time, 0);
                        select_time = String.valueOf(param[0]);
                        tv_center_month.setText(param[3]);
                        tv_right_month.setText(param[1]);
                        tv_left_month.setText(param[2]);
                    }
                    income = jsonObject.getDouble("income");
                    freeze_count = jsonObject.getDouble("freeze_count");
                    cash = jsonObject.getDouble("cash");
                    Double all = income + freeze_count + cash;
                    // The no-data label is only made visible here; each month change hides it
                    // before fetching again.
                    if (all == 0.00) {
                        mTv_nodate.setVisibility(View.VISIBLE);
                    }
                    // Locale.US keeps the decimal separator a dot, which Double.parseDouble needs.
                    // Each share is rounded to two decimals: income 30, frozen 10 and cash 60 give
                    // all 100 and shares 30.00, 10.00 and 60.00.
                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    double d[] = {Double.parseDouble(df.format((income / all) * 100)),
                            Double.parseDouble(df.format((freeze_count / all) * 100)),
                            Double.parseDouble(df.format((cash / all) * 100))};
                    double money_values[] = {income, freeze_count, cash};

                    buildCategoryDataset(money_values);

                    // The loop also narrows each share to Float, the type setData takes.
                    String arr[] = new String[money_values.length];
                    Float f[] = new Float[money_values.length];
                    for (int i = 0; i < arr.length; i++) {
                        arr[i] = String.valueOf(money_values.length);
                        f[i] = (float) d[i];
                    }
                    // count is 3, so by setData's loop only the income and frozen shares are
                    // drawn.
                    setData(money_values.length, 100, arr, f);
                    // Both axes animate over 1800 ms, which replays the chart animation on every
                    // fetch.
                    mChart.animateXY(1800, 1800);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The toast is skipped if the fragment has been detached by the time the request
                // fails.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.income_manage_content_faile), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fragment_income_manage_iv_back:// back
                getActivity().finish();
                break;
            // BillActivity gets select_time in milliseconds, or "0" if no response has arrived
            // yet.
            case R.id.fragment_income_manage_tv_bill:
                Intent intent = new Intent(getActivity(), BillActivity.class);
                intent.putExtra("select_time", select_time);
                startActivity(intent);
                break;


            // The arrow and the left label both go back one month. The new month value and the
            // three labels come from getMonthTime with offset -1, then data is fetched for the new
            // month.
            case R.id.iv_left_month:
                mTv_nodate.setVisibility(View.GONE);
                String param[] = Tool.getMonthTime(select_time, -1);
                select_time = String.valueOf(param[0]);
                tv_center_month.setText(param[3]);
                tv_right_month.setText(param[1]);
                tv_left_month.setText(param[2]);
                getData();
                break;
            // Same as the left arrow.
            case R.id.tv_left_month:
                mTv_nodate.setVisibility(View.GONE);
                String param1[] = Tool.getMonthTime(select_time, -1);
                select_time = String.valueOf(param1[0]);
                tv_center_month.setText(param1[3]);
                tv_right_month.setText(param1[1]);
                tv_left_month.setText(param1[2]);
                getData();
                break;
            // Same as the left case, but with offset 1 to move forward one month.
            case R.id.tv_right_month:
                mTv_nodate.setVisibility(View.GONE);
                String params[] = Tool.getMonthTime(select_time, 1);
                select_time = String.valueOf(params[0]);
                tv_center_month.setText(params[3]);
                tv_right_month.setText(params[1]);
                tv_left_month.setText(params[2]);
                getData();
                break;
            // Same as the right label.
            case R.id.iv_right_month:
                mTv_nodate.setVisibility(View.GONE);
                String params1[] = Tool.getMonthTime(select_time, 1);
                select_time = String.valueOf(params1[0]);
                tv_center_month.setText(params1[3]);
                tv_right_month.setText(params1[1]);
                tv_left_month.setText(params1[2]);
                getData();
                break;
            // The three info icons open the dialog with the matching label plus "说明" as title and
            // the matching description as text.
            case R.id.fragment_income_pie_income_iv_des1:
                showActionSureDialog(getActivity().getResources().getText(R.string.income_pie_income_able) + "说明", getActivity().getResources().getText(R.string.income_pie_income_money_des1) + "");
                break;
            case R.id.fragment_income_pie_income_iv_des2:
                showActionSureDialog(getActivity().getResources().getText(R.string.income_pie_income_unable) + "说明", getActivity().getResources().getText(R.string.income_pie_income_money_des2) + "");
                break;
            case R.id.fragment_income_pie_income_iv_des3:
                showActionSureDialog(getActivity().getResources().getText(R.string.income_pie_income_money_all) + "说明", getActivity().getResources().getText(R.string.income_pie_income_money_des3) + "");
                break;
        }
    }

    /**
     * Only logs; clearing a selection changes no state.
     */
    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry is ignored; otherwise the selection is only logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED", "Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);
    }

}
