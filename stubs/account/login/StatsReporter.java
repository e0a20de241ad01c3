// Stand-in for the ad service's statistics reporter (the ad SDK and its server are not served): it
// logs the report.
package account.login;

import android.os.Bundle;
import android.util.Log;

public class StatsReporter {

    public static void report(int resultCode, Bundle statsInfo) {
        Log.i("StatsReporter", "result=" + resultCode + " " + statsInfo);
    }
}
