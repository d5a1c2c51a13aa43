package app.sepia.music.ui

import app.sepia.music.data.Song

/** Sangen en menu gælder, og evt. den playlist den vises fra. */
class MenuTarget(val song: Song, val playlistId: Long?)
