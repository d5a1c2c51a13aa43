#!/usr/bin/env python3
"""Stand-in server for the outside hosts that Sepia's code names (stubs/).

It answers, on this machine, for YouTube (the protocol that the NewPipe extractor stand-in in
stubs/newpipe speaks), JioSaavn (saavn.dev API), LRCLIB lyrics, iTunes podcast search and the
podcast RSS feeds, the Spotify and Apple Music pages that the playlist importer reads, the HiFi
node list and node API, Piped, GitHub gists (kept in memory), and the audio (a sine tone as WAV)
and images (solid-colour PNGs) that its answers point to. The answers are searched out of
catalog.json. With -Dsepia.standin=http://127.0.0.1:PORT the app's OkHttp client sends every request
here as /<original-host><original-path>?<query> (net/StandInRedirect.kt); every URL the server
hands out points back at itself.

    python3 stubs/server.py --port 8765     (--port 0 picks a free port)
prints one line "listening on http://127.0.0.1:PORT" once it accepts requests.
"""
import argparse
import array
import base64
import difflib
import functools
import hashlib
import html
import json
import math
import os
import re
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit
from xml.sax.saxutils import escape, quoteattr

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalog.json"), encoding="utf-8") as f:
    CAT = json.load(f)


def secs(duration):  # "1830", "45:10" or "1:02:03"
    return functools.reduce(lambda a, b: a * 60 + b, (int(p) for p in duration.split(":")))


SONGS = CAT["tracks"]
EPISODES = [dict(e, artist=p["author"], album=p["title"], duration=secs(e["duration"]), show=p)
            for p in CAT["podcasts"] for e in p["episodes"] if e["title"]]
BY_ID = {t["id"]: t for t in SONGS + EPISODES}
COLLECTIONS = {c["id"]: (c["title"], c.get("artist") or c.get("author"), c["tracks"])
               for c in CAT["albums"] + CAT["playlists"]}
COLLECTIONS.update({p["id"]: (p["title"], p["author"], [e["id"] for e in p["episodes"]]) for p in CAT["podcasts"]})
LYRICS = [t for t in SONGS if "lyrics" in t or t.get("instrumental")]
PAGE = 10
GISTS, GISTS_LOCK = {}, threading.Lock()


def words(text):
    return re.findall(r"[^\W_]+", (text or "").lower())


def text(t):
    return f"{t['title']} {t['artist']} {t['album']}"


VOCAB = sorted(set(words(" ".join(text(t) for t in SONGS + EPISODES))))


def match(pool, query):
    """(entries holding every query word, entries holding any, most words first) of (text, entry) pairs."""
    q = words(query)
    scored = []
    for hay, e in pool:
        hw = words(hay)
        scored.append((sum(any(h.startswith(w) for h in hw) for w in q), e))
    # Among equal matches, entries whose title is named in the query come first.
    scored.sort(key=lambda p: -sum(w in q for w in words((p[1].get("title") or p[1].get("name", "")) if isinstance(p[1], dict) else "")))
    return ([e for n, e in scored if q and n == len(q)],
            [e for n, e in sorted(scored, key=lambda p: -p[0]) if n])


def correct(query):
    """The query with each unknown word replaced by the closest catalog word; "" when nothing changes."""
    q = words(query)
    fixed = [w if w in VOCAB else (difflib.get_close_matches(w, VOCAB, 1, 0.75) or [w])[0] for w in q]
    return " ".join(fixed) if fixed != q else ""


def paged(items, continuation):
    start = int(continuation or 0)
    out = {"items": items[start:start + PAGE]}
    if start + PAGE < len(items):
        out["continuation"] = str(start + PAGE)
    return out


def slug(s):
    return "-".join(words(s))


def html_page(title, head):
    return (f'<!DOCTYPE html><html><head><meta charset="utf-8"><title>{html.escape(title)}</title>'
            f'<meta property="og:title" content="{html.escape(title)}"/>{head}</head><body></body></html>')


