/*
 * Reads a whole file as UTF-8 text and overwrites a file with text. Failures are reported only by
 * printing the stack trace.
 */
package com.welvotia.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** 读取文件内容；文件不存在或出错时返回 "" */
    public static String readInFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the length at open time, the loop reads until it is full or
            // the stream ends, and only the off bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 覆盖写入，必要时创建目录 */
    public static void writeInFile(String path, String text) {
        File file = new File(path);
        // The result of mkdirs is ignored, because an existing folder also makes it return false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
