/*
 * One shared instance wraps the call-blocking keeper singleton. Start readies the keeper for the
 * given activity and clears earlier block records before starting. Stop ends blocking and then
 * lets the keeper show its reminder dialog, so Start must come before Stop.
 */
package com.tencent.tmgp.cf;

import android.app.Activity;

import com.tencent.tp.gamekeeper.TssGameKeeper;

/** Starts call blocking for a match and, when it stops, offers the calls that came in. */
public class TssGameKeeperAdapter {
    private static final TssGameKeeperAdapter INSTANCE = new TssGameKeeperAdapter();

    public static TssGameKeeperAdapter getInstance() {
        return INSTANCE;
    }

    public void Start(Activity activity) {
        TssGameKeeper k = TssGameKeeper.getInstance();
        k.init(activity, TssGameKeeper.OPT_CALL_BLOCK, true);
        k.updateContext(activity);
        // Records are cleared before each start, so every Start begins with none.
        k.clearBlockRecords();
        k.start(TssGameKeeper.OPT_CALL_BLOCK);
    }

    public void Stop(Activity activity) {
        TssGameKeeper k = TssGameKeeper.getInstance();
        k.stop();
        // Called after stop, with the activity the dialog can be shown on.
        k.showRemindDialogIfNecessary(activity);
    }
}
