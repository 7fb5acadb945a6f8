// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked
// by the maker): the danmaku view. A plain View that draws in onDraw: each danmaku appears at its time on
// a free line (from the top, or from the bottom with alignBottom) and crosses the view right to left in its
// duration; the cache stuffer draws it.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * This stub is a plain View redrawn on the UI thread through postInvalidate, whereas the library's
 * DanmakuSurfaceView is a SurfaceView drawn from its own handler thread.
 */
public class DanmakuSurfaceView extends View {
    private static final long FRAME_MS = 16;
    private static final long DEFAULT_DURATION_MS = 3800;

    private final Object mLock = new Object();
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    private final List<BaseDanmaku> mActive = new ArrayList<>();
    private final List<Integer> mActiveLines = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private volatile boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mHidden;
    private long mStartTime;
    private long mPauseAt;
    private long mPausedTotal;
    private float mLineHeight;

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context != null ? context : DanmakuContext.create();
        if (parser != null) {
            IDanmakus danmakus = parser.getDanmakus();
            if (danmakus != null) {
                synchronized (mLock) {
                    mPending.addAll(danmakus.getCollection());
                }
            }
        }
        mPrepared = true;
        mMain.post(() -> {
            if (mPrepared && mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    /**
     * The body is empty in this stub, whereas the library's view draws a frame-rate readout when
     * this is set.
     */
    public void showFPS(boolean show) {
    }

    /**
     * The flag is ignored in this stub, whereas the library turns bitmap caching of drawn danmaku
     * on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mPausedTotal = 0;
        mStarted = true;
        mPaused = false;
        postInvalidate();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPauseAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (mPaused) {
            mPausedTotal += SystemClock.uptimeMillis() - mPauseAt;
            mPaused = false;
            postInvalidate();
        }
    }

    public void release() {
        mPrepared = false;
        mStarted = false;
        removeAllDanmakus(true);
    }

    public void removeAllDanmakus(boolean clearOnScreen) {
        synchronized (mLock) {
            mPending.clear();
            if (clearOnScreen) {
                mActive.clear();
                mActiveLines.clear();
            }
        }
        postInvalidate();
    }

    public void show() {
        mHidden = false;
        postInvalidate();
    }

    public void hide() {
        mHidden = true;
        postInvalidate();
    }

    /** May be called from any thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (mLock) {
            mPending.add(danmaku);
        }
        postInvalidate();
    }

    /** Milliseconds since start(), less the time spent paused. */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        long now = mPaused ? mPauseAt : SystemClock.uptimeMillis();
        return now - mStartTime - mPausedTotal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPrepared || !mStarted || mHidden) {
            return;
        }
        long now = getCurrentTime();
        int width = getWidth();
        boolean more;
        synchronized (mLock) {
            for (Iterator<BaseDanmaku> it = mPending.iterator(); it.hasNext(); ) {
                BaseDanmaku d = it.next();
                if (d.getTime() > now) {
                    continue;
                }
                it.remove();
                setUpPaint(d);
                BaseCacheStuffer stuffer = mContext.cacheStuffer;
                if (stuffer != null) {
                    if (stuffer.getProxy() != null) {
                        stuffer.getProxy().prepareDrawing(d, false);
                    }
                    stuffer.measure(d, mPaint, false);
                } else {
                    measure(d);
                }
                mLineHeight = Math.max(mLineHeight, d.paintHeight);
                int line = freeLine(d, now, width);
                if (line < 0) {
                    continue;
                }
                mActive.add(d);
                mActiveLines.add(line);
                if (mCallback != null) {
                    mCallback.danmakuShown(d);
                }
            }
            for (int i = 0; i < mActive.size(); i++) {
                BaseDanmaku d = mActive.get(i);
                float x = left(d, now, width);
                if (x + d.paintWidth < 0) {
                    if (mContext.cacheStuffer != null && mContext.cacheStuffer.getProxy() != null) {
                        mContext.cacheStuffer.getProxy().releaseResource(d);
                    }
                    mActive.remove(i);
                    mActiveLines.remove(i);
                    i--;
                    continue;
                }
                float top = lineTop(mActiveLines.get(i));
                setUpPaint(d);
                if (mContext.cacheStuffer != null) {
                    mContext.cacheStuffer.drawDanmaku(d, canvas, x, top, false, mPaint);
                } else {
                    canvas.drawText(d.text == null ? "" : d.text.toString(), x, top - mPaint.ascent(), mPaint);
                }
            }
            more = !mActive.isEmpty() || !mPending.isEmpty();
        }
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
            if (!more) {
                mCallback.drawingFinished();
            }
        }
        if (more && !mPaused) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    private void setUpPaint(BaseDanmaku d) {
        float size = d.textSize > 0 ? d.textSize
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaint.setTextSize(size * mContext.scaleTextSize);
        mPaint.setColor(d.textColor);
        mPaint.setAlpha(Math.max(0, Math.min(255, d.alpha)));
    }

    private void measure(BaseDanmaku d) {
        d.paintWidth = mPaint.measureText(d.text == null ? "" : d.text.toString());
        d.paintHeight = mPaint.descent() - mPaint.ascent();
    }

    private long duration(BaseDanmaku d) {
        long base = d.duration != null ? d.duration.value : DEFAULT_DURATION_MS;
        return Math.max(1, (long) (base * mContext.scrollSpeedFactor));
    }

    private float left(BaseDanmaku d, long now, int width) {
        float progress = (now - d.getTime()) / (float) duration(d);
        return width - progress * (width + d.paintWidth);
    }

    private float lineTop(int line) {
        return mContext.alignBottom ? getHeight() - (line + 1) * mLineHeight : line * mLineHeight;
    }

    /** The first line whose last danmaku has fully come in; priority 1 takes the emptiest line when none is free. */
    private int freeLine(BaseDanmaku d, long now, int width) {
        Integer max = mContext.maximumLines.get(d.getType());
        int byHeight = mLineHeight > 0 ? (int) (getHeight() / mLineHeight) : 1;
        int lines = Math.max(1, max != null && max > 0 ? Math.min(max, byHeight) : byHeight);
        boolean noOverlap = Boolean.TRUE.equals(mContext.preventOverlapping.get(d.getType()));
        float[] rightEdge = new float[lines];
        for (int i = 0; i < mActive.size(); i++) {
            int line = mActiveLines.get(i);
            if (line < lines) {
                BaseDanmaku other = mActive.get(i);
                rightEdge[line] = Math.max(rightEdge[line], left(other, now, width) + other.paintWidth);
            }
        }
        int emptiest = 0;
        for (int line = 0; line < lines; line++) {
            if (!noOverlap || rightEdge[line] <= width) {
                return line;
            }
            if (rightEdge[line] < rightEdge[emptiest]) {
                emptiest = line;
            }
        }
        return d.priority == 1 ? emptiest : -1;
    }
}
