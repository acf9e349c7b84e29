/*
 * Reads, writes and deletes UTF-8 text files, passing every path through resolve so that relative
 * paths land under the directory set by init. init must run first, because before it a relative
 * path is used exactly as given. readFile opens the stream and hands it to readAll, which reads it
 * fully and closes it.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Files of the SDK on external storage. A relative path is taken under the SDK's directory
 * (external storage + the dir given to init); an absolute one is used as it is.
 */
public class FileUtils {
    private static String sdkDir;
    private static String sysDir;

    public static void init(String dir, String systemDir) {
        // The root ends in a separator, so each name is appended directly. Calling init again
        // replaces both paths.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        sdkDir = root + dir;
        sysDir = root + systemDir;
    }

    private static File resolve(String path) {
        File file = new File(path);
        // An absolute path skips the prefix even after init. A relative path with sdkDir still
        // null is returned unchanged.
        if (!file.isAbsolute() && sdkDir != null) {
            file = new File(sdkDir, path);
        }
        return file;
    }

    /**
     * The file's text (UTF-8), or "" when it does not exist.
     */
    public static String readFile(String path) throws Exception {
        File file = resolve(path);
        // A directory and a missing path both give "" rather than an exception; read errors still
        // throw.
        if (!file.isFile()) {
            return "";
        }
        return readAll(new FileInputStream(file));
    }

    /**
     * The stream's text (UTF-8); the stream is closed.
     */
    public static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Writes the text (UTF-8) to the file, replacing it and creating its folders.
     */
    public static void writeToExternal(String content, String path) throws Exception {
        File file = resolve(path);
        File parent = file.getParentFile();
        // If creating the folders fails, the FileOutputStream below throws instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // false means truncate, so the old content is replaced rather than appended to.
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String path) {
        File file = resolve(path);
        // A missing file gives false without any delete attempt.
        return file.exists() && file.delete();
    }
}
