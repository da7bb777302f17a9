/*
 * Drives MainActivity through its buttons and reads what they print in the result view, and checks
 * that a touch outside the focused field hides the soft keyboard. press clicks a view and returns
 * the result text, so each assertion sees the code that one button printed.
 */
package com.solmerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmerex.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final TextView result = activity.findViewById(R.id.result);

    private String press(int id) {
        activity.findViewById(id).performClick();
        return result.getText().toString();
    }

    @Test
    public void drivesTheRailOverTheChosenLink() {
        EditText line = activity.findViewById(R.id.settings);
        // The settings field starts out showing the defaults of a fresh Settings.
        assertEquals(new Settings().toString(), line.getText().toString());
        // The first link from onCreate is closed, so run prints -1.
        assertEquals("-1", press(R.id.run));

        Spinner links = activity.findViewById(R.id.link);
        links.setSelection(1);
        // Position 1 is HC-06, whose open only starts discovery and prints 0.
        assertEquals("0", press(R.id.connect));
        links.setSelection(4);
        // Position 4 is BleTest; this Connect also closes and releases the HC-06 link.
        assertEquals("0", press(R.id.connect));
        // the dropped HC-06 link no longer hears discovery
        BluetoothDevice hc06 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(hc06).setName("DFunBTSlave");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hc06));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(hc06).getPin());
        assertNull(ShadowToast.getTextOfLatestToast());
        line.setText("1,1,1,180,false,false,0,0,0.5,10");
        // 10 steps of 0.5 give the 5.0 mm distance.
        assertEquals("0 (32.0 s, 5.0 mm)", press(R.id.config));
        assertEquals("0", press(R.id.run));
        ((EditText) activity.findViewById(R.id.distance)).setText("12.5");
        assertEquals("0", press(R.id.go));
        assertEquals("0", press(R.id.stop));

        line.setText("1,1,1,300,false,false,0,0,0.5,10");
        // The refused line returns before the result text is set, so it still shows stop's 0 and
        // only the toast reports alert4.
        assertEquals("0", press(R.id.config));
        assertEquals(activity.getString(R.string.alert4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchOutsideTheFieldHidesTheKeyboard() {
        EditText line = activity.findViewById(R.id.settings);
        shadowOf(activity).setCurrentFocus(line);
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that each touch below can be seen to keep or hide it.
        im.showSoftInput(line, 0);
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        line.getLocationInWindow(at);
        // A touch inside the field leaves the keyboard up.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(im).isSoftInputVisible());
        // A touch just above the field hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] - 5, 0));
        assertFalse(shadowOf(im).isSoftInputVisible());
    }
}
