/*
 * Writes and reads UTF-8 text files in the app's private files directory, and caches two parsed
 * program models in static fields. Each getter returns its cache if it is set; otherwise it parses
 * its file once and caches the result. With no cache and no file, the getter returns null.
 */
package com.brinevan.ogawa.utils;

import android.content.Context;

import com.brinevan.ogawa.model.CustomProgramGson;
import com.brinevan.ogawa.model.ProgramGson;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileSaveUtil {

	/**
	 * 写入
	 * @param context  上下文对象
	 * @param name     文件名
	 * @param content  文本类容
	 */
	public static void Save(Context context, String name, String content) {
		String stringFilePath = context.getFilesDir() + "/" + name;
		if (null != stringFilePath) {
			try {
				File file = new File(stringFilePath);
				// Overwrites any existing file; errors are only printed, so the caller gets no
				// sign of a failed write.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(content.getBytes("UTF-8"));
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 读取
	 *
	 * @param context  上下文对象
	 * @param name     文件名
	 * @return 文本内容
	 */
	public static String read(Context context, String name) {
		String stringFilePath = context.getFilesDir() + "/" + name;
		byte[] buffer = new byte[1024];
		// Stays null when the file is missing or reading fails, and read returns that null.
		String content = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			File file = new File(stringFilePath);
			FileInputStream fis = new FileInputStream(file);
			int ch = 0;
			while ((ch = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, ch);
			}
			// 全部读完后再解码，避免多字节字符被缓冲区截断
			content = new String(bos.toByteArray(), "UTF-8");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}


	/**
	 * After the first successful parse, getProgramModel returns this object and never reads the
	 * file again.
	 */
	private static ProgramGson massgeProgramGson;

	public static ProgramGson getProgramModel(Context context) {
		if (massgeProgramGson != null) {
			return massgeProgramGson;
		} else if (isFileAt(context, "massageprogram.txt")) {
			String masageJsonstr = read(context, "massageprogram.txt");
			Gson gson = new Gson();
			massgeProgramGson = gson.fromJson(masageJsonstr, ProgramGson.class);
			return massgeProgramGson;
		}
		return null;
	}

	/**
	 * Public, so other code can replace it or set it to null; null makes the next
	 * getCustomProgramModel call parse the file again.
	 */
	public static CustomProgramGson customProgramGson;

	public static CustomProgramGson getCustomProgramModel(Context context) {
		if (customProgramGson != null) {
			return customProgramGson;
		} else if (isFileAt(context, "customprogram.txt")) {
			String masageJsonstr = read(context, "customprogram.txt");
			Gson gson = new Gson();
			customProgramGson = gson.fromJson(masageJsonstr, CustomProgramGson.class);
			return customProgramGson;
		}
		return null;
	}

	public static boolean isFileAt(Context context,String name){
		String stringFilePath = context.getFilesDir() + "/" + name;
		File file = new File(stringFilePath);
		return file.exists();
	}


}
