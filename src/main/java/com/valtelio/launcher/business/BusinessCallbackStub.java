/*
 * Answers each BusinessCallback event (status, progress, start, success, error) with a no-op, so a
 * BusinessManager can hold a callback that ignores them all.
 */
package com.valtelio.launcher.business;

import account.login.AccountInfo;
import account.login.BusinessCallback;

public final class BusinessCallbackStub implements BusinessCallback {
	/**
	 * Package-private, so only code in this package, such as MainActivity, can create one.
	 */
	BusinessCallbackStub() {
	}

	@Override
	public void onStatus(int status) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onSuccess(AccountInfo accountInfo) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onError(int code, String message) {
	}
}
