/*
 * Backend stand-in: a plain replacement for the servers the app talks to (the task API at
 * HttpConstant.serviceApi, WeChat's OAuth API and the chat socket at ChatApi.WSS_URL), which are
 * not here. It listens on 127.0.0.1, points the app at itself through RetrofitHelper.SERVER_PROPERTY,
 * records every request (path and fields) and every chat frame, and answers a path with the body
 * set for it, else with the data file stubs/backend/data/<path, '/' as '_'>.json, else with an
 * error body; "{{today}}" in a body stands for the server's date (yyyyMMdd). A chat frame's
 * intention is answered with the frames set for it, else with those in data/chat/<intention>.json
 * (a JSON array).
 */
package com.bratelix.stub

import com.bratelix.hzy.model.http.RetrofitHelper
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Backend(private val dataDir: File = File("stubs/backend/data")) : Dispatcher() {

    /** 一次请求：路径与表单或查询参数 */
    data class Call(val path: String, val fields: Map<String, String>)

    private val server = MockWebServer()
    private val answers = ConcurrentHashMap<String, String>()
    private val chatAnswers = ConcurrentHashMap<String, List<String>>()

    val calls = CopyOnWriteArrayList<Call>()
    val chatFrames = CopyOnWriteArrayList<String>()
    @Volatile
    var chatSocket: WebSocket? = null
        private set

    fun start(): Backend {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(RetrofitHelper.SERVER_PROPERTY, server.url("/").toString())
        return this
    }

    fun stop() {
        System.clearProperty(RetrofitHelper.SERVER_PROPERTY)
        chatSocket?.close(1001, "stopped")
        try {
            server.shutdown()
        } catch (e: java.io.IOException) {
            // a client still holding a connection: nothing is served any more either way
        }
    }

    /** 设置某个路径的应答 */
    fun answer(path: String, body: String) {
        answers[path] = body
    }

    /** 设置某个聊天意图的应答帧 */
    fun answerChat(intention: String, vararg frames: String) {
        chatAnswers[intention] = frames.toList()
    }

    /** 主动推送一帧，如对方发来的消息 */
    fun pushChat(frame: String) {
        chatSocket?.send(frame)
    }

    fun calls(path: String) = calls.filter { it.path == path }

    fun last(path: String) = calls(path).last()

    /** 已收到的某个意图的聊天消息（JSON） */
    fun chatIntentions(intention: String) = chatFrames.map { JsonParser.parseString(it).asJsonObject }
        .filter { it["intention"]?.asString == intention }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.trimStart('/')
        if (request.getHeader("Upgrade").equals("websocket", true)) return MockResponse().withWebSocketUpgrade(chat)
        val fields = LinkedHashMap<String, String>()
        request.requestUrl!!.queryParameterNames.forEach { fields[it] = request.requestUrl!!.queryParameter(it) ?: "" }
        request.body.readUtf8().split('&').filter { it.contains('=') }.forEach {
            val (key, value) = it.split('=', limit = 2)
            fields[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        calls.add(Call(path, fields))
        val body = answers[path] ?: file(path.replace('/', '_'))
            ?: """{"info":0,"msg":"no answer for $path","data":null,"callback":""}"""
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINESE).format(java.util.Date())
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.replace("{{today}}", today))
    }

    private fun file(name: String): String? = File(dataDir, "$name.json").takeIf { it.exists() }?.readText()

    private val chat = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            chatSocket = webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            chatFrames.add(text)
            val intention = JsonParser.parseString(text).asJsonObject["intention"]?.asString ?: return
            val frames = chatAnswers[intention]
                ?: file("chat/$intention")?.let { json -> JsonParser.parseString(json).asJsonArray.map { it.toString() } }
                ?: return
            frames.forEach { webSocket.send(it) }
        }
    }
}
