/*
 * Runs either as a plain program through main, which hands the class to JUnit, or as a Robolectric
 * test. The single test first points the app's backend at a local stub server. It then follows at
 * most ten in-app activity starts, skipping any start aimed at another package, and finally prints
 * and draws whatever screen it ended on.
 */
package com.valtelio.launcher.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.valtelio.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.login.GlobalProp;

/**
 * The start: plays the host's part. It launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, lets the main looper run, starts each activity the app asks for, and reports the
 * screen it reached: the foreground activity, the visible texts of its window and of any dialog,
 * and a PNG of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Prints the trace of each failure and turns the result into an exit code, 0 on success and 1
     * otherwise, so a script can tell the outcome.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's backend is the stub server on this machine, found through the base-URL setting
        GlobalProp.setBaseUrl(StubServer.start());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity in this package that resolves for the launcher intent is taken as the
        // entry point; if none resolves, get(0) throws and the run fails.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent intent = new Intent(launch).setClassName(app, found.get(0).activityInfo.name);
        Activity activity = null;
        // The cap of ten steps stops a chain of activities that keep starting one another; the
        // last activity built is the one reported.
        for (int i = 0; intent != null && i < 10; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Three seconds of fake time let delayed work posted during setup run before the next
            // start is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
            // Intents with no component, or with a component in another package, cannot be built
            // here; they are logged and the next one is popped instead.
            while (intent != null && (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
                System.out.println("started outside the app: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("foreground activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("window texts: " + texts(activity.getWindow().getDecorView()));
        File out = new File("target");
        out.mkdirs();
        write(activity.getWindow().getDecorView(), new File(out, "start-window.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog texts: " + texts(dialog.getWindow().getDecorView()));
            write(dialog.getWindow().getDecorView(), new File(out, "start-dialog.png"));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts under a
        // hidden or gone parent are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; buttons and edit fields count too, being TextView
        // subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        // A view that was never laid out has zero width. It is then measured at 1080 wide with up
        // to 1920 height and laid out at its measured height, at least 1, so a dialog measuring
        // 600 tall is drawn at 1080 by 600.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        // Real pixels come from the NATIVE graphics mode set on the class; the PNG is written at
        // full quality.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + file.getPath());
    }
}
