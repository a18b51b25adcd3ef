/*
 * Wraps a native AirPlay player behind a media-player-style API. The constructor points the native
 * side at a cache file in the app's cache directory and the stored AirPlay volume, then starts a
 * background thread. Every 10 ms that thread reads the native status code and turns codes 1 to 6
 * into completion or error callbacks. Playback calls forward directly to native methods. Listeners
 * are set through setters and cleared by release. destroy stops playback and ends the polling
 * loop.
 */
package com.seldeto;

import android.content.Context;
import android.util.Log;

import com.pelrevex.Preferences.SettingParameter;

import java.io.File;

/**
 * Audio player based on the raop-play JNI library.
 * Polls the native player status and forwards it to the registered listeners.
 */
public class AirPlay implements Runnable { 
   private static final String TAG             = "AirPlay";
   /**
    * Status codes returned by getCurAirPlayStatus; the polling loop acts on 1 to 6 and ignores 0
    * and any other value.
    */
   public static final int     AirPlayStatus_NULL  = 0;
   public static final int     AirPlayStatus_Complete  = 1;
   public static final int     AirPlayStatus_CanNotCreateCacheFile  = 2;
   public static final int     AirPlayStatus_NotFoundFile  = 3;
   public static final int     AirPlayStatus_NetConnectError = 4;
   public static final int     AirPlayStatus_DisConnectError = 5;
   public static final int     AirPlayStatus_NotSupportSampleRate = 6;
   public static final String  ACTION_AIRPLAY_NEXT = "action_airplay_next";
    Context mContext;
   private OnErrorListener mOnErrorListener;
   private OnCompletionListener    mOnCompletionListener;
   private SettingParameter mSettingParameter;
   /**
    * Appended to the cache directory path, giving for example "<cacheDir>/cache.pcm" as the file
    * passed to jniInit.
    */
   private static final String CACHEFILENAME = "/cache.pcm";
   private Thread statusCheckThread;
   /**
    * volatile so that clearing it from destroy on the caller's thread is seen by the polling
    * thread.
    */
   private volatile boolean thisThreadIsRun = true;

   static {
      // The static initializer runs once, when the class is first initialized, so both libraries
      // are loaded before any native method below can be called.
      System.loadLibrary("airplaytool");
      System.loadLibrary("raop-play"); 
   } 
   public native void raopPlay(String[] args);
   public native void raopPlayNoArg();
   public native int  setSrouce(String AsourcePath,String ADeviceIP,int ADevicePort); 
   public native int  updateVolume(int volume);
   public native int  jniInit(String maCacheFile,int volume);
   public native int  jniDestroy();
   public native int  prepare();
   public native int  play();
   public native int  replay();
   public native int  pause();
   public native int  stop();
   public native int  seekTo(long timeMsec);
   public native int  getIsPlaying();  // 1: playing; 0: not playing
   public native long getDurationNDK(); 
   public native long getCurPosition();
    private native int getCurAirPlayStatus();
   /**
    * jniInit runs before the polling thread starts, so the first status read comes after native
    * initialization.
    */
   public AirPlay(Context ctx){ 
      mContext = ctx;
      File fd  = mContext.getCacheDir();
      File localCacheFile = new File(fd.getPath() + CACHEFILENAME);
      mSettingParameter = new SettingParameter(ctx);
      jniInit(localCacheFile.getPath(),mSettingParameter.getAirPlayVolume());
      thisThreadIsRun = true;
      statusCheckThread = new Thread(this);
      statusCheckThread.start();
   }
   /**
    * Each call starts its own thread, so the caller never waits on the native call; two quick
    * calls may reach updateVolume in either order.
    */
   public void setVolume(final int volume){
	   new Thread(){
		   public void run(){
			   updateVolume(volume);
			   super.run();
		   }
	   }.start();
   }
   /**
    * Only logs the message it is given.
    */
   public static void cCallback(String msg){
      Log.i(TAG, "AirPlay cCallback msg  =" + msg);
   }

   @Override
   public void run() {
      // Loops until destroy clears thisThreadIsRun; each pass sleeps 10 ms, then reads the native
      // status once.
      while(thisThreadIsRun){
         try {
            Thread.sleep(10);
            // Read once a pass, since release() may clear them from another thread.
            OnErrorListener mOnErrorListener = this.mOnErrorListener;
            OnCompletionListener mOnCompletionListener = this.mOnCompletionListener;
            int tstate = getCurAirPlayStatus();
            switch (tstate) {
               // onCompletion runs on this polling thread, not on the UI thread.
               case AirPlayStatus_Complete:
                  Log.i("airplay", "mOnCompletionListener" );
                  if(mOnCompletionListener != null){
                     mOnCompletionListener.onCompletion(this);
                  }

                  break;
               case AirPlayStatus_CanNotCreateCacheFile:
                  // Each error case passes its own status code as what and 0 as extra; the
                  // listener's boolean result is not used.
                  if(mOnErrorListener != null){
                     mOnErrorListener.onError(this, AirPlayStatus_CanNotCreateCacheFile, 0);
                  }
                  break;
               case AirPlayStatus_NotFoundFile:
                  if(mOnErrorListener != null){
                     mOnErrorListener.onError(this, AirPlayStatus_NotFoundFile, 0);
                  }

                  break;
               case AirPlayStatus_NetConnectError:
                  if(mOnErrorListener != null){
                     mOnErrorListener.onError(this, AirPlayStatus_NetConnectError, 0);
                  }
                  break;
               case AirPlayStatus_DisConnectError:
                  if(mOnErrorListener != null){
                     mOnErrorListener.onError(this, AirPlayStatus_DisConnectError, 0);
                  }
                  break;
               case AirPlayStatus_NotSupportSampleRate:
                  if(mOnErrorListener != null){
                     mOnErrorListener.onError(this, AirPlayStatus_NotSupportSampleRate, 0);
                  }
                  break;
               default:

                  break;

            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
          
      }
   }
   /**
    * Stops native playback first, then interrupts the poller so it wakes from its sleep, and
    * clears the loop flag.
    */
   public void destroy(){
      stop();
      if(statusCheckThread != null && statusCheckThread.isAlive()){
         statusCheckThread.interrupt();
      }
      thisThreadIsRun = false;
   }
   public boolean isPlaying() {         
      // Any nonzero native value counts as playing.
      return getIsPlaying() != 0;
   }

   public int getCurrentPosition() {      
      // Narrowing cast: a native value above 2,147,483,647 wraps to a negative int.
      return (int) getCurPosition();
   }

   public int getDuration() {         
      return (int) getDurationNDK();
   }
   public void start() {
      play();      
   }

   public void reset() {
      stop();
   }

   /**
    * Stops playback through reset, then drops both listeners, so later poll passes fire no
    * callbacks.
    */
   public void release() {
      reset();
      mOnCompletionListener=null;
      mOnErrorListener = null;
   }
   public void setOnCompletionListener(OnCompletionListener listener){
      mOnCompletionListener = listener;
   }
   public void setOnErrorListener(OnErrorListener listener) {

      mOnErrorListener = listener;
   }

   
   /**
    * what is one of AirPlayStatus_CanNotCreateCacheFile to AirPlayStatus_NotSupportSampleRate, and
    * the call arrives on the polling thread.
    */
   public interface OnErrorListener {
      boolean onError(AirPlay mp, int what, int extra);
   }

   
   public interface OnCompletionListener {
      /* called when the end of a media file is reached */
      void onCompletion(AirPlay mp);
   } 
}
