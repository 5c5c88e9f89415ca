/*
 * Stores a device-ID service proxy in a DeviceIdManager while the bound service is connected. When
 * the service connects, the binder is turned into an AudioPauseCompletion and written to the
 * manager's deviceIdService field. On disconnect that field is set back to null. The manager
 * passed to the constructor is the only state shared between the two callbacks.
 */
package deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import deviceidservice.AudioPauseCompletion;
import deviceidservice.IdServiceConstants;
import deviceidservice.IdServiceStub;

public final class DeviceIdConnection implements ServiceConnection {
    public final DeviceIdManager manager;

    public DeviceIdConnection(DeviceIdManager manager) {
        this.manager = manager;
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        DeviceIdManager m = this.manager;
        int serviceValue = IdServiceConstants.value;
        AudioPauseCompletion idInterface = null;
        // A null binder leaves deviceIdService null, the same state a disconnect produces.
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            // A binder in the same process that already implements the interface for this
            // descriptor is used directly. Any other binder is wrapped in a new IdServiceStub that
            // keeps the binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AudioPauseCompletion)) {
                idInterface = new IdServiceStub();
                ((IdServiceStub) idInterface).binder = iBinder;
            } else {
                idInterface = (AudioPauseCompletion) queryLocalInterface;
            }
        }
        m.deviceIdService = idInterface;
        this.manager.getClass();
        this.manager.getClass();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        DeviceIdManager manager = this.manager;
        manager.deviceIdService = null;
        manager.getClass();
    }
}
