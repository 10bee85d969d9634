/*
 * Shows a car owner's profile and their paged list of evaluations, and lets the current user
 * submit one evaluation once the order is finished. onInitData reads the owner passed in the
 * intent and creates the list adapter and the evaluation dialog. onCreateUI fills the profile and
 * wires pull-to-refresh. getEvaluateList fetches ten entries per page: page 1 replaces the list,
 * later pages append, and mCurrIndex tracks the last page that loaded. Submitting from the dialog
 * posts the score, updates the stars from the returned good rate and appends the new entry
 * locally.
 */
package com.pelnovio.xhey.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pullrefresh.OnRefreshListener;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.StarMarkView;
import com.pelnovio.xhey.BaseListAdapter;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.EvalulateInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.UserInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.widget.EvalulateMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.pelnovio.xhey.entity.GoodsOrderInfo;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	PullToRefreshListView mPullRefreshListView;
	View mViewEmptyData;
	TextView mTxtViewEvalulateCount, mTxtViewHint;
	StarMarkView mStarMarkView;
	View mViewGrpEvalulate;
	/**
	 * Owner passed in through the intent; onCreateUI dereferences it, so onInitData must have set
	 * it first.
	 */
	CarOwnerInfo mCarowner;
	MyAdapter mAdapter;
	EvalulateMessageDialog mEvalulateMsgDlg;
	@Override
	public void onCreateUI() {
		setContentView(R.layout.user_info);
		setTitle(R.string.personl_info);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
		mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
		mTxtViewEvalulateCount = (TextView) findViewById(R.id.txViewEvalulateCount);
		mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one that loaded successfully.
				getEvaluateList(mCurrIndex + 1);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 1, which clears the list once the reply
				// arrives.
				getEvaluateList(1);
			}
		});
		refreshUserInfo(mCarowner);
		mPullRefreshListView.setRefreshing(true);
		mPullRefreshListView.setLastUpdatedLabel("");
		mStarMarkView = (StarMarkView) findViewById(R.id.starMarkView1);
		mViewGrpEvalulate = findViewById(R.id.viewGrpEvaluate);
		// The dialog opens only when the order is finished and the owner has not been rated yet
		// ("1" means rated); otherwise the evaluation area gets no click listener.
		boolean isComplete = GoodsOrderInfo.STATUS_FINISH.equals(mCarowner.getOrderStatus());
		if("1".equals(mCarowner.getEstimatedDriver())) {
			// 已经评价过了
		} else {
			if(isComplete)
				mViewGrpEvalulate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mEvalulateMsgDlg.show();
					}
				});
		}
		findViewById(R.id.imgViewAvatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the owner's head picture full size.
				showImageWindow(wrapImageUrl(mCarowner.getHeadPic()));
			}
		});
	}
	class MyAdapter extends BaseListAdapter<EvalulateInfo>{

		public MyAdapter(List<EvalulateInfo> list) {
			super(list);
		}

		/**
		 * Fills a row with name, formatted time, stars and text; the score is divided by 20 with
		 * integer division, so 90 and 99 both show 4 stars.
		 */
		@Override
		protected View createView(EvalulateInfo model, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated without a parent only when there is no recycled view to
				// reuse.
				convertView = getLayoutInflater().inflate(
						R.layout.adapter_evaluate, null, false);
			}
			((TextView)convertView.findViewById(R.id.txtViewNick)).setText(model.getName());
			((TextView)convertView.findViewById(R.id.txtViewTime)).setText(mDateFormat.format(new Date(model.getTime())));
			((StarMarkView)convertView.findViewById(R.id.starMarkView1)).setStarScore(model.getScore()/20);
			((TextView)convertView.findViewById(R.id.txtViewContent)).setText(model.getContent());
			return convertView;
		}
		
	}
	/**
	 * Pattern for each evaluation's time, which is read as epoch milliseconds.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Last page that loaded; only onSuccessResult changes it, so a failed pull-up asks for the
	 * same next page again.
	 */
	int mCurrIndex = 1;
	final void getEvaluateList(final int index) {
		// Requests ten items per page for the owner's user id.
		mWebApi.queryEvaluateList(mCarowner.getUserId(), index, 10, new ResponseHandler.ResponseCallback<List<EvalulateInfo>>() {
			@Override
			public void onFailed(String resultCode, String error) {
				ToastUtils.showToast(getBaseContext(), error);
				// A failure keeps the entries already shown; the empty-data view appears only if
				// nothing is loaded at all.
				if(mAdapter.isEmpty()) {
					mTxtViewHint.setText(R.string.no_more_evaluate_data);
					mViewEmptyData.setVisibility(View.VISIBLE);
				} else {
					mViewEmptyData.setVisibility(View.INVISIBLE);
				}
				// Both calls are made so the indicator stops whichever pull direction started the
				// request.
				mPullRefreshListView.onRefreshComplete();	
				mPullRefreshListView.onLoadComplete();
			}
			@Override
			public List<EvalulateInfo> asDataObject(String jsonStr) {
//				items: 评价列表
//				total: 评价总条数
				List<EvalulateInfo> items = null;
				// An empty reply yields an empty list rather than null.
				if(!TextUtils.isEmpty(jsonStr)) {
					try {
						JSONObject object = new JSONObject(jsonStr);
						// The reply is an object whose items array becomes the list and whose
						// total goes into the header count; if it is not valid JSON, the raw
						// string is passed to JsonUtils unchanged.
						jsonStr = object.optString("items");
						// The count view is updated through mHandler rather than set directly from
						// this conversion callback.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mTxtViewEvalulateCount.setText("(" + object.opt("total") + ")");
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					items = JsonUtils.fromJson(new TypeToken<List<EvalulateInfo>>(){}.getType(), jsonStr);
				} else {
					items = new ArrayList<EvalulateInfo>();
				}
				return items;
			}

			@Override
			public void onSuccessResult(List<EvalulateInfo> result) {	
				// Page 1 replaces the list; a later page that comes back empty only shows a
				// no-more-data toast.
				mCurrIndex = index;
				if(index == 1)	{
					mAdapter.clear();
				} else {
					if(result.isEmpty())
						ToastUtils.showToastRes(getBaseContext(), R.string.no_more_data);
				}
				Logger.debug(tag, "index : " +index );				
				mAdapter.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.onLoadComplete();
				if(mAdapter.isEmpty()) {
					mTxtViewHint.setText(R.string.no_more_evaluate_data);
					mViewEmptyData.setVisibility(View.VISIBLE);
				} else {
					mViewEmptyData.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	private void refreshUserInfo(CarOwnerInfo info) {
		if(info != null) {
			ImageView imgViewAvatar = (ImageView) findViewById(R.id.imgViewAvatar);
			mFinalBitmap.display(imgViewAvatar, 
					wrapImageUrl(info.getHeadPic()), 
					mApp.avatarBitmap, mApp.avatarBitmap);
			((TextView)findViewById(R.id.txtViewNick)).setText(info.getMemberName());
			((TextView)findViewById(R.id.txtViewCarLicenceNum)).setText(info.getPlateNumber());
			((TextView)findViewById(R.id.txtViewCarType)).setText(info.getCarType());
			((TextView)findViewById(R.id.txtViewDealCount)).setText(info.getOrderCount());
			StarMarkView markView = (StarMarkView) findViewById(R.id.starMarkView1);
			// A missing or unparsable good rate leaves rate at 0. The rate becomes stars and a
			// one-decimal score: "92.5" parses to 92, giving 92 / 20 = 4 stars, and 92 / 20.0 =
			// 4.6, then times 10 rounds to 46 and back to 4.6.
			int rate = 0;
			try {
				rate = (int) Float.parseFloat(info.getGoodRate());
			} catch (Exception e) {
			}
			markView.setStarScore(rate / 20);
			((TextView)findViewById(R.id.txtViewGoodsRate)).setText(
					StringUtils.normalizeNumber(
							String.valueOf(Math.round((rate / 20.0f) * 10.0f) / 10.0f)));
		}
	}

	@Override
	protected void onInitData() {		
		// Owner record passed by the caller under EXTRA.
		mCarowner = (CarOwnerInfo) getIntent().getSerializableExtra(EXTRA);
		mAdapter = new MyAdapter(new ArrayList<EvalulateInfo>());
		mEvalulateMsgDlg = new EvalulateMessageDialog(this);
		mEvalulateMsgDlg.setOnResultChangeListener(new EvalulateMessageDialog.OnResultListener() {
			@Override
			public void handleResult(final String content, final int score) {
				UserInfo user = mCarowner;
				// Disabled while the request is in flight so the dialog can't be reopened; failure
				// enables it again and success leaves it disabled.
				mViewGrpEvalulate.setEnabled(false);
				// The current user rates the owner, tied to the owner's order.
				mWebApi.submitEvaluation(getCurrentUserId(), user.getUserId(), mCarowner.getOrderId(), 
						0, score, content, new ResponseHandler.ResponseCallback<String>() {
					@Override
					public void onFailed(String resultCode, String error) {
						mViewGrpEvalulate.setEnabled(true);
						ToastUtils.showToast(getBaseContext(), error);
					}
					@Override
					public String asDataObject(String jsonStr) {
						if(!TextUtils.isEmpty(jsonStr)) {
							try {
								JSONObject object = new JSONObject(jsonStr);
								// On success this returns the owner's updated good rate. It
								// returns null when the body is empty or not JSON.
								return object.optString("goodRate");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}
					@Override
					public void onSuccessResult(String result) {
						ToastUtils.showToastRes(getBaseContext(), R.string.evaluate_ok);
						// The in-memory owner record now reads as already rated.
						mCarowner.setEstimatedDriver("1");
						mViewGrpEvalulate.setEnabled(false);
						if(!TextUtils.isEmpty(result)) {
							int rate = 0;
							try {
								rate = (int) Float.parseFloat(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only the header stars change, and only when a rate came back; the
							// rate text keeps its old value.
							mStarMarkView.setStarScore(rate / 20);
						}
						// Appends the new evaluation locally with the current user's member name
						// and the current time, without reloading the list.
						EvalulateInfo evalulateInfo = new EvalulateInfo();
						evalulateInfo.setContent(content);
						evalulateInfo.setName(mApp.getUserInfo(SupplierInfo.class).getMemberName());
						evalulateInfo.setScore(score);
						evalulateInfo.setTime(System.currentTimeMillis());
						mAdapter.addItem(evalulateInfo);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

}
