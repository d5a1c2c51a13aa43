package app.sepia.music.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher

// Asks for the permission needed to record audio
internal fun requestRecordAudio(launcher: ManagedActivityResultLauncher<String, *>): () -> Unit = {
    launcher.launch(Manifest.permission.RECORD_AUDIO)
}

// Opens the document picker for JSON or text files
internal fun pickJsonFile(launcher: ManagedActivityResultLauncher<Array<String>, *>): () -> Unit = {
    launcher.launch(arrayOf("application/json", "text/plain", "*/*"))
}

// Asks for the permission needed to read audio files
internal fun pickAudioFile(launcher: ManagedActivityResultLauncher<String, *>): () -> Unit = {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        launcher.launch(Manifest.permission.READ_MEDIA_AUDIO)
    else
        launcher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
}

// Opens the document picker for font files
internal fun pickFontFile(launcher: ManagedActivityResultLauncher<Array<String>, *>): () -> Unit = {
    launcher.launch(arrayOf("font/ttf", "font/otf", "application/x-font-ttf", "application/octet-stream", "*/*"))
}
