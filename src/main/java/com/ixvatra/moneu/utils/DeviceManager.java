/*
 * Keeps the app's list of known products in memory and persists it as one JSON string in
 * SharedPreferences, alongside a productNo-keyed map for lookups. The singleton loads the list
 * once, on the first getInstance call. After that each mutating method edits the list, writes it
 * back with saveDevices and rebuilds the map; clearDevices clears the map directly instead. Order
 * follows last-connected time: getDevices sorts newest first, and updateDeviceConnection moves the
 * connected device to the front. mergeServerDevices replaces the list with the server's set while
 * keeping local connection history.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvatra.moneu.data.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceManager {
    private static final String PREFS_NAME = "DevicePrefs";
    private static final String KEY_DEVICES = "devices";
    private static final String TAG = "DeviceManager";
    /**
     * Created once in getInstance; later calls ignore their context argument.
     */
    private static DeviceManager instance;
    private final Context context;
    /**
     * Mutated in place here. getDevices returns a new ArrayList, so callers' list edits do not
     * reach this field, but the Product objects inside are shared.
     */
    private List<Product> devices;
    private Map<String, Product> deviceMap;

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext(); // 使用 Application 防止 Activity/Context 泄漏
        loadDevices();
        updateDeviceMap();
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * A missing key, read as an empty string, and a JSON parse error both leave the list empty;
     * the error is only logged.
     */
    private void loadDevices() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String jsonStr = prefs.getString(KEY_DEVICES, "");
        if (!jsonStr.isEmpty()) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Product>>() {}.getType();
                devices = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                Log.e(TAG, "Failed to load devices: " + e.getMessage());
                devices = new ArrayList<>();
            }
        } else {
            devices = new ArrayList<>();
        }
    }

    private void saveDevices() {
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(devices);
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_DEVICES, jsonStr);
            // apply() writes asynchronously, so this returns before the data is on disk.
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to save devices: " + e.getMessage());
        }
    }

    /**
     * Reuses the same map instance. Entries with no productNo are skipped, and when two devices
     * share a productNo the later one in list order wins.
     */
    private void updateDeviceMap() {
        if (deviceMap == null) {
            deviceMap = new HashMap<>();
        } else {
            deviceMap.clear();
        }

        for (Product device : devices) {
            if (device != null && device.getProductNo() != null) {
                deviceMap.put(device.getProductNo(), device);
            }
        }
    }

    /**
     * Returns null for a null or empty key. When the map has entries it is the only source, so a
     * miss returns null without scanning; the list scan runs only when the map is empty.
     */
    public Product getDeviceByProductNo(String productNo) {
        // 检查参数
        if (productNo == null || productNo.isEmpty()) {
            Log.w(TAG, "productNo is null or empty");
            return null;
        }

        // 首先使用deviceMap查找
        if (deviceMap != null && !deviceMap.isEmpty()) {
            return deviceMap.get(productNo);
        }

        // 备用方法：直接从devices列表中查找
        for (Product device : devices) {
            if (productNo.equals(device.getProductNo())) {
                return device;
            }
        }

        Log.d(TAG, "No device found for productNo: " + productNo);
        return null;
    }

    public List<Product> getDevices() {
        // Sorting reorders the stored list itself, not just the returned copy.
        devices.sort(DeviceManager::compareByLastConnected);
        updateDeviceMap();
        return new ArrayList<>(devices);
    }

    /**
     * Stamps the current time, marks the matching device connected and moves it to index 0, so it
     * leads the list until the next sort. Nothing is saved when no device matches.
     */
    public void updateDeviceConnection(String productNo) {
        boolean updated = false;
        for (int i = 0; i < devices.size(); i++) {
            Product device = devices.get(i);
            if (device.getProductNo().equals(productNo)) {
                // 更新最近连接时间和连接状态
                device.setLastConnected(System.currentTimeMillis());
                device.setConnected(true);
                // 移除并重新添加到列表开头（保持按最后连接时间排序）
                devices.remove(i);
                devices.add(0, device);  // 添加到列表开头
                updated = true;
                // Stops at the first match; remove(i) shifts the later indices, so continuing the
                // loop would skip an element.
                break;
            }
        }

        if (updated) {
            saveDevices();
            updateDeviceMap();
        }
    }

    public void removeDevice(String productNo) {
        devices.removeIf(device -> device.getProductNo().equals(productNo));
        saveDevices();
        updateDeviceMap();
    }

    /**
     * Clears the connected flag on every device and persists the list; last-connected times are
     * kept.
     */
    public void disDeviceConnect() {
        for (int i = 0; i < devices.size(); i++) {
            Product device = devices.get(i);
            // 重置连接状态
            device.setConnected(false);
        }
        saveDevices();
        updateDeviceMap();
    }

    public void clearDevices() {
        devices.clear();
        saveDevices();
        if (deviceMap != null) {
            deviceMap.clear();
        }
    }

    /**
     * Afterwards the list holds exactly the server's devices, in server order, and local devices
     * missing from serverDevices are dropped. A matched local device keeps its lastConnected value
     * but takes the server's descriptive fields. Both matched and new devices end up disconnected.
     * Example: local {A,B} and server {B,C} give [B with its local history, C with lastConnected
     * 0].
     */
    public void mergeServerDevices(List<Product> serverDevices) {
        // 创建本地设备的产品号映射
        Map<String, Product> localDeviceMap = new HashMap<>();
        for (Product device : devices) {
            localDeviceMap.put(device.getProductNo(), device);
        }

        // 对于每个服务器设备
        devices.clear();
        for (Product serverDevice : serverDevices) {
            Product localDevice = localDeviceMap.get(serverDevice.getProductNo());
            if (localDevice != null) { // 如果在本地设备中找到了此设备
                // 仅更新特定字段
                localDevice.setPauseCommand(serverDevice.getPauseCommand());
                localDevice.setAvatarUrl(serverDevice.getAvatarUrl());
                localDevice.setProductName(serverDevice.getProductName());
                localDevice.setDeviceNo(serverDevice.getDeviceNo());
                localDevice.setProductFunc(serverDevice.getProductFunc());
                localDevice.setProductDesc(serverDevice.getProductDesc());
                localDevice.setBlueToothNameRegex(serverDevice.getBlueToothNameRegex());
                localDevice.setConnected(false);
                devices.add(localDevice);
            } else { // 如果在本地设备中未找到此设备
                serverDevice.setLastConnected(0L);
                serverDevice.setConnected(Boolean.FALSE);
                devices.add(serverDevice);  // 添加整个服务器设备
            }
        }

        saveDevices();
        updateDeviceMap();
    }

    /**
     * Returns the stored devices whose productNo appears in bindingDevices, newest first, and
     * stops once bindingDevices.size() of them are collected. A null or empty argument gives an
     * empty list.
     */
    public List<Product> getBoundRecentDevices(List<Product> bindingDevices) {
        if (bindingDevices == null || bindingDevices.isEmpty()) {
            return new ArrayList<>();
        }

        Set<String> bindingProductNos = new HashSet<>();
        for (Product bindingDevice : bindingDevices) {
            if (bindingDevice != null && bindingDevice.getProductNo() != null) {
                bindingProductNos.add(bindingDevice.getProductNo());
            }
        }

        List<Product> recentDevices = getDevices();
        List<Product> result = new ArrayList<>();
        for (Product recentDevice : recentDevices) {
            if (!bindingProductNos.contains(recentDevice.getProductNo())) {
                continue;
            }
            result.add(recentDevice);
            if (result.size() >= bindingDevices.size()) {
                break;
            }
        }
        return result;
    }

    // 按最近连接时间倒序排列
    public static int compareByLastConnected(Product first, Product second) {
        return Long.compare(second.getLastConnected(), first.getLastConnected());
    }
}
