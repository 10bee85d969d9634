/*
 * Builds and sends the app's HTTP API calls. Each endpoint method fills a form map and passes it,
 * with a header map, to one of the request helpers, which wrap it in an HttpRequest with a
 * RequestCallback sink and then either send it at once or enqueue it on the RequestQueue. Calls
 * made before login (register, captcha, login, version check, password reset) take their headers
 * from buildCommonParams; all the others use buildAuthParams, which adds the server access token
 * whenever a TokenInfo is held. The token is read from app preferences at construction and written
 * back by setToken, so login state survives a restart. Responses come back through
 * RequestCallback, which decodes the body as UTF-8 and posts success or failure runnables on the
 * Handler created with the client.
 */
package com.pelnovio.xhey.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zentarex.common.http.MultipartRequest;
import com.zentarex.common.request.HttpRequest;
import com.zentarex.common.request.RequestQueue;
import com.zentarex.common.request.TransferSink;
import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.EventTracker;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.LatLngInfo;
import com.pelnovio.xhey.entity.RegionInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.TokenInfo;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete ApiClient whose endpoint methods differ only in URL, form fields and header builder,
 * while queueing mode, token and timeout are held as client state.
 */
public class WebApiClient extends ApiClient {

	static final String TAG = "WebApi";

	Context context;
	private RequestQueue requestQueue;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the client, and
	 * every result runnable is posted there, so callbacks run on that thread rather than on the
	 * transfer thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * appToken goes into the headers of every request, because both header builders always put it.
	 */
	private String appToken;
	private String appVersion;
	private String channel;
	
	// when set, requests are enqueued instead of sent directly
	private boolean queued = false;
	/**
	 * A null value means logged out. isLoggedIn and buildAuthParams test this field, and setToken
	 * is the only method here that changes it after construction.
	 */
	private TokenInfo tokenInfo;

	WebApiClient(Context context, String appToken) {
		// Only the application context is kept, and loadToken, postFeedback and RequestCallback
		// read resources and preferences through it.
		this.context = context.getApplicationContext();
		requestQueue = new RequestQueue(context);
		this.appToken = appToken;
		// Must run after context is assigned, because loadToken casts the application context to
		// BaseApplication to reach its preferences.
		loadToken();
		appVersion = String.valueOf(ActivityNavigator.getVersionCode(context));
		// The channel comes from manifest meta-data; when it is empty, both header builders leave
		// CHANNEL_KEY out.
		channel = ActivityNavigator.getMetaData(this.context, "channel");
	}
	
	@Override
	public boolean isLoggedIn() {
		return tokenInfo != null;
	}
	
	private void loadToken() {
		// Reads the JSON under the same key that setToken writes; setToken removes that key when
		// it is given null, so a logout is kept across restarts.
		tokenInfo = JsonUtils.fromJson(TokenInfo.class,
				((BaseApplication) context.getApplicationContext()).getPrefs()
						.getString("KEY_TOKEN_INFO", ""));
	}
	
