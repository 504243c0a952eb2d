package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the advertising id service. Every method can throw RemoteException when the
 * call fails.
 */
public interface AdvertisingIdService extends IInterface {

	/**
	 * Get advertising id
	 *
	 * @return the advertising id
	 * @throws RemoteException if anything goes wrong
	 */
	String getId() throws RemoteException;

	/**
	 * Is limit ad tracking enabled
	 *
	 * @return limit ad tracking enabled flag
	 * @throws RemoteException if anything goes wrong
	 */
	boolean isLimitAdTrackingEnabled() throws RemoteException;

	/**
	 * Updating limit ad tracking
	 *
	 * @return the flag returned by the service
	 * @param isAdTrackingLimited current limit ad tracking
	 * @throws RemoteException if anything goes wrong
	 */
	boolean updateLimitAdTracking(boolean isAdTrackingLimited) throws RemoteException;
}
