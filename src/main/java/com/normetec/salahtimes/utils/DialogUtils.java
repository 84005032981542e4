package com.normetec.salahtimes.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
    /** The same busy dialog as BaseActivity.showBusy, not yet shown. */
    public static ProgressDialog getBusyDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
