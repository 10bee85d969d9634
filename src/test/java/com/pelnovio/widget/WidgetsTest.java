/*
 * Checks the app's custom widgets under Robolectric. The tests cover FloatLimitWatcher's trimming
 * of typed numbers, code-built views drawing without throwing, BlinkBGView stopping once detached,
 * MessageDialog's button and TabNaviBar's selection callbacks. Each view test builds a bare
 * Activity to host the widgets.
 */
package com.pelnovio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.pelnovio.xhey.R;
import com.pelnovio.xhey.widget.PopWindow;

@RunWith(RobolectricTestRunner.class)
/**
 * The app's own dialogs and views that jobs rest on.
 */
public class WidgetsTest {

	/**
	 * Appends one character at a time so that the watcher reacts to each keystroke, as it would
	 * during typing, rather than to the whole text at once.
	 */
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
		// With cent set to 1, the second decimal of 12.55 is dropped; with cent set to 2, it is
		// kept.
		assertEquals("12.5", type(999.9f, 1, "12.55").getText().toString());
		assertEquals("12.55", type(999.9f, 2, "12.55").getText().toString());
	}

	@Test
	public void dropsTheDigitThatPassesTheMaximum() {
		// 9999 would exceed 999.9, so the fourth 9 is removed, leaving 999.
		assertEquals("999", type(999.9f, 1, "9999").getText().toString());
	}

	@Test
	public void aPrefilledPriceAboveTheMaximumCanBeEditedAtItsStart() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.append("1500");
		// The watcher is attached after 1500 is already in place, so that value stays even though
		// it is above the maximum. The 9 inserted at position 0 would make 91500 and is undone.
		edit.addTextChangedListener(new FloatLimitWatcher(edit, 999.9f, 1));
		edit.setSelection(0);
		edit.getText().insert(0, "9");
		assertEquals("1500", edit.getText().toString());
	}

	@Test
	public void viewsBuiltInCodeDrawAndAPopupWithoutContentCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		PagerNumberView pages = new PagerNumberView(activity);
		pages.setNumCount(3);
		BlinkBGView blink = new BlinkBGView(activity);
		RoundProgressBar progress = new RoundProgressBar(activity);
		progress.setProgress(50);
		// Setting a maximum of 0 after a progress of 50 checks that drawing copes with a zero max.
		progress.setMax(0);
		for (View view : new View[] { pages, blink, progress }) {
			// measure(0, 0) passes an UNSPECIFIED spec of size 0. layout then fixes each view at
			// 100 by 100, the size of the bitmap behind the canvas.
			view.measure(0, 0);
			view.layout(0, 0, 100, 100);
			view.draw(canvas);
		}

		PopWindow popup = new PopWindow(activity);
		popup.show();
		popup.dismiss();
		assertFalse(popup.isShowing());
	}

	/** Counts the animation's steps, and leaves the window halfway through the first blink. */
	public static class LeavingBlinkView extends BlinkBGView {
		/**
		 * The number of setBlink calls made so far.
		 */
		int steps;

		public LeavingBlinkView(Context context) {
			super(context);
		}

		@Override
		public void setBlink(int val) {
			steps++;
			super.setBlink(val);
			// The tenth step detaches the view. The test expects the count to stay at 10, so no
			// step may run after the view has left the window.
			if (steps == 10) {
				((ViewGroup) getParent()).removeView(this);
			}
		}
	}

	@Test
	public void aBlinkingViewStopsWhenItLeavesTheWindow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeavingBlinkView blink = new LeavingBlinkView(activity);
		activity.setContentView(blink);
		blink.startBlink();
		// Advances the main looper by 3 s of virtual time, which must be enough for the animation
		// to reach its tenth step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(10, blink.steps);
	}

	@Test
	public void messageDialogRunsItsButtonAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener set a flag that the test can read.
		final boolean[] clicked = new boolean[1];
		MessageDialog dialog = new MessageDialog.Builder(activity).setTheme(R.style.dialog).setMessage("hello")
				.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicked[0] = true;
					}
				}).show();
		assertEquals("hello", ((TextView) dialog.findViewById(R.id.txtViewMessage)).getText().toString());
		// The positive action is clicked through btnSingle; the click must run the listener and
		// dismiss the dialog.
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
				// Inflates two tabs without a parent. The list is filled only when the bar calls
				// getTabView, and the clicks below rely on that call having happened during
				// setAdapter.
				for (String name : new String[] { "weight", "volume" }) {
					View tab = inflater.inflate(R.layout.tab_item, null);
					((TextView) tab.findViewById(R.id.btnTab)).setText(name);
					tabs.add(tab);
				}
				return tabs;
			}

			@Override
			public void viewStateChange(View view, boolean isItemFocused) {
				// The bar tells each tab whether it is the chosen one, and the selected states are
				// asserted below.
				view.setSelected(isItemFocused);
			}
		});
		tabs.get(1).performClick();
		// Only the latest reported position is checked.
		assertEquals(Integer.valueOf(1), chosen.get(chosen.size() - 1));
		assertTrue(tabs.get(1).isSelected());
		assertFalse(tabs.get(0).isSelected());
	}
}
