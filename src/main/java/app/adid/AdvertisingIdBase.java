package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for the binder client. Requests always carry the fixed advertising id service descriptor.
 */
public abstract class AdvertisingIdBase implements IInterface {

	public final IBinder binder;
	public final String descriptor;

	/**
	 * Constructs a new instance.
	 *
	 * @param binder the binder from which the <code>AdvertisingIdBase</code> will
	 *               be built.
	 * @param descriptor ignored; the advertising id service descriptor is always used.
	 */
	public AdvertisingIdBase(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	}

	/** {@inheritDoc} */
	@Override
	public final IBinder asBinder() {
		return this.binder;
	}

	/**
	 * Returns a Parcel object suited to hold a request targeted at the service described
	 * by this stub. Parcel objects are used during IPC. They must be recycled once
	 * they are done with.
	 *
	 * @return a Parcel object with the interface token already written.
	 */
	public final Parcel createRequestParcel() {
		final Parcel data = Parcel.obtain();
		// The token is written first so the service can check which interface the request is meant
		// for.
		data.writeInterfaceToken(this.descriptor);
		return data;
	}

	/**
	 * Transact a given <code>code</code> and send a <code>data</code> parcel to Advertising ID service.
	 * The <code>data</code> parcel is recycled.
	 *
	 * @param code the AIDL action code.
	 * @param data the parcel we want to send to the service.
	 * @return the reply parcel received from the service.
	 * @throws RemoteException if anything goes wrong during the IPC.
	 */
	public final Parcel transactAndReadException(int code, Parcel data) throws RemoteException {
		// Ownership of the returned reply passes to the caller, who has to recycle it after
		// reading.
		final Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(code, data, reply, 0);
			// Rethrows any exception the service wrote into the reply as a local exception.
			reply.readException();
		}
		catch (final RuntimeException | RemoteException e) {
			// On a RuntimeException or RemoteException the reply is recycled here, since the caller
			// never receives it.
			reply.recycle();
			throw e;
		}
		finally {
			// data is recycled in every case, so callers must not touch it after this call.
			data.recycle();
		}
		return reply;
	}
}
