/*
 * Shows a full-screen dialog and routes every tap on it through one onClick. The shining image
 * runs the action_popupto_ActionBookFragment action; the other four registered views (known
 * button, title, description and root) log a click and pop back to HomeFragment. onViewCreated
 * finds the views through findCachedView, registers them with a single-click wrapper, stores the
 * NavController and logs that the dialog was shown.
 */
package com.valtelio.launcher.business.home;

import account.login.Analytics;
import account.login.NavActionsKt;
import account.login.ViewClickKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.apusapps.genius.R;

import java.util.HashMap;

public final class PermissionUnlockDialogFragment extends DialogFragment implements OnClickListener {

	/**
	 * Captured in onViewCreated; onClick does nothing while it is still null.
	 */
	private NavController navController;

	/**
	 * Maps view ids to views found under getView(). It is created on first lookup and cleared in
	 * onDestroyView, so views from an old hierarchy are not returned.
	 */
	private HashMap viewCache;

	public static final Companion companion = new Companion((DefaultConstructorMarker) null);
	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.dialog_permission_unlock, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// getView() is already set when onViewCreated runs, so findCachedView finds the inflated
		// views here.
		TextView tv_permission_unlock_known = (TextView) this.findCachedView(R.id.tv_permission_unlock_known);
		Intrinsics.checkExpressionValueIsNotNull(tv_permission_unlock_known, "tv_permission_unlock_known");
		// Each registered view uses this fragment as its listener, so onClick tells them apart by
		// id.
		ViewClickKt.setOnSingleClickListener(tv_permission_unlock_known, this);
		ImageView iv_permission_unlock_shining = (ImageView) this.findCachedView(R.id.iv_permission_unlock_shining);
		Intrinsics.checkExpressionValueIsNotNull(iv_permission_unlock_shining, "iv_permission_unlock_shining");
		ViewClickKt.setOnSingleClickListener(iv_permission_unlock_shining, this);
		TextView tv_permission_unlock_title = (TextView) this.findCachedView(R.id.tv_permission_unlock_title);
		Intrinsics.checkExpressionValueIsNotNull(tv_permission_unlock_title, "tv_permission_unlock_title");
		ViewClickKt.setOnSingleClickListener(tv_permission_unlock_title, this);
		TextView tv_permission_unlock_desc = (TextView) this.findCachedView(R.id.tv_permission_unlock_desc);
		Intrinsics.checkExpressionValueIsNotNull(tv_permission_unlock_desc, "tv_permission_unlock_desc");
		ViewClickKt.setOnSingleClickListener(tv_permission_unlock_desc, this);
		ConstraintLayout unlock_root = (ConstraintLayout) this.findCachedView(R.id.unlock_root);
		Intrinsics.checkExpressionValueIsNotNull(unlock_root, "unlock_root");
		ViewClickKt.setOnSingleClickListener(unlock_root, this);
		// Stored so onClick can navigate without another lookup.
		this.navController = FragmentKt.findNavController(this);
		// Logged each time the view is created, so recreating the view sends it again.
		Analytics.moduleEvent("PermissionUnlockDialogFragment").setName("all_permissions_dialog").send();
	}

	@Override
	public void onClick(View view) {
		// Boxed so that a null view gives null, which takes the closing branch.
		Integer viewId;
		if (view != null) {
			viewId = view.getId();
		} else {
			viewId = null;
		}

		// Example: a tap on tv_permission_unlock_title has a different id, so the click is logged
		// and the stack pops to HomeFragment; inclusive false keeps HomeFragment itself on the
		// stack.
		if (viewId == null || viewId != R.id.iv_permission_unlock_shining) {
			Analytics.clickEvent("PermissionUnlockDialogFragment").setName("all_permissions_dialog").setType("close/ok/illustration").send();
			NavController controller = this.navController;
			if (controller != null) {
				controller.popBackStack(R.id.HomeFragment, false);
			}
		} else {
			// Only the shining image reaches this branch, and it sends no click event.
			NavController controller = this.navController;
			if (controller != null) {
				NavActionsKt.goAction(controller, R.id.action_popupto_ActionBookFragment);
			}
		}

	}

	/**
	 * Returns the cached view for id, or finds it under getView() and caches it. Returns null when
	 * the fragment has no view. A null result is stored too, but it reads as a miss, so the next
	 * call searches again.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View cached = (View) this.viewCache.get(id);
		if (cached == null) {
			View root = this.getView();
			if (root == null) {
				return null;
			}

			cached = root.findViewById(id);
			this.viewCache.put(id, cached);
		}

		return cached;
	}

	/**
	 * Empties the cache so the next lookup searches the current view hierarchy.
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
