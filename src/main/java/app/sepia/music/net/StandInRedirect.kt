/*
 * Points the app's HTTP at the local stand-in server (stubs/server.py) when the Java system
 * property sepia.standin is set, e.g. -Dsepia.standin=http://127.0.0.1:8765: a request for any
 * other host goes to <standin>/<original-host><original-path>?<query>, with its method, headers
 * and body kept. Without the property requests pass through unchanged.
 */
package app.sepia.music.net

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

object StandInRedirect : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val standIn = System.getProperty("sepia.standin")?.trim()?.toHttpUrlOrNull()
        if (standIn == null || req.url.host == standIn.host) return chain.proceed(req)
        val url = standIn.newBuilder()
            .addPathSegment(req.url.host)
            .addEncodedPathSegments(req.url.encodedPath.removePrefix("/"))
            .encodedQuery(req.url.encodedQuery)
            .build()
        return chain.proceed(req.newBuilder().url(url).build())
    }
}
