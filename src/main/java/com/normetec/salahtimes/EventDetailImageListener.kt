/*
 * Coil request listener that logs each detail-image load outcome under one tag: errors at error
 * level and successes at debug level.
 */
package com.normetec.salahtimes

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class EventDetailImageListener(
    private val detailImageUrl: String,
    private val successImageUrl: String
) : ImageRequest.Listener {

    override fun onError(request: ImageRequest, result: ErrorResult) {
        // If the throwable has no message, the string template prints the word null.
        android.util.Log.e("EventDetailImage", "Failed to load: $detailImageUrl - ${result.throwable.message}")
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        android.util.Log.d("EventDetailImage", "Successfully loaded: $successImageUrl")
    }
}
