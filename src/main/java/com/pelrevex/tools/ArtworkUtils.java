/*
 * Looks up an album's cover through the media content provider's albumart URI and falls back to a
 * bundled drawable only where the caller allows it.
 */
package com.pelrevex.tools;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cyreren.app.R;

import java.io.InputStream;

public class ArtworkUtils {
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * The album's artwork as the media library keeps it. Where it has none: the default cover
	 * (drawable player_cover) when allowDefault is set, else null. The song id is not needed to
	 * find it.
	 */
	public static Bitmap getArtwork(Context context, Uri uri, long song_id, long album_id, boolean allowDefault) {
		Bitmap artwork = null;
		// A negative album id skips the lookup and goes straight to the default rule.
		if (album_id >= 0) {
			try {
				// Any failure to open or decode, e.g. an album with no stored art, is caught and
				// treated as no artwork; the stream is closed even when decoding throws.
				InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(sArtworkUri, album_id));
				try {
					artwork = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				artwork = null;
			}
		}
		if (artwork == null && allowDefault) {
			artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_cover);
		}
		return artwork;
	}
}
