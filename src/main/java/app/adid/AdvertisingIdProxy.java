/*
 * Client-side proxy for the advertising id service: each call builds a request parcel holding the
 * interface token, transacts one fixed code over the binder, reads one value from the reply and
 * recycles it.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdBase implements AdvertisingIdService {

	public AdvertisingIdProxy(final IBinder binder) {
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	/** {@inheritDoc} */
	@Override
	public final String getId() throws RemoteException {
		final Parcel data = this.createRequestParcel();
		final Parcel reply = this.transactAndReadException(1, data);
		final String advId = reply.readString();
		// The reply must be recycled here, because transactAndReadException hands it over to the
		// caller once the call succeeds.
		reply.recycle();
		return advId;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isLimitAdTrackingEnabled() throws RemoteException {
		final Parcel data = this.createRequestParcel();
		final Parcel reply = this.transactAndReadException(6, data);
		final boolean isAdTrackingLimited = ParcelHelper.readBoolean(reply);
		reply.recycle();
		return isAdTrackingLimited;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean updateLimitAdTracking(final boolean isAdTrackingLimited) throws RemoteException {
		final Parcel data = this.createRequestParcel();
		// The boolean argument goes after the interface token and before the transaction, which
		// sends and then recycles data.
		ParcelHelper.writeBoolean(data, isAdTrackingLimited);
		final Parcel reply = this.transactAndReadException(2, data);
		final boolean executionStatus = ParcelHelper.readBoolean(reply);
		reply.recycle();
		return executionStatus;
	}
}
