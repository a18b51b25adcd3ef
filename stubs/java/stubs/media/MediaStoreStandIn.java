/*
 * Answers media-library calls from an in-memory SQLite database built in onCreate, with album and
 * artist views grouped by ids given out per name; unlike MediaStore it scans no storage and holds
 * only the songs inserted into it.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the phone's media library (Android's MediaStore, authority "media"), which
 * Robolectric does not provide. It answers the Audio.Media, Albums and Artists queries of the app
 * from the songs that a run or test inserts into Audio.Media.EXTERNAL_CONTENT_URI (title, artist,
 * album, duration, _data, _display_name, _size, and "album_art": the path of the album's picture).
 * Albums and artists get their ids from their names; the album art is served at
 * content://media/external/audio/albumart/ALBUM_ID.
 */
public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the stand-in with Robolectric as the provider of authority "media". */
	public static void install() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** Puts a song into the media library; returns its id. */
	public static long addSong(Context context, String title, String artist, String album, long durationMs, String path) {
		ContentValues values = new ContentValues();
		values.put(Audio.Media.TITLE, title);
		values.put(Audio.Media.ARTIST, artist);
		values.put(Audio.Media.ALBUM, album);
		values.put(Audio.Media.DURATION, durationMs);
		values.put(Audio.Media.DATA, path);
		values.put(Audio.Media.DISPLAY_NAME, new File(path).getName());
		values.put(Audio.Media.SIZE, new File(path).length());
		return ContentUris.parseId(context.getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, values));
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT, artist TEXT,"
				+ " artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, duration INTEGER,"
				+ " _data TEXT, _display_name TEXT, _size INTEGER, album_art TEXT)");
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, MIN(artist) AS artist,"
				+ " COUNT(*) AS numsongs, MAX(album_art) AS album_art FROM audio GROUP BY album_id");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
				+ " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
		return true;
	}

	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		String last = path.get(path.size() - 1);
		return last.equals("media") ? "audio" : last;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		String artist = values.getAsString(Audio.Media.ARTIST);
		String album = values.getAsString(Audio.Media.ALBUM);
		// Keys are the lower-cased name, not MediaStore's normalised key.
		row.put(Audio.Media.TITLE_KEY, values.getAsString(Audio.Media.TITLE).toLowerCase());
		row.put(Audio.Media.ARTIST_KEY, artist.toLowerCase());
		row.put(Audio.Media.ALBUM_KEY, album.toLowerCase());
		row.put(Audio.Media.ARTIST_ID, idFor("artist", artist));
		row.put(Audio.Media.ALBUM_ID, idFor("album", album));
		long id = db.insert("audio", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/** The id that the other songs of this artist or album have, or a new one. */
	private long idFor(String column, String name) {
		Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?", new String[] { name });
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		Cursor max = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null);
		try {
			max.moveToFirst();
			return max.getLong(0);
		} finally {
			max.close();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The URI is ignored: an item URI is not narrowed to its row, unlike MediaStore.
		return db.delete("audio", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null, where MediaStore gives MIME types.
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = db.rawQuery("SELECT album_art FROM albums WHERE _id = ?", new String[] { uri.getLastPathSegment() });
		try {
			if (c.moveToFirst() && c.getString(0) != null) {
				return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
			}
		} finally {
			c.close();
		}
		throw new FileNotFoundException(uri.toString());
	}
}
