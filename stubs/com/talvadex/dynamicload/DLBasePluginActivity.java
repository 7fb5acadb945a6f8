// Stand-in for the plugin framework (com.talvadex.dynamicload): the plugin is built into the app,
// so its base Activity is a plain Activity.
package com.talvadex.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends Activity {
}
