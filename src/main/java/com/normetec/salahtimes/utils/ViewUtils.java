/*
 * Offers typed view lookup and shared handlers that clear the busy indicator and toast a message
 * after a failed or empty request.
 */
package com.normetec.salahtimes.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.normetec.salahtimes.ui.activity.BaseActivity;
import com.normetec.salahtimes.ui.fragment.BaseFragment;

public class ViewUtils {

    /**
     * The generic return type is inferred from the assignment at the call site, so no cast is
     * written. A wrong target type fails with ClassCastException there.
     */
    public static  <T extends  View> T FindViewById(View parent, int id) {
        return parent.findViewById(id);
    }
    public static  <T extends  View> T FindViewById(Activity parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Hides the busy indicator before the toast, so a failed request leaves no spinner showing.
     * Concatenating with "" also logs a null throwable as "null".
     */
    public static void handleNetworkFailure(BaseActivity base, Throwable t) {
        base.hideBusy();
        Toast.makeText(base, "Network connection failed", Toast.LENGTH_SHORT).show();
        LogUtils.LogD(""+t);
    }
    public static void handleNetworkFailure(BaseFragment base, Throwable t) {
        base.hideBusy();
        Toast.makeText(base.getContext(), "Network connection failed", Toast.LENGTH_SHORT).show();
        LogUtils.LogD(""+t);
    }

    /**
     * The fragment version says "No data available", while the activity version below says "No
     * response from server".
     */
    public static void handleNoDataFromServer(BaseFragment base) {
        base.hideBusy();
        Toast.makeText(base.getContext(), "No data available", Toast.LENGTH_SHORT).show();
    }
    public static void handleNoDataFromServer(BaseActivity base) {
        base.hideBusy();
        Toast.makeText(base, "No response from server", Toast.LENGTH_SHORT).show();
    }
}
