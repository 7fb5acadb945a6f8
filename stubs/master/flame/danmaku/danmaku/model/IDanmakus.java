// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// a set of danmaku.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    Collection<BaseDanmaku> getCollection();
}
