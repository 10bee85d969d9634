/*
 * Main screen of the app: a side drawer with the user's avatar, name, phone and menu entries, plus
 * a paged banner of focus images. Banner data is cached as JSON in shared preferences under
 * "focus.image": onInitData reads it (or seeds one bundled image), getFocusImage refreshes it from
 * the server on each onStart, and onDestroy writes the current list back. User details are drawn
 * from the application's cached SupplierInfo, then fetched again by getUserInfo, which also runs
 * whenever the application reports a userinfo event. Most menu actions first pass
 * checkUserFullInfo, and drawer entries close the drawer before opening their screen after a short
 * delay.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelnovio.push.PushActions;
import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.MessageDialog;
import com.pelnovio.widget.PagerNumberView;
import com.pelnovio.xhey.AppConstants;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.FocusImage;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.net.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseActivity {
    private ImageView mImgViewAvatar;
    private TextView mTxtViewUserName;
    private TextView mTxtViewUserPhone;
    private TextView mTxtViewMyDriverCount;
    List<FocusImage> mFocusImgList = new ArrayList<FocusImage>();
    DrawerLayout mDrawerLayout;
    private ViewPager mViewPager;
    PagerNumberView mPageNumView;
    MyPagerAdapter mPagerAdapter;

    /**
     * Time of the last back press that showed the exit hint, in SystemClock.elapsedRealtime
     * milliseconds; starts at 0, so the first press normally only shows the hint.
     */
    private long exitTime;

    /**
     * Adapter over mFocusImgList in which each page is a freshly inflated view that also serves as
     * the page's key object.
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Number of pages still due a POSITION_NONE answer; set in notifyDataSetChanged and
         * counted down in getItemPosition.
         */
        private int mChildCount;

        // Forces the pager to rebuild its pages after the data changed.
        @Override
        public int getItemPosition(Object object) {
            // mChildCount holds one slot per page shown when the data changed. Each of
            // those pages gets POSITION_NONE, so ViewPager destroys it and builds it again. Once
            // the count reaches 0, the default result applies again.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Record how many page views are attached before super.notifyDataSetChanged makes
            // ViewPager query getItemPosition for each of them. Example: 3 attached pages give 3
            // POSITION_NONE answers, so all 3 are rebuilt from the new list.
            mChildCount = mViewPager.getChildCount();
            mPageNumView.setNumCount(getCount());
            // The page-number indicator only makes sense for two or more pages; with 0 or 1 it is
            // hidden.
            if (getCount() > 1) {
                mPageNumView.setVisibility(View.VISIBLE);
            } else
                mPageNumView.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A failed server parse can leave mFocusImgList null, so null is treated as an empty
            // banner.
            return mFocusImgList == null ? 0 : mFocusImgList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is the whole
            // test.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Inflated without a parent and then added by hand, because the adapter contract
            // requires instantiateItem to attach its page to the container.
            View view = mLayoutInflater.inflate(R.layout.focus_image, null);
            parent.addView(view);
            ImageView imgViewFocus = (ImageView) view
                    .findViewById(R.id.imgViewFocus);
            FocusImage focusImage = mFocusImgList.get(position);
            mFinalBitmap.display(imgViewFocus,
                    wrapImageUrl(focusImage.getImageurl()));
            TextView txtViewFocusTitle = (TextView) view
                    .findViewById(R.id.txtViewFocusTitle);
            // Hiding the title is safe per page because each page gets a new view; an empty title
            // leaves no blank bar over the image.
            if (!TextUtils.isEmpty(focusImage.getTitle()))
                txtViewFocusTitle.setText(focusImage.getTitle());
            else
                txtViewFocusTitle.setVisibility(View.GONE);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
            // The key object is the view returned by instantiateItem, so it can be removed
            // directly.
            parent.removeView((View) object);
        }
    }

    @Override
    public void onBackClick(View view) {
        // The title bar's left button opens the menu drawer instead of going back.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press; only a closed drawer leads to the exit logic.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            long msec = SystemClock.elapsedRealtime();
            long msc = msec - exitTime;
            // Two presses within 2000 ms exit. Example: first press at 10000 ms gives msc far
            // above 2000, shows the hint and sets exitTime to 10000; a press at 11500 gives msc
            // 1500 and reaches super.onBackPressed; a press at 12500 would show the hint again.
            if (msc > 2000) {
                ToastUtils.showToastRes(mApp, R.string.exist_app_hint);
                exitTime = SystemClock.elapsedRealtime();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner images are requested again each time the screen becomes visible, not just when it
        // is created.
        getFocusImage();
        // Paired with recordPageEnd in onStop so each visible period is recorded under this
        // activity's tag.
        mDetectorHelper.recordPageStart(tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDetectorHelper.recordPageEnd(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts push pulling and reconnects the push channel whenever this screen is created.
        PushActions.startPullInfo(this);
        PushActions.reconnect(this);
        // Runs before the observer is registered; the forwarded screen opens on top while this
        // activity stays underneath.
        jumpOtherActivityIfNeed();
        // Registered here and removed in onDestroy; without the removal the application would keep
        // calling into a destroyed activity.
        mApp.addObserver(BaseApplication.AppEvent.userinfo, mDataSourceListener);
    }

    /**
     * Lets a caller route through the main screen to another one: when the launching intent names
     * a class under EXTRA_CLASS, that activity is started with every extra of the original intent
     * copied over.
     */
    private void jumpOtherActivityIfNeed() {
        if (getIntent().hasExtra(
                EXTRA_CLASS)) {
            Class<?> clazz = (Class<?>) getIntent().getSerializableExtra(
                    EXTRA_CLASS);
            Intent intent = new Intent(this, clazz);
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    @Override
    public void onCreateUI() {
        setContentView(R.layout.main_proxy);

        setTitle(R.string.app_name);
        ImageView btnMore = (ImageView) findViewById(R.id.imgViewTitleLeft);
        btnMore.setImageResource(R.drawable.more_bg);
        // An empty listener still makes the drawer panel clickable, so taps on its blank areas are
        // consumed instead of falling through to the content behind it.
        findViewById(R.id.left_drawer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        final boolean bShowGuide = mSharePreferences.getBoolean("is.show.guide.image",
                true);
        final ImageView imgViewGuide = (ImageView) findViewById(R.id.imgViewGuide);

        imgViewGuide.setVisibility(View.GONE);
        // Tapping the guide image stores false under "is.show.guide.image" and hides it; this is
        // the only place here that writes that key.
        imgViewGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePreferences.edit().putBoolean("is.show.guide.image", false)
                        .apply();
                v.setVisibility(View.GONE);
            }
        });

        mTxtViewUserName = (TextView) findViewById(R.id.txtViewNick);
        mTxtViewUserPhone = (TextView) findViewById(R.id.txtViewPhone);
        mImgViewAvatar = (ImageView) findViewById(R.id.imgViewAvatar);
        mImgViewAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                // The 200 ms delay lets the drawer begin closing before the new screen opens; the
                // same pattern is used by the other drawer entries.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getBaseContext(),
                                PersonalInfoActivity.class);
                        startActivity(intent);
                    }
                }, 200);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mViewPager = (ViewPager) this.findViewById(R.id.myViewPager1);
        mPageNumView = (PagerNumberView) findViewById(R.id.pageNumView1);
        // A new adapter is created here and attached, so the pager uses this instance and not any
        // adapter built earlier.
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the page-number indicator in step with the page the user settled on.
                mPageNumView.move(position);
            }
        });

        findViewById(R.id.viewGrpContactMe).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDialActivity(AppConstants.SERVICE_PHONE);
                    }
                });
        findViewById(R.id.viewGrpMyOrder).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order list, driver list, dispatch and common locations open only when
                        // checkUserFullInfo passes; otherwise it shows its own prompt.
                        if (checkUserFullInfo()) {
                            Intent intent = new Intent(getBaseContext(),
                                    GoodsOrderListActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        findViewById(R.id.viewGrpOrderHistory).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History, settings, feedback and share open without the full-info check.
                        mDrawerLayout.closeDrawers();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(getBaseContext(),
                                        HistoryOrderListActivity.class);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });

        findViewById(R.id.viewGrpMyDriver).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkUserFullInfo()) {
                            Intent intent = new Intent(getBaseContext(),
                                    MyDriverListActiviy.class);
                            startActivity(intent);
                        }
                    }
                });
        
        mTxtViewMyDriverCount = (TextView) findViewById(R.id.txtViewMyDriverCount);
        
        findViewById(R.id.viewGrpMenuMyDriver).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkUserFullInfo()) {
                            mDrawerLayout.closeDrawers();
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(getBaseContext(),
                                            MyDriverListActiviy.class);
                                    startActivity(intent);
                                }
                            }, 200);
                        }
                    }
                });

        findViewById(R.id.viewGrpDispatch).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkUserFullInfo()) {
                            Intent intent = new Intent(getBaseContext(),
                                    DispatchGoodsActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        findViewById(R.id.viewGrpMyCommonLocation).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkUserFullInfo()) {
                            Intent intent = new Intent(getBaseContext(),
                                    CommonAddressActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        findViewById(R.id.viewGrpSetting).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDrawerLayout.closeDrawers();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(getBaseContext(),
                                        SettingActivity.class);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });
        findViewById(R.id.viewfeedback).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDrawerLayout.closeDrawers();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(getBaseContext(),
                                        FeedbackActivity.class);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });
        findViewById(R.id.viewGrpShare).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDrawerLayout.closeDrawers();
                        // The share entry closes the drawer twice and waits two 200 ms delays, so
                        // the share screen opens about 400 ms after the tap.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mDrawerLayout.closeDrawers();
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(
                                                getBaseContext(),
                                                ShareFriendActivity.class);
                                        startActivity(intent);
                                    }
                                }, 200);
                            }
                        }, 200);
                    }
                });
        findViewById(R.id.viewGrpAddress).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The drawer closes before the check, so on incomplete info it closes and
                        // the fill-in prompt appears instead of the address screen.
                        mDrawerLayout.closeDrawers();
                        if (checkUserFullInfo()) {
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(getBaseContext(),
                                            CommonAddressActivity.class);
                                    startActivity(intent);
                                }
                            }, 200);
                        }
                    }
                });

        TextView txtViewContact = (TextView) findViewById(R.id.txtViewContact);
        // LinkMovementMethod is required for the clickable span below to receive taps.
        txtViewContact.setMovementMethod(LinkMovementMethod.getInstance());
        txtViewContact.setLinkTextColor(getResources().getColor(
                R.color.white_gray2));
        // The span covers contact.length() - 12 to contact.length(), so the contact string
        // resource must hold at least 12 characters; a shorter one gives a negative start and
        // setSpan throws.
        String contact = txtViewContact.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(contact);
        // The last 12 characters of the contact text dial the service phone.
        builder.setSpan(
                new RegisterActivity.Clickable(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDialActivity(AppConstants.SERVICE_PHONE);
                    }
                }), contact.length() - 12, contact.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewContact.setText(builder);

        // The user info cached in the application is drawn at once so the drawer is filled before
        // the network reply; getUserInfo then replaces it.
        SupplierInfo info = (SupplierInfo) mApp.getUserInfo(SupplierInfo.class);
        // Updates the indicator and pages for whatever mFocusImgList holds at this point.
        mPagerAdapter.notifyDataSetChanged();
        refreshUserInfo(info);
        getUserInfo();
    }

    /**
     * Loads the cached banner list. When the cache gives no list, one entry is built from the
     * bundled banner_1 drawable, with outputBitmap's result stored as its image URL, and saved so
     * later starts find a cached list.
     */
    @Override
    public void onInitData() {
        String focusImage = mSharePreferences.getString(
                "focus.image", "");
        mFocusImgList = JsonUtils.fromJson(
                new TypeToken<List<FocusImage>>() {
                }.getType(), focusImage);
        if (mFocusImgList == null) {
            mFocusImgList = new ArrayList<FocusImage>();
            FocusImage img = new FocusImage();
            Bitmap scaledBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.banner_1);
            img.setImageurl(outputBitmap(scaledBitmap));
            mFocusImgList.add(img);
            String serialized = JsonUtils.toJson(mFocusImgList);
            mSharePreferences.edit()
                    .putString("focus.image", serialized)
                    .apply();
        }
        // Replaced again in onCreateUI, which builds and attaches its own adapter.
        mPagerAdapter = new MyPagerAdapter();
    }

    /**
     * Gatekeeper for actions that need a complete profile: returns true when the cached
     * SupplierInfo reports full info, otherwise shows a cancelable dialog offering to open
     * PersonalInfoActivity and returns false.
     */
    final boolean checkUserFullInfo() {
        SupplierInfo info = (SupplierInfo) mApp.getUserInfo(SupplierInfo.class);
        if (info.isFullInfo())
            return true;
        else {
            MessageDialog messages = new MessageDialog.Builder(this)
                    .setTheme(R.style.Dialog_No_Border)
                    .setMessage(getString(R.string.fill_user_info_alert))
                    .setPositiveButton(R.string.go_fill_userinfo,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getBaseContext(),
                                            PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            // Touching outside the dialog or pressing back dismisses it, same as the empty cancel
            // button.
            messages.setCanceledOnTouchOutside(true);
            messages.setCancelable(true);
        }
        return false;
    }

    /**
     * Fetches the current user's SupplierInfo; on success stores it in the application, rebuilds
     * the banner pages when a shop picture is present, and redraws the drawer. Failures are
     * ignored, leaving the cached data on screen.
     */
    final void getUserInfo() {
        mWebApi.requestUserInfo(getCurrentUserId(),
                new ResponseHandler.ResponseCallback<SupplierInfo>() {
                    @Override
                    public void onFailed(String code, String msg) {
                    }

                    @Override
                    public SupplierInfo asDataObject(String json) {
                        return JsonUtils.fromJson(SupplierInfo.class,
                                json);
                    }

                    @Override
                    public void onSuccessResult(SupplierInfo t) {
                        mApp.setUserInfo(t);
                        // The null test covers a reply that arrives while no adapter has been
                        // created yet.
                        if (!TextUtils.isEmpty(t.getShopPic())
                                && null != mPagerAdapter) {
                            mPagerAdapter.notifyDataSetChanged();
                        }
                        refreshUserInfo(t);
                    }
                });
    }

    /**
     * Draws avatar, name, phone and driver count; a null info leaves the views as they are.
     * mApp.avatarBitmap is passed for both trailing bitmap arguments of the image display call.
     */
    final void refreshUserInfo(SupplierInfo info) {
        if (info != null) {
            mFinalBitmap.display(mImgViewAvatar,
                    wrapImageUrl(info.getHeadPic()),
                    mApp.avatarBitmap, mApp.avatarBitmap);
            mTxtViewUserName.setText(info.getMemberName());
            mTxtViewUserPhone.setText(info.getMobile());
            mTxtViewMyDriverCount.setText(info.getDriverCounts());
        }
    }

    /**
     * Requests the "CargoOwnerBanner" image list for the current user. An empty response body
     * becomes an empty list; a non-empty one is parsed, and a failed parse can yield null, which
     * getCount treats as zero pages.
     */
    private void getFocusImage() {
        mWebApi.requestFocusImages(getCurrentUserId(), "CargoOwnerBanner",
                new ResponseHandler.ResponseCallback<List<FocusImage>>() {
                    @Override
                    public void onFailed(String code, String msg) {
                    }

                    @Override
                    public List<FocusImage> asDataObject(String json) {
                        return TextUtils.isEmpty(json) ? new ArrayList<FocusImage>()
                                : JsonUtils.fromJson(
                                new TypeToken<List<FocusImage>>() {
                                }.getType(), json);
                    }

                    @Override
                    public void onSuccessResult(List<FocusImage> t) {
                        // The server list is shown in reversed order: a reply [A, B, C] becomes
                        // pages C, B, A. The reversal happens in place on the parsed list.
                        if (t != null)
                            Collections.reverse(t);
                        mFocusImgList = t;
                        // Replacing the list and then notifying triggers the POSITION_NONE rebuild
                        // so old pages do not show stale images.
                        mPagerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the latest banner list under "focus.image", the key onInitData reads on the next
        // creation.
        String serialized = JsonUtils.toJson(mFocusImgList);
        mSharePreferences.edit()
                .putString("focus.image", serialized).apply();
        mApp.removeObserver(mDataSourceListener);
    }

    /**
     * Listener for application events; it is registered only for AppEvent.userinfo in onCreate,
     * and each event triggers a fresh getUserInfo request regardless of the value passed.
     */
    private DataNotifier.ChangeListener<BaseApplication.AppEvent, Object> mDataSourceListener = new DataNotifier.ChangeListener<BaseApplication.AppEvent, Object>() {
        @Override
        public void onChange(BaseApplication.AppEvent key, Object value) {
            getUserInfo();
        }
    };
}
