/*
 * Binder interface for fetching a ChannelBinder by integer key across processes. The Stub runs on
 * the serving side: it unpacks each transaction and calls getChannel. The Proxy runs on the
 * calling side: it writes the interface token and key, transacts, and rebuilds the returned
 * binder. Both sides must use the same descriptor string and the same transaction code, and they
 * must write and read the parcels in the same order.
 */
package account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteNetworkGetter extends IInterface {

    ChannelBinder getChannel(int key) throws RemoteException;

    static abstract class Stub extends Binder implements RemoteNetworkGetter {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, "anetwork.channel.aidl.IRemoteNetworkGetter");
        }

        public static RemoteNetworkGetter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
            // Same-process callers get the object itself; all others get a Proxy that marshals
            // calls through transact.
            if(iInterface!=null && iInterface instanceof RemoteNetworkGetter) {
                return (RemoteNetworkGetter)iInterface;
            } else {
                return new Proxy(binder);
            }

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the interface query with the descriptor.
                    reply.writeString("anetwork.channel.aidl.IRemoteNetworkGetter");
                    return true;
                case TRANSACTION_getChannel:
                    // enforceInterface throws when the caller's token does not match; the key is
                    // then read in the order the Proxy wrote it.
                    data.enforceInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
                    ChannelBinder result = getChannel(data.readInt());
                    // The no-exception marker must come before the result, since the Proxy calls
                    // readException before readStrongBinder; a null channel is sent as a null
                    // binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * First user transaction code; the Stub and the Proxy must agree on this value.
         */
        static final int TRANSACTION_getChannel = IBinder.FIRST_CALL_TRANSACTION;

        private static class Proxy implements RemoteNetworkGetter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ChannelBinder getChannel(int key) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ChannelBinder _result = null;

                try {
                    // 写入接口标识
                    _data.writeInterfaceToken("anetwork.channel.aidl.IRemoteNetworkGetter");
                    // 写入参数
                    _data.writeInt(key);
                    // 调用远程的事务处理方法
                    this.remote.transact(TRANSACTION_getChannel, _data, _reply, 0);
                    // 读取方法异常信息
                    _reply.readException();
                    // 读取方法返回值
                    _result = ChannelBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // 释放读写通道
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
