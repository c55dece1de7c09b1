package com.valdevik.ymail.seller.app;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.tools.ObjectMappers;

import org.codehaus.jackson.type.TypeReference;

/**
 * The app: sets up the image loader and holds what the screens share (the signed-in session, the
 * sign-in result).
 */
public class YmailApplication extends Application {
	/** The status of a reply that refuses a sub-account what its group may not do. */
	public static final int STATUS_NO_RIGHT = -1;
	private Session session;
	private Result loginResult;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Handles a reply that refuses the signed-in sub-account: says so and closes the screen.
	 * Returns the message when it did, null when the caller is to read the reply itself.
	 */
	public String decentraResult(String content, Activity activity) {
		String msg = decentraResultWithoutClose(content, activity);
		if (msg != null) {
			activity.finish();
		}
		return msg;
	}

	/** As decentraResult, but the screen stays open. */
	public String decentraResultWithoutClose(String content, Activity activity) {
		Result result = ObjectMappers.getInstance(this, content, new TypeReference<Result>() {});
		if (result == null || result.getStatus() != STATUS_NO_RIGHT) {
			return null;
		}
		Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
		return result.getMsg();
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Result getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(Result loginResult) {
		this.loginResult = loginResult;
	}

	private SetObject setObject;
	private LocationClient mLocationClient;
	private GeoCoder geoCoder;
	private EditText[] showLoactView;

	/** The store's settings loaded by the store info screen, or null. */
	public SetObject getSetObject() {
		return setObject;
	}

	public void setSetObject(SetObject setObject) {
		this.setObject = setObject;
	}

	/** The shared location client: a place it reports fills the fields given to setShowLoactView. */
	public LocationClient getmLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					mLocationClient.stop();
					if (location != null && showLoactView != null) {
						showLoactView[0].setText(location.getProvince() + location.getCity() + location.getDistrict());
						showLoactView[1].setText(location.getStreet());
					}
				}
			});
		}
		return mLocationClient;
	}

	/** [0] gets the area (province, city, district), [1] the street of the place located. */
	public void setShowLoactView(EditText[] showLoactView) {
		this.showLoactView = showLoactView;
	}

	/** The shared geocoder; each screen sets its own listener. */
	public GeoCoder getGeoCoder() {
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		return geoCoder;
	}

	private Modules modules;

	/** The shop template last loaded by its editor, shared with the screens it starts. */
	public Modules getModules() {
		return modules;
	}

	public void setModules(Modules modules) {
		this.modules = modules;
	}

	/** The last order list read, and its orders by state (S to send, G pickup, P unpaid, F finished, R to receive, C cancelled). */
	private Orders allOrders;
	private Orders sOrders = new Orders(), gOrders = new Orders(), pOrders = new Orders(), fOrders = new Orders(),
			rOrders = new Orders(), cOrders = new Orders();

	public Orders getAllOrders() {
		return allOrders;
	}

	public void setAllOrders(Orders allOrders) {
		this.allOrders = allOrders;
	}

	public Orders getSOrders() {
		return sOrders;
	}

	public void setSOrders(Orders sOrders) {
		this.sOrders = sOrders;
	}

	public Orders getGOrders() {
		return gOrders;
	}

	public void setGOrders(Orders gOrders) {
		this.gOrders = gOrders;
	}

	public Orders getPOrders() {
		return pOrders;
	}

	public void setPOrders(Orders pOrders) {
		this.pOrders = pOrders;
	}

	public Orders getFOrders() {
		return fOrders;
	}

	public void setFOrders(Orders fOrders) {
		this.fOrders = fOrders;
	}

	public Orders getROrders() {
		return rOrders;
	}

	public void setROrders(Orders rOrders) {
		this.rOrders = rOrders;
	}

	public Orders getCOrders() {
		return cOrders;
	}
}
