/*
 * Shows a centered dialog where the user types a cargo amount and uses a two-tab bar to pick
 * whether it is a weight or a volume. Switching tabs updates the shared type field, clears the
 * input and swaps the hint and unit label, so a number typed for one kind never carries over to
 * the other. The confirm button copies type onto the clicked view's tag and hands the raw text to
 * the listener, while cancel only dismisses. Callers register a listener with
 * setOnSelectChaneListener, may preset text, and then call show.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnovio.widget.FloatLimitWatcher;
import com.pelnovio.widget.TabNaviBar;
import com.pelnovio.xhey.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsWeightPopWindow {

  PopWindow mPopWindow;
  EditText mEditText1;
  TextView mTextView1;
  PickerPopWindow.OnSelectChangeListener mListener;
  Activity mActivity;

  /**
   * Kind of amount chosen on the tab bar: 0 for weight, 1 for volume, read when confirm is
   * pressed. It starts at 0, so confirming without touching the tabs reports weight.
   */
  int type = 0;

  private TabNaviBar mTabNaviBar;

  public GoodsWeightPopWindow(Activity activity) {
    mActivity = activity;
    mPopWindow = new PopWindow(activity, PopWindow.STYLE_CENTER_FADE);
    LayoutInflater inflater = LayoutInflater.from(activity);
    View vEditViewFind = inflater.inflate(R.layout.dialog_edit_goods_weight, null);
    mEditText1 = (EditText) vEditViewFind.findViewById(R.id.editText1);
    mTextView1 = (TextView) vEditViewFind.findViewById(R.id.textview1);
    FloatLimitWatcher inputFilter = new FloatLimitWatcher(mEditText1, 9999.9f, 1);
    mEditText1.addTextChangedListener(inputFilter);
    mTabNaviBar = (TabNaviBar) vEditViewFind.findViewById(R.id.tabNaviBar1);
    mPopWindow.setContentView(vEditViewFind);

    mTabNaviBar.setOnTabChangedListener(new TabNaviBar.OnTabChangedListener() {
      @Override
      public void onChange(int position) {
        // Only positions 0 and 1 are handled; any other tab position leaves type, text and hint as
        // they were.
        switch (position) {
          case 0:
            type = 0;
            mEditText1.setText("");
            mEditText1.setHint("请输入货物重量");
            mTextView1.setText("吨");
            break;

          case 1:
            type = 1;
            mEditText1.setText("");
            mEditText1.setHint("请输入货物体积");
            mTextView1.setText("方");
            break;
        }
      }
    });

    // Tab count and labels come from the goods_weight string array, one tab view per entry in
    // array order, so that order must match the 0 and 1 cases above.
    final String[] carTypes = mActivity.getResources().getStringArray(R.array.goods_weight);
    mTabNaviBar.setAdapter(new TabNaviBar.TabAdapter() {
      @Override
      public List<View> getTabView() {

        List<View> lstView = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (String s : carTypes) {
          View tabView = inflater.inflate(R.layout.tab_item, null);
          lstView.add(tabView);
          TextView txt = (TextView) tabView.findViewById(R.id.btnTab);
          txt.setText(s);
        }
        return lstView;
      }

      @Override
      public void viewStateChange(View view, boolean isItemFocused) {
        TextView txt = (TextView) view.findViewById(R.id.btnTab);
        // The focused tab's label is drawn in text_red and every other tab's label in black.
        int txtColor = isItemFocused ? mActivity.getResources().getColor(R.color.text_red) :
            mActivity.getResources().getColor(R.color.black);
        txt.setTextColor(txtColor);
      }
    });

    View btnCancel = vEditViewFind.findViewById(R.id.btn_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mPopWindow.dismiss();
      }
    });

    View btnConfirm = vEditViewFind.findViewById(R.id.btn_confirm);
    btnConfirm.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Without a listener the dialog still closes and the typed value is dropped. The text may
        // be empty, so the listener must cope with "".
        if (mListener != null) {
          v.setTag(type); // 附加类型
          mListener.onSelect(v, mEditText1.getEditableText().toString());
        }
        mPopWindow.dismiss();
      }
    });
  }

  public void setOnSelectChaneListener(PickerPopWindow.OnSelectChangeListener listener) {
    mListener = listener;
  }

  public void setInputType(int type) {
    mEditText1.setInputType(type);
  }

  /**
   * Keeps clearBtn hidden while editText is empty and shown otherwise, and clears the text when
   * the button is tapped; does nothing if either argument is null. The button starts invisible to
   * match an initially empty field.
   */
  void bindEditTextEvent(final EditText editText, final View clearBtn) {
    if (editText == null || clearBtn == null) {
      return;
    }

    clearBtn.setVisibility(View.INVISIBLE);
    clearBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editText.getEditableText().clear();
      }
    });

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
          clearBtn.setVisibility(View.INVISIBLE);
        } else {
          clearBtn.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  /**
   * Clearing and then appending replaces any previous text; a null argument just leaves the field
   * empty.
   */
  public void setText(String text) {
    mEditText1.getEditableText().clear();
    if (text != null) {
      mEditText1.append(text);
    }
  }

  public void show() {
    mPopWindow.show();
  }
}
