/*
 * Logs the outcome of a Coil image request, writing a debug line on success and an error line with
 * the throwable's message on failure; start and cancel do nothing.
 */
package com.normetec.salahtimes

import android.util.Log
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class EventImageListener(
    private val errorUrl: String,
    private val successUrl: String,
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        Log.d("EventImage", "Successfully loaded: $successUrl")
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        // The logged URLs come from the constructor values, not from the request.
        Log.e("EventImage", "Failed to load: $errorUrl - ${result.throwable.message}")
    }

    override fun onCancel(request: ImageRequest) {}
}
