/*
 * Stand-in for Play services' binder base (a shrunk name, served by no registry): attaches itself
 * under its interface descriptor, checks the descriptor of each incoming transaction and hands the
 * call to Y, the subclass's dispatch hook.
 */
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class u_2 extends Binder implements IInterface {

    protected u_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return Y(code, data, reply, flags);
    }

    protected abstract boolean Y(int code, Parcel data, Parcel reply, int flags);
}
