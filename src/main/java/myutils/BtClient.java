/*
 * Classic Bluetooth client that opens an RFCOMM socket to a device by address and writes bytes to
 * it. search and hide start and cancel discovery on the default adapter, and results arrive as
 * system broadcasts that this class does not receive. connect must succeed before write, and close
 * releases the streams and the socket.
 */
package myutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BtClient {
    /**
     * The standard Serial Port Profile UUID, used to reach a serial-port service on the remote
     * device.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter = null;
    private BluetoothSocket socket = null;
    private BluetoothDevice device = null;
    private InputStream in = null;
    private OutputStream out = null;

    public BtClient() {
        super();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Waits up to 40 × 100 ms for the adapter to come on, then restarts discovery so that any scan
     * already running begins again.
     */
    public void search() {
        if (!adapter.isEnabled()) {
            adapter.enable();
            // enable() only starts turning the adapter on, and discovery fails until it is on.
            for (int i = 0; i < 40 && !adapter.isEnabled(); i++)
                thread.sleep(100);
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public void hide() {
        adapter.cancelDiscovery();
    }

    public void close() {
        try {
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * socket.connect() blocks until the link is made or fails. On any failure, close() releases
     * whatever was already opened, and false is returned.
     */
    public boolean connect(String address) {
        device = adapter.getRemoteDevice(address);
        try {
            socket = device.createRfcommSocketToServiceRecord(MY_UUID);
            socket.connect();
            out = socket.getOutputStream();
            in = socket.getInputStream();
            return true;
        } catch (Exception e) {
            Log.e("BT", "Failed to build bt socket connetion: " + e.toString());
        }
        close();
        return false;
    }

    /**
     * Returns false when not connected or when the stream throws; the data is flushed before true
     * is returned.
     */
    public boolean write(byte[] buf, int offset, int len) {
        try {
            if (out == null) {
                return false;
            }
            out.write(buf, offset, len);
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("BT", "Failed to write bt stream out: " + e.toString());
        }
        return false;
    }
}
