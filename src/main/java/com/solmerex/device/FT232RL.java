/*
 * USB serial link to an FTDI chip through the D2xx driver. open first obtains the shared
 * D2xxManager. A device from an earlier open that is still open is reused; otherwise the device
 * list is refreshed and the first device is opened by index. When mThreadIsStopped is true,
 * SetConfig applies 9600 baud with 8 data bits and 1 stop bit, both buffers are purged and the
 * driver's read task restarts. write and the reopen path lock on the current FT_Device. close sets
 * mThreadIsStopped and closes the device if it is open.
 */
package com.solmerex.device;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

public class FT232RL extends Application implements Connect{
    private boolean _opened = false;

    private FT_Device ftDev;
    /**
     * Gates reconfiguration in open; close sets it to true.
     */
    boolean mThreadIsStopped = true;
    /**
     * Static, so every FT232RL instance shares the manager obtained last.
     */
    private static D2xxManager ftD2xx = null;
    private static final String TAG = "FT232RL--";

    @Override
    public boolean opened() {
        return _opened;
    }

    @Override
    public int open(Object obj) {
        Context ctx = (Context) obj;

        try {
            // A failure is only logged. ftD2xx keeps its earlier value, and the null check further
            // down stops the open.
            ftD2xx = D2xxManager.getInstance(ctx);
        } catch (D2xxManager.D2xxException ex) {
            Log.e(TAG,ex.toString());
        }
        // Reuse path: a device from an earlier open that is still open is reconfigured if needed
        // and marked opened without listing devices again.
        if (ftDev != null) {
            if (ftDev.isOpen()) { // Resume if device is open
                if (mThreadIsStopped) {
                    SetConfig(9600, (byte)8, (byte)1, (byte)0, (byte)0);
                    // purge both RX and TX buffers
                    ftDev.purge((byte) 3);
                    ftDev.restartInTask();
                }
                _opened = true;
                return 0;
            }
        }

        // Without the driver manager nothing can be listed or opened.
        if (ftD2xx == null)
            return -1;
        int devCount = ftD2xx.createDeviceInfoList(ctx);
        Log.d(TAG, "Device number : "+ devCount);

        D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[devCount];
        ftD2xx.getDeviceInfoList(devCount, deviceList);

        // When no device is attached, this returns -1 and the link stays closed.
        if (devCount <= 0)
            return -1;

        if (ftDev == null) {
            // Always opens index 0, the first listed device.
            ftDev = ftD2xx.openByIndex(ctx, 0);
        } else {
            // Locks the old device object, so a concurrent write holding it finishes before the
            // field is replaced.
            synchronized (ftDev) {
                ftDev = ftD2xx.openByIndex(ctx, 0);
            }
        }

        // A device that could not be opened, e.g. without USB permission yet, leaves the link closed.
        if (ftDev == null || !ftDev.isOpen())
            return -1;
        if (ftDev.isOpen() && mThreadIsStopped) {
            SetConfig(9600, (byte)8, (byte)1, (byte)0, (byte)0);
            ftDev.purge((byte) 3);
            ftDev.restartInTask();
        }
        _opened = true;
        return 0;
    }

    @Override
    public void close() {
        mThreadIsStopped = true;
        if (ftDev != null && _opened) {
            ftDev.close();
            _opened = false;
        }
    }

    @Override
    public int write(byte[] data) {
        int res = 0;
        if (ftDev == null)
            return -1;

        synchronized (ftDev) {
            if (!ftDev.isOpen()) {
                Log.e(TAG, "onClickWrite : Device is not open");
                return -1;
            }
            // The latency timer is set to 16 ms before every write.
            ftDev.setLatencyTimer((byte) 16);
            res = ftDev.write(data, data.length);
        }
        return res;
    }


    //  配置串口
    public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        // Assumes ftDev is non-null, as it is on both calls from open.
        if (!ftDev.isOpen()) {
            Log.e(TAG, "SetConfig: device not open");
            return;
        }

        // configure our port
        // reset to UART mode for 232 devices
        ftDev.setBitMode((byte) 0, (byte) 0);

        ftDev.setBaudRate(baud);

        // Only 7 or 8 data bits are kept; any other value becomes 8.
        switch(dataBits) {
            case 7 :
                dataBits = 7;
                break;
            case 8 :
                dataBits = 8;
                break;
            default:
                dataBits = 8;
                break;
        }
        // Translates the stop-bit count to the driver's codes: 1 gives 0, 2 gives 2, and anything
        // else falls back to 0, one stop bit.
        switch (stopBits) {
            case 1 :
                stopBits = 0;
                break;
            case 2 :
                stopBits = 2;
                break;
            default:
                stopBits = 0;
                break;
        }
        // Parity codes 0 to 4 pass through unchanged, and anything else becomes 0. open passes 0.
        switch (parity) {
            case 0 :
                parity = 0;
                break;
            case 1 :
                parity = 1;
                break;
            case 2 :
                parity = 2;
                break;
            case 3 :
                parity = 3;
                break;
            case 4 :
                parity = 4;
                break;
            default:
                parity = 0;
                break;
        }

        ftDev.setDataCharacteristics(dataBits, stopBits, parity);

        short flowCtrlSetting;
        // Selectors 0 to 3 become the driver's flow-control flags 0, 0x100, 0x200 or 0x400. open
        // passes 0, so no flow control is set.
        switch(flowControl) {
            case 0 :
                flowCtrlSetting = 0;
                break;
            case 1 :
                flowCtrlSetting = 256;
                break;
            case 2 :
                flowCtrlSetting = 512;
                break;
            case 3 :
                flowCtrlSetting = 1024;
                break;
            default:
                flowCtrlSetting = 0;
                break;
        }

        // XON / XOFF characters
        ftDev.setFlowControl(flowCtrlSetting, (byte) 0x0b, (byte) 0x0d);
    }

}
