/*
 * Downloads one URL on its own thread into a target directory. The caller builds it with the URL,
 * the directory, a Handler and a callback, then calls start(), which makes run invoke download.
 * Bytes are streamed into a file named after the last path segment of the URL. Integer percentage
 * progress is posted to the Handler in Message.obj. The result goes to the callback on the
 * download thread, not on the Handler's thread.
 */
package app.files;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 *实现文件的下载
 *
 */
public class FileDownloader extends Thread {

    /**
     * errorId is 200 on success, 2 on a socket timeout, 3 on other IO errors and 1 on any other
     * exception. filePath is empty when the download fails.
     */
    public static interface DownloadCallback{
        void onResult(int errorId, String msg,String filePath);
    }

    /**
     * Receives progress Messages; it is used only when the response reports a content length.
     */
    private Handler handler;
    private String url;
    private String savePath;
    private DownloadCallback callback;

    /**
     * Only stores the arguments; nothing is downloaded until start() is called.
     */
    public FileDownloader(String url,String savePath,Handler handler,DownloadCallback callback){
        this.url = url;
        this.savePath = savePath;
        this.handler = handler;
        this.callback = callback;
    }



    private void download(String url,String savePath){
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try{
            URL mUrl = new URL(url);
            conn = (HttpURLConnection)mUrl.openConnection();
            // Only the connect timeout is set, at 6000 ms.
            conn.setConnectTimeout(6 * 1000);
            // getFile() returns the path plus any query string, and the name is what follows the
            // last '/'. For example, "/pkg/app.zip?v=2" gives "app.zip?v=2".
            String fileFullName = conn.getURL().getFile();
            String fileName = fileFullName.substring(fileFullName.lastIndexOf(File.separatorChar)+1);
            File dir = new File(savePath);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File fileObj = new File(dir + File.separator + fileName);
            if(!fileObj.exists()){
                fileObj.delete();
            }
            is = conn.getInputStream();
            fileOutputStream = new FileOutputStream(fileObj);
            BufferedInputStream bufferedInputSteam = new BufferedInputStream(is);
            byte[] buf =  new byte[6*1024];
            int len = 0;
            long totalLen = 0;
            // Returns -1 when the response carries no Content-Length header.
            long contentLength = conn.getContentLengthLong();
            while((len = bufferedInputSteam.read(buf))!= -1){
                totalLen += len;
                fileOutputStream.write(buf,0,len);
                // Without a content length (-1) there is no percentage, and none is sent.
                if (contentLength > 0) {
                    Message msg = Message.obtain();
                    // Computed in long arithmetic so totalLen*100 cannot overflow for large files.
                    // For example, 3000 of 12000 bytes gives 25.
                    msg.obj = (int) (totalLen*100/contentLength); // 下载进度
                    handler.sendMessage(msg);
                }
            }
            fileOutputStream.close();
            bufferedInputSteam.close();

            // Success is reported only after the output stream is closed, so the file is complete.
            callback.onResult(200,"成功",fileObj.getAbsolutePath());
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            callback.onResult(2,"网络异常,请求超时","");
        }catch (IOException e){
            e.printStackTrace();
            callback.onResult(3,"加载资源异常","");

        }catch (Exception e){
            e.printStackTrace();
            callback.onResult(1,"网络异常","");
        }finally {
            // Closing again after the normal path has no effect. disconnect releases the
            // connection.
            try {
                if(fileOutputStream!=null)fileOutputStream.close();
                if(is!=null)is.close();
                if(conn!=null)conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run() {
        // Thread.run does nothing when no Runnable was given, so the real work is the download
        // call on this new thread.
        super.run();
        download(this.url, this.savePath);
    }

}
