/*
 * Stores the GL renderer, vendor, version and extension strings in static fields when the GL
 * surface is created. It also runs an optional callback on the first frame drawn after the
 * callback is set. The static strings start out empty and are written on the GL thread, so readers
 * see real values only after surface creation.
 */
package com.tencent.tmgp.cf;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SystemInfoSurfaceRender implements GLSurfaceView.Renderer {
    public static String glRendererString = "";
    public static String glVendorString = "";
    public static String glVersion = "";
    public static String glExtensions = "";

    public interface CallBack{
        void onDrawFrame();
    }

    public void setCallBack(CallBack __call){
        m_call = __call;
    }
    CallBack m_call;
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Each string is queried once for the field and again for the log line, so the stored and
        // logged values come from separate calls.
        glRendererString = gl.glGetString(gl.GL_RENDERER);
        glVendorString = gl.glGetString(gl.GL_VENDOR);
        glVersion = gl.glGetString(gl.GL_VERSION);
        glExtensions = gl.glGetString(gl.GL_EXTENSIONS);
        Log.i("SystemInfo","GL10 - GL_RENDERER = " +gl.glGetString(gl.GL_RENDERER));
        Log.i("SystemInfo","GL10 - GL_VENDOR = " +gl.glGetString(gl.GL_VENDOR));
        Log.i("SystemInfo","GL10 - GL_VERSION = " +gl.glGetString(gl.GL_VERSION));
        Log.i("SystemInfo","GL10 - GL_EXTENSIONS = " +gl.glGetString(gl.GL_EXTENSIONS));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing m_call after calling it makes the callback run once per setCallBack. Later
        // frames do nothing until a new callback is set.
        if(m_call != null)
        {
            m_call.onDrawFrame();
            m_call = null;
        }
    }
}
