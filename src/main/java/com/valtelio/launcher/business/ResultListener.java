/*
 * Single-method callback that hands one ShortcutEntry to its receiver through onResult.
 */
package com.valtelio.launcher.business;

import account.login.ShortcutEntry;

public interface ResultListener {
	void onResult(ShortcutEntry shortcutEntry);
}
