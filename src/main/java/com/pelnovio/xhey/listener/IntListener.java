/*
 * Callback that receives one int option through onSelect.
 */
package com.pelnovio.xhey.listener;

public interface IntListener {
    void onSelect(int option);
}
