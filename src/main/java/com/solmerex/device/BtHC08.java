/*
 * Bluetooth Low Energy link that forwards each Connect call to one BleClient. open returns 0 at
 * once when already open; otherwise it closes, initialises BleClient with the context and opens
 * it. An init code of -100 shows an error dialog, and any negative init code gives -1.
 */
package com.solmerex.device;

import android.content.Context;

import com.solmerex.dialog.MsgBox;

import myutils.BleClient;

public class BtHC08 implements Connect {

    private BleClient ble = new BleClient();

    @Override
    public int open(Object obj) {
        if (opened())
            return 0;
        close();
        Context activity = (Context) obj;
        int res = ble.init(activity);
        // -100: the system has no BLE support
        if (res == -100) {
            MsgBox.error(activity, "Confirm", "Your device does not support BLE4.0.", true);
            return -1;
        } else if (res < 0)
            return -1;
        return ble.open();
    }

    @Override
    public void close() {
        ble.close();
    }

    @Override
    public boolean opened() {
        return ble.opened() == 1;
    }

    @Override
    public int write(byte[] data) {
        return ble.write(data);
    }
}
