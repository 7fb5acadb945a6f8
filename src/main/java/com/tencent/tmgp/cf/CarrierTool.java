/*
 * A single stateless lookup. The operator code is compared as a whole string, so only the exact
 * five-character codes listed produce 1, 2 or 3.
 */
package com.tencent.tmgp.cf;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Maps the SIM's (else the network's) MCC+MNC to the carrier index the engine uses; 0 = unknown or none. */
public class CarrierTool {
    public static int GetCurrentCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return 0;
        String op = tm.getSimOperator();
        if (op == null || op.isEmpty()) op = tm.getNetworkOperator();
        // The network code can also be empty; it then reaches the default and gives 0.
        if (op == null) return 0;
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
