/*
 * Shows a full-screen dialog from the widget_news layout whose close view pops the navigation back
 * stack. The fragment is its own click listener, and the news_close view is its only registered
 * source, so every call to onClick pops the back stack. The view cache is cleared when the view is
 * destroyed.
 */
package com.valtelio.launcher.business.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.FragmentKt;

import com.apusapps.genius.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class NewsFragment extends DialogFragment implements OnClickListener {

	private HashMap viewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.widget_news, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// news_close is the only view registered with this listener.
		view.findViewById(R.id.news_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Closes by popping the NavController's back stack rather than calling dismiss(); this
		// needs the fragment to be shown as a navigation destination.
		FragmentKt.findNavController(this).popBackStack();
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
