package app.adid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The local (service) side of a binder interface: the binder is the interface itself. */
public abstract class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
