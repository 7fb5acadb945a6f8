/*
 * Keeps a list of device models parsed from a config string and sets IS_ADAPTE_NOTCH when the
 * running device's Build.MODEL matches one of them, ignoring case.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Punch-hole (camera hole) screens, named by model in the config's android_hole_phone. */
public class UIAdaptationUtil {
    /** True when this model is in the list: the live screen then assumes a notch. */
    public static boolean IS_ADAPTE_NOTCH = false;

    private static final List<String> sHoleModels = new ArrayList<String>();

    /** Accepts a JSON array of models or a list separated by commas, semicolons or '|'. */
    public static void initCameraHoleList(String holePhones) {
        // Each call replaces the previous list, so a later empty or null string empties it and
        // turns the flag off at the end.
        sHoleModels.clear();
        if (!TextUtils.isEmpty(holePhones)) {
            // Brackets and quotes are stripped before splitting, so ["A","B"] and A;B|C both yield
            // plain names, and blank pieces are dropped.
            for (String model : holePhones.replaceAll("[\\[\\]\"]", "").split("[,;|]")) {
                if (!TextUtils.isEmpty(model.trim())) {
                    sHoleModels.add(model.trim());
                }
            }
        }
        IS_ADAPTE_NOTCH = hasCameraHole();
    }

    public static boolean hasCameraHole() {
        for (String model : sHoleModels) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
