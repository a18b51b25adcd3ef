package com.pelrevex.tools.String;

/**
 * The player creates one before it shows a song's texts; nothing more of it is used.
 */
public class SinoDetect {
}
