// Stand-in for the Alibaba ANet network SDK's remote channel interface (anetwork.channel.aidl),
// which RemoteNetworkGetter hands out; the SDK is not served. Only the members callers use.
package account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ChannelBinder extends IInterface {

    abstract class Stub extends Binder implements ChannelBinder {
        static final String DESCRIPTOR = "anetwork.channel.aidl.ChannelBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The local object for a same-process binder; a remote one is wrapped so asBinder gives it
         * back.
         */
        public static ChannelBinder asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ChannelBinder) {
                return (ChannelBinder) local;
            }
            return new ChannelBinder() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
