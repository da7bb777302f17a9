/*
 * Stand-in for WCH's CH34x USB serial driver, a vendor library that no registry here serves. It
 * finds a WCH device (vendor id 0x1A86) through Android's UsbManager; it sends nothing over USB,
 * and a write counts the bytes handed to it.
 */
package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class CH34xUARTDriver {
    private static final int VENDOR_WCH = 0x1A86;
    private final UsbManager manager;
    private final Context context;
    private UsbDevice device = null;
    private boolean open = false;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
        this.manager = manager;
        this.context = context;
    }

    public boolean UsbFeatureSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /** Takes the first WCH device that the UsbManager lists and lets this app use. */
    public boolean ResumeUsbList() {
        device = null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == VENDOR_WCH && manager.hasPermission(d)) {
                device = d;
                break;
            }
        }
        return device != null;
    }

    public boolean UartInit() {
        open = device != null;
        return open;
    }

    public boolean SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        return open;
    }

    public int WriteData(byte[] buf, int length) {
        return open ? length : -1;
    }

    public void CloseDevice() {
        open = false;
        device = null;
    }
}
