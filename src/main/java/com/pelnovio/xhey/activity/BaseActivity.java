/*
 * Serves as the shared base for the app's screens. onCreate wires up the application object,
 * preferences, image loader, local database, API client and date formats, then calls the subclass
 * hooks onInitData and onCreateUI in that order. Between onStart and onStop a screen is marked as
 * top, and only that screen reacts to the application's frozen-account, update-push and zero-bid
 * order events, each handled on the UI thread. Wake locks follow onResume and onPause. Helpers
 * cover dialogs, the soft keyboard, title bar widgets, slide transitions, logoff and an order
 * cache kept per category in the database.
 */
package com.pelnovio.xhey.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovio.update.UpgradeHelper;
import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.util.ActivityNavigator.AppState;
import com.pelnovio.util.BitmapUtil;
import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.DateCache;
import com.pelnovio.util.ImageFileSaver;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.LogoffHelper;
import com.pelnovio.util.Logger;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.AgainPushOrderDialog;
import com.pelnovio.widget.FloatLimitWatcher;
import com.pelnovio.widget.IsAddPriceAlertDialog;
import com.pelnovio.widget.MessageDialog;
import com.pelnovio.widget.ProgressDialog;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.BaseApplication.AppEvent;
import com.pelnovio.xhey.EventTracker;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.TokenInfo;
import com.pelnovio.xhey.net.ApiClient;
import com.pelnovio.xhey.net.ApiConstants;
import com.pelnovio.xhey.net.ResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public abstract class BaseActivity extends Activity {

	/**
	 * Simple name of the concrete subclass. It serves as the log tag and the wake lock tag, and as
	 * the suffix of refresh_date_key, which is declared later so that this field is already set
	 * when that one is built.
	 */
	protected String tag = this.getClass().getSimpleName();

	/**
	 * 刷新数据时传递的参数
	 */
	protected static final String KEY_DATE_REFRESH = "date_key";

	protected static final int REQUEST_CODE = 100;
	/**
	 * Intent extra key; showImageWindow puts the image path or URL under it for the preview
	 * screen.
	 */
	public static final String EXTRA = "extra_data";
	public static final String EXTRA_CLASS = "class_name";

	private PowerManager.WakeLock mWakeLock;
	/**
	 * When false, startActivityForResult and finish skip their slide transitions. startActivity
	 * with finish set clears it only around its own finish call, then sets it back to true.
	 */
	private boolean isEnableAnimator = true;

	/**
	 * True from onStart to onStop. The event listener drops every event while it is false, so only
	 * the visible screen shows the resulting dialog.
	 */
	protected boolean isTopActivity = false;

	protected BaseApplication mApp = null;

	/** 点击事件跟踪处理类 **/
	protected EventTracker mDetectorHelper;

	protected FinalBitmap mFinalBitmap;

	protected ApiClient mWebApi;

	protected LayoutInflater mLayoutInflater;

	/** 相对时间管理类，比如用于ListView的刷新数据的时间 **/
	protected DateCache mRelativeManager;

	/**
	 * mSimpleDateFValue reads and writes the yyyy-MM-dd form used in data, and mSimpleDateFView
	 * formats for display with a pattern taken from string resources; both are created in
	 * onCreate.
	 */
	protected SimpleDateFormat mSimpleDateFView, mSimpleDateFValue;

	protected Handler mHandler = new Handler();

	/**
	 * The key is "date_key_refresh" followed directly by the subclass's simple name, with no
	 * separator, so each screen gets its own key.
	 */
	protected String refresh_date_key = "date_key_refresh" + tag;

	protected SharedPreferences mSharePreferences;

	protected FinalDb mFinalDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(tag, "onCreate()");
		// Every field below must be filled before onInitData and onCreateUI run at the end of this
		// method, because subclasses use them there.
		mApp = (BaseApplication) getApplication();
		mSharePreferences = mApp.getPrefs();
		mFinalBitmap = FinalBitmap.create(this);
		mDetectorHelper = EventTracker.getInstance(mApp);
		mRelativeManager = new DateCache(this);
		// Registration lets doLogoff close this screen through finishAllActivities; onDestroy
		// removes it again.
		mApp.addActivity(this);
		mWebApi = mApp.getSdkManager();
		mFinalDB = FinalDb.create(this, false);
		mLayoutInflater = getLayoutInflater();
		mSimpleDateFView = new SimpleDateFormat(getString(R.string.date_format_pattern));
		mSimpleDateFValue = new SimpleDateFormat("yyyy-MM-dd");
		// Any touch-down on the window hides the soft keyboard. The listener returns false, so the
		// touch is not consumed and still reaches the views.
		getWindow().getDecorView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dismissInputMethod();
					break;

				default:
					break;
				}
				return false;
			}
		});

		// All three events share one listener, which onDestroy removes, so the registration lasts
		// for the activity's lifetime.
		mApp.addObserver(AppEvent.userfrozen, mDataSourceListner);
		mApp.addObserver(AppEvent.updatepush, mDataSourceListner);
		mApp.addObserver(AppEvent.zeroGrabAlert, mDataSourceListner);
		onInitData();
		// The right title view is looked up after onCreateUI, because only then has the subclass
		// set its layout; layouts without that view skip the default click handling.
		onCreateUI();
		// 默认的右部按钮点击事件处理
		View view = findViewById(R.id.txtViewTitleRight);
		if (view != null)
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onNextPressed(view);

				}
			});
	}

	private DataNotifier.ChangeListener<AppEvent, Object> mDataSourceListner = new DataNotifier.ChangeListener<BaseApplication.AppEvent, Object>() {

		@Override
		public void onChange(AppEvent event, final Object data) {
			// Each case posts its work with runOnUiThread, because dialogs must be shown on the UI
			// thread. isFinishing is checked again inside the runnable because the screen may
			// start finishing before the runnable runs.
			switch (event) {
			case userfrozen:
				if (isTopActivity) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing())
								showFoceQuitAlertDlg();
						}
					});
				}
				break;

			case updatepush:
				if (isTopActivity) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing())
								new UpgradeHelper(BaseActivity.this, true, mWebApi).showUpdateDialog(mApp.getUpdateInfo());
						}
					});

				}
				break;

			case zeroGrabAlert:
				if (isTopActivity) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The zeroGrabAlert payload is cast to GoodsOrderInfo, so senders of
							// this event must pass an order.
							if (!isFinishing())
								showIsAddPriceAlertDlg((GoodsOrderInfo) data);
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示零抢单相关弹窗<br>
	 * 
	 * @param info
	 *            订单信息
	 */
	protected void showIsAddPriceAlertDlg(final GoodsOrderInfo info) {
		// The message includes both full addresses and the normalized price, and it is rendered as
		// HTML by the dialog.
		String content = getString(R.string.zero_grap_alert_msg, info.getFromfullAddress(), info.getToFullAddress(), StringUtils.normalizeNumber(info.getPrice()));
		new IsAddPriceAlertDialog.Builder(this).setTheme(R.style.dialog).setIsHtmlFormatText(true).setMessage(content).setPositiveButton(R.string.haode, new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Accepting opens the price-entry dialog. Its OK callback reads the typed price
				// from the clicked view's tag and re-posts the order with it.
				showAddPriceAlertDlg(info, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast holds because the ternary that sets the tag promotes its 0 to
						// float, so the tag is always a boxed Float.
						float price = (Float) v.getTag();
						doPostOrderAgain(info, price);
					}
				});
			}
		}).setNegativeButton(R.string.forgive, null).show();

	}

	protected void showAddPriceAlertDlg(GoodsOrderInfo info, final OnClickListener ok) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_price, null, false);
		final EditText njAddPrice = (EditText) view.findViewById(R.id.editTextAddPrice);
		TextView njAlertPrice = (TextView) view.findViewById(R.id.txtViewPrice);
		TextView textView = (TextView) view.findViewById(R.id.leftHintTv);
		TextView addPriceAlert = (TextView) view.findViewById(R.id.txtViewAddPriceAlert);
		// Cargo type "01" gets one set of labels and a FloatLimitWatcher capped at 999.9. Every
		// other order, including one with no dicts, gets the second set and a cap of 100000000.
		if (info.getDicts() != null && "01".equals(info.getDicts().getCargoType())) {
			njAlertPrice.setText(Html.fromHtml(getString(R.string.alert_current_price, StringUtils.normalizeNumber(info.getPrice()))));
			// Appending the current price prefills the field with the cursor at its end, so the
			// user can edit from there.
			if (!TextUtils.isEmpty(info.getPrice()))
				njAddPrice.append(info.getPrice());
			textView.setText(getString(R.string.add_price));
			addPriceAlert.setText(getString(R.string.add_price_alert));
			njAddPrice.addTextChangedListener(new FloatLimitWatcher(njAddPrice, 999.9f, 1));
		} else {
			njAlertPrice.setText(Html.fromHtml(getString(R.string.alert_current_price_, StringUtils.normalizeNumber(info.getPrice()))));
			if (!TextUtils.isEmpty(info.getPrice()))
				njAddPrice.append(info.getPrice());
			addPriceAlert.setText(getString(R.string.add_price_alert_));
			textView.setText(getString(R.string.price_label1));
			njAddPrice.addTextChangedListener(new FloatLimitWatcher(njAddPrice, 100000000f, 1));
		}

		new AgainPushOrderDialog.Builder(this).setTheme(R.style.dialog).setContentView(view).setPositiveButton(R.string.add_price_send, new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ok != null) {
					String price = njAddPrice.getText().toString();
					// The typed price travels to the callback in the clicked view's tag as a
					// Float. An empty field or a lone "." becomes 0, so the receiver must unbox a value
					// that may be zero.
					view.setTag(!TextUtils.isEmpty(price) && !".".equals(price) ? Float.parseFloat(price) : 0);
					ok.onClick(view);
				}
			}
		}).setNegativeButton(R.string.forgive, null).show();
		// The keyboard request is posted so that it runs after the dialog has been shown and the
		// field is attached to a window.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				showInputMethod(njAddPrice);
			}
		});
	}

	protected void doPostOrderAgain(GoodsOrderInfo info, float price) {
		// asDataObject returns null because the success path only shows a toast and never reads
		// the data.
		mWebApi.postOrderAgain(info.getOrderId(), price, new ResponseHandler.ResponseCallback<String>() {

			@Override
			public String asDataObject(String json) {
				return null;
			}

			@Override
			public void onSuccessResult(String data) {
				ToastUtils.showToastRes(mApp, R.string.dispatch_again_ok);
			}

			@Override
			public void onFailed(String code, String msg) {
				ToastUtils.showToast(mApp, msg);
			}
		});
	}

	/**
	 * Returns the saved file's path, or an empty string if converting or saving throws. The file
	 * name carries a timestamp down to the second.
	 */
	protected String outputBitmap(Bitmap bitmap) {
		String path = "";
		try {
			SimpleDateFormat fdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String date = fdf.format(new Date());
			path = ImageFileSaver.saveBitmap(BaseActivity.this, BitmapUtil.toBytes(bitmap), "img_temp_" + date + ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 执行注销用户操作
	 */
	protected void doLogoff() {
		// The progress dialog cannot be cancelled. logout runs on the application's executor, off
		// the UI thread, and only after it finishes does the UI-thread step close every registered
		// screen, clear the API token and open the login screen.
		showProgressDialog(R.string.logoff_ing, false);
		LogoffHelper.logoff(mApp);
		mApp.execute(new Runnable() {

			@Override
			public void run() {
				mApp.logout();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mApp.finishAllActivities();
						mWebApi.setToken(null);
						// The login screen is resolved by name from the package name. If that
						// class cannot be found, the exception is only printed and no screen is
						// opened.
						String clazzName = getPackageName() + ".activity.LoginActivity";
						try {
							Intent intent = new Intent(BaseActivity.this.getBaseContext(), Class.forName(clazzName));
							startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}

				});

			}
		});
	}

	protected void showImageWindow(String image) {
		// Passing -1 makes the start behave like a plain startActivity, since Android delivers no
		// result for a negative request code, and it also leaves edit mode off.
		showImageWindow(image, -1);
	}

	protected void showImageWindow(String image, int reqCode) {
		final Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra(EXTRA, image);
		// Only a positive request code turns on the preview's edit mode.
		if (reqCode > 0) {
			intent.putExtra(ImagePreviewActivity.EXTRA_EDIT, true);
		}
		startActivityForResult(intent, reqCode);
		overridePendingTransition(R.anim.scale_enter, -1);
	}

	protected String wrapImageUrl(String imagePath) {
		// Paths that start with /storage are treated as local files and returned unchanged; every
		// other value gets ApiConstants.BASE_URL prepended.
		if (imagePath == null || !imagePath.startsWith("/storage"))
			return ApiConstants.BASE_URL + imagePath;
		else
			return imagePath;
	}

	/**
	 * 重载实现左部按钮被点击时被调用
	 * 
	 * @param view
	 */
	public void onBackClick(View view) {
		// Overrides can rely on the keyboard being hidden after the back handling has run.
		onBackPressed();
		dismissInputMethod();
	}

	protected void setOnTitleBarRightClick(OnClickListener listener) {
		// The listener goes on the whole right-hand container, unlike the default in onCreate,
		// which is set only on the right text view.
		View view = findViewById(R.id.viewGrpTitleRight);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 清除输入框内容
	 * 
	 * @param editText
	 *            输入框
	 * @param val
	 *            新的内容
	 */
	protected void setEdiTextValue(EditText editText, String val) {
		if (editText != null) {
			// Clearing and then appending puts the cursor after the new text. A null value leaves
			// the field empty.
			editText.getEditableText().clear();
			if (val != null)
				editText.append(val);
		}
	}

	/**
	 * 清除输入框内容
	 * 
	 * @param editText
	 *            输入框
	 * @param strId
	 *            新的内容字符串资源ID
	 */
	protected void setEdiTextValue(EditText editText, int strId) {
		setEdiTextValue(editText, getString(strId));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(tag, "onNewIntent()");
	}

	final void showFoceQuitAlertDlg() {
		// A listener is passed, so the dialog cannot be cancelled, and its only button logs the
		// user off.
		showSingleButtonDialog(R.string.account_state_error, new OnClickListener() {

			@Override
			public void onClick(View view) {
				doLogoff();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// held while the screen is in the foreground, released in onPause
		synchronized (this) {
			acquireWakeLock();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(tag, "onStart()");
		// Marks this screen as the one that reacts to application events.
		isTopActivity = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(tag, "onStop()");
		isTopActivity = false;
		// The enterbackground event is sent only when, after this stop, the whole app is in the
		// background, not on every switch between screens.
		if (ActivityNavigator.getAppState(mApp) == AppState.STATE_BACKGROUND) {
			mApp.notifyEvent(AppEvent.enterbackground);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// releaseWakeLock sets the field to null, so the next onResume builds a new lock and reads
		// the screen setting again.
		synchronized (this) {
			releaseWakeLock();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registrations made in onCreate. Dismissing the progress dialog keeps it
		// from outliving its window.
		mApp.removeActivity(this);
		mApp.removeObserver(mDataSourceListner);
		dismissProgressDialog();
		Logger.debug(tag, "onDestroy()");

	}

	protected void cacheOrderList(List<GoodsOrderInfo> list, String category) {
		// The cache for a category is replaced wholesale: its rows are deleted, then the new list
		// is saved. User info and dicts are flattened to JSON columns only when user info is
		// non-null, and getOrderList applies the same test when reading them back.
		mFinalDB.deleteByWhere(GoodsOrderInfo.class, " category = \"" + category + "\"");
		for (GoodsOrderInfo order : list) {
			order.setCategory(category);
			if (order.getUserInfo() != null) {
				order.setUserInfoJson(JsonUtils.toJson(order.getUserInfo()));
				order.setDictsJson(JsonUtils.toJson(order.getDicts()));
			}
		}
		mFinalDB.save(list, GoodsOrderInfo.class);
	}

	protected List<GoodsOrderInfo> getOrderList(String category) {
		// This reverses cacheOrderList by rebuilding the nested objects from their JSON columns. A
		// null result from the database becomes an empty list, so callers never receive null.
		List<GoodsOrderInfo> list = mFinalDB.findAllByWhere(GoodsOrderInfo.class, " category = \"" + category + "\"");
		if (list == null) return new ArrayList<GoodsOrderInfo>();
		if (list != null) {
			for (GoodsOrderInfo order : list) {
				if (order.getUserInfoJson() != null) {
					order.setUserInfo(JsonUtils.fromJson(SupplierInfo.class, order.getUserInfoJson()));
					order.setDicts(JsonUtils.fromJson(GoodsOrderInfo.class, order.getDictsJson()));
				}
			}
		}
		return list;
	}

	protected String getCurrentUserId() {
		TokenInfo token = mWebApi.getToken();
		// Returns an empty string when no token is held.
		return token == null ? "" : token.getUserInfo().getUserId();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Focus goes to the root of the inflated layout, so an input field does not take focus
		// when the screen opens.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.getChildAt(0).setFocusableInTouchMode(true);
		view.getChildAt(0).requestFocus();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Activity.startActivity also ends up here, so the forward slide applies to every start
		// while the flag is set.
		super.startActivityForResult(intent, requestCode, options);
		if (isEnableAnimator)
			overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_exit);
	}

	protected void disableAnimator() {
		isEnableAnimator = false;
	}

	protected void enableAnimator() {
		isEnableAnimator = true;
	}

	@Override
	public void finish() {
		super.finish();
		// The reverse slide runs only when the task holds more than one activity, a count that
		// includes this one.
		if (isEnableAnimator && getLeftActivityCount() > 1)
			overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right_exit);
	}

	protected int getLeftActivityCount() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the activity count of the top running task, and falls back to 1 when the list is
		// empty.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
		if (!tasks.isEmpty()) {
			return tasks.get(0).numActivities;
		}
		return 1;
	}

	protected void startActivity(Class<?> cls, boolean finish, Bundle extras) {
		final Intent intent = new Intent();
		intent.setClass(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		// Finishing without the slide leaves only the forward transition from startActivity
		// visible; the flag is then set back to true.
		if (finish) {
			isEnableAnimator = false;
			finish();
			isEnableAnimator = true;
		}
	}

	protected void startActivity(Class<?> cls, boolean finish) {
		startActivity(cls, finish, null);
	}

	/**
	 * 隐藏输入法
	 */
	public void dismissInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a view has focus and the input method is active, since
		// the focused view's window token is needed.
		if (getCurrentFocus() != null && imm.isActive())
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示软键盘
	 * 
	 * @param v
	 *            输入焦点
	 */
	public void showInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public void toggleInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus.
		if (getCurrentFocus() != null)
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 默认的可以被取消并居中显示消息框
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	/**
	 * 显示消息框
	 * 
	 * @param msg
	 *            消息内容
	 * @param canceable
	 *            是否可以被取消
	 */
	public void showProgressDialog(String msg, boolean canceable) {
		// Any earlier progress dialog is dismissed first, so the field always refers to the one
		// currently on screen.
		dismissProgressDialog();
		mProDialog = new ProgressDialog(BaseActivity.this);
		mProDialog.setMessage(msg);
		mProDialog.setCancelable(canceable);
		mProDialog.show();
	}

	private ProgressDialog mProDialog;

	private MessageDialog mMsgDialog;

	/**
	 * 显示消息框
	 * 
	 * @param strId
	 *            消息字符串资源ID
	 */
	public void showProgressDialog(int strId) {
		showProgressDialog(strId, true);
	}

	/**
	 * 显示消息框
	 * 
	 * @param strId
	 *            消息字符串资源ID
	 * @param canceable
	 *            是否可以被取消
	 */
	public void showProgressDialog(int strId, boolean canceable) {
		showProgressDialog(getString(strId), canceable);
	}

	public void showSingleButtonDialog(String msg) {
		showSingleButtonDialog(msg, null);
	}

	public void showSingleButtonDialog(int strId) {
		showSingleButtonDialog(getString(strId), null);
	}

	public void showSingleButtonDialog(int strId, OnClickListener listener) {
		showSingleButtonDialog(getString(strId), listener);
	}

	public void showSingleButtonDialog(String msg, OnClickListener listener) {
		// No dialog is shown on a finishing screen. A message dialog that is already showing is
		// replaced.
		if (isFinishing())
			return;
		if (null != mMsgDialog && mMsgDialog.isShowing())
			mMsgDialog.dismiss();

		mMsgDialog = new MessageDialog.Builder(BaseActivity.this).setTheme(R.style.dialog).setMessage(msg).setPositiveButton(R.string.ok, listener).show();
		mMsgDialog.setCanceledOnTouchOutside(false);
		// The dialog can be cancelled only when it has no listener, so a dialog that carries an
		// action can only be left through OK.
		mMsgDialog.setCancelable((null == listener) ? true : false);
	}

	/**
	 * 
	 * 取消消息框
	 */
	public void dismissProgressDialog() {
		if (null != mProDialog)
			mProDialog.dismiss();
	}

	public void acquireWakeLock() {
		// A non-null field means a lock already exists, so it is not replaced.
		if (mWakeLock != null) {
			return;
		}
		try {
			// The screen setting defaults to true and then keeps the screen bright; when it is
			// off, a dim lock still stops the screen from turning off. ON_AFTER_RELEASE keeps the
			// screen on for a short time after release.
			if (mSharePreferences.getBoolean(SettingActivity.KEY_SETTING_SCREEN_SWITCH, true)) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);// 保持亮屏
			} else {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, tag);// 保持不灭屏
			}
			mWakeLock.acquire();
		} catch (Exception e) {

		}
	}

	public void releaseWakeLock() {
		// Only a held lock is released, and the field is cleared so that acquireWakeLock builds a
		// new one.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 默认的设置标题方法
	 * 
	 * @param strId
	 *            字符串资源ID
	 */
	public void setTitle(View parent, int strId) {
		// A null parent makes the lookup run on the activity's own layout.
		setTextViewValue(parent, R.id.txtViewTitleCenter, strId);
	}

	@Override
	public void setTitle(int strId) {
		setTitle(null, strId);
	}

	/**
	 * 右部按钮的事件响应处理<br>
	 * 
	 * @param view
	 *            点击的元素控件
	 */
	public void onNextPressed(View view) {

	}

	/**
	 * Returns null when the id is not in the searched tree; otherwise it sets the text and makes
	 * the view visible.
	 */
	private TextView setTextViewValue(View parent, int id, int strId) {
		TextView textView = null;
		if (parent != null)
			textView = (TextView) parent.findViewById(id);
		else
			textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setText(strId);
			textView.setVisibility(View.VISIBLE);
		}
		return textView;
	}

	/**
	 * 右部可用的图片资源
	 * 
	 * @param strId
	 */
	protected void setTitleRightIcon(int strId) {
		ImageView view = (ImageView) findViewById(R.id.imgTitleRight);
		if (view != null) {
			view.setImageResource(strId);
			// The icon routes to onNextPressed, the same handler as the right text view.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onNextPressed(view);
				}
			});
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 右部显示的文字
	 * 
	 * @param strId
	 */
	public void setTitleRight(int strId) {
		setTitleRight(null, strId);
	}

	/**
	 * 
	 * 右部显示的文字
	 * 
	 * @param parent
	 *            parent
	 * @param strId
	 *            字符串资源ID
	 */
	public void setTitleRight(View parent, int strId) {
		setTextViewValue(parent, R.id.txtViewTitleRight, strId);
	}

	/**
	 * 初始化数据，比如获取参数等<br>
	 */
	protected abstract void onInitData();

	/**
	 * 创建UI，执行相关通用操作<br>
	 */
	protected abstract void onCreateUI();

	protected void shakeView(View view) {
		// Shakes the view sideways through 0, 10, 0, -10 and 0 pixels over 500 ms with a bounce
		// interpolator.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationX", new float[] { 0, 10, 0, -10, 0 });
		animator.setDuration(500);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
		ObjectAnimator.ofFloat(view, "TranslationY", new float[] { 0, 5, 0, -5, 0 }).setInterpolator(new BounceInterpolator());

	}

	/**
	 * 绑定清除编辑框输入内容的事件
	 * 
	 * @param editText
	 *            输入框
	 * @param clearBtn
	 *            清除按钮
	 */
	public void bindEditTextEvent(final EditText editText, final View clearBtn) {
		if (editText == null || clearBtn == null)
			return;
		// The clear button starts hidden and is shown or hidden only when the text changes,
		// visible whenever the field is not empty.
		clearBtn.setVisibility(View.INVISIBLE);
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.getEditableText().clear();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s))
					clearBtn.setVisibility(View.INVISIBLE);
				else
					clearBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	protected String parseViewDate(String value) {

		try {
			// Converts a yyyy-MM-dd value to the display pattern. If parsing fails it returns the
			// "0000-00-00" placeholder.
			return mSimpleDateFView.format(mSimpleDateFValue.parse(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0000-00-00";
	}

	protected void startDialActivity(String tel) {
		if (!TextUtils.isEmpty(tel)) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			// Empty numbers are ignored.
			Uri uri = Uri.parse("tel:" + tel);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}

	}

	public boolean isOrderOutDate(String arriveDate) {
		try {
			Date dispatchDate = mSimpleDateFValue.parse(arriveDate);
			// Formatting today's date and parsing it back cuts it to midnight, so the comparison
			// is by whole day. An arrive date equal to today gives equal millis and returns false,
			// and a parse failure returns true.
			Date currDate = mSimpleDateFValue.parse(mSimpleDateFValue.format(new Date()));
			Calendar dispatchCal = Calendar.getInstance();
			dispatchCal.setTimeInMillis(dispatchDate.getTime());
			Calendar currCal = Calendar.getInstance();
			currCal.setTimeInMillis(currDate.getTime());
			if (dispatchDate.getTime() >= currDate.getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

}
