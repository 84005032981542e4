/*
 * Plain event object holding a Date and a boolean flag, both set by its constructor.
 */
package com.normetec.salahtimes.event;

import java.util.Date;

public class FetchRequestEvent {
    public boolean checkForTomorrow = false;
    public Date date;

    public FetchRequestEvent(boolean checkForTomorrow, Date date) {
        this.checkForTomorrow = checkForTomorrow;
        this.date = date;
    }
}
