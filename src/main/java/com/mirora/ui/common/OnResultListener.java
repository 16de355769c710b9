/*
 * Has one method, which CommonPanelFragment calls after hiding its panel.
 */
package com.mirora.ui.common;

/**
 * Callback of a selector page: told the text the user picked.
 */
public interface OnResultListener {

    void onResult(String result);
}
