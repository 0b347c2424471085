/*
 * Wraps Android's Log under one fixed tag and adds helpers for caller class and line, full stack
 * dumps, exception-and-cause traces and heap sizes in kilobytes. The level methods d, i, v and w
 * accept an exception that they ignore; only e(Exception, String) reads it, to prefix the message
 * with the top frame's class, method and line. saveExceptionInfo builds its trace text itself and
 * hands it to e(String). saveLogIfDebug gates saveLog behind a constant flag.
 */
package cn.org.bjca.anysign.exceptions;

import android.os.Debug;
import android.util.Log;

import java.util.Date;

import cn.org.bjca.anysign.util.MemoryUtil;

/**
 * Utility class for logging message.
 */
public class BJCAAnySignAnySignLogger {

    public static final String TAG = "AnySignLogger";
    /**
     * Constant true, so saveLogIfDebug forwards every call to saveLog.
     */
    private static final boolean debugEnabled = true;


    /**
     * The result is the message, then one line of the form at:Cls.method(File.java:12) for each
     * non-null frame that the current thread's stack trace reports.
     */
    private final static String formatWithStack(String message) {
        String info = message + "\n";
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : trace) {
            if (e != null) {
                info += "at:" + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber()
                        + ")\n";
            }
        }
        return info;
    }

    public final static void d(Exception e, String message) {
        Log.d(TAG, message);
    }

    public final static void d(String message) {
        Log.d(TAG, message);
    }


    public final static void e(Exception e, String message) {
        StackTraceElement ele = e.getStackTrace()[0];
        Log.e(TAG, ele.getClassName() + "." + ele.getMethodName() + "():" + ele.getLineNumber() + " :" + message);
    }

    public final static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * 获取调用者的类名和行号，如com.example.Foo:123
     * 
     * @return String
     */
    public final static String getClsAndLineStr() {
        // Reads frame index 2 of the current thread's trace; the null and length check returns
        // null when fewer than three frames are reported.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks == null || stacks.length < 3) {
            return null;
        }
        // Yields text such as com.example.Foo:123, class name and line joined by a colon.
        return String.format("%s:%d", stacks[2].getClassName(), stacks[2].getLineNumber());
    }

    public final static int getLineNumber() {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks.length >= 2 && stacks[2] != null) {
            return stacks[2].getLineNumber();
        }
        return 0;
    }

    public final static void i(Exception e, String message) {
        Log.i(TAG, message);
    }

    public final static void i(String message) {
        Log.i(TAG, message);
    }

    public final static void printMemoryUsage() {
        // Shifting right by 10 divides by 1024, which is why the log labels these values KB.
        long jh_size = MemoryUtil.getHeapSize() >> 10; // 堆区大小
        long jh_alloc = MemoryUtil.getAllocatedHeap() >> 10; // 已分配
        long jh_limit = MemoryUtil.getHeapLimit() >> 10; // 上限

        Log.i(TAG, String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB", jh_size, jh_alloc, jh_limit));

        // Debug reports native sizes in bytes, so 8388608 allocated bytes are logged as 8192 KB.
        long nh_alloc = Debug.getNativeHeapAllocatedSize() >> 10;
        long nh_free = Debug.getNativeHeapFreeSize() >> 10;

        Log.i(TAG, String.format("Memory usage native : native heap allocated: %d KB, free: %d KB", nh_alloc, nh_free));

    }

    public final static void saveExceptionInfo(Throwable ex, boolean saveToServerLog) {
        // Prefixing "" makes a null message become the text "null" instead of failing.
        String info = "" + ex.getMessage();
        StackTraceElement[] trace = ex.getStackTrace();
        for (StackTraceElement e : trace) {
            info += "at:" + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber()
                    + ")\n";
        }

        // Only the direct cause is written, one level deep; with no cause, the fixed text "null
        // pointer exception" is appended after "Caused by:".
        info += "Caused by:";
        Throwable cause = ex.getCause();
        if (cause != null) {
            info += ex.getCause().getMessage() + "\n";
            trace = cause.getStackTrace();
            for (StackTraceElement e : trace) {
                info += "at:" + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber()
                        + ")\n";
            }
        } else {
            info += "null pointer exception";
        }
        // The whole dump goes out as a single error-level entry under TAG, whatever the
        // saveToServerLog argument.
        e(info);
    }

    public final static void saveLogIfDebug(String message, boolean isWarn) {
        if (debugEnabled) {
            saveLog(message, isWarn);
        }
    }

    public final static void v(Exception e, String message) {
        Log.v(TAG, message);
    }

    public final static void v(String message) {
        Log.v(TAG, message);
    }

    public final static void w(Exception e, String message) {
        Log.w(TAG, message);
    }

    public final static void w(String message) {
        Log.w(TAG, message);
    }

    /**
     * Builds the same trace text as formatWithStack, but writes it at warn level.
     */
    public final static void w_full(String message) {
        String info = message + "\n";
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : trace) {
            if (e != null) {
                info += "at:" + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber()
                        + ")\n";
            }
        }
        Log.w(TAG, info);
    }

    public static final void saveLog(String message, boolean isWarn) {
        // the formatted entry is built but not stored anywhere
        new Date();
        // getClsAndLineStr can return null when the trace is too short, so the formatting step is
        // guarded.
        String clsAndLine = getClsAndLineStr();
        if (clsAndLine != null) {
            String.format(":%30s", clsAndLine);
        }
    
    }

}
