package com.normetec.salahtimes.utils;

public class ExceptionHandler {
    /**
     * Every caught exception goes through the single LogUtils entry point.
     */
    public static void  handle(Exception ex) {
        LogUtils.LogD(ex);
    }
}
