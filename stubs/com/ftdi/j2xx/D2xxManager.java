/*
 * Stand-in for FTDI's D2xx USB serial driver, a vendor library that no registry here serves. It
 * lists the FTDI devices (vendor id 0x0403) that Android's UsbManager holds; see FT_Device.
 */
package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class D2xxManager {
    private static final int VENDOR_FTDI = 0x0403;
    private static D2xxManager instance = null;
    private final List<UsbDevice> devices = new ArrayList<>();

    public static class D2xxException extends Exception {
    }

    public static class FtDeviceInfoListNode {
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null)
            instance = new D2xxManager();
        return instance;
    }

    public int createDeviceInfoList(Context context) {
        devices.clear();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == VENDOR_FTDI)
                devices.add(d);
        }
        return devices.size();
    }

    public int getDeviceInfoList(int count, FtDeviceInfoListNode[] nodes) {
        int n = Math.min(count, devices.size());
        for (int i = 0; i < n; i++)
            nodes[i] = new FtDeviceInfoListNode();
        return n;
    }

    public FT_Device openByIndex(Context context, int index) {
        if (index < 0 || index >= devices.size())
            return null;
        // A device that the app has no USB permission for can't be opened.
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (!manager.hasPermission(devices.get(index)))
            return null;
        return new FT_Device();
    }
}
