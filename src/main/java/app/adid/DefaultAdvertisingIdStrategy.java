package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service over its binder interface
 * (AdvertisingIdStub/Proxy). Must not run on the main thread. Returns null when the service is not
 * installed, does not answer within 10 s, or the user limited ad tracking.
 */
final class DefaultAdvertisingIdStrategy implements AdvertisingIdStrategy {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";

    @Override
    public String getAdvertisingId(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("the advertising id is read off the main thread");
        }
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                context.unbindService(connection);
                return null;
            }
        } catch (SecurityException e) {
            return null;
        }
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            AdvertisingIdService service = AdvertisingIdStub.asInterface(binder);
            return service.isLimitAdTrackingEnabled() ? null : service.getId();
        } catch (Exception e) {
            return null;
        } finally {
            context.unbindService(connection);
        }
    }
}
