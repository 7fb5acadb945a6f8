/*
 * Holds one reason's fixed id and name, with a selection flag that is its only mutable part.
 * QuestionItem reads the flag to choose its look.
 */
package com.tencent.tga.liveplugin.live.title.bean;

/** One report/feedback reason. */
public class QuestionBean {
    private final String id;
    private final String name;
    private boolean isSelect;

    public QuestionBean(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
