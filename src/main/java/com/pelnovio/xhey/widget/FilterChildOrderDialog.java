/*
 * Shows a filter dialog for orders: a keyword box, plus five order-status buttons that act as a
 * single-choice group. The views are built in onCreate, which binds each button to a status
 * DataDic tag. The shared change listener keeps stateCode equal to the selected button's code, or
 * empty when none is selected. Confirm sends the keyword text and stateCode to IConditionListener.
 * The delete icon clears the keyword box and shows only while it holds text.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnovio.widget.SelectButton;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;

import java.util.List;
import com.pelnovio.xhey.entity.GoodsOrderInfo;

public class FilterChildOrderDialog extends Dialog {

	private Context mContext;

	private Button btnConfirm, btnCancel;
	private View mViewGrpSpinner;
	private BaseApplication mApp;

	SelectButton mSelectBtn1, mSelectBtn2, mSelectBtn3, mSelectBtn4, mSelectBtn5;
	/**
	 * Empty string means no status filter; it is replaced by the code of the selected button.
	 */
	String stateCode = "";

	public FilterChildOrderDialog(Context context) {
		this(context, 2131427335);
	}

	public FilterChildOrderDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_filter_child_order);
		// The context passed to the constructor must be an Activity, or this cast fails.
		mApp = (BaseApplication) ((Activity) mContext).getApplication();
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		final EditText editText = (EditText) findViewById(R.id.editText1);

		// 绑定文本操作事件
		bindEditTextEvent(editText, findViewById(R.id.imgDeleteBtn));

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mResultListener != null) {
					// Sends the raw keyword text, possibly empty, with the current stateCode.
					mResultListener.onReceive(editText.getEditableText().toString(), stateCode);
				}
				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSelectBtn1 = (SelectButton) findViewById(R.id.selectBtn1);
		mSelectBtn2 = (SelectButton) findViewById(R.id.selectBtn2);
		mSelectBtn3 = (SelectButton) findViewById(R.id.selectBtn3);
		mSelectBtn4 = (SelectButton) findViewById(R.id.selectBtn4);
		mSelectBtn5 = (SelectButton) findViewById(R.id.selectBtn5);


		// All five buttons share one listener, which is what makes them behave as a single-choice
		// group.
		mSelectBtn1.setOnSelectedChangedListener(mOnSelectChangedListener);
		mSelectBtn2.setOnSelectedChangedListener(mOnSelectChangedListener);
		mSelectBtn3.setOnSelectedChangedListener(mOnSelectChangedListener);
		mSelectBtn4.setOnSelectedChangedListener(mOnSelectChangedListener);
		mSelectBtn5.setOnSelectedChangedListener(mOnSelectChangedListener);

		mViewGrpSpinner = findViewById(R.id.viewGrpSpinner);
		// Must run after the buttons are found, because the change listener reads each button's
		// tag as a DataDic.
		bindStateData();
	}

	/**
	 * On selection, clears every button and then reselects the one tapped, so at most one stays
	 * selected. Deselecting clears the filter code.
	 */
	private SelectButton.OnSelectedChangedListener mOnSelectChangedListener = new SelectButton.OnSelectedChangedListener() {

		@Override
		public void onChange(View v, boolean isSelected) {
			if (isSelected) {
				mSelectBtn1.setSelect(false);
				mSelectBtn2.setSelect(false);
				mSelectBtn3.setSelect(false);
				mSelectBtn4.setSelect(false);
				mSelectBtn5.setSelect(false);
				
				((SelectButton)v).setSelect(true);
				DataDic dd = (DataDic) v.getTag();
				stateCode = dd.getCode();
			}else{
				stateCode = "";
			}

		}
	};

	/**
	 * mViewGrpSpinner is assigned only in onCreate, so this must be called after the dialog has
	 * been created.
	 */
	public void setStatusViewVisibility(int visibility) {
		mViewGrpSpinner.setVisibility(visibility);
	}

	/**
	 * Gives each button, in order, a fixed order status: dealing, pick finished, pick confirmed,
	 * receive finished, finished. Display names are looked up through DictionaryCache.
	 */
	private void bindStateData() {
		DataDic dd = new DataDic();
		dd.setCode(GoodsOrderInfo.STATUS_DEALING);
		dd.setName(DictionaryCache.getOrderStateName(mApp, dd.getCode()));
		mSelectBtn1.setTag(dd);
		mSelectBtn1.setText(dd.getName());
		dd = new DataDic();
		dd.setCode(GoodsOrderInfo.STATUS_PICK_FINISH);
		dd.setName(DictionaryCache.getOrderStateName(mApp, dd.getCode()));
		mSelectBtn2.setTag(dd);
		mSelectBtn2.setText(dd.getName());
		dd = new DataDic();
		dd.setCode(GoodsOrderInfo.STATUS_PICK_CONFIRM);
		dd.setName(DictionaryCache.getOrderStateName(mApp, dd.getCode()));
		mSelectBtn3.setTag(dd);
		mSelectBtn3.setText(dd.getName());
		dd = new DataDic();
		dd.setCode(GoodsOrderInfo.STATUS_RECEIVE_FINISH);
		dd.setName(DictionaryCache.getOrderStateName(mApp, dd.getCode()));
		mSelectBtn4.setTag(dd);
		mSelectBtn4.setText(dd.getName());
		dd = new DataDic();
		dd.setCode(GoodsOrderInfo.STATUS_FINISH);
		dd.setName(DictionaryCache.getOrderStateName(mApp, dd.getCode()));
		mSelectBtn5.setTag(dd);
		mSelectBtn5.setText(dd.getName());

	}

	private BaseAdapter buildAdpter(final List<DataDic> list) {
		ArrayAdapter<DataDic> arrayAdapter = new ArrayAdapter<DataDic>(this.getContext(), R.layout.spinner_checked_item, list) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.adapter_spinner, null, false);
				}
				TextView txtViewName = (TextView) convertView.findViewById(R.id.txtView1);
				txtViewName.setText(list.get(position).getName());
				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return this.getDropDownView(position, convertView, parent);
			}
		};
		arrayAdapter.setDropDownViewResource(R.layout.adapter_spinner);
		return arrayAdapter;
	}

	IConditionListener mResultListener;

	public void setDataResultListener(IConditionListener listener) {
		mResultListener = listener;
	}

	/**
	 * Sets up a clear icon that is hidden while the text is empty and that empties the text when
	 * tapped. The call returns without changes if either view is null.
	 */
	public void bindEditTextEvent(final EditText editText, final View imgViewCancel) {
		if (editText == null || imgViewCancel == null) {
			return;
		}

		imgViewCancel.setVisibility(View.INVISIBLE);
		imgViewCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.getEditableText().clear();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so the icon also hides again after the clear icon empties
				// the box.
				if (TextUtils.isEmpty(s)) {
					imgViewCancel.setVisibility(View.INVISIBLE);
				} else {
					imgViewCancel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public interface IConditionListener {
		public void onReceive(String keywords, String stateCode);
	}
}
