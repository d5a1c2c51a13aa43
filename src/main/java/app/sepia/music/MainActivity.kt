/*
 * The app's activity: the launcher entry and the screen the playback notification and session
 * open. The start issue gives it its content.
 */
package app.sepia.music

import androidx.activity.ComponentActivity

class MainActivity : ComponentActivity()
