/*
 * Chooses one log file per instance at construction, named from the current time as
 * yyyyMMdd-HHmmss.log inside the storage root plus CRASH_PATH, and creates that folder. append
 * reopens the file in append mode on every call. Empty content is skipped, and write failures are
 * silently ignored.
 */
package org.galradex.common;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * 异常日志；
 * </pre>
 */
public class CrashLogger {

	private String file;

	public CrashLogger() {
		final String dir = StorageUtil.getAvaRoot() + IConfig.CRASH_PATH;
		FileIoUtil.makeFolder(dir);
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss",
				Locale.CHINESE).format(new Date());
		this.file = dir + "/" + timeStamp + ".log";
	}

	public String getFilePath() {
		return file;
	}

	public void append(String content) {
		if (StringUtils.IsEmpty(content))
			return;
		FileWriter fw = null;
		try {
			fw = new FileWriter(file, true);
			fw.write(content);
		} catch (IOException e) {

		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
