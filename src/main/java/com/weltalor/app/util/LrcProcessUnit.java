/*
 * The constructor takes the playing song's path from MusicSerializableUnit, swaps its extension
 * for .lrc and parses that file if it is there. Each timing tag at the start of a line yields one
 * entry, in milliseconds, holding the rest of the line. The entries are then sorted by time.
 */
package com.weltalor.app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of the playing song, read from the .lrc file with the song's name beside it.
 */
public class LrcProcessUnit {
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private List<LrcContent> lrcList = new ArrayList<LrcContent>();

	public LrcProcessUnit() {
		String url = MusicSerializableUnit.playListListBean == null ? null
				: MusicSerializableUnit.playListListBean.getmusicBeanPlaying().getUrl();
		// A dot is needed after the first character; a path such as /sdcard/a has none and gets no
		// lyrics.
		if (url != null && url.lastIndexOf('.') > 0) {
			readLrc(new File(url.substring(0, url.lastIndexOf('.')) + ".lrc"));
		}
	}

	/**
	 * Each timed line of the file, in the order of its times; an empty list where there is no file.
	 */
	public List<LrcContent> getLrcContent() {
		return lrcList;
	}

	private void readLrc(File file) {
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = TIME.matcher(line);
				int end = 0;
				List<Integer> times = new ArrayList<Integer>();
				// Only tags packed at the start of the line count; the first gap or text stops the
				// loop, so a later tag stays in the lyric.
				while (m.find() && m.start() == end) {
					String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
					// For example, [01:02.45]Hi gives (1*60+2)*1000+450 = 62450 ms, since the
					// fraction is padded and cut to three digits.
					times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + Integer.parseInt(fraction));
					end = m.end();
				}
				for (int time : times) {
					lrcList.add(new LrcContent(time, line.substring(end)));
				}
			}
		} catch (Exception e) {
			// Any read or parse failure drops what was read, so the list holds the whole file or
			// nothing.
			lrcList.clear();
		}
		Collections.sort(lrcList, new Comparator<LrcContent>() {
			public int compare(LrcContent a, LrcContent b) {
				return a.lrc_time - b.lrc_time;
			}
		});
	}

	public static class LrcContent {
		private int lrc_time;
		private String lrc;

		public LrcContent(int lrc_time, String lrc) {
			this.lrc_time = lrc_time;
			this.lrc = lrc;
		}

		public int getLrc_time() {
			return lrc_time;
		}

		public String getLrc() {
			return lrc;
		}
	}
}
