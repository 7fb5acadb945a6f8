/*
 * Receives gamepad broadcasts and turns each packet into axis, single-button and composite-button
 * callbacks on the listener. onReceive passes state strings straight through; for key packets it
 * first builds an AxisEvent from the float array, then hands the int array to
 * parserGamesirKeyEvent. That method compares each position with the last value stored for the
 * gamepad slot and calls handlerGamesirButtonEvent only when a value changes. The handler keeps a
 * per-slot bitmask of held buttons through onKeyDown and onKeyUp, looks the mask up in
 * allCompositeButton, and then reports the single button. The held masks and first-packet flags
 * are static, so all instances share them.
 */
package com.tencent.tmgp.cf.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

/**
 * 接收来自gamesir sdk的键值和状态信息，并触发键值和状态对应的回调
 */
public class CodeReceiverHelper extends BroadcastReceiver {
    /**
     * Held-button bitmask for each gamepad slot, with slots 1..4 stored at positions 0..3.
     */
    private static int[] tmpComb = {0, 0, 0, 0};
    /**
     * Per-slot marker that is set by the first key packet seen for that slot.
     */
    private static int[] isFirst = {0, 0, 0, 0};

    private IGamePadEventListener listener;
    /**
     * Maps slot to (button mask -> composite name); setAllCompositeButton replaces it with
     * InputInterceptor's own map after every change.
     */
    private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();
    /**
     * Maps slot to (key-array position -> last seen value); missing entries read as 0, meaning
     * released.
     */
    private SparseArray<SparseIntArray> allButtonValue = new SparseArray<SparseIntArray>();
    private int[] buttonValue = new int[17];

    public CodeReceiverHelper(IGamePadEventListener listener) {
        this.listener = listener;
        for (int i = 0; i < buttonValue.length; i++)
            buttonValue[i] = 0;
    }

    public SparseArray<SparseArray<String>> getAllCompositeButton() {
        return allCompositeButton;
    }

    public void setAllCompositeButton(SparseArray<SparseArray<String>> allCompositeButton) {
        this.allCompositeButton = allCompositeButton;
    }

    /**
     * Every value other than 1 counts as released, and changes are reported in array order.
     * Example: stored {0:1} and packet [0,1,0...] give UP for A (64), then DOWN for B (128).
     */
    public void parserGamesirKeyEvent(int key[], ButtonEvent buttonEvent) {
        /**
         * 解析key中的键值，通过allButtonValue维护每个键上次的状态
         * 如此时已经处于1 另一个一样为1的信息来了 那就是未改变不处理
         * 如果处于0 这个为1 那就报1的事件
         */
        if (allButtonValue.get(buttonEvent.getGamepadIndex()) == null) {
            SparseIntArray btnValue = new SparseIntArray();
            allButtonValue.put(buttonEvent.getGamepadIndex(), btnValue);
        }
        // The first packet for a slot returns here with no callbacks and no stored state;
        // (index-1)%4 maps slots 1..4 to positions 0..3.
        if (isFirst[((buttonEvent.getGamepadIndex() - 1) % 4)] == 0) {
            isFirst[((buttonEvent.getGamepadIndex() - 1) % 4)] = 1;
            return;
        }

        for (int i = 0; i < key.length; i++) {
            if (key[i] == 1) {
                // SparseIntArray.get returns 0 for an unset position, so a button seen pressed for
                // the first time fires DOWN.
                if (allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 1) {
                    handlerGamesirButtonEvent(KeyEvent.ACTION_DOWN, getCodeByIndex(i), buttonEvent);
                    allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 1);
                }
            } else {
                if (allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 0) {
                    handlerGamesirButtonEvent(KeyEvent.ACTION_UP, getCodeByIndex(i), buttonEvent);
                    allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 0);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connection and scan actions pass the filter but produce no callbacks.
        if ("ACTION_BLE_CONNECTED".equals(intent.getAction())
                || "ACTION_BLE_DISCONNECTED".equals(intent.getAction())
                || "ACTION_BLE_SCAN_START".equals(intent.getAction())
                || "ACTION_BLE_SCAN_STOP".equals(intent.getAction())) {

        } else if ("KEY_CODE_FROM_SERVICE_SDK".equals(intent.getAction())) {
            // A non-empty state string takes priority, and any key or axis extras in the same
            // intent are then ignored.
            if (!TextUtils.isEmpty(intent.getStringExtra("KEY_CODE_FROM_SERVICE.STATE_DATA"))) {//状态数据
                String state = intent.getStringExtra("KEY_CODE_FROM_SERVICE.STATE_DATA");
                listener.onGamePadStateEvent(state);
            } else {//蓝牙键值
                int key[] = intent.getIntArrayExtra("KEY_CODE");
                float rock[] = intent.getFloatArrayExtra("KEY_3D");

                // Both arrays must be present, and rock is read at indices 0..7, so it needs at
                // least eight elements.
                if (key != null && rock != null) {
                    // KEY_INDEX identifies the connection, with 10000 used when it is absent;
                    // GamePadIndexHelper turns it into slot 1..4 and assigns a slot on first
                    // sight.
                    int keyConnect = intent.getIntExtra("KEY_INDEX", 10000);
                    AxisEvent axisEvent = new AxisEvent();
                    axisEvent.setEventTime(System.currentTimeMillis());
                    axisEvent.setGamepadIndex(GamePadIndexHelper.getGamapadIndex(keyConnect));
                    axisEvent.setLeft3DX(rock[0]);
                    axisEvent.setLeft3DY(rock[1]);
                    axisEvent.setRight3DZ(rock[2]);
                    axisEvent.setRight3DRZ(rock[3]);
                    axisEvent.setL2(rock[4]);
                    axisEvent.setR2(rock[5]);
                    axisEvent.setHatX(rock[6]);
                    axisEvent.setHatY(rock[7]);
                    // The axis callback always comes before the button callbacks for the same
                    // packet.
                    listener.onGamePadAxisEvent(axisEvent);

                    // This one ButtonEvent is reused for every changed button in the packet, and
                    // each handler call overwrites its action and key code.
                    ButtonEvent buttonEvent = new ButtonEvent();
                    buttonEvent.setEventTime(System.currentTimeMillis());
                    buttonEvent.setGamepadIndex(GamePadIndexHelper.getGamapadIndex(keyConnect));

                    parserGamesirKeyEvent(key, buttonEvent);
                }
            }
        }
    }

    /**
     * ORs code into the slot's held mask and returns the composite registered for exactly that
     * mask, or null. Example: with A (64) held, pressing B (128) makes the mask 192, so a
     * composite registered for A+B is returned on B's press.
     */
    public String onKeyDown(int index, int code) {
        tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] | code;
        String compositeName = null;
        if (allCompositeButton.get(index) != null) {
            compositeName = allCompositeButton.get(index).get(tmpComb[(index - 1) % 4]);
        }
        return compositeName;
    }