def script(obj, kind, attrs=""):
    return f'<script{attrs} type="{kind}">' + json.dumps(obj).replace("</", "<\\/") + "</script>"


@functools.lru_cache(maxsize=64)
def wav(key, seconds=4, rate=22050):
    """A few seconds of 16-bit mono sine tone, its pitch (220..880 Hz) taken from the key."""
    freq = 220 + int(hashlib.md5(key.encode()).hexdigest(), 16) % 660
    pcm = array.array("h", (int(9000 * math.sin(2 * math.pi * freq * i / rate)) for i in range(seconds * rate)))
    if sys.byteorder == "big":
        pcm.byteswap()
    data = pcm.tobytes()
    return b"RIFF" + struct.pack("<I4s4sIHHIIHH4sI", 36 + len(data), b"WAVE", b"fmt ", 16, 1, 1, rate,
                                 rate * 2, 2, 16, b"data", len(data)) + data


@functools.lru_cache(maxsize=64)
def png(key, size=64):
    """A solid square PNG, its colour taken from the key."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + hashlib.md5(key.encode()).digest()[:3] * size) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


ROUTES = []


def route(pattern, methods=("GET",)):
    def add(fn):
        ROUTES.append((re.compile(pattern), methods, fn))
        return fn
    return add


# ---------------------------------------------------------------- YouTube (extractor stand-in protocol)

def yt_thumbs(base, key):
    return [{"url": f"{base}/i.ytimg.com/vi/{key}/{n}.jpg", "width": w, "height": h}
            for n, w, h in (("mqdefault", 320, 180), ("hqdefault", 480, 360))]


def yt_stream(base, t, video=False):
    episode = "show" in t
    return {"type": "stream", "url": f"https://www.youtube.com/watch?v={t['id']}",
            "name": t["title"] + (" (Official Video)" if video and not episode else ""),
            "uploaderName": t["artist"] + ("" if video or episode else " - Topic"),
            "duration": t["duration"], "thumbnails": yt_thumbs(base, t["id"])}


def yt_list(base, list_id):
    title, author, ids = COLLECTIONS[list_id]
    return {"type": "playlist", "url": f"https://www.youtube.com/playlist?list={list_id}", "name": title,
            "uploaderName": author, "streamCount": len(ids), "thumbnails": yt_thumbs(base, ids[0])}


def yt_pool(base, filt):
    songs = [(text(t), yt_stream(base, t)) for t in SONGS]
    videos = [(text(t) + (" podcast" if "show" in t else ""), yt_stream(base, t, True)) for t in SONGS + EPISODES]
    albums = [(f"{a['title']} {a['artist']}", yt_list(base, a["id"])) for a in CAT["albums"]]
    lists = [(f"{p['title']} {p['author']}", yt_list(base, p["id"])) for p in CAT["playlists"]]
    shows = [(f"{p['title']} {p['author']} {p['genre']} podcast", yt_list(base, p["id"])) for p in CAT["podcasts"]]
    artists = [(a, {"type": "channel", "url": f"https://www.youtube.com/channel/UC{slug(a)}", "name": a,
                    "thumbnails": [{"url": f"{base}/yt3.ggpht.com/{slug(a)}/s176.jpg", "height": 176}]})
               for a in dict.fromkeys(t["artist"] for t in SONGS)]
    for key, pool in (("song", songs), ("video", videos), ("album", albums), ("playlist", lists),
                      ("podcast", shows), ("channel", artists), ("artist", artists)):
        if key in filt:
            return pool
    return artists + songs + albums + lists


@route(r"^/(?:www|music|m)\.youtube\.com/youtubei/v1/search$")
def yt_search(r):
    pool, query, fixed = yt_pool(r.base, r.arg("filter")), r.arg("query"), ""
    full, part = match(pool, query)
    if not full and correct(query) and match(pool, correct(query))[0]:
        fixed = correct(query)
        full, part = match(pool, fixed)
    return 200, dict(paged(full or part, r.arg("continuation")), correctedQuery=fixed)


@route(r"^/suggestqueries[\w-]*\.(?:youtube|google)\.com/complete/search$")
def yt_suggest(r):
    q = r.arg("q").strip().lower()
    names = dict.fromkeys(n.lower() for t in SONGS for n in (t["title"], t["artist"], t["album"], f"{t['title']} {t['artist']}"))
    out = [n for n in names if q and n.startswith(q)] + [n for n in names if q and re.search(r"\s" + re.escape(q), n)]
    return 200, {"query": q, "suggestions": out[:10]}


@route(r"^/(?:www|music|m)\.youtube\.com/youtubei/v1/player$")
def yt_player(r):
    t = BY_ID.get(r.arg("videoId"))
    if not t:
        return 404, {"error": "Video unavailable"}
    if t.get("unplayable"):
        return 403, {"error": "This video is not available on this app"}
    expire = int(time.time()) + 6 * 3600

    def stream(itag, mime, client, kbps, fmt):
        return {"url": f"{r.base}/rr1---sn-standin.googlevideo.com/videoplayback?id={t['id']}&itag={itag}"
                       f"&mime={quote(mime, safe='')}&expire={expire}&c={client}", "bitrate": kbps, "format": fmt}
    return 200, {"videoId": t["id"], "title": t["title"], "author": t["artist"], "lengthSeconds": t["duration"],
                 "thumbnails": yt_thumbs(r.base, t["id"]),
                 "audioStreams": [stream(139, "audio/mp4", "IOS", 48, "M4A"),
                                  stream(140, "audio/mp4", "ANDROID_MUSIC", 128, "M4A"),
                                  stream(251, 'audio/webm; codecs="opus"', "WEB_REMIX", 160, "WEBMA"),
                                  {"url": f"{r.base}/manifest.googlevideo.com/api/manifest/dash/id/{t['id']}", "bitrate": 256}]}


@route(r"^/(?:www|music|m)\.youtube\.com/youtubei/v1/browse$")
def yt_browse(r):
    list_id = r.arg("list")
    mix = re.fullmatch(r"RD(?:AMVM)?([\w-]{11})", list_id)
    if mix and mix.group(1) in BY_ID:  # radio: the seed, its artist's songs, then the rest of the catalog
        seed = BY_ID[mix.group(1)]
        i = SONGS.index(seed) if seed in SONGS else 0
        rest = SONGS[i + 1:] + SONGS[:i]
        tracks = ([seed] + [t for t in rest if t["artist"] == seed["artist"]] + [t for t in rest if t["artist"] != seed["artist"]])[:25]
        title, author = "Mix - " + seed["title"], "YouTube Music"
    elif list_id in COLLECTIONS:
        title, author, ids = COLLECTIONS[list_id]
        tracks = [BY_ID[i] for i in ids]
    else:
        return 404, {"error": "The playlist does not exist."}
    return 200, dict(paged([yt_stream(r.base, t) for t in tracks], r.arg("continuation")), title=title, author=author)


@route(r"/streams/([\w-]{11})$")
def piped_streams(r):
    t = BY_ID.get(r.m.group(1))
    if not t:
        return 404, {"error": "Video unavailable"}

    def stream(itag, mime, bps):
        return {"url": f"{r.base}/pipedproxy.standin/videoplayback?id={t['id']}&itag={itag}", "bitrate": bps,
                "mimeType": mime, "format": "M4A" if "mp4" in mime else "WEBMA_OPUS", "quality": f"{bps // 1000} kbps"}
    return 200, {"title": t["title"], "uploader": t["artist"], "duration": t["duration"],
                 "thumbnailUrl": yt_thumbs(r.base, t["id"])[-1]["url"],
                 "audioStreams": [stream(140, "audio/mp4", 129000), stream(251, "audio/webm", 160000)]}


# ---------------------------------------------------------------- JioSaavn (saavn.dev API)

def saavn_song(base, t):
    sid = t["saavn"]
    return {"id": sid, "name": t["title"], "type": "song", "duration": t["duration"],
            "album": {"id": slug(t["album"]), "name": t["album"]},
            "artists": {"primary": [{"id": slug(t["artist"]), "name": t["artist"]}], "featured": [], "all": []},
            "image": [{"quality": q, "url": f"{base}/c.saavncdn.com/{sid}/{q}.jpg"} for q in ("50x50", "150x150", "500x500")],
            "downloadUrl": [{"quality": f"{k}kbps", "url": f"{base}/aac.saavncdn.com/{sid}/{k}.mp4"} for k in (96, 160, 320)]}


@route(r"^/saavn\.dev/api/search/songs$")
def saavn_search(r):
    hits = match([(text(t), t) for t in SONGS if "saavn" in t], r.arg("query"))[0]
    page, limit = int(r.arg("page") or 0), int(r.arg("limit") or 10)
    return 200, {"success": True, "data": {"total": len(hits), "start": page * limit,
                                           "results": [saavn_song(r.base, t) for t in hits[page * limit:(page + 1) * limit]]}}


@route(r"^/saavn\.dev/api/songs/([^/]+)$")
def saavn_by_id(r):
    t = next((t for t in SONGS if t.get("saavn") == r.m.group(1)), None)
    if not t:
        return 404, {"success": False, "message": "song not found"}
    return 200, {"success": True, "data": [saavn_song(r.base, t)]}


# ---------------------------------------------------------------- LRCLIB

def lrclib(t):
    lyrics = t.get("lyrics", {})
    synced = lyrics.get("synced")
    plain = lyrics.get("plain") or (re.sub(r"(?m)^\[\d+:\d+(?:\.\d+)?\]", "", synced) if synced else None)
    return {"id": LYRICS.index(t) + 1, "trackName": t["title"], "artistName": t["artist"], "albumName": t["album"],
            "duration": float(t["duration"]), "instrumental": bool(t.get("instrumental")),
            "plainLyrics": plain, "syncedLyrics": synced}


@route(r"^/lrclib\.net/api/get$")
def lrclib_get(r):
    if not r.arg("track_name") or not r.arg("artist_name"):
        return 400, {"code": 400, "name": "ValidationError", "message": "track_name and artist_name are required"}
    for t in LYRICS:
        if (words(t["title"]) == words(r.arg("track_name")) and words(t["artist"]) == words(r.arg("artist_name"))
                and (not r.arg("duration") or abs(float(r.arg("duration")) - t["duration"]) <= 2)):
            return 200, lrclib(t)
    return 404, {"code": 404, "name": "TrackNotFound", "message": "Failed to find specified track"}


@route(r"^/lrclib\.net/api/search$")
def lrclib_search(r):
    full = match([(text(t), t) for t in LYRICS], r.arg("q") or f"{r.arg('track_name')} {r.arg('artist_name')}")[0]
    return 200, [lrclib(t) for t in full]


# ---------------------------------------------------------------- iTunes podcast search and the feeds

@route(r"^/itunes\.apple\.com/search$")
def itunes_search(r):
    shows = []
    if r.arg("media") in ("", "podcast"):
        full, part = match([(f"{p['title']} {p['author']} {p['genre']} podcast", p) for p in CAT["podcasts"]], r.arg("term"))
        shows = (full or part)[:int(r.arg("limit") or 50)]
    results = [{"wrapperType": "track", "kind": "podcast", "collectionId": 1000 + CAT["podcasts"].index(p),
                "trackId": 1000 + CAT["podcasts"].index(p), "artistName": p["author"], "collectionName": p["title"],
                "trackName": p["title"], "feedUrl": f"{r.base}/feeds.standin/{p['id']}/feed.xml",
                "artworkUrl100": f"{r.base}/is1-ssl.mzstatic.com/{p['id']}/100x100bb.jpg",
                "artworkUrl600": f"{r.base}/is1-ssl.mzstatic.com/{p['id']}/600x600bb.jpg",
                "primaryGenreName": p["genre"], "trackCount": len(p["episodes"])} for p in shows]
    return 200, {"resultCount": len(results), "results": results}


@route(r"^/feeds\.standin/([\w-]+)/feed\.xml$")
def feed(r):
    p = next((p for p in CAT["podcasts"] if p["id"] == r.m.group(1)), None)
    if not p:
        return 404, "no such feed"
    items = []
    for e in p["episodes"]:
        audio = f"{r.base}/media.standin/{e['id']}/episode.wav"
        art = {"itunes:image": f'<itunes:image href="{r.base}/is1-ssl.mzstatic.com/{e["id"]}/3000x3000bb.jpg"/>',
               "media:thumbnail": f'<media:thumbnail url="{r.base}/is1-ssl.mzstatic.com/{e["id"]}/600x600bb.jpg"/>'}.get(e.get("art"), "")
        items.append(f"<item><title>{escape(e['title'])}</title><description>{escape(p['title'])}: {escape(e['title'])}</description>"
                     f"<pubDate>{e['date']}</pubDate><guid isPermaLink=\"false\">{e['id']}</guid>"
                     f"<enclosure url={quoteattr(audio)} length=\"{len(wav(e['id']))}\" type=\"audio/wav\"/>"
                     f"<itunes:duration>{e['duration']}</itunes:duration>{art}</item>")
    return 200, ('<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0" xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"'
                 ' xmlns:media="http://search.yahoo.com/mrss/"><channel>'
                 f"<title>{escape(p['title'])}</title><description><![CDATA[{p['description']}]]></description>"
                 f"<itunes:author>{escape(p['author'])}</itunes:author>"
                 f'<itunes:image href="{r.base}/is1-ssl.mzstatic.com/{p["id"]}/3000x3000bb.jpg"/>'
                 + "".join(items) + "</channel></rss>"), "application/rss+xml; charset=utf-8"


# ---------------------------------------------------------------- Spotify and Apple Music pages

def track_id(t):
    return hashlib.md5(t["id"].encode()).hexdigest()[:22]


@route(r"^/open\.spotify\.com/(embed/)?(?:intl-[a-z-]+/)?(playlist|album)/(\w+)$")
def spotify(r):
    embed, kind, sid = r.m.groups()
    e = next((e for e in CAT["spotify"] if e["id"] == sid and e["kind"] == kind), None)
    if not e:
        return 404, html_page("Page not found", ""), "text/html; charset=utf-8"
    tracks = [BY_ID[i] for i in e["tracks"]]
    if embed:
        data = {"props": {"pageProps": {"state": {"data": {"entity": {
            "type": kind, "id": sid, "title": e["title"], "subtitle": e["owner"],
            "trackList": [{"uri": f"spotify:track:{track_id(t)}", "title": t["title"], "subtitle": t["artist"],
                           "duration": t["duration"] * 1000} for t in tracks]}}}}}}
        head = script(data, "application/json", ' id="__NEXT_DATA__"') if e["embed"] else ""
    else:
        head = "".join(f'<meta name="music:song" content="https://open.spotify.com/track/{track_id(t)}"/>' for t in tracks) + script(
            {"@context": "https://schema.org", "@type": "MusicPlaylist" if kind == "playlist" else "MusicAlbum", "name": e["title"],
             "track": [{"@type": "MusicRecording", "name": t["title"], "byArtist": {"@type": "MusicGroup", "name": t["artist"]},
                        "url": f"https://open.spotify.com/track/{track_id(t)}"} for t in tracks]}, "application/ld+json")
    return 200, html_page(e["title"], head), "text/html; charset=utf-8"


@route(r"^/music\.apple\.com/(?:[a-z]{2}/)?playlist/(?:[^/]+/)?([^/]+)$")
def apple(r):
    e = next((e for e in CAT["apple"] if e["id"] == r.m.group(1)), None)
    if not e:
        return 404, html_page("Apple Music", ""), "text/html; charset=utf-8"
    tracks = [BY_ID[i] for i in e["tracks"]]
    head = "".join(f'<meta property="music:song" content="https://music.apple.com/us/song/{slug(t["title"])}"/>' for t in tracks) + script(
        {"@context": "https://schema.org", "@type": "MusicPlaylist", "name": e["title"],
         "track": [{"@type": "MusicRecording", "name": t["title"], "byArtist": [{"@type": "MusicGroup", "name": t["artist"]}],
                    "url": f"https://music.apple.com/us/song/{slug(t['title'])}"} for t in tracks]}, "application/ld+json")
    return 200, html_page(e["title"] + " on Apple Music", head), "text/html; charset=utf-8"


# ---------------------------------------------------------------- HiFi node list and node API

@route(r"^/raw\.githubusercontent\.com/.*/instances\.json$")
def hifi_nodes(r):
    return 200, {"api": [f"{r.base}/hifi.standin"]}


@route(r"/search/?$")
def hifi_search(r):
    full, part = match([(text(t), t) for t in SONGS if "hifi" in t], r.arg("s"))
    items = [{"id": t["hifi"], "title": t["title"], "duration": t["duration"], "artist": {"name": t["artist"]},
              "artists": [{"name": t["artist"]}], "album": {"title": t["album"]},
              "audioQuality": "HI_RES_LOSSLESS" if t.get("hires") else "LOSSLESS"} for t in full or part]
    return 200, {"version": "2.0", "data": {"limit": 25, "offset": 0, "totalNumberOfItems": len(items), "items": items[:25]}}


@route(r"/track/?$")
def hifi_track(r):
    t = next((t for t in SONGS if str(t.get("hifi")) == r.arg("id")), None)
    quality = r.arg("quality") or "LOSSLESS"
    if not t or (quality == "HI_RES_LOSSLESS" and not t.get("hires")):
        return 404, {"detail": "Track not found in that quality"}
    manifest = {"mimeType": "audio/flac", "codecs": "flac", "urls": [f"{r.base}/hifi.standin/{t['id']}/track.flac"]}
    return 200, {"version": "2.0", "data": {"trackId": t["hifi"], "audioQuality": quality, "manifestMimeType": "application/json",
                                            "manifest": base64.b64encode(json.dumps(manifest).encode()).decode(),
                                            "sampleRate": 96000 if quality == "HI_RES_LOSSLESS" else 44100,
                                            "bitDepth": 24 if quality == "HI_RES_LOSSLESS" else 16}}


# ---------------------------------------------------------------- GitHub gists (in memory)

def put_files(base, gist, files):
    for name, f in files.items():
        if f is None:
            gist["files"].pop(name, None)
            continue
        content = f.get("content", gist["files"].get(name, {}).get("content", ""))
        gist["files"][name] = {"filename": name, "type": "application/json" if name.endswith(".json") else "text/plain",
                               "raw_url": f"{base}/gist.githubusercontent.com/standin/{gist['id']}/raw/{name}",
                               "size": len(content.encode()), "truncated": False, "content": content}


@route(r"^/api\.github\.com/gists(?:/(\w+))?$", ("GET", "POST", "PATCH"))
def gists(r):
    gist_id, now = r.m.group(1), time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())
    if r.method != "GET" and not r.headers.get("Authorization", "").strip():
        return 401, {"message": "Requires authentication"}
    try:
        body = json.loads(r.body or b"{}")
    except ValueError:
        return 400, {"message": "Problems parsing JSON"}
    with GISTS_LOCK:
        if r.method == "POST":
            if gist_id:
                return 404, {"message": "Not Found"}
            if not body.get("files"):
                return 422, {"message": "Validation Failed"}
            gist_id = uuid.uuid4().hex
            GISTS[gist_id] = {"id": gist_id, "url": f"{r.base}/api.github.com/gists/{gist_id}", "files": {},
                              "public": bool(body.get("public")), "created_at": now}
        elif not gist_id:
            return 200, list(GISTS.values())
        gist = GISTS.get(gist_id)
        if not gist:
            return 404, {"message": "Not Found"}
        if r.method != "GET":
            gist["description"] = body.get("description", gist.get("description", ""))
            gist["updated_at"] = now
            put_files(r.base, gist, body.get("files") or {})
        return (201 if r.method == "POST" else 200), gist


@route(r"^/gist\.githubusercontent\.com/standin/(\w+)/raw/(.+)$")
def gist_raw(r):
    f = GISTS.get(r.m.group(1), {}).get("files", {}).get(r.m.group(2))
    return (200, f["content"]) if f else (404, "Not Found")


# ---------------------------------------------------------------- audio and images

@route(r"(?:/videoplayback|\.(?:wav|mp3|mp4|m4a|flac|webm))$")
def audio(r):
    return 200, wav(r.arg("id") or r.path.split("/")[-2]), "audio/wav"


@route(r"\.(?:jpg|jpeg|png|webp)$")
def image(r):
    return 200, png(r.path.split("/")[-2]), "image/png"


# ---------------------------------------------------------------- the server

class Req:
    def __init__(self, handler, m, path, query, body):
        self.m, self.path, self.qs, self.body = m, path, parse_qs(query, keep_blank_values=True), body
        self.method = "GET" if handler.command == "HEAD" else handler.command
        self.headers = handler.headers
        self.base = "http://" + (handler.headers.get("Host") or "%s:%d" % handler.server.server_address[:2])

    def arg(self, name):
        return self.qs.get(name, [""])[0]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    quiet = True

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        method = "GET" if self.command == "HEAD" else self.command
        answer = 404, {"error": "no stand-in answers " + path}
        for rx, methods, fn in ROUTES:
            m = rx.search(path)
            if m and method in methods:
                try:
                    answer = fn(Req(self, m, path, url.query, body))
                except Exception as e:  # a bad parameter and the like: tell the caller
                    answer = 400, {"error": f"{type(e).__name__}: {e}"}
                break
        self.reply(*answer)

    do_HEAD = do_POST = do_PATCH = do_PUT = do_DELETE = do_GET

    def reply(self, code, body, ctype="text/plain; charset=utf-8"):
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body).encode(), "application/json; charset=utf-8"
        elif isinstance(body, str):
            body = body.encode()
        headers = {"Content-Type": ctype}
        if code == 200 and ctype.startswith(("audio/", "image/")):
            headers["Accept-Ranges"] = "bytes"
            rng = re.fullmatch(r"bytes=(\d*)-(\d*)", self.headers.get("Range", "").strip())
            if rng and any(rng.groups()):
                size, (a, b) = len(body), rng.groups()
                start, end = (max(size - int(b), 0), size - 1) if not a else (int(a), min(int(b or size - 1), size - 1))
                if start > end:
                    code, headers["Content-Range"], body = 416, f"bytes */{size}", b""
                else:
                    code, headers["Content-Range"], body = 206, f"bytes {start}-{end}/{size}", body[start:end + 1]
        self.send_response(code)
        for k, v in headers.items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def log_message(self, fmt, *args):
        if not self.quiet:
            super().log_message(fmt, *args)


def main():
    ap = argparse.ArgumentParser(description="Stand-in server for the outside hosts of Sepia (stubs/).")
    ap.add_argument("--port", type=int, default=8765, help="0 picks a free port")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--log", action="store_true", help="log every request to stderr")
    args = ap.parse_args()
    Handler.quiet = not args.log
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print(f"listening on http://{args.host}:{server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
