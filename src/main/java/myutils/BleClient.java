/*
 * Connects to a Bluetooth LE device found by scanning for a device named "HC-08", turns on
 * notifications for one fixed characteristic and writes bytes to it. Control goes open → scan →
 * MyScanCallBack → connect → MyGattCallBack.onConnectionStateChange → discoverServices →
 * onServiceDiscovered, which stores the characteristic in ch and sets connected. init must succeed
 * before open, scan or connect, since they all use adapter. The gatt, target, ch, scanning and
 * connected fields are shared by the public calls and the stack's callbacks. Subclasses can
 * override the empty onConnect, onRead and onChanged hooks to receive events.
 */
package myutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.List;

public class BleClient {
    private static final String TAG = BleClient.class.getSimpleName();
    /**
     * Characteristic used for both notifications and writes; onServiceDiscovered compares it with
     * the lowercase string that UUID.toString produces, so it must stay lowercase.
     */
    private static final String UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /** Client characteristic configuration descriptor, which switches the device's notifications on. */
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothManager manager;

    /**
     * True from scan(true) until the scan callback finds the device, the 10 second timeout fires,
     * or close; opened() reports it as "connecting".
     */
    private boolean scanning = false;
    private boolean connected = false;
    private String target;
    private Handler handler = new Handler();
    /**
     * Set only by onServiceDiscovered; write refuses to send while it is null.
     */
    private BluetoothGattCharacteristic ch = null;

    public BleClient() {
        super();
    }

