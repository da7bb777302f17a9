/*
 * Static helpers for Bluetooth pairing. They call hidden BluetoothDevice methods (createBond,
 * removeBond, setPin, cancelPairingUserInput, cancelBondProcess) by reflection, and pair chains
 * them: it drops an existing bond, sets the PIN, then starts a new bond. register lets a caller
 * receive the pairing-request broadcast that bonding can raise.
 */
package myutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.lang.reflect.Method;

public class BtUtils {
    private static final Class<BluetoothDevice> CLASS = BluetoothDevice.class;
    public static final String ACTION_PAIRING_REQUEST = BluetoothDevice.ACTION_PAIRING_REQUEST;

    public static void register(Context context,BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_PAIRING_REQUEST));
    }

    /**
     * Throws if the method is missing on this platform build or the call fails; the boolean is
     * what the hidden method returns.
     */
    public static boolean createBond(BluetoothDevice device) throws Exception {
        Method method = CLASS.getMethod("createBond");
        return ((Boolean) method.invoke(device)).booleanValue();
    }

    public static boolean removeBond(BluetoothDevice device) throws Exception {
        Method method = CLASS.getMethod("removeBond");
        return ((Boolean) method.invoke(device)).booleanValue();
    }

    public static boolean setPin(BluetoothDevice device, String str) throws Exception {
        // Uses getDeclaredMethod, so only a method declared on BluetoothDevice itself is found.
        // The PIN string is turned into bytes with the platform default charset.
        Method method = CLASS.getDeclaredMethod("setPin", byte[].class);
        return ((Boolean) method.invoke(device, new Object[]{str.getBytes()})).booleanValue();
    }

    public static boolean cancelPairingUserInput(BluetoothDevice device) throws Exception {
        Method method = CLASS.getMethod("cancelPairingUserInput");
        return ((Boolean) method.invoke(device)).booleanValue();
    }

    public static boolean cancelBondProcess(BluetoothDevice device) throws Exception {
        Method method = CLASS.getMethod("cancelBondProcess");
        return ((Boolean) method.invoke(device)).booleanValue();
    }

    /**
     * Returns null if removing an old bond or starting the new one throws. A non-null result only
     * means bonding was started; it finishes later, and success is not checked here.
     */
    public static BluetoothDevice pair(String address,String pin) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                BtUtils.removeBond(device);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            BtUtils.setPin(device,pin);
            BtUtils.createBond(device);
        } catch (Exception e) {
            return null;
        }
        return device;
    }
}
