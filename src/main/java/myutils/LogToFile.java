/*
 * Appends log entries to a text file under "wemacro/log/" on external storage, one file per day
 * named from a yyyy-MM-dd stamp. Each of v, d, i, w and e calls writeToFile, which finds the
 * directory once, caches it in logPath, and then opens, appends to and closes the file on every
 * call. main is a standalone demo of packing four bytes into an int.
 */
package myutils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {
    private static String TAG = LogToFile.class.getSimpleName();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static String logPath;
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';

    private static String getFilePath() {
        String path;
        // Both branches build the same path, so the result does not depend on the mount state.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
            path = Environment.getExternalStorageDirectory().getPath() + "/wemacro/log/";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/wemacro/log/";
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last directory level; writeToFile later calls mkdirs, which
            // also creates missing parents.
            file.mkdir();
        }
        return path;
    }

    public static void v(String tag, String msg) { //verbose
        writeToFile(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {//debug
        // Only d replaces an empty or null tag or message with "Null"; the other levels pass them
        // through unchanged.
        tag = TextUtils.isEmpty(tag) ? "Null" : tag;
        msg = TextUtils.isEmpty(msg) ? "Null" : msg;
        writeToFile(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {//information
        writeToFile(INFO, tag, msg);
    }

    public static void w(String tag, String msg) { //warning
        writeToFile(WARN, tag, msg);
    }

    public static void e(String tag, String msg) { //error
        writeToFile(ERROR, tag, msg);
    }

    private static void writeToFile(char type, String tag, String msg) {
        if (null == logPath) {
            logPath = getFilePath();
        }
        // Both stamps use the day-only pattern, so each entry records the date but not the time of
        // day.
        String fileNameTimeStamp = dateFormat.format(new Date());
        String logTimeStamp = dateFormat.format(new Date());
        String fileName = logPath + "log_" + fileNameTimeStamp + ".log";
        StringBuilder log = new StringBuilder();
        log.append("时间：" + logTimeStamp + "\n");
        log.append("日志标志：" + tag + "\n");
        log.append(msg + "\n\n");
        File dir = new File(logPath);
        if (!dir.exists()) {//判断文件目录是否存在
            dir.mkdirs();
        }
        BufferedWriter bw = null;
        try {
            // The true flag opens the file in append mode, so entries from the same day pile up in
            // one file.
            FileOutputStream fos = new FileOutputStream(fileName, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(log.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With masking, the bytes 0x49 0x96 0x02 0xd2 pack into 0x499602D2 and print 1234567890.
     * Without masking, each negative byte is sign-extended: (byte)0xd2 becomes 0xFFFFFFD2, and
     * ORing it in sets every high bit, so ret2 prints -46.
     */
    public static void main(String args[]) {
        byte[] arr = new byte[]{'I', (byte) 0x96, 0x02, (byte) 0xd2};
        int ret1 = ((arr[0] & 0xFF) << 24) | ((arr[1] & 0xFF) << 16)
                | ((arr[2] & 0xFF) << 8) | (arr[3] & 0xFF);
        System.out.println(ret1);
        int ret2 = arr[0]<<24 | arr[1]<<16 | arr[2]<<8 | arr[3];
        System.out.println(ret2);
    }

}
