/*
 * The Application: fills every Graph field at process start (prefs, the Room database behind
 * Repo, the music source, lyrics, effects, ambient mixer and player), starts the NewPipe
 * extractor on Graph.http, builds the media cache in the background, restores the last queue
 * and starts the crossfade watcher. It also hands WorkManager its configuration, so the
 * download worker runs without the startup provider.
 */
package app.sepia.music

import android.app.Application

import androidx.room.Room
import androidx.work.Configuration

import app.sepia.music.data.AppDb
import app.sepia.music.data.Prefs
import app.sepia.music.data.Repo
import app.sepia.music.net.LyricsClient
import app.sepia.music.net.MusicSource
import app.sepia.music.net.NpDownloader
import app.sepia.music.player.AmbientMixer
import app.sepia.music.player.DspManager
import app.sepia.music.player.PlayerController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.schabi.newpipe.extractor.NewPipe

class SepiaApp : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Graph.app = this
        Graph.prefs = Prefs(this)
        val db = Room.databaseBuilder(this, AppDb::class.java, "sepia.db")
            .addMigrations(Graph.MIGRATION_1_2, Graph.MIGRATION_2_3)
            .build()
        Graph.repo = Repo(db, Graph.prefs, Graph.scope)
        Graph.source = MusicSource(Graph.prefs, Graph.http)
        Graph.lyrics = LyricsClient(Graph.http)
        Graph.dsp = DspManager(Graph.prefs)
        Graph.ambient = AmbientMixer(Graph.scope)
        // The player's scope runs on the main thread, where ExoPlayer must be used.
        Graph.player = PlayerController(this, MainScope())
        NewPipe.init(NpDownloader(Graph.http))
        Graph.scope.launch(Dispatchers.IO, block = warmCache)
        Graph.player.restoreSession(Graph.prefs.lastSession)
        Graph.player.startCrossfadeWatcher()
    }
}
