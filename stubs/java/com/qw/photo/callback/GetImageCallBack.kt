/*
 * Stand-in for the CoCo photo library's callback (see com.qw.photo.CoCo).
 */
package com.qw.photo.callback

interface GetImageCallBack<T> {
    fun onSuccess(data: T)
    fun onFailed(exception: Exception)
}
