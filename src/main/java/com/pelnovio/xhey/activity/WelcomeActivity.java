/*
 * Runs the splash screen: it plays a welcome sound, checks for an app upgrade, and after a delay
 * shows the upgrade dialog, a swipeable guide, or the next activity. onInitData decides whether
 * the guide is due by comparing the stored KEY_VERSION_CODE with the app's version, records the
 * current version, starts the upgrade check and schedules checkOauthState. When the delay ends, or
 * when the user cancels an upgrade, control passes to playGuideView or enterApp. The guide's last
 * page reveals a button that calls enterApp, which picks MainActivity or LoginActivity by login
 * state and then finishes.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnovio.update.UpgradeHelper;
import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.widget.PagerNumberView;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.listener.UpgradeCancelListener;
import com.pelnovio.xhey.service.BGService;

/**
 * 进入之后的显示页面
 *
 */
public class WelcomeActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ViewFlipper mViewFippler;

	UpgradeHelper updateHelper;
	PagerNumberView mPagerNumberView;
	TextView mTxtViewEnterNow;
	MyPagerAdapter mPagerAdapter;
	/**
	 * Set in onInitData. Both the delayed check and the upgrade-cancel callback read it to choose
	 * between the guide and entering the app.
	 */
	boolean isShowGuide = true;

	/**
	 * The delay in milliseconds before checkOauthState acts. It is raised to 5000 when the guide
	 * is due.
	 */
	private int waitingTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playWelcomeSound();
	}

	/**
	 * 播放欢迎音乐
	 */
	private void playWelcomeSound() {
		Intent tmpService = new Intent(this, BGService.class);
		tmpService.setAction(BGService.ACTION_PLAY_SOUND);
		tmpService.putExtra(BGService.EXTRA_DATA, R.raw.welcome);
		startService(tmpService);
	}

	/**
	 * 是否版本有更新，重新显示引导页
	 */
	private boolean isShowGuide() {
		int versionCode = mSharePreferences.getInt("KEY_VERSION_CODE", -1);
		// For example, a stored 3 with a current 4 gives true, and a stored 4 with a current 4
		// gives false. A missing value (-1) always gives true.
		if (versionCode == -1 || versionCode < ActivityNavigator.getVersionCode(this)) {
			return true;
		}
		return false;
	}

	/**
	 * 首次运行时记录当前版本号
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// This writes only when no version is stored yet, so it never overwrites a value saved by
		// onInitData.
		if (mSharePreferences.getInt("KEY_VERSION_CODE", -1) == -1) {
			mSharePreferences.edit().putInt("KEY_VERSION_CODE",
					ActivityNavigator.getVersionCode(this)).apply();
		}
	}

	/**
	 * Left empty so that Back cannot leave the splash screen or the guide.
	 */
	@Override
	public void onBackPressed() {

	}

	final void enterApp() {
		if (mWebApi.isLoggedIn()) { // 已经登录
			// Extras from the launching intent are forwarded only to MainActivity.
			startActivity(MainActivity.class, true, getIntent().getExtras());
		} else { // 没有登录
			startActivity(LoginActivity.class, true);
		}
		// The overridden startActivity ignores its finish flag, so the splash screen is closed
		// here.
		finish();
	}

	/**
	 * 显示引导页面
	 */
	final void playGuideView() {
		// The flipper's out and in transitions.
		mViewFippler.setOutAnimation(mApp, R.anim.slide_left_exit);
		mViewFippler.setInAnimation(mApp, R.anim.slide_right_enter);
		// Moves the flipper to its next child with a right-to-left slide. The page indicator is
		// then shown, sized to the adapter's page count and set to position 0.
		mViewFippler.showNext();
		mPagerNumberView.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerNumberView.setNumCount(mPagerAdapter.getCount());
		mPagerNumberView.move(0);
	}

	private void checkOauthState() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The update dialog is shown only when update info exists, it reports an update,
				// and the alert_update_dialog preference is not turned off (it defaults to true).
				if (mApp.getUpdateInfo() != null
						&& mApp.getUpdateInfo().isUpdate(mApp)
						&& mApp.getPrefs().getBoolean(
								"alert_update_dialog", true)) { // 显示更新
					updateHelper.showUpdateDialog(mApp.getUpdateInfo());
				} else {
					if (isShowGuide) { // 显示引导页
						playGuideView();
					} else {
						enterApp(); // 进入应用
					}
				}
			}
		}, waitingTime);
	}

	@Override
	protected void startActivity(Class<?> clazz, boolean finish, Bundle bundle) {
		Intent tmpIntent = new Intent();
		tmpIntent.setClass(this, clazz);
		if (bundle != null)
			tmpIntent.putExtras(bundle);
		startActivity(tmpIntent);
	}

	@Override
	public void onCreateUI() {
		setContentView(R.layout.welcome);

		mTxtViewEnterNow = (TextView) findViewById(R.id.txtViewEnterNow);
		mTxtViewEnterNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterApp();
			}
		});
		// Stays hidden until the last guide page is selected.
		mTxtViewEnterNow.setVisibility(View.GONE);

		mPagerNumberView = (PagerNumberView) findViewById(R.id.pageNumView1);
		mPagerNumberView.setVisibility(View.INVISIBLE);

		mViewPager = (ViewPager) findViewById(R.id.myViewPager1);
		mViewFippler = (ViewFlipper) findViewById(R.id.viewFlipper);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three guide images, positions 0 and 1 hide the button and position 2 shows
				// it.
				if (position == mPagerAdapter.getCount() - 1) {
					mTxtViewEnterNow.setVisibility(View.VISIBLE);
				} else {
					mTxtViewEnterNow.setVisibility(View.INVISIBLE);
				}
				mPagerNumberView.move(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onInitData() {
		mPagerAdapter = new MyPagerAdapter();

		isShowGuide = isShowGuide();
		if (isShowGuide) {
			// checkOauthState reads waitingTime when it schedules its runnable, so the longer wait
			// must be set before that call.
			waitingTime = 5000;
		}
		if (isShowGuide) {
			// Storing the current version now means the guide appears only on the first launch
			// after an install or a version increase.
			mSharePreferences.edit().putInt("KEY_VERSION_CODE",
					ActivityNavigator.getVersionCode(this)).apply();
		}
		// 这里需要加监听，以便升级界面选择取消升级后能自动进入应用
		updateHelper = new UpgradeHelper(this, true, mWebApi);
		updateHelper.setUpgradeListener(new UpgradeCancelListener() {
			@Override
			public void onUpgradeCancel() {
				// Routes the choice between the guide and entering the app through mHandler
				// instead of running it inside the upgrade callback.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (isShowGuide) {
							playGuideView();
						} else {
							enterApp();
						}
					}
				});
			}
		});
		updateHelper.checkUpdate();

		checkOauthState();

	}

	private int[] getIntArray(int id) {
		TypedArray ta = getResources().obtainTypedArray(id);
		int[] intArray = new int[ta.length()];
		for (int i = 0; i < intArray.length; i++) {
			// Each entry becomes its resource ID, or 0 when the entry is not a resource. The
			// TypedArray is recycled after reading.
			intArray[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		return intArray;
	}

	/**
	 * 用于引导页的适配器
	 */
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * These arrays are read when the adapter is constructed. The title arrays are indexed by
		 * the same position as image, so each needs at least as many entries.
		 */
		int[] image = getIntArray(R.array.guide_pic);
		String[] title1 = getResources().getStringArray(R.array.guide_title1);
		String[] title2 = getResources().getStringArray(R.array.guide_title2);

		public MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			// The page count comes from the image array alone.
			return image == null ? 0 : image.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent and added to the container by hand. The view itself is
			// returned as the page key, which isViewFromObject matches by identity.
			View v = mLayoutInflater.inflate(R.layout.guide_child, null);
			TextView view1 = (TextView) v.findViewById(R.id.txtView1);
			view1.setText(title1[position]);

			TextView view2 = (TextView) v.findViewById(R.id.txtView2);
			view2.setText(title2[position]);

			ImageView imgViewGuide = (ImageView) v
					.findViewById(R.id.imgViewGuide);
			imgViewGuide.setImageResource(image[position]);

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
