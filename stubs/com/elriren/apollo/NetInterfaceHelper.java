// Stand-in for the Apollo SDK's network interface helper: logs its start.
package com.elriren.apollo;

import android.content.Context;
import android.util.Log;

public class NetInterfaceHelper {
    public static void init(Context context) { Log.i("NetInterfaceHelper", "init"); }
}
