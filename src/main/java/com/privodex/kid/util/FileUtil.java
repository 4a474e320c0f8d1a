/*
 * Writes a byte array to the given path and returns a File for that path.
 */
package com.privodex.kid.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * 根据byte数组，生成文件
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			// On any failure the error is printed and the File is still returned, so a non-null
			// result does not show that the bytes were written.
			file = new File(outputFile);
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}
}
