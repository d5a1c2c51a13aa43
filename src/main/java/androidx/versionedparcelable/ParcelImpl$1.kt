/*
 * Turns parcel bytes back into objects for many unrelated parcelable types through one
 * Parcelable.Creator, with classId choosing the type. createFromParcel either hands the parcel to
 * that type's own constructor or reads the fields inline. newArray uses the same id-to-type table.
 * Ids 0 to 21 each name one type, and any other id falls through to MemoryCache.Key. The two
 * methods must stay in step: an id that builds one type here but allocates a different array type
 * in newArray would make typed array reads fail.
 */
package androidx.versionedparcelable

import android.media.MediaDescription
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.util.Log

import androidx.media3.extractor.metadata.id3.UrlLinkFrame
import androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata
import androidx.media3.extractor.metadata.mp4.SlowMotionData
import androidx.media3.extractor.metadata.mp4.SmtaMetadataEntry
import androidx.media3.extractor.metadata.scte35.PrivateCommand
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand
import androidx.media3.extractor.metadata.scte35.SpliceNullCommand
import androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand
import androidx.media3.extractor.metadata.vorbis.VorbisComment
import androidx.media3.session.legacy.MediaBrowserCompat
import androidx.media3.session.legacy.MediaDescriptionCompat
import androidx.media3.session.legacy.MediaMetadataCompat
import androidx.media3.session.legacy.MediaSessionCompat
import androidx.media3.session.legacy.ParcelableVolumeInfo
import androidx.media3.session.legacy.PlaybackStateCompat
import androidx.media3.session.legacy.RatingCompat

import coil.ImageLoader
import coil.memory.MemoryCache

