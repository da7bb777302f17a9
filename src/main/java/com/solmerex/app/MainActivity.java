/*
 * Provides the launcher screen that drives the rail. onCreate builds a closed link from the
 * spinner's position and a Controler over it and the shared Settings. onClick's Connect case
 * closes the old link, builds a new one and opens it; the command buttons hand their work to the
 * Controler and print its integer result. Config first parses the settings line into a fresh
 * Settings and copies it into the shared one only when it is accepted. dispatchTouchEvent hides
 * the keyboard on touches outside the focused field, and onDestroy releases the current link.
 */
package com.solmerex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmerex.Common;
import com.solmerex.Controler;
import com.solmerex.R;
import com.solmerex.Settings;
import com.solmerex.device.BleTest;
import com.solmerex.device.BtHC06;
import com.solmerex.device.BtHC08;
import com.solmerex.device.CH34x;
import com.solmerex.device.Connect;
import com.solmerex.device.FT232RL;

/**
 * The launcher screen: chooses and opens a link, then sends the rail's commands over it.
 */
public class MainActivity extends Activity {

    /**
     * Only one Settings object exists for the activity's whole life, and every Controler built
     * here gets that same object, so Config's copy into it reaches the current Controler without
     * rebuilding it.
     */
    private final Settings settings = new Settings();
    /**
     * Replaced on each Connect, and the Controler is rebuilt with it because the Controler holds
     * the link it was given.
     */
    private Connect link;
    private Controler controler;

    private Spinner linkType;
    private EditText settingsLine, distance;
    private CheckBox forward;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        linkType = findViewById(R.id.link);
        settingsLine = findViewById(R.id.settings);
        distance = findViewById(R.id.distance);
        forward = findViewById(R.id.forward);
        result = findViewById(R.id.result);
        settingsLine.setText(settings.toString());
        // The chosen link stays closed until Connect, so every command shows -1 before it.
        link = newLink(linkType.getSelectedItemPosition());
        controler = new Controler(settings, link);
    }

    /**
     * Maps the spinner position to a link type; any position other than 0 to 3 falls to the
     * default and gives a BleTest, so position 4 in the tests selects it.
     */
    private Connect newLink(int position) {
        switch (position) {
            case 0:
                return new BtHC08();
            case 1:
                return new BtHC06();
            case 2:
                return new CH34x();
            case 3:
                return new FT232RL();
            default:
                return new BleTest();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                // The old link is closed, and an HC-06 link is also released, before it is
                // dropped; the tests show that a released HC-06 link no longer reacts to Bluetooth
                // discovery broadcasts.
                link.close();
                if (link instanceof BtHC06)
                    ((BtHC06) link).release();
                link = newLink(linkType.getSelectedItemPosition());
                controler = new Controler(settings, link);
                // open's code goes straight to the result view: 0 on success, -1 when the link
                // can't open (no BLE support, no device, no USB permission), -2 when a CH34x finds
                // USB host support but no usable WCH device.
                show(link.open(this));
                break;
            case R.id.config:
                // A refused line leaves the settings in use as they were; check's toast says why.
                Settings entered = new Settings();
                // set rejects a line with a wrong field count silently and an out-of-range field
                // with a toast; in both cases this return leaves the result text as it was.
                if (!entered.set(settingsLine.getText().toString()))
                    return;
                settings.set(entered);
                // The result line joins set_config's code with the estimated duration rounded to
                // one decimal and the distance from formatValue3, e.g. "0 (32.0 s, 5.0 mm)" for
                // the line "1,1,1,180,false,false,0,0,0.5,10".
                result.setText(getString(R.string.config_result, controler.set_config(),
                        String.valueOf(Common.formatValue1(settings.getDuration())),
                        String.valueOf(Common.formatValue3(settings.getDistance()))));
                break;
            case R.id.run:
                show(controler.run());
                break;
            case R.id.stop:
                show(controler.stop());
                break;
            case R.id.shutter:
                show(controler.shutter());
                break;
            case R.id.go:
                // value_of_Double reads 0 from an unparsable distance field, so "4x" sends a move
                // of zero rather than failing.
                show(controler.go(Common.value_of_Double(distance), forward.isChecked()));
                break;
            case R.id.back:
                show(controler.back(Common.value_of_Double(distance), forward.isChecked()));
                break;
        }
    }

    /**
     * Each command shows its raw code: -1 while the link is closed, otherwise what the link's
     * write reported.
     */
    private void show(int res) {
        result.setText(String.valueOf(res));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and super is always called afterwards, so
        // the touch still reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Common.isShouldHideKeyboard(v, ev))
                Common.hideKeyboard(v.getWindowToken(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Releases the link the same way Connect does before replacing it, so an HC-06 link stops
        // hearing discovery once the screen is gone.
        link.close();
        if (link instanceof BtHC06)
            ((BtHC06) link).release();
        super.onDestroy();
    }
}
