/*
 * Base activity that gives subclasses one shared progress dialog and a helper to hide the soft
 * keyboard. showBusy creates the dialog on first use as indeterminate and non-cancelable, then
 * shows it or just updates its message if it is already visible; hideBusy dismisses it only when
 * it is showing.
 */
package com.normetec.salahtimes.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    /**
     * Null until the first showBusy call, then reused, so an activity has at most one dialog.
     */
    ProgressDialog progressDialog;

    public void showBusy() {
        try {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
            }

            // An already visible dialog only gets its text reset, so repeated calls never stack
            // dialogs.
            if (progressDialog.isShowing())
                progressDialog.setMessage("Loading...");
                else
                progressDialog.show();

        } catch (Exception e) {
        }
    }

    public void showBusy(String message) {


        try {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
            }

            // The message is set in both branches because a dialog created by an earlier call may
            // still hold different text.
            if (progressDialog.isShowing())
                progressDialog.setMessage(message);
            else {
                progressDialog.setMessage(message);
                progressDialog.show();
            }


        } catch (Exception e) {

        }
    }

    public void hideBusy() {

        try {
            // The null check covers hideBusy being called before any showBusy.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        } catch (Exception e) {
        }
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
