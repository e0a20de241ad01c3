/*
 * A click listener whose onClick does nothing; ShortcutConfigSuccessDialogFragment shares its one
 * static instance.
 */
package com.valtelio.launcher.business.home;

import android.view.View;
import android.view.View.OnClickListener;

final class EmptyClickListener implements OnClickListener {

	public static final EmptyClickListener instance = new EmptyClickListener();

	@Override
	public final void onClick(View view) {
	}
}