    /**
     * Returns -100 when the device has no LE support, -1 for any adapter problem, and 0 when the
     * adapter is ready.
     */
    public int init(Context context) {
        this.context = context;
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return -100;            //no ble
        }
        // The manager is kept across calls, so a second init only fetches the adapter again.
        if (manager == null) {
            manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager == null) {
                return -1;          //can't get bluetooth manager
            }
        }
        adapter = manager.getAdapter();
        if (adapter == null) {
            return -1;                  //adapter null;
        }
        if (!adapter.isEnabled()) {
            // enable() only starts switching the radio on, so a 0 result does not mean the adapter
            // is already on.
            if (!adapter.enable()) {
                return -1;              //adapter enable fail
            }
        }
        return 0;
    }

    /**
     * Always returns 0; whether a connection follows shows later through opened().
     */
    public int open() {
        scan(true);
        return 0;
    }

    /**
     * 返回状态
     * -1:closed
     * 0:connecting
     * 1:opened
     */
    public int opened() {
        // The scan callback stops scanning once it finds the device; a gatt that exists then means
        // the GATT link and service discovery are still in progress.
        if (connected) return 1;
        return scanning || gatt != null ? 0 : -1;
    }


    /**
     * Returns null until connect has stored a target address.
     */
    public BluetoothDevice getDevice() {
        if (adapter == null || target == null) {
            return null;
        }
        return adapter.getRemoteDevice(target);
    }

    //连接蓝牙设备，返回值:false,函数参数未填写  true：连接函数已发起。实际是否链接成功还需要通过状态来回调
    public boolean connect(final String address) {
        // Cleared first so opened() reports "connecting" until service discovery sets it again.
        connected = false;
        if (adapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            LogToFile.d(TAG,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Same address with a live gatt: reconnects it instead of creating a new one. onDisconnect
        // relies on this path.
        if (this.gatt != null && this.target != null && address.equals(this.target)) {
            Log.d(TAG, "Trying to use an existing gatt for connection.");
            boolean res = gatt.connect();
            LogToFile.d(TAG, "Trying to use an existing gatt for connection."+res);
            return res;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            LogToFile.d(TAG, "Device not found. Unable to connect.");
            return false;
        }
        // The old gatt is closed before it is replaced, so its callbacks stop and its client slot
        // is released.
        if (gatt != null)
            gatt.close();
        // On API 23 and up the LE transport is requested explicitly, so a dual-mode device is not
        // reached over classic Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogToFile.d(TAG,"6.0（23）以上");
            gatt = device.connectGatt(context, false, MyGattCallBack, BluetoothDevice.TRANSPORT_LE);
        } else {
            LogToFile.d(TAG,"6.0以下");
            gatt = device.connectGatt(context, false, MyGattCallBack);
        }
        Log.d(TAG, "Trying to create a new connection.");
        LogToFile.d(TAG, "Trying to create a new connection.");
        // Recorded only after connectGatt, so a failed lookup leaves the previous target in place.
        this.target = address;
        return true;
    }

    public void disconnect() {
        if (gatt != null)
            gatt.disconnect();
    }

    /**
     * Fields are reset only when a gatt exists; close before any connect leaves scanning and
     * target unchanged.
     */
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            target = null;
            context = null;
            scanning = false;
            connected = false;
            ch = null;
        }
    }

    private void read(BluetoothGattCharacteristic ch) {
        if (gatt != null)
            gatt.readCharacteristic(ch);
    }

    /**
     * Notifications need two steps: a local registration with setCharacteristicNotification, then
     * writing the CCCD on the device. Returns false when either step fails or the characteristic
     * has no CCCD.
     */
    public boolean setNotification(BluetoothGattCharacteristic ch, boolean enabled) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattDescriptor cccd = ch.getDescriptor(java.util.UUID.fromString(CCCD));
        if (!gatt.setCharacteristicNotification(ch, enabled) || cccd == null) {
            return false;
        }
        cccd.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(cccd);
    }

    /**
     * Returns -1 until the characteristic is found, or when the stack refuses the value, e.g. while
     * an earlier write is still pending. 0 only means the value was handed to the stack; completion
     * shows in onCharacteristicWrite. Nothing is sent while gatt is null.
     */
    public int write(byte[] buf) {
        if (ch == null) {
            return -1;
        }
        ch.setValue(buf);
        return write(ch) ? 0 : -1;
    }

    private boolean write(BluetoothGattCharacteristic ch) {
        return gatt != null && gatt.writeCharacteristic(ch);
    }

    public void onConnect(BluetoothGatt gatt) {
    }

    public void onRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
    }

    /**
     * Called from onCharacteristicChanged, so it fires for incoming notifications.
     */
    public void onChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
    }

    /**
     * Reconnects to the same address at once. After close, target is null and connect returns
     * false, so no reconnect happens.
     */
    public void onDisconnect(BluetoothGatt gatt) {
        connected = false;              //lost, connect again
        connect(target);
    }

    /**
     * Walks every service and characteristic. If several characteristics match, each gets
     * notifications, but ch ends up as the last one found.
     */
    public void onServiceDiscovered(BluetoothGatt gatt) {
        for (BluetoothGattService gattService : gatt.getServices()) {
            List<BluetoothGattCharacteristic> array = gattService.getCharacteristics();
            LogToFile.d("onServiceDiscovered-for",array.size()+"-->size");
            for (BluetoothGattCharacteristic ch : array) {
                LogToFile.d("onServiceDiscovered-for",ch.getUuid().toString());
                if (ch.getUuid().toString().equals(BleClient.UUID)) {
                    setNotification(ch, true);
                    this.ch = ch;
                    connected = true;
                }
            }
        }
    }


    /**
     * Stops scanning on the first match, so only one device is connected even if several carry the
     * name.
     */
    private BluetoothAdapter.LeScanCallback MyScanCallBack = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogToFile.d("onLeScan", device.getName() + "   "+device.getAddress());
            if (device != null && "HC-08".equals(device.getName())) {
                scan(false);
                connect(device.getAddress());
            }
        }
    };

    /**
     * The same callback object is passed to every connectGatt call, so events from any gatt
     * created here end up in this class.
     */
    private final BluetoothGattCallback MyGattCallBack = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                onConnect(gatt);
                // Services are discovered only after the link is up; the result arrives in
                // onServicesDiscovered below.
                gatt.discoverServices();
                LogToFile.d("onConnectionStateChange", "STATE_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                onDisconnect(gatt);
                LogToFile.d("onConnectionStateChange", "STATE_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogToFile.d("onServicesDiscovered", status+"---->success="+BluetoothGatt.GATT_SUCCESS);
            // On a failed discovery, ch and connected stay unset and opened() keeps reporting 0.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onServiceDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onRead(gatt,characteristic,status);
            Log.e("=================read", status + ",value=" + HexUtil.encode(characteristic.getValue()));
            LogToFile.d("onCharacteristicRead", status + ",value=" + HexUtil.encode(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onChanged(gatt,characteristic);
            Log.e("=================change", "value=" + HexUtil.encode(characteristic.getValue()));
            LogToFile.d("onCharacteristicChanged", "value=" + HexUtil.encode(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.e("=================write", status + ",value=" + HexUtil.encode(characteristic.getValue()));
            LogToFile.d("onCharacteristicWrite", status + ",value=" + HexUtil.encode(characteristic.getValue()));
        }
    };

    /**
     * The Handler is created with the object, so the object must be built on a thread that has a
     * Looper. Each scan(true) posts its own 10000 ms timeout, and a timeout still pending from an
     * earlier call also stops any later scan when it fires.
     */
    public void scan(boolean enable) {
        LogToFile.d("scan(boolean enable)", String.valueOf(enable));
        if (enable) {
            // stop scanning after 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    adapter.stopLeScan(MyScanCallBack);
                }
            }, 10000);
            scanning = true;
            adapter.startLeScan(MyScanCallBack);
        } else {
            scanning = false;
            adapter.stopLeScan(MyScanCallBack);
        }
    }
}
