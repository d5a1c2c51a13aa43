package app.sepia.music

import java.io.File

/**
 * Starts the stand-in server (stubs/server.py) once per test JVM and points the app's HTTP at it
 * through the `sepia.standin` setting, before Graph.http is first built.
 */
object StandIn {
    val url: String by lazy {
        val proc = ProcessBuilder("python3", "stubs/server.py", "--port", "0")
            .directory(File(System.getProperty("user.dir"))).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { proc.destroy() })
        val out = proc.inputStream.bufferedReader()
        val line = out.readLine() ?: error("stand-in server did not start")
        Thread { out.forEachLine { } }.apply { isDaemon = true }.start()
        line.substringAfter("listening on ").trim().also { System.setProperty("sepia.standin", it) }
    }
}
