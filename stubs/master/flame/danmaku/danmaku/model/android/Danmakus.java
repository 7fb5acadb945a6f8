// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// a plain list of danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    /**
     * This stub keeps a plain unordered list, whereas the library's default Danmakus is a set
     * sorted by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<>();

    public Danmakus() {
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
