/*
 * Watches an EditText and removes the character before the cursor when the number exceeds a
 * maximum or has more than cent digits after the decimal point.
 */
package com.pelnovio.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 仅允许输入小数，小数点后最多可以输入cent位
 */
public class FloatLimitWatcher implements TextWatcher {
	private float maxValue;
	private EditText editText;
	private CharSequence tempStr;
	private int editStart;
	private int editEnd;
	private int cent;

	public FloatLimitWatcher(EditText editText, float maxValue, int cent) {
		this.editText = editText;
		this.maxValue = maxValue;
		this.cent = cent;
		// A maximum of zero or less is replaced so that there is effectively no value limit.
		if(this.maxValue <=0 )
			this.maxValue = Integer.MAX_VALUE;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		tempStr = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();
		float p = 0;
		try {
			// Text that does not parse, such as an empty field or a lone ".", leaves p at 0 and so
			// passes the value check.
			p = Float.parseFloat(tempStr.toString().trim());
		} catch (Exception e) {

		}
		int dec_pos = s.toString().indexOf(".");
		int dec_len = 0;
		if (dec_pos > -1) {
			// Counts everything after the first dot: with cent 2, "1.234" gives dec_len 3 and
			// triggers removal.
			dec_len = s.subSequence(dec_pos + 1, s.length()).length();
		}
		if (p > maxValue || dec_len > cent) { //若输入的数大于最大值或小数点后超过cent位，则进行删除操作
			try {
				// Removes the character before the cursor plus any selected range; the cursor is
				// then moved to the end.
				s.delete(editStart - 1, editEnd);
			} catch (Exception e) {
				// nothing before the cursor to delete; setting the same text again would recurse
				return;
			}
			editText.setText(s);
			editText.setSelection(editText.getEditableText().length());
		}
	}

}
