/*
 * Saves a text to a file for the exception package, and reports failure as false instead of
 * throwing.
 */
package cn.org.bjca.anysign.exceptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes texts such as crash dumps to files.
 */
public class BJCAAnySignFileManager {

    /**
     * Creates the file's folder if needed and writes the text in UTF-8, replacing the file.
     */
    public static boolean saveStringToPath(String text, String path) {
        File file = new File(path);
        // The result of mkdirs is ignored; if the folder still can't be made, opening the stream
        // below fails and the method returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            // Any open or write failure is logged with the path and turned into false.
            BJCAAnySignAnySignLogger.e(e, "saveStringToPath " + path);
            return false;
        }
    }
}
