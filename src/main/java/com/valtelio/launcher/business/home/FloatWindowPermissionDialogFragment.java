/*
 * Shows a full-screen dialog whose open button passes the SYSTEM_ALERT_WINDOW permission name to
 * AutoExeStarter.launchAutoExe and then closes the dialog by pressing back on the host activity.
 * onCreate sets the style, onCreateView inflates the layout and onViewCreated wires the button.
 * The view cache is cleared when the view is destroyed.
 */
package com.valtelio.launcher.business.home;

import account.login.AutoExeStarter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.apusapps.genius.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FloatWindowPermissionDialogFragment extends DialogFragment {

	private HashMap viewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is DialogFragment.STYLE_NORMAL, so the full-screen look comes from the theme
		// alone.
		setStyle(0, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		// attachToRoot is false because the dialog attaches the returned view itself.
		return inflater.inflate(R.layout.dialog_float_window_permission, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.tv_float_window_permission_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The launch comes first and the dialog closes on the same click.
				AutoExeStarter.launchAutoExe(FloatWindowPermissionDialogFragment.this.getContext(), "android.permission.SYSTEM_ALERT_WINDOW");
				// getActivity() is null once the fragment is detached; the back press is then
				// skipped instead of throwing.
				FragmentActivity activity = FloatWindowPermissionDialogFragment.this.getActivity();
				if (activity != null) {
					activity.onBackPressed();
				}
			}
		});
	}

	/**
	 * Empties the view cache if one exists; onDestroyView calls it after the view hierarchy is
	 * gone.
	 */
	public void clearViewCache() {
		HashMap hashMap = this.viewCache;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}
}
