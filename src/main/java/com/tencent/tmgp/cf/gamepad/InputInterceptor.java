/*
 * Serves as the entry point for gamepad input. It owns a CodeReceiverHelper, registers it for the
 * SDK broadcast actions in onResume and unregisters it in OnDestory. It keeps the composite-button
 * registry, and every register, modify and unregister call hands the same map to the helper, so
 * both input paths see the same combinations. Separately, handleKeyEvent maps Android KeyEvent
 * codes to GamePadButton bits and runs the held-mask and composite lookup through this class's own
 * onKeyDown and onKeyUp. Slots come from GamePadIndexHelper, keyed by device id here and by
 * KEY_INDEX in the broadcast path.
 */
package com.tencent.tmgp.cf.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;

/**
 * 手柄事件拦截器，接收手柄键值广播并分发按键和组合键事件
 */

public class InputInterceptor {

    private Context mContext;
    private IntentFilter mCodeIntentFilter;

    private IGamePadEventListener gameSirEventListener;
    /**
     * Maps slot (1..4) to (button mask -> composite name). Names are found with
     * SparseArray.indexOfValue, which compares by reference (==), so modify and unregister need
     * the same String instance that was registered.
     */
    private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();

    private CodeReceiverHelper codeReceiverHelper;

    /**
     * Held masks for the KeyEvent path, one per slot, kept apart from CodeReceiverHelper's own
     * static masks.
     */
    private static int[] tmpComb = {0, 0, 0, 0};
    /**
     * Upper bound for the loop that registers on all slots; it matches the four slots
     * GamePadIndexHelper hands out.
     */
    public static int maxSupportGamepadNumber = 4;


    public boolean axis_key_event = true;
    /**
     * HAT_XY is bit 1 and DPAD is bit 2; mFlag starts with both set (3), and with that value all
     * three is*Enable checks return true.
     */
    private int FLAG_HAT_XY = 1;
    private int FLAG_DPAD = 1 << 1;
    private int FLAG_DPAD_COMPAT = FLAG_HAT_XY | FLAG_DPAD;
    private int mFlag = FLAG_DPAD_COMPAT;


    /**
     * The filter is built here, but the receiver is registered only by onResume.
     */
    public InputInterceptor(Context context, IGamePadEventListener listener) {
        mContext = context;
        gameSirEventListener = listener;
        codeReceiverHelper = new CodeReceiverHelper(listener);
        mCodeIntentFilter = new IntentFilter();
        mCodeIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
        mCodeIntentFilter.addAction("ACTION_BLE_CONNECTED");
        mCodeIntentFilter.addAction("ACTION_BLE_DISCONNECTED");
        mCodeIntentFilter.addAction("ACTION_BLE_SCAN_START");
        mCodeIntentFilter.addAction("ACTION_BLE_SCAN_STOP");
    }

    /**
     * 关闭摇杆转方向键
     */
    public void disableRockerWithDpad() {
        axis_key_event = false;
    }

    /**
     * 在Activity or Fragment 的onDestroy中调用
     **/
    public void OnDestory() {
        // Call this only after onResume, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(codeReceiverHelper);
    }

    public void onResume() {
        registerReceiver();
    }

