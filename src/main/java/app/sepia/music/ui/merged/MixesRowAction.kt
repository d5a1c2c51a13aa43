/*
 * The HTTP/2 reader loop that R8 merged into MixesRowAction as its last branch (any id past 19), as
 * the first commit held it. It is OkHttp's own code, not the app's: the library keeps its copy, so
 * this one stays out of the build (pom.xml excludes this folder) and MixesRowAction has no such branch.
 */
package app.sepia.music.ui

import java.io.IOException
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Reader

// when (classId) { ...
                            else -> (mix as Http2Connection).let { c ->
                                (act as Http2Reader).let { r ->
                                    try {
                                        // The first frame is read with the flag set to true and
                                        // must succeed; a false result becomes an IOException, so
                                        // it takes the same cleanup path as read errors.
                                        if (!r.nextFrame(true, this)) {
                                            throw IOException("Required SETTINGS preface not received")
                                        }
                                        // Keeps reading frames until nextFrame returns false; the
                                        // loop body is empty because all work happens in that
                                        // call.
                                        while (r.nextFrame(false, this)) {}
                                    } catch (e: IOException) {
                                        // On an I/O failure, the connection is closed with these
                                        // codes and the exception, then the reader is closed, and
                                        // invoke returns normally without rethrowing.
                                        c.close(2, 2, e)
                                        r.closeQuietly()
                                        return
                                    } catch (e: Throwable) {
                                        // Any other throwable closes both with different codes and
                                        // then propagates to the caller.
                                        c.close(3, 3, null)
                                        r.closeQuietly()
                                        throw e
                                    }
                                    // When the frames end normally, both are closed with the codes
                                    // used for that case.
                                    c.close(1, 9, null)
                                    r.closeQuietly()
                                }
                                Unit
                            }
// }
