package com.normetec.salahtimes.utils;

public class ExceptionHandler {
    /**
     * Every caught exception goes through the single LogUtis entry point.
     */
    public static void  handle(Exception ex) {
        LogUtis.LogD(ex);
    }
}
