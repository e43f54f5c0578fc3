/*
 * Helpers that copy bytes either from an app asset into the app's private files area or between
 * two file-system paths. Both stream the data through a fixed buffer until read returns -1, then
 * flush. The two differ in how they report failure: the asset copy throws an unchecked exception,
 * while the path copy returns false or rethrows IOException.
 */
package com.melmemex.video.module;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * outFilePath is a bare name under the app's files directory, because openFileOutput takes a
	 * name, not a path. MODE_PRIVATE overwrites any existing file with that name.
	 */
	public static void copyAssetToFile(Context context, String inFilePath, String outFilePath) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(inFilePath);
			out = context.openFileOutput(outFilePath, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024 * 10];
			int length = -1;
			// 将assets中的内容写入到files中
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, is rethrown unchecked, so callers cannot use
			// a return value to detect it.
			throw new RuntimeException(e);
		} finally {
			// 关闭流
			try {
				// Both closes share one try, so an exception from the first skips the second and
				// is only printed.
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param oldFilePath
	 *            被拷贝文件路径
	 * @param toFilePath
	 *            指定的拷贝路径
	 * @return 源文件不存在或不可读时为 false
	 */
	public static boolean copyFile(String oldFilePath, String toFilePath) throws IOException {
		int byteread = 0;
		File oldfile = new File(oldFilePath);
		File toFile = new File(toFilePath);

		// The copy is refused with false unless the source is an existing, readable regular file;
		// only then is an existing target deleted first.
		if (oldfile.exists() && oldfile.isFile() && oldfile.canRead()) {
			if (toFile.exists()) {
				toFile.delete();
			}
		} else {
			return false;
		}

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		try {
			inputStream = new FileInputStream(oldfile);
			fileOutputStream = new FileOutputStream(toFile);
			byte[] bytes = new byte[1024];
			while ((byteread = inputStream.read(bytes)) != -1) {
				fileOutputStream.write(bytes, 0, byteread);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			inputStream.close();
		} catch (IOException e) {
			// IOException reaches the caller, after the finally block below closes whichever
			// streams were opened.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// These closes cover the case where the loop threw before the explicit closes above
			// ran.
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return true;
	}
}
