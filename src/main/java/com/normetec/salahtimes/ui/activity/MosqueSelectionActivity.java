package com.normetec.salahtimes.ui.activity;

import android.os.Bundle;

import com.normetec.salahtimes.R;

/** Changes the default mosque from HomeActivity's menu; saving returns to the previous screen. */
public class MosqueSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_mosque_selection);
    }
}
