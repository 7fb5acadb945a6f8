/*
 * Bridges the Unity game side to Android: static entry points return device facts read from sysfs
 * and /proc files, shell commands, package info, sensors and storage, or forward the call to the
 * activity held in the single static instance. InitActivity must run first, because many methods
 * dereference sInstance.mCurrentActivity directly, while others check it and fall back to values
 * such as "Unknown", -1, 0 or false. A device whitelist XML asset is parsed into the static
 * whiteList, and RankDevice matches the build brand and model against it to choose a graphics rank
 * and set acceptAutoAdjustGraphicsSettings. BeginCheckDeviceCondition samples CPU0's current
 * frequency on a scheduled thread against the maximum cached by CacheMaxCPUFreq, then reports the
 * outcome to Unity through UnitySendMessage; OnDestroy stops that scheduler.
 */
package com.tencent.tmgp.cf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.smtt.sdk.QbSdk;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeNZMessageHub {

    /**
     * Used both as a runtime threshold against Build.VERSION.SDK_INT and as the TargetApi
     * annotation value, so it must stay a compile-time constant.
     */
    static final int VERSIONCODE_LOLLIPOP = 21;

    private static String TAG = "WeNZMessageHub";

    /**
     * Created eagerly. The static methods reach the activity through it, and its mCurrentActivity
     * stays null until InitActivity runs.
     */
    private static WeNZMessageHub sInstance = new WeNZMessageHub();

    /**
     * Assigned only by InitActivity and never cleared here, so after OnDestroy it still refers to
     * the old activity until InitActivity is called again.
     */
    AFMainActivity mCurrentActivity;

    /**
     * Must precede any method that uses mCurrentActivity without a null check, including
     * LoadWhiteList, which opens the whitelist asset through this activity's application context.
     */
    public static void InitActivity(AFMainActivity activity) {
        sInstance.mCurrentActivity = activity;
        Log.d(TAG, "WeNZ --- Loading device white list...");
        LoadWhiteList();
    }

    public static void OnDestroy() {
        // Cancels a running CPU frequency check and shuts its scheduler down. A later
        // BeginCheckDeviceCondition sees the scheduler as shut down and builds a new one.
        CPUFreqLimitCheckTimerTask.ShutDown();
    }

    /**
     * Always ends by throwing an unchecked RuntimeException. Its message wraps the C# message and
     * stack between banner lines, and its top frame is rewritten before throwing.
     */
    public static void WGThrowException(String exMsg, String stackTrace) throws Exception {
        String exInfo = String.format("[C# Exception: %s]\n---------------C# Crash Stack Begin-------------\n%s---------------C# Crash Stack End-------------\n", exMsg, stackTrace);
        RuntimeException ex = new RuntimeException(exInfo);
        StackTraceElement[] stes = ex.getStackTrace();
        // Frame zero is the frame that created the exception. It keeps its class and method, its
        // file name becomes "[SSGamePluginManager.java:N]" with the real line number N, and its
        // line number is replaced by a random int from 0 to 99999, since Math.random() is below
        // 1.0.
        stes[0] = new StackTraceElement(stes[0].getClassName(), stes[0].getMethodName(), String.format("[SSGamePluginManager.java:%d]", stes[0].getLineNumber()), (int)(Math.random() * 100000.0));
        ex.setStackTrace(stes);
        throw ex;
    }

    public static void InitUnityInput() {
        // No null check, so calling this before InitActivity throws NullPointerException. The same
        // holds for getAppMemUse.
        sInstance.mCurrentActivity.InitInput();
    }

    public static int getAppMemUse() {
        return sInstance.mCurrentActivity.getAppMemUse();
    }

    /**
     * Encoding null lets the parser detect the encoding itself, and namespace processing is off,
     * so tag names are compared as written. IO and parse errors are swallowed. If the asset cannot
     * be opened, parseXML never runs and whiteList keeps its previous value. If parsing fails
     * partway, whiteList keeps the devices completed before the error.
     */
    private static void LoadWhiteList() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            InputStream inputStream = sInstance.mCurrentActivity.getApplicationContext().getAssets().open("DeviceWhiteList.xml");

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parseXML(parser);

        } catch (IOException xe) {
        } catch (XmlPullParserException xe) {
        }
    }
    
    /**
     * Walks pull events. A <device> start tag creates a DeviceRank with acceptAutoAdjust
     * defaulting to true. Child tags brand, model, hardware, devicerank and acceptautoadjust are
     * read with nextText, and only while a device is open; child tags outside any device are
     * ignored. The matching </device> end tag appends the entry. All tag names and values are
     * compared case-insensitively.
     */
    private static void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        DeviceRank curDevice = null;
        // Reset first so a document that never reaches START_DOCUMENT leaves null rather than a
        // stale list from an earlier load.
        whiteList = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // After setInput the parser's first event is START_DOCUMENT, so the list
                    // exists before any END_TAG tries to add to it.
                    whiteList = new ArrayList<WeNZMessageHub.DeviceRank>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("device")) {
                        // A second <device> start before the first closes replaces the unfinished
                        // entry, which is then dropped.
                        curDevice = new DeviceRank();
                        curDevice.acceptAutoAdjust = true;
                    } else if (curDevice != null) {
                        if (name.equalsIgnoreCase("brand")) {
                            // nextText consumes the child's text and stops on the child's end tag.
                            // The END_TAG case therefore never sees a child's end tag, only
                            // </device> and other tags that were not read with nextText.
                            curDevice.brand = parser.nextText();
                        } else if (name.equalsIgnoreCase("model")) {
                            curDevice.model = parser.nextText();
                        } else if (name.equalsIgnoreCase("hardware")) {
                            curDevice.hardware = parser.nextText();
                        } else if (name.equalsIgnoreCase("devicerank")) {
                            // Mapping: "high" gives 0, "low" gives 1, "verylow" gives 2, and any
                            // other text, including empty, gives 1. For example, "VeryLow" gives 2
                            // because the comparison ignores case.
                            String tempString = parser.nextText();
                            if (tempString.equalsIgnoreCase("high")) {
                                curDevice.rank = 0;
                            } else if (tempString.equalsIgnoreCase("low")) {
                                curDevice.rank = 1;
                            } else if (tempString.equalsIgnoreCase("verylow")) {
                                curDevice.rank = 2;
                            } else {
                                curDevice.rank = 1;
                            }
                        } else if (name.equalsIgnoreCase("acceptautoadjust")) {
                            // Only "no" or "false" disable auto-adjust. Any other text, such as
                            // "0" or an empty element, enables it.
                            String tempString = parser.nextText();
                            if (tempString.equalsIgnoreCase("no") || tempString.equalsIgnoreCase("false")) {
                                curDevice.acceptAutoAdjust = false;
                            } else {
                                curDevice.acceptAutoAdjust = true;
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // An end tag for device with no open entry is ignored, so stray closing tags
                    // cannot add null to the list.
                    if (name.equalsIgnoreCase("device") && curDevice != null) {
                        whiteList.add(curDevice);
                        curDevice = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Default true. RankDevice overwrites it only on a whitelist match, so a device that matches
     * nothing keeps whatever value was last set.
     */
    static boolean acceptAutoAdjustGraphicsSettings = true;

    /**
     * One whitelist entry. rank is 0, 1 or 2 after parsing. hardware is parsed, but RankDevice
     * matches only brand and model.
     */
    static class DeviceRank {
        public String brand;
        public String model;
        public String hardware;
        public int rank; // 0 - High; 1 - Low; 2 - Very Low
        public boolean acceptAutoAdjust;
    }

    /**
     * Filled by parseXML and set back to null by RankDevice after every lookup, so it holds data
     * only between a load and the next ranking.
     */
    static ArrayList<DeviceRank> whiteList;

    /**
     * Reloads the whitelist on each call, then scans it in order. The first entry whose brand and
     * model equal Build.BRAND and Build.MODEL, ignoring case, supplies the rank and the
     * auto-adjust flag. If none matches, the result stays 1. For example, an entry with brand
     * "abc" and model "M1" matches a device reporting "ABC" and "m1".
     */
    public static int RankDevice() {
        LoadWhiteList();

        int result = 1; // 1 - Low; 2 - Very Low

        String brand_ = Build.BRAND;
        String model_ = Build.MODEL;

        Log.i(TAG, "WeNZMessageHub.RankDevice device brand: " + Build.BRAND + ", model: " + Build.MODEL);
        for (int i = 0; i < whiteList.size(); i++) {
            DeviceRank rank = whiteList.get(i);
            if (rank.brand.equalsIgnoreCase(brand_) && rank.model.equalsIgnoreCase(model_)) {
                // Dropped before returning on both paths, so each call parses the asset again
                // instead of reusing the list.
                whiteList = null;
                result = rank.rank;
                acceptAutoAdjustGraphicsSettings = rank.acceptAutoAdjust;
                Log.i(TAG, "WeNZMessageHub.RankDevice returned " + result + ".");
                return result;
            }
        }

        whiteList = null;
        Log.i(TAG, "RankDevice returned 2.");
        return result;
    }

    /**
     * The text and integer forms of CPU0's maximum frequency. The integer stays -1 until
     * CacheMaxCPUFreq parses a number, and the check task compares against it.
     */
    private static String mMaxCPUFreq = "";
    private static int mMaxCPUFreq_Int = -1;

    /**
     * Re-reads the sysfs file on every call rather than returning the cached text.
     */
    public static String GetMaxCPUFreq() {
        CacheMaxCPUFreq();
        return mMaxCPUFreq;
    }

    /**
     * Reads up to 128 chars of cpuinfo_max_freq in one read call, then trims and parses them. If
     * the file is missing, unreadable or not ready, the text becomes "N/A" and the integer keeps
     * its previous value. A non-numeric value makes parseInt throw NumberFormatException, which no
     * catch here handles, so it reaches the caller after mMaxCPUFreq already holds the trimmed
     * text.
     */
    public static void CacheMaxCPUFreq() {
        FileReader fr = null;
        BufferedReader bfBufferedReader = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bfBufferedReader = new BufferedReader(fr);

            if (bfBufferedReader.ready()) {
                char[] buf = new char[128];
                bfBufferedReader.read(buf, 0, 128);
                mMaxCPUFreq = new String(buf);
                mMaxCPUFreq = mMaxCPUFreq.trim();
                mMaxCPUFreq_Int = Integer.parseInt(mMaxCPUFreq);
            } else {
                mMaxCPUFreq = "N/A";
            }
        } catch (FileNotFoundException e) {
            mMaxCPUFreq = "N/A";
            e.printStackTrace();
        } catch (IOException e) {
            mMaxCPUFreq = "N/A";
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bfBufferedReader != null) {
                try {
                    bfBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Generic form of the same single-read pattern. It returns the trimmed text of at most size
     * chars, "" when the reader is not ready, and null on any IOException; a missing file raises
     * FileNotFoundException, which is an IOException.
     */
    private static String ReadFile(String fileName, int size) {
        FileReader fr = null;
        BufferedReader bfBufferedReader = null;
        String result = null;
        try {
            fr = new FileReader(fileName);
            result = null;
            bfBufferedReader = new BufferedReader(fr);

            if (bfBufferedReader.ready()) {
                char[] buf = new char[size];
                bfBufferedReader.read(buf, 0, size);
                result = new String(buf);
                result = result.trim();
            } else {
                result = "";
            }
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bfBufferedReader != null) {
                try {
                    bfBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Maps both null (read failed) and "" (not ready) to "Unknown". The check task relies on that
     * value being non-numeric: it parses this string and stops when parsing fails.
     */
    public static String GetCurCPUScalingFreq() {
        String curFreqString = ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", 128);
        if (curFreqString == null || curFreqString.isEmpty()) {
            curFreqString = "Unknown";
        }
        return curFreqString;
    }

    /**
     * Falls back to false when no activity is set.
     */
    public static boolean IsNeonSupported() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.IsNeonSupported();
        } else {
            return false;
        }
    }

    /**
     * Float.MAX_VALUE marks "no activity", so callers cannot mistake it for a real reading.
     */
    public static float GetBatteryTemp() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetBatteryTemperature();
        } else {
            return Float.MAX_VALUE;
        }
    }

    /**
     * Same fallback rules as GetCurCPUScalingFreq: an unreadable or empty file yields "Unknown".
     */
    public static String GetCurCPUScalingGovernor() {
        String curScalingGovernor = ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", 128);
        if (curScalingGovernor == null || curScalingGovernor.isEmpty()) {
            curScalingGovernor = "Unknown";
        }
        return curScalingGovernor;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and starts it without a shell. The
     * call blocks in waitFor until the command exits. On a non-zero exit, stderr is printed to
     * System.out, and stdout is still read and returned. The result is null on any exception,
     * including an interrupted wait. The process is destroyed in every case.
     */
    public static String ExecCmd(String cmd) {
        Log.i(TAG, "[dev_a]ExecCmd = " + cmd);

        Process p = null;
        BufferedReader reader = null;
        String result = null;
        try {
            p = Runtime.getRuntime().exec(cmd);

            if (0 != p.waitFor()) {
                Log.e(TAG, "[dev_a]exit value = " + p.exitValue());
                BufferedReader errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                String line = "";

                while ((line = errReader.readLine()) != null) {
                    System.out.println(line);
                }
            }

            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                // Each line gets the platform line separator, so callers can split the output on
                // that same separator.
                buffer.append(line + System.getProperty("line.separator"));
            }
            result = buffer.toString();
            Log.i(TAG, "[dev_a]cmdOutput=" + result);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (p != null) {
                    p.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Runs top once, limited to five processes. It first finds the header line whose first field
     * is "PID", then scans the rows after it. A row whose last field equals the activity's package
     * name returns its third field. For example, the row "4321 0 12% S ... com.example.game"
     * returns "12%". The result is "UNKNOW" when the command fails or has no header, and "NOT IN
     * TOP 5" when no row matches.
     */
    public static String GetProcCPUUsage() {
        String result = ExecCmd("top -n 1 -m 5");

        if (result == null) {
            return "UNKNOW";
        }

        String gamePackageName = sInstance.mCurrentActivity.GetPackageName();
        String[] lines = result.split(System.getProperty("line.separator"));

        int lineIndexOfFirstProcess = -1;
        for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            String st = lines[lineIndex];
            st = st.trim();
            String[] fields = st.split("\\s+");
            // Lines before the header, such as summary lines, are skipped by this search. If no
            // line starts with "PID", no row is trusted.
            if (fields.length > 0 && fields[0].equals("PID")) {
                lineIndexOfFirstProcess = lineIndex + 1;
                break;
            }
        }
        if (lineIndexOfFirstProcess < 0) {
            System.err.println("[dev_a]GetProcCPUUsage():  failed to find PID in top cmd result");
            return "UNKNOW";
        }

        for (int lineIndex = lineIndexOfFirstProcess; lineIndex < lines.length; ++lineIndex) {
            String st = lines[lineIndex];
            st = st.trim();
            String[] fields = st.split("\\s+");
            // Blank or short rows have no third field to return, so they are logged and skipped
            // instead of indexing past the array.
            if (fields.length < 3) {
                System.err.println("[dev_a]GetProcCPUUsage():  failed to parse this line: " + lines[lineIndex]);
                continue;
            }

            // The process name is taken from the last column, whatever the number of columns in
            // between.
            String processName = fields[fields.length - 1];
            if (processName.equals(gamePackageName)) {
                return fields[2];
            }
        }

        return "NOT IN TOP 5";
    }

    /**
     * 读取当前进程的 /proc/pid/status 内容
     */
    public static String GetProcMemoryDetail() {
        // Returns the whole status file as text, one "\n" per line. "N/A" is returned when the
        // file cannot be opened, and also when a read fails, because result is assigned only after
        // the loop completes.
        int pid = android.os.Process.myPid();
        Log.i(TAG, "GetProcMemoryDetail pid " + pid);

        BufferedReader reader = null;
        String result = "N/A";
        // The template contains "pid" once, so for pid 4321 the path becomes "/proc/4321/status".
        String path = "/proc/pid/status".replace("pid", Integer.toString(pid));
        FileReader fr = null;

        try {
            fr = new FileReader(path);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "GetProcMemoryDetail Could not read " + path);
        }
        if (fr != null) {
            try {
                reader = new BufferedReader(fr);

                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                result = buffer.toString();
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns total RAM in MiB as text, or null on any failure. It assumes the first meminfo line
     * holds the total. Example: "MemTotal:        3809876 kB" splits on the colon and spaces to
     * "3809876 kB"; lowercasing and removing "kb" leaves "3809876", and dividing by 1024 gives
     * "3720".
     */
    public static String getRamSize() {
        String result = "";
        FileReader fr = null;
        BufferedReader bfBufferedReader = null;
        try {
            fr = new FileReader("/proc/meminfo");
            bfBufferedReader = new BufferedReader(fr, 8192);
            // The split limit of 2 keeps everything after the first colon as one piece. A missing
            // line or a line without a colon throws, and the Throwable catch turns that into null.
            long totalMem = Long.parseLong(bfBufferedReader.readLine().split(":\\s+", 2)[1].toLowerCase().replace("kb", "").trim());
            totalMem /= 1024;

            result += Long.toString(totalMem);

        } catch (Throwable t) {
            Log.e("WeIsland", "getFreeMem error!");
            t.printStackTrace();
            result = null;
        } finally {
            try {
                if (bfBufferedReader != null)
                    bfBufferedReader.close();
                if (fr != null)
                    fr.close();
            } catch (Throwable t) {
                Log.e("WeIsland", "getFreeMem error!");
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only when the display exceeds 1280x720 strictly on both axes, in either orientation,
     * and the given height is below 2000000. For example, 1920x1080 with height 1000000 gives
     * true, while exactly 1280x720 gives false. Display.getSize reports the size available to the
     * app.
     */
    @SuppressLint("NewApi")
    private static boolean IsScreenTooLarge(int height) {
        boolean result = false;
        WindowManager windowManager = (WindowManager) sInstance.mCurrentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        int realWidth = outPoint.x;
        int realHeight = outPoint.y;
        if ((realWidth > 1280 && realHeight > 720) || (realWidth > 720 && realHeight > 1280)) {
            if (height < 2000000) {
                result = true;
            }
        }

        return result;
    }

    /**
     * This and the next few getters return "Unknown" when no activity is set, and otherwise
     * whatever the activity reports.
     */
    public static String GetTelecomInfo() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetNetworkOperatorName();
        } else {
            return "Unknown";
        }
    }

    public static String GetNetworkType() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetNetworkType();
        } else {
            return "Unknown";
        }
    }

    /**
     * Passes the activity to CarrierTool.GetCurrentCarrier. 0 is returned when no activity is set.
     */
    public static int GetCarrierIndex() {

        if (sInstance.mCurrentActivity != null) {
            return CarrierTool.GetCurrentCarrier(sInstance.mCurrentActivity);
        } else {
            return 0;
        }
    }

    public static String GetDeviceInfo() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.GetDeviceInfo();
        } else {
            return "Unknown";
        }
    }

    /**
     * Replies with the strings "true" or "false" rather than a boolean. "true" only means an
     * activity existed to receive the request.
     */
    public static String ShowLoadingAnim() {
        Log.i(TAG, "ShowLoadingAnim");

        if (sInstance.mCurrentActivity != null) {
            Log.i("dev_d", "ShowLoadingAnim true");
            sInstance.mCurrentActivity.showLoadingAnim();

            return "true";
        }

        return "false";
    }

    public static String HideLoadingAnim() {
        Log.i(TAG, "HideLoadingAnim");

        if (sInstance.mCurrentActivity != null) {
            Log.i("dev_d", "HideLoadingAnim true");
            sInstance.mCurrentActivity.hideLoadingAnim();

            return "true";
        }

        return "false";
    }

    /**
     * Without an activity, the game object "GameClient" still gets "Screenshot_NO" through
     * OnNativeMsgRecv, so the screenshot flow receives a reply either way.
     */
    public static void SaveImageIntoAlbum(byte[] data) {
        Log.i(TAG, "SaveImageIntoAlbum");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.saveImageIntoAlbum(data);

        } else {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "Screenshot_NO");
        }

    }

    /**
     * Same fallback message and same log text as SaveImageIntoAlbum; only the activity method
     * differs.
     */
    public static void SaveImageIntoAlbum2(byte[] data) {
        Log.i(TAG, "SaveImageIntoAlbum");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.saveImageIntoAlbum2(data);

        } else {
            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "Screenshot_NO");
        }

    }

    /**
     * -1 signals "no activity" and is distinct from any brightness the activity could return.
     */
    public static int GetBrightness() {
        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "getScreenBrightness true");

            return sInstance.mCurrentActivity.getScreenBrightness();
        } else {
            return -1;
        }
    }

    /**
     * Returns true whenever an activity exists, whatever the activity's SetBrightness does with
     * the value.
     */
    public static boolean SetBrightness(int brightness) {
        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "SetBrightness true");
            sInstance.mCurrentActivity.SetBrightness(brightness);
            return true;
        }
        return false;
    }

    /**
     * The gamepad and 3D-touch calls below share one convention: 0 when forwarded to the activity,
     * -1 when no activity is set.
     */
    public static int ConnectToGamePad() {
        Log.i(TAG, "Connect To GamePad.");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.ConnectToGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    public static int Req3DTouchSupportedInfo() {
        Log.i(TAG, "Req 3D touch supported Info.");
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.Req3DTouchSupportedInfo();
            return 0;
        } else {
            return -1;
        }
    }

    public static int DisconnectToGamePad() {
        Log.i(TAG, "Disconnect To GamePad.");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.DisconnectToGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    public static int VibrateGamePad() {
        Log.i(TAG, "Vibrate GamePad.");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.VibrateGamePad();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns the activity's request value, or -1 when no activity exists or the activity call
     * throws ClassCastException.
     */
    public static int addNotification(String info, int time) {
        Log.i(TAG, String.format("Entering SSGamePluginManager.addNotification(%s, %d)...", info, time));
        Log.i(TAG, "WeNZMessageHub addNotification");

        int result = -1;
        try {
            if (sInstance.mCurrentActivity != null) {
                result = sInstance.mCurrentActivity.AddDelayedNotification(info, time);
            }
        } catch (ClassCastException e) {
        }

        return result;
    }

    /**
     * Silently does nothing without an activity. RemoveAllNotifications follows the same rule.
     */
    public static void RemoveNotification(int requestCode) {
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.RemoveNotification(requestCode);
        }
    }

    public static void RemoveAllNotifications() {
        Log.i(TAG, "Entering WeNZMessageHub.RemoveAllNotifications()...");

        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.RemoveAllNotifications();
        }

    }

    /**
     * srcFiles is a colon-separated list of asset names. Each asset is copied to toDir plus its
     * name by plain concatenation, so toDir must end with a separator and must already exist;
     * FileOutputStream creates no parent directories and truncates existing files. Example:
     * "a.bank:b.bank" with "/data/x/" writes "/data/x/a.bank" and "/data/x/b.bank". Empty segments
     * from "::" or a trailing colon are skipped. The first IOException stops the remaining copies.
     */
    public static void CopyBankFromApk(String srcFiles, String toDir) {
        Log.i(TAG, "CopyBankFromApk called.srcFile:" + srcFiles + " toDir:" + toDir);

        if (sInstance.mCurrentActivity != null) {
            String[] srcArr = srcFiles.split(":");
            Log.i(TAG, "Calling FileCopyRunable Begin");

            try {
                int BUFFER = 8192;
                // One 8 KB buffer is reused for every file in the list.
                byte buf[] = new byte[BUFFER];
                for (int loop = 0; loop < srcArr.length; loop++) {
                    if (srcArr[loop].isEmpty()) {
                        continue;
                    }

                    InputStream inputStream = sInstance.mCurrentActivity.getResources().getAssets().open(srcArr[loop]);
                    BufferedInputStream origin = new BufferedInputStream(inputStream);
                    String strDestFile = toDir + srcArr[loop];
                    Log.i(TAG, "Calling FileCopyRunable ScrFile=" + srcArr[loop] + " strDestFile:" + strDestFile);

                    FileOutputStream output = new FileOutputStream(strDestFile);
                    BufferedOutputStream bo = new BufferedOutputStream(output);

                    int readLen = 0;
                    while ((readLen = origin.read(buf)) > 0) {
                        bo.write(buf, 0, readLen);
                    }

                    bo.close();
                    output.close();
                    origin.close();
                    inputStream.close();
                }

                Log.i(TAG, "FileCopyRunable.Run finish");
            } catch (IOException e) {
                Log.e(TAG, "FileCopyRunable IOException" + e.toString());
            }
        }
    }

    /**
     * Same copy loop as CopyBankFromApk, but the list is separated by semicolons and each source
     * path is srcDir plus the name, relative to the assets root. Both srcDir and dstDir are joined
     * by plain concatenation, so each needs its own trailing separator.
     */
    public static void CopyStreamingAssetsFileToPersistentPath(String srcDir, String srcCombinedFilePath, String dstDir) {
        Log.i(TAG, "[dev_b]CopyStreamingAssetsFileToPersistentPath srcCombinedFilePath:" + srcCombinedFilePath + " dstDir:" + dstDir);

        if (sInstance.mCurrentActivity != null) {
            String[] srcArr = srcCombinedFilePath.split(";");
            Log.i(TAG, "[dev_b]CopyStreamingAssetsFileToPersistentPath Begin");

            try {
                int BUFFER = 8192;
                byte buf[] = new byte[BUFFER];
                for (int loop = 0; loop < srcArr.length; loop++) {
                    if (srcArr[loop].isEmpty()) {
                        continue;
                    }

                    AssetManager am = sInstance.mCurrentActivity.getResources().getAssets();

                    String srcFilePath = srcDir + srcArr[loop]; //path relative to "assets" dir
                    InputStream inputStream = am.open(srcFilePath);
                    BufferedInputStream origin = new BufferedInputStream(inputStream);
                    String dstFilePath = dstDir + srcArr[loop];
                    Log.i(TAG, "[dev_b] ScrFile=" + srcFilePath + " dstFilePath:" + dstFilePath);

                    FileOutputStream output = new FileOutputStream(dstFilePath);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);

                    int readLen = 0;
                    while ((readLen = origin.read(buf)) > 0) {
                        bufferedOutputStream.write(buf, 0, readLen);
                    }

                    bufferedOutputStream.close();
                    output.close();
                    origin.close();
                    inputStream.close();
                }

                Log.i(TAG, "[dev_b]CopyStreamingAssetsFileToPersistentPath finish");
            } catch (IOException e) {
                Log.e(TAG, "[dev_b]CopyStreamingAssetsFileToPersistentPath IOException" + e.toString());
            }
        }
    }

    /**
     * Copies one asset to an exact destination path. An empty srcPath copies nothing but still
     * logs "finish". An IOException is logged and not rethrown.
     */
    public static void CopySingleStreamingAssetsFileToPersistentPath(String srcPath, String dstPath) {
        Log.i(TAG, "[dev_b]CopySingleStreamingAssetsFileToPersistentPath srcPath:" + srcPath + " dstPath:" + dstPath);

        if (sInstance.mCurrentActivity != null) {
            Log.i(TAG, "[dev_b]CopySingleStreamingAssetsFileToPersistentPath Begin");

            try {
                int BUFFER = 8192;
                byte buf[] = new byte[BUFFER];

                {
                    if (!srcPath.isEmpty()) {
                        AssetManager am = sInstance.mCurrentActivity.getResources().getAssets();

                        String srcFilePath = srcPath; //path relative to "assets" dir
                        InputStream inputStream = am.open(srcFilePath);
                        BufferedInputStream origin = new BufferedInputStream(inputStream);
                        String dstFilePath = dstPath;
                        Log.i(TAG, "[dev_b] srcFilePath=" + srcFilePath + " dstFilePath:" + dstFilePath);

                        FileOutputStream output = new FileOutputStream(dstFilePath);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);

                        int readLen = 0;
                        while ((readLen = origin.read(buf)) > 0) {
                            bufferedOutputStream.write(buf, 0, readLen);
                        }

                        bufferedOutputStream.close();
                        output.close();
                        origin.close();
                        inputStream.close();
                    }
                }

                Log.i(TAG, "[dev_b]CopySingleStreamingAssetsFileToPersistentPath finish");
            } catch (IOException e) {
                Log.e(TAG, "[dev_b]CopySingleStreamingAssetsFileToPersistentPath IOException" + e.toString());
            }
        }
    }

    /**
     * A missing source throws RuntimeException directly. Every other failure, IO or otherwise, is
     * rethrown as RuntimeException with the original as its cause. Directory entries become
     * directories through mkdirs. File entries get their parent directories made on demand,
     * because archives may omit explicit directory entries. Existing files are overwritten.
     */
    public static void ZipUnpack(String srcFilePath, String destDirPath) throws RuntimeException {
        Log.i(TAG, "[dev_b] srcFilePath=" + srcFilePath + " destDirPath:" + destDirPath);

        File srcFile = new File(srcFilePath);
        long start = System.currentTimeMillis();
        if (!srcFile.exists()) {
            throw new RuntimeException(srcFile.getPath() + "File not Exist");
        }

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(srcFile);
            // entries resolving outside the destination directory are skipped
            String destCanonicalPath = new File(destDirPath + "/").getCanonicalPath();
            // getCanonicalPath drops a trailing separator, so it is added back. Without it, a
            // sibling such as "/a/bc" would pass a prefix test against "/a/b".
            if (!destCanonicalPath.endsWith(File.separator)) {
                destCanonicalPath += File.separator;
            }
            for (Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();

                Log.i(TAG, "[dev_b] Extract: " + entry.getName());

                // A separator is also appended to the entry, so an entry that resolves to the
                // destination itself still matches. Example with destination "/a/b": "x/y" gives
                // "/a/b/x/y/" and is kept, while "../c" gives "/a/c/" and is skipped.
                String entryCanonicalPath = new File(destDirPath + "/" + entry.getName()).getCanonicalPath() + File.separator;
                if (!entryCanonicalPath.startsWith(destCanonicalPath)) {
                    Log.w(TAG, "[dev_b] Skip entry outside destDirPath: " + entry.getName());
                    continue;
                }

                if (entry.isDirectory()) {
                    String dirPath = destDirPath + "/" + entry.getName();
                    File dir = new File(dirPath);
                    dir.mkdirs();
                } else {
                    String outputFilePath = destDirPath + "/" + entry.getName();
                    File outputFile = new File(outputFilePath);

                    if (!outputFile.getParentFile().exists()) {
                        outputFile.getParentFile().mkdirs();
                    }
                    // createNewFile does nothing if the file exists. The FileOutputStream that
                    // follows truncates it either way.
                    outputFile.createNewFile();

                    InputStream in = zipfile.getInputStream(entry);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

                    byte[] buf = new byte[8192];
                    int readLen = 0;
                    while ((readLen = bufferedInputStream.read(buf)) > 0) {
                        bufferedOutputStream.write(buf, 0, readLen);
                    }
                    bufferedOutputStream.close();
                    outputStream.close();
                    bufferedInputStream.close();
                    in.close();
                }
            }

            long end = System.currentTimeMillis();
            Log.i(TAG, "[dev_b] Extract finish, cost time: " + (end - start) + " ms");
        } catch (Exception e) {
            throw new RuntimeException("unzip error from ZipUtils", e);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            zipfile = null;
        }
    }

    /**
     * check camera
     */
    public static int CheckCamera(boolean showPermissionDialogDirectly) {
        Camera mCamera = null;
        try {
            // Return codes: 2 when the permission request was just issued with request code 111, 1
            // when the camera opened and was released, and 0 for a denied permission, no camera,
            // or any exception. No activity null check precedes this call.
            if (ContextCompat.checkSelfPermission(sInstance.mCurrentActivity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "no permission");

                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again. So without
                // showPermissionDialogDirectly, a first call returns 0 without prompting.
                if (showPermissionDialogDirectly || ActivityCompat.shouldShowRequestPermissionRationale(sInstance.mCurrentActivity, android.Manifest.permission.CAMERA)) {
                    Log.i(TAG, "request permission");

                    ActivityCompat.requestPermissions(sInstance.mCurrentActivity, new String[]{android.Manifest.permission.CAMERA}, 111);
                    return 2;
                } else {
                    Log.i(TAG, "deny permission");

                    return 0;
                }
            } else {
                Log.i(TAG, "try camera");

                // Camera.open() opens the first back-facing camera and returns null when there is
                // none.
                mCamera = Camera.open();
                if (mCamera == null) {
                    Log.i(TAG, "no camera");

                    return 0;
                }

                // Reading and writing the parameters back exercises the opened camera. A failure
                // there lands in the catch, which releases the camera before returning 0.
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
                mCamera.release();

                Log.i(TAG, "have camera");
                return 1;
            }
        } catch (Exception e) {
            Log.i(TAG, "exception");
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception ex) {
                    Log.i(TAG, "exception on release");
                }
            }
            return 0;
        }
    }

    /**
     * Requires both a default accelerometer and a default magnetic field sensor. Either one
     * missing gives false. No activity null check.
     */
    public static boolean CheckCompass() {
        SensorManager mySensorManager = (SensorManager) sInstance.mCurrentActivity.getSystemService(Context.SENSOR_SERVICE);
        if (mySensorManager == null) return false;

        Sensor accelerometerSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (accelerometerSensor == null || magneticSensor == null) {
            return false;
        }

        return true;
    }

    public static void ForceGC() {
        Log.i(TAG, "ForceGC");

        // System.gc is only a request; the runtime may ignore it.
        System.gc();
    }

    public static void WGCheckNeedUpdate() {
        WGPlatform.WGCheckNeedUpdate();
    }

    public static void WGStartSaveUpdate(boolean isChannelUpdate) {
        WGPlatform.WGStartSaveUpdate(isChannelUpdate);
    }

    /**
     * Returns "" when the telephony service exists but reports no id, and null when the service
     * itself is unavailable. getDeviceId needs READ_PHONE_STATE; a SecurityException it throws is
     * not caught here.
     */
    public static String getIMEI() {
        TelephonyManager TelephonyMgr = (TelephonyManager) sInstance.mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = null;
        if (TelephonyMgr != null) {
            szImei = TelephonyMgr.getDeviceId();
            if (szImei == null) {
                szImei = "";
            }
        } else {
            szImei = null;
        }
        return szImei;
    }

    /**
     * Scans this process's UDP socket table. Rows with exactly 13 fields are checked: the local
     * port is the hex after the colon in field 1, and the drop count is field 12. A row counts
     * when it is on portToMonitor (0 means any port) and has at least dropThreshold drops. The
     * result becomes true as soon as lineThreshold rows count. At most 500 lines are read.
     */
    public static boolean IsUdpAbnormal(int portToMonitor, int dropThreshold, int lineThreshold) {
        BufferedReader reader = null;
        boolean result = false;
        String pid = Integer.toString(android.os.Process.myPid());
        String path = "/proc/pid/net/udp".replace("pid", pid);
        FileReader fr = null;

        try {
            fr = new FileReader(path);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "IsUdpAbnormal Could not read " + path);
        }
        if (fr != null) {
            try {
                reader = new BufferedReader(fr);

                String line;
                int totalLines = 0;
                int problemLines = 0;
                while ((line = reader.readLine()) != null) {
                    ++totalLines;
                    String[] fields = line.trim().split("\\s+");
                    // Lines that split into any other number of fields still count toward
                    // totalLines but are never examined.
                    if (fields.length == 13) {
                        //sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode
                        //0 : 0100007F:14D4 00000000:0000 07 00000000:00000000 00:00000000 00000000     0    0 2507 2 f34d9200 0

                        String sourceAddrAndPort = fields[1];
                        String portHexString = sourceAddrAndPort.split(":")[1];
                        int portNumber = 0;
                        try {
                            // For example, "0100007F:1F90" gives port 0x1F90, which is 8080. A bad
                            // hex value leaves the port at 0, so that row can still count when
                            // portToMonitor is 0.
                            portNumber = Integer.parseInt(portHexString, 16);
                        } catch (NumberFormatException ex) {
                            Log.i(TAG, "IsUdpAbnormal failed to parse local port:" + portHexString);
                        }

                        String dropString = fields[12];
                        int dropCount = 0;
                        try {
                            dropCount = Integer.parseInt(dropString);
                        } catch (NumberFormatException ex) {
                            Log.i(TAG, "IsUdpAbnormal failed to parse drops:" + dropString);
                        }

                        // a line counts when it is on the monitored port (0 means any) and has enough drops
                        if ((portToMonitor == 0 || portNumber == portToMonitor) && dropCount >= dropThreshold) {
                            ++problemLines;
                        }
                    }

                    // Checked after every line, including ones that were skipped. So a
                    // lineThreshold of 0 or less returns true right after the first line of any
                    // non-empty file, while an empty file gives false.
                    if (problemLines >= lineThreshold) {
                        result = true;
                        break;
                    }

                    // Caps the scan, so a large socket table costs at most 500 reads.
                    if (totalLines >= 500) {
                        // Reach max limit
                        break;
                    }
                }
                fr.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the raw UDP table of this process with "\n" line ends. "N/A" is returned when the
     * file cannot be opened or a read fails before the loop finishes.
     */
    public static String GetUdpInfo() {
        BufferedReader reader = null;
        int pid = android.os.Process.myPid();
        Log.i(TAG, "GetUdpInfo pid " + pid);
        String result = "N/A";
        String path = "/proc/pid/net/udp".replace("pid", Integer.toString(pid));
        FileReader fr = null;

        try {
            fr = new FileReader(path);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "GetUdpInfo Could not read " + path);
        }
        if (fr != null) {
            try {
                reader = new BufferedReader(fr);

                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                result = buffer.toString();
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Without an activity the answer is false. Otherwise it is decided by the network type string
     * that the activity reports.
     */
    public static boolean IsUsingWifi() {
        boolean usingWifi = false;
        if (sInstance.mCurrentActivity != null) {
            String curNetworkType = sInstance.mCurrentActivity.GetNetworkType();
            if (curNetworkType == "Wifi") {
                return true;
            } else {
                return false;
            }
        }
        return usingWifi;
    }

    /**
     * Both CPU time getters return 0 when no activity is set.
     */
    public static long GetTotalCpuTime() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.getTotalCPUTime();
        }
        return 0;
    }

    public static long GetAppProcessCPUTime() {
        if (sInstance.mCurrentActivity != null) {
            return sInstance.mCurrentActivity.getAppProcessCPUTime();
        }
        return 0;
    }

    public static void StartCellInfoListener() {
        if (sInstance.mCurrentActivity != null) {
            sInstance.mCurrentActivity.startCellInfoListener();
        }
    }

    /**
     * Reads Wi-Fi strength or cellular strength depending on IsUsingWifi. 0 is returned when no
     * activity is set.
     */
    public static int GetSignalStrength() {
        int signalStrength = 0;

        if (sInstance.mCurrentActivity != null) {
            if (IsUsingWifi()) {
                signalStrength = sInstance.mCurrentActivity.getWifiSignalStrength();
            } else {
                signalStrength = sInstance.mCurrentActivity.getSignalStrength();
            }
        }
        return signalStrength;
    }

    /**
     * StatFs on the data partition. API 18 and later use the byte-level getter; older versions
     * multiply the block size by the block count.
     */
    public static long GetTotalInternalDiskSpaceInBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBytes = getTotalDiskSpaceInBytes_Api18(stat);
        } else {
            totalBytes = getTotalDiskSpaceInBytes_Api4(stat);
        }
        return totalBytes;
    }

    /**
     * Same split as the internal version, but measured on the primary external storage directory.
     */
    public static long GetTotalExternalDiskSpaceInBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBytes = getTotalDiskSpaceInBytes_Api18(stat);
        } else {
            totalBytes = getTotalDiskSpaceInBytes_Api4(stat);
        }
        return totalBytes;
    }

    /**
     * Counts only the blocks available to the app, not all free blocks.
     */
    public static long GetAvailableExternalDiskSpaceInBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = getAvailableDiskSpaceInBytes_Api18(stat);
        } else {
            availableBytes = getAvailableDiskSpaceInBytes_Api4(stat);
        }
        return availableBytes;
    }

    /**
     * getTotalBytes exists only from API 18, which is why callers branch on SDK_INT before
     * reaching here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected static long getTotalDiskSpaceInBytes_Api18(StatFs stat) {
        return stat.getTotalBytes();
    }

    /**
     * The int getters widen into long locals before multiplying, so large volumes stay exact. For
     * example, 4096 times 3000000 is 12288000000, which is past the int range.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    protected static long getTotalDiskSpaceInBytes_Api4(StatFs statFs) {
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return blockSize * blockCount;
    }

    /**
     * Works for any mounted path. The StatFs constructor throws IllegalArgumentException when the
     * path cannot be queried.
     */
    public static long GetAvailableDiskSpaceInBytes(String targetPath) {
        StatFs stat = new StatFs(targetPath);
        long availableBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = getAvailableDiskSpaceInBytes_Api18(stat);
        } else {
            availableBytes = getAvailableDiskSpaceInBytes_Api4(stat);
        }
        return availableBytes;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected static long getAvailableDiskSpaceInBytes_Api18(StatFs stat) {
        return stat.getAvailableBytes();
    }

    /**
     * Same long widening as the total-space variant, applied to the available block count.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    protected static long getAvailableDiskSpaceInBytes_Api4(StatFs statFs) {
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    public static boolean CheckQBrowserUpdateValid() {
        // These three browser calls forward with no activity null check.
        return sInstance.mCurrentActivity.CheckQBrowserValid();
    }

    public static void DownloadQBrowser() {
        sInstance.mCurrentActivity.DownloadQBrowser();
    }

    public static void UpdateViaQBrowser() {
        sInstance.mCurrentActivity.StartQBrowserDownloadApp();
    }

    public static String GetInternalDataPath() {
        return Environment.getDataDirectory().getPath();
    }

    /**
     * On API 21 and later, the result is every supported ABI in preference order, joined with ";",
     * such as "arm64-v8a;armeabi-v7a;armeabi". Older versions give exactly two parts, CPU_ABI and
     * CPU_ABI2.
     */
    public static String getCPUArchitecture() {
        boolean useABIS = false;
        String mCPUArchitecture = null;
        if (Build.VERSION.SDK_INT >= VERSIONCODE_LOLLIPOP) {
            useABIS = true;
            mCPUArchitecture = getCPUArchitectureInnerLatest();
        } else {
            mCPUArchitecture = getCPUArchitectureInnerOld();
        }
        Log.i(TAG, "getCPUArchitecture " + mCPUArchitecture + ", useABIS " + useABIS);
        return mCPUArchitecture;
    }

    /**
     * Runs cat through ExecCmd. It takes the first line that starts with "Hardware" and returns
     * the text after its last colon, trimmed. For example, "Hardware\t: ABC123" gives "ABC123".
     * The result is "UNKNOW" when the command fails and "" when no such line exists. A line with
     * no colon, or ending in a colon (split drops trailing empties), gives "Hardware" itself.
     */
    public static String getCPUInfoHardware() {
        String mCPUHardwareString = ExecCmd("cat /proc/cpuinfo");

        if (mCPUHardwareString == null) {
            return "UNKNOW";
        } else {
            String[] lines = mCPUHardwareString.split(System.getProperty("line.separator"));
            String result = "";
            for (int i = 0; i != lines.length; ++i) {
                if (lines[i].startsWith("Hardware")) {
                    String[] infos = lines[i].split(":");
                    int len = infos.length;
                    if (len > 0) {
                        result = infos[infos.length - 1];
                        if (result != null) {
                            result = result.trim();
                        }
                        break;
                    }
                }
            }

            if (result == null) {
                result = "";
            }
            mCPUHardwareString = result;
        }
        Log.i(TAG, "getCPUInfoHardware = " + mCPUHardwareString);
        return mCPUHardwareString;
    }

    @TargetApi(VERSIONCODE_LOLLIPOP)
    static String getCPUArchitectureInnerLatest() {
        // Starting from null lets the first ABI go in without a leading ";". A null array gives
        // null.
        String result = null;
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (int i = 0; i < abis.length; ++i) {
                if (result == null) {
                    result = abis[i];
                } else {
                    result += ";" + abis[i];
                }
            }
        }
        return result;
    }

    static String getCPUArchitectureInnerOld() {
        return Build.CPU_ABI + ";" + Build.CPU_ABI2;
    }

    /**
     * Returns the MD5 of the first signing certificate as 32 lowercase hex chars, or null when the
     * package lookup fails or there are no signatures. Only the first certificate is hashed,
     * because the loop breaks after it.
     */
    public static String getAPKSignature() {
        String certMd5 = null;
        try {
            @SuppressWarnings("deprecation")
			PackageInfo packageInfo = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(sInstance.mCurrentActivity.getPackageName(), PackageManager.GET_SIGNATURES);

            if (packageInfo != null && packageInfo.signatures != null) {
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    byte[] cert = packageInfo.signatures[i].toByteArray();
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    if (md != null) {
                        byte[] digest = md.digest(cert);
                        StringBuilder hexString = new StringBuilder();
                        for (int j = 0; j < digest.length; j++) {
                            // Adding 0x100 always yields three hex digits, and substring keeps the
                            // last two, which keeps leading zeros. For example, byte 0x0A gives
                            // "10a" and then "0a"; byte -1 masks to 255, giving "1ff" and then
                            // "ff".
                            hexString.append(Integer.toHexString(0x0100 + (digest[j] & 0x00FF)).substring(1, 3));
                        }

                        certMd5 = hexString.toString();
                        break;
                    }
                }

                Log.i(TAG, "getAPKSignature " + certMd5 + " with signatures size " + packageInfo.signatures.length);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getPackageSignature fail");
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return certMd5;
    }

    public static String getAPKName() {
        // Reads the label from the package manager, so it reflects the installed app's label.
        return sInstance.mCurrentActivity.getPackageManager().getApplicationLabel(sInstance.mCurrentActivity.getApplicationInfo()).toString();
    }

    public static String getAPKBundleId() {
        return sInstance.mCurrentActivity.getPackageName();
    }

    /**
     * Returns null when the package lookup fails or the package info is null.
     */
    public static String getAPKVersionName() {
        String versionName = null;
        try {
            PackageInfo packageInfo = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(sInstance.mCurrentActivity.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            } else {
                Log.w(TAG, "getPackageInfo is null when getAPKVersionName");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns 0 in the same failure cases.
     */
    public static int getAPKVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = sInstance.mCurrentActivity.getPackageManager().getPackageInfo(sInstance.mCurrentActivity.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            } else {
                Log.w(TAG, "getPackageInfo is null when getAPKVersionCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static int GetAndroidAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Only one check runs at a time. The shared scheduler is created once, and any earlier task is
     * cancelled with interrupt before a fresh task starts with its counters reset. After ShutDown
     * (a destroyed activity) a new scheduler is created.
     */
    public void BeginCheckDeviceCondition() {
        Log.d(TAG, "[dev_a]BeginCheckDeviceCondition");
        try {
            if (CPUFreqLimitCheckTimerTask.sSheduler == null || CPUFreqLimitCheckTimerTask.sSheduler.isShutdown()) {
                CPUFreqLimitCheckTimerTask.sSheduler = Executors.newSingleThreadScheduledExecutor();
            }

            if (CPUFreqLimitCheckTimerTask.sHandle != null) {
                // cancel(true) interrupts the earlier task if it is mid-run. Its Owner is left
                // set, but a cancelled periodic task is not run again.
                CPUFreqLimitCheckTimerTask.sHandle.cancel(true);
            }

            CPUFreqLimitCheckTimerTask timerTask = new CPUFreqLimitCheckTimerTask();
            // Gives the task an Owner, so OnComplete can both report to this instance and stop the
            // schedule.
            timerTask.Owner = this;
            // A 30 ms delay (so sHandle is this task's before its first run) and a 30 ms period. The
            // task runs on the scheduler thread, so the report and the Unity message go out from that thread.
            CPUFreqLimitCheckTimerTask.sHandle = CPUFreqLimitCheckTimerTask.sSheduler.scheduleAtFixedRate(timerTask, 30, 30, TimeUnit.MILLISECONDS);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
        }
    }

    /**
     * Samples CPU0's scaling frequency against 95% of mMaxCPUFreq_Int. A reading at or above that
     * ends the check with no limit. Readings below it count LeftExecTimes down from 20. The
     * reading taken when the counter hits 10 becomes the candidate limit, readings at 9 to 1 must
     * equal it or the countdown restarts, and at 0 the candidate is reported. With a 2000000
     * maximum, twenty straight readings below 1900000, the last ten equal to 1400000, report
     * 1400000 after about 600 ms.
     */
    static private class CPUFreqLimitCheckTimerTask implements Runnable {
        /**
         * Shared by all tasks, so only one scheduler and one live handle exist at a time.
         */
        public static ScheduledExecutorService sSheduler;
        public static ScheduledFuture<?> sHandle;
        public WeNZMessageHub Owner = null;
        int CurCPUFreqLimitation = -1;
        /**
         * LeftExecTimes restarts at 20 on every mismatch. TotalExecTimes counts every run and is
         * never reset.
         */
        int LeftExecTimes = 20;
        int TotalExecTimes = 0;

        /**
         * Each step has its own try, so a failed cancel does not prevent shutdown. shutdown()
         * stops further runs from starting, and the next BeginCheckDeviceCondition replaces the
         * scheduler.
         */
        static public void ShutDown() {
            try {
                if (sHandle != null) {
                    sHandle.cancel(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (sSheduler != null) {
                    sSheduler.shutdown();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void run() {
            // An unreadable current frequency ("Unknown") ends the check with no limitation found.
            int curCPUFreq;
            try {
                // The parse is tried before TotalExecTimes increments, so an "Unknown" reading
                // ends the check before being counted.
                curCPUFreq = Integer.parseInt(GetCurCPUScalingFreq());
            } catch (NumberFormatException e) {
                OnComplete(-1);
                return;
            }
            ++TotalExecTimes;
            // Restarts do not reset this counter, so a frequency that keeps changing ends as "no
            // limit" on run 81.
            if (TotalExecTimes > 80) {
                Log.d(TAG, "[dev_a]timerTask.run() ends by too many exec times");
                OnComplete(-1);
                return;
            }

            // If CacheMaxCPUFreq never parsed a value, the threshold is -1 times 0.95, no reading
            // is below it, and the first run reports no limitation. At a 2000000 maximum, the
            // threshold is 1900000.0, and a reading of exactly 1900000 counts as unlimited.
            if (curCPUFreq < mMaxCPUFreq_Int * 0.95) {
                --LeftExecTimes;
                if (LeftExecTimes <= 0) {
                    Log.d(TAG, "[dev_a]timerTask.run() ends by limitation comfirmed");
                    OnComplete(CurCPUFreqLimitation);
                } else if (LeftExecTimes == 10) {
                    // The candidate is taken at the eleventh below-threshold sample after the
                    // start or after a restart.
                    CurCPUFreqLimitation = curCPUFreq;
                } else if (LeftExecTimes < 10) {
                    //check if curCPUFreq == CurCPUFreqLimitation
                    if (CurCPUFreqLimitation != curCPUFreq) {
                        Log.d(TAG, String.format("[dev_a]curCPUFreq[%d] != CurCPUFreqLimitation[%d], whole process will start over again", curCPUFreq, CurCPUFreqLimitation));
                        // Resetting the countdown to 20 and the candidate to -1 means a full new
                        // window of twenty readings is needed.
                        PrepareForStartingOver();
                    }
                }
            } else {
                Log.d(TAG, "[dev_a]timerTask.run() ends by NO limitation comfirmed");
                OnComplete(-1);
            }
        }

        /**
         * This reports before cancelling. cancel(false) does not interrupt, so the current run
         * finishes its body. A task reports once, and without an Owner it never reports or cancels itself.
         */
        void OnComplete(int cpuFreqLimitation) {
            if (Owner != null) {
                Owner.ReportCPUFreqLimitCheckResult(cpuFreqLimitation);
                Owner = null;
                // Cancels whichever handle sHandle holds at this moment. That is this task's own
                // handle only while no newer check has replaced it.
                sHandle.cancel(false);
            }
        }

        void PrepareForStartingOver() {
            // TotalExecTimes is deliberately kept, so the overall limit of 80 runs still applies
            // across restarts.
            LeftExecTimes = 20;
            CurCPUFreqLimitation = -1;
        }
    }

    ;

    /**
     * Runs on the scheduler thread. For a positive limit, it gathers the battery temperature and
     * the top-based CPU usage (which blocks until top exits) and sends one message. Example:
     * 1400000, "12%" and 38.5 give
     * "CheckDeviceConditionResult_CPUFreqLimited=1400000_CpuUsage=12%_Temp=38.500000".
     * String.format uses the default locale, so Temp's decimal separator follows it. A limit of 0
     * or -1 sends "...=0".
     */
    void ReportCPUFreqLimitCheckResult(int cpuFreqLimitation) {

        if (cpuFreqLimitation > 0) {
            {
                float temp = GetBatteryTemp();
                String cpuUsage = GetProcCPUUsage();
                Log.i(TAG, String.format("[dev_a]CPUFreqLimitation=%d, temp=%f cpuUsage=%s", cpuFreqLimitation, temp, cpuUsage));

                UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", String.format("CheckDeviceConditionResult_CPUFreqLimited=%d_CpuUsage=%s_Temp=%f", cpuFreqLimitation, cpuUsage, temp));
            }
        } else {
            Log.i(TAG, String.format("[dev_a]CPUFreqLimitation=N/A"));

            UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "CheckDeviceConditionResult_CPUFreqLimited=0");
        }
    }

    public static void SaveOpenGLES3Config(boolean glES3, boolean gpuSkin, int ramSize) {
        if ((null == sInstance) || (null == sInstance.mCurrentActivity)) {
            return;
        }
        // commit writes synchronously on the calling thread. The three keys go into the private
        // preferences file "OpenGLES3Config". Without an activity, nothing is stored.
        SharedPreferences sharedPref = sInstance.mCurrentActivity.getSharedPreferences("OpenGLES3Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("EnableGLES3", glES3);
        editor.putBoolean("EnableGPUSkin", gpuSkin);
        editor.putInt("MemSizeForGPUSkin", ramSize);
        editor.commit();
        Log.i(TAG, "[dev_c]SaveOpenGLES3Config:" + String.valueOf(glES3) + "," + String.valueOf(gpuSkin) + "," + String.valueOf(ramSize));
    }

    public static void InitLiveRecord(int enableUserID) {
    }

    public static void StartGameKeeper() {
        // The runnable reads sInstance.mCurrentActivity when it runs on the UI thread, not when it
        // is posted. The same applies in StopGameKeeper.
        sInstance.mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TssGameKeeperAdapter.getInstance().Start(sInstance.mCurrentActivity);
            }
        });
    }

    public static void StopGameKeeper() {
        sInstance.mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TssGameKeeperAdapter.getInstance().Stop(sInstance.mCurrentActivity);
            }
        });
    }

    // Log for System infos
    public static String GetGLRendererString() {
        // These getters read static fields of SystemInfoSurfaceRender as they are at call time;
        // nothing in this class fills them.
        return SystemInfoSurfaceRender.glRendererString;
    }

    public static String GetGLVendorString() {
        return SystemInfoSurfaceRender.glVendorString;
    }

    public static String GetGLVersionString() {
        return SystemInfoSurfaceRender.glVersion;
    }

    public static String GetGLExtensionsString() {
        return SystemInfoSurfaceRender.glExtensions;
    }
    
    // tbs setting
    public static void ForceSysWebView(boolean forceUseSysWebView) {
    	// true forces the system WebView through QbSdk, and false lifts that forcing.
    	if (forceUseSysWebView) {
    		QbSdk.forceSysWebView();
		}else {
			QbSdk.unForceSysWebView();
		}
    	
	}


    // privacy 
    public static void SetNeedShowAgreedLicenseDialog() {
		// Activity.getPreferences uses a file named after UnityPlayer.currentActivity's class,
		// which is separate from the "OpenGLES3Config" file. apply writes asynchronously. Unlike
		// Jump2OSAppDetail, no null check guards currentActivity here.
		SharedPreferences sharedPref = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("AgreedLicenseDialog", 0);
		editor.apply();
    }

    public static void Jump2OSAppDetail() {
        if(UnityPlayer.currentActivity == null) {
            Log.e(TAG, "[Jump2OSAppDetail] AFMainActivity is null");
            return;
        }
        // Opens the system's details screen for this app's own package. FLAG_ACTIVITY_NEW_TASK
        // starts that screen as a separate task.
        String packageName = UnityPlayer.currentActivity.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(intent);
    }

}
