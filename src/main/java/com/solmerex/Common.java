/*
 * Helpers shared by the screens: deciding whether a touch falls outside a focused EditText so the
 * soft keyboard can be dismissed, hiding it through InputMethodManager, rounding doubles half-up
 * to one, two or three decimals, reading numbers from text widgets with 0 as the fallback, and
 * locating the app's folder on external storage.
 */
package com.solmerex;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;

public class Common {

    //判断是否需要隐藏键盘
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // l receives the view's left and top position in its window; right and bottom are
            // found by adding width and height.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(IBinder token, Activity activity) {
        // A null token makes this a no-op.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static double formatValue1(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 rounds to
        // 2.68 at two places rather than dropping to 2.67.
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double formatValue2(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double formatValue3(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int value_of(EditText e) {
        String s = e.getText().toString();
        try {
            // Empty or non-integer text such as "" or "1.5" ends in the catch and gives 0.
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static double value_of_Double(TextView e) {
        String s = e.getText().toString();
        try {
            return Double.parseDouble(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getHomePath() {
        // The returned path ends in a slash so callers can append file names directly.
        String DEFAULT_DIR =
                Environment.getExternalStorageDirectory().getPath() + "/wemacro/";
        File dir = new File(DEFAULT_DIR);
        if (!dir.exists()) {
            // mkdir creates only this last level, under the external storage root.
            dir.mkdir();
        }
        return DEFAULT_DIR;
    }
}
