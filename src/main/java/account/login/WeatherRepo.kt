/*
 * Requests the weather object from the configured base URL through ApiClient with no parameters.
 * The parser turns the JSON into a WeatherInfo, and the callback sends success to onLoaded and
 * every error to onEmpty.
 */
package account.login

import org.json.JSONObject

/**
 * Today's weather from the app's backend (/api/weather).
 */
object WeatherRepo {

    interface Listener {
        fun onLoaded(info: WeatherInfo)
        fun onEmpty()
    }

    /**
     * The listener runs on the main thread; any failure (offline, server error, unreadable data)
     * gives onEmpty.
     */
    @JvmStatic
    fun fetchWeather(listener: Listener) {
        val globalProp = GlobalProp.getInstance(AppContextHolder.getApplicationContext())
        ApiClient.requestAsync(
            globalProp.getBaseUrl() + "/api/weather",
            EmptyParamSetter,
            object : ApiClient.ResponseParser<WeatherInfo> {
                override fun parse(data: Any): WeatherInfo? {
                    if (data !is JSONObject) {
                        return null
                    }
                    // A code that matches no constant name, or is absent, falls back to OTHERS;
                    // the match is exact and case-sensitive.
                    val code = WeatherCode.values().firstOrNull { it.name == data.optString("code") } ?: WeatherCode.OTHERS
                    // temp, max and min are required, because getInt throws JSONException when one
                    // is missing or not numeric; type and quality may be null.
                    return WeatherInfo(data.getInt("temp"), data.getInt("max"), data.getInt("min"), code,
                        data.optString("type", null), data.optString("quality", null))
                }
            },
            object : ApiClient.ResultCallback<WeatherInfo> {
                override fun onSuccess(result: WeatherInfo) {
                    listener.onLoaded(result)
                }

                // The code and message are dropped; the listener only learns that nothing is
                // available.
                override fun onError(code: Int, msg: String?) {
                    listener.onEmpty()
                }
            })
    }
}
