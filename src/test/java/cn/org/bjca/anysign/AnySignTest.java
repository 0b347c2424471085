/*
 * Robolectric tests of the signing SDK's crash and log helpers. Opening the sign view must install
 * CrashHandler, which writes the dump to its file, logs it and passes the exception on to the
 * handler it replaced. The logger must add stack lines and memory figures, and SignMode.values
 * must hand out a copy. Log checks read ShadowLog entries under the logger's tag.
 */
package cn.org.bjca.anysign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.example.ca_sign_plugin.SignModulePlugin;
import com.taobao.weex.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.org.bjca.anysign.core.core.constants.SignMode;
import cn.org.bjca.anysign.exceptions.BJCAAnySignAnySignLogger;
import cn.org.bjca.anysign.exceptions.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class AnySignTest {

    /**
     * Scans from the newest entry backwards, so it returns the latest message of that level, or
     * null if there is none.
     */
    private static String lastLog(int level) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BJCAAnySignAnySignLogger.TAG);
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).type == level) {
                return logs.get(i).msg;
            }
        }
        return null;
    }

    @Test
    public void signViewInstallsCrashHandlerThatWritesTheDump() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // The earlier default handler records what it receives, so the test can see CrashHandler
        // pass the exception on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        // Opening the sign view is what installs CrashHandler as the default handler, checked
        // next.
        new TestPage().module(new SignModulePlugin()).openMsdsSignView(TestPage.json("{username:'a',idCard:'1'}"));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // A cause is attached so the dump must also carry a "Caused by:" line for it.
        RuntimeException boom = new RuntimeException("boom", new IllegalStateException("root"));
        handler.uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, handedOn[0]);
        // The path is fixed when CrashHandler loads, which may be in an earlier test's sandbox.
        Field logFilePath = CrashHandler.class.getDeclaredField("logFilePath");
        logFilePath.setAccessible(true);
        // The field is static, hence get(null).
        String path = (String) logFilePath.get(null);
        assertTrue(path.endsWith("/AnySign/log.txt"));
        String dump = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // The message runs straight into the first "at:" stack line, here a frame of this test
        // class.
        assertTrue(dump.startsWith("boomat:cn.org.bjca.anysign.AnySignTest."));
        assertTrue(dump.contains("Caused by:root\n"));
        // The whole dump is also the newest error-level log entry.
        assertEquals(dump, lastLog(Log.ERROR));
    }

    @Test
    public void loggerWritesLevelsStackAndMemory() {
        // w_full logs at warn level with the caller's stack after the message, whose frames
        // include this test method.
        BJCAAnySignAnySignLogger.w_full("full");
        assertTrue(lastLog(Log.WARN).startsWith("full\nat:"));
        assertTrue(lastLog(Log.WARN).contains("at:cn.org.bjca.anysign.AnySignTest.loggerWritesLevelsStackAndMemory("));

        // With a null message and no cause, the entry starts with "null" and ends with the
        // logger's fixed text for the cause.
        BJCAAnySignAnySignLogger.saveExceptionInfo(new RuntimeException((String) null), false);
        assertTrue(lastLog(Log.ERROR).startsWith("nullat:"));
        assertTrue(lastLog(Log.ERROR).endsWith("Caused by:null pointer exception"));

        // printMemoryUsage logs several lines; the second to last is the Java heap line checked
        // below.
        BJCAAnySignAnySignLogger.printMemoryUsage();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BJCAAnySignAnySignLogger.TAG);
        String java = logs.get(logs.size() - 2).msg;
        // The limit is maxMemory shifted right by 10, bytes divided by 1024: 268435456 bytes gives
        // 262144 KB.
        assertTrue(java, java.endsWith(", limit: " + (Runtime.getRuntime().maxMemory() >> 10) + " KB"));
        // Turning every run of non-digits into a space leaves only the numbers, in order, so
        // sizes[0] and sizes[1] are the line's first two figures.
        String[] sizes = java.replaceAll("[^0-9]+", " ").trim().split(" ");
        assertTrue(Long.parseLong(sizes[1]) <= Long.parseLong(sizes[0]));
    }

    @Test
    public void signModeValuesIsACopy() {
        // values must return a fresh array: writing 9 into it must leave the next call's first
        // element unchanged.
        int[] values = SignMode.values();
        assertArrayEquals(new int[]{SignMode.FIRST, SignMode.SECOND}, values);
        values[0] = 9;
        assertEquals(SignMode.FIRST, SignMode.values()[0]);
    }
}
