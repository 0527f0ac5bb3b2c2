/*
 * Once init has run, writes every uncaught exception to a log file and then passes it on. init
 * saves the current default handler and installs this one; uncaughtException writes the thread
 * name and stack trace to crash-<time>.log in logDir, then calls the saved handler so the usual
 * crash handling still follows.
 */
package com.talmerix.vicinity.commonlibrary.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: 未捕获的异常写入崩溃日志文件, 再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private File logDir;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * @param logDir 日志目录, 为空时使用应用私有目录下的 crash 目录
	 */
	public void init(Context context, String logDir) {
		this.logDir = logDir == null ? new File(context.getFilesDir(), "crash") : new File(logDir);
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Thread thread, Throwable ex) {
		// Names have second resolution, so two crashes within one second share a name and
		// FileWriter replaces the earlier file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		PrintWriter writer = null;
		try {
			logDir.mkdirs();
			writer = new PrintWriter(new FileWriter(new File(logDir, "crash-" + time + ".log")));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			// Any failure here, including logDir still null because init never ran, is only logged
			// and does not stop the hand-off.
			Log.e("CrashHandler", "写入崩溃日志失败", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
