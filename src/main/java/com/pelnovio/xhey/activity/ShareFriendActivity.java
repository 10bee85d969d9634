/*
 * Shows a share screen with four options and hands each tap to one social SDK service. onInitData
 * decodes the app icon, gets the service for this activity's tag, attaches SSO handlers and loads
 * the link and title strings. onCreateUI then sets one click listener per option. Each listener
 * registers that platform's handler, fills a content object with text, image and link, sets it on
 * the shared service and posts it. A single listener reports each outcome as a toast.
 */
package com.pelnovio.xhey.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.R;

public class ShareFriendActivity extends BaseActivity {

	/**
	 * Image attached to shares: appIcon is the default, and shareImage replaces it whenever it is
	 * non-null.
	 */
	Bitmap appIcon, shareImage;
	String title = "";
	String targetUrl = "";
	static final String TECENT_APP_ID = "YOUR_TENCENT_APP_ID";
	static final String TECENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	static final String WEXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	static final String WEXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * One service shared by every click listener; each tap sets its own content on it just before
	 * posting.
	 */
	protected UMSocialService mShareHandler;

	@Override
	public void onCreateUI() {
		setContentView(R.layout.share_friend);
		setTitle(R.string.share);
		findViewById(R.id.viewGrpShareQQ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetectorHelper.recordEvent("11");
				// The handler is built and registered with the SDK on every tap, before any
				// content is posted.
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
						ShareFriendActivity.this, TECENT_APP_ID, TECENT_APP_KEY);
				qqSsoHandler.addToSocialSDK();
				QQShareContent shareContent = new QQShareContent();
				// Starts from the app icon; a non-null shareImage takes its place.
				UMImage urlImage = new UMImage(getBaseContext(), appIcon);	 
				if(shareImage != null)
					urlImage = new UMImage(getBaseContext(), shareImage);
				urlImage.setTitle(title);
				shareContent.setShareImage(urlImage);
				shareContent.setShareContent(getString(R.string.share_sms_wx_qq_content));
				shareContent.setTargetUrl(targetUrl);	
				mShareHandler.setShareMedia(shareContent);
				// mSnsPostListener receives the result and turns it into a toast.
				mShareHandler.postShare(getBaseContext(), SHARE_MEDIA.QQ, mSnsPostListener);
			}
		});
		findViewById(R.id.viewGrpShareWeixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetectorHelper.recordEvent("09");
				UMWXHandler wxHandler = new UMWXHandler(getBaseContext(), WEXIN_APP_ID, WEXIN_APP_SECRET);
				wxHandler.addToSocialSDK();
				WeiXinShareContent shareContent = new WeiXinShareContent();
				shareContent.setShareContent(getString(R.string.share_sms_wx_qq_content));
				shareContent.setTitle(title);
				shareContent.setTargetUrl(targetUrl);	
				UMImage urlImage = new UMImage(getBaseContext(), appIcon);			
				if(shareImage != null)
					urlImage = new UMImage(getBaseContext(), shareImage);
				shareContent.setShareImage(urlImage);
				mShareHandler.setShareMedia(shareContent);
				mShareHandler.postShare(ShareFriendActivity.this, 
						SHARE_MEDIA.WEIXIN, mSnsPostListener);
			}
		});
		findViewById(R.id.viewGrpShareWxCircle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetectorHelper.recordEvent("10");
				UMWXHandler wxHandler = new UMWXHandler(getBaseContext(), WEXIN_APP_ID, WEXIN_APP_SECRET);
				// Same handler class as the chat option, switched to circle mode before it is
				// registered.
				wxHandler.setToCircle(true);
				wxHandler.addToSocialSDK();	
				CircleShareContent shareContent = new CircleShareContent();
				// Unlike the chat and QQ options, this content uses the share_content text and the
				// app name as its title instead of the loaded title.
				shareContent.setShareContent(getString(R.string.share_content));
				shareContent.setTitle(getString(R.string.app_name));
				shareContent.setTargetUrl(targetUrl);	
				UMImage urlImage = new UMImage(getBaseContext(), appIcon);			
				if(shareImage != null)
					urlImage = new UMImage(getBaseContext(), shareImage);
				shareContent.setShareImage(urlImage);
				mShareHandler.setShareMedia(shareContent);
				mShareHandler.postShare(ShareFriendActivity.this, 
					SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
			}
		});
		findViewById(R.id.viewGrpShareSMS).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetectorHelper.recordEvent("12");
				// SMS gets only the text; no image, title or link is set.
				mShareHandler.setShareContent(getString(R.string.share_sms_wx_qq_content));
				mShareHandler.postShare(ShareFriendActivity.this, 
						SHARE_MEDIA.SMS, mSnsPostListener);
			}
		});
	}

	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {			
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity socialEntity) {
			// Any status code other than 200 counts as a failed share.
			if(stCode == 200) {
				ToastUtils.showToast(ShareFriendActivity.this, getString(R.string.share_successfully));
			} else {
				ToastUtils.showToast(ShareFriendActivity.this, getString(R.string.share_failed));
			}
		}
	};
	
	@Override
	public void onInitData() {
		// Decodes the icon resource named in the application info into the bitmap used as the
		// default share image.
		appIcon = BitmapFactory.decodeResource(getResources(), 
				getApplication().getApplicationInfo().icon);	
		// Every click listener calls this service, so it must exist before any option is tapped.
		mShareHandler = UMServiceFactory.getUMSocialService(tag, RequestType.SOCIAL);	
		TencentWBSsoHandler mtaSsoHandler = new TencentWBSsoHandler();
		mShareHandler.getConfig().setSsoHandler(mtaSsoHandler);
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.addToSocialSDK();			
		// Link and title used by the chat and QQ options.
		targetUrl = getString(R.string.share_target_url);
		title = getString(R.string.share_title);
	}

}
