/*
 * Plain holder of one gift's id, name, tip, picture url and count, with a getter and setter per
 * field and no other logic.
 */
package com.tencent.tga.liveplugin.live.activitypanel.bean;

/**
 * One gift of an activity (task reward, lottery prize): id, name, tip, picture and count.
 */
public class ActivityGiftInfo {
    private String gift_id;
    private String name;
    private String tip;
    private String url;
    /**
     * Stays 0 until setNum is called; the other fields stay null until set.
     */
    private int num;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
