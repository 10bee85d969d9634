/*
 * Lets a cargo owner edit their member name and company name and choose up to five photos, then
 * hands the result to BGService for upload. onInitData reads the intent action and the stored
 * SupplierInfo before onCreateUI picks a layout, fills the fields and shows any photo URLs already
 * saved. Tapping a photo area stores its index in mPickIndex and opens a source dialog.
 * onActivityResult decodes the returned image, saves it through outputBitmap and keeps the local
 * path at that index. onNextPressed builds a new SupplierInfo from the fields and those paths.
 */
package com.pelnovio.xhey.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.service.BGService;

import java.io.InputStream;

/**
 * 货主个人资料：名称、公司名称和头像、营业执照、身份证正反面、门面照；照片来自相册或相机。
 * 保存时交给BGService上传。以"new.man"打开时（首次登录）保存后进入主页。
 */
public class PersonalInfoActivity extends BaseActivity {

	/**
	 * Intent action for the first-login flow: it selects the fill-in layout, title and button
	 * text, and sends the user on to MainActivity after saving.
	 */
	static final String ACTION_NEW_MAN = "new.man";
	/**
	 * Request codes passed to startActivityForResult and told apart again in onActivityResult.
	 */
	static final int REQUEST_ALBUM = 1;
	static final int REQUEST_CAMERA = 2;

	/** 照片的显示控件和点击区域 */
	static final int[] PHOTO_VIEWS = { R.id.imgViewAvatar, R.id.imgViewBusinessLicence, R.id.imgViewIDCardFront,
			R.id.imgViewIDCardBack, R.id.imgViewDoortop };
	/**
	 * Parallel to PHOTO_VIEWS: clicking PHOTO_GROUPS[i] picks the image for PHOTO_VIEWS[i]. Both
	 * arrays and the urls array in onCreateUI must keep the same order: avatar, licence, ID front,
	 * ID back, shop.
	 */
	static final int[] PHOTO_GROUPS = { R.id.viewGrpAvatar, R.id.viewGrpBusinessLicence, R.id.viewGrpIDCardFront,
			R.id.viewGrpIDCardBack, R.id.viewGrpDoorTop };

	/**
	 * Loaded in onInitData; its values fill the form, but the record that is saved is a new object
	 * that copies only userId from this one.
	 */
	SupplierInfo mUserInfo;
	/** 本次选择的照片的本地路径，与PHOTO_VIEWS一一对应 */
	String[] mPhotoPaths = new String[PHOTO_VIEWS.length];
	/**
	 * Index into PHOTO_VIEWS and mPhotoPaths for the photo being picked; set on tap before the
	 * dialog opens and read when the result returns.
	 */
	int mPickIndex;
	boolean isNewMan;
	EditText mEditTextNick;
	EditText mEditTextCompany;

	@Override
	protected void onInitData() {
		isNewMan = ACTION_NEW_MAN.equals(getIntent().getAction());
		mUserInfo = mApp.getUserInfo(SupplierInfo.class);
	}

	@Override
	protected void onCreateUI() {
		// One activity serves both flows; only the layout, title and right-button text differ.
		setContentView(isNewMan ? R.layout.fill_personal_info_supplier : R.layout.personal_info_supplier);
		setTitle(isNewMan ? R.string.fill_personal_info : R.string.personl_info);
		setTitleRight(isNewMan ? R.string.submit_review : R.string.save);
		mEditTextNick = (EditText) findViewById(R.id.editTextNick);
		mEditTextCompany = (EditText) findViewById(R.id.editTextCompany);
		// the name shown for a member (txtViewNick) is its memberName
		setEdiTextValue(mEditTextNick, mUserInfo.getMemberName());
		setEdiTextValue(mEditTextCompany, mUserInfo.getCompanyName());
		// Built in PHOTO_VIEWS order, so urls[i] is shown in PHOTO_VIEWS[i]; an empty URL keeps
		// the layout's own image.
		String[] urls = { mUserInfo.getHeadPic(), mUserInfo.getLicensePic(), mUserInfo.getIdcardFrontPic(),
				mUserInfo.getIdcardBackPic(), mUserInfo.getShopPic() };
		for (int i = 0; i < PHOTO_VIEWS.length; i++) {
			if (!TextUtils.isEmpty(urls[i])) {
				mFinalBitmap.display(findViewById(PHOTO_VIEWS[i]), wrapImageUrl(urls[i]), mApp.normalImageBitmap,
						mApp.normalImageBitmap);
			}
			// Copied into a final local so each listener keeps its own index instead of sharing
			// the loop variable.
			final int index = i;
			findViewById(PHOTO_GROUPS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPickIndex = index;
					showPhotoSourceDialog();
				}
			});
		}
	}

	final void showPhotoSourceDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_photo_source);
		dialog.findViewById(R.id.btnAlbum).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Accepts any image type; the chosen item's URI comes back as the result's data
				// and is read in onActivityResult.
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		dialog.findViewById(R.id.btnCamera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// No output URI is given, so the camera returns only a small bitmap, found in the
				// result extras under "data".
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns here and leaves the earlier photo and path
		// untouched.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_ALBUM && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} catch (Exception e) {
			// A failed read leaves bitmap null, and the check below then reports a load failure.
			e.printStackTrace();
		}
		// outputBitmap writes the image to local storage; an empty path from either branch shows
		// the failure toast and stores nothing.
		String path = bitmap == null ? "" : outputBitmap(bitmap);
		if (TextUtils.isEmpty(path)) {
			ToastUtils.showToastRes(mApp, R.string.picture_load_image_failed);
			return;
		}
		// Only the local path is kept for the upload; the view shows the decoded bitmap directly.
		mPhotoPaths[mPickIndex] = path;
		((ImageView) findViewById(PHOTO_VIEWS[mPickIndex])).setImageBitmap(bitmap);
	}

	@Override
	public void onNextPressed(View view) {
		// The new object carries only the id, the two names and the paths picked in this session;
		// a photo not picked again stays null.
		SupplierInfo info = new SupplierInfo();
		info.setUserId(mUserInfo.getUserId());
		info.setMemberName(mEditTextNick.getText().toString().trim());
		info.setCompanyName(mEditTextCompany.getText().toString().trim());
		info.setHeadPic(mPhotoPaths[0]);
		info.setLicensePic(mPhotoPaths[1]);
		info.setIdcardFrontPic(mPhotoPaths[2]);
		info.setIdcardBackPic(mPhotoPaths[3]);
		info.setShopPic(mPhotoPaths[4]);
		// Both names are required; photos are not.
		if (TextUtils.isEmpty(info.getMemberName()) || TextUtils.isEmpty(info.getCompanyName())) {
			ToastUtils.showToastRes(mApp, R.string.fill_personal_info_hint);
			return;
		}
		Intent intent = new Intent(this, BGService.class);
		intent.setAction(BGService.ACTION_POST_USERINFO);
		intent.putExtra(BGService.EXTRA_DATA, info);
		// The upload runs in the background service, so the screen closes at once without waiting
		// for a result.
		startService(intent);
		ToastUtils.showToastRes(mApp, R.string.save_ing);
		// In the first-login flow, MainActivity starts before finish so the user lands on the home
		// screen.
		if (isNewMan) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
