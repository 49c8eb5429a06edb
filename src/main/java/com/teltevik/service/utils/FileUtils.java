/*
 * Static file helpers that report failure through return values and log lines instead of
 * exceptions. They copy a file through a memory-mapped channel, read a text file into one string,
 * list a directory's names in optional sorted order, and write a string as UTF-8. The path-based
 * copyFile checks that the source exists and can delete the destination first, then delegates to
 * the File-based copyFile.
 */
package com.teltevik.service.utils;

import com.teltevik.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Maps the whole source file read-only and hands the mapped buffer to a single write on the
     * destination channel. Opening the destination through FileOutputStream creates it or
     * truncates existing content. Returns false if opening, mapping, writing or closing either
     * channel throws IOException.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean success = true;
        Log.i(TAG, "Copying file from: " + srcFile.getAbsolutePath() + "to: "
                + destFile.getAbsolutePath());
        FileChannel src = null;
        FileChannel dest = null;
        try {
            src = new FileInputStream(srcFile).getChannel();
            dest = new FileOutputStream(destFile).getChannel();
            long position = 0;
            long count = src.size();
            MappedByteBuffer buffer = src.map(FileChannel.MapMode.READ_ONLY,
                    position, count);
            dest.write(buffer);
        } catch (IOException e) {
            Log.e(true, TAG, "Could not copy file: ", e);
            success = false;
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    Log.e(true, TAG, "Could not close in channel: ", e);
                    success = false;
                }
            }
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    Log.e(true, TAG, "Could not close out channel: ", e);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Returns false when the source is missing or a SecurityException is thrown, otherwise the
     * File-based copy's result. With override false an existing destination is only logged; the
     * copy still goes ahead and replaces its content, because the File-based copyFile opens it for
     * writing.
     */
    public static boolean copyFile(String from, String to, boolean override) {
        boolean status = false;
        Log.i(TAG, "Copying file from: " + from + "to: " + to);
        try {
            File srcFile = new File(from);
            if (!srcFile.exists()) {
                Log.e(true, TAG, "Source file doesn't exist");
            } else {
                File destFile = new File(to);
                if (destFile.exists()) {
                    if (override) {
                        Log.v(TAG, "Source file exists, deleting");
                        destFile.delete();
                    } else {
                        Log.w(true, TAG,
                                "Source file exists, and not deleting");
                    }
                }
                status = copyFile(srcFile, destFile);
            }
        } catch (SecurityException e) {
            Log.e(true, TAG, "Could not copy file: ", e);
        }
        return status;
    }

    /**
     * Concatenates lines without separators, so a file holding "a", newline, "b" yields "ab";
     * bytes are decoded with the platform default charset. An empty file gives "", and null comes
     * back when reading or any close throws IOException.
     */
    public static String getFileContent(File file) {
        String content = null;
        FileInputStream input = null;
        InputStreamReader reader = null;
        BufferedReader buffered = null;
        try {
            input = new FileInputStream(file);
            reader = new InputStreamReader(input);
            buffered = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = buffered.readLine()) != null) {
                sb.append(line);
            }
            // The finally block closes the three again, so the file is released on the exception
            // path as well.
            input.close();
            reader.close();
            buffered.close();
            content = sb.toString();
        } catch (IOException e) {
            Log.e(true, TAG, "Could not get file content: "
                    + file.getAbsolutePath(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(true, TAG, "Could not close input stream", e);
                    content = null;
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(true, TAG, "Could not close input stream reader", e);
                    content = null;
                }
            }
            if (buffered != null) {
                try {
                    buffered.close();
                } catch (IOException e) {
                    Log.e(true, TAG, "Could not close buffered reader", e);
                    content = null;
                }
            }
        }
        return content;
    }

    /**
     * Returns null when the path is not a directory or the listing fails. sortDirection 0 keeps
     * dir.list order, a positive value sorts case-insensitively ascending, and a negative value
     * reverses that; for example "b", "A", "c" with -1 gives "c", "b", "A". The list comes from
     * Arrays.asList, so it is fixed-size and add or remove throw UnsupportedOperationException.
     */
    public static List<String> getFileNames(String dirPath,
                                            int sortDirection) {
        List<String> paths = null;

        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();

            if (files == null) {
                Log.w(true, TAG, "Could not get listing of files in dir: "
                        + dir);
            } else {
                paths = Arrays.asList(files);
                if (sortDirection != 0) {
                    Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);

                    if (sortDirection < 0) {
                        Collections.reverse(paths);
                    }
                }
            }
        } else {
            Log.w(true, TAG, "Invalid dir path: " + dir);
        }
        return paths;
    }


    /**
     * Replaces the file's content with data encoded as UTF-8 and returns false if an IOException
     * occurs. The data itself is written to the verbose log. A null data throws
     * NullPointerException, which is not caught here.
     */
    public static boolean saveDataToFile(File file, String data) {
        boolean success = true;
        Log.v(TAG, "saving data to file: " + file.getAbsolutePath() + ". Data is: " + data);
        BufferedOutputStream buf = null;
        try {
            if (!file.exists()) {
                Log.v(TAG, "Creating file");
                file.createNewFile();
            }
            buf = new BufferedOutputStream(new FileOutputStream(file));
            buf.write(data.getBytes("UTF-8"));
            buf.flush();
            buf.close();
        } catch (FileNotFoundException e) {
            Log.e(true, TAG, "Could not save data to file cause it was not found: ", e);
            success = false;
        } catch (IOException e) {
            Log.e(true, TAG, "Could not save data to file.", e);
            // buf is non-null only when write, flush or close failed, so closing it here releases
            // the file.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e1) {
                    Log.e(true, TAG, "Could not close output stream", e1);
                    success = false;
                }
            }
            success = false;
        }
        return success;
    }
}
