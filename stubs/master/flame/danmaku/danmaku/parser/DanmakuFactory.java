// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// makes danmaku by type (only right-to-left scrolling ones).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.R2LDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        // This stub only makes right-to-left danmaku, whereas the library also makes top, bottom,
        // left-to-right and special ones.
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new R2LDanmaku() : null;
    }
}
