/*
 * Persists a PlayListListBean with Java serialization to a fixed file in the app cache directory
 * and keeps a loaded copy in a static field. Constructing an instance reads the file into that
 * field. Saving and deleting act only on the file, so the static field changes only when the
 * constructor runs or other code assigns it.
 */
package com.weltalor.app.util;

import android.content.Context;

import com.weltalor.app.domain.PlayListListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MusicSerializableUnit {

	private String playListListBeanFile = "playListListBean.out";
	public static PlayListListBean playListListBean;
	public static MusicSerializableUnit func_Serializable;

	public MusicSerializableUnit(Context context) {
		playListListBean = ReadPlayListListBean(context);
	}
	/**
	 * Returns true only after the object is written and both streams close without error. Any
	 * failure, including a bean that cannot be serialized, is printed and gives false.
	 */
	public boolean SavePlayListListBean(Context context,PlayListListBean playListListBean){
		File cacheDir = context.getCacheDir();
		boolean bRet = false;
		try {
			File playListListBeanPath = new File(cacheDir,playListListBeanFile);
			try (FileOutputStream os = new FileOutputStream(playListListBeanPath);
					ObjectOutputStream oos = new ObjectOutputStream(os)) {
				oos.writeObject(playListListBean);
			}
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	/**
	 * Never returns null: a missing, unreadable or wrong-type file yields a new empty
	 * PlayListListBean.
	 */
	public PlayListListBean ReadPlayListListBean(Context context){
		PlayListListBean playListListBeanTmp = null;
		try {
			File cacheDir = context.getCacheDir();			

			File playListListBeanPath = new File(cacheDir,playListListBeanFile);			
			try (FileInputStream fileInputStream = new FileInputStream(playListListBeanPath);
					ObjectInputStream ois = new ObjectInputStream(fileInputStream)) {
				playListListBeanTmp = ((PlayListListBean)ois.readObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(playListListBeanTmp==null){
			playListListBeanTmp = new PlayListListBean();
		}
		return playListListBeanTmp;
	}
	
	public boolean DeletePlayListListBean(Context context) {
		boolean bRet = false;
		try {
			File cacheDir = context.getCacheDir();
			File playListListBeanPath = new File(cacheDir, playListListBeanFile);
			// File.delete returns false when the file does not exist.
			bRet = playListListBeanPath.delete();
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
}
