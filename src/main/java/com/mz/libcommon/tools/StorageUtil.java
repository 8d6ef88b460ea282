/*
 * Saves strings to the app's private files and reads them back, using the Application from
 * AppGlobals. The no-argument overloads use filename_default. Every method is static synchronized
 * on the class, so reads and writes from different threads run one at a time. Errors are logged as
 * stack traces instead of thrown, and a missing file reads as "".
 */
package com.mz.libcommon.tools;

import android.content.Context;

import com.mz.libcommon.global.AppGlobals;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class StorageUtil {

    //默认存储的文件名字
    public static String filename_default = "mz_filename_default";

    /**
     * 存储数据
     * @param data 要写入的内容
     */
    public static synchronized void saveData(String data){
        //存储信息，使用默认的存储文件
        saveData(filename_default,data);
    }

    /**
     * 存储数据
     * @param filename 文件名
     * @param data 要写入的内容
     */
    public static synchronized void saveData(String filename,String data){
        // MODE_PRIVATE replaces any earlier content of the file instead of appending.
        // Try-with-resources closes the stream even when the write fails.
        try (FileOutputStream outputStream = AppGlobals.getApplication().openFileOutput(filename, Context.MODE_PRIVATE)) {
            outputStream.write(data.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取默认存储文件数据
     * @return 文件内容
     */
    public static synchronized String getDatas(){
        return getDatas(filename_default);
    }

    /**
     * 获取存储文件数据
     * @param filename 文件名
     * @return 文件内容，文件不存在时为空字符串
     */
    public static synchronized String getDatas(String filename){
        //获取文件所有的数据
        FileInputStream inputStream = null;
        try {
            // A file that was never written throws FileNotFoundException here, which is turned
            // into "".
            inputStream = AppGlobals.getApplication().openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        if(inputStream!=null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(inputStreamReader);
                try {
                    // Lines are joined with '\n' only between them, so a trailing newline is
                    // dropped. For example, a file holding "a\nb\n" returns "a\nb".
                    String line = reader.readLine();
                    while (line != null) {
                        stringBuilder.append(line);
                        line = reader.readLine();
                        if (line != null) {
                            stringBuilder.append('\n');
                        }
                    }
                } finally {
                    // Errors while closing are ignored, so they cannot replace the text already
                    // read.
                    try {
                        reader.close();
                    } catch (Throwable ignore) {
                    }
                }
            } catch (IOException e) {
            } finally {
                // 读取出错时也返回已读到的内容
                String contents = stringBuilder.toString();

                // The whole file content is written to the debug log.
                LogUtil.d("contents:" + contents);
                return contents;
            }
        }
        return "";
    }

}
