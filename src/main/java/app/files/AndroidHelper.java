/*
 * Static helpers for an Android app, built around one shared Activity reference.
 * setCurrentActivity stores that reference, and getUnityLibDir, readAssetText and getMetaData read
 * it, so it must be set before those are called. The other helpers work on plain paths: they read
 * and write text files, extract a zip archive while checking that each entry path stays inside the
 * target directory, and delete a file tree. Most methods report failure by returning a default
 * value or false instead of throwing.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 安卓相关的帮助器
 *
 */

public class AndroidHelper {

    /**
     * 目前你正在运行的 Activity
     */
    private static Activity currentActivity;

    /**
     * 获取应用私有的 unity_libs 目录
     * @return 返回该目录
     */
    public static File getUnityLibDir(){
        // Needs setCurrentActivity to have been called first, because the context is reached
        // through the stored Activity. Context.getDir creates the private directory if it does not
        // exist yet.
        return getCurrentActivity().getApplicationContext().getDir("unity_libs", Context.MODE_PRIVATE);
    }

    /**
     * 读取文本文件内容
     * @param filePath 文件路径
     * @param defaultValue 默认值
     * @return 返回读取的文本内容
     */
    public static String readTextFile(String  filePath, String defaultValue) {
        // A missing file gives defaultValue right away. Read errors are printed and then fall
        // through to the defaultValue returned at the end.
        try {
          File file = new File(filePath);
          if(!file.exists()){
              return defaultValue;
          }else{
              try (InputStream instream = new FileInputStream(file)) {
                  InputStreamReader inputreader = new InputStreamReader(
                          instream);
                  BufferedReader buffreader = new BufferedReader(inputreader);
                  String line = "";
                  String ret = null;
                  // Lines are joined with "\n", so line terminators are normalised and a trailing
                  // newline is dropped. For example, "a\r\nb\n" yields "a\nb".
                  while ((line = buffreader.readLine()) != null)
                      ret = ret == null ? line : ret + "\n" + line;
                  // An existing but empty file returns "" rather than defaultValue, because ret is
                  // still null after the loop.
                  return ret == null ? "" : ret;
              } catch (java.io.FileNotFoundException e) {
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 解压文件
     * @param zipFileName 压缩文件路径
     * @param extractPath 解压目录
     * @return 解压成功返回 true
     */
    public static boolean unzipFile(String zipFileName,String extractPath){
        // inZip is declared outside the try so the finally block can close it. Closing it also
        // closes the streams it wraps.
        ZipInputStream inZip = null;
        ZipEntry zipEntry;
        try {
            File zipFile = new File(zipFileName);
            if(!zipFile.exists()){
                return false;
            }
            FileInputStream fis  = new FileInputStream(zipFile);
            CheckedInputStream csumi = new CheckedInputStream(fis,
                    new CRC32());
            inZip = new ZipInputStream(csumi);
            // Each getNextEntry call positions the stream at that entry's data, which the inner
            // loop then reads. Entries are handled in archive order.
            while ((zipEntry = inZip.getNextEntry()) != null){

                Log.d("CAR-SHOW", "unZipFromAssets ZipEntry name = " + zipEntry.getName());
                // The extract directory, including any missing parents, is created before the
                // first entry is written.
                File mf = new File(extractPath);
                if (!mf.exists()) {
                    mf.mkdirs();
                }
                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    // Directory entry names end with "/", and the slash is cut off before
                    // resolving. For example, "img/" becomes "img".
                    name = name.substring(0, name.length() - 1);
                    File folder = resolveEntry(extractPath, name);
                    if (!folder.exists()){
                        folder.mkdir();
                    }
                } else {
                    // resolveEntry throws for names that escape extractPath, such as "../x". That
                    // aborts the whole extraction and returns false, while entries already written
                    // stay on disk.
                    File unzipFile = resolveEntry(extractPath, zipEntry.getName());
                    if(!unzipFile.exists()){
                        unzipFile.delete();
                    }
                    // Archives may hold "a/b.txt" without an "a/" entry.
                    unzipFile.getParentFile().mkdirs();
                    // FileOutputStream opens without append, so an existing file is truncated and
                    // overwritten.
                    unzipFile.createNewFile();
                    try (FileOutputStream fout = new FileOutputStream(unzipFile)) {
                        byte[] buf = new byte[1024];
                        int num;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        while ((num = inZip.read(buf)) > 0) {
                            fout.write(buf, 0, num);
                        }
                    }
                }
            }
            // true is returned only after every entry has been written without an IOException.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inZip != null) inZip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将压缩条目名拼接到解压目录,并确认结果仍位于解压目录之内
     * @param extractPath 解压目录
     * @param name 条目名
     * @return 条目对应的文件
     * @throws IOException 条目位于解压目录之外
     */
    private static File resolveEntry(String extractPath, String name) throws IOException {
        // Canonicalising resolves ".." and symlinks and yields an absolute path, so both sides of
        // the prefix check are in the same form.
        String basePath = new File(extractPath + File.separator).getCanonicalPath();
        File target = new File(extractPath + File.separator + name);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling directory from matching. With base "/data/out",
        // the target "/data/out2/x" fails the check because it does not start with "/data/out/".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // A target equal to the base directory itself is allowed. For example, the name "."
        // resolves to the base.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the extract dir: " + name);
        }
        return target;
    }

    /**
     * 读取assets文本内容
     * @param assetName 资源名
     * @param defaultValue 默认值
     * @return 返回读取的文本内容
     */
    public static String readAssetText(String assetName, String defaultValue) {
        try (InputStream is = getCurrentActivity().getAssets().open(assetName)) {
            // The buffer size comes from available(), and a single read fills it. The bytes are
            // then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            return new String(buffer, "utf8");
        } catch (Exception e) {
            // Any failure returns defaultValue. That includes a missing asset and the null
            // Activity case when setCurrentActivity was never called.
            return defaultValue;
        }
    }

    /**
     * 写入文本文件
     * @param filePath 文件路径
     * @param content 要写入的内容
     */
    public static Boolean writeTextFile(String filePath,String content) {
        try {
            File file = new File(filePath);
            if(!file.exists()){
                file.delete();
            }
            // createNewFile returns false when the file already exists, and the non-append stream
            // below then replaces the old content. The parent directory must already exist, or an
            // IOException leads to false.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes() encodes with the platform default charset.
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回当前 Activity
     * @return 返回当前 Activity
     */
    public static Activity getCurrentActivity(){
        return currentActivity;
    }


    /**
     * 获取androidmanifest的配置值
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值,不存在时返回默认值
     */
    public static String getMetaData(String key,String defaultValue){
        try {
            Context context = getCurrentActivity();
            String pkgName = context.getPackageName();
            // GET_META_DATA is needed to fill info.metaData; without it the bundle would be null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if(metaData !=null && metaData.containsKey(key)){
                Object value = metaData.get(key);
                // Non-string values are converted with toString. For example, an integer 5 in the
                // manifest is returned as "5".
                return value.toString();
            }
            return defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


    /**
     * 设置目前正在运行的Activity
     * @param currentActivity 当前 Activity
     */
    public static void setCurrentActivity(Activity currentActivity){
        // Stored in a static field shared by every caller, so each call replaces the previous
        // Activity.
        AndroidHelper.currentActivity = currentActivity;
    }

    /**
     * 递归删除
     * @param fullPath 文件或目录路径
     * @return 全部删除成功返回 true
     */
    public static boolean deleteRecursively(String fullPath){
        try {
            File file = new File(fullPath);
            // A path that does not exist returns false rather than true.
            if(!file.exists()){
                return false;
            }
            if(file.isDirectory()){
                File[] files = file.listFiles();
                // Deletion stops at the first child that cannot be removed, leaving the remaining
                // entries in place.
                for(File item : files){
                    boolean tag;
                    if(item.isDirectory()){
                        tag = deleteRecursively(item.getAbsolutePath());
                    }else{
                        tag =item.delete();
                    }
                    if(!tag){
                        return false;
                    }
                }
            }
            // A directory is deleted only after its contents, because File.delete fails on a
            // non-empty directory. A plain file is deleted directly here.
            return file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
