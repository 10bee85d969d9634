/*
 * Shows the current user's goods orders with state "1" in a pull-to-refresh list, fetched ten at a
 * time from the web API. Pulling down reloads page 1 and replaces the list; pulling up asks for
 * the page after mCurrIndex and appends it. Both paths feed the shared mGoodsOrderList, which the
 * inner adapter renders. Each response decides whether the empty-data panel shows a network-error
 * hint or a no-orders hint with a dispatch button. Tapping a row opens its detail, and each row's
 * own buttons start a new dispatch or list cars for that order.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pullrefresh.OnRefreshListener;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderListActivity extends BaseActivity {
    MyAddapter mAdapter;

    /**
     * Backing list for mAdapter: page 1 results replace its contents and later pages are appended,
     * so rows appear in the order pages arrived.
     */
    List<GoodsOrderInfo> mGoodsOrderList = new ArrayList<GoodsOrderInfo>();

    PullToRefreshListView mPullRefreshListView;

    TextView mTxtViewHint;

    View mViewEmptyData;

    Button mBtnPost;

    /**
     * Last page number that loaded successfully, counted from 1. It only changes in
     * onSuccessResult, so a failed pull-up leaves it as is and the next pull-up asks for the same
     * page again; e.g. after pages 1 and 2 it is 2, and pull-up requests 3.
     */
    int mCurrIndex = 1;

    @Override
    public void onCreateUI() {
        setContentView(R.layout.goods_order_list);
        setTitle(R.string.order_his);
        mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
        mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);
        mBtnPost = (Button) findViewById(R.id.btnPost);
        mBtnPost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen is closed before the dispatch screen opens, so pressing back there
                // does not return here.
                finish();
                Intent intent = new Intent(getBaseContext(), DispatchGoodsActivity.class);
                startActivity(intent);
            }
        });
        mBtnPost.setText(R.string.dispatch_order_now);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderList(mCurrIndex + 1);

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which clears the list on success.
                getOrderList(1);

            }
        });
        ((ListView) mPullRefreshListView.getRefreshableView()).setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), GoodsOrderDetailActivity.class);
                intent.putExtra(EXTRA, mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        mAdapter = new MyAddapter();
        ((ListView) mPullRefreshListView.getRefreshableView()).setAdapter(mAdapter);
        ((ListView) mPullRefreshListView.getRefreshableView()).setDividerHeight(0);
        // Puts the list into its refreshing state as soon as the screen is built.
        mPullRefreshListView.setRefreshing(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the last-updated label from the time kept under tag each time the screen
        // becomes visible; a successful page-1 load stamps that time with touch.
        mPullRefreshListView.setLastUpdatedLabel(mRelativeManager.getTimeAgo(tag));

    }

    @Override
    public void onInitData() {
        mGoodsOrderList = getOrderList("20");
    }

    /**
     * Requests one page of 10 orders for the current user; index is the page number, counted from
     * 1, and is recorded in mCurrIndex only when the call succeeds.
     */
    private void getOrderList(final int index) {
        String userId = getCurrentUserId();
        String orderState = "1";
        mWebApi.fetchOrderList(userId, orderState, index, 10, new ResponseHandler.ResponseCallback<List<GoodsOrderInfo>>() {

            @Override
            public void onFailed(String errorCode, String description) {
                ToastUtils.showToast(getBaseContext(), description);
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
                // The error panel appears only when nothing is listed yet; with rows already
                // shown, the toast alone reports the failure. The post button is hidden because
                // the hint concerns the network.
                if (mAdapter.isEmpty()) {
                    mTxtViewHint.setText(R.string.no_order_data_net_error_hint);
                    mBtnPost.setVisibility(View.INVISIBLE);
                    mViewEmptyData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public List<GoodsOrderInfo> asDataObject(String jsonData) {
                // Empty or missing JSON becomes an empty list rather than null, so onSuccessResult
                // can call isEmpty and addAll without checks.
                if (!TextUtils.isEmpty(jsonData)) {
                    return JsonUtils.fromJson(new TypeToken<List<GoodsOrderInfo>>() {
                    }.getType(), jsonData);
                } else {
                    return new ArrayList<GoodsOrderInfo>();
                }
            }

            @Override
            public void onSuccessResult(List<GoodsOrderInfo> result) {
                mCurrIndex = index;
                // Page 1 is a fresh load: the result is cached, the old rows are dropped before
                // the new ones are added, and the refresh time is stamped.
                if (index == 1) {
                    cacheOrderList(result, "20");
                    mGoodsOrderList.clear();
                    mPullRefreshListView.setLastUpdatedLabel(mRelativeManager.touch(tag));
                } else {
                    // An empty later page means there is nothing more; mCurrIndex has still moved
                    // to that page number, so the next pull-up asks for the page after it.
                    if (result.isEmpty()) {
                        ToastUtils.showToastRes(getBaseContext(), R.string.no_more_data);
                    }
                }
                Logger.debug(tag, "index : " + index);
                mGoodsOrderList.addAll(result);
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
                // If there are no rows after a success, the panel shows the post button to invite
                // a first dispatch; otherwise the panel is hidden so the list shows.
                if (mAdapter.isEmpty()) {
                    mTxtViewHint.setText(R.string.no_history_order_hint);
                    mBtnPost.setVisibility(View.VISIBLE);
                    mViewEmptyData.setVisibility(View.VISIBLE);
                } else {
                    mViewEmptyData.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    /**
     * Renders mGoodsOrderList directly, so notifyDataSetChanged must follow any change to that
     * list; getCount treats a null list as empty.
     */
    class MyAddapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGoodsOrderList == null ? 0 : mGoodsOrderList.size();
        }

        @Override
        public GoodsOrderInfo getItem(int i) {
            return mGoodsOrderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Only freshly inflated rows make the two-button group visible; nothing hides it
            // later, so recycled rows keep it.
            if (view == null) {
                view = LayoutInflater.from(mApp).inflate(R.layout.adapter_goods_order, null);
                view.findViewById(R.id.viewGrpBothBtn).setVisibility(View.VISIBLE);
            }
            final GoodsOrderInfo item = getItem(i);
            TextView txtDispatchOrderAgain = (TextView) view.findViewById(R.id.txtViewDispatchOrderAgain);
            txtDispatchOrderAgain.setTag(item);
            TextView txtViewViewCarInfo = (TextView) view.findViewById(R.id.txtViewViewCarInfo);
            txtViewViewCarInfo.setTag(item);
            ((TextView) view.findViewById(R.id.txtViewSendAddress)).setText(item.getFromfullAddress());
            ((TextView) view.findViewById(R.id.txtViewReceiveAddress)).setText(item.getToFullAddress());
            ((TextView) view.findViewById(R.id.txtViewDate)).setText(item.getPullDate());
            ((TextView) view.findViewById(R.id.txtViewGrabCarNum)).setText(Html.fromHtml(getString(R.string
                    .car_grab_num, item.getUseCarNum(), item.getDealCarNum())));
            view.findViewById(R.id.imgViewSeal).setVisibility(View.VISIBLE);
            // Listeners are set on every bind, not only on inflate, so a recycled row acts on its
            // current item rather than the one it first showed.
            view.findViewById(R.id.viewDispatchOrderAgain).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), DispatchGoodsActivity.class);
                    intent.putExtra(EXTRA, item);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.viewViewCarInfo).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), CarInfoListActivity.class);
                    // Tells CarInfoListActivity which screen opened it, using this class's simple
                    // name.
                    intent.putExtra(EXTRA_CLASS, HistoryOrderListActivity.class.getSimpleName());
                    intent.putExtra(EXTRA, item);
                    startActivity(intent);
                }
            });
            ((TextView) view.findViewById(R.id.txtViewNote)).setText(item.getRemark());
            View view1 = view.findViewById(R.id.viewGrpNote);
            // Rows without a remark collapse the note group with GONE, so it takes no space.
            if (TextUtils.isEmpty(item.getRemark())) {
                view1.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }
}
