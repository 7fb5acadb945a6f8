// Stand-in for the video player SDK (com.tencent.superplayer.api.TVideoNetInfo): definition (quality) info.
package com.tencent.superplayer.api;

/**
 * Holds a definition's id and its display name.
 */
public class TVideoNetInfo {
    public static class DefinitionInfo {
        private final String defn;
        private final String defnShowName;

        public DefinitionInfo(String defn, String defnShowName) {
            this.defn = defn;
            this.defnShowName = defnShowName;
        }

        public String getDefn() { return defn; }

        public String getDefnShowName() { return defnShowName; }
    }
}
