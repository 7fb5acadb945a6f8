// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// the loader factory. The stand-in shows only live danmaku and has no file loaders, so create() answers null.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Always null in this stub, even for TAG_BILI, whereas the library returns a bili loader
        // for that tag.
        return null;
    }
}
