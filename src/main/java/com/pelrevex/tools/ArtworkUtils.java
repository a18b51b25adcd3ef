package com.pelrevex.tools;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ArtworkUtils {
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * The album's artwork as the media library keeps it, or null where it has none. The song id
	 * and allowDefault are not needed to find it.
	 */
	public static Bitmap getArtwork(Context context, Uri uri, long song_id, long album_id, boolean allowDefault) {
		if (album_id < 0) {
			return null;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(sArtworkUri, album_id));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
