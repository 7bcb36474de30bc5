/*
 * Declares a binder interface keyed by one descriptor string, plus a stub whose asInterface maps
 * an IBinder to an ObjectWrapper, either the same-process object or a proxy.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import ipc.BaseStub;

public interface ObjectWrapper extends IInterface {
    abstract class ObjectWrapperStub extends BaseStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            // asInterface looks up this same descriptor and ObjectWrapperProxy passes it too, so
            // all three strings must match.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        // Uses the in-process implementation when available, otherwise wraps the binder in a proxy.
        @NonNull
        public static ObjectWrapper asInterface(@NonNull IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local object of some other type registered under this descriptor falls through to
            // a proxy.
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) iInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
