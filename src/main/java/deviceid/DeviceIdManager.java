/*
 * Holds the device-ID service proxy, which DeviceIdConnection sets and clears, along with a
 * connection and a Context.
 */
package deviceid;

import android.content.Context;

import deviceidservice.AudioPauseCompletion;

public class DeviceIdManager {
    public AudioPauseCompletion deviceIdService;
    public DeviceIdConnection connection;
    public Context context = null;
}
