/*
 * Lists training articles as folded rows with a title and an image; tapping a row's more area
 * unfolds it and fetches the article body from the server. getView resets every row to its folded
 * state and attaches a new ExpandClickListener holding that item and that row's views. The
 * listener posts the article id through the shared async HTTP client. Its response handler parses
 * the reply into an About and fills the detail image and text. On failure it folds the row back
 * and shows a toast.
 */
package com.valdevik.ymail.seller.adpter.train;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.setting.about.About;
import com.valdevik.ymail.seller.model.setting.about.AboutDetail;
import com.valdevik.ymail.seller.model.train.TrainDetail;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * @ClassName: TrainAdapter
 */
public class TrainAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TrainDetail> trainDetails;
	private ViewHolder holder = null;
	/**
	 * Used for the HTTP client, the JSON mapper and toasts; the response handlers cast it to
	 * Activity, so the adapter must be built with an Activity.
	 */
	private Context context;

	public TrainAdapter(Context context, List<TrainDetail> trainDetails) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.trainDetails = trainDetails;
	}

	@Override
	public int getCount() {
		return trainDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return trainDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_train_tv_name);
			holder.tv_detailContent = (TextView) convertView
					.findViewById(R.id.item_train_detail_tv_name);
			holder.iv_title = (ImageView) convertView
					.findViewById(R.id.item_train_iv);
			holder.iv_detail = (ImageView) convertView
					.findViewById(R.id.item_train_detail_iv);
			holder.layout_more = (LinearLayout) convertView
					.findViewById(R.id.item_train_layout_more);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.item_train_layout_content);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.item_train_progress);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(trainDetails.get(position).getArticle_title());
		// The title image loads asynchronously through the Universal Image Loader singleton, which
		// must already be configured when this runs.
		ImageLoader.getInstance().displayImage(
				trainDetails.get(position).getImg_url(), holder.iv_title);
		holder.layout_more.setTag(position);
		// A recycled row view starts folded again, without the detail of the article it showed.
		holder.layout_more.setVisibility(View.VISIBLE);
		holder.layout_content.setVisibility(View.GONE);
		holder.mProgressBar.setVisibility(View.VISIBLE);
		holder.tv_detailContent.setText("");
		holder.iv_detail.setImageDrawable(null);
		// A new listener is made on every bind, capturing the item now shown and this row's views,
		// so a click always requests the article the row currently displays.
		holder.layout_more.setOnClickListener(new ExpandClickListener(
				trainDetails.get(position), holder.mProgressBar,
				holder.iv_detail, holder.tv_detailContent,
				holder.layout_content, holder.layout_more));
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_name;
		ImageView iv_title;
		ImageView iv_detail;
		TextView tv_detailContent;
		LinearLayout layout_more;
		RelativeLayout layout_content;
		ProgressBar mProgressBar;
	}

	/**
	 * Holds one article and the views of the row it was bound to, so the click handler and the
	 * HTTP callbacks can update that row directly.
	 */
	private class ExpandClickListener implements View.OnClickListener {
		private ProgressBar progressBar;
		private RelativeLayout layout_content;
		private LinearLayout layout_more;
		private ImageView iv_detail;
		private TextView tv_detail;
		private TrainDetail trainDetail;

		public ExpandClickListener(TrainDetail trainDetail, ProgressBar progressBar,
				ImageView iv_detail, TextView tv_detail,
				RelativeLayout layout_content, LinearLayout layout_more) {
			this.progressBar = progressBar;
			this.layout_content = layout_content;
			this.layout_more = layout_more;
			this.iv_detail = iv_detail;
			this.tv_detail = tv_detail;
			this.trainDetail = trainDetail;
		}

		@Override
		public void onClick(View v) {
			// The summary area is swapped for the content area before the request goes out. A
			// successful response hides the progress bar; a failed one folds the row again.
			layout_more.setVisibility(View.GONE);
			layout_content.setVisibility(View.VISIBLE);
			// The more area is now hidden, so a second request can only be started after a failure
			// has made it visible again.
			startGetTrainDetail();
		}

		private void startGetTrainDetail() {
			RequestParams params = new RequestParams();
			// The server picks the article by this id parameter.
			params.put("id", trainDetail.getArticle_id());
			// Sent as a POST to a fixed article endpoint, and the reply goes to the handler below.
			AsyncHttpCilentUtil
					.getInstance(context)
					.post("http://www.store.example/shop/index.php?act=store_app&op=article&type=ac_show&app_name=android",
							params,
							new AsyncHttpHandler("http://www.store.example/shop/index.php?act=store_app&op=article&type=ac_show&app_name=android"));
		}

		private class AsyncHttpHandler extends AsyncHttpResponseHandler {

			public AsyncHttpHandler(String address) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Callbacks can arrive after the screen has closed, so the handler skips view
				// updates when the Activity is finishing.
				if (context != null && !((Activity) context).isFinishing()) {
					// The progress bar is hidden before parsing, so a null parse result leaves an
					// empty content area with no spinner.
					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}
					System.out.println(statusCode + ":" + content);
					// Parses the raw response into an About, and only a non-null result fills the
					// detail views.
					About about = ObjectMappers.getInstance(context, content,
							new TypeReference<About>() {
							});
					if (about != null) {
						initData(about.getAboutDetail());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (context != null && !((Activity) context).isFinishing()) {
                    System.out.println("content="+content);
					// Reverses the swap made in onClick so the user can tap the more area and try
					// again.
					layout_more.setVisibility(View.VISIBLE);
					layout_content.setVisibility(View.GONE);
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		}

		private void
				initData(AboutDetail aboutDetail) {
			// The detail image is requested only when the response has an article URL; otherwise
			// it keeps the empty drawable set at bind time.
			if (aboutDetail.getArticle_url() != null) {
				ImageLoader.getInstance().displayImage(
						aboutDetail.getArticle_url(), iv_detail);
			}
			// The text is set whether or not an image URL was present.
			tv_detail.setText(aboutDetail.getArticle_content());
		}
	}

}
