/*
 * Writes a string to a file and reads one serialized object back from a file, printing any I/O
 * failure instead of throwing it. Both methods return early on a null file. readObject returns
 * null for an empty file, a stream error or an unknown class, and closes its streams on every
 * path.
 */
package net.syladex.yolocall.base.navigation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileUtils {

    public static void writeString(File file, String content) {
        if (file == null) {
            return;
        }
        FileWriter fw = null;
        try {
            // FileWriter truncates an existing file and encodes with the platform default charset.
            fw = new FileWriter(file);
            fw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static <T> T readObject(File file) {
        if (file == null) {
            return null;
        }
        ObjectInputStream input = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file.toString());
            // An empty file returns null before ObjectInputStream is built, since reading its
            // stream header from no bytes would throw.
            if (fis.available() == 0) {
                return null;
            }

            input = new ObjectInputStream(fis);
            // The cast is unchecked; a type mismatch surfaces as ClassCastException where the
            // caller assigns the result.
            return (T) input.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing the object stream already closes fis, so this second close has no further
            // effect when input was opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
