package app.sepia.music.ui
