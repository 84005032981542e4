/*
 * Shows short Snackbar messages on a given view, including network error text.
 */
package com.normetec.salahtimes.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class MessageUtils {
    public static  void showNoInternetConnection(View view){
        Snackbar.make(view, "No active internet connection" ,Snackbar.LENGTH_SHORT).show();
    }

    public static  void showMessage(View view,String msg){
        Snackbar.make(view, msg ,Snackbar.LENGTH_SHORT).show();
    }

    public static void showNetworkError(View view) {
        // When a network is available, the failure is reported as a server problem. Otherwise the
        // no-connection message is shown.
        if(NetworkUtils.isNetworkAvailable(view.getContext())){
            Snackbar.make(view, "Failed to connect to server" ,Snackbar.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(view, "No active internet connection" ,Snackbar.LENGTH_SHORT).show();
    }
}
