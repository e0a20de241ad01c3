// Stand-in for the ad service's request description (the ad SDK is not served): the ad unit asked
// for.
package account.login;

public class AdRequest {
    public final String unitId;

    public AdRequest(String unitId) {
        this.unitId = unitId;
    }
}