    private void registerReceiver() {
        //动态注册手柄键值广播
        if (Build.VERSION.SDK_INT >= 33) mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter);
    }

    /**
     * True whenever the HAT_XY bit is set, whether or not DPAD is also set.
     */
    private boolean isHatXYEnable() {
        int flag = this.mFlag & FLAG_DPAD_COMPAT;
        if (flag == FLAG_DPAD_COMPAT) {
            return true;
        } else if (flag == FLAG_HAT_XY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True whenever the DPAD bit is set, whether or not HAT_XY is also set.
     */
    private boolean isDpadEnable() {
        int flag = this.mFlag & FLAG_DPAD_COMPAT;
        if (flag == FLAG_DPAD_COMPAT) {
            return true;
        } else if (flag == FLAG_DPAD) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when both bits are set.
     */
    private boolean isDpadHatXYEnable() {
        int flag = this.mFlag & FLAG_DPAD_COMPAT;
        if (flag == FLAG_DPAD_COMPAT) {
            return true;
        } else {
            return false;
        }
    }



    //注册组合键
    public boolean registerCompositeButtons(GamePadIndex gamepadIndex, String name, GamePadButton... buttons) {
        // The slot's map is created first, so false comes only from a null name or a name already
        // on that slot. The mask is the OR of the buttons: BUTTON_A and BUTTON_B give 0x40 | 0x80
        // = 0xC0. put replaces any other name already stored under that mask.
        if (allCompositeButton.get(gamepadIndex.value()) == null) {
            SparseArray<String> sa = new SparseArray<String>();
            allCompositeButton.put(gamepadIndex.value(), sa);
        }

        if (name == null || allCompositeButton.get(gamepadIndex.value()) == null) {
            return false;
        } else if (allCompositeButton.get(gamepadIndex.value()).indexOfValue(name) < 0) {
            int comb = 0b0;
            for (GamePadButton b : buttons) {//按压多少个键时返回的组合建
                comb = comb | b.value();
            }
            allCompositeButton.get(gamepadIndex.value()).put(comb, name);
            codeReceiverHelper.setAllCompositeButton(allCompositeButton);

            return true;
        } else {//如果已经注册了这个组合键 就不用注册了
            return false;
        }
    }

    //为所有游戏柄注册同一组键
    public boolean registerCompositeButtons(String name, GamePadButton... buttons) {
        // Registers the same combination on slots 1..4 and skips slots that already hold the name.
        // Returns true only when slot 4 receives the new entry; if slot 4 already had the name,
        // the result is false even though earlier slots were registered.
        for (int i = 1; i <= maxSupportGamepadNumber; i++) {
            if (allCompositeButton.get(i) == null) {
                SparseArray<String> sa = new SparseArray<String>();
                allCompositeButton.put(i, sa);
            }

            if (name == null || allCompositeButton.get(i) == null) {
                continue;
            } else if (allCompositeButton.get(i).indexOfValue(name) < 0) {
                int comb = 0b0;
                for (GamePadButton b : buttons) {
                    comb = comb | b.value();
                }
                allCompositeButton.get(i).put(comb, name);
                codeReceiverHelper.setAllCompositeButton(allCompositeButton);
            } else {
                continue;
            }

            //最后一个游戏柄注册成功才算注册成功
            if (i == maxSupportGamepadNumber) {
                return true;
            }
        }
        return false;
    }

    //修改组合键
    public boolean modifyCompositeButtons(GamePadIndex gamepadIndex, String name, GamePadButton... buttons) {
        // Requires the name on that slot. It removes the old mask entry, then stores the name
        // under the new mask, replacing any other name already there. Returns false for a null
        // name, an unused slot or an unknown name.
        if (name == null || allCompositeButton.get(gamepadIndex.value()) == null) {
            return false;
        } else if (allCompositeButton.get(gamepadIndex.value()).indexOfValue(name) >= 0) {
            int comb = 0b0;
            for (GamePadButton b : buttons) {
                comb = comb | b.value();
            }
            allCompositeButton.get(gamepadIndex.value()).removeAt(allCompositeButton.get(gamepadIndex.value()).indexOfValue(name));
            allCompositeButton.get(gamepadIndex.value()).put(comb, name);
            codeReceiverHelper.setAllCompositeButton(allCompositeButton);
            return true;
        } else {//没有注册这个组合键 无法修改
            return false;
        }
    }

    //删除组合键
    @SuppressLint("NewApi")
    public void unregisterCompositeButtons(GamePadIndex gamepadIndex, String name) {
        // Does nothing when the name is null, the slot has no map, or no entry holds this name.
        if (name == null || allCompositeButton.get(gamepadIndex.value()) == null) {
            return;
        } else {
            int index = allCompositeButton.get(gamepadIndex.value()).indexOfValue(name);
            if (index >= 0) {
                allCompositeButton.get(gamepadIndex.value()).removeAt(index);
                codeReceiverHelper.setAllCompositeButton(allCompositeButton);
            } else {
                return;
            }
        }
    }


    /**
     * Turns one KeyEvent into callbacks. The slot comes from the device id and is assigned on
     * first sight, any composite event is sent before the button event, and the result is always
     * true. Actions other than ACTION_DOWN count as releases. Composite times come from
     * KeyEvent.getEventTime (uptime base), unlike the wall-clock times in CodeReceiverHelper.
     */
    private boolean handleKeyEventCallback(GamePadButton button, KeyEvent event) {
        ButtonEvent buttonEvent = new ButtonEvent();
        buttonEvent.setAction(event.getAction());
        buttonEvent.setKeyCode(button.value());
        buttonEvent.setGamepadIndex(GamePadIndexHelper.getGamapadIndex(event.getDeviceId()));

        String compositeName = null;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            compositeName = onKeyDown(GamePadIndexHelper.getGamapadIndex(event.getDeviceId()), button);
            if (compositeName != null) {

                CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
                comButtonEvent.setCompositeName(compositeName);
                comButtonEvent.setEventTime(event.getEventTime());
                comButtonEvent.setAction(KeyEvent.ACTION_DOWN);
                comButtonEvent.setGamepadIndex(GamePadIndexHelper.getGamapadIndex(event.getDeviceId()));

                gameSirEventListener.onGamePadCompositeButtonEvent(comButtonEvent);
            }
        } else {
            compositeName = onKeyUp(GamePadIndexHelper.getGamapadIndex(event.getDeviceId()), button);
            if (compositeName != null) {
                CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
                comButtonEvent.setCompositeName(compositeName);
                comButtonEvent.setEventTime(event.getEventTime());
                comButtonEvent.setAction(KeyEvent.ACTION_UP);
                comButtonEvent.setGamepadIndex(GamePadIndexHelper.getGamapadIndex(event.getDeviceId()));

                gameSirEventListener.onGamePadCompositeButtonEvent(comButtonEvent);
            }
        }
        gameSirEventListener.onGamePadButtonEvent(buttonEvent);
        return true;
    }

    /**
     * Returns false for key codes outside the mapped gamepad buttons, so no callback fires; mapped
     * codes always return true.
     */
    private boolean handleKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return handleKeyEventCallback(GamePadButton.BUTTON_UP, keyEvent);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return handleKeyEventCallback(GamePadButton.BUTTON_DOWN, keyEvent);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return handleKeyEventCallback(GamePadButton.BUTTON_LEFT, keyEvent);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleKeyEventCallback(GamePadButton.BUTTON_RIGHT, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_A:
                return handleKeyEventCallback(GamePadButton.BUTTON_A, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_B:
                return handleKeyEventCallback(GamePadButton.BUTTON_B, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_C:
                return handleKeyEventCallback(GamePadButton.BUTTON_C, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_X:
                return handleKeyEventCallback(GamePadButton.BUTTON_X, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_Y:
                return handleKeyEventCallback(GamePadButton.BUTTON_Y, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_Z:
                return handleKeyEventCallback(GamePadButton.BUTTON_Z, keyEvent);

            case KeyEvent.KEYCODE_BUTTON_START:
                return handleKeyEventCallback(GamePadButton.BUTTON_START, keyEvent);

            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return handleKeyEventCallback(GamePadButton.BUTTON_SELECT, keyEvent);

            case KeyEvent.KEYCODE_BUTTON_L1:
                return handleKeyEventCallback(GamePadButton.BUTTON_L1, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_R1:
                return handleKeyEventCallback(GamePadButton.BUTTON_R1, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_L2:
                return handleKeyEventCallback(GamePadButton.BUTTON_L2, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_R2:
                return handleKeyEventCallback(GamePadButton.BUTTON_R2, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return handleKeyEventCallback(GamePadButton.BUTTON_THUMBL, keyEvent);
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return handleKeyEventCallback(GamePadButton.BUTTON_THUMBR, keyEvent);
            default:
                return false;
        }
    }

    /**
     * ORs the button's bit into this slot's mask and returns the composite registered for exactly
     * that mask, or null.
     */
    public String onKeyDown(int index, GamePadButton button) {
        tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] | button.value();
        String compositeName = null;

        if (allCompositeButton.get(index) != null) {
            compositeName = allCompositeButton.get(index).get(tmpComb[(index - 1) % 4]);
        }
        return compositeName;
    }

    /**
     * Looks up the composite with the pre-release mask, then the XOR removes the bit. Example:
     * with L1+R1 (0xC00) held, releasing R1 returns that name and leaves 0x400.
     */
    public String onKeyUp(int index, GamePadButton button) {
        int[] combBefore = tmpComb.clone();
        String compositeName = null;
        if (allCompositeButton.get(index) != null) {
            tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] ^ button.value();
            compositeName = allCompositeButton.get(index).get(combBefore[(index - 1) % 4]);
        } else {
            tmpComb[(index - 1) % 4] = tmpComb[(index - 1) % 4] ^ button.value();
        }
        return compositeName;
    }
}
