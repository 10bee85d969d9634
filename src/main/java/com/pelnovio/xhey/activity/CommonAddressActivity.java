/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add, edit and delete
 * entries through pop-up windows backed by web API calls. When started with the pick action, it
 * returns the tapped address to the caller instead. Cached addresses are read from the local
 * database into mAddressList, and a server fetch replaces them when the list was never synced or
 * is empty. Each successful server callback changes mAddressList in place and notifies the
 * adapter, and onStop writes the whole list back to the database. mTargetAddressInfo is the shared
 * selection: null makes the pop-up add an address, otherwise it edits or deletes that entry.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pullrefresh.OnRefreshListener;
import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseListAdapter;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.CommonAddressInfo;
import com.pelnovio.xhey.entity.RegionInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.widget.AddAddressPopWindow;
import com.pelnovio.xhey.widget.MenuPopWindow;
import com.pelnovio.xhey.widget.PickerPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonAddressActivity extends BaseActivity {
    /**
     * Compared with the string extra stored under EXTRA; on a match the activity runs in pick
     * mode.
     */
    public static final String ACTION_PICK = "action.pick.item";
    /**
     * Key under which the chosen address is returned in the result intent.
     */
    public static final String EXTRA_PICK_DATA = "extra.pick.item.value";
    static final int MAX_COUNT = 8;
    MenuPopWindow mMenuPopWindow;
    /**
     * Decides what a tap on a row does; it starts as edit and switches to pick only when the
     * launch intent carries ACTION_PICK.
     */
    Model mCurrModel = Model.edit;
    PullToRefreshListView mPullListView;
    MyAdapter mAdapter;
    View mViewEmptyData;
    TextView mTxtViewHint;
    AddAddressPopWindow mPopWindow;
    List<AddressInfo> mAddressList = new ArrayList<AddressInfo>();
    private View mFooterView;
    /**
     * Entry the add/edit pop-up and the delete menu act on; a null value makes the pop-up's
     * selection create a new address.
     */
    AddressInfo mTargetAddressInfo;

    @Override
    public void onCreateUI() {
        setContentView(R.layout.common_address);
        setTitle(R.string.common_location);
        mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
        mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
        ((ListView) mPullListView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position,
                    long arg3) {
                // Edit opens the pop-up on the tapped row, preview ignores the tap, and pick
                // returns the row to the caller.
                switch (mCurrModel) {
                    case edit:
                        // The target is stored before the pop-up opens so that its select callback
                        // takes the modify branch.
                        mTargetAddressInfo = (AddressInfo) mAdapter.getItem(position);
                        mPopWindow.show();
                        mPopWindow.setTarget(mTargetAddressInfo);
                        break;
                    case preview:
                        break;
                    case pick:
                        // The tapped address travels back as a Serializable extra with RESULT_OK,
                        // and finish() then closes the picker.
                        Intent data = new Intent();
                        data.putExtra(EXTRA_PICK_DATA,
                                (Serializable) mAdapter.getItem(position));
                        setResult(RESULT_OK, data);
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
        mFooterView = findViewById(R.id.viewGrpFooter);

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the target, both here and on the pop-up, sends the next selection down
                // the add path instead of modifying the previously tapped row.
                mTargetAddressInfo = null;
                mPopWindow.setTarget(null);
                mPopWindow.show();
            }
        });
        // Only pull-down refresh is used, so the pull-up callback below stays empty.
        mPullListView.setPullLoadEnabled(false);
        mAdapter = new MyAdapter(mAddressList);
        ((ListView) mPullListView.getRefreshableView()).setAdapter(mAdapter);
        ((ListView) mPullListView.getRefreshableView())
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> view,
                            View arg1, int position, long arg3) {
                        // Returning true consumes the long press, so the short-click handler does
                        // not also fire for the same row.
                        mTargetAddressInfo = (AddressInfo) mAdapter.getItem(position);
                        mMenuPopWindow.show();
                        return true;
                    }
                });
        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-down re-fetches the full list from the server.
                getAddressData();
            }
        });
        // Refresh from the server when never synchronized or nothing is cached
        if (!mSharePreferences.getBoolean("is.syn.common.address", false)
                || mAdapter.isEmpty()) {
            // Puts the list into its refreshing state; a list loaded from the cache that was
            // already synced skips this.
            mPullListView.setRefreshing(true);
        }
    }

    /**
     * Renders each address as one row holding its toString() text.
     */
    class MyAdapter extends BaseListAdapter<AddressInfo> {

        public MyAdapter(List<AddressInfo> objects) {
            super(objects);
        }

        @Override
        protected View createView(AddressInfo data, View convertView,
                ViewGroup parent) {
            // Inflation and hiding the delete icon happen only for a new row; a recycled row keeps
            // the icon hidden.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.adapter_adress, null, false);
                convertView.findViewById(R.id.imgViewDelete).setVisibility(
                        View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.txtViewCommAdress))
                    .setText(data.toString());
            // The tag is reset on every bind so a recycled row carries the address it now shows.
            convertView.findViewById(R.id.imgViewDelete).setTag(data);
            return convertView;
        }

    }

    enum Model {
        pick, edit, preview,
    }

    @Override
    public void onBackPressed() {
        // Back closes an open add/edit pop-up first and leaves the screen only when no pop-up is
        // showing.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissInputMethod();
        // The "last updated" label is rebuilt on each resume, so it reflects the time elapsed
        // since the last successful fetch.
        mPullListView.setLastUpdatedLabel(mRelativeManager.getTimeAgo(tag));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persist the current list, storing the regions as JSON
        mFinalDB.deleteAll(AddressInfo.class);
        for (AddressInfo info : mAddressList) {
            // Region objects are stored as JSON strings; onInitData parses them back into objects
            // when it loads the list.
            info.setCityJson(JsonUtils.toJson(info.getCity()));
            info.setProvinceJson(JsonUtils.toJson(info.getProvince()));
            info.setCountyJson(JsonUtils.toJson(info.getCounty()));
        }
        mFinalDB.save(mAddressList, AddressInfo.class);
    }

    @Override
    public void onInitData() {
        String action = getIntent().getStringExtra(EXTRA);
        if (ACTION_PICK.equals(action)) {
            mCurrModel = Model.pick;
        }
        mPopWindow = new AddAddressPopWindow(this);
        mPopWindow
                .setOnSelectListener(new PickerPopWindow.OnSelectChangeListener() {

                    @Override
                    public void onSelect(View v, Object selector) {
                        // The selector is the address built in the pop-up; with no target it is
                        // added, otherwise its values are sent as an edit of the target.
                        AddressInfo addressInfo = (AddressInfo) selector;
                        if (mTargetAddressInfo == null) {
                            addAddressData(addressInfo, 0);
                        } else {
                            modifyAddressData(mTargetAddressInfo, addressInfo, 0);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
        // Load the cached addresses and restore their regions from JSON
        mAddressList = mFinalDB.findAll(AddressInfo.class);
        // A null result from the database is replaced by an empty list, so the rest of the code
        // never sees a null list.
        if (mAddressList == null) mAddressList = new ArrayList<AddressInfo>();
        if(mAddressList != null) {
            for(AddressInfo info : mAddressList) {
                // An empty JSON field leaves that region unset rather than parsing it.
                if(!TextUtils.isEmpty(info.getCityJson())) {
                    info.setCity(JsonUtils.fromJson(RegionInfo.class, info.getCityJson()));
                }
                if(!TextUtils.isEmpty(info.getProvinceJson())) {
                    info.setProvince(JsonUtils.fromJson(RegionInfo.class, info.getProvinceJson()));
                }
                if(!TextUtils.isEmpty(info.getCountyJson())) {
                    info.setCounty(JsonUtils.fromJson(RegionInfo.class, info.getCountyJson()));
                }
            }
        }
        // The long-press menu holds a single delete entry, identified by its string resource id.
        List<MenuPopWindow.MenuInfo> menuInfos = new ArrayList<MenuPopWindow.MenuInfo>();
        MenuPopWindow.MenuInfo info = new MenuPopWindow.MenuInfo();
        menuInfos.add(info);
        info.setId(R.string.delete);
        info.setTitle(getString(R.string.delete));
        mMenuPopWindow = new MenuPopWindow(this, menuInfos);
        mMenuPopWindow.setTile(R.string.eidt);
        mMenuPopWindow
                .setOnMenuItemClickListener(new MenuPopWindow.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(MenuPopWindow.MenuInfo info) {
                        if(info.getId() == R.string.delete) {
                            // Delete is skipped when no row has been long-pressed.
                            if(mTargetAddressInfo != null) {
                                deleteAddressData(mTargetAddressInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the edited values under the target's server id; only after success are they copied
     * into the existing object, so the row keeps its place and identity.
     */
    final void modifyAddressData(final AddressInfo target,
            final AddressInfo data, int tag) {
        showProgressDialog(R.string.post_ing, false);
        mWebApi.modifyCommonAddress(data, getCurrentUserId(), target.getAddressId(), 0,
                new ResponseHandler.ResponseCallback<String>() {

                    @Override
                    public String asDataObject(String response) {
                        return response;
                    }

                    @Override
                    public void onSuccessResult(String result) {
                        dismissProgressDialog();
                        target.assign(data);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorInfo) {
                        ToastUtils.showToast(mApp, errorInfo);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Posts a new address; on success the id returned by the server is attached and the entry goes
     * to the top of the list.
     */
    final void addAddressData(final AddressInfo data, int tag) {
        showProgressDialog(R.string.post_ing, false);
        mWebApi.addCommonAddress(data, getCurrentUserId(), tag, new ResponseHandler.ResponseCallback<String>() {

            @Override
            public String asDataObject(String response) {
                return response;
            }

            @Override
            public void onSuccessResult(String result) {
                dismissProgressDialog();
                // The server responds with the id of the new address
                data.setAddressId(result);
                mAddressList.add(0, data);
                mAdapter.notifyDataSetChanged();
                // The list now holds at least one entry, so the empty-data view is hidden.
                mViewEmptyData.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                ToastUtils.showToast(mApp, errorInfo);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Copies each server entity into a new AddressInfo. A null input gives an empty list, so when
     * the response parses to null, onSuccessResult clears the screen and shows the "no addresses"
     * hint.
     */
    final List<AddressInfo> translateData(List<CommonAddressInfo> addressInfos) {
        List<AddressInfo> infos = new ArrayList<AddressInfo>();
        if (addressInfos == null) return infos;
        for (CommonAddressInfo commonAddressInfo : addressInfos) {
            AddressInfo info = new AddressInfo();
            info.assign(commonAddressInfo);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Deletes by server id and removes the same object from the list only after the server
     * confirms; on failure the row stays.
     */
    final void deleteAddressData(final AddressInfo data) {
        showProgressDialog(R.string.post_ing, false);
        mWebApi.deleteCommonAddress(getCurrentUserId(), data.getAddressId(),
                new ResponseHandler.ResponseCallback<String>() {

                    @Override
                    public String asDataObject(String response) {
                        // The response body is not used on success, so nothing is parsed.
                        return null;
                    }

                    @Override
                    public void onSuccessResult(String result) {
                        dismissProgressDialog();
                        mAddressList.remove(data);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorInfo) {
                        ToastUtils.showToast(mApp, errorInfo);
                        dismissProgressDialog();
                    }
                });
    }

    final void getAddressData() {
        mWebApi.getCommonAddresses(getCurrentUserId(),
                new ResponseHandler.ResponseCallback<List<AddressInfo>>() {

                    @Override
                    public List<AddressInfo> asDataObject(String response) {
                        List<CommonAddressInfo> addressInfos = JsonUtils
                                .fromJson(new TypeToken<List<CommonAddressInfo>>() {
                                }.getType(), response);
                        return translateData(addressInfos);
                    }

                    @Override
                    public void onSuccessResult(List<AddressInfo> result) {
                        // Marks the list as synced, so later launches skip the automatic refresh
                        // unless the list is empty.
                        mSharePreferences.edit()
                        .putBoolean("is.syn.common.address", true)
                        .apply();
                        // The list is cleared and refilled in place instead of being reassigned,
                        // keeping the object the adapter was built over.
                        mAddressList.clear();
                        mAddressList.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        mPullListView.onRefreshComplete();
                        // touch(tag) records this fetch as the latest update and returns the label
                        // text shown above the list.
                        mPullListView.setLastUpdatedLabel(mRelativeManager.touch(tag));
                        if (mAdapter.isEmpty()) {
                            mTxtViewHint
                                    .setText(R.string.no_common_address_hint);
                            mViewEmptyData
                                    .setVisibility(View.VISIBLE);
                        } else {
                            mViewEmptyData
                                    .setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorInfo) {
                        ToastUtils.showToast(mApp, errorInfo);
                        mPullListView.onRefreshComplete();
                        // A failed fetch keeps any existing rows and shows the network-error hint
                        // only when there is nothing to display.
                        if (mAdapter.isEmpty()) {
                            mTxtViewHint
                                    .setText(R.string.no_order_data_net_error_hint);
                            mViewEmptyData
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
