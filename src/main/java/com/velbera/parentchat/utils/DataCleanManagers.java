/*
 * Measures and deletes app cache and file directories, and formats byte counts for display. The
 * clean methods empty a directory recursively but keep the directory itself. getFolderSize sums
 * file lengths through subfolders, and getFormatSize divides by 1024 until the value drops below
 * one of the next unit.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小计算和清理
 */
public class DataCleanManagers {

    /**
     * 清除本应用内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除 /data/data/包名/files 下的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 清除外部缓存 (/mnt/sdcard/android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Only runs when external storage is mounted. getExternalCacheDir can still be null,
            // which deleteFilesByDirectory ignores.
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录中的内容，保留目录本身
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error or missing permission, so the method returns
        // without deleting anything.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory. A failed delete is ignored.
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    /**
     * 计算文件夹大小（字节）
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // A plain file, or an unreadable directory, makes listFiles return null, and the result is
        // then 0.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File item : fileList) {
            if (item.isDirectory()) {
                size = size + getFolderSize(item);
            } else {
                size = size + item.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小，如 0.0Byte、12.50KB
     */
    public static String getFormatSize(double size) {
        // Worked examples: 500 gives "500.0Byte", 12800 gives 12.5 KB shown as "12.50KB", and
        // 5242880 gives "5.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Passing the double through Double.toString before BigDecimal avoids binary-fraction
            // noise. HALF_UP then rounds to two decimals, so 1.005 becomes "1.01".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }
        // Terabytes is the top unit, so very large sizes show as many TB, for example "2048.00TB".
        BigDecimal result4 = new BigDecimal(Double.toString(teraBytes));
        return result4.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
}
