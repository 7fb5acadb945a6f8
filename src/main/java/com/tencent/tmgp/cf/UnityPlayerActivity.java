/*
 * Starts a Unity player inside a native activity after first copying native libraries from the
 * app's external Hotfix folder into a private directory. That directory is then placed at the head
 * of the application class loader's native library search list through reflection. onCreate runs
 * this step before constructing UnityPlayer, so later native library lookups through this loader
 * see the copied directory first. Every other lifecycle, memory, focus, configuration and input
 * callback forwards to the single mUnityPlayer instance.
 */
package com.tencent.tmgp.cf;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class UnityPlayerActivity extends NativeActivity
{
    /**
     * Assigned once in onCreate; every other override dereferences it, so it must be set before
     * they run.
     */
    protected UnityPlayer mUnityPlayer;
    @Override protected void onCreate(Bundle bundle)
    {
        // The framework requires window features to be requested before content is set, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
       
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Passing null gives up the surface ownership NativeActivity takes in super.onCreate, so
        // the window surface is handled by the view hierarchy where the UnityPlayer view is
        // placed.
        getWindow().takeSurface(null);
        // Runs before the player is created, so any native library loaded afterwards through this
        // class loader is looked up in the inserted directory first.
        InsertCustomFilePathInNativeLibararyPathList();
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * Looks the field up on the given class rather than obj's runtime class, so a private field
     * declared in a superclass can be read; setAccessible lifts the private access check.
     */
    private static Object getField(Object obj, Class<?> cl, String field) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    /**
     * PathClassLoader inherits pathList from BaseDexClassLoader, which is why the declaring class
     * is named explicitly.
     */
    private static Object getPathList(Object baseDexClassLoader) throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException
    {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * Copies every entry of sourcePath into destinationPath under the same name and returns true
     * only if all copies finish. A missing source returns false. On the first failure the partial
     * copy is deleted and the loop stops, leaving earlier copies in place: with a.so, b.so, c.so
     * visited in that order and b.so failing, a.so stays, b.so is removed, c.so is never tried and
     * false is returned.
     */
    public boolean CopyPatcherSoFileToHomeDataDir(String sourcePath, String destinationPath){

        File sourceDir = new File(sourcePath);
        if (!sourceDir.exists()){
            return false;
        }

        boolean isCopyAllSuccess = true;

        // Copy the files in the directory to the data directory of the application.
        for (File soFile : sourceDir.listFiles()) {
            // The destination directory is not created here; the caller obtains it from getDir,
            // which creates it.
            File newSoFile = new File(destinationPath + "/" +soFile.getName());
            // Delete the existing file first
            if(newSoFile.exists()) {
                newSoFile.delete();
                Log.i("PatchSO", "DeleteFile path = " + newSoFile.getAbsolutePath());
            }
            try {
                InputStream in = new FileInputStream(soFile.getAbsolutePath());
                OutputStream out = new FileOutputStream(newSoFile.getAbsolutePath());
                // Copies in 1 KB chunks and writes only the count read, so a 2500-byte file is
                // written as 1024, 1024 and 452 bytes; read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                Log.i("PatchSO", "Copy completed path = "+newSoFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                // delete files
                if(newSoFile.exists()) {
                    newSoFile.delete();
                }
                e.printStackTrace();
                isCopyAllSuccess = false;
                break;
            }catch (Exception e) {
                // delete files
                if(newSoFile.exists()) {
                    newSoFile.delete();
                }
                e.printStackTrace();
                isCopyAllSuccess = false;
                break;
            }
        }
        return isCopyAllSuccess;
    }

    // Copies the patch libraries into the private data directory and puts that
    // directory first in the class loader's native library search path.
    private void InsertCustomFilePathInNativeLibararyPathList()
    {
        // Source is a Hotfix folder under the app-specific external files root; the target is the
        // private libs directory that getDir creates if absent.
        String pathPatchUnityLibraryFolder = this.getApplicationContext().getExternalFilesDir("").getAbsolutePath() + "/Hotfix";
        String pathPrivateData = this.getApplicationContext().getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        Log.i("PatchSO", "pathPrivateData = " + pathPrivateData);

        // Copy the files in the directory to the data directory of the application.
        boolean isCopyAllSuccess = CopyPatcherSoFileToHomeDataDir(pathPatchUnityLibraryFolder, pathPrivateData);
        // If the folder is absent or any copy failed, the search path is left unchanged.
        if (!isCopyAllSuccess){
            return;
        }

        // Then add this path to PathList
        PathClassLoader pathClassLoader = (PathClassLoader)this.getApplicationContext().getClassLoader();
        try {
            // API 23 and later keep native search entries as element objects in
            // nativeLibraryPathElements; API 22 and earlier keep a File array in
            // nativeLibraryDirectories, handled in the else branch.
            if (android.os.Build.VERSION.SDK_INT > 22) {
                Class<?> elementClass = null;
                // Picks the nested element type of DexPathList: Element below API 26,
                // NativeLibraryElement otherwise; a class named NativeLibraryElement is also
                // accepted below 26 if reached first.
                for (Class<?> _class : Class.forName("dalvik.system.DexPathList").getDeclaredClasses()) {
                    if (android.os.Build.VERSION.SDK_INT < 26 && _class.getSimpleName().equals("Element"))
                    {
                        elementClass = _class;
                        break;
                    }
                    else
                    {
                        if (_class.getSimpleName().equals("NativeLibraryElement"))
                        {
                            elementClass = _class;
                            break;
                        }
                    }
                }
                // Falls back to loading the nested class by its binary name; if absent, forName
                // throws ClassNotFoundException, caught at the end.
                if (elementClass == null) {
                    elementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                }
                if (elementClass != null)
                {
                    Log.i("PatchSO", "elementClass != null");
                    Constructor<?> elementConstructor = null;
                    try {
                        // The constructor signature depends on the version, and the newInstance
                        // call below must pass matching arguments: directory, boolean, File and
                        // DexFile below 26, only the directory from 26.
                        if (Build.VERSION.SDK_INT < 26) {
                            elementConstructor = elementClass.getDeclaredConstructor(File.class, boolean.class, File.class, DexFile.class);
                        } else {
                            elementConstructor = elementClass.getDeclaredConstructor(File.class);
                        }

                        elementConstructor.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (elementConstructor != null)
                    {
                        Log.i("PatchSO", "element != null");
                        Object dexPathList = getPathList(pathClassLoader);
                        Field nativeLibraryPathElementsFiled = dexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
                        nativeLibraryPathElementsFiled.setAccessible(true);
                        Object nativeLibraryPathElements[] = (Object[])nativeLibraryPathElementsFiled.get(dexPathList);
                        // Built with the element's component type so the array fits the field,
                        // with one extra slot.
                        Object newNativeLibraryPathElements[] = (Object[])Array.newInstance(elementClass, nativeLibraryPathElements.length + 1);
                        try {

                            // The new directory goes in slot 0 so it is searched before every
                            // existing entry; with 3 existing elements the array holds 4, the new
                            // one at 0 and the old ones at 1 to 3.
                            Array.set(newNativeLibraryPathElements, 0, Build.VERSION.SDK_INT < 26
                                    ? elementConstructor.newInstance(new File(pathPrivateData), true, null, null)
                                    : elementConstructor.newInstance(new File(pathPrivateData)));
                            for (int j = 0; j < nativeLibraryPathElements.length; j ++) {
                                Array.set(newNativeLibraryPathElements, j + 1, nativeLibraryPathElements[j]);
                            }
                            // Assigning the field swaps in the new array; the previous array
                            // itself is not modified.
                            nativeLibraryPathElementsFiled.set(dexPathList, newNativeLibraryPathElements);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Same prepend on the plain File array: with two existing directories the result
                // is the private directory followed by the two old ones.
                Object dexPathList = getPathList(pathClassLoader);
                Field nativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
                nativeLibraryDirectoriesField.setAccessible(true);
                File[] nativeLibraryDirectories = (File[])nativeLibraryDirectoriesField.get(dexPathList);
                File[] newNativeLibraryDirectories = new File[nativeLibraryDirectories.length + 1];

                newNativeLibraryDirectories[0] = new File(pathPrivateData);

                for (int j = 0; j < nativeLibraryDirectories.length; j ++) {
                    newNativeLibraryDirectories[j + 1] = nativeLibraryDirectories[j];
                }
                nativeLibraryDirectoriesField.set(dexPathList, newNativeLibraryDirectories);

            }
            // Reached after either branch unless an exception below escaped; failures caught in
            // the inner blocks still reach this line.
            Log.i("PatchSO", "LoadNative add the path to pathlist = "+pathPrivateData);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so later getIntent calls return it instead of the launching one.
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // The player pauses after the activity's onPause and, below, resumes after its onResume.
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded, treated like onLowMemory; other levels
        // reach only the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE key events go straight to the player; all others take normal dispatch
        // and arrive at onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Every key event is handed to the player, and its return value decides whether the event
        // counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Touch and generic motion events go to the player unchanged, its result reporting whether
        // they were handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
