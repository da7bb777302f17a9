/*
 * Stand-in for the ToastUtils toast library, which no registry here serves: only the members
 * that this app calls, each showing a real Android Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** Shows the string resource id, in the language of the application's resources. */
    public static void show(int id) {
        Toast.makeText(application, id, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
