/*
 * Serializable wrapper around one string; PrayerData uses it for mmosque and pname.
 */
package com.normetec.salahtimes.model;

import java.io.Serializable;

public class TidData implements Serializable {
    public String tid;
}
