/*
 * Checks the Binder plumbing of RemoteNetworkGetter and the Parcelable form of ProgressEvent.
 * asInterface returns a local Stub unchanged but wraps any other binder in a proxy, whose calls
 * travel as transactions into the stub's onTransact. ProgressEvent must survive writeToParcel and
 * CREATOR both on its own and inside a typed list, with or without its data bytes.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteNetworkGetterTest {

    @Test
    public void channelComesThroughBinderAndEventThroughParcel() throws Exception {
        final ChannelBinder.Stub channel = new ChannelBinder.Stub() {
        };
        final RemoteNetworkGetter.Stub getter = new RemoteNetworkGetter.Stub() {
            @Override
            public ChannelBinder getChannel(int key) {
                // Only key 7 maps to a channel; any other key returns null, which the proxy must
                // carry back as null.
                return key == 7 ? channel : null;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // A stub queried with itself comes back unchanged, so callers in the same process skip
        // marshalling.
        assertSame(getter, RemoteNetworkGetter.Stub.asInterface(getter));

        // A binder without the local interface goes through the Proxy and the transaction.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return getter.onTransact(code, data, reply, flags);
            }
        };
        RemoteNetworkGetter proxy = RemoteNetworkGetter.Stub.asInterface(remote);
        // The assert needs the binder read back from the reply to be the very channel instance the
        // stub returned.
        assertSame(channel, proxy.getChannel(7).asBinder());
        assertNull(proxy.getChannel(1));

        ProgressEvent event = new ProgressEvent(2, 3, 10, new byte[]{1, 2, 3});
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, because after writing its position sits at the
        // end.
        parcel.setDataPosition(0);
        ProgressEvent copy = ProgressEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("DefaultProgressEvent [index=2, size=3, total=10]", copy.toString());
        assertEquals(3, copy.data.length);
    }

    @Test
    public void eventsWithAndWithoutDataComeBackFromOneParcel() {
        Parcel parcel = Parcel.obtain();
        // A null data array and a three-byte one share one parcel, so each event's read must
        // consume exactly what its write produced.
        parcel.writeTypedList(Arrays.asList(new ProgressEvent(1, 0, 10, null), new ProgressEvent(2, 3, 10, new byte[]{1, 2, 3})));
        parcel.setDataPosition(0);
        List<ProgressEvent> events = parcel.createTypedArrayList(ProgressEvent.CREATOR);
        parcel.recycle();
        assertEquals(2, events.size());
        assertNull(events.get(0).data);
        assertEquals("DefaultProgressEvent [index=2, size=3, total=10]", events.get(1).toString());
        assertEquals(3, events.get(1).data.length);
    }
}
