/*
 * Wraps one lazily built ExoPlayer and turns its events into an immutable PlayerUi snapshot,
 * published through a StateFlow, plus one-shot text messages through a SharedFlow. UI actions such
 * as toggle, seeking, speed, pitch and queue loading call the player directly and save tuning
 * values in Graph.prefs. The inner Listener then calls refresh to rebuild the snapshot, saves the
 * queue as JSON, extends the queue with related tracks through maybeAutoplay, and reloads failed
 * streams a bounded number of times. Coroutines on the injected scope run the crossfade volume
 * watcher, the sleep countdown, a one-time session restore and stream prefetching, with repository
 * and network work moved to Dispatchers.IO.
 */
package app.sepia.music.player

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.sepia.music.Graph
import app.sepia.music.SepiaApp
import app.sepia.music.data.Song
import app.sepia.music.net.Resolved
import app.sepia.music.widget.SepiaWidgets
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Owns the app's ExoPlayer and exposes its state to the UI. */
class PlayerController(val app: SepiaApp, private val scope: CoroutineScope) {

    /**
     * Built on first access by any member that touches exo. The listener is attached once here,
     * and skip-silence, speed and pitch are read from prefs, so saved settings apply before any
     * track loads.
     */
    val exo: ExoPlayer by lazy {
        ExoPlayer.Builder(app).setMediaSourceFactory(DefaultMediaSourceFactory(streamDataSourceFactory(app))).build().apply {
            addListener(Listener())
            setHandleAudioBecomingNoisy(true)
            setSkipSilenceEnabled(Graph.prefs.skipSilence)
            playbackParameters = PlaybackParameters(Graph.prefs.playbackSpeed, Graph.prefs.playbackPitch)
        }
    }

