/*
 * Shows help questions with their answers as an expandable list, one group per IssueInfo with its
 * solution as the only child. Questions come from the local database, and the server is asked only
 * when that table is empty. A fetch replaces both the in-memory list and the stored rows. Each
 * item's flag records whether its group is expanded and sets its arrow's rotation.
 */
package com.pelnovio.xhey.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.IssueInfo;
import com.pelnovio.xhey.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class QuestionHelpActiviy extends BaseActivity {
	BaseExpandableListAdapter mAdapter;
	List<IssueInfo> mIssueList = new ArrayList<IssueInfo>();
	@Override
	public void onCreateUI() {
		setContentView(R.layout.help);
		setTitle(R.string.setting_help);
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		mAdapter = new MyExpandadapter();
		expandableListView.setAdapter(mAdapter);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false lets the list expand or collapse the group on click as
						// it does by default.
						return false;
					}
				});
	}

	@Override
	public void onInitData() {
		mIssueList = mFinalDB.findAll(IssueInfo.class);
		// A null result is treated as empty, so the adapter always has a list to read.
		if (mIssueList == null) mIssueList = new ArrayList<IssueInfo>();
		if(mIssueList.isEmpty()){
			doGetQuestion();
		}
	}
	void doGetQuestion(){
		mWebApi.getQuestions("", 1, 50, new ResponseHandler.ResponseCallback<List<IssueInfo>>() {
			
			@Override
			public void onFailed(String errorCode, String exception) {
				ToastUtils.showToast(mApp, exception);
			}
			
			@Override
			public List<IssueInfo> asDataObject(String rawData) {
				return JsonUtils.fromJson(new TypeToken<List<IssueInfo>>(){}.getType(), rawData);
			}
			
			@Override
			public void onSuccessResult(List<IssueInfo> result) {
				// The list is refilled in place and the table is cleared before saving, so
				// repeated fetches do not leave duplicate rows.
				mIssueList.clear();
				mIssueList.addAll(result);
				mFinalDB.deleteAll(IssueInfo.class);
				mFinalDB.save(mIssueList, IssueInfo.class);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	class MyExpandadapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mIssueList == null ? 0 : mIssueList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every question has exactly one child row, and getChild returns the same IssueInfo as
			// its group.
			return 1;
		}

		@Override
		public IssueInfo getGroup(int groupPosition) {
			return mIssueList.get(groupPosition);
		}

		@Override
		public IssueInfo getChild(int groupPosition, int childPosition) {
			return getGroup(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			// The expanded state is kept on the item and the list is redrawn, so getGroupView can
			// set the arrow from it.
			getGroup(groupPosition).setFlag(false);
			notifyDataSetChanged();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			getGroup(groupPosition).setFlag(true);
			notifyDataSetChanged();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.adapter_group_help, null);
			}
			TextView txtViewComment = (TextView) convertView
					.findViewById(R.id.txtViewComment);
			txtViewComment.setText(getGroup(groupPosition).getQuestion());

			ImageView mImgViewArrow = (ImageView) convertView
					.findViewById(R.id.imgViewArrow);
			// Expanded groups turn the arrow 90 degrees; collapsed ones reset it to 0 because a
			// recycled view may still carry an earlier rotation.
			if (getGroup(groupPosition).isFlag()) {
				mImgViewArrow.setRotation(90);
			} else {
				mImgViewArrow.setRotation(0);
			}
			return convertView;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.adapter_child_help, null);
			}
			TextView txtViewComment = (TextView) convertView
					.findViewById(R.id.txtViewComment);
			// The child row shows the solution of its group's item.
			txtViewComment.setText(getGroup(groupPosition).getSolution());
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
