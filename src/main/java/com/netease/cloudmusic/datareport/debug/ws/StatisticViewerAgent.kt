/*
 * Streams log strings to a debug viewer over an OkHttp WebSocket whose address arrives by
 * broadcast. Each new viewer URL opens a socket at that URL with a "0" path segment appended, then
 * closes the previous socket. send writes directly when idle or open, reconnects after a failure,
 * and otherwise buffers into a bounded queue that onOpen flushes. One ReentrantLock guards the
 * state and the queue, and listener callbacks ignore any socket that is no longer current.
 */
package com.netease.cloudmusic.datareport.debug.ws

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 通过 WebSocket 发送日志
 */
internal class StatisticViewerAgent {

    companion object {
        private const val NORMAL_CLOSURE = 1000

        private const val STATE_IDLE = 0
        private const val STATE_CONNECTING = 1
        private const val STATE_OPEN = 2
        private const val STATE_CLOSED = 3
        private const val STATE_FAILED = 4
    }

    @Volatile
    private var viewerUrl: String = ""

    @Volatile
    private var webSocket: WebSocket? = null

    /**
     * Starts as closed, so messages sent before any URL arrives go to the queue.
     */
    @Volatile
    private var state = STATE_CLOSED

    private val lock = ReentrantLock()

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .build()
    }

    private val pendingMessages = mutableListOf<String>()
    private val maxPendingMessages = 500

    private fun queueMessage(msg: String) {
        lock.withLock {
            // The queue is trimmed before the add, so it can reach 501 entries. At 501 entries,
            // one is removed to leave 500, and the add brings it back to 501.
            while (pendingMessages.size > maxPendingMessages) {
                // 删除较旧的
                pendingMessages.removeAt(0)
            }
            pendingMessages.add(msg)
        }
    }

    private fun closeSocket(socket: WebSocket?, code: Int) {
        socket?.close(code, null)
    }

    private fun canSend(): Boolean {
        return this.state == STATE_IDLE || this.state == STATE_OPEN
    }

    /**
     * Called from onOpen while the lock is already held. The reentrant lock allows this nested
     * acquire.
     */
    private fun sendPendingMessages(socket: WebSocket) {
        lock.withLock {
            pendingMessages.forEach {
                socket.send(it)
            }
            pendingMessages.clear()
        }
    }

    private fun connect(url: String) {
        val oldSocket = this.webSocket
        val newUri = Uri.parse(url)
            .buildUpon()
            .appendPath("0")
            .build()
            .toString()
        val request: Request = Request.Builder()
            .url(newUri)
            .build()
        lock.withLock {
            // If a connect is already in progress, no second socket is started.
            if (this.state == STATE_CONNECTING) {
                return
            }
            this.state = STATE_IDLE
        }
        webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The identity check keeps events from a replaced socket from changing the state.
                if (webSocket == this@StatisticViewerAgent.webSocket) {
                    lock.withLock {
                        state = STATE_OPEN
                        sendPendingMessages(webSocket)
                    }
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (webSocket == this@StatisticViewerAgent.webSocket) {
                    lock.withLock {
                        state = STATE_FAILED
                    }
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket == this@StatisticViewerAgent.webSocket) {
                    lock.withLock {
                        state = STATE_CLOSED
                    }
                }
            }
        })
        // The old socket is closed only after the field points at the new one, so the old socket's
        // onClosed fails the identity check.
        lock.withLock {
            this.state = STATE_CONNECTING
        }
        closeSocket(oldSocket, NORMAL_CLOSURE)
    }

    private fun updateViewerUrl(url: String?) {
        // Null or empty URLs are ignored. A repeated broadcast with the same URL does not
        // reconnect.
        if (url.isNullOrEmpty()) {
            return
        }
        if (this.viewerUrl != url) {
            this.viewerUrl = url
            connect(url)
        }
    }

    fun registerViewerReceiver(context: Context?) {
        if (context == null) {
            return
        }
        val intentFilter = IntentFilter(ViewerIntents.action)
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.apply {
                    updateViewerUrl(getStringExtra("viewer_url"))
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A non-exported receiver does not take broadcasts from other apps.
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(context, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * connect runs under this lock and takes it again reentrantly. After a failure, the message
     * goes to the new socket immediately instead of into the queue.
     */
    fun send(msg: String) {
        lock.withLock {
            if (canSend()) {
                webSocket?.send(msg)
            } else if (this.state == STATE_FAILED) {
                // 重连
                connect(viewerUrl)
                webSocket?.send(msg)
            } else {
                queueMessage(msg)
            }
        }
    }
}
