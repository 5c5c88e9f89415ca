/*
 * Holds app-wide Bluetooth status for a primary and a secondary device and publishes it through
 * LiveData streams. Each primary update and each secondary connection update copies that side's
 * current model, changes only its own fields, stores the copy as current and posts it. This class
 * never changes a model after posting it. Primary connection and battery updates both start from
 * the same current model, so each keeps the other's fields. The primary side also has a full-model
 * stream. The secondary side has only its split connection and battery streams, and secondary
 * battery updates start from a blank model.
 */
package com.ixvatra.moneu.utils;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixvatra.moneu.data.Product;

public class GlobalBleStatusManager {
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed instance.
     */
    private static volatile GlobalBleStatusManager INSTANCE;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from both constructing it.
     */
    public static GlobalBleStatusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalBleStatusManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalBleStatusManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Carries the whole primary model. The next four streams carry narrower snapshots, so
     * observers are woken only by the kind of change they care about.
     */
    private final MutableLiveData<BleStatusModel> bleStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<ConnectionState> connectionStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<BatteryState> batteryStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<ConnectionState> secondaryConnectionStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<BatteryState> secondaryBatteryStateLiveData = new MutableLiveData<>();

    /**
     * Base for the next primary copy. It is replaced only in the constructor and in synchronized
     * methods, so updates from different threads do not lose each other's fields.
     */
    private BleStatusModel currentPrimaryModel;
    private BleStatusModel currentSecondaryModel;

    private GlobalBleStatusManager() {
        currentPrimaryModel = new BleStatusModel();
        // postValue delivers on the main thread later, so the constructor can run on any thread.
        // Observers first see the defaults: disconnected, IDLE, zero battery and null strings.
        bleStatusLiveData.postValue(currentPrimaryModel);
        connectionStateLiveData.postValue(new ConnectionState(currentPrimaryModel));
        batteryStateLiveData.postValue(new BatteryState(currentPrimaryModel));

        currentSecondaryModel = new BleStatusModel();
        secondaryConnectionStateLiveData.postValue(new ConnectionState(currentSecondaryModel));
        secondaryBatteryStateLiveData.postValue(new BatteryState(currentSecondaryModel));
    }

    public LiveData<BleStatusModel> getBleStatusLiveData() {
        return bleStatusLiveData;
    }

    public LiveData<ConnectionState> getConnectionStateLiveData() {
        return connectionStateLiveData;
    }

    public LiveData<BatteryState> getBatteryStateLiveData() {
        return batteryStateLiveData;
    }

    public LiveData<ConnectionState> getSecondaryConnectionStateLiveData() {
        return secondaryConnectionStateLiveData;
    }

    public LiveData<BatteryState> getSecondaryBatteryStateLiveData() {
        return secondaryBatteryStateLiveData;
    }

    /**
     * Drops all primary fields back to defaults and posts to all three primary streams. Secondary
     * state is left as is.
     */
    public synchronized void resetBleStatus() {
        currentPrimaryModel = new BleStatusModel();
        bleStatusLiveData.postValue(currentPrimaryModel);
        connectionStateLiveData.postValue(new ConnectionState(currentPrimaryModel));
        batteryStateLiveData.postValue(new BatteryState(currentPrimaryModel));
    }

    public synchronized void resetSecondaryBleStatus() {
        currentSecondaryModel = new BleStatusModel();
        secondaryConnectionStateLiveData.postValue(new ConnectionState(currentSecondaryModel));
        secondaryBatteryStateLiveData.postValue(new BatteryState(currentSecondaryModel));
    }

    /**
     * Nothing here enforces transitions between phases: callers may set any phase in any order.
     */
    public enum ConnectionPhase {
        IDLE,
        INITIALIZING,
        SCANNING,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        FAILED
    }

    /**
     * Mutable holder used copy-on-write: the manager copies it, edits the copy, then swaps it in.
     */
    public static class BleStatusModel {
        private boolean isConnected;
        private int batteryPercent;
        private String batteryStr;
        private String bleName;
        private boolean isMac;
        private String macAddress;
        private String connectMsg;
        private Product currentProduct;
        /**
         * The setter maps null to IDLE, so the phase stays non-null however it is set.
         */
        private ConnectionPhase connectionPhase = ConnectionPhase.IDLE;
        /**
         * Tag written with each connection update. The three-argument connection overloads always
         * write 0.
         */
        private long requestId;

