/*
 * Process-wide startup and shared state. onCreate initialises the FIR, Fresco and JPush libraries
 * and starts GET requests whose callbacks fill static fields: the job list, sDada and, on first
 * run, the local airport table. It also requests AMap location fixes, records the screen size and
 * creates two DbUtils handles. The static fields serve as globals for the rest of the app:
 * BaseActivity adds itself to activityList and removes itself again, and the first location fix
 * sets sCity and sArea and then stops location updates.
 */
package fimi.yodo.feimi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import fimi.yodo.feimi.model.AirportModel;
import fimi.yodo.feimi.model.JobModel;
import fimi.yodo.feimi.model.PointModel;
import fimi.yodo.feimi.model.UserModel;
import fimi.yodo.feimi.utils.ToastUtil;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeiMiApplication extends Application implements
		AMapLocationListener {
	/**
	 * Screen width and height in pixels, set once in onCreate from the default display.
	 */
	public static int width;
	public static int height;
	/**
	 * True when the stored preference is absent or true; it selects between downloading the
	 * airport list and checking the local table.
	 */
	boolean isFirstIn = false;
	public static DbUtils db;
	public static DbUtils timeDb;
	/**
	 * Shared with BaseActivity, which adds each activity in onCreate and removes it in onDestroy.
	 * setActivityList replaces the list, so activities in the old list are no longer tracked
	 * there.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	public static boolean IsshowMainFrag = false;
	/**
	 * Filled by getJobList only on a status 1 response. It is cleared first, so a later success
	 * replaces the contents rather than appending, and a failed request leaves the previous
	 * contents.
	 */
	public static List<JobModel> jobList = new LinkedList<JobModel>();
	public static List<Activity> activityS = new LinkedList<Activity>();
	/**
	 * sCity holds location.getProvince() from the first fix, and setArea derives sArea from it.
	 */
	public static String sCity = "";
	public static String sArea = "";
	/**
	 * The integer data field of the default-shown-list response; it stays 0 until that request
	 * succeeds.
	 */
	public static int sDada = 0;
	private static AMapLocation sAMapLocation;
	private AMapLocation aMapLocation;
	public static boolean hasFocusPost = false;
	public static List<PointModel> pointList = new ArrayList<PointModel>();

	public static boolean isLogin;
	public static UserModel user;
	
	private LocationManagerProxy aMapLocManager = null;

	public static List<Activity> getActivityList() {
		return activityList;
	}

	public static void setActivityList(List<Activity> activityList) {
		FeiMiApplication.activityList = activityList;
	}

	public static boolean isHasFocusPost() {
		return hasFocusPost;
	}

	public static List<PointModel> getPointList() {
		return pointList;
	}

	public static void setPointList(List<PointModel> pointList) {
		FeiMiApplication.pointList = pointList;
	}

	public static void setHasFocusPost(boolean hasFocusPost) {
		FeiMiApplication.hasFocusPost = hasFocusPost;
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setIsLogin(boolean isLogin) {
		FeiMiApplication.isLogin = isLogin;
	}

	public static UserModel getCurrentUser() {
		return user;
	}

	public static void setUser(UserModel user) {
		FeiMiApplication.user = user;
	}

	/**
	 * Order matters on the airport path: db is assigned before getAorportList sends its request,
	 * because that request's success callback saves rows through db. getJobList and getSysDefault
	 * can run earlier because their callbacks write only static fields.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		FIR.init(this);
		Fresco.initialize(this);

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		getJobList();
		getSysDefault();
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests updates at least 2000 ms and 10 m apart, delivered to this object, which stops
		// them after the first non-null fix.
		aMapLocManager.requestLocationUpdates(
	            "", 2000, 10, this); 
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("", true);

		db = DbUtils.create(this);
		timeDb = DbUtils.create(this);
		// The first run downloads the airport list. On later runs, if the local query matches no
		// rows, one fixed AirportModel with isPublic true is saved. Database errors are only
		// printed.
		if (isFirstIn) {
			getAorportList();
		} else {
			try {
				List<AirportModel> airportS = db.findAll(Selector
						.from(AirportModel.class).where("fourCode", "like", ""));
				if (airportS.size() == 0) {
					AirportModel airportModel = new AirportModel();
					airportModel.setAirport("");
					airportModel.setCity("");
					airportModel.setFourCode("");
					airportModel.setThreeCode("");
					airportModel.setIsPublic(true);
					try {
						db.save(airportModel);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} catch (DbException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Both cache expiries are set to 0, so a cached response expires at once and each start
	 * fetches fresh data.
	 */
	private void getJobList() {
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(
				HttpRequest.HttpMethod.GET,
				HTTPCLICK.BASE_ROOT
						+"industry/list",
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only status 1 counts as success; any other status shows the server's
							// message field as a toast.
							if(jsonObject.getInt("status")==1){
								JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("industries");
								jobList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each element is re-serialised and parsed by Gson into a
									// JobModel, so JobModel's fields must line up with the JSON
									// keys.
									jobList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), JobModel.class));
								}
							}else {
								ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							Log.i("", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                        Log.i("",msg);
					}});
	}

	private void getAorportList() {
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(
				HttpRequest.HttpMethod.GET,
				HTTPCLICK.BASE_ROOT
						+"airport/list",
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if(jsonObject.getInt("status")==1){
                                JSONArray jsonArray =  jsonObject.getJSONObject("data").getJSONArray("airports");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataJsonObj = jsonArray.getJSONObject(i);
									AirportModel airportModel = new AirportModel();
									// The id is the element's index in the response, so ids run 0,
									// 1, 2 and so on in server order.
									airportModel.setId(i);
									airportModel.setAirport(dataJsonObj.getString("airport"));
									airportModel.setCity(dataJsonObj.getString("city"));
									airportModel.setThreeCode(dataJsonObj.getString(""));
									airportModel.setFourCode(dataJsonObj.getString(""));
									airportModel.setIsPublic(dataJsonObj.getBoolean("public"));
									// A failed save is printed, and the loop continues with the
									// next airport.
									try {
										db.save(airportModel);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}

								// After all airports, one extra fixed entry with isPublic true is
								// appended. A JSONException inside the loop skips this entry,
								// while rows saved before it stay in the database.
								AirportModel airportModel = new AirportModel();
								airportModel.setAirport("");
								airportModel.setCity("");
								airportModel.setFourCode("");
								airportModel.setThreeCode("");
								airportModel.setIsPublic(true);
								try {
									db.save(airportModel);
								} catch (DbException e) {
									e.printStackTrace();
								}

							 }else{
								 ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							Log.i("", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                        Log.i("",msg);
					}});
	}

	public static final String IMAGESPATH = "http://images.cdn.example";
	public static final String BUCKET_NAME = "classimage";
	public static final String OPERATOR_NAME = "";
	public static final String OPERATOR_PWD = "";

	/**
	 * The null check and the reset to null let this run more than once, as it does after the first
	 * fix and again in onTerminate.
	 */
	private void stopLocation(){
        if(aMapLocManager!=null){
		   aMapLocManager.removeUpdates(this);
		   aMapLocManager.destory();
        }
		aMapLocManager = null;
	}
	
	/**
	 * Present only to satisfy the listener interface; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Handles only the first non-null fix: it stores the province and the derived area, keeps the
	 * location, then stops updates, so later movement is not reported.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
				sCity = location.getProvince();
                setArea();
				String desc = "";
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					desc = locBundle.getString("desc", "");
				}
				String str2 = "";
				for (int i = 0; i < desc.split(" ").length; i++) {
					if (i > 0) {
						str2 = str2 + desc.split(" ")[i];
					}
				}

                sAMapLocation = location;
				stopLocation();
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		stopLocation();
	}

    /**
     * Groups are tested top to bottom, and the first group holding a string that sCity contains
     * sets sArea. A province matching several groups therefore gets the earliest group's value,
     * and anything unmatched falls to the final else.
     */
    private void setArea(){
        if(sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")||sCity.contains("")||sCity.contains("")||sCity.contains("")) {
            sArea = "";
        } else if(sCity.contains("")) {
            sArea = "";
        } else {
            sArea = "";
        }
    }

	/**
	 * Stores the server's integer data in sDada on status 1. Otherwise the server message is shown
	 * as a toast, and sDada keeps its value.
	 */
	private void getSysDefault() {
		RequestParams params = new RequestParams();
		HttpUtils _http = new HttpUtils();
		_http.configCurrentHttpCacheExpiry(0);
		_http.configDefaultHttpCacheExpiry(0);

		_http.send(
				HttpRequest.HttpMethod.GET,
				HTTPCLICK.BASE_ROOT
						+"system/var/default-shown-list",
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if(jsonObject.getInt("status")==1) {
								sDada = jsonObject.getInt("data");
							}
							else {
								ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							Log.i("", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                       Log.i("",msg);
					}});
	}
}
