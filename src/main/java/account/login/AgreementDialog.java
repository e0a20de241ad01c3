/*
 * Shows a consent dialog that back presses and outside taps cannot dismiss. Its body text carries
 * two tappable phrases; each logs a click event and opens a web page through LauncherWebActivity.
 * Agree and disagree taps go to a Listener along with the dialog. Callers get it only through
 * Builder, since the constructor is private: the constructor inflates the layout, styles the
 * window, binds the views and builds the link text, and build then attaches the listener. Each
 * construction logs one module event; showing the dialog is left to the caller.
 */
package account.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.apusapps.genius.R;
import com.valtelio.commonui.activity.LauncherWebActivity;

public class AgreementDialog extends Dialog {
    /**
     * The constructor's context, used for inflating and for reading the title and agreement
     * strings.
     */
    private Context context;
    private TextView agreementText;
    private Button agreeButton;
    private TextView disagreeText;

    private AgreementDialog(Context context) {
        super(context);
        this.context = context;
        // A window feature has to be requested before content is set, so this must precede
        // setContentView. The two calls after it stop back presses and outside taps from closing
        // the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_layout, null);
        // bindViews and setupAgreementText must run after this. findViewById finds nothing before
        // content is set, and setupAgreementText writes into the view that bindViews looked up.
        setContentView(view);
        setupWindow();
        bindViews();
        setupAgreementText();

        // Logged on every construction, so each Builder.build call records one event. The id
        // matches the one ModuleEventBuilder in Analytics uses.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "apus_agreement");
        Analytics.logEvent("start_page_module", 67240565, bundle);
    }

    private void bindViews() {
        agreementText = findViewById(R.id.tv_agreement);
        agreeButton = findViewById(R.id.btn_agree);
        disagreeText = findViewById(R.id.tv_disagree);
        // The title is welcome_text with the app name string substituted into it.
        TextView titleText = (TextView) findViewById(R.id.tv_agreement_title);
        titleText.setText(context.getString(
                R.string.welcome_text,
                context.getString(R.string.launcher_app_name)));
    }

    private void setupAgreementText() {
        String agreementStr = context.getString(R.string.service_agreement);
        String privacyStr = context.getString(R.string.privacy_notice);
        // The description is formatted with both phrases inserted. Each phrase's position is then
        // found again with indexOf so spans can be placed over it.
        String source = context.getString(R.string.user_agreement_desc, agreementStr, privacyStr);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(source);
        // A tap logs a click event under the same id ClickEventBuilder uses, naming which document
        // was chosen, then opens the matching page in LauncherWebActivity. The two spans differ
        // only in that name and in the type parameter of the address they open.
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "terms_of_service");
                bundle.putString("from_source_s", "initial_start_page");
                Analytics.logEvent("start_page_module", 67262581, bundle);
                LauncherWebActivity.launch(getContext(),
                        "https://privacy-api.policy.example/policy/uri?countryCode=ALL&languageCode=zh_cn&type=9&packageName=com.example.launcher&versionCode=106",
                        "guide_activity");
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "privacy_policy");
                bundle.putString("from_source_s", "initial_start_page");
                Analytics.logEvent("start_page_module", 67262581, bundle);
                LauncherWebActivity.launch(getContext(),
                        "https://privacy-api.policy.example/policy/uri?countryCode=ALL&languageCode=zh_cn&type=7&packageName=com.example.launcher&versionCode=106",
                        "guide_activity");
            }
        };

        // Both phrases must appear in source with at least one character before and after each.
        // indexOf gives -1 for a missing phrase, and setSpan rejects bounds outside the text. Only
        // the first occurrence of each phrase is linked.
        final int agreementLength = agreementStr.length();
        final int privacyLength = privacyStr.length();
        int agreementStart = source.indexOf(agreementStr);
        int agreementEnd = agreementStart + agreementLength;
        int privacyStart = source.indexOf(privacyStr);
        int privacyEnd = privacyStart + privacyLength;
        spannableStringBuilder.setSpan(clickableSpanAgreement, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpanPrivacy, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color and bold spans reach one character past each end of a link, so a neighbouring
        // character on each side is styled with it. For example, a phrase of length 4 found at
        // index 10 is clickable over [10, 14) but colored and bolded over [9, 15).
        ForegroundColorSpan foregroundColorPrivacySpan = new ForegroundColorSpan(Color.parseColor("#029BFF"));
        spannableStringBuilder.setSpan(foregroundColorPrivacySpan, privacyStart - 1, privacyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorAgreementSpan = new ForegroundColorSpan(Color.parseColor("#029BFF"));
        spannableStringBuilder.setSpan(foregroundColorAgreementSpan, agreementStart - 1, agreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), agreementStart - 1, agreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), privacyStart - 1, privacyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it onClick
        // never fires. The transparent highlight removes the colored background a tapped link
        // would otherwise get.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(spannableStringBuilder);
    }

    private void setupWindow() {
        Window window = getWindow();
        // getWindow can return null, and then the dialog keeps its default window styling.
        if (window == null) {
            return;
        }
        // Hides the status bar while the dialog is up. The width below stretches the dialog across
        // the screen instead of wrapping its content.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        // A fully transparent window background, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Called from Builder.build after the constructor has bound agreeButton and disagreeText. The
     * handlers call the listener with no null check, so a listener must be set on the Builder
     * before build for taps to work.
     */
    private void bindListeners(Listener listener) {
        agreeButton.setOnClickListener(view -> onAgreeClick(listener, view));
        disagreeText.setOnClickListener(view -> onDisagreeClick(listener, view));
    }

    /**
     * Only passes the dialog to the listener; the dialog does not dismiss itself here.
     */
    private void onAgreeClick(Listener listener, View view) {
        listener.onAgree(this);
    }

    private void onDisagreeClick(Listener listener, View view) {
        listener.onDisagree(this);
    }

    public static final class Builder {
        private Context context;
        Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog bound to the listener set at this moment. A later
         * setListener call does not reach dialogs already built.
         */
        public AgreementDialog build() {
            AgreementDialog dialog = new AgreementDialog(context);
            dialog.bindListeners(listener);
            return dialog;
        }
    }

    /**
     * Receives each button's tap together with the dialog, so the implementer decides whether to
     * dismiss it or act further.
     */
    public interface Listener {
        void onAgree(Dialog dialog);

        void onDisagree(Dialog dialog);
    }
}
