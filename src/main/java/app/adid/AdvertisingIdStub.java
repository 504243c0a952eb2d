package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderBase implements AdvertisingIdService {

	/**
	 * Retrieves an <code>AdvertisingIdService</code> instance from a given
	 * <code>IBinder</code>
	 *
	 * @param binder the source <code>IBinder</code> instance.
	 * @return the local service, a new proxy, or null if the binder is null.
	 */
	public static AdvertisingIdService asInterface(final IBinder binder) {
		// A null binder gives null rather than a proxy.
		if (binder == null) {
			return null;
		}

		// In the same process the service object comes back directly and no IPC is used. In any
		// other case a proxy is created.
		final IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		if (iInterface instanceof AdvertisingIdService) {
			return (AdvertisingIdService) iInterface;
		}
		return new AdvertisingIdProxy(binder);
	}
}
