/*
 * Enumerates six weather categories held by WeatherInfo's weatherCode.
 */
package account.login;

public enum WeatherCode {
  SHINE(),
  CLOUDY(),
  RAIN(),
  SNOW(),
  WIND(),
  OTHERS();
}
