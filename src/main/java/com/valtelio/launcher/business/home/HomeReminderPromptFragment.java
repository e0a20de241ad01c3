/*
 * Shows a full-screen reminder dialog whose title, description, banner and button are chosen by
 * the integer type argument. onViewCreated reads type, looks up the five views and makes a tap on
 * the root layout close the dialog through the activity's back press. It then fills the views for
 * the chosen type. Types 3 and 4 open the alarm or calendar app before closing, types 1 and 2 only
 * close, and any other value leaves the layout's own content with no button listener.
 */
package com.valtelio.launcher.business.home;

import account.login.IntentLauncher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.apusapps.genius.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Uses the same full-screen DialogFragment style as the other home dialogs, so the reminder covers
 * the host screen.
 */
public final class HomeReminderPromptFragment extends DialogFragment {

	/**
	 * Assigned in onViewCreated; a tap anywhere on it closes the dialog.
	 */
	private View rootLayout;
	private TextView nameText;
	private TextView descText;
	private ImageView bannerView;
	private TextView button;
	/**
	 * Starts at 1, so a fragment created without any arguments shows the news reminder.
	 */
	private int type = 1;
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
		// Style 0 is STYLE_NORMAL; only the full-screen theme changes the look.
		setStyle(0, R.style.Dialog_FullScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		// attachToRoot is false because the dialog attaches the returned view itself.
		return inflater.inflate(R.layout.dialog_reminder_prompt, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Throws at once if the framework passes a null view, before any field is touched.
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();

		if (bundle != null) {
			// getInt returns 0 when the key is absent. That value reaches the default branch,
			// unlike the no-arguments case, where type stays 1.
			this.type = bundle.getInt("type");
		}

		// Each lookup is checked as it is made, so a missing id throws here, before any view is
		// used or stored.
		View found = view.findViewById(R.id.root_layout);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.root_layout)");
		this.rootLayout = found;
		found = view.findViewById(R.id.tv_home_reminder_name);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.tv_home_reminder_name)");

		this.nameText = (TextView) found;
		found = view.findViewById(R.id.tv_home_reminder_desc);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.tv_home_reminder_desc)");

		this.descText = (TextView) found;
		found = view.findViewById(R.id.iv_home_reminder_banner);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.iv_home_reminder_banner)");

		this.bannerView = (ImageView) found;
		found = view.findViewById(R.id.tv_home_reminder_open);
		Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.tv_home_reminder_open)");

		this.button = (TextView) found;
		View root = this.rootLayout;
		// rootLayout was just given a checked non-null view, so in this flow the throw is not
		// reached; each case below repeats the same guard for its field.
		if (root == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mRootLayout");
		}

		// getActivity() is null after detach, so the back press is skipped then rather than
		// failing.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				FragmentActivity activity = HomeReminderPromptFragment.this.getActivity();
				if (activity != null) {
					activity.onBackPressed();
				}

			}
		});
		TextView textView;
		ImageView imageView;
		// type selects the reminder shown: 1 news, 2 weather, 3 alarm, 4 calendar
		switch (this.type) {
			// Any value outside 1 to 4, such as 0 from a missing key, keeps the layout's default
			// texts and banner and sets no button listener; only the root tap closes the dialog.
			default:
				break;
			// The button shows the reminder_prompt_known text and only closes the dialog, as in
			// case 1.
			case 2:
				textView = this.nameText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvName");
				}

				textView.setText(R.string.reminder_prompt_weather);
				textView = this.descText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
				}

				textView.setText(R.string.reminder_prompt_weather_desc);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setText(R.string.reminder_prompt_known);
				imageView = this.bannerView;
				if (imageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mIvBanner");
				}

				imageView.setImageResource(R.drawable.home_reminder_banner_weather);
				// The button field is read and checked again before the listener is set; each case
				// repeats this order of text first, then banner, then listener.
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View view) {
						FragmentActivity activity = HomeReminderPromptFragment.this.getActivity();
						if (activity != null) {
							activity.onBackPressed();
						}

					}
				});
				break;
			// Cases 3 and 4 share the reminder_prompt_setting button text but open different apps
			// on click.
			case 3:
				textView = this.nameText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvName");
				}

				textView.setText(R.string.reminder_prompt_alarm);
				textView = this.descText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
				}

				textView.setText(R.string.reminder_prompt_alarm_desc);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setText(R.string.reminder_prompt_setting);
				imageView = this.bannerView;
				if (imageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mIvBanner");
				}

				imageView.setImageResource(R.drawable.home_reminder_banner_alarm);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View view) {
						// The alarm app is opened first, then the dialog closes on the same click;
						// with no activity attached only the app launch happens.
						IntentLauncher.openAlarmApp(HomeReminderPromptFragment.this.getContext());
						FragmentActivity activity = HomeReminderPromptFragment.this.getActivity();
						if (activity != null) {
							activity.onBackPressed();
						}

					}
				});
				break;
			// Same steps as case 3, with calendar texts and banner.
			case 4:
				textView = this.nameText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvName");
				}

				textView.setText(R.string.reminder_prompt_calendar);
				textView = this.descText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
				}

				textView.setText(R.string.reminder_prompt_calendar_desc);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setText(R.string.reminder_prompt_setting);
				imageView = this.bannerView;
				if (imageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mIvBanner");
				}

				imageView.setImageResource(R.drawable.home_reminder_banner_calendar);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View view) {
						// The calendar app is opened first, then the dialog closes on the same
						// click.
						IntentLauncher.openCalendarApp(HomeReminderPromptFragment.this.getContext());
						FragmentActivity activity = HomeReminderPromptFragment.this.getActivity();
						if (activity != null) {
							activity.onBackPressed();
						}

					}
				});
				break;
			// Listed last, but case order in a switch does not matter; this is also the value type
			// keeps when no arguments are given.
			case 1:
				textView = this.nameText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvName");
				}

				textView.setText(R.string.reminder_prompt_news);
				textView = this.descText;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
				}

				textView.setText(R.string.reminder_prompt_news_desc);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				textView.setText(R.string.reminder_prompt_known);
				imageView = this.bannerView;
				if (imageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mIvBanner");
				}

				imageView.setImageResource(R.drawable.home_reminder_banner_news);
				textView = this.button;
				if (textView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mButton");
				}

				// Same close-only listener as case 2.
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View view) {
						FragmentActivity activity = HomeReminderPromptFragment.this.getActivity();
						if (activity != null) {
							activity.onBackPressed();
						}

					}
				});
		}

	}

	/**
	 * Empties the view cache if one exists.
	 */
	public void clearViewCache() {
		HashMap cache = this.viewCache;
		if (cache != null) {
			cache.clear();
		}

	}

	@Override
	public void onDestroyView() {
		// The cache is cleared after the superclass has released the view, so no entries outlive
		// the hierarchy.
		super.onDestroyView();
		this.clearViewCache();
	}
}
