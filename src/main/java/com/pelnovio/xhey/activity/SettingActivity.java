/*
 * Builds the settings screen. Four rows open fixed activities through bindStart. The version row
 * shows the installed versionName and a marker when newer update info is known, and tapping it
 * runs an update check. The keep-screen-on switch is stored in shared preferences, defaults to on,
 * and takes effect at once by releasing and reacquiring the wake lock. The log-off button calls
 * doLogoff.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.pelnovio.update.UpgradeHelper;
import com.pelnovio.xhey.R;

/**
 * 设置：关于、帮助、使用协议、意见反馈、版本检查、屏幕常亮开关和注销
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Preference key for the keep-screen-on switch; read here with a default of true.
	 */
	static final String KEY_SETTING_SCREEN_SWITCH = "KEY_SETTING_SCREEN_SWITCH";

	@Override
	protected void onInitData() {
	}

	@Override
	protected void onCreateUI() {
		setContentView(R.layout.setting);
		setTitle(R.string.more_setting);
		bindStart(R.id.viewGrpAbout, AboutActiviy.class);
		bindStart(R.id.viewGrpHelp, QuestionHelpActiviy.class);
		bindStart(R.id.viewGrpUseProtocol, UseProtocolActivity.class);
		bindStart(R.id.viewGrpFeedback, FeedbackActivity.class);
		// If the package lookup throws, the label keeps its layout text.
		try {
			((TextView) findViewById(R.id.txtViewVersionNo)).setText(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 已知有新版本时显示提示
		findViewById(R.id.imgViewVersion).setVisibility(
				mApp.getUpdateInfo() != null && mApp.getUpdateInfo().isUpdate(this) ? View.VISIBLE : View.GONE);
		findViewById(R.id.viewGrpVersion).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpgradeHelper(SettingActivity.this, false, mWebApi).checkUpdate();
			}
		});
		CheckBox screenSwitch = (CheckBox) findViewById(R.id.checkBox1);
		screenSwitch.setChecked(mSharePreferences.getBoolean(KEY_SETTING_SCREEN_SWITCH, true));
		screenSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes before it returns, so the new value is stored by the time
				// acquireWakeLock runs.
				mSharePreferences.edit().putBoolean(KEY_SETTING_SCREEN_SWITCH, isChecked).commit();
				// 新的设置立即生效
				releaseWakeLock();
				acquireWakeLock();
			}
		});
		findViewById(R.id.btnLogoff).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogoff();
			}
		});
	}

	/**
	 * Each call captures its own target class for that row's click.
	 */
	private void bindStart(int viewId, final Class<?> target) {
		findViewById(viewId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), target));
			}
		});
	}
}
