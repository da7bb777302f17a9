/*
 * Classic Bluetooth link, built on BtClient, to a device whose name equals TARGET. open keeps the
 * context, registers listener for found devices and through BtUtils.register, then calls search().
 * When the target is found, the listener pairs it with PIN_CODE and connects. Success stores the
 * address in addr, which opened() reports and connect() reuses. Pairing requests from the target
 * are answered with the same code.
 */
package com.solmerex.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import myutils.BtClient;
import myutils.BtUtils;

public class BtHC06 extends BtClient implements Connect {

    private static final String TARGET = "DFunBTSlave";
    private static final String PIN_CODE = "1234";

    private Context activity = null;
    public String addr = null;

    @Override
    public int open(Object obj) {
        activity = (Context) obj;
        activity.registerReceiver(this.listener, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        BtUtils.register(activity, this.listener);
        search();
        return 0;
    }

    /**
     * Needs open to have run first, because activity is null before that.
     */
    public void release() {
         activity.unregisterReceiver(listener);
    }

    public final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BtUtils.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A null device name fails equals(), so unnamed devices are ignored here and in
                // the found branch.
                if (TARGET.equals(device.getName())) {
                    try {
                        // 自动设置配对码并完成配对
                        BtUtils.setPin(device, PIN_CODE);
                        BtUtils.createBond(device);
                        BtUtils.cancelPairingUserInput(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                //判断扫描到的蓝牙设备是不是目标蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!TARGET.equals(device.getName()))
                    return;
                // addr is set only when pairing returns non-null and connecting succeeds, so a
                // failed attempt leaves opened() false.
                if (BtUtils.pair(device.getAddress(), PIN_CODE) != null && connect(device.getAddress())) {
                    addr = device.getAddress();
                    hide();
                    Toast.makeText(activity, "Bluetooth connected successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Bluetooth connected failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reconnects to the last address that connected, without scanning. It returns false when
     * nothing has connected yet or close has cleared addr.
     */
    public boolean connect() {
        if (addr == null)
            return false;
        if (BtUtils.pair(addr, PIN_CODE) != null && connect(addr))
            return true;
        return false;
    }

    @Override
    public boolean opened() {
        return addr != null;
    }

    @Override
    public void close() {
        // Clearing addr after the BtClient close makes opened() false and connect() return false
        // until a new scan succeeds.
        super.close();
        addr = null;
    }

    @Override
    public int write(byte[] data) {
        // Turns BtClient's boolean write of the whole array (offset 0, full length) into 0 on
        // success and -1 on failure.
        return !write(data, 0, data.length) ? -1 : 0;
    }
}
