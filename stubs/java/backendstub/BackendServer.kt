// Stands in for the app's backend HTTP API (di/APIService.kt), which the app reaches at
// http://config.example:8102/api/, http://app-server.example:8102/api/ and
// http://videocall.example:8102/api/ (stubs/backend/hosts maps those names to 127.0.0.1).
// Serves configuration, more_apps, getreply (a reply made from the input, not a chatbot) and
// media files, from the data in stubs/backend. Tests may change the data and statuses below.
package backendstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(private val dataDir: File = File("stubs/backend"), private val port: Int = 8102) {
    /** JSON text answered by GET configuration. */
    @Volatile var configuration: String = File(dataDir, "configuration.json").readText()

    /** JSON text answered by GET more_apps. */
    @Volatile var moreApps: String = File(dataDir, "more_apps.json").readText()

    @Volatile var configurationStatus: Int = 200

    /** A status other than 200 is answered with no body. */
    @Volatile var replyStatus: Int = 200

    private var server: HttpServer? = null

    fun start() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/configuration") { send(it, configurationStatus, configuration) }
        server.createContext("/api/more_apps") { send(it, 200, moreApps) }
        server.createContext("/api/getreply") { exchange ->
            if (replyStatus != 200) {
                exchange.sendResponseHeaders(replyStatus, -1)
                exchange.close()
            } else {
                val input = query(exchange)["input"].orEmpty()
                send(exchange, 200, "{\"output\": \"${escape("You said: $input")}\"}")
            }
        }
        server.createContext("/api/media/") { exchange ->
            val file = File(File(dataDir, "media"), File(exchange.requestURI.path).name)
            if (!file.isFile) {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            } else {
                val type = when (file.extension) {
                    "png" -> "image/png"
                    "mp4" -> "video/mp4"
                    else -> "application/octet-stream"
                }
                send(exchange, 200, file.readBytes(), type)
            }
        }
        server.start()
        this.server = server
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun send(exchange: HttpExchange, status: Int, json: String) =
        send(exchange, status, json.toByteArray(), "application/json; charset=utf-8")

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun escape(text: String): String = buildString {
        for (c in text) {
            when {
                c == '"' || c == '\\' -> append('\\').append(c)
                c < ' ' -> append("\\u%04x".format(c.code))
                else -> append(c)
            }
        }
    }
}

/** Starts the stand-in on 127.0.0.1:8102 with the data in stubs/backend and keeps it running. */
fun main() {
    BackendServer().start()
    println("Backend stand-in listening on http://127.0.0.1:8102/api/")
    Thread.currentThread().join()
}
