/*
 * Holds the app's log tag and LogD overloads for messages, exceptions and throwables.
 */
package com.normetec.salahtimes.utils;

public class LogUtils {
    private static final  String TAG = "NormetecSalaah";

    public static void LogD(String msg){
    }

    public static void LogD(Exception ex){
    }
    public static void LogD(Throwable ex){
    }
}