    /** Label for the current audio output route (USB, Bluetooth, wired or the device speaker). */
    fun audioRouteLabel(): String {
        // Any exception falls back to "Device Speaker". The when below ranks USB over Bluetooth
        // over wired, whatever order getDevices returns. For example, a USB DAC and a Bluetooth
        // headset connected together give "USB DAC (name)".
        return try {
            val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            // Only A2DP and BLE headset or speaker types count as Bluetooth here, so SCO-only
            // devices fall through to the later checks.
            val bt = devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLE_HEADSET || it.type == AudioDeviceInfo.TYPE_BLE_SPEAKER }
            val usb = devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_USB_HEADSET || it.type == AudioDeviceInfo.TYPE_USB_ACCESSORY }
            val wired = devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET }
            when {
                usb != null -> "USB DAC (${usb.productName})"
                bt != null -> "Bluetooth (${bt.productName})"
                wired != null -> "Wired Headphones"
                else -> "Device Speaker"
            }
        } catch (_: Throwable) { "Device Speaker" }
    }

    /**
     * Backing flow for ui, and refresh is the only place that writes it.
     */
    private val _ui = MutableStateFlow(PlayerUi(null, false, false, false, false, false, Player.REPEAT_MODE_OFF, emptyList(), 0, "", false, 0))
    val ui: StateFlow<PlayerUi> = _ui.asStateFlow()
    /** One-shot messages for the UI (e.g. playback failures). */
    val messages = kotlinx.coroutines.flow.MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * Failure count per mediaId, used by onPlayerError. It is cleared once the item starts playing
     * or when the player gives up on it.
     */
    private val retries = HashMap<String, Int>()

    /**
     * Pauses only when the player is really playing, by the same test refresh uses for isPlaying.
     * Otherwise it prepares an idle player, rewinds an ended queue and plays.
     */
    fun toggle() {
        // Nothing loaded yet: nothing to play.
        if (exo.mediaItemCount == 0) return
        val state = exo.playbackState
        // Example: if playWhenReady is true but the state is STATE_ENDED, this does not pause; the
        // else branch restarts the queue instead.
        if (exo.playWhenReady && state != Player.STATE_ENDED && state != Player.STATE_IDLE) exo.pause() else {
            if (state == Player.STATE_IDLE) exo.prepare()
            // Index 0 restarts from the first item of the queue, not from the item that just
            // ended.
            if (state == Player.STATE_ENDED) exo.seekToDefaultPosition(0)
            exo.play()
            // Make sure the playback service is running.
            try { app.startService(android.content.Intent(app, PlaybackService::class.java)) } catch (_: Exception) {}
        }
    }
    /**
     * ExoPlayer applies the shuffle and repeat settings when it chooses the next item.
     */
    fun next() = exo.seekToNextMediaItem()
    /**
     * Example: at 5 s into a track it restarts that track; at 2 s with an earlier item it moves
     * back one item. On the first item it always restarts.
     */
    fun previous() { if (exo.currentPosition > 3_000 || !exo.hasPreviousMediaItem()) exo.seekTo(0) else exo.seekToPreviousMediaItem() }

    /**
     * Unlike previous, this ignores the playback position and moves back whenever an earlier item
     * exists.
     */
    fun skipToPrevious() {
        if (exo.hasPreviousMediaItem()) exo.seekToPreviousMediaItem() else exo.seekTo(0)
    }

    /** Seek by [deltaMs] within the current item, clamped to its bounds. */
    fun skipBy(deltaMs: Long) {
        // While the duration is unknown, exo.duration is not positive, so only the lower bound of
        // 0 applies. Example: at 195 000 ms of a 200 000 ms track, +10 000 clamps to 200 000; at 5
        // 000 ms, −10 000 clamps to 0.
        val duration = exo.duration
        val max = if (duration <= 0L) Long.MAX_VALUE else duration
        exo.seekTo((exo.currentPosition + deltaMs).coerceIn(0L, max))
    }

    fun setPitch(newPitch: Float) {
        // PlaybackParameters always sets speed and pitch together, so the stored speed is read
        // back and combined with the clamped pitch (0.5–1.5). setSpeed below does the same with a
        // 0.5–2.0 range.
        val pitch = newPitch.coerceIn(0.5f, 1.5f)
        Graph.prefs.playbackPitch = pitch
        val speed = Graph.prefs.playbackSpeed
        exo.playbackParameters = androidx.media3.common.PlaybackParameters(speed, pitch)
    }

    fun setSpeed(newSpeed: Float) {
        val speed = newSpeed.coerceIn(0.5f, 2.0f)
        Graph.prefs.playbackSpeed = speed
        val pitch = Graph.prefs.playbackPitch
        exo.playbackParameters = androidx.media3.common.PlaybackParameters(speed, pitch)
    }

    fun setSkipSilence(enabled: Boolean) {
        Graph.prefs.skipSilence = enabled
        exo.setSkipSilenceEnabled(enabled)
    }

    /**
     * The presets go through setSpeed and setPitch, so prefs are updated as well. Turning it off
     * resets both to 1.0, not to whatever values were in use before it was enabled.
     */
    fun toggleSlowedReverb(enabled: Boolean) {
        Graph.prefs.slowedReverbEnabled = enabled
        if (enabled) {
            setSpeed(0.85f)
            setPitch(0.88f)
            Graph.dsp.setReverb(3)
        } else {
            setSpeed(1.0f)
            setPitch(1.0f)
            Graph.dsp.setReverb(0)
        }
    }

    fun toggleShuffle() { exo.shuffleModeEnabled = !exo.shuffleModeEnabled }
    /**
     * Cycles OFF → ALL → ONE → OFF; any other value also goes to OFF.
     */
    fun cycleRepeat() {
        exo.repeatMode = when (exo.repeatMode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            else -> Player.REPEAT_MODE_OFF
        }
    }

    fun playPause() = toggle()
    fun seekBy(deltaMs: Long) = skipBy(deltaMs)
    fun setAmbientSound(sound: AmbientSound) = Graph.ambient.play(sound)
    fun setAmbientVolume(volume: Float) { Graph.ambient.state.value = Graph.ambient.state.value.copy(volume = volume.coerceIn(0.04f, 0.75f)) }

    /**
     * Grow the queue: when the last item in the queue is current (and
     * Autoplay is on, or the caller forces it), fetch related tracks and
     * append them. Called on track changes and when playback ends.
     */
    internal var radioFor: String? = null  // guard so one finished queue fetches once

    /** Append related tracks to the queue when the last track is current. */
    fun maybeAutoplay(endedOrStarted: Boolean) {
        // A true argument skips the autoplay preference, as playRadio does. Below, nothing happens
        // when the queue is empty, when a next item exists, or when repeat is on.
        if (!endedOrStarted && !Graph.prefs.autoplay) return
        if (exo.mediaItemCount == 0 || exo.hasNextMediaItem() || exo.repeatMode != Player.REPEAT_MODE_OFF) return
        val item = exo.currentMediaItem ?: return
        val seedId = item.mediaId
        // Local and podcast items never seed a fetch. Matching radioFor stops repeated track
        // events from fetching twice for the same seed.
        if (seedId.startsWith("local:") || seedId.startsWith("pod:") || radioFor == seedId) return
        // The guard is set before the fetch starts, so calls made while the request is still
        // running return early.
        radioFor = seedId
        val artist = item.mediaMetadata.artist?.toString() ?: ""
        val title = item.mediaMetadata.title?.toString() ?: ""
        // The queue IDs are captured at call time, so the results are filtered against the queue
        // as it was when the fetch was requested.
        val existing = HashSet<String>().apply {
            for (i in 0 until exo.mediaItemCount) add(exo.getMediaItemAt(i).mediaId)
        }
        scope.launch {
            // A YouTube-audio seed ("yta:<video id>") is passed as its video id.
            // A failed request counts as an empty result, so the guard is cleared at the end and a
            // later call can try again.
            val related = try { Graph.source.radio(seedId.removePrefix("yta:"), artist, title) } catch (_: Exception) { emptyList() }
            // Drops tracks that are already queued and keeps at most 25 new ones.
            val fresh = related.filter { it.id !in existing }.take(25)
            var added = false
            // Player changes are made on Main, and only after checking that the seed is still
            // current and still last.
            if (fresh.isNotEmpty()) withContext(Dispatchers.Main) {
                // Only append if we haven't been overtaken by a new queue.
                if (exo.currentMediaItem?.mediaId == seedId && !exo.hasNextMediaItem()) {
                    // Each song goes through itemFor, so downloaded copies are used where they
                    // qualify.
                    exo.addMediaItems(fresh.map { itemFor(it) })
                    added = true
                    // Reached the end while we were fetching — resume with a fresh pick.
                    if (exo.playbackState == Player.STATE_ENDED) {
                        // Only when playback had already ended during the fetch does it move to
                        // the first appended item and start it.
                        exo.seekToNextMediaItem()
                        exo.play()
                    }
                }
            }
            // Nothing was queued — clear the guard so the next track change retries.
            if (!added) radioFor = null
        }
    }

    companion object {
        /**
         * Build a MediaItem from a song. A finished download that still
         * exists on disk is passed as the local path instead of the stream.
         */
        fun itemFor(s: Song): MediaItem {
            // Called for every item built, including songs that were remembered before.
            Graph.source.rememberSong(s)
            // The download path is used only when the entry's state equals 2 and the file still
            // exists; otherwise a null path is passed on.
            val dl = Graph.repo.downloads.value[s.id]
            return s.toMediaItem(
                dl?.takeIf { it.state == 2 && File(it.path).exists() }?.path,
            )
        }
    }

    /**
     * An empty list is ignored. The index is clamped, so index 7 with 3 songs starts at item 2.
     * The whole queue is replaced and playback starts at 0 ms.
     */
    fun playQueue(index: Int, songs: List<Song>) {
        if (songs.isEmpty()) return
        val items = songs.map { itemFor(it) }
        val idx = index.coerceIn(0, items.lastIndex)
        exo.setMediaItems(items, idx, 0L)
        exo.prepare()
        exo.play()
        // Make sure the playback service is running.
        try {
            app.startService(android.content.Intent(app, PlaybackService::class.java))
        } catch (_: Exception) {}
    }

    /**
     * Clearing the guard lets the same song seed a new fetch. The one-item queue has no next item,
     * and true skips the autoplay preference, so the fetch always starts.
     */
    fun playRadio(song: Song) {
        radioFor = null
        playQueue(0, listOf(song))
        maybeAutoplay(true)
    }

    // --- state sync -----------------------------------------------------

    fun refresh(timelineChanged: Boolean) {
        // The song list is rebuilt only when the timeline changed; otherwise the previous list is
        // reused.
        val prev = _ui.value
        val queue =
            if (timelineChanged) List(exo.mediaItemCount) { exo.getMediaItemAt(it).toSong() }
            else prev.queue
        val cur = exo.currentMediaItem?.toSong()

        // The badge is chosen by ID prefix. Local files are labelled by the extension text in
        // their URI. Podcasts and streams use the download entry first, then the resolved URL
        // cache, then the quality preference.
        var badge = ""
        var isArchive = false
        if (cur == null) {
            badge = ""
        } else if (cur.id.startsWith("local:")) {
            val pathStr = cur.localUri?.lowercase() ?: ""
            when {
                // A substring match anywhere in the lowercased URI, and the first match wins.
                pathStr.contains(".flac") -> { badge = "LOSSLESS • FLAC"; isArchive = true }
                pathStr.contains(".wav") -> { badge = "LOSSLESS • WAV"; isArchive = true }
                pathStr.contains(".alac") -> { badge = "LOSSLESS • ALAC"; isArchive = true }
                else -> badge = "LOCAL AUDIO"
            }
        } else if (cur.id.startsWith("pod:")) {
            val dl = Graph.repo.downloads.value[cur.id]
            if (dl != null && dl.state == 2 && dl.path.isNotEmpty()) {
                // The default "MP3" applies only when the path has no dot.
                val ext = dl.path.substringAfterLast('.', "MP3").uppercase()
                var sizeLabel = ""
                if (File(dl.path).exists()) {
                    // Bytes to MiB: 5 242 880 bytes gives "5.0 MB". The format uses the default
                    // locale, so the decimal separator can vary.
                    val mb = File(dl.path).length().toFloat() / (1024 * 1024)
                    sizeLabel = " • " + "%.1f".format(mb) + " MB"
                }
                badge = "OFFLINE PODCAST • $ext$sizeLabel"
            } else {
                badge = "PODCAST • EPISODE"
            }
        } else {
            val dl = Graph.repo.downloads.value[cur.id]
            if (dl != null && dl.state == 2 && dl.path.isNotEmpty()) {
                // Same as the podcast case, except the fallback extension is "M4A". Only FLAC
                // marks an offline stream as archive grade.
                val ext = dl.path.substringAfterLast('.', "M4A").uppercase()
                val sizeLabel =
                    if (File(dl.path).exists()) " • " +
                        "%.1f".format(File(dl.path).length().toFloat() / (1024 * 1024)) + " MB"
                    else ""
                badge = "OFFLINE • $ext$sizeLabel"
                isArchive = ext == "FLAC"
            } else {
                // Cached resolution for this track, if one has already been resolved.
                val res = Graph.source.urlCache[cur.id] as Resolved?
                if (res != null) {
                    val durationSec = cur.durationSec
                    val fSize = res.sizeBytes
                    val kbps = res.kbps
                    // Prefers the exact byte size. Otherwise it estimates from bitrate: kbps ×
                    // seconds gives kilobits, and /8192 converts that to MiB. Example: 256 kbps ×
                    // 240 s = 61 440 / 8192 = 7.5 MB.
                    val reference = when {
                        fSize > 0L -> fSize.toFloat() / (1024 * 1024)
                        kbps > 0 && durationSec > 0L -> (kbps * durationSec).toFloat() / 8192f
                        else -> 0f
                    }
                    // Sizes under 0.5 MB are left out, which includes the 0 used when neither size
                    // nor bitrate is known.
                    val sizePart = if (reference >= 0.5f) " • " + "%.1f".format(reference) + " MB" else ""
                    badge = when {
                        res.isLossless -> "LOSSLESS • ${res.codec}$sizePart"
                        else -> "${res.sourceLabel.uppercase()} ${res.codec} • ${res.kbps}k$sizePart"
                    }
                    isArchive = res.isLossless
                } else {
                    // Before any URL is resolved, the label reflects the requested quality setting
                    // instead of the actual stream.
                    val quality = Graph.prefs.quality
                    badge = when (quality) {
                        "lossless" -> "LOSSLESS (~35-45 MB)"
                        "high" -> "HIGH (UP TO 320k)"
                        "balanced" -> "BALANCED"
                        else -> "DATA SAVER"
                    }
                    isArchive = quality == "lossless"
                }
            }
        }

        // A negative audio session ID is published as 0.
        _ui.value = PlayerUi(
            song = cur,
            playing = exo.playWhenReady && exo.playbackState != Player.STATE_ENDED && exo.playbackState != Player.STATE_IDLE,
            buffering = exo.playWhenReady && exo.playbackState == Player.STATE_BUFFERING,
            hasNext = exo.hasNextMediaItem(),
            hasPrev = exo.hasPreviousMediaItem(),
            shuffle = exo.shuffleModeEnabled,
            repeat = exo.repeatMode,
            queue = queue,
            index = exo.currentMediaItemIndex,
            qualityLabel = badge,
            isLossless = isArchive,
            audioSessionId = if (exo.audioSessionId < 0) 0 else exo.audioSessionId
        )
        // Failures here must not break the state update.
        try { SepiaWidgets.updateAll(app) } catch (_: Throwable) {}
    }

    inner class Listener : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Every batch of events rebuilds the snapshot. The queue list is rebuilt only when the
            // batch includes a timeline change.
            val changed = events.contains(Player.EVENT_TIMELINE_CHANGED)
            refresh(changed)
            // Remember the queue and position; rewritten on queue changes,
            // track changes and play/pause.
            if (events.containsAny(
                    Player.EVENT_IS_PLAYING_CHANGED,
                    Player.EVENT_MEDIA_ITEM_TRANSITION,
                    Player.EVENT_TIMELINE_CHANGED,
                )
            ) {
                // Saved only while the queue is non-empty, so clearing the queue keeps the last
                // saved session. The keys ids, index and pos are the ones restoreSession reads.
                if (exo.mediaItemCount > 0) {
                    val ids = org.json.JSONArray(
                        (0 until exo.mediaItemCount).map { exo.getMediaItemAt(it).mediaId }
                    )
                    Graph.prefs.lastSession = org.json.JSONObject()
                        .put("ids", ids)
                        .put("index", exo.currentMediaItemIndex)
                        .put("pos", exo.currentPosition)
                        .toString()
                }
            }
        }

        /**
         * The DSP is attached only when the audio session ID is positive.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                if (exo.audioSessionId > 0) Graph.dsp.attach(exo.audioSessionId)
                // Playback works — forget any failure history so a later
                // failure gets the full retry budget.
                (exo.currentMediaItem?.mediaId)?.let {
                    // Both counters are cleared, so a later failure starts again from attempt 1.
                    retries.remove(it)
                    Graph.source.attempts.remove(it)
                }
                refresh(false)
            }
        }

        override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
            // Sleep timer "end of track": stop before this track actually starts.
            if (item == null) return
            // Only automatic transitions, when a track ends on its own, trigger this stop. Seeking
            // to 0 on the new current item means it resumes from its start.
            if (_sleepEndOfTrack.value && reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                _sleepEndOfTrack.value = false
                exo.pause()
                exo.seekTo(exo.currentMediaItemIndex, 0L)
                exo.volume = 1f
                Graph.ambient.stop()
                messages.tryEmit("Sleep timer paused at end of track")
                refresh(false)
                return
            }
            // Play-history: this track became current — record it locally.
            val song = item.toSong()
            // Play history is written on IO, so the callback does not wait for the repository.
            scope.launch(Dispatchers.IO) { Graph.repo.markPlayed(song) }

            // If the next item is a stream, resolve its URL now so it is
            // cached before the current track ends.
            val idx = exo.nextMediaItemIndex
            // nextMediaItemIndex already accounts for shuffle and repeat, and it is C.INDEX_UNSET
            // when there is no next item.
            if (idx != C.INDEX_UNSET) {
                exo.getMediaItemAt(idx).localConfiguration?.uri?.scheme?.let { scheme ->
                    if (scheme == "ytm") {
                        val id = exo.getMediaItemAt(idx).mediaId
                        scope.launch(Dispatchers.IO) {
                            try { Graph.source.resolve(id) }
                            catch (_: Throwable) {}
                        }
                    }
                }
            }
            // False here, so the autoplay preference decides whether the queue grows.
            maybeAutoplay(false)
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                // Sleep timer "end of queue": stop when the queue finishes.
                if (_sleepEndOfTrack.value) {
                    // The flag is cleared first, so the stop happens only once; volume goes back
                    // to 1 for the next play.
                    _sleepEndOfTrack.value = false
                    exo.playWhenReady = false
                    exo.volume = 1f
                    Graph.ambient.stop()
                    messages.tryEmit("Sleep timer paused at end of track")
                    refresh(false)
                    return
                }
                // Reached the end: clear the guard so the last track can
                // seed autoplay again.
                radioFor = null
                // The guard was cleared just above, so the last track can seed a fetch even if an
                // earlier fetch for it added nothing.
                maybeAutoplay(false)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A stale stream URL: drop the cached URL and reload at the same
            // spot so it gets resolved again. Bounded so a dead track can't loop.
            val cur = exo.currentMediaItem ?: return
            val id = cur.mediaId
            // Counts failures per item. For "ytm" items, attempts 1 to 3 drop the cached URL and
            // reload. A fourth failure, or any failure of another kind of item, reports the error
            // and moves on.
            val n = (retries[id] ?: 0) + 1
            retries[id] = n
            val ytTrack = cur.localConfiguration?.uri?.scheme == "ytm"
            if (ytTrack && n <= 3) {
                // Forget the cached URL, record the attempt, then reload at
                // the same position.
                Graph.source.urlCache.remove(id)
                Graph.source.attempts[id] = n
                val pos = exo.currentPosition
                // Seeking to the same index and position and then calling prepare reloads the item
                // where it stopped.
                exo.seekTo(exo.currentMediaItemIndex, pos)
                exo.prepare()
            } else {
                // The counter is reset, so the item gets the full retry budget if it is played
                // again later.
                retries.remove(id)
                val title = cur.mediaMetadata.title?.toString() ?: "this song"
                messages.tryEmit("Couldn't play \"$title\"")
                if (exo.hasNextMediaItem()) {
                    exo.seekToNextMediaItem()
                    exo.prepare()
                } else {
                    // With nothing left to play, the player is paused instead of advancing.
                    exo.pause()
                }
            }
        }
    }

    /**
     * Once per process, restore the saved queue without starting playback.
     * A queue the user already started wins the race.
     */
    private var restored = false
    /**
     * The flag is set before the coroutine starts, so a second call is ignored even if the first
     * one fails. Parse and repository errors are dropped silently.
     */
    fun restoreSession(raw: String) {
        if (restored) return
        restored = true
        scope.launch {
            try {
                val o = org.json.JSONObject(raw)
                val arr = o.getJSONArray("ids")
                val ids = ArrayList<String>(arr.length())
                for (i in 0 until arr.length()) ids.add(arr.getString(i))
                val songs = withContext(Dispatchers.IO) { Graph.repo.songsByIds(ids) }
                if (songs.isEmpty()) return@launch
                // The index is clamped against the songs returned, which can be fewer than the
                // saved IDs. Example: a saved index of 4 with 3 songs found becomes 2.
                val idx = o.optInt("index").coerceIn(0, songs.lastIndex)
                val pos = o.optLong("pos")
                withContext(Dispatchers.Main) {
                    // A queue the user has already loaded wins. No prepare or play is called, so
                    // the restored queue waits, paused.
                    if (exo.mediaItemCount == 0) {
                        val items = songs.map { itemFor(it) }
                        exo.setMediaItems(items, idx, pos)
                    }
                }
            } catch (_: Exception) {}
        }
    }

    // --- Sleep Timer ---
    internal var sleepJob: Job? = null
    private var crossfadeJob: Job? = null
    fun startCrossfadeWatcher() {
        // Only one watcher runs at a time. It polls every 150 ms until the scope is cancelled.
        if (crossfadeJob?.isActive == true) return
        crossfadeJob = scope.launch {
            while (true) {
                delay(150L)
                // The sleep timer's fade owns the volume over its last five seconds.
                if (_sleepRemainingSec.value in 1L..5L) continue
                val crossfadeMs = Graph.prefs.crossfadeSec * 1000L
                // Fading needs a crossfade preference above 0, active playback, a next item, and
                // repeat mode other than ONE. Every other case restores full volume.
                if (crossfadeMs > 0L && exo.isPlaying && exo.hasNextMediaItem() && exo.repeatMode != Player.REPEAT_MODE_ONE) {
                    val duration = exo.duration
                    val position = exo.currentPosition
                    // Tracks must be longer than the fade plus 1.5 s to fade at all.
                    if (duration > crossfadeMs + 1500L) {
                        val remaining = duration - position
                        // Fade-out: with a 3 s crossfade and 1.5 s left, volume is 0.5, and it
                        // never drops below 0.1.
                        if (remaining in 1..crossfadeMs) {
                            exo.volume = (remaining.toFloat() / crossfadeMs).coerceIn(0.1f, 1f)
                        } else if (position < 1200L) {
                            // Fade-in over the first 1.2 s: at 600 ms volume is 0.5, and it never
                            // starts below 0.25.
                            exo.volume = (position / 1200f).coerceIn(0.25f, 1f)
                        } else if (exo.volume < 0.99f) exo.volume = 1f
                    } else if (exo.volume < 0.99f) exo.volume = 1f
                } else if (exo.volume < 0.99f) exo.volume = 1f
            }
        }
    }

    /**
     * Seconds left on the sleep timer, with 0 meaning no timer.
     */
    internal val _sleepRemainingSec = MutableStateFlow(0L)
    val sleepRemainingSec: StateFlow<Long> = _sleepRemainingSec.asStateFlow()

    internal val _sleepEndOfTrack = MutableStateFlow(false)
    val sleepEndOfTrack: StateFlow<Boolean> = _sleepEndOfTrack.asStateFlow()

    /** Turns any countdown off and pauses at the end of the current track instead. */
    fun setSleepEndOfTrack() {
        setSleepMinutes(0)
        _sleepEndOfTrack.value = true
    }

    fun setSleepMinutes(minutes: Int) {
        // Any running countdown is cancelled first. A value of 0 or less just turns the timer off.
        sleepJob?.cancel()
        if (minutes <= 0) {
            _sleepRemainingSec.value = 0L
            _sleepEndOfTrack.value = false
            return
        }
        _sleepEndOfTrack.value = false
        val totalSec = minutes * 60L
        _sleepRemainingSec.value = totalSec

        sleepJob = scope.launch {
            while (_sleepRemainingSec.value > 0) {
                delay(1000L)
                val next = (_sleepRemainingSec.value - 1L).coerceAtLeast(0L)
                _sleepRemainingSec.value = next
                // Volume ramps down over the last five seconds: 4 s left gives 0.8 and 1 s gives
                // 0.2, with a floor of 0.15.
                if (next in 1L..5L) {
                    exo.volume = (next / 5.0f).coerceIn(0.15f, 1f)
                }
                // At zero the player pauses and volume is reset for the next play; the loop then
                // ends because the remaining value is 0.
                if (next == 0L) {
                    // Time's up: pause and restore full volume
                    exo.pause()
                    exo.volume = 1f
                    Graph.ambient.stop()
                    messages.tryEmit("Sleep timer paused playback")
                }
            }
        }
    }
}
