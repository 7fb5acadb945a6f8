// Stand-in for the plugin framework (com.talvadex.dynamicload): the plugin's layout inflater is the
// app's own inflater for the given context (the plugin's resources are the app's).
package com.talvadex.dynamicload.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class DLPluginLayoutInflater extends LayoutInflater {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    protected DLPluginLayoutInflater(LayoutInflater original, Context context) {
        super(original, context);
    }

    public static DLPluginLayoutInflater getInstance(Context context) {
        return new DLPluginLayoutInflater(LayoutInflater.from(context), context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new DLPluginLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next prefix
            }
        }
        return super.onCreateView(name, attrs);
    }
}
