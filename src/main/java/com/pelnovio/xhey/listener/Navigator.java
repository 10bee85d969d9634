/*
 * Callback for opening a page by its class, either with a Bundle and transition flag or with a
 * finish flag.
 */
package com.pelnovio.xhey.listener;

import android.os.Bundle;

public interface Navigator {
    void openPage(Class<?> page, Bundle bundle, boolean useTransition);
    void openPage(Class<?> target, boolean isFinish);
}
