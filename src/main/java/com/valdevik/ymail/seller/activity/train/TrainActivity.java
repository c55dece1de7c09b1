/*
 * Fetches a list of store training articles over HTTP and shows them in a ListView. onCreate
 * builds the UI and schedules a Timer task 500 ms later. That task posts to a Handler, so the
 * request starts on the main thread. AsyncHttpHandler hides the progress bar, parses the response
 * into a Train and builds a TrainAdapter from its details. A failed request shows a toast and
 * closes the activity.
 */
package com.valdevik.ymail.seller.activity.train;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.train.TrainAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.train.Train;
import com.valdevik.ymail.seller.model.train.TrainDetail;
import com.valdevik.ymail.seller.tools.ObjectMappers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class TrainActivity extends Activity implements View.OnClickListener{
    private ProgressBar mProgressBar;
    private TrainAdapter trainAdapter;
    private ListView mLv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        initUI();
        // The Timer runs its task on its own thread, so it only posts a message, and the request
        // itself starts from the Handler.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 500);
    }
    private void initUI(){
        findViewById(R.id.activity_train_iv_back).setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_train_progress);
        mLv_content = (ListView) findViewById(R.id.activity_train_lv);
    }

    /**
     * Each call builds a new adapter and replaces the one already on the list.
     */
    private void initData(final List<TrainDetail> trainDetails){
        trainAdapter = new TrainAdapter(this,trainDetails);
        mLv_content.setAdapter(trainAdapter);
    }

    private void startGetTrainTitle(){
        // The request carries no parameters; everything it sends is in the query string.
        RequestParams params = new RequestParams();
        AsyncHttpCilentUtil.getInstance(this).
                get("http://www.seller.example/shop/index.php?act=store_app&op=article&type=store_train&app_name=android",
                        params,
                        new AsyncHttpHandler("http://www.seller.example/shop/index.php?act=store_app&op=article&type=store_train&app_name=android"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_train_iv_back:
                finish();
                break;
        }
    }

    /**
     * Created with the activity, so it is bound to the main thread's Looper; any message, whatever
     * its content, starts the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startGetTrainTitle();
        }
    };

    /**
     * Response callback for the training request; it is an inner class, so it reads the activity's
     * views and can finish it.
     */
    private class AsyncHttpHandler extends AsyncHttpResponseHandler {

        public AsyncHttpHandler(String url) {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // Responses that arrive after the activity starts finishing are dropped before any
            // view is touched.
            if( TrainActivity.this == null || TrainActivity.this.isFinishing()){
                return;
            }
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
            System.out.println(statusCode + ":" + content);
            ((YmailApplication)getApplicationContext()).decentraResult(content, TrainActivity.this);
            Train train = ObjectMappers.getInstance(TrainActivity.this, content, new TypeReference<Train>() {});
            // A null parse result ends handling silently, with the progress bar already hidden.
            if (train == null){
                return;
            }
            /** 具体事件*/
            if (train != null){
                // The details and the message are checked separately, so one response can both
                // fill the list and show a toast.
                if (train.getTrainDetails() != null){
                    initData(train.getTrainDetails());
                }
                if(train.getMsg() != null){
                    Toast.makeText(TrainActivity.this, train.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Every failure, whatever its cause, shows the same toast and then finishes the
            // activity.
            super.onFailure(error, content);
            if( TrainActivity.this == null || TrainActivity.this.isFinishing()){
                return;
            }
            System.out.println("content="+content);
            Toast.makeText(TrainActivity.this,"连接超时",Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }
}
