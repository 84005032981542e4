/*
 * Serializable label/value pair that prints as its label wherever toString is called.
 */
package com.normetec.salahtimes.model;

import java.io.Serializable;

public class Masjid implements Serializable {
    public String label;
    public String value;

    public Masjid(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Equality and hashCode both use value and label, so equal objects hash alike; a null label or
     * value on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Masjid)) return false;
        else {
            Masjid other = (Masjid) obj;
            return (value.equals(other.value) && label.equals(other.label));
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 37 * result + value.hashCode();
        result = 37 * result + label.hashCode();
        return result;
    }
}
