package com.pelnovio.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

import com.pelnovio.xhey.R;

@RunWith(RobolectricTestRunner.class)
public class FloatLimitWatcherTest {

	private EditText type(float max, int cent, String text) {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.addTextChangedListener(new FloatLimitWatcher(edit, max, cent));
		for (char c : text.toCharArray()) {
			edit.getText().append(c);
		}
		return edit;
	}

	@Test
	public void keepsAsManyDecimalsAsAsked() {
		assertEquals("12.5", type(999.9f, 1, "12.55").getText().toString());
		assertEquals("12.55", type(999.9f, 2, "12.55").getText().toString());
	}

	@Test
	public void dropsTheDigitThatPassesTheMaximum() {
		assertEquals("999", type(999.9f, 1, "9999").getText().toString());
	}

	@Test
	public void readsItsResourcesThroughR() {
		assertEquals("Xhey", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
