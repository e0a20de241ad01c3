// Stand-in for the Alibaba ANet network SDK's NetworkEvent (anetwork.channel.NetworkEvent), whose
// progress listener type ProgressEvent implements; the SDK is not served.
package account.login;

public interface NetworkEvent {

    interface ProgressListener {
    }
}
