/*
 * USB serial link through the WCH CH34x UART driver. open closes any earlier session and builds a
 * new driver for the context. It then checks USB host support, the device list, UART init and port
 * configuration in that order. The first failing step returns -1 to -4 and closes the device where
 * one was found. The link is marked opened only when every step passes.
 */
package com.solmerex.device;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

public class CH34x extends Application implements Connect{
    private CH34xUARTDriver sdk = null;
    private static final String ACTION_USB_PERMISSION = "cn.wch.wchusbdriver.USB_PERMISSION";
    private boolean _opened = false;

    @Override
    public boolean opened() {
        return _opened;
    }

    @Override
    public int open(Object obj) {
        close();
        Context ctx = (Context) obj;
        sdk = new CH34xUARTDriver((UsbManager) ctx.getSystemService(Context.USB_SERVICE), ctx, ACTION_USB_PERMISSION);
        if (!sdk.UsbFeatureSupported())
            return -1;
        if (!sdk.ResumeUsbList()) {
            sdk.CloseDevice();
            return -2;
        }
        if (!sdk.UartInit()) {
            sdk.CloseDevice();
            return -3;
        }
        // Fixed port setup of 9600 baud, 8 data bits and 1 stop bit.
        if (!sdk.SetConfig(9600, (byte)8, (byte)1, (byte)0, (byte)0)) {
            sdk.CloseDevice();
            return -4;
        }
        _opened = true;
        return 0;
    }

    @Override
    public void close() {
        if (_opened) {
            sdk.CloseDevice();
            _opened = false;
        }
    }

    @Override
    public int write(byte[] data) {
        // Needs a prior open, because sdk stays null until then. The driver's result is returned
        // as is.
        return sdk.WriteData(data, data.length);
    }
}
