/*
 * init must run before ShowAlert, which shows each message as a long toast on the stored context.
 */
package com.sh.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the launcher's alerts to the user.
 */
public class MessageDialog {
    public static MessageDialog ins = new MessageDialog();

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void ShowAlert(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
