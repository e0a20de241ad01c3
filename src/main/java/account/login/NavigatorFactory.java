/*
 * Each chain it creates tries AutoExecNavigator over the given provider first, then one default
 * chain that every created chain shares.
 */
package account.login;

import com.pribetix.lib.autoexe.IntentProvider;

public class NavigatorFactory {
    private static final Navigator defaultNavigator = CompositeNavigator.of(new ScreenStep(), new DeviceStep(), new PlainStep(), new FallbackNavigator());

    public static Navigator createNavigator(IntentProvider intentProvider) {
        return CompositeNavigator.of(new AutoExecNavigator(intentProvider), defaultNavigator);
    }
}
