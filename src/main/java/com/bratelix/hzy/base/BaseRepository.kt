/*
 * Builds OkHttp request bodies: a map is turned into JSON by Gson under a UTF-8 JSON media type,
 * and a file becomes a multipart part named "file" with the file's name, typed image/jpg.
 */
package com.bratelix.hzy.base

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * @description: 存储类
 */

open class BaseRepository {

    companion object {
        private val jsonContentType = "application/json; charset=utf-8".toMediaTypeOrNull()
        private val multipartContentType ="image/jpg".toMediaTypeOrNull()
    }

    fun requestJsonBody(map: Map<String, Any>): RequestBody {
        // A map such as mapOf("id" to 1) becomes {"id":1}.
        return Gson().toJson(map).toRequestBody(jsonContentType)
    }

    fun requestMultipartBody(file: File):MultipartBody.Part{
        return MultipartBody.Part.createFormData("file",file.name,file.asRequestBody(multipartContentType))
    }

}
