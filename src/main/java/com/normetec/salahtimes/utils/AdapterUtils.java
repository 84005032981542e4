/*
 * Builds a string ArrayAdapter for a spinner that shows each list item in the platform's stock
 * dropdown row, with the text placed in its text1 view.
 */
package com.normetec.salahtimes.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AdapterUtils {

    public static ArrayAdapter getSpinnerAdapter(Context context, List resource) {
        return new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, resource);
    }
}
