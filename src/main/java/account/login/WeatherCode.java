package account.login;

import account.login.ahp;

/**
 * Declaration order sets each constant's ordinal and compareTo order.
 */
@ahp
public enum WeatherCode {
  SHINE(),
  CLOUDY(),
  RAIN(),
  SNOW(),
  WIND(),
  OTHERS();
}