    /**
     * Looks up the composite with the mask as it was before this release, so releasing any member
     * of a held combination reports it; the XOR then removes code. Example: mask 192, release A
     * returns the A+B name and leaves 128.
     */
    public String onKeyUp(int index, int code) {
        int[] combBefore = tmpComb.clone();
        String compositeName = null;
        if (allCompositeButton.get(index) != null) {
            tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] ^ code;
            compositeName = allCompositeButton.get(index).get(combBefore[(index - 1) % 4]);
        } else {
            tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] ^ code;
        }
        return compositeName;
    }

    /**
     * Any composite callback is sent before the single-button callback, and any action other than
     * ACTION_DOWN is treated as a release.
     */
    public void handlerGamesirButtonEvent(int action, int code, ButtonEvent buttonEvent) {
        buttonEvent.setAction(action);
        buttonEvent.setKeyCode(code);

        String compositeName = null;

        if (action == KeyEvent.ACTION_DOWN) {
            compositeName = onKeyDown(buttonEvent.getGamepadIndex(), code);
            //组合建事件
            if (compositeName != null) {
                CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
                comButtonEvent.setCompositeName(compositeName);
                comButtonEvent.setEventTime(System.currentTimeMillis());
                comButtonEvent.setAction(KeyEvent.ACTION_DOWN);
                comButtonEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
                listener.onGamePadCompositeButtonEvent(comButtonEvent);
            }
        } else {
            compositeName = onKeyUp(buttonEvent.getGamepadIndex(), code);
            if (compositeName != null) {
                CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
                comButtonEvent.setCompositeName(compositeName);
                comButtonEvent.setEventTime(System.currentTimeMillis());
                comButtonEvent.setAction(KeyEvent.ACTION_UP);
                comButtonEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
                listener.onGamePadCompositeButtonEvent(comButtonEvent);

            }
        }
        //单键事件
        listener.onGamePadButtonEvent(buttonEvent);
    }

    /**
     * Maps a key-array position to its GamePadButton bit: 0-3 ABXY, 4-7 shoulder keys, 8-9
     * select/start, 10-13 D-pad, 14-15 stick presses, and 16 to 0x10000, which is BUTTON_C's
     * value. Positions outside 0..16 fall back to 64, the A value.
     */
    public int getCodeByIndex(int index) {
        int code = 64;
        switch (index) {
            case 0:
                code = 64;
                break;//A键
            case 1:
                code = 128;
                break;//B键
            case 2:
                code = 256;
                break;//X键
            case 3:
                code = 512;
                break;//Y键
            case 4:
                code = 1024;
                break;//LB键
            case 5:
                code = 2048;
                break;//RB键
            case 6:
                code = 4096;
                break;//LT键
            case 7:
                code = 8192;
                break;//RT键
            case 8:
                code = 16;
                break;//select键
            case 9:
                code = 32;
                break;//start键
            case 10:
                code = 1;
                break;//UP KEY键
            case 11:
                code = 2;
                break;//DOWN KEY键
            case 12:
                code = 4;
                break;//LEFT KEY键
            case 13:
                code = 8;
                break;//RIGHT KEY键
            case 14:
                code = 16384;
                break;//左按压
            case 15:
                code = 32768;
                break;//右按压
            case 16:
                code = 65536;
                break;//中键
        }
        return code;
    }
}
