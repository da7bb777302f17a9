/*
 * Opens each link type against Robolectric's Bluetooth and USB shadows and checks when it opens,
 * what it writes and how it fails. HC-08 goes through an LE scan and a GATT connection, HC-06
 * through classic discovery, pairing and a socket, and the CH34x and FT232RL links through the
 * UsbManager's device list and permissions.
 */
package com.solmerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.solmerex.app.MainActivity;
import com.solmerex.device.BtHC06;
import com.solmerex.device.BtHC08;
import com.solmerex.device.CH34x;
import com.solmerex.device.FT232RL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.UUID;

import myutils.BleClient;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * A real MainActivity supplies the context, receivers and dialogs that the links use.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private void idle() {
        // Runs the tasks queued on the main looper, such as broadcasts and dialog dismissals, so
        // their effects can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void hc08WithoutBleShowsError() {
        // Without the BLE feature, open fails at once and shows a dialog instead of scanning.
        assertEquals(-1, new BtHC08().open(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your device does not support BLE4.0.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hc08ConnectsOverGattAndWrites() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BtHC08 link = new BtHC08();
        assertEquals(0, link.open(activity));
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        BluetoothDevice other = device("00:11:22:33:44:56", "HC-05");
        scan.onLeScan(other, -40, new byte[0]);
        // A scan result with another name gets no GATT connection.
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());

        BluetoothDevice hc08 = device("00:11:22:33:44:55", "HC-08");
        scan.onLeScan(hc08, -40, new byte[0]);
        // The HC-08 scan result makes the link connect over GATT.
        BluetoothGatt gatt = shadowOf(hc08).getBluetoothGatts().get(0);
        // scanning has stopped, but the GATT link is still connecting
        assertEquals(0, ((BleClient) ReflectionHelpers.getField(link, "ble")).opened());
        // The shadow GATT can only find services added to it, so the service, the characteristic
        // and its notification descriptor are built here.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(ch);
        // A GATT object alone doesn't open the link; it waits for the connection and service
        // discovery.
        assertFalse(link.opened());
        shadowOf(gatt).notifyConnection(hc08.getAddress());
        idle();
        assertTrue(link.opened());
        // the device is told to send notifications
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        assertEquals(0, new Controler(new Settings(), link).set_config());
        // With default settings the config frame carries 0x001900 = 6400 pulses, one 1.0 step.
        ControlerTest.assertFrame(shadowOf(gatt).getLatestWrittenBytes(), 0xA5, 0x5A, 0x80, 0xFF, 0, 0, 0, 0, 0x19, 0);
        // a write that the stack refuses, e.g. while the last one is pending, is reported as failed
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        assertEquals(-1, new Controler(new Settings(), link).stop());
    }

    @Test
    public void hc06PairsConnectsAndWrites() throws Exception {
        BtHC06 link = new BtHC06();
        // For HC-06, open only starts discovery and returns 0; the link opens later, when the
        // device is found.
        assertEquals(0, link.open(activity));
        assertTrue(adapter.isDiscovering());

        BluetoothDevice hc06 = device("00:11:22:33:44:66", "DFunBTSlave");
        shadowOf(hc06).setCreatedBond(true);
        shadowOf(hc06).setBondState(BluetoothDevice.BOND_BONDED);
        // The found device is already bonded, so the link's broadcast handler has both a name to
        // match and an old bond to remove.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hc06));
        idle();
        assertTrue(link.opened());
        assertArrayEquals("1234".getBytes(), shadowOf(hc06).getPin());
        // an old bond is removed, so the rail pairs again with the PIN
        assertEquals(BluetoothDevice.BOND_NONE, hc06.getBondState());

        // The command succeeds with 0, and the frame is read back from the socket's output sink.
        assertEquals(0, new Controler(new Settings(), link).stop());
        BluetoothSocket socket = ReflectionHelpers.getField(link, "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] frame = new byte[12];
        assertEquals(12, sink.read(frame));
        ControlerTest.assertFrame(frame, 0xA5, 0x5A, 0x01);

        // a pairing request is answered with the PIN for the rail only
        BluetoothDevice again = device("00:11:22:33:44:67", "DFunBTSlave");
        BluetoothDevice stranger = device("00:11:22:33:44:68", "Phone");
        for (BluetoothDevice d : new BluetoothDevice[]{again, stranger})
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        idle();
        assertArrayEquals("1234".getBytes(), shadowOf(again).getPin());
        // The device with another name gets no PIN.
        assertNull(shadowOf(stranger).getPin());
    }

    private void addUsbDevice(int vendorId, boolean permitted) {
        // The path ends in the last decimal digit of the vendor id, so the two vendor ids used
        // here get different paths.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + vendorId % 10, vendorId, 1, 0, 0, 0,
                "maker", "serial", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // permitted sets whether the UsbManager reports that this app may use the device.
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
    }

    @Test
    public void ch34xOpensOnlyWithHostAndWchDevice() {
        CH34x link = new CH34x();
        // Without USB host support the CH34x link refuses with -1.
        assertEquals(-1, link.open(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        addUsbDevice(0x0403, true);
        // An FTDI device alone is no WCH device, so open returns -2.
        assertEquals(-2, link.open(activity));
        addUsbDevice(0x1A86, true);
        assertEquals(0, link.open(activity));
        // run reports 12, the number of frame bytes handed to the driver.
        assertEquals(12, new Controler(new Settings(), link).run());
        link.close();
        assertFalse(link.opened());
    }

    @Test
    public void ft232rlOpensFirstFtdiDevice() {
        FT232RL link = new FT232RL();
        assertEquals(-1, link.open(activity));
        // Writing before a successful open gives -1.
        assertEquals(-1, link.write(new byte[12]));
        // listed, but not opened before the user grants USB permission
        addUsbDevice(0x0403, false);
        // The FTDI device is listed but not permitted, so open fails and the link stays closed.
        assertEquals(-1, link.open(activity));
        assertFalse(link.opened());
        addUsbDevice(0x0403, true);
        assertEquals(0, link.open(activity));
        Controler c = new Controler(new Settings(), link);
        // shutter reports 12, the frame length written.
        assertEquals(12, c.shutter());
        link.close();
        assertFalse(link.opened());
        // After close, writes fail again with -1.
        assertEquals(-1, link.write(new byte[12]));
    }
}
