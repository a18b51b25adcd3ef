/*
 * Collects the string keys and integer codes that screens and the music service share: intent and
 * broadcast action names, extra keys for asking for tracks by all, artist or album id, play-state
 * words, progress keys, two request codes and three play-loop modes. Values match only when both
 * sides use these same constants.
 */
package com.weltalor.app.Const;

public class MusicField {
   /**
    * The field is named _id, but the key it gives is "music_id".
    */
   public static final String _id = "music_id";
   /**
    * Same value as GetMusic_Playing, so the two keys reach the same entry in one Bundle or Intent.
    */
   public static final String RequestAddMusicPlaying = "Playing";
   
   public static final String Music_CurrentList = "Music_CurrentList";
   public static final String Intent_AListMusic = "com.weltalor.app.alist";
   public static final String Intent_Progress = "com.weltalor.app.progress";
   public static final String Intent_SeekBar = "com.weltalor.app.seekBar";
   public static final String Inteng_Completion = "com.weltalor.app.completion";
   
    public static final String GetMusic_AllID = "All_ID";
    public static final String GetMusic_ArtistID = "Artist_ID";
    public static final String GetMusic_AlbumID = "Album_ID";
    public static final String GetMusic_IDType = "GetMusic_IDType"; 
    public static final String GetMusic_KeyID = "GetMusic_KeyID";
    public static final String GetMusic_Playing= "Playing";
    
    public static final String GetMusic_MusicBean= "MusicBean";
    public static final String GetMusic_PlayListItem = "PlayListItem"; 
    
    public static final String PLAYMODE_STRING = "playstatus";
    
    /**
     * Each value is its field name in lower case, and comparisons with equals are case-sensitive,
     * so "Pause" would not match pause.
     */
    public static final String playing = "playing";
    public static final String wait = "wait";
    public static final String first = "first";
    public static final String last = "last";
    public static final String replaying = "replaying";
    public static final String forward = "forward";
    public static final String rewind = "rewind";
    public static final String play = "play";
    public static final String pause = "pause";
     
    public static final String total = "total";
    public static final String position = "position";
    public static final String seekBarPosition = "seekBarPosition";
    
    /**
     * The two codes are distinct, so a handler comparing the code can tell the two requests apart.
     */
    public static final int Request_AddMusicList = 1;
    public static final int Request_AddPlayList = 2;
    
    /**
     * Three distinct ints; any other value matches none of the modes.
     */
    public static final int play_loop_spec = 0; /*单曲循环*/ 
    public static final int play_loop_sel = 1; /*列表循环*/ 
    public static final int play_random_sel = 2; /*随机循环*/ 
    
    /**
     * Action names all start with "action." and differ in their later segments; an IntentFilter
     * matches only the exact string.
     */
    public static final String ACTION_ALISTACTIVITY_ITEM_DELONEMUSIC = "action.airplay_alistitemactivity.deleteonemusic";
    public static final String ACTION_ALISTACTIVITY_PLAYING_DELONEMUSIC = "action.airplay_alistactivity.deleteonemusic";
    public static final String ACTION_ALISTACTIVITY_CURPLAYLIST_CHANGE = "action.airplay_alistactivity.curplaylistchange";
    public static final String ACTION_MUSICSERVICE_CURLISTCHANGE = "action.musicservice.curlistchange";
    public static final String ACTION_MUSICSERVICE_CHANGEDEVICE = "action.musicservice.changedevice";
    public static final String ACTION_ALISTACTIVITY_SAVELISTBEAN = "action.airplay_alistactivity.savelistbean";
    public static final String ACTION_MUSICSERVICE_AIRPLAY_SHOWNOTIFICTION =  "action.musicservice.airplay.shownotifiction";
    public static final String ACTION_MUSICSERVICE_AIRPLAY_STOPNOTIFICTION =  "action.musicservice.airplay.stopnotifiction";
}
