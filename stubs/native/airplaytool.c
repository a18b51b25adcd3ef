/*
 * Stand-in for the native library "airplaytool" that com.seldeto.AirPlay loads before raop-play.
 * None of AirPlay's natives that its callers reach live here, so it is empty.
 */
