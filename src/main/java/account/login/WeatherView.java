/*
 * Renders one WeatherInfo in a panel inflated into this layout: an animated icon, the current
 * temperature, a weather label, a max/min line and a quality text. The weather code picks both the
 * label and the icon's asset path. OTHERS gives an empty path, which hides the icon. setWeather
 * can be called repeatedly, and each call with an icon loads a fresh drawable.
 */
package account.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.apusapps.genius.R;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import java.io.File;

import kotlin.NoWhenBranchMatchedException;

public final class WeatherView extends ConstraintLayout {
    private final ImageView animView;
    private final TextView tempCurrent;
    private final TextView weatherType;
    private final TextView tempMaxMin;
    private final TextView weatherQuality;

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument getColor, which takes a theme, exists from API 23; older devices use
        // the one-argument form.
        setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getResources().getColor(R.color.color_111111_alpha_80, null) :
                context.getResources().getColor(R.color.color_111111_alpha_80));

        // With attachToRoot true, the layout's views are added directly under this view, so the
        // lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.sheet_weather_view, this, true);
        View view = findViewById(R.id.weather_anim);
        this.animView = (ImageView) view;
        view = findViewById(R.id.temp_current);
        this.tempCurrent = (TextView) view;
        view = findViewById(R.id.weather_type);
        this.weatherType = (TextView) view;
        view = findViewById(R.id.temp_max_min);
        this.tempMaxMin = (TextView) view;
        view = findViewById(R.id.weather_quality);
        this.weatherQuality = (TextView) view;
    }

    public WeatherView(Context context) {
        // Passes no attributes and style 0, so only the code in the main constructor styles the
        // view.
        this(context, null, 0);
    }

    public final void setWeather(WeatherInfo weatherBean) {
        //动画
        String iconPath = getIconPath(weatherBean);
        if (TextUtils.isEmpty(iconPath)) {
            animView.setVisibility(View.GONE);
        } else {
            animView.setVisibility(View.VISIBLE);
            animView.setImageDrawable(loadAnimation(iconPath));
        }
        // The current temperature is shown as a plain number. The max and min go into
        // temperature_max_and_min in that order.
        tempCurrent.setText(String.valueOf(weatherBean.getCurrentTemp()));
        weatherType.setText(getTypeText(weatherBean));
        tempMaxMin.setText(getResources().getString(R.string.temperature_max_and_min, weatherBean.getMaxTemp(), weatherBean.getMinTemp()));
        weatherQuality.setText(weatherBean.getWeatherQuality());
    }

    /**
     * Each code here must also appear in getIconPath. A code listed in neither switch throws
     * NoWhenBranchMatchedException, and OTHERS gives an empty label.
     */
    private String getTypeText(WeatherInfo weatherInfo) {
        switch (weatherInfo.getWeatherCode()) {
            case SHINE:
                return "晴";
            case CLOUDY:
                return "多云";
            case SNOW:
                return "雪";
            case RAIN:
                return "雨";
            case WIND:
                return "风";
            case OTHERS:
                return "";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Paths are relative to the app's assets; for example, SHINE gives "weather/shine.png" where
     * the separator is "/". An empty result makes setWeather hide the icon.
     */
    private String getIconPath(WeatherInfo weatherInfo) {
        switch (weatherInfo.getWeatherCode()) {
            case SHINE:
                return "weather" + File.separator + "shine.png";
            case CLOUDY:
                return "weather" + File.separator + "cloudy.png";
            case SNOW:
                return "weather" + File.separator + "snow.png";
            case RAIN:
                return "weather" + File.separator + "rain.png";
            case WIND:
                return "weather" + File.separator + "wind.png";
            case OTHERS:
                return "";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds a new asset loader and APNG drawable on every call, so the previous drawable is
     * replaced rather than reused. The loop limit is set on each new drawable.
     */
    private APNGDrawable loadAnimation(String path) {
        AssetStreamLoader loader = new AssetStreamLoader(getContext(), path);
        APNGDrawable drawable = new APNGDrawable(loader);
        drawable.setLoopLimit(-1);
        return drawable;
    }
}
