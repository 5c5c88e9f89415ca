/*
 * Wraps a BLE library instance as a process-wide singleton. It scans for peripherals whose
 * advertised name contains a prefix, connects to them, subscribes to notifications and writes hex
 * commands with a one-byte checksum appended. initBle must run first: it builds the Ble instance
 * around the FFE0 service and the FFE1/FFE2 characteristics, and the other methods check or use
 * that instance. Control runs from scan to scanCallback.onLeScan, then connect, connectCallback
 * and onServicesDiscovered/onReady, then enableNotify, whose success sends a query command and
 * whose onChanged parses incoming bytes. Status and parsed values fan out to registered
 * OnConnectState listeners, while a main-thread Handler drives the scan timeout, reconnect retries
 * and the repeating command loop.
 */
package com.ixvatra.moneu.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import com.ixvatra.moneu.data.ControlModelCommand;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BLEConnect {
    private static final String TAG = "BLEConnect";
    private static final long SCAN_TIMEOUT = 10000; // 扫描超时时间（毫秒）
    private static final long RESCAN_INTERVAL = 2000; // 重新扫描间隔（毫秒）
    /**
     * Delays in milliseconds that commandRunnable picks from uniformly when isRandom is true,
     * replacing the command's own time.
     */
    private static final int[] COMMAND_INTERVALS = {500, 1000, 2000, 3000, 5000, 4000, 800, 6000}; // 命令发送间隔数组
    private static BLEConnect instance;

    private Ble ble; // BLE核心实例，用于操作蓝牙（如连接、扫描、订阅特征值等）
    private int limitCount; // 最大连接设备数（限制同时连接的BLE设备数量）
    /**
     * Compared against limitCount in onLeScan. It is reset to 0 before each scan, on connect
     * failure, on any Bluetooth state change and in release, so each scan may accept up to
     * limitCount matching devices.
     */
    private int searchCount = 0; // 扫描到设备的次数（统计已发现的目标设备数量）
    /**
     * Guards initBle against building a second Ble instance. Both init callbacks set it, and
     * release clears it. It also gates the retry scan after a connect failure and the automatic
     * scan when Bluetooth turns on.
     */
    private boolean isInited = false; // 蓝牙是否初始化完成（标记Ble实例是否已创建并就绪）
    /**
     * Written by notifyConnectionState. The public isConnected() method does not read it; it asks
     * the library for its connected-device list instead.
     */
    private boolean isConnected; // 最近一次通知的连接状态
    /**
     * The last device reported by onConnectionChanged, whether it connected or disconnected;
     * connect() reuses it.
     */
    private BleDevice currentDevice; // 当前连接的设备（保存最近状态变化的BLE设备对象，用于重新连接）
    private WeakReference<Context> mContext; // 上下文（弱引用，用于显示Toast和访问资源，避免内存泄漏）
    private int continueGotime = 0; // 连续时间
    /**
     * Bound to the main looper, so the scan timeout, the retry scans and the command loop all run
     * on the main thread. removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler（用于在主线程执行定时任务，如命令发送）
    /**
     * Replaced with a copy by sendConnectLooperCommand; commandRunnable cycles through it by
     * index.
     */
    private List<ControlModelCommand> commands = new ArrayList<>(); // 命令列表（存储待发送的循环命令，用于定时发送）
    /**
     * Used as a substring match in onLeScan. Its characters at index 2 and 3, the first two
     * characters passed to initBle, also start the query command in onNotifySuccess.
     */
    private String nameIndex; // 设备名称前缀（"MY" + 传入的名称，用于识别目标设备）
    private String filterName;
    private String pauseCommand; // 暂停命令
    /**
     * Taken modulo commands.size() to pick the next command. It is reset to 0 when a new loop
     * starts and incremented after each scheduled step.
     */
    private int count = 0; // 命令计数（记录当前命令列表中已发送的命令数量，用于循环取值）
    /**
     * When true, commandRunnable overwrites characters 24–25 of each command with a random number
     * and picks a random delay.
     */
    private boolean isRandom; // 是否启用随机命令（控制是否在命令中插入随机参数）
    /**
     * Set to true as soon as services are reported, before the UUID checks, and cleared on
     * disconnect.
     */
    private boolean isFindService = false; // 是否已发现服务（标记设备服务发现是否完成，用于确认特征值存在）
    /**
     * Iteration in the notify methods works on a snapshot, so listeners can be added or removed
     * while callbacks are being delivered.
     */
    private final List<OnConnectState> listeners = new CopyOnWriteArrayList<>(); // 连接状态监听器列表（线程安全，存储外部注册的回调）
    private final Random random = new Random(); // 随机数生成器（用于随机命令参数和随机SN）

    // 单例模式实现（静态内部类，保证线程安全且懒加载）
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, which is the first getInstance call. JVM
         * class initialization guarantees a single construction even under concurrent calls.
         */
        private static final BLEConnect INSTANCE = new BLEConnect(); // 单例实例，全局唯一

        private InstanceHolder() {}
    }
    // 获取单例实例（外部通过此方法获取BLEConnect实例，确保全局唯一）
    public static BLEConnect getInstance() {
        return InstanceHolder.INSTANCE;
    }
    // 私有构造函数（防止外部通过new创建实例，确保单例）
    private BLEConnect() {}
    /**
     * 初始化BLE模块（必须在使用前调用）
     */
    public BLEConnect initBle(Context context, int limit, String filterName) {
        // A second call returns here, so new limit and filterName arguments are ignored until
        // release resets isInited.
        if (isInited) {
            Log.w(TAG, "BLE already initialized"); // 已初始化，避免重复创建Ble实例
            return this;
        }
        mContext = new WeakReference<>(context); // 保存上下文弱引用，避免内存泄漏
        limitCount = limit; // 设置最大连接设备数
        // For example, an argument of "AB" gives "MYAB". Any device whose name contains "MYAB" is
        // then accepted, and the query command starts with "AB".
        nameIndex = "MY"+filterName; // 设置设备名称过滤条件（仅处理包含该前缀的设备）

        this.filterName = SharedPreferencesUtil.getInstance().getString("deviceName", ""); // 读取保存的设备名称

        // 扫描过滤条件（此处为空，由回调中手动过滤）
        ScanFilter filter = new ScanFilter.Builder().build();

        // 配置Ble库（设置扫描、连接、UUID等参数）
        ble = Ble.options()
                .setScanFilter(filter) // 扫描过滤条件（可选，此处未使用系统过滤）
                .setLogBleEnable(true)  // 开启Ble库日志（调试用）
                .setThrowBleException(true)  // 抛出BLE异常（便于排查问题）
                .setAutoConnect(true) // 设置自动重连（设备断开后自动尝试重连）
                .setIgnoreRepeat(true) // 忽略重复设备的扫描回调（避免多次处理同一设备）
                .setConnectTimeout(SCAN_TIMEOUT) // 连接超时时间（毫秒）
                .setMaxConnectNum(limit) // 最大并发连接数（限制同时连接的设备数量）
                .setScanPeriod(SCAN_TIMEOUT) // 扫描周期（毫秒）
                .setUuidService(UUID.fromString(UuidUtils.uuid16To128("FFE0"))) // 目标服务UUID（主服务，包含所有特征值）
                .setUuidWriteCha((UUID.fromString(UuidUtils.uuid16To128("FFE1")))) // 可写特征UUID（用于发送命令）
                .setUuidReadCha(UUID.fromString(UuidUtils.uuid16To128("FFE2"))) // 可读+可通知特征UUID（用于接收数据）
                .create(context, new Ble.InitCallback() { // 创建Ble实例，设置初始化回调
                    @Override
                    public void failed(int errorCode) {
                        BleLog.e("MainApplication", "初始化失败：" + errorCode); // 初始化失败
                        // Setting the flag on failure too means later initBle calls return early
                        // rather than rebuilding, until release clears it.
                        isInited = true; // 标记已初始化（即使失败，避免重复尝试）
                        notifyConnectionState(false, "蓝牙初始化失败: " + errorCode); // 通知连接状态监听器
                    }

                    @Override
                    public void success() {
                        BleLog.e("MainApplication", "初始化成功"); // 初始化成功（Ble实例就绪，可开始扫描和连接）
                        isInited = true; // 标记已初始化
                        // Reports false because init only readies the adapter; no device is
                        // connected yet.
                        notifyConnectionState(false, "蓝牙初始化成功"); // 通知连接状态监听器
                    }
                });
        return this;
    }

    /**
     * 扫描回调（仅连接名称包含nameIndex的设备）
     */
    private final BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {
        @Override
        public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
            // Unnamed devices are skipped. The match is a substring test rather than a prefix
            // test, so "XMYAB1" also matches "MYAB".
            if (device.getBleName() == null || !device.getBleName().contains(nameIndex)) {
                return;
            }
            searchCount++; // 累计发现的目标设备数量
            // Once searchCount passes limitCount, further matches are ignored. stopScan is issued
            // right after the first accepted connect request.
            if (searchCount <= limitCount) {
                ble.connect(device, connectCallback);
                ble.stopScan();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e(TAG, "onScanFailed: " + errorCode); // 打印扫描失败错误码
            showToast("蓝牙扫描失败，错误码: " + errorCode); // 显示Toast提示
            notifyConnectionState(false, "蓝牙扫描失败"); // 通知连接状态监听器
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.e(TAG, "Scan started"); // 扫描开始回调
            notifyConnectionState(false, "正在搜索设备"); // 更新连接状态为“搜索中”
        }

        @Override
        public void onStop() {
            super.onStop();
            Log.e(TAG, "Scan stopped"); // 扫描停止回调（超时或手动停止）

            // Reports "not found" only if the library lists no connected device at the moment the
            // scan stops.
            if (ble.getConnectedDevices().isEmpty()) { // 检查是否已连接设备（无设备则通知未发现设备）
                notifyConnectionState(false, "搜索完成，未发现设备"); // 更新连接状态为“未发现设备”
            }
        }
    };

    /**
     * 连接回调（处理设备连接、断开等状态）
     */
    private final BleConnectCallback<BleDevice> connectCallback = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectCancel(BleDevice device) {
            super.onConnectCancel(device);
            Log.i(TAG, "Connect cancelled: " + device.getBleName());
        }

        @Override
        public void onConnectionChanged(BleDevice device) {
            Log.e("链接数", device.isConnected()+""); // 打印连接状态（true=已连接，false=已断开）

            // Updated on both connect and disconnect, so connect() retries whichever device
            // changed state last.
            currentDevice = device; // 保存当前设备对象
            notifyConnectionState(device.isConnected(), device.isConnected() ? "已连接" : "已断开"); // 通知连接状态监听器

            if (device.isConnected()) { // 连接成功处理
                showToast("蓝牙连接成功"); // 显示连接成功Toast
                // Clearing every queued task cancels the pending scan timeout and retry scans, and
                // also any running command loop.
                mainHandler.removeCallbacksAndMessages(null); // 清理主线程定时任务（包括扫描超时和循环命令）
            } else { // 连接断开处理
                // Reset so that the flag only describes service discovery on the current link.
                isFindService = false; // 重置服务发现状态（重连后需重新发现服务）
            }
        }

        @Override
        public void onConnectFailed(BleDevice device, int errorCode) {
            super.onConnectFailed(device, errorCode);
            Log.e(TAG, "Connect failed: " + errorCode + ", device: " + device.getBleName()); // 打印连接失败原因
            // Reset so the retried scan can accept up to limitCount devices again.
            searchCount = 0; // 重置扫描计数（重新尝试扫描）
            notifyConnectionState(false, "连接失败: " + errorCode); // 通知连接状态监听器

            if (isInited) { // 延迟1秒后重新扫描
                // Each failure queues another scan after 1000 ms. This repeats until a connection
                // succeeds or release clears the handler.
                mainHandler.postDelayed(() -> {
                    scan();
                }, 1000); // 延迟1000毫秒后重试
            }
        }

        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
            // Reached both from the library and from onServicesDiscovered once all three UUIDs
            // have been found.
            enableNotify(device); // 启用特征通知，准备接收数据
            Log.i(TAG, "Device ready: " + device.getBleName()); // 打印设备就绪日志
        }

        @Override
        public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
            Log.e(TAG, "Services discovered: " + (gatt.getService(UUID.fromString(UuidUtils.uuid16To128("FFE0"))) != null ? gatt.getService(UUID.fromString(UuidUtils.uuid16To128("FFE0"))).getUuid() : null)); // 打印目标服务UUID
            isFindService = true; // 标记服务已发现（后续可安全操作特征值）

            // 验证目标服务和特征值是否存在（防止设备不兼容）
            UUID serviceUUID = UUID.fromString(UuidUtils.uuid16To128("FFE0"));
            UUID writeCharUUID = UUID.fromString(UuidUtils.uuid16To128("FFE1"));
            UUID notifyCharUUID = UUID.fromString(UuidUtils.uuid16To128("FFE2"));

            // Each missing UUID reports a false status and returns before onReady. The link itself
            // is not closed here.
            if (gatt.getService(serviceUUID) == null) { // 验证主服务存在
                Log.e(TAG, "Service UUID not found: " + serviceUUID);
                notifyConnectionState(false, "未找到服务UUID"); // 通知连接状态异常
                return;
            }

            if (gatt.getService(serviceUUID).getCharacteristic(writeCharUUID) == null) { // 验证可写特征存在
                Log.e(TAG, "Write Characteristic UUID not found: " + writeCharUUID);
                notifyConnectionState(false, "未找到写入特征UUID"); // 通知连接状态异常
                return;
            }

            if (gatt.getService(serviceUUID).getCharacteristic(notifyCharUUID) == null) { // 验证可通知特征存在
                Log.e(TAG, "Notify Characteristic UUID not found: " + notifyCharUUID);
                notifyConnectionState(false, "未找到通知特征UUID"); // 通知连接状态异常
                return;
            }

            Log.i(TAG, "All required services and characteristics found"); // 打印所有特征验证通过日志
            // Calls this callback's own onReady directly, which enables notifications on the
            // device.
            onReady(device); // 触发设备就绪回调
        }
    };


    /**
     * 循环发送命令的Runnable（定时发送commands列表中的命令）
     */
    private final Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop.
            if (commands.isEmpty()) {
                Log.w(TAG, "No commands to send"); // 命令列表为空，不执行发送
                return;
            }

            // 循环获取命令列表中的命令（避免索引越界）
            int currentIndex = count % commands.size();
            ControlModelCommand command = commands.get(currentIndex);
            Log.e("commands.size()", commands.size()+""); // 打印命令列表大小（调试用）
            Log.e("count", command.getTime()+""); // 打印当前命令的时间间隔（调试用）

            String finalCommand = command.getCommand(); // 命令原始内容
            int finalTime = command.getTime(); // 命令间隔时间（毫秒）

            if (isRandom) {
                // nextInt bounds make this 16–64 inclusive, always a two-digit decimal string.
                String replacement = generateRandomNumber(16, 64)+""; // 生成16到64之间的随机数
                // The end index is inclusive, so exactly characters 24 and 25 (one hex byte) are
                // replaced. A value of 37 becomes byte 0x37 once converted. Commands shorter than
                // 26 characters are left unchanged.
                finalCommand = replaceSubstring(finalCommand, replacement, 24, 25);
                finalTime = getRandomValue(COMMAND_INTERVALS);
            }

            sendConnectCommand(finalCommand);
            // Posted after the send because sendConnectCommand removes pending commandRunnable
            // callbacks. In the reverse order the loop would cancel itself.
            mainHandler.postDelayed(this, finalTime);
            count++;
        }
    };


    /**
     * 发送命令到设备
     */
    public void sendConnectCommand(String command) {
        // The command is dropped silently in this case. When called from the loop, the runnable
        // still reschedules itself.
        if (!isBleEnabled() || getConnectDevices().isEmpty()) {
            Log.w(TAG, "Cannot send command: Bluetooth disabled or no connected devices"); // 蓝牙关闭或无连接设备，不发送
            return;
        }
        // Any direct call, such as the query sent on notify success, cancels the pending loop step
        // and stops the loop.
        mainHandler.removeCallbacks(commandRunnable); // 停止旧的定时任务（避免重复发送）
        Log.e("sendConnectCommand", command); // 打印待发送命令（调试用）
        intToHexString(continueGotime); // 将连续时间转换为4位十六进制（结果未使用）
        // The same command and checksum go to every connected device.
        getConnectDevices().forEach(device -> writeCommandToDevice(command, device)); // 向所有连接设备发送命令
    }

    /**
     * The checksum covers the command with dashes removed, matching the bytes that are sent.
     */
    private void writeCommandToDevice(String command, BleDevice device) {
        // 构造完整命令（命令后追加校验和）
        String fullCommand = command + makeCheckSum(command.replace("-", ""));
        Log.e("sendConnectCommand-End", fullCommand); // 打印最终发送的命令（调试用）

        // Example: for "ABAC0000" the bytes sum to 0xAB+0xAC = 343, and 343 % 256 = 87 = 0x57. The
        // result "ABAC000057" is then sent as five bytes.
        write(device, ByteUtils.hexStr2Bytes(fullCommand.replace("-", ""))); // 替换掉命令中的“-”（如果有），转换为字节数组发送
    }

    /**
     * 计算命令校验和（用于命令完整性验证）
     */
    private static String makeCheckSum(String data) {
        try {
            int sum = 0;
            // Expects an even number of hex characters. An odd length makes substring throw, and
            // non-hex text makes parseInt throw; both fall back to "00".
            for (int i = 0; i < data.length(); i += 2) {
                String hex = data.substring(i, i + 2); // 截取两位十六进制（如"24"）
                sum += Integer.parseInt(hex, 16); // 累加十六进制值（转换为十进制）
            }
            String checkSum = Integer.toHexString(sum % 256); // 取256的余数（确保校验和为1字节），转换为十六进制
            return checkSum.length() < 2 ? "0" + checkSum : checkSum; // 校验和长度补0到2位（如"3"→"03"）
        } catch (Exception e) {
            Log.e(TAG, "Error calculating checksum: " + e.getMessage(), e); // 校验和计算异常（数据格式错误）
            return "00"; // 异常时返回默认校验和（避免命令中断）
        }
    }

    /**
     * 生成指定长度的随机十六进制SN（大写）
     */
    public String getSN(int length) {
        // Non-positive lengths yield an empty string.
        if (length <= 0) return "";

        try {
            StringBuilder snBuilder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                // Each nextInt(16) is one hex digit, 0–f. A length of 4 could give "3F0A" after
                // upper-casing.
                snBuilder.append(Integer.toHexString(random.nextInt(16)));
            }
            return snBuilder.toString().toUpperCase();
        } catch (Exception e) {
            Log.e(TAG, "Error generating random SN: " + e.getMessage(), e);
            // 生成失败时返回全0
            StringBuilder zeros = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                zeros.append("0");
            }
            return zeros.toString();
        }
    }

    /**
     * 启用设备特征通知（订阅特征值变化，接收数据）
     */
    public void enableNotify(BleDevice device) {
        if (ble == null) return;
        ble.enableNotify(device, true, new BleNotifyCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                characteristic.setWriteType(1); // 设置特征写入类型（无响应写入）
                characteristic.getUuid();
                byte[] data = characteristic.getValue(); // 获取特征值字节数组（设备上报的数据）

                if (data == null || data.length <= 0) return; // 数据为空（无有效数据，不处理）

                try {
                    // Uses this class's nibble-swapped conversion, so the byte 0x1A becomes "a1".
                    String hexValue = bytes2HexStr(data); // 字节数组转十六进制字符串（便于处理）
                    // Twelve characters means six bytes. Reversing the nibble-swapped string
                    // restores normal digit order with the bytes reversed: 12 34 56 78 9A BC gives
                    // "21436587a9cb", then "bc9a78563412".
                    if (hexValue.length() == 12) { // 长度为12：反转后作为名称通知
                        StringBuffer sb = new StringBuffer(hexValue);
                        notifyDataReceived("0%", 0, sb.reverse().toString(), true);
                    } else { // 其他：取第一个字节作为百分比数值
                        String hexStr = ByteUtils.bytes2HexStr(data);
                        // The first two characters of the library's hex string decode to 0–255.
                        // For "32" the value is 50, reported as "50%" with the device name.
                        int value = Integer.decode("0x" + hexStr.substring(0, 2));
                        notifyDataReceived(value + "%", value, device.getBleName(), false);
                    }
                } catch (Exception e) {
                    // 数据解析异常（如格式错误、字节数组长度不足），不处理（避免崩溃）
                }
            }

            @Override
            public void onNotifySuccess(BleDevice device) {
                super.onNotifySuccess(device);
                BleLog.e(TAG, "Notify enabled: " + device.getBleName()); // 打印通知启用日志

                // 发送查询命令（格式：nameIndex第3、4个字符 + "AC0000"）
                sendConnectCommand(nameIndex.substring(2,4) + "AC0000");
            }
        });
    }

    /**
     * 字节数组转十六进制字符串（每个字节的两位十六进制字符顺序颠倒）
     */
    public static String bytes2HexStr(byte[] data) {
        // Null input gives null, and an empty array gives "".
        if (data == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF stops negative bytes from sign-extending, so -1 formats as "ff".
            String tmp = String.format("%02x", b & 0xFF);
            sb.append(new StringBuilder(tmp).reverse().toString());
        }
        return sb.toString();
    }

    // 开始循环操作 （执行commands列表中的命令）
    public void sendConnectLooperCommand(List<ControlModelCommand> commandList) {
        if (!isBleEnabled() || commandList.isEmpty()) {
            Log.w(TAG, "Cannot send looped commands: Bluetooth disabled or commands list empty"); // 蓝牙关闭或命令列表为空，不启动
            return;
        }
        // The list is copied so that later changes to the caller's list don't affect the running
        // loop.
        commands = new ArrayList<>(commandList);
        count = 0; // 重置命令计数（从第一个命令开始）
        mainHandler.removeCallbacks(commandRunnable);
        if (!commands.isEmpty()) { //首次发送命令（避免空列表）
            // Sent before posting for the same reason as in run: sendConnectCommand cancels any
            // queued commandRunnable.
            sendConnectCommand(commands.get(0).getCommand()); // 发送第一个命令
            // The first delay always uses the first command's time, even in random mode.
            mainHandler.postDelayed(commandRunnable, commands.get(0).getTime()); // 安排下一次发送（基于第一个命令的时间间隔）
        }
    }

    // 暂停命令
    public void setPauseCommand(String pauseCommand) {
        this.pauseCommand = pauseCommand;
    }

    public String getPauseCommand() {
        return pauseCommand;
    }

    /**
     * 重新连接当前设备
     */
    public void connect() {
        // Does nothing until onConnectionChanged has recorded a device.
        if (ble != null && currentDevice != null) {
            ble.connect(currentDevice, connectCallback);
        }
    }

    /**
     * 断开所有设备连接
     */
    public void disConnect() {
        if (ble != null) {
            ble.disconnectAll();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.e("release", "yes");
        // Reset here so a later scan starts from zero.
        searchCount = 0; // 重置扫描计数
        // 停止并清理循环发送的任务
        mainHandler.removeCallbacksAndMessages(null);

        // 清理BLE实例
        if (ble != null && isInited) { // 断开所有设备连接，释放Ble实例
            ble.disconnectAll();
            // After release the field is nulled, so isBleEnabled, isConnected and
            // getConnectDevices report false or empty. Because isInited is cleared, initBle can
            // build a new instance.
            ble.released();
            ble = null; // 置空引用，便于GC
        }

        // 清理设备管理器
        if (mContext != null) { // 断开设备管理器连接
            DeviceManager.getInstance(mContext.get()).disDeviceConnect();
        }

        // 清理资源（弱引用置空、标记未初始化、清理监听器）
        mContext = null;
        isInited = false;
        // Listeners are dropped as well, so callers must register again after the next initBle.
        listeners.clear();
    }

    /**
     * 移除监听器（仅停止扫描和回调，不清除监听器列表）
     */
    public void removeListener() {
        // Stops scanning and detaches this class's callbacks from the library. The OnConnectState
        // listeners stay registered.
        if (ble != null) {
            ble.stopScan(); // 停止扫描
            ble.cancelCallback(scanCallback); // 移除扫描回调
            ble.cancelCallback(connectCallback); // 移除连接回调
        }
    }
    /**
     * 开始扫描设备
     */
    public void scan() {
        // The context is held weakly; once it has been collected, no scan starts.
        if(mContext.get()==null){ // 检查上下文（防止延迟调用时Activity已销毁）
            Log.w(TAG, "Context is null, cannot start scan");
            return;
        }
        if (!isBleEnabled()) { // 检查蓝牙是否开启
            showToast("请打开手机蓝牙"); // 提示开启蓝牙
            notifyConnectionState(false, "蓝牙关闭");
            return; // 蓝牙关闭，不执行扫描
        }
        searchCount = 0; // 重置扫描计数
        ble.startScan(scanCallback); // 开始扫描（设置扫描回调，用于处理发现的设备）
        // The status callback is registered again on every scan.
        ble.setBleStatusCallback(statusCallback); // 设置蓝牙状态监听回调
        // 设置扫描超时（SCAN_TIMEOUT毫秒后仍未连接则停止扫描）
        mainHandler.postDelayed(() -> {
            // Stops the scan only if it is still running with nothing connected. A successful
            // connection already clears this task from the handler.
            if (ble.isScanning() && ble.getConnectedDevices().isEmpty()) {
                ble.stopScan();
                Log.i(TAG, "Scan timeout, no devices connected"); // 扫描超时且无连接设备
                notifyConnectionState(false, "搜索超时"); // 通知连接状态监听器
            }
        }, SCAN_TIMEOUT);
    }
    /**
     * 蓝牙状态回调（监听蓝牙开启/关闭状态）
     */
    private final BleStatusCallback statusCallback = new BleStatusCallback() {
        @Override
        public void onBluetoothStatusChanged(boolean status) {
            Log.e("蓝牙", status + "=====");
            searchCount = 0; // 重置扫描计数

            if (!status) { // 蓝牙关闭状态处理
                // Turning Bluetooth off stops only the command loop; a queued timeout or retry
                // stays pending.
                mainHandler.removeCallbacks(commandRunnable); // 停止循环发送命令
                notifyConnectionState(false, "蓝牙已关闭"); // 通知连接状态监听器
            } else { // 蓝牙开启状态处理
                if (isInited) { // 检查是否初始化完成
                    // Turning Bluetooth on rescans automatically, but only after initialization.
                    scan(); // 蓝牙开启且初始化完成，开始扫描
                }
            }
        }
    };

    // 生成指定范围内的随机整数
    private int generateRandomNumber(int min, int max) {
        // nextInt(n) returns 0..n-1, so (64-16)+1 = 49 gives 0..48, and adding 16 gives 16..64.
        return random.nextInt((max - min) + 1) + min;
    }

    // 从数组中获取随机值
    public int getRandomValue(int[] array) {
        if (array == null || array.length == 0) return 0;
        // Returns 0 for a null or empty array.
        return array[random.nextInt(array.length)];
    }

    /**
     * 工具方法：将[start, end]区间的子串替换为replacement（参数无效时返回原字符串）
     */
    public String replaceSubstring(String originalString, String replacement, int start, int end) {
        // Both ends are inclusive and end must be inside the string. For example, "ABCDEF" with
        // "xy", 2, 3 gives "ABxyEF".
        if (originalString == null || replacement == null ||
                start < 0 || end >= originalString.length() || start > end) {
            return originalString;
        }

        String prefix = originalString.substring(0, start);
        String suffix = originalString.substring(end + 1);
        return prefix + replacement + suffix;
    }

    /**
     * 写入命令到设备
     */
    public void write(BleDevice device, byte[] data) {
        if (device == null || data == null) {
            Log.w(TAG, "Cannot write: device or data is null");
            return;
        }
        // No write callback is supplied, so success or failure is not reported back here.
        ble.write(device, data, null);
    }

    // 整数转十六进制字符串（补零到4位）
    public String intToHexString(int value) {
        // 26 becomes "1a" and then "001a". Values above 0xFFFF keep more than four digits, and
        // negative values produce eight digits.
        String hexString = Integer.toHexString(value);
        while (hexString.length() < 4) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    // 检查蓝牙是否开启
    private boolean isBleEnabled() {
        return ble != null && ble.isBleEnable();
    }

    // 显示Toast
    private void showToast(String message) {
        // Skipped silently once the weakly held context has been collected.
        Context context = mContext.get();
        if (context != null) {
            CustomToast.INSTANCE.show(context, message);
        }
    }

    // 获取已连接设备
    public List<BleDevice> getConnectDevices() {
        // Returns a fresh empty list before init or after release, so callers can iterate without
        // a null check.
        return ble != null ? ble.getConnectedDevices() : new ArrayList<>();
    }

    public Ble getBle(){
        return ble;
    }

    /**
     * Reads the library's connected list rather than the cached isConnected field.
     */
    public boolean isConnected(){
        if(ble==null){
            return false;
        }
        if(ble.getConnectedDevices().isEmpty()){
            return false;
        }else {
            return true;
        }
    }

    /**
     * isConnected receives the status text. notifyDl receives a percent string, its integer value,
     * a name, and true only for six-byte payloads.
     */
    public interface OnConnectState {
        void isConnected(boolean isConnected, String statusText);
        void notifyDl(String id, int val, String name, boolean error);
    }
    // 添加监听器
    public void addConnectStateListener(OnConnectState listener) {
        // Duplicates, judged by contains, are ignored, so the same listener is never called twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 移除监听器
    public void removeConnectStateListener(OnConnectState listener) {
        listeners.remove(listener);
    }

    // 清除所有监听器
    public void clearConnectStateListeners() {
        listeners.clear();
    }

    // 通知连接状态
    private void notifyConnectionState(boolean isConnected, String messageText) {
        // The cached flag is updated before listeners run, so listeners read the new state.
        this.isConnected = isConnected;
        for (OnConnectState listener : listeners) {
            listener.isConnected(isConnected, messageText);
        }
    }

    // 通知数据接收
    private void notifyDataReceived(String val, int intVal, String name, boolean isDL) {
        // Each listener receives the same four values, in registration order.
        for (OnConnectState listener : listeners) { // 遍历所有已注册的监听器
            listener.notifyDl(val, intVal, name, isDL); // 调用监听器的数据回调（通知外部当前数据）
        }
    }
}
