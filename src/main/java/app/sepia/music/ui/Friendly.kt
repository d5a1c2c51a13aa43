/*
 * Turns a failure into a short message for the screen: no connection, a slow server, a captcha
 * from YouTube, or the failure's own message.
 */
package app.sepia.music.ui

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException

fun friendly(e: Throwable): String = when (e) {
    is UnknownHostException -> "No internet connection"
    is SocketTimeoutException -> "The server took too long to answer"
    is ReCaptchaException -> "YouTube is asking for a captcha. Try again later"
    else -> e.message?.takeIf { it.isNotBlank() } ?: "Something went wrong"
}
