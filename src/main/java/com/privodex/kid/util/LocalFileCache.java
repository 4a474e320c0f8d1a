/*
 * Caches bitmaps as PNG files in a hidden folder on external storage, one file per key, and reads
 * them back or deletes the whole folder. Every public entry point first calls createFolder, which
 * updates the shared SD_PATH only while storage is mounted. saveLocalFile builds its target path
 * from SD_PATH, so it relies on that call having just run.
 */
package com.privodex.kid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LocalFileCache {

	/**
	 * Null until storage has been seen mounted once; after that it keeps the last mounted path.
	 */
	private static String SD_PATH = null;
	private static File file = null;

	/**
	 * @param name 文件夹名称
	 * @return 文件夹在SD卡上的路径
	 */
	public static String createFolder(String name) {
		// When storage is not mounted, the earlier SD_PATH is returned unchanged.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			SD_PATH = Environment.getExternalStorageDirectory().getPath()
					+ "/" + name;
		}
		return SD_PATH;
	}

	/**
	 * 不根据SD状态进行判断，存储文件
	 * 
	 * @param key
	 * @param bitmap
	 * @return boolean
	 */
	public static boolean saveLocalFile(String key, Bitmap bitmap) {
		if (createFolder(".ChildHood_Cache") == null)
			return false;
		file = new File(createFolder(".ChildHood_Cache"));
		if (!file.exists()) {
			try {
				// A failure here is ignored; saveBitmap2PNG then cannot open the file and returns
				// false.
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		System.out.println("put image file");
		// The key is used directly as the file name inside the cache folder.
		return saveBitmap2PNG(bitmap,
				new File(SD_PATH + "/" + key));
	}

	/**
	 * 获取本地图片文件
	 * 
	 * @param key
	 * @return Bitmap
	 */
	public static Bitmap getImage(String key) {
		if (createFolder(".ChildHood_Cache") == null)
			return null;
		file = new File(createFolder(".ChildHood_Cache"));
		File[] files = file.listFiles();
		File key_File = new File(createFolder(".ChildHood_Cache") + "/" + key);
		Bitmap bitmap = null;
		// File.equals compares path names, so this matches only when the key names a direct child
		// of the folder. decodeFile can still give null for an unreadable file.
		if (files != null && Arrays.asList(files).contains(key_File)) {
			bitmap = BitmapFactory.decodeFile(key_File.getPath());
			System.out.println("file bitmap is not null");
		}
		return bitmap;
	}

	/**
	 * 清空本地文件缓存
	 */
	public static boolean clearLocalFileCache() {
		if (createFolder(".ChildHood_Cache") == null)
			return false;
		File file = new File(createFolder(".ChildHood_Cache"));
		if (file.exists()) {
			// recurDelete also removes the folder itself; the next save recreates it with mkdirs.
			recurDelete(file);
			return true;
		} else
			return false;
	}

	/**
	 * 遍历目录下所有文件，并逐一删除
	 * 
	 * @param files
	 */
	public static void recurDelete(File files) {
		// Expects a directory. Delete results are not checked, so leftovers are silent.
		for (File f : files.listFiles()) {
			if (f.isDirectory())
				recurDelete(f);
			else
				f.delete();
		}
		files.delete();
	}

	/**
	 * 将Bitmap序列化成PNG保存到本地
	 * 
	 * @param bitmap
	 * @param file
	 */
	public static boolean saveBitmap2PNG(Bitmap bitmap, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The quality value is ignored for PNG, which is lossless.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				fos.flush();
				fos.close();
				return true;
			}
			// When compress returns false, the stream is closed and false is returned.
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
