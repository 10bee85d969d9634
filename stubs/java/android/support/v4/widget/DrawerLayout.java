/*
 * Stand-in for the support library's DrawerLayout (the served support-v4 r7 has none): the first
 * child is the content, the second the drawer, shown over the content while open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	private View drawer;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		drawer = getChildAt(1);
		drawer.setVisibility(GONE);
	}

	/**
	 * Gravity is ignored; the support library picks the drawer by it.
	 */
	public void openDrawer(int gravity) {
		drawer.setVisibility(VISIBLE);
	}

	public boolean isDrawerOpen(int gravity) {
		return drawer.getVisibility() == VISIBLE;
	}

	public void closeDrawers() {
		drawer.setVisibility(GONE);
	}
}
