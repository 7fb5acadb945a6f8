// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// one danmaku, with the fork's fields backgroudType, mBitmap and isBitmap.
package master.flame.danmaku.danmaku.model;

import android.graphics.Bitmap;

public abstract class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    private long time;
    public boolean isLive;
    public Duration duration;
    public CharSequence text;
    public int textColor;
    public float textSize = -1;
    public int borderColor;
    /** 1: always shown (the player's own); 0: may be dropped when every line is full. */
    public byte priority;
    /** 0..255 */
    public int alpha = 255;
    /** Background kind, see DanmaBackType. */
    public int backgroudType;
    /** Avatar drawn before the text. */
    public Bitmap mBitmap;
    public boolean isBitmap;
    /** Size measured by the cache stuffer. */
    public float paintWidth;
    public float paintHeight;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public abstract int getType();
}
