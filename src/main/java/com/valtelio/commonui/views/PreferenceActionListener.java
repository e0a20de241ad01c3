package com.valtelio.commonui.views;

/**
 * Told by SettingItemPreference.dispatchAction, when the row leaves its window.
 */
public interface PreferenceActionListener {
    void onAction();
}
