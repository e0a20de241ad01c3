package com.valtelio.launcher.business;

import account.login.ShortcutEntry;
import account.login.ahp;

/**
 * Single-method interface, so callers can pass a lambda.
 */
@ahp
public interface ResultListener {
	void onResult(ShortcutEntry shortcutEntry);
}
