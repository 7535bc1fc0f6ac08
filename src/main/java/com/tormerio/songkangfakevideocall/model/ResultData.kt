package com.tormerio.songkangfakevideocall.model

/**
 * The state of a request as the views observe it. Only Success carries data; the others are
 * ResultData<Nothing>, so they fit any ResultData<T>.
 */
sealed class ResultData<out T> {
    class Loading : ResultData<Nothing>()

    data class Success<out T>(val data: T?) : ResultData<T>()

    class Failed : ResultData<Nothing>()

    class Exception : ResultData<Nothing>()
}