	/**
	 * Header map for calls that need no login. A fresh map is built on every call, so the
	 * Accept-Encoding entry that requestPost adds lands only in that one request's headers.
	 */
	private Map<String, String> buildCommonParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ApiConstants.APP_TOKEN_KEY, appToken);
		params.put(ApiConstants.VERSION_KEY, appVersion);
		if (!TextUtils.isEmpty(channel)) {
			params.put(ApiConstants.CHANNEL_KEY, channel);
		}
		return params;
	}

	/**
	 * Holds the same keys as buildCommonParams plus SERVER_TOKEN_KEY, which is set only while
	 * tokenInfo is non-null. When the client is logged out, the headers are the same as the common
	 * ones.
	 */
	private Map<String, String> buildAuthParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ApiConstants.APP_TOKEN_KEY, appToken);
		if (isLoggedIn()) {
			params.put(ApiConstants.SERVER_TOKEN_KEY, tokenInfo.getAccess_token());
		}
		params.put(ApiConstants.VERSION_KEY, appVersion);
		if (!TextUtils.isEmpty(channel)) {
			params.put(ApiConstants.CHANNEL_KEY, channel);
		}
		return params;
	}
	
	/**
	 * getParams are sent as headers and postParams as the form, for every verb here.
	 */
	protected <T> void requestGet(String url, Map<String, String> getParams, ResponseHandler<T> callback) {
		
		requestGetWithParams(url, getParams, null, callback);
		
	}
	
	/**
	 * getParams must be non-null and mutable, because a gzip Accept-Encoding entry is written into
	 * it before it becomes the header map. postParams may be null, as requestGet passes it.
	 */
	protected <T> void requestGetWithParams(String url, Map<String, String> getParams, Map<String, String> postParams, ResponseHandler<T> callback) {
		
		HttpRequest req = new HttpRequest(url);
		req.setMethod("GET");
		getParams.put("Accept-Encoding", "gzip");
		req.setForm(postParams);
		req.setHeaders(getParams);
		// Each request gets its own sink holding req, so the response path can check this
		// request's URL.
		req.setSink(new RequestCallback<T>(req, callback));
		// The queued flag decides between enqueue and immediate send. It starts false and enableQueue
		// is the only code here that sets it, after which every request goes through the queue.
		if (queued) {
			requestQueue.enqueue(req);
		} else {
			requestQueue.send(req);
		}
		
	}
	
	/**
	 * Unlike the GET and POST helpers, no Accept-Encoding header is added here.
	 */
	protected <T> void requestPut(String url, Map<String, String> getParams, Map<String, String> postParams,
			ResponseHandler<T> callback) {
		
		HttpRequest req = new HttpRequest(url);
		req.setMethod("PUT");
		req.setHeaders(getParams);
		req.setForm(postParams);
		req.setSink(new RequestCallback<T>(req, callback));
		if (queued) {
			requestQueue.enqueue(req);
		} else {
			requestQueue.send(req);
		}
		
	}
	
	private <T> void requestPost(String url, Map<String, String> getParams, Map<String, String> postParams,
			ResponseHandler<T> callback) {
		
		HttpRequest req = new HttpRequest(url);
		req.setForm(postParams);
		// Writes into the header map that the endpoint method built for this call only; every
		// caller here passes a fresh map from a header builder.
		getParams.put("Accept-Encoding", "gzip");
		req.setMethod("POST");
		req.setHeaders(getParams);
		req.setSink(new RequestCallback<T>(req, callback));
		if (queued) {
			requestQueue.enqueue(req);
		} else {
			requestQueue.send(req);
		}
		
	}
	
	@Override
	public <T> void register(String mobile, String password, String captcha, String inviteCode,
			int memberType, ResponseHandler<T> callback) {

		// Sent with common headers because no server token exists yet. memberType goes as decimal
		// text, so 2 becomes "2", and inviteCode is left out when empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("memberType", String.valueOf(memberType));
		if (!TextUtils.isEmpty(inviteCode))
			params.put("inviteCode", inviteCode);
		params.put("captcha", captcha);
		requestPost(ApiConstants.ApiUrls.REGISTER_URL, buildCommonParams(), params, callback);
		
	}
	
	/**
	 * Switches later requests to enqueue mode.
	 */
	@Override
	public void enableQueue() {
		queued = true;
	}

	@Override
	public TokenInfo getToken() {
		return tokenInfo;
	}
	
	@Override
	public <T> void requestCaptcha(String mobile, int type, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// The type int is sent as its decimal string, for example 1 becomes "1".
		params.put("type", String.valueOf(type));
		requestPost(ApiConstants.ApiUrls.SMS_CAPTCHA_URL, buildCommonParams(), params, callback);

	}
	
	/**
	 * Multipart upload. Values in files are sent through setParams while the text fields go in
	 * the form like other requests. No Accept-Encoding header is added.
	 */
	private <T> void postMultipart(String url, Map<String, String> getParams, Map<String, String> postParams,
			Map<String, Object> files, ResponseHandler<T> callback, MultipartRequest.ProgressListener listener) {
		HttpRequest req = new HttpRequest(url);
		// Callers here put File objects in this map, keyed by part name. A null progress listener
		// is passed by uploadBill.
		req.setParams(files);
		req.setProgressListener(listener);
		req.setHeaders(getParams);
		req.setForm(postParams);
		req.setSink(new RequestCallback<T>(req, callback));
		if (queued) {
			requestQueue.enqueue(req);
		} else {
			requestQueue.send(req);
		}
	}

	@Override
	public <T> void uploadFiles(Map<String, Object> files, ResponseHandler<T> callback,
			MultipartRequest.ProgressListener listener) {
	}

	@Override
	public <T> void loginByPhone(String loginName, String password, ResponseHandler<T> callback) {
		// The response is not stored here. Only setToken changes tokenInfo, so later calls carry
		// the server token only after setToken has been called.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("password", password);
		requestPost(ApiConstants.ApiUrls.LOGIN_URL, buildCommonParams(), params, callback);
	}

	@Override
	public <T> void checkVersion(String code, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		requestPost(ApiConstants.ApiUrls.VERSION_URL, buildCommonParams(), params, callback);
	}

	/**
	 * Each non-empty picture path is moved into the file map and cleared on a copy of the passed
	 * object, so the JSON form fields carry no local path and the caller keeps its paths for a retry.
	 */
	@Override
	public <T> void submitSupplier(SupplierInfo supllierInfo, MultipartRequest.ProgressListener listener,
			ResponseHandler<T> callback) {

		supllierInfo = supllierInfo.clone();
		Map<String, Object> files = new HashMap<String, Object>();
		// Five picture fields are checked in turn, and each non-empty path becomes a part named
		// after the field with a "File" suffix, for example idcardFrontPic becomes
		// idcardFrontPicFile.
		if (!TextUtils.isEmpty(supllierInfo.getIdcardFrontPic())) {
			files.put("idcardFrontPicFile", new File(supllierInfo.getIdcardFrontPic()));
			supllierInfo.setIdcardFrontPic(null);
		}
		if (!TextUtils.isEmpty(supllierInfo.getIdcardBackPic())) {
			files.put("idcardBackPicFile", new File(supllierInfo.getIdcardBackPic()));
			supllierInfo.setIdcardBackPic(null);
		}
		if (!TextUtils.isEmpty(supllierInfo.getLicensePic())) {
			files.put("licensePicFile", new File(supllierInfo.getLicensePic()));
			supllierInfo.setLicensePic(null);
		}
		if(!TextUtils.isEmpty(supllierInfo.getHeadPic())){
			files.put("headPicFile", new File(supllierInfo.getHeadPic()));
			supllierInfo.setHeadPic(null);
		}
		if(!TextUtils.isEmpty(supllierInfo.getShopPic())){
			files.put("shopPicFile", new File(supllierInfo.getShopPic()));
			supllierInfo.setShopPic(null);
		}
		// Serialising after the paths are nulled keeps them out of the flattened form fields.
		String json = JsonUtils.toJson(supllierInfo);
		Map<String, String> postParams = toParamMap(json);
		postMultipart(ApiConstants.ApiUrls.CARGO_OWNER_UPDATE_URL, buildAuthParams(), postParams,
				files, callback, listener);

	}

	/**
	 * Any parse failure is printed and yields an empty map, so the request is still sent, with no
	 * form fields. The result is a HashMap, which lets updateCarOwner add entries afterwards.
	 */
	private static Map<String, String> toParamMap(String json) {
		Map<String, String> postParams = null;
		try {
			postParams = jsonToMap(new JSONObject(json));

		} catch (Exception e) {
			e.printStackTrace();
			postParams = new HashMap<String, String>();
		}
		return postParams;
	}

	/**
	 * Flattens only the top level. Each value becomes optString text, so 3.5 becomes "3.5", and a
	 * nested object or array becomes its JSON text in one field.
	 */
	private static Map<String, String> jsonToMap(JSONObject jsonObject) {
		Map<String, String> result = new HashMap<String, String>();
		if (jsonObject == null) {
			result = new HashMap<String, String>();
		} else {
			for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				String value = jsonObject.optString(key);
				result.put(key, value);
			}
		}
		return result;
	}

	@Override
	public <T> void requestUserInfo(String id, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		requestPost(ApiConstants.ApiUrls.CARGO_OWNER_INFO_URL, buildAuthParams(), params, callback);
	}

	@Override
	public <T> void submitGoodsOrder(GoodsOrderInfo orderInfo, ResponseHandler<T> callback) {
		// The whole order object is serialised and flattened, so its field names become the form
		// keys.
		String json = JsonUtils.toJson(orderInfo);
		Map<String, String> postParams = toParamMap(json);
		requestPost(ApiConstants.ApiUrls.PUBLISH_USE_CAR_URL, buildAuthParams(), postParams, callback);

	}

	@Override
	public <T> void addPrice(String orderId, String price, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("price", price);
		requestPost(ApiConstants.ApiUrls.PUBLISH_USE_CAR_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void fetchOrderList(String memberId, String orderStatus, int pageNum, int pageSize, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("orderStatus", orderStatus);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.ORDER_LIST_URL, buildAuthParams(), params, callback);

	}

	// ///////////////////////////////////货主司机操作方法////////////////////////////////////////////
	@Override
	public <T> void getGoodsOrderList(String memberId, String sendFlag, int pageNum, int pageSize, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.ORDER_USE_CAR_LIST_URL, buildAuthParams(), params, callback);

	}

	/**
	 * 获取司机列表（根据orderId和订单状态）
	 */
	@Override
	public <T> void getOrderCarOwners(String orderId, String keywords, String orderStatus, int pageNum, int pageSize,
			ResponseHandler<T> callback) {
		// keywords and orderStatus are sent only when non-empty, while orderId and paging are
		// always sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		if (!TextUtils.isEmpty(keywords))
			params.put("keywords", keywords);
		if (!TextUtils.isEmpty(orderStatus))
			params.put("orderStatus", orderStatus);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.ORDER_DRIVERS_URL, buildAuthParams(), params, callback);
		
	}

	/**
	 * 新增和修改司机信息
	 */
	@Override
	public <T> void submitCarOwner(CarOwnerInfo carOnwerInfo, MultipartRequest.ProgressListener listener,
			ResponseHandler<T> callback) {

		// This method works on the passed object itself, not a copy, so after the call the
		// caller's headPic, driverLicensePic and drivingLicensePic are null wherever a file was
		// taken.
		Map<String, Object> files = new HashMap<String, Object>();
		// The path is held in a local before the field is nulled, so the File still gets the
		// original path.
		String headpic = carOnwerInfo.getHeadPic();
		if(!TextUtils.isEmpty(headpic)){
			carOnwerInfo.setHeadPic(null);
			files.put("headPicFile", new File(headpic));
		}
		
		String driverLicensePic = carOnwerInfo.getDriverLicensePic();
		if (!TextUtils.isEmpty(driverLicensePic)) {
			files.put("driverLicensePicFile", new File(driverLicensePic));
			carOnwerInfo.setDriverLicensePic(null);
		}

		String drivingLicensePic = carOnwerInfo.getDrivingLicensePic();
		if (!TextUtils.isEmpty(drivingLicensePic)) {
			files.put("drivingLicensePicFile", new File(drivingLicensePic));
			carOnwerInfo.setDrivingLicensePic(null);
		}
		String json = JsonUtils.toJson(carOnwerInfo);

		Map<String, String> postParams = toParamMap(json);
		postMultipart(ApiConstants.ApiUrls.DRIVER_UPDATE_URL, buildAuthParams(), postParams,
				files, callback, listener);
		
	}

	/**
	 * 修改车辆信息接口
	 */
	@Override
	public <T> void updateCarOwner(CarOwnerInfo carOnwerInfo, MultipartRequest.ProgressListener listener,
			ResponseHandler<T> callback) {

		Map<String, Object> files = new HashMap<String, Object>();
		String drivingLicensePic = carOnwerInfo.getDrivingLicensePic();
		if (!TextUtils.isEmpty(drivingLicensePic)) {
			files.put("drivingLicensePicFile", new File(drivingLicensePic));
			carOnwerInfo.setDrivingLicensePic(null);
		}
		// userId is cleared before serialising so it is not sent as a form field, and memberId is
		// taken from the stored token instead.
		carOnwerInfo.setUserId(null);
		String json = JsonUtils.toJson(carOnwerInfo);
		Map<String, String> postParams = toParamMap(json);
		// This is put after flattening, so it replaces any memberId already in the JSON. When
		// there is no token or no user info, no memberId is added.
		if (tokenInfo != null && tokenInfo.getUserInfo() != null) {
			postParams.put("memberId", tokenInfo.getUserInfo().getUserId());
		}

		postMultipart(ApiConstants.ApiUrls.DRIVER_CAR_UPDATE_URL, buildAuthParams(), postParams, files, callback, listener);

	}

	/**
	 * 获取司机信息
	 */
	@Override
	public <T> void getDriverInfo(String id, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		requestPost(ApiConstants.ApiUrls.DRIVER_INFO_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void updateWorkStatus(String memberId, int workStatus, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("workStatus", String.valueOf(workStatus));
		requestPost(ApiConstants.ApiUrls.WORK_STATUS_UPDATE_URL, buildAuthParams(), params, callback);
		
	}

	/**
	 * 修改位置状态
	 */
	@Override
	public <T> void reportLocations(String drivingId, List<LatLngInfo> locations, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", drivingId);
		// The whole list goes as one JSON string in the "locations" field, while drivingId is sent
		// under the memberId key.
		String latLongJson = JsonUtils.toJson(locations);
		params.put("locations", latLongJson);
		requestPost(ApiConstants.ApiUrls.LOCATION_REPORT_URL, buildAuthParams(), params, callback);
	}

	/**
	 * 抢单
	 */
	@Override
	public <T> void scrambleOrder(String driverId, String orderId, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", driverId);
		params.put("orderId", orderId);
		requestPost(ApiConstants.ApiUrls.ORDER_SCRAMBLE_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void getDictItems(String categoryId, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("categoryCode", categoryId);
		// categoryId is sent as categoryCode, and allNodes is always "true".
		params.put("allNodes", "true");
		requestPost(ApiConstants.ApiUrls.DICT_ITEMS_URL, buildAuthParams(), params, callback);
		
	}

	// /////////////////////////////////地址相关操作////////////////////////////////////////////

	@Override
	public <T> void searchRoute(String memberId, boolean friendsMode, AddressInfo fromAddress,
			AddressInfo toAddress, int pageNum, int pageSize, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);

		if (fromAddress != null) {
			RegionInfo provinceInfo = fromAddress.getProvince();
			RegionInfo cityInfo = fromAddress.getCity();
			RegionInfo conutyInfo = fromAddress.getCounty();
			// Each level is sent only if the level above was sent. A province or city code of "00"
			// stops the chain. For example, province "11" with city "00" sends only fromProvince.
			// The county code is not compared with "00".
			if (provinceInfo != null && !"00".equals(provinceInfo.getCode())) {
				params.put("fromProvince", provinceInfo.getCode());
				if (cityInfo != null && !"00".equals(cityInfo.getCode())) {
					params.put("fromCity", cityInfo.getCode());
					if (conutyInfo != null) {
						params.put("fromCountry", conutyInfo.getCode());
					}
				}
			}

		}

		if (toAddress != null) {
			RegionInfo provinceInfo = toAddress.getProvince();
			RegionInfo cityInfo = toAddress.getCity();
			RegionInfo conutyInfo = toAddress.getCounty();
			if (provinceInfo != null && !"00".equals(provinceInfo.getCode())) {
				params.put("toProvince", provinceInfo.getCode());
				if (cityInfo != null && !"00".equals(cityInfo.getCode())) {
					params.put("toCity", cityInfo.getCode());
					if (conutyInfo != null) {
						params.put("toCountry", conutyInfo.getCode());
					}
				}
			}

		}

		params.put("myBoss", friendsMode ? "1" : "0");// 0否，1是
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.DRIVER_USE_CAR_LIST_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void getCommonAddresses(String memberId, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);

		requestPost(ApiConstants.ApiUrls.ADDRESS_GET_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void addCommonAddress(AddressInfo addressInfo,
			String memberId, int orderNum, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("orderNum", String.valueOf(orderNum));
		// Unlike searchRoute, each region level is sent on its own whenever it is non-null, with
		// no "00" check, and the address text only when non-empty.
		RegionInfo provinceInfo = addressInfo.getProvince();
		if (provinceInfo != null) {
			params.put("province", provinceInfo.getCode());
		}
		RegionInfo cityInfo = addressInfo.getCity();
		if (cityInfo != null) {
			params.put("city", cityInfo.getCode());
		}
		RegionInfo countyInfo = addressInfo.getCounty();
		if (countyInfo != null) {
			params.put("country", countyInfo.getCode());
		}
		if (!TextUtils.isEmpty(addressInfo.getAddress())) {
			params.put("address", addressInfo.getAddress());
		}
		requestPost(ApiConstants.ApiUrls.ADDRESS_ADD_URL, buildAuthParams(), params, callback);
		
	}

	// 修改地址
	@Override
	public <T> void modifyCommonAddress(AddressInfo addressInfo, String memberId,String addressId, int addressType,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		params.put("memberId", memberId);
		// addressType is sent under the orderNum key, the same key that addCommonAddress fills
		// from its orderNum argument.
		params.put("orderNum", String.valueOf(addressType));
		RegionInfo provinceInfo = addressInfo.getProvince();
		if (provinceInfo != null) {
			params.put("province", provinceInfo.getCode());
		}
		RegionInfo cityInfo = addressInfo.getCity();
		if (cityInfo != null) {
			params.put("city", cityInfo.getCode());
		}
		RegionInfo countyInfo = addressInfo.getCounty();
		if (countyInfo != null) {
			params.put("country", countyInfo.getCode());
		}
		if (!TextUtils.isEmpty(addressInfo.getAddress())) {
			params.put("address", addressInfo.getAddress());
		}

		requestPost(ApiConstants.ApiUrls.ADDRESS_UPDATE_URL, buildAuthParams(), params, callback);
		
	}

	// 删除地址
	@Override
	public <T> void deleteCommonAddress(String memberId, String addressId, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", addressId);
		params.put("memberId", memberId);
		requestPost(ApiConstants.ApiUrls.ADDRESS_DELETE_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void getOrderInfo(String orderId, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		requestPost(ApiConstants.ApiUrls.ORDER_INFO_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void postFeedback(String memberId, String content, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("content", content);
		// Device details built by EventTracker go in the rf1 field next to the feedback text.
		params.put("rf1", EventTracker.buildDeviceInfoJson(context));
		requestPost(ApiConstants.ApiUrls.SAVE_SUGGEST_URL, buildAuthParams(), params, callback);
	}

	// ////////////////////////////////评价信息///////////////////////////////////////////////////

	/**
	 * 加价重新发布订单
	 */
	@Override
	public <T> void postOrderAgain(String orderId, float price, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		// The float is turned to text with String.valueOf, so 12.5f becomes "12.5" and 100f
		// becomes "100.0".
		params.put("price", String.valueOf(price));
		requestPost(ApiConstants.ApiUrls.REPUBLISH_USE_CAR_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void submitEvaluation(String memberId, String estimatedMemberId, String orderId, int estimateType,
			int mark, String estimateContent, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("memberId", memberId);
		params.put("estimatedMemberId", estimatedMemberId);
		params.put("type", String.valueOf(estimateType));
		// The mark argument is sent as estimateScore and estimateType as type.
		params.put("estimateScore", String.valueOf(mark));
		params.put("content", estimateContent);
		requestPost(ApiConstants.ApiUrls.ESTIMATE_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void resetPassword(String mobile, String password, String captcha, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("captcha", captcha);
		requestPost(ApiConstants.ApiUrls.PASSWORD_UPDATE_URL, buildCommonParams(), params, callback);
		
	}

	@Override
	public void setToken(TokenInfo token) {
		// The in-memory token is set first, so isLoggedIn and buildAuthParams change at once, even
		// before the preference write.
		this.tokenInfo = token;

		// save locally
		SharedPreferences.Editor prefs = ((BaseApplication) context.getApplicationContext())
				.getPrefs().edit();

		if (token == null) {
			// 清空本地临时存储的数据
			prefs.remove("KEY_TOKEN_INFO");
		} else {
			prefs.putString("KEY_TOKEN_INFO", JsonUtils.toJson(token));
		}
		// commit writes synchronously on the calling thread, so the stored token matches the field
		// before this method returns.
		prefs.commit();
		
	}

	@Override
	public <T> void getQuestions(String type, int pageNum, int pageSize, ResponseHandler<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        requestPost(ApiConstants.ApiUrls.COMMON_QUESTION_URL, buildAuthParams(), params, callback);
		
	}

	/**
	 * 公用方法,查询账户类型
	 */
	@Override
	public <T> void getSendInfo(String mobile, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", mobile);
		// The request is built inline with auth headers plus gzip and is always enqueued, whatever
		// the queued flag says. Its URL is also one of those exempt from the frozen-account check.
		HttpRequest req = new HttpRequest(ApiConstants.ApiUrls.SEND_INFO_URL);
		req.setForm(params);
		req.setMethod("POST");
		Map<String, String> headers = buildAuthParams();
		headers.put("Accept-Encoding", "gzip");
		req.setHeaders(headers);
		req.setSink(new RequestCallback<T>(req, callback));
		requestQueue.enqueue(req);
	}

	/**
	 * Replaces the queue with a new one with the given timeout. Requests already handed to the old
	 * queue are no longer referenced from here.
	 */
	@Override
	public void setTimeout(int timeout) {
		
		// The queued flag, the token and the handler are kept, and only later requests use the new
		// timeout.
		requestQueue = new RequestQueue(context, timeout);
	}
	
	
	@Override
	public <T> void getOrderDetail(String orderId,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		
		requestPost(ApiConstants.ApiUrls.ORDER_ORDER_INFO_URL, buildAuthParams(), params, callback);
		
	}
	
	/**
	 * Adapts the transfer sink to a ResponseHandler. sendBytes always reports a failure and
	 * sendChunk parses a success. Either way the result is posted to the client's handler rather
	 * than delivered on the calling thread.
	 */
	class RequestCallback<T> implements
			TransferSink {

		ResponseHandler<T> callback;
		private HttpRequest request;
		final WebApiClient client = WebApiClient.this;

		public RequestCallback(HttpRequest mltRequest,
				ResponseHandler<T> callback) {
			this.callback = callback;
			this.request = mltRequest;
		}

		@Override
		public void sendBytes(int requestId, int statusCode, byte[] body,
				MultipartRequest me) {
			String content = "";
			try {
				content = body == null ? "" : new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// With a null callback, nothing is logged or posted for the failure.
			if (callback != null) {
				Logger.log(TAG, "response error: " + content);
				// A status of 500 maps to the service_error string, and any other status, for
				// example 404, maps to network_error.
				String message = context
						.getString(statusCode == 500 ? R.string.service_error
								: R.string.network_error);
				handler.post(new FailNotifier(this, statusCode, message));
				
			}
		}

		@Override
		public void sendChunk(int requestId, byte[] body,
				MultipartRequest me) {
			String content = "";
			try {
				content = body == null ? "" : new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Logger.log(TAG, "response : " + content);
			if (callback != null) {
				Object response;
				try {
					try{
						String result = "";
						// A body that is not JSON throws JSONException here, which is printed, and
						// parsing then falls through to asObject.
						result = new JSONObject(content).optString("errorCode");
						// a frozen account is reported, except for these background requests
						if("xh-00001".equals(result) && !request.getUrl().contains(ApiConstants.ApiUrls.LOCATION_REPORT_URL)
								&& !request.getUrl().contains(ApiConstants.ApiUrls.ORDER_INFO_URL)
								&& !request.getUrl().contains(ApiConstants.ApiUrls.SEND_INFO_URL)){
							((BaseApplication) context.getApplicationContext()).notifyEvent(BaseApplication.AppEvent.userfrozen);
							// Returning here means neither success nor failure is posted to the
							// callback. The application event is the only notice.
							return;
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					
					// The ResponseHandler turns the raw text into its result. Any exception from
					// it posts UnknownErrorRunnable instead of a success.
					response = callback.asObject(content);
				} catch (Exception e) {
					e.printStackTrace();
					// internal err
					handler.post(new UnknownErrorRunnable(this));
					return;
				}
				// Reached only when parsing succeeded, so the success runnable always carries the
				// parsed object.
				handler.post(new SuccessRunnable(this, response));
			}
		}

		@Override
		public void sendStream(int requestId, InputStream in,
				long contentLength, MultipartRequest me) {
			
		}
	}

	@Override
	public <T> void getDriverList(String cargoOwnerId, String driverMobile,
			String memberName, String carNo, int pageNum, int pageSize,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(driverMobile)){
			// each filter is sent only when non-empty, while cargoOwnerId, pageNum and pageSize are
			// always sent.
			params.put("drvierMobile", driverMobile);
		}
		if(!TextUtils.isEmpty(memberName)){
			params.put("memberName", memberName);
		}
		if(!TextUtils.isEmpty(carNo)){
			params.put("carNo", carNo);
		}
		// cargoOwnerId and the paging values are put even when empty.
		params.put("cargoOwnerId", cargoOwnerId);
		
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.MY_DRIVERS_URL, buildAuthParams(), params, callback);
	}

	@Override
	public <T> void addDriver(String mybossMemberId, String driverMemberId,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cargoOwnerId", mybossMemberId);
		params.put("driverId", driverMemberId);
		requestPost(ApiConstants.ApiUrls.SAVE_MY_DRIVER_URL, buildAuthParams(), params, callback);
		
	}

	/**
	 * 解除绑定关系
	 */
	@Override
	public <T> void deleteDriver(String cargoOwnerId, String driverId,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cargoOwnerId", cargoOwnerId);
		params.put("driverId", driverId);
		requestPost(ApiConstants.ApiUrls.DEL_MY_DRIVER_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void searchUserByPhone(String mobile, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		requestPost(ApiConstants.ApiUrls.SEARCH_DRIVER_INFO_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void getUserLocation(String memberId, ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		requestPost(ApiConstants.ApiUrls.FIND_CAR_POSITION_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void confirmBill(String orderId, int billType, int billAction, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("billType", String.valueOf(billType));
		params.put("action", String.valueOf(billAction));
		requestPost(ApiConstants.ApiUrls.BILL_SURE_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void uploadBill(String orderId, int billType, String billFile, ResponseHandler<T> callback) {
		// 回单提交
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("billType", String.valueOf(billType));
		Map<String, Object> files = new HashMap<String, Object>();
		// With an empty billFile the files map stays empty, and the multipart request still goes
		// out with only orderId and billType. No progress listener is used.
		if (!TextUtils.isEmpty(billFile)) {
			files.put("bill", new File(billFile));

		}

		postMultipart(ApiConstants.ApiUrls.BILL_UPLOAD_URL, buildAuthParams(), params, files, callback, null);
		
	}

	@Override
	public <T> void queryEvaluateList(String memberId, int pageNum, int pageSize, ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		requestPost(ApiConstants.ApiUrls.ESTIMATE_LIST_URL, buildAuthParams(), params, callback);
		
	}
	
	@Override
	public <T> void reportEvents(String memberId, String auditEvent,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		params.put("events", auditEvent);
		requestPost(ApiConstants.ApiUrls.EVENT_REPORT_URL, buildAuthParams(), params, callback);
		
	}
	
	@Override
	public <T> void requestFocusImages(String memberId, String code,
			ResponseHandler<T> callback) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		requestPost(ApiConstants.ApiUrls.ADVENT_URL, buildAuthParams(), params, callback);
		
	}

	@Override
	public <T> void getMyBosses(String memberId, String keywords, int pageNum, int pageSize,
			ResponseHandler<T> callback) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        // keywords is put as given, even when empty or null, unlike the optional filters in
        // getOrderCarOwners.
        params.put("keywords", keywords);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        requestPost(ApiConstants.ApiUrls.MY_BOSSES_URL, buildAuthParams(), params, callback);
	}
	
	@Override
	public <T> void getMyBoss(String memberId, String masterId, String tag,
			ResponseHandler<T> callback) {
		Map<String,String> params = new HashMap<>();
		params.put("memberId", memberId);
		params.put("cargoOwnerId", masterId);
		// tag is appended as one extra path segment without encoding, so tag "abc" gives
		// MY_BOSS_URL + "/abc". masterId is sent as cargoOwnerId.
		requestPost(ApiConstants.ApiUrls.MY_BOSS_URL+"/"+tag, buildAuthParams(), params, callback);
	}

}