        public BleStatusModel() {
        }

        /**
         * Shallow copy: the Product reference is shared between the original and the copy.
         */
        public BleStatusModel(BleStatusModel other) {
            this.isConnected = other.isConnected;
            this.connectMsg = other.connectMsg;
            this.batteryPercent = other.batteryPercent;
            this.batteryStr = other.batteryStr;
            this.bleName = other.bleName;
            this.macAddress = other.macAddress;
            this.isMac = other.isMac;
            this.currentProduct = other.currentProduct;
            this.connectionPhase = other.connectionPhase;
            this.requestId = other.requestId;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public void setConnected(boolean connected) {
            isConnected = connected;
        }

        public int getBatteryPercent() {
            return batteryPercent;
        }

        public void setBatteryPercent(int batteryPercent) {
            this.batteryPercent = batteryPercent;
        }

        public String getBatteryStr() {
            return batteryStr;
        }

        public void setBatteryStr(String batteryStr) {
            this.batteryStr = batteryStr;
        }

        public String getBleName() {
            return bleName;
        }

        public void setBleName(String bleName) {
            this.bleName = bleName;
        }

        public boolean isMac() {
            return isMac;
        }

        public void setMac(boolean mac) {
            isMac = mac;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getConnectMsg() {
            return connectMsg;
        }

        public void setConnectMsg(String connectMsg) {
            this.connectMsg = connectMsg;
        }

        public Product getCurrentProduct() {
            return currentProduct;
        }

        public void setCurrentProduct(Product currentProduct) {
            this.currentProduct = currentProduct;
        }

        public ConnectionPhase getConnectionPhase() {
            return connectionPhase;
        }

        public void setConnectionPhase(ConnectionPhase connectionPhase) {
            this.connectionPhase = connectionPhase == null ? ConnectionPhase.IDLE : connectionPhase;
        }

        public long getRequestId() {
            return requestId;
        }

        public void setRequestId(long requestId) {
            this.requestId = requestId;
        }
    }

    /**
     * Snapshot of the connection fields, taken once in the constructor. Later changes to the
     * source model do not show here, apart from changes made inside the shared Product object.
     */
    public static class ConnectionState {
        private final boolean isConnected;
        private final String connectMsg;
        private final Product currentProduct;
        private final String bleName;
        private final boolean isMac;
        private final ConnectionPhase connectionPhase;
        private final long requestId;

        public ConnectionState(BleStatusModel model) {
            this.isConnected = model.isConnected();
            this.connectMsg = model.getConnectMsg();
            this.currentProduct = model.getCurrentProduct();
            this.bleName = model.getBleName();
            this.isMac = model.isMac();
            this.connectionPhase = model.getConnectionPhase();
            this.requestId = model.getRequestId();
        }

        public boolean isConnected() {
            return isConnected;
        }

        public String getConnectMsg() {
            return connectMsg;
        }

        public Product getCurrentProduct() {
            return currentProduct;
        }

        public String getBleName() {
            return bleName;
        }

        public boolean isMac() {
            return isMac;
        }

        public ConnectionPhase getConnectionPhase() {
            return connectionPhase;
        }

        public long getRequestId() {
            return requestId;
        }
    }

    /**
     * Snapshot of battery data plus the device name, MAC flag and address, so a battery observer
     * can tell which device the reading belongs to.
     */
    public static class BatteryState {
        private final int batteryPercent;
        private final String batteryStr;
        private final String bleName;
        private final boolean isMac;
        private final String macAddress;

        public BatteryState(BleStatusModel model) {
            this.batteryPercent = model.getBatteryPercent();
            this.batteryStr = model.getBatteryStr();
            this.bleName = model.getBleName();
            this.isMac = model.isMac();
            this.macAddress = model.getMacAddress();
        }

        public int getBatteryPercent() {
            return batteryPercent;
        }

        public String getBatteryStr() {
            return batteryStr;
        }

        public String getBleName() {
            return bleName;
        }

        public boolean isMac() {
            return isMac;
        }

        public String getMacAddress() {
            return macAddress;
        }
    }

    /**
     * Starts from the current primary model, so connection fields such as phase and request id
     * carry over. It posts to the full and battery streams only, leaving connection observers
     * untouched.
     */
    public synchronized void updateBleData(String batteryStr, int batteryPercent, String bleName, boolean isMac, String macAddress) {
        BleStatusModel newModel = new BleStatusModel(currentPrimaryModel);
        newModel.setBatteryPercent(batteryPercent);
        newModel.setBatteryStr(batteryStr);
        newModel.setBleName(bleName);
        newModel.setMac(isMac);
        // A null or empty address keeps the previous one, so a reading without an address does not
        // erase a known address.
        if (!TextUtils.isEmpty(macAddress)) {
            newModel.setMacAddress(macAddress);
        }
        currentPrimaryModel = newModel;
        // If several posts land before the main thread runs, observers get only the last one.
        // Assigning and posting under the same lock keeps that last one equal to
        // currentPrimaryModel.
        bleStatusLiveData.postValue(newModel);
        batteryStateLiveData.postValue(new BatteryState(newModel));
    }

    /**
     * Builds a blank model instead of copying currentSecondaryModel, and never stores it. Only the
     * secondary battery stream sees these values, and the address is set even when empty. It
     * touches no field of the manager.
     */
    public void updateSecondaryBleData(String batteryStr, int batteryPercent, String bleName, boolean isMac, String macAddress) {
        BleStatusModel newModel = new BleStatusModel();
        newModel.setBatteryPercent(batteryPercent);
        newModel.setBatteryStr(batteryStr);
        newModel.setBleName(bleName);
        newModel.setMac(isMac);
        newModel.setMacAddress(macAddress);
        secondaryBatteryStateLiveData.postValue(new BatteryState(newModel));
    }

    /**
     * Derives the phase from the flag: true gives CONNECTED and false gives IDLE, each with
     * request id 0. For example, (false, msg, p) ends as IDLE/0 even if the previous phase was
     * FAILED.
     */
    public void updateConnectState(boolean isConnection, String connectMsg, Product p) {
        updateConnectState(isConnection, connectMsg, p, isConnection ? ConnectionPhase.CONNECTED : ConnectionPhase.IDLE, 0L);
    }

    public void updateSecondaryConnectState(boolean isConnection, String connectMsg, Product p) {
        updateSecondaryConnectState(isConnection, connectMsg, p, isConnection ? ConnectionPhase.CONNECTED : ConnectionPhase.IDLE, 0L);
    }

    /**
     * Overwrites every connection field and keeps battery, name and address from the current
     * model. It posts to the full and connection streams but not the battery stream.
     */
    public synchronized void updateConnectState(boolean isConnection, String connectMsg, Product p, ConnectionPhase connectionPhase, long requestId) {
        BleStatusModel newModel = new BleStatusModel(currentPrimaryModel);
        newModel.setConnected(isConnection);
        newModel.setConnectMsg(connectMsg);
        newModel.setCurrentProduct(p);
        newModel.setConnectionPhase(connectionPhase);
        newModel.setRequestId(requestId);
        currentPrimaryModel = newModel;
        bleStatusLiveData.postValue(newModel);
        connectionStateLiveData.postValue(new ConnectionState(newModel));
    }

    /**
     * Stores the result in currentSecondaryModel, so the next secondary connection update builds
     * on it. Battery fields here stay at their defaults, because secondary battery updates never
     * reach this model.
     */
    public synchronized void updateSecondaryConnectState(boolean isConnection, String connectMsg, Product p, ConnectionPhase connectionPhase, long requestId) {
        BleStatusModel newModel = new BleStatusModel(currentSecondaryModel);
        newModel.setConnected(isConnection);
        newModel.setConnectMsg(connectMsg);
        newModel.setCurrentProduct(p);
        newModel.setConnectionPhase(connectionPhase);
        newModel.setRequestId(requestId);
        currentSecondaryModel = newModel;
        secondaryConnectionStateLiveData.postValue(new ConnectionState(newModel));
    }

}
