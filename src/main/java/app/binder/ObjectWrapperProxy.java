/*
 * Wraps a remote binder as an ObjectWrapper, tagged with the descriptor the stub uses.
 */
package app.binder;

import android.os.IBinder;

import ipc.BaseProxy;

public final class ObjectWrapperProxy extends BaseProxy implements ObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
