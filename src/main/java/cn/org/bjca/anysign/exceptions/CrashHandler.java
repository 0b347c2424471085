/*
 * Acts as an uncaught-exception handler. It turns the throwable and its direct cause into a text
 * trace, logs it at error level and writes it to a file on external storage. It then passes the
 * crash to the handler that was the default when this object was built, or kills the process if
 * there was none. Because that previous handler is captured at construction, installing this
 * object as the default afterwards does not make it call itself.
 */
package cn.org.bjca.anysign.exceptions;

import cn.org.bjca.anysign.core.UI.listener.UiListener;

public final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
	static private String logFilePath;
	private UiListener callback;
	// The handler in place before this one; it ends the process once the dump is saved.
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private static String crashFilePath = android.os.Environment
			.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";

	static {
		// The dump path is fixed once, when the class loads: log.txt inside an AnySign folder on
		// external storage.
		logFilePath = android.os.Environment.getExternalStorageDirectory()
				+ "/AnySign/log.txt";
	}

	private UiListener getCallback() {
		return callback;
	}

	private void setCallback(UiListener callback) {
		this.callback = callback;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Prefixing "" turns a null message into the text "null".
		String info = "" + ex.getMessage();
		StackTraceElement[] trace = ex.getStackTrace();
		for (StackTraceElement e : trace) {
			info += "at:" + e.getClassName() + "." + e.getMethodName() + "("
					+ e.getFileName() + ":" + e.getLineNumber() + ")\n";
		}

		info += "Caused by:";
		// Only one level of cause is written; deeper causes are not followed.
		if (ex.getCause() != null) {
			info += "" + ex.getCause().getMessage() + "\n";
			StackTraceElement[] cause = ex.getCause().getStackTrace();
			for (StackTraceElement e : cause) {
				info += "at:" + e.getClassName() + "." + e.getMethodName()
						+ "(" + e.getFileName() + ":" + e.getLineNumber()
						+ ")\n";
			}
		} else {
			info += "null pointer exception";
		}

		BJCAAnySignAnySignLogger.e(info);

		// 保存崩溃信息到sd卡文件
		BJCAAnySignFileManager.saveStringToPath(info, logFilePath);

		// Delegating keeps the platform's usual crash behaviour. Without a previous handler, the
		// process is killed, and exit code 10 is the fallback.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
