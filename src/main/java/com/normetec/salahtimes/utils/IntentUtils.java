/*
 * Launches another BaseActivity from an activity, and can also close or back out of the current
 * screen.
 */
package com.normetec.salahtimes.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.normetec.salahtimes.ui.activity.BaseActivity;

public class IntentUtils {
    public static void startActivityWithFinish(Activity activity, Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
        // Finishes the caller once any exit transition ends, so the new activity replaces it in
        // the back stack.
        ActivityCompat.finishAfterTransition(activity);
    }


    public static void startActivity(Activity activity, Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }

    public static void startActivityWithBackEvent(Activity activity, Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);

        // Runs the caller's own back handling after the launch, instead of calling finish
        // directly.
        activity.onBackPressed();

    }
}
