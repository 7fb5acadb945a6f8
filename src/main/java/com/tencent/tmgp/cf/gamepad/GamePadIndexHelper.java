/*
 * Gives each connection key, either a broadcast KEY_INDEX or a KeyEvent device id, a gamepad slot
 * from 1 to 4, kept in static state shared by all callers.
 */
package com.tencent.tmgp.cf.gamepad;

import android.util.SparseIntArray;

public class GamePadIndexHelper {
    public static int mNextId = 1;
    public static SparseIntArray mConnected = new SparseIntArray();

    /**
     * A known key keeps its slot. An unknown key (get returns 0) gets mNextId mod 4, with 0 turned
     * into 4, then steps 1→2→3→4→1 past used slots at most four times. Example: mNextId 4 with
     * slot 4 taken gives 1.
     */
    public static int getGamapadIndex(int keyConnect){
        int gamepadIndex = mConnected.get(keyConnect);
        if(gamepadIndex == 0){
            gamepadIndex = mNextId++%4;
            if(gamepadIndex%4==0){
                gamepadIndex = 4;
            }
            for (int i = 0; i < 4 && mConnected.indexOfValue(gamepadIndex) >= 0; i++) {
                gamepadIndex = gamepadIndex % 4 + 1;
            }
            mConnected.put(keyConnect , gamepadIndex);
        }
        return gamepadIndex;
    }

    /**
     * Frees the key's slot and sets mNextId to it, so the next new key tries that slot first;
     * returns 0 for an unknown key.
     */
    public static int removeGamapadIndex(int keyConnect){
        int gamepadIndex = mConnected.get(keyConnect);
        if(gamepadIndex > 0){
            mNextId = gamepadIndex;
            try {
                mConnected.delete(keyConnect);
            }catch (Exception e){
            }

        }
        return gamepadIndex;
    }
}
