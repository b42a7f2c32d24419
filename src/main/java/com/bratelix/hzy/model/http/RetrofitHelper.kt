/*
 * Holds one lazily built OkHttp client and Retrofit instance; ChatHelper opens its WebSocket on
 * the same client and interceptor.
 */
package com.bratelix.hzy.model.http

import com.bratelix.hzy.app.MMKVHelper
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    /**
     * 系统属性，设为服务地址（如 http://127.0.0.1:8080/）时，接口、聊天与微信请求都发往该地址
     */
    const val SERVER_PROPERTY = "hzy.server"

    /**
     * 按 [SERVER_PROPERTY] 改写请求地址，只保留路径与参数
     */
    fun redirect(url: HttpUrl): HttpUrl {
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return url
        // Only the origin changes: with an override of http on port 8080, a request for /a/b?c=1
        // keeps that path and query; a missing or unparsable property leaves the URL as it was.
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /**
     * 已登录时，POST 表单附带 u_id 与 token
     */
    private val commonParamsInterceptor = Interceptor { chain ->
        var request = chain.request()
        val body = request.body
        // Only form bodies and empty bodies are rewritten, so a JSON or multipart POST passes
        // through without credentials.
        if (request.method == "POST" && MMKVHelper.isLogin() && (body is FormBody || body?.contentLength() == 0L)) {
            val form = FormBody.Builder()
            (body as? FormBody)?.let {
                // Existing pairs are copied in their encoded form so they are not encoded twice.
                for (i in 0 until it.size) form.addEncoded(it.encodedName(i), it.encodedValue(i))
            }
            form.add("u_id", MMKVHelper.userId.toString()).add("token", MMKVHelper.token)
            request = request.newBuilder().post(form.build()).build()
        }
        chain.proceed(request.newBuilder().url(redirect(request.url)).build())
    }

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(commonParamsInterceptor).build()
    }

    private val retrofit: Retrofit by lazy {
        // The base URL is read once, when the Retrofit instance is first used.
        Retrofit.Builder()
            .baseUrl(HttpConstant.serviceApi)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
    }

    fun <T> getService(service: Class<T>): T = retrofit.create(service)
}
