/*
 * Shows a looping alarm animation: each constructor path ends in the three-argument one, which
 * inflates the sheet layout into this view, finds its image view and gives it an APNG drawable
 * read from the app's assets.
 */
package account.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.apusapps.genius.R;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmView extends ConstraintLayout {

    public AlarmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");

        // attachToRoot is true, so the layout's children are added under this ConstraintLayout and
        // findViewById below can locate iv_alarm_anim.
        LayoutInflater.from(context).inflate(R.layout.sheet_alarm_view, this, true);
        this.animView = (ImageView) findViewById(R.id.iv_alarm_anim);
        if (this.animDrawable == null) {
            // The path points inside the assets folder, because AssetStreamLoader reads the file
            // through the app's AssetManager.
            this.animDrawable = createAnimation("ani" + File.separator + "alarm.png");
        }
        this.animView.setImageDrawable(this.animDrawable);
    }


    public AlarmView(Context context) {
        // Delegates with null attributes; the context check on the next line runs only after the
        // delegated constructor has finished.
        this(context, (AttributeSet) null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


    public AlarmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * 创建动画
     *
     * @param aniFilename 动画图片名称
     */
    private final APNGDrawable createAnimation(String aniFilename) {
        AssetStreamLoader animSrc = new AssetStreamLoader(getContext(), aniFilename);
        APNGDrawable drawable = new APNGDrawable(animSrc);
        // -1 is the same loop limit that ImageLoader.loadAnimation applies by default.
        drawable.setLoopLimit(-1);
        return drawable;
    }

    private APNGDrawable animDrawable;
    private ImageView animView;
}
