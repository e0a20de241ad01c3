/*
 * Immutable weather snapshot holding the current, maximum and minimum temperatures, a WeatherCode
 * and two nullable text fields. equals, hashCode and toString all cover the six fields.
 * weatherType has no getter and is reachable only through those three methods.
 */
package account.login;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherInfo {

  public final int getCurrentTemp() {
    return this.currentTemp;
  }

  public final int getMaxTemp() {
    return this.maxTemp;
  }

  public final int getMinTemp() {
    return this.minTemp;
  }

  @NotNull
  public final WeatherCode getWeatherCode() {
    return this.weatherCode;
  }

  @Nullable
  public final String getWeatherQuality() {
    return this.weatherQuality;
  }

  @NotNull
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Weather(currentTemp=");
    sb.append(this.currentTemp);
    sb.append(", maxTemp=");
    sb.append(this.maxTemp);
    sb.append(", minTemp=");
    sb.append(this.minTemp);
    sb.append(", weatherCode=");
    sb.append(this.weatherCode);
    // The prefix reads "Weather(" rather than the class name.
    sb.append(", weatherType=");
    sb.append(this.weatherType);
    sb.append(", weatherQuality=");
    sb.append(this.weatherQuality);
    sb.append(")");
    return sb.toString();
  }

  public boolean equals(@Nullable Object other) {
    boolean result;
    // The same instance returns true at once. Otherwise all six fields must match, with
    // Intrinsics.areEqual treating two null strings as equal.
    if (this != other) {
      if (other instanceof WeatherInfo) {
        WeatherInfo weather = (WeatherInfo) other;
        if (this.currentTemp == weather.currentTemp && this.maxTemp == weather.maxTemp && this.minTemp == weather.minTemp && Intrinsics.areEqual(this.weatherCode, weather.weatherCode) && Intrinsics.areEqual(this.weatherType, weather.weatherType) && Intrinsics.areEqual(this.weatherQuality, weather.weatherQuality)) {
          result = true;
          return result;
        }
      }

      result = false;
    } else {
      result = true;
    }

    return result;
  }

  public int hashCode() {
    // The three temperatures are folded first, then weatherCode, weatherType and weatherQuality,
    // each step multiplying by 31; null fields add 0. For temperatures 1, 2 and 3 this line gives
    // ((1 * 31 + 2) * 31 + 3) * 31 = 1026 * 31 = 31806.
    int result = ((Integer.hashCode(this.currentTemp) * 31 + Integer.hashCode(this.maxTemp)) * 31 + Integer.hashCode(this.minTemp)) * 31;
    result = (result + (this.weatherCode != null ? this.weatherCode.hashCode() : 0)) * 31;
    result = (result + (this.weatherType != null ? this.weatherType.hashCode() : 0)) * 31;
    return result + (this.weatherQuality != null ? this.weatherQuality.hashCode() : 0);
  }

  /**
   * Temperatures are stored as given; nothing checks that minTemp ≤ currentTemp ≤ maxTemp.
   */
  public WeatherInfo(int currentTemp, int maxTemp, int minTemp, @NotNull WeatherCode weatherCode, @Nullable String weatherType, @Nullable String weatherQuality) {
    super();
    this.currentTemp = currentTemp;
    this.maxTemp = maxTemp;
    this.minTemp = minTemp;
    this.weatherCode = weatherCode;
    this.weatherType = weatherType;
    this.weatherQuality = weatherQuality;
  }

  private final int currentTemp;
  private final int maxTemp;
  private final int minTemp;
  @NotNull
  private final WeatherCode weatherCode;
  @Nullable
  private final String weatherType;
  @Nullable
  private final String weatherQuality;
}
