/*
 * Adapts the extractor's Downloader interface to OkHttp. Each extractor Request is rebuilt as an
 * OkHttp request and executed synchronously. Its status, message, headers, body text and final URL
 * are then copied into an extractor Response.
 */
package app.sepia.music.net

import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.downloader.Response
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException

class NpDownloader(
    val client: OkHttpClient
) : Downloader() {
    @Throws(IOException::class, ReCaptchaException::class)
    override fun execute(request: Request): Response {
        client.newCall(
            okhttp3.Request.Builder()
                .url(request.url())
                .method(request.httpMethod(), request.dataToSend()?.toRequestBody(null))
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0")
                .apply {
                    // Headers from the extractor replace any same-named ones, including the
                    // default User-Agent, and every value of a multi-valued header is added.
                    request.headers().forEach { (name, value) ->
                        removeHeader(name)
                        value.forEach { v ->
                            addHeader(name, v)
                        }
                    }
                }
                .build()
        ).execute().use {
            // HTTP 429 is reported to the extractor as a captcha challenge.
            if (it.code == 429) {
                throw ReCaptchaException("reCaptcha Challenge requested", request.url())
            }
            // The body is read fully as text before use closes the OkHttp response. The final URL
            // can differ from the requested one after redirects.
            return Response(
                it.code,
                it.message,
                it.headers.toMultimap(),
                it.body?.string(),
                it.request.url.toString()
            )
        }
    }
}
