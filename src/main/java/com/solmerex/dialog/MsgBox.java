package com.solmerex.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MsgBox {

    /**
     * Shows msg with one button labelled button that closes the dialog; cancelable also lets the
     * back key close it.
     */
    public static void error(Context context, String button, String msg, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(button, null)
                .setCancelable(cancelable)
                .show();
    }
}
