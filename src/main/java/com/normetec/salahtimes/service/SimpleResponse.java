/*
 * Single-method callback interface that hands a typed result to its listener.
 */
package com.normetec.salahtimes.service;

public interface SimpleResponse<T> {
    void onResponse(T response);
}
