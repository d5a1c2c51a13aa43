/*
 * Delegates source lookup by id to Graph.source.
 * The player's data sources are built on it: "ytm:<id>" items are resolved to a stream when
 * they open, and http streams are read through Graph.http and kept in Graph.cache under the
 * resolved key (which starts with the song id). Files and content URIs are read directly.
 */
package app.sepia.music.player

import android.content.Context

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource

import app.sepia.music.Graph

import kotlinx.coroutines.runBlocking

/**
 * Private, so callable only within this file.
 */
private suspend fun resolveSource(id: String) = Graph.source.resolve(id)

/** The resolver runs on the loader thread, so it may block while the stream is resolved. */
internal fun streamDataSourceFactory(ctx: Context): DataSource.Factory {
    val cached = CacheDataSource.Factory().setCache(Graph.cache)
        .setUpstreamDataSourceFactory(OkHttpDataSource.Factory(Graph.http))
    return ResolvingDataSource.Factory(DefaultDataSource.Factory(ctx, cached)) { spec ->
        if (spec.uri.scheme != "ytm") spec else {
            val r = runBlocking { resolveSource(spec.uri.schemeSpecificPart) }
            spec.buildUpon().setUri(r.url).setKey(r.key).setHttpRequestHeaders(r.headers).build()
        }
    }
}
