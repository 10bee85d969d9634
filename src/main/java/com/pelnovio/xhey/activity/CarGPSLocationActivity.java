/*
 * Shows car owners as markers on a Baidu map, together with the device's own position, and slides
 * an owner info panel into view when a car marker is tapped. onInitData reads an order id or a
 * single owner from the intent and starts a location request. It then loads owners either as the
 * order's owner list or, for one owner without coordinates, through a user-location lookup, and
 * initOverlay draws each result. onCreateUI reads mLocationHelper, which only onInitData assigns,
 * so onInitData must run before it; it binds views, draws whatever mCarList already holds and
 * centers the map. The panel's open state lives in isClosing and isShowing, and an animator moves
 * the panel through setScrollY.
 */
package com.pelnovio.xhey.activity;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.StarMarkView;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarInfo;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.LatLngInfo;
import com.pelnovio.xhey.location.LocationHelper;
import com.pelnovio.xhey.net.ResponseHandler.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarGPSLocationActivity extends BaseActivity {

	public static final String EXTRA_ID = "extra_data_id";
	private MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Scroll distance of the top info panel when hidden; closing animates the scroll from 0 to
	 * this value and showing animates it back to 0.
	 */
	private int mOffsetY;
	

	CarOwnerInfo mCarOwnerInfo;
	/**
	 * Owners currently drawn as markers: either the single owner from the intent or the list
	 * fetched for the order.
	 */
	List<CarOwnerInfo> mCarList;
	private Marker mMarkerA;
	/**
	 * Center chosen in onCreateUI: the last device location, replaced by the intent owner's
	 * coordinates when they parse.
	 */
	private LatLng mInitPostion;
	BitmapDescriptor mBitmapDesMe;
	private BitmapDescriptor mBitmapDesCar;
	private StarMarkView mStarMarkView;
	private TextView mTxtViewNick;
	private TextView mTxtViewCarLicenceNum;
	private ImageView mImgViewAvatar;
	private TextView mTxtViewCarType;
	private TextView mTxtViewOrderDealCount;
	private LocationHelper mLocationHelper;
	private String mOrderId;
	private View mViewGrpTopInfo;

	/**
	 * 初始化界面View控件
	 */
	@Override
	public void onCreateUI() {
		this.setContentView(R.layout.car_gps_map);
		setTitle(R.string.car_gps_location);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mStarMarkView = (StarMarkView) findViewById(R.id.starMarkView1);
		mTxtViewNick = (TextView) findViewById(R.id.txtViewNick);
		mTxtViewCarLicenceNum = (TextView) findViewById(R.id.txtViewCarLicenceNum);
		mImgViewAvatar = (ImageView) findViewById(R.id.imgViewAvatar);
		mTxtViewCarType = (TextView) findViewById(R.id.txtViewCarType);
		mTxtViewOrderDealCount = (TextView) findViewById(R.id.txtViewDealCount);
		
		mBaiduMap = mMapView.getMap();
		// A touch-down anywhere on the map hides the owner panel; the close method ignores the
		// call while the panel is already closed.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					closeCarOwnerInfoView();
					break;
					
				default:
					break;
				}
			}
		});
		// 地图初始化设置
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory.zoomTo(8);
		mBaiduMap.setMapStatus(mapUpdate);
		// Draws markers only if mCarList was filled in onInitData, that is for an owner passed in
		// the intent; a list fetched by order id is drawn later from its callback.
		initOverlay(mCarList);
		
		mViewGrpTopInfo = findViewById(R.id.viewGrpTopInfo);
		// Math.abs keeps the offset non-negative whatever the sign of the panel's starting scroll.
		mOffsetY = Math.abs(mViewGrpTopInfo.getScrollY());
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle arg = marker.getExtraInfo();
				if (arg != null) {
					CarOwnerInfo carOwnerInfo = (CarOwnerInfo) arg.getSerializable(EXTRA);
					setCarOwnerInfo(carOwnerInfo);
					showCarOwnerInfoView();
				}
				// Returning true marks every marker click as handled, including the own-position
				// marker, which carries no extra info and so opens nothing.
				return true;
			}
		});

		BDLocation location = mLocationHelper.getLastLocation();
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();

			mInitPostion = new LatLng(lat, lng);
		}

		// An intent owner overrides the device location; if its coordinates are empty or not
		// numbers, parseDouble throws and the device location stays as the center.
		if (mCarOwnerInfo != null) {
			double lat;
			try {
				lat = Double.parseDouble(mCarOwnerInfo.getLatitude());
				double lng = Double.parseDouble(mCarOwnerInfo.getLongitude());
				mInitPostion = new LatLng(lat, lng);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (mInitPostion != null) {
			MapStatus mapStatus = new MapStatus.Builder().target(mInitPostion).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Both flags start in the closed state, so map touches do nothing until a marker has opened
	 * the panel once.
	 */
	private boolean isClosing = true;
	private boolean isShowing = false;
	
	/**
	 * ObjectAnimator calls this through the "ScrollY" property name; the panel is fully shown at 0
	 * and hidden at mOffsetY.
	 */
	public void setScrollY(int y) {
		if (mViewGrpTopInfo != null) {
			mViewGrpTopInfo.scrollTo(0, y);
			mViewGrpTopInfo.invalidate();
		}
	}
	
	@Override
	public void onNextPressed(View v) {
		super.onNextPressed(v);
	}
	
	/**
	 * Runs only while the panel is open, so repeated touches don't restart the accelerating 300 ms
	 * slide from 0 to mOffsetY.
	 */
	final void closeCarOwnerInfoView() {
		if (!isClosing) {
			isClosing = true;
			ObjectAnimator anim = ObjectAnimator.ofInt(this, "ScrollY", 0, mOffsetY);
			anim.setEvaluator(new IntEvaluator());
			anim.setInterpolator(new AccelerateInterpolator(1));
			anim.setDuration(300);
			anim.start();
			
			isShowing = false;
		}
	}
	
	
	/**
	 * Always animates, so tapping another marker while the panel is open replays the slide from
	 * mOffsetY to 0 with the new data; clearing isClosing lets the next map touch close it.
	 */
	final void showCarOwnerInfoView() {
		if (!isShowing) {
			isShowing = true;
		}	
		
		ObjectAnimator anim = ObjectAnimator.ofInt(this, "ScrollY", mOffsetY, 0);
		anim.setEvaluator(new IntEvaluator());
		anim.setInterpolator(new DecelerateInterpolator(1));
		anim.setDuration(300);
		anim.start();
		
		isClosing = false;
		
	}
	
	final void setCarOwnerInfo(final CarOwnerInfo info) {
		// set car licence and type
		if (TextUtils.isEmpty(info.getPlateNumber())) {
			if (info.getCarInfoList() != null && !info.getCarInfoList().isEmpty()) {
				CarInfo carInfo = info.getCarInfoList().get(0);
				mTxtViewCarLicenceNum.setText(carInfo.getPlateNumber());
				mTxtViewCarType.setText(carInfo.getCarType());
			} else {
				mTxtViewCarLicenceNum.setText("");
				mTxtViewCarType.setText("");
			}
		} else {
			mTxtViewCarLicenceNum.setText(info.getPlateNumber());
			mTxtViewCarType.setText(info.getCarType());
		}
		
		mTxtViewNick.setText(info.getMemberName());
		mTxtViewOrderDealCount.setText(info.getOrderCount());
		findViewById(R.id.imgViewCall).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startDialActivity(info.getMobile());
					}
				});
		mFinalBitmap.display(mImgViewAvatar, wrapImageUrl(info.getHeadPic()), mApp.avatarBitmap, mApp.avatarBitmap);
		// The rate is parsed as a float, truncated, then divided by 20 in integer math: "87.5"
		// gives 87 and then 4 stars; a missing or unparseable rate leaves 0 stars.
		int score = 0;
		try {
			score = (int)Float.parseFloat(info.getGoodRate());
		} catch (Exception e) {}
		mStarMarkView.setStarScore(score/20);
	}
	
	/**
	 * 初始化控件数据并缓存必要的数据
	 */
	@Override
	public void onInitData() {
		
		mBitmapDesCar = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car);
		mBitmapDesMe = BitmapDescriptorFactory.fromResource(R.drawable.ic_me_postion);
		
		mOrderId = getIntent().getStringExtra(EXTRA_ID);
		mCarOwnerInfo = (CarOwnerInfo) getIntent().getSerializableExtra(EXTRA);
		mLocationHelper = LocationHelper.getInstance(getBaseContext());
		// 请求当前位置
		mLocationHelper.requestLocation(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The location may arrive after the activity has begun finishing; returning here
				// keeps the callback off the map.
				if (isFinishing()) {
					return;
				}
				
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				
				LatLng current = new LatLng(lat, lng);
				// z-index 8 keeps the own-position marker below the car markers, which use 9.
				OverlayOptions option1 = new MarkerOptions()
				.position(current)
				.icon(mBitmapDesMe)
				.zIndex(8);
		
		        //在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option1);
		        
		        // Centers on the device only when no owners are known yet; otherwise the map is
		        // left where initOverlay put it.
		        if (mCarList == null || mCarList.isEmpty()) {
			        MapStatus mapStatus = new MapStatus.Builder()
					.target(current).build();
			        
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
					mBaiduMap.animateMapStatus(u);
		        }
			}
		});
 
		// With no owner in the intent, owners come from the order id; with neither, the map shows
		// only the device position.
		if (mCarOwnerInfo == null) {
			if (!TextUtils.isEmpty(mOrderId)) {
				getCarOwnerList(mOrderId, 1);
			}
		} 
		else {
			mCarList = new ArrayList<CarOwnerInfo>();
			mCarList.add(mCarOwnerInfo);
			
			// An owner without latitude is skipped by initOverlay, because its coordinates don't
			// parse, until this lookup fills them in and redraws.
			if (TextUtils.isEmpty(mCarOwnerInfo.getLatitude())) {
				mWebApi.getUserLocation(mCarOwnerInfo.getUserId(), new ResponseCallback<LatLngInfo>() {

					@Override
					public void onFailed(String code, String message) {
					}

					@Override
					public LatLngInfo asDataObject(String dataObject) {
						// An empty body yields null, which onSuccessResult ignores.
						LatLngInfo info = null;
						if (!TextUtils.isEmpty(dataObject)) {
							info = JsonUtils.fromJson(LatLngInfo.class, dataObject);
						}
						
						return info;
					}

					@Override
					public void onSuccessResult(LatLngInfo data) {
						if (data != null) {
							mCarOwnerInfo.setLatitude(data.getLatitude());
							mCarOwnerInfo.setLongitude(data.getLongitude());
							mCarOwnerInfo.setProvince(data.getProvince());
							mCarOwnerInfo.setCity(data.getCity());
							mCarOwnerInfo.setCounty(data.getCounty());
							initOverlay(mCarList);
						}
					}
				});
			}
		}
		
	}

	public void initOverlay(List<CarOwnerInfo> carList) {
		
		if (carList != null) {
			int i = 0;
	        // Each owner whose coordinates parse gets one car marker; a parse failure skips that
	        // owner, and i counts only placed markers, so the first placed marker, not necessarily
	        // the first owner, centers the map.
	        for (CarOwnerInfo item : carList) {
	        	double lat, lng;
	        	LatLng ll = new LatLng(0, 0);
	        	try {
	                lat = Double.parseDouble(item.getLatitude());
	                lng = Double.parseDouble(item.getLongitude());
	                
	                ll = new LatLng(lat, lng);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		continue;
	        	}
	        	OverlayOptions option = new MarkerOptions()
		        .position(ll)
		        .icon(mBitmapDesCar)
		        .zIndex(9);
	        //在地图上添加Marker，并显示
		        mMarkerA = (Marker) mBaiduMap.addOverlay(option);
		        Bundle extraInfo = new Bundle();
		        extraInfo.putSerializable(EXTRA, item);
		        // The owner rides on the marker under EXTRA, the key the marker click
		        // handler reads back.
		        mMarkerA.setExtraInfo(extraInfo);
		        if (i==0) {
		        	MapStatus mapStatus = new MapStatus.Builder()
			        .target(ll).build();
					MapStatusUpdate un = MapStatusUpdateFactory.newMapStatus(mapStatus);
					
					mBaiduMap.animateMapStatus(un);
		        }
		        i++;
			}
			
			// With an empty list no marker is added and this still sets zoom 12.
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(caculateZoomLevel(carList));
			mBaiduMap.setMapStatus(u);
		}
	}
	
	/**
	 * Compares each owner's city with the first non-empty city: ["A","A"] gives 12 and ["A","B"]
	 * gives 8, while an empty list or a single owner stays at 12. A missing city after the
	 * reference counts as a different city, because equals(null) is false.
	 */
	public int caculateZoomLevel(List<CarOwnerInfo> carList) {
		boolean isCrossParts = false;
		
		int zoomLevel = 12;	// default
		String province = "";
		for (CarOwnerInfo info : carList) {
			if (!TextUtils.isEmpty(province)) {
				if (!province.equals(info.getCity())) {
					isCrossParts = true;
					break;
				}
			} else {
				province = info.getCity();
			}
		}
		
		if (isCrossParts && carList.size() > 1) {
			zoomLevel = 8;
		}
		return zoomLevel;
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		mBitmapDesCar.recycle();
		mBitmapDesMe.recycle();
	}
	
	/**
	 * Requests one page of up to 100 owners for the order; the page that arrives replaces mCarList
	 * before the markers are drawn.
	 */
	void getCarOwnerList(String orderId, int pageIndex) {
		int pageSize = 100;
		mWebApi.getOrderCarOwners(orderId, "", "", pageIndex, pageSize, new ResponseCallback<List<CarOwnerInfo>>() {

			@Override
			public void onFailed(String code, String message) {
				ToastUtils.showToast(getBaseContext(), message);
			}

			@Override
			public List<CarOwnerInfo> asDataObject(String dataObject) {
				List<CarOwnerInfo> serviceTypes = null;
				if (!TextUtils.isEmpty(dataObject)) {
					Type type = new TypeToken<List<CarOwnerInfo>>(){}.getType();
					serviceTypes = JsonUtils.fromJson(type, dataObject);
				}
				else {
					// An empty body becomes an empty list, so success still runs and draws
					// nothing.
					serviceTypes = new ArrayList<CarOwnerInfo>();
				}
				return serviceTypes;	
			}

			@Override
			public void onSuccessResult(List<CarOwnerInfo> data) {
				mCarList = data;
				initOverlay(mCarList);
			}
			
		});
	}

	
}