/** Creator shared by several parcelable types; [classId] selects the type. */
@Suppress("DEPRECATION")
class `ParcelImpl$1`(@JvmField val classId: Int) : Parcelable.Creator<Any?> {
    /**
     * Each inline branch reads values in exactly the order the matching writer put them in,
     * because a Parcel has no field names. Reading one value out of order shifts every later
     * value.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        return when (classId) {
            0 -> ParcelImpl(parcel)
            1 -> UrlLinkFrame(parcel)
            2 -> MotionPhotoMetadata(parcel)
            3 -> {
                val segments = ArrayList<SlowMotionData.Segment>()
                // The list is filled in place, and Segment's class loader is passed so that each
                // parcelled element can be resolved.
                parcel.readList(segments, SlowMotionData.Segment::class.java.classLoader)
                SlowMotionData(segments)
            }
            4 -> {
                // Reads two longs and then an int. If the first two are swapped, the segment's
                // start and end times are silently exchanged.
                val startTimeMs = parcel.readLong()
                val endTimeMs = parcel.readLong()
                val divisor = parcel.readInt()
                SlowMotionData.Segment(startTimeMs, endTimeMs, divisor)
            }
            5 -> SmtaMetadataEntry(parcel)
            6 -> PrivateCommand(parcel)
            7 -> SpliceInsertCommand(parcel)
            // This command carries no fields, so nothing is consumed from the parcel.
            8 -> SpliceNullCommand()
            9 -> SpliceScheduleCommand(parcel)
            10 -> {
                val ptsAdjustment = parcel.readLong()
                val timeSpecifiedFlag = parcel.readLong()
                TimeSignalCommand(ptsAdjustment, timeSpecifiedFlag)
            }
            11 -> VorbisComment(parcel)
            12 -> MediaBrowserCompat.MediaItem(parcel)
            13 -> {
                // The platform MediaDescription is read first and then converted. The trailing !!
                // throws if the platform creator yields null.
                val description = MediaDescription.CREATOR.createFromParcel(parcel)
                description?.let {
                    val descriptionMediaUri: Uri?
                    var mediaUri: Uri? = null
                    var extrasBundle: Bundle? = it.extras
                    if (extrasBundle != null) {
                        ImageLoader.Builder.ensureClassLoader(extrasBundle)
                        // Forces unparcelling so that broken extras are dropped here
                        try {
                            // If unparcelling fails, extras become null. Then no media URI is
                            // looked up below and the compat object gets no extras.
                            extrasBundle.isEmpty()
                        } catch (e: BadParcelableException) {
                            Log.e("MediaSessionCompat", "Could not unparcel the data.")
                            extrasBundle = null
                        }
                    }
                    descriptionMediaUri = if (extrasBundle != null) {
                        // Copies the bundle, so the key removals below change only the compat
                        // object's extras and never the platform description's bundle.
                        extrasBundle = Bundle(extrasBundle)
                        extrasBundle.getParcelable("android.support.v4.media.description.MEDIA_URI")
                    } else {
                        null
                    }
                    if (descriptionMediaUri != null) {
                        // The flag together with the URI, and nothing else (size 2), means the
                        // extras held nothing of their own, so extras become null. For example,
                        // {MEDIA_URI, NULL_BUNDLE_FLAG} becomes null, while {MEDIA_URI, "k"} keeps
                        // only "k".
                        if (
                            extrasBundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") &&
                                extrasBundle.size() == 2
                        ) {
                            extrasBundle = null
                        } else {
                            extrasBundle.remove(
                                "android.support.v4.media.description.MEDIA_URI"
                            )
                            extrasBundle.remove(
                                "android.support.v4.media.description.NULL_BUNDLE_FLAG"
                            )
                        }
                        mediaUri = descriptionMediaUri
                    }
                    if (mediaUri == null) {
                        // Falls back to the platform description's own media URI only when the
                        // extras supplied none.
                        mediaUri = it.mediaUri
                    }
                    val descriptionCompat = MediaDescriptionCompat(
                        it.mediaId,
                        it.title,
                        it.subtitle,
                        it.description,
                        it.iconBitmap,
                        it.iconUri,
                        extrasBundle,
                        mediaUri
                    )
                    // Keeps the platform object the compat description was built from alongside
                    // it.
                    descriptionCompat.mDescriptionFwk = it
                    descriptionCompat
                }!!
            }
            14 -> MediaMetadataCompat(parcel)
            15 -> MediaSessionCompat.QueueItem(parcel)
            16 -> MediaSessionCompat.ResultReceiverWrapper().apply {
                // Wraps a ResultReceiver read with the platform creator.
                mResultReceiver =
                    ResultReceiver.CREATOR.createFromParcel(parcel)
            }
            17 -> {
                // Reads the token with a null class loader. The !! throws NullPointerException if
                // the parcel held null.
                val token = parcel.readParcelable<Parcelable>(null)
                MediaSessionCompat.Token(token!!, null)
            }
            18 -> ParcelableVolumeInfo().apply {
                // The five ints are read in a fixed order that the writer must match.
                volumeType = parcel.readInt()
                controlType = parcel.readInt()
                maxVolume = parcel.readInt()
                currentVolume = parcel.readInt()
                audioStream = parcel.readInt()
            }
            19 -> PlaybackStateCompat(parcel)
            20 -> PlaybackStateCompat.CustomAction(parcel)
            21 -> {
                // Reads the style as an int, then the value as a float.
                val ratingStyle = parcel.readInt()
                val rating = parcel.readFloat()
                RatingCompat(ratingStyle, rating)
            }
            else -> {
                // Layout: the data string, a count n, then n key/value string pairs. For n = 2,
                // four more strings are read. LinkedHashMap keeps the read order, a repeated key
                // keeps its last value, and a null string throws through !!.
                val data = parcel.readString()!!
                val size = parcel.readInt()
                val extras: MutableMap<String, String> = LinkedHashMap(size)
                for (i in 0 until size) {
                    val key = parcel.readString()!!
                    val value = parcel.readString()!!
                    extras[key] = value
                }
                MemoryCache.Key(data, extras)
            }
        }
    }

    /**
     * Returns a null-filled array of the type that createFromParcel builds for the same classId,
     * with length size.
     */
    override fun newArray(size: Int): Array<*> {
        return when (classId) {
            0 -> arrayOfNulls<ParcelImpl>(size)
            1 -> arrayOfNulls<UrlLinkFrame>(size)
            2 -> arrayOfNulls<MotionPhotoMetadata>(size)
            3 -> arrayOfNulls<SlowMotionData>(size)
            4 -> arrayOfNulls<SlowMotionData.Segment>(size)
            5 -> arrayOfNulls<SmtaMetadataEntry>(size)
            6 -> arrayOfNulls<PrivateCommand>(size)
            7 -> arrayOfNulls<SpliceInsertCommand>(size)
            8 -> arrayOfNulls<SpliceNullCommand>(size)
            9 -> arrayOfNulls<SpliceScheduleCommand>(size)
            10 -> arrayOfNulls<TimeSignalCommand>(size)
            11 -> arrayOfNulls<VorbisComment>(size)
            12 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            13 -> arrayOfNulls<MediaDescriptionCompat>(size)
            14 -> arrayOfNulls<MediaMetadataCompat>(size)
            15 -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
            16 -> arrayOfNulls<MediaSessionCompat.ResultReceiverWrapper>(size)
            17 -> arrayOfNulls<MediaSessionCompat.Token>(size)
            18 -> arrayOfNulls<ParcelableVolumeInfo>(size)
            19 -> arrayOfNulls<PlaybackStateCompat>(size)
            20 -> arrayOfNulls<PlaybackStateCompat.CustomAction>(size)
            21 -> arrayOfNulls<RatingCompat>(size)
            else -> arrayOfNulls<MemoryCache.Key>(size)
        }
    }
}
