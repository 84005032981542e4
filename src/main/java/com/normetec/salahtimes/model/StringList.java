/*
 * Adds nothing to ArrayList<String>; PrayerData uses it as the type of phone and street_name.
 */
package com.normetec.salahtimes.model;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
