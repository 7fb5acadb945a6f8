// Stand-in for the danmaku (bullet comment) renderer master.flame.danmaku (DanmakuFlameMaster, as forked by the maker):
// display styles.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 1;
}
