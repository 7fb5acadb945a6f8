/*
 * Downloads a list of files described by a JSON array on a background thread. DoReGeng must be
 * called first: it stores the save folder that the config fallback, the target folders and the
 * containment check all read, and then starts the runnable. The runnable fetches the config over
 * HTTP, or reads json.txt from the save folder when the reply is null or empty. It then downloads
 * each entry's Url into a subfolder named by its SavePath. Finally it posts a done message to a
 * main-thread handler, which only logs it.
 */
package com.tencent.tmgp.cf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReGeng {
    /**
     * Shows the entry shape the config is expected to have: id, Url and SavePath. ReGengDownLoad
     * uses the local json returned by DownLoadConfig, which shadows this field.
     */
    String json=
            "[\n" +
                    "    {\n" +
                    "        \"id\": 1,\n" +
                    "        \"Url\": \"http://blog.example/user/f1.jpg\",\n" +
                    "        \"SavePath\": \"金鱼1\",\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": 2,\n" +
                    "        \"Url\": \"http://blog.example/user/f2.jpg\",\n" +
                    "        \"SavePath\": \"金鱼2\",\n" +
                    "    }\n" +
                    "]";

    private String SaveFilePath;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        //重写handleMessage方法，输出msg中的结果
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("knight", "Result-->" + msg.getData().getString("value"));
        }
    };


    /**
     * Any exception from the download is caught, so the done message is sent even when the
     * download fails.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            //可以处理一个耗时操作，并返回结果
            try {
                ReGengDownLoad();
            }catch (Exception e){
                e.printStackTrace();
            }

            //运行结束后获得一个消息对象，并给消息对象添加一个参数
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value","done");
            msg.setData(data);

            //将该msg发送给handler
            handler.sendMessage(msg);
        }
    };

    /**
     * Entries are handled one at a time, in array order, on the calling thread. A JSONException,
     * such as one from a non-object element, stops every remaining entry. A missing Url or
     * SavePath becomes an empty string through optString.
     */
    public void ReGengDownLoad()
    {
        String json = DownLoadConfig();

        Log.i("knight", "ReGengJson " + json);

        if(json != null)
        {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
                Log.i("knight", "jsonArray.length() " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item != null) {
                        // The id is read, but its value is thrown away.
                        item.optInt("id");
                        String Url = item.optString("Url");
                        String SavePath = item.optString("SavePath");

                        String[] parts = Url.split("/");

                        if( parts.length > 0)
                        {
                            // The trailing slash is needed because downlaodFile joins path and
                            // fileName directly. With base /s and SavePath x, dir is /s/x/.
                            String dir = SaveFilePath + "/" + SavePath +"/";
                            // The name is the last segment after a slash. Because split drops
                            // trailing empty strings, a Url ending in a/b/ gives the name b.
                            String fileName = parts[parts.length - 1];
                            // Entries whose SavePath or file name resolve outside the save folder,
                            // for example through .. segments, are logged and skipped.
                            if (!isInsideSaveFolder(dir, fileName)) {
                                Log.e("knight", "Skip file outside save folder " + SavePath + " " + fileName);
                                continue;
                            }
                            DownLoadFile(Url, dir, fileName);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths so that .. and symbolic links are resolved first. The separator
     * appended to base stops a sibling such as /data/saves2 from matching /data/saves. Any
     * IOException counts as outside the folder.
     */
    private boolean isInsideSaveFolder(String dir, String fileName) {
        try {
            String base = new File(SaveFilePath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The path is stored before the thread starts. Thread.start makes the worker see this value.
     */
    public void DoReGeng(String Path)
    {
        SaveFilePath = Path;
        Log.i("knight", "SaveFilePath-->" + SaveFilePath);

        // 下载可能耗时，放到子线程执行
        new Thread(runnable).start();
    }

    /**
     * Falls back to json.txt only when the HTTP reply is null or empty. If that read also fails,
     * the null or empty value is returned. ReGengDownLoad then skips null, and an empty string
     * fails to parse, which its JSONException catch absorbs.
     */
    public String DownLoadConfig()
    {
        String json = new HttpDownload().download("http://dl.example/cfm/CFMRGX/Test/Hotfix.txt");

        if(json == null || json.length() == 0 )
        {
            String line ="";
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            try {
                String SavePath = SaveFilePath + "/json.txt";
                Log.e("knight", "Json Get " + SaveFilePath);
                FileInputStream fileInputStream = new FileInputStream(SavePath);
                br = new BufferedReader(new InputStreamReader(fileInputStream));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                Log.e("knight", "Json Get " + sb.toString());
                json = sb.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return json;
    }

    /**
     * Runs synchronously on the worker thread. The result code is ignored, so an existing file is
     * left as it is (code 1), and failures show up only as stack traces.
     */
    public void DownLoadFile(String Url, String SavePath, String fileName) {
        //非常费时间的开销
        Log.i("knight", "urlStr " + Url + " SavePath " + SavePath + " fileName " + fileName);
        new HttpDownload().downlaodFile(Url,SavePath,fileName);
    }
}
