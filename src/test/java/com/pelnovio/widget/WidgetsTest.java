package com.pelnovio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import com.pelnovio.xhey.R;

@RunWith(RobolectricTestRunner.class)
/**
 * The app's own dialogs and views that jobs rest on.
 */
public class WidgetsTest {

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
	public void messageDialogRunsItsButtonAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] clicked = new boolean[1];
		MessageDialog dialog = new MessageDialog.Builder(activity).setTheme(R.style.dialog).setMessage("hello")
				.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicked[0] = true;
					}
				}).show();
		assertEquals("hello", ((TextView) dialog.findViewById(R.id.txtViewMessage)).getText().toString());
		dialog.findViewById(R.id.btnSingle).performClick();
		assertTrue(clicked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tabNaviBarReportsTheChosenTab() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final List<Integer> chosen = new ArrayList<Integer>();
		final List<View> tabs = new ArrayList<View>();
		TabNaviBar bar = new TabNaviBar(activity, null);
		bar.setOnTabChangedListener(new TabNaviBar.OnTabChangedListener() {
			@Override
			public void onChange(int position) {
				chosen.add(position);
			}
		});
		bar.setAdapter(new TabNaviBar.TabAdapter() {
			@Override
			public List<View> getTabView() {
				for (String name : new String[] { "weight", "volume" }) {
					View tab = inflater.inflate(R.layout.tab_item, null);
					((TextView) tab.findViewById(R.id.btnTab)).setText(name);
					tabs.add(tab);
				}
				return tabs;
			}

			@Override
			public void viewStateChange(View view, boolean isItemFocused) {
				view.setSelected(isItemFocused);
			}
		});
		tabs.get(1).performClick();
		assertEquals(Integer.valueOf(1), chosen.get(chosen.size() - 1));
		assertTrue(tabs.get(1).isSelected());
		assertFalse(tabs.get(0).isSelected());
	}
}
