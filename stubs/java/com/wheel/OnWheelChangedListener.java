/*
 * Stand-in for the wheel library (not served by any registry).
 */
package com.wheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
