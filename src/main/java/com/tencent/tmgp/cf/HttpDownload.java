/*
 * Fetches HTTP resources in two ways: download reads a whole response as one string, while
 * downlaodFile streams a response into a file through FileUtil unless that file already exists.
 * Both build a URL from a string, and each call overwrites the url field.
 */
package com.tencent.tmgp.cf;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownload {
    private final String TAG="TAG";

    /**
     * Joins the body's lines with no separator, because readLine strips line breaks. Returns null
     * only for a non-HTTP URL. After an IOException it returns whatever was read before it, which
     * may be an empty string.
     */
    public String download(String urlStr){
        StringBuffer sb = new StringBuffer();
        String line ="";
        BufferedReader buffer = null;
        Log.i("knight","ReGengJson " + urlStr);
        try {
            //创建一个url对象
            url = new URL(urlStr);
            //创建一个http连接
            URLConnection urlConn = url.openConnection();
            //使用IO流读取数据
            if(!(urlConn instanceof HttpURLConnection)) {
                Log.e("knight","Url fail " + url.toString());
                return null;
            }
            HttpURLConnection httpUrlConn = (HttpURLConnection) urlConn;
            if (httpUrlConn != null)
            {
                buffer = new BufferedReader(
                        new InputStreamReader(httpUrlConn.getInputStream())
                );
                while ((line = buffer.readLine()) != null){
                    sb.append(line);
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (buffer != null){
                try {
                    buffer.close();

                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        Log.e("knight","Json Get " + sb.toString());
        return sb.toString();
    }


    private URL url = null;

    /**
     * Returns 1 when path + fileName already exists, -1 on an IOException or when FileUtil gives
     * back no file, and 0 after a write. The strings are joined without a separator, so path must
     * end with one; ReGeng adds a trailing slash for this reason.
     */
    public int downlaodFile(String urlStr, String path, String fileName) {
        InputStream inputStream = null;
        try {
            FileUtil fileUtils = new FileUtil();
            if (fileUtils.isFileExist(path +  fileName)) {
                return 1;
            } else {
                inputStream = getInputStearmFormUrl(urlStr);
                File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
                if (resultFile == null) {
                    return -1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Opens the connection and hands back its input stream, so the caller must close it;
     * downlaodFile does this in its finally block.
     */
    public InputStream getInputStearmFormUrl(String urlStr) throws IOException {
        url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        if (urlConn != null) {
            inputStream = urlConn.getInputStream();
        }
        return inputStream;
    }
}
