/*
 * Shows a full-screen dialog for one entry described by the id, name and url arguments. It sets
 * the name text, loads a rounded image when a url is present and logs a module event each time the
 * view is created. The start button navigates to ShortcutEntranceFragment, dismisses this dialog
 * and logs a click event with the same name and id. The arguments are read once in onViewCreated
 * and captured by the click listener.
 */
package com.valtelio.launcher.business.home;

import account.login.Analytics;
import account.login.ImageLoader;
import account.login.ScreenUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.FragmentKt;

import com.apusapps.genius.R;

import java.util.HashMap;

public final class ShortcutUsePromptDialogFragment extends DialogFragment {

	private ImageView imageView;
	private TextView nameText;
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
		setStyle(0, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.dialog_shortcut_use_prompt, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Each lookup is checked as it is made, so a missing id throws before the field is stored.
		View found = view.findViewById(R.id.iv_action_book_use_img);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.iv_action_book_use_img)");

		this.imageView = (ImageView) found;
		found = view.findViewById(R.id.tv_action_book_use_name);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.tv_action_book_use_name)");

		this.nameText = (TextView) found;
		Bundle arguments = this.getArguments();
		Integer bookId;
		if (arguments != null) {
			// getInt gives 0 when the id key is absent. bookId is null only when there are no
			// arguments at all, and String.valueOf then logs the text "null".
			bookId = arguments.getInt("id", 0);
		} else {
			bookId = null;
		}

		arguments = this.getArguments();
		String bookName;
		if (arguments != null) {
			// A missing name stays null and is passed as null to the text formatting and to both
			// analytics calls.
			bookName = arguments.getString("name");
		} else {
			bookName = null;
		}

		arguments = this.getArguments();
		String bookImg = null;
		if (arguments != null) {
			bookImg = arguments.getString("url");
		}

		TextView nameView = this.nameText;
		if (nameView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mTvName");
		}

		nameView.setText(this.getString(R.string.action_book_name, bookName));
		// Local captured by the click listener below, together with bookId.
		String fBookName = bookName;
		// Without a url the image view keeps what the layout gives it.
		if (bookImg != null) {
			ImageLoader instance = ImageLoader.instance;
			ImageView imageView = this.imageView;
			if (imageView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mIvImg");
			}

			Context context = view.getContext();
			Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
			// Passes action_book_item_placeholder as the placeholder resource and a 10 dp corner
			// radius converted to pixels for this context.
			instance.loadRounded(imageView, bookImg, R.drawable.action_book_item_placeholder, ScreenUtils.dpToPx(context, 10.0F));
		}

		View startButton = view.findViewById(R.id.tv_action_book_use_start);
		OnClickListener listener = new OnClickListener() {
			@Override
			public final void onClick(View clicked) {
				// Navigates first, then dismisses this dialog, then sends the click event.
				FragmentKt.findNavController(ShortcutUsePromptDialogFragment.this).navigate(R.id.action_ShortcutUsePromptDialogFragment_to_ShortcutEntranceFragment);
				ShortcutUsePromptDialogFragment.this.dismiss();
				Analytics.clickEvent("ShortcutUsePromptDialogFragment").setName("illustration_use").setText(fBookName).setType(String.valueOf(bookId)).send();
			}
		};
		startButton.setOnClickListener(listener);
		// Sent each time the view is created, with the same title and id values the click event
		// uses.
		Analytics.moduleEvent("ShortcutUsePromptDialogFragment").setName("illustration_dialog").setTitle(fBookName).setType(String.valueOf(bookId)).send();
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
