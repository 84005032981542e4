/*
 * Shows the activity_initial_mosque_selection layout and adds no behavior beyond BaseActivity.
 */
package com.normetec.salahtimes.ui.activity;

import android.os.Bundle;

import com.normetec.salahtimes.R;

public class InitialMosqueSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_mosque_selection);
    }
}
