/*
 * Serializable bag of public string fields with no behaviour; all start null.
 */
package com.normetec.salahtimes.model;

import java.io.Serializable;

public class PrayerEvent implements Serializable {
    public String nid;
    public String title;
    public String body;
    public String url;
    public String post_date;
    public String image;
}
