/*
 * Single-method callback run when an upgrade is cancelled.
 */
package com.pelnovio.xhey.listener;

public interface UpgradeCancelListener {
    void onUpgradeCancel();
}
