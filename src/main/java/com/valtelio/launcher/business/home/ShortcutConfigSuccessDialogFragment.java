/*
 * Shows a full-screen dialog from dialog_shortcut_config_success whose open button gets the shared
 * no-op EmptyClickListener, so a tap on it does nothing in this class. onCreate sets the style,
 * onCreateView inflates the layout and onViewCreated wires the button. The view cache is cleared
 * when the view is destroyed.
 */
package com.valtelio.launcher.business.home;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.apusapps.genius.R;

import java.util.HashMap;

public final class ShortcutConfigSuccessDialogFragment extends DialogFragment {

	private HashMap viewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is STYLE_NORMAL; the full-screen theme gives the look.
		setStyle(0, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.dialog_shortcut_config_success, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// The button reacts to taps but runs no action, and nothing here closes the dialog from
		// it.
		view.findViewById(R.id.tv_shortcut_config_suc_open).setOnClickListener((OnClickListener) EmptyClickListener.instance);
	}

	/**
	 * Empties the view cache if one exists; onDestroyView calls it.
	 */
	public void clearViewCache() {
		HashMap cache = this.viewCache;
		if (cache != null) {
			cache.clear();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}
}
