/*
 * Reads and writes small text files in either app-private storage or external storage, and works
 * out how many days have passed between two stored timestamps. getActivationDays picks the storage
 * location from the Android version, the write permission and the mount state. It reads two files
 * there and converts the gap between their timestamps into whole days. The read helpers first
 * check that the file exists and return null on any failure. The write helpers return false on
 * failure. Each helper closes its stream in a finally block.
 */
package com.fenlero.immo;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalrira.pushnotification.report.TimeFormatter;
import com.syvotia.common.utils.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorageUtils {
    public static String TAG = "FileUtils";

    /**
     * Integer division truncates toward zero, so 90,000,000 ms (25 hours) gives 1 day, and a
     * negative gap gives zero or a negative count.
     */
    public static int millisToDays(long ms) {
        Long day = ms / 1000 / 60 / 60 / 24;
        return day.intValue();
    }

    /**
     * Returns 0 if either file is missing or empty, or if any value fails to parse. Otherwise it
     * returns whole days from the activation time to the action time.
     */
    public static int getActivationDays(Context context) {
        Logger.debug(TAG, "Gets the activation days from local");
        String activeData = null;
        String actionData = null;
        // On Android M and later, external storage is used only if write permission is granted and
        // the card is mounted. Earlier versions check only the mount state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkWriteExternalStoragePermission(context) && FileStorageUtils.isSdCardMounted()) {
                activeData = FileStorageUtils.readSdCardFile(com.norrinix.config.ConfigConstants.ACTIVE_DATA_FILE);
                actionData = FileStorageUtils.readSdCardFile(com.norrinix.config.ConfigConstants.ACTION_DATA_FILE);
            } else {
                activeData = FileStorageUtils.readDataFile(context, com.norrinix.config.ConfigConstants.ACTIVE_DATA_FILE);
                actionData = FileStorageUtils.readDataFile(context, com.norrinix.config.ConfigConstants.ACTION_DATA_FILE);
            }
        } else {
            if (FileStorageUtils.isSdCardMounted()) {
                activeData = FileStorageUtils.readSdCardFile(com.norrinix.config.ConfigConstants.ACTIVE_DATA_FILE);
                actionData = FileStorageUtils.readSdCardFile(com.norrinix.config.ConfigConstants.ACTION_DATA_FILE);
            } else {
                activeData = FileStorageUtils.readDataFile(context, com.norrinix.config.ConfigConstants.ACTIVE_DATA_FILE);
                actionData = FileStorageUtils.readDataFile(context, com.norrinix.config.ConfigConstants.ACTION_DATA_FILE);
            }
        }

        if (TextUtils.isEmpty(activeData) || TextUtils.isEmpty(actionData)) {
            Logger.debug(TAG, "active_data or action_data is null");
            return 0;
        } else {
            try {
                // The active file holds a JSON object whose ACTIVE_TIME_KEY value is epoch
                // milliseconds as a string. The action file holds a bare millisecond number.
                JSONObject activeJson = com.alibaba.fastjson.JSON.parseObject(activeData);
                String activeTime = activeJson.getString(com.norrinix.config.ConfigConstants.ACTIVE_TIME_KEY);
                long activeTimeStamp = Long.parseLong(activeTime);
                long actionTimeStamp = Long.parseLong(actionData);
                // The result is negative if the action timestamp is earlier than the activation
                // timestamp.
                int day = millisToDays(actionTimeStamp - activeTimeStamp);
                Logger.debug(TAG, "active_time_stamp : " + TimeFormatter.format(activeTimeStamp) + " , action_time_stamp : " + TimeFormatter.format(actionTimeStamp) + " , day : " + day);
                return day;
            } catch (Exception e) {
                Logger.error(TAG, "number format exception");
                e.printStackTrace();
                return 0;
            }
        }
    }

    public static boolean isSdCardMounted() {
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Logger.debug(TAG, "isSdCardExist : " + flag);
        return flag;
    }

    public static boolean isDataFileExists(Context context, String fileName) {
        // Looks for the file directly under the app's files directory, the same place
        // openFileOutput writes.
        File targetFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        boolean isExit = targetFile.exists();
        Logger.debug(TAG, targetFile.getAbsolutePath() + " isFileExit in data/data: " + isExit);
        return isExit;
    }

    /**
     * MODE_PRIVATE without append replaces any existing content. The string is encoded with the
     * platform default charset. Returns false on any exception.
     */
    public static boolean writeDataFile(Context context, String fileName, String data) {
        FileOutputStream fos = null;
        try {
            /**
             * Context.MODE_PRIVATE that means this file could only be accessed
             * in this application.
             */
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            Logger.debug(TAG, fileName + " writeFileData2Data success , the data is : " + data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, fileName + " writeFileData2Data fail");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isSdCardFileExists(String fileName) {
        File targetFile = new File(Environment.getExternalStorageDirectory(), fileName);
        boolean isExit = targetFile.exists();
        Logger.debug(TAG, targetFile.getAbsolutePath() + " isFileExit in sdCard: " + isExit);
        return isExit;
    }

    /**
     * Returns null if the file is absent or reading fails. Otherwise returns the whole content,
     * read in 1024-byte chunks.
     */
    public static String readDataFile(Context context, String fileName) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        boolean hasBos = false;
        boolean hasFis = false;
        String result = null;
        if (isDataFileExists(context, fileName)) {
            try {
                /**
                 * Context.MODE_PRIVATE that means this file could only be
                 * accessed in this application.
                 */
                fis = context.openFileInput(fileName);
                bos = new ByteArrayOutputStream();
                // Both flags are set only after the input stream opens, so the finally block
                // closes only streams that exist.
                hasBos = true;
                hasFis = true;
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Decodes the bytes with the platform default charset, matching how writeDataFile
                // encoded them.
                result = bos.toString();
                Logger.debug(TAG, fileName + " readeFileData2Data success , the result is : " + result);
                return result;
            } catch (Exception e) {
                Logger.error(TAG, "readeFileData2Data fail ,the reson is : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (hasFis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (hasBos) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.error(TAG, "readeFileData2Data fail ,the reson is : " + fileName + " is not exit in /data/data");
        }
        return result;
    }

    /**
     * The file name is resolved against the external storage root. Returns null if the file is
     * missing or an exception occurs.
     */
    public static String readSdCardFile(String fileName) {
        String result = null;
        String flag = "readeFileData2SDCard";
        FileInputStream fis = null;
        if (isSdCardFileExists(fileName)) {
            try {
                File targetFile = new File(Environment.getExternalStorageDirectory(), fileName);
                fis = new FileInputStream(targetFile);
                // Sizes the buffer from available() and fills it with a single read call.
                byte[] data = new byte[fis.available()];
                fis.read(data);
                result = new String(data);
                Logger.debug(TAG, fileName + " " + flag + " success , the result is : " + result);
                return result;
            } catch (Exception e) {
                Logger.error(TAG, flag + " fail ,the reson is : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.error(TAG, flag + " fail ,the reson is : " + fileName + " is not exit in SDCard");
        }
        return result;
    }

    /**
     * FileOutputStream without append truncates an existing file. Returns false on any exception.
     */
    public static boolean writeSdCardFile(Context context, String fileName, String data) {
        FileOutputStream fos = null;
        String flag = "writeFileData2SDCard";
        try {
            File targetFile = new File(Environment.getExternalStorageDirectory(), fileName);
            fos = new FileOutputStream(targetFile);
            fos.write(data.getBytes());
            Logger.debug(TAG, flag + " success , the data is : " + data);
            return true;
        } catch (Exception e) {
            Logger.debug(TAG, flag + " fail");
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
