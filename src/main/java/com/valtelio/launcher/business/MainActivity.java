/*
 * Hosts the main layout and builds a BusinessManager for mode 11 with a no-op callback attached.
 * onCreate colours the system bars before inflating the layout, then creates the manager. onStart
 * runs three static calls each time the activity becomes visible.
 */
package com.valtelio.launcher.business;

import account.login.BusinessException;
import account.login.BusinessManager;
import account.login.SystemBarUtils;

import android.app.Activity;
import android.os.Bundle;

import com.apusapps.genius.R;
import com.nox.h;
import com.valtelio.common.basic.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.adoto.xrg.b;

public final class MainActivity extends BaseActivity {

	public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarUtils.setColor(this);
		setContentView(R.layout.activity_main);
		initBusinessManager(11);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so these calls repeat whenever the activity
		// comes back to the foreground.
		b.b();
		b.a();
		h.a();
	}

	private final void initBusinessManager(int modeId) {
		try {
			// If create throws BusinessException, the exception is dropped and businessManager
			// keeps its prior value, which is null on the first call.
			this.businessManager = BusinessManager.Companion.create(getApplicationContext(), modeId);
		} catch (BusinessException e) {
		}
		// The callback is only registered when the manager could be created.
		BusinessManager manager = this.businessManager;
		if (manager != null) {
			manager.setCallback(new BusinessCallbackStub());
		}
	}

	/**
	 * Assigned only by initBusinessManager; it stays null when creation failed.
	 */
	private BusinessManager businessManager;
}
