/*
 * Holds one label group from the server data: its id, its rank and its list of activity tabs,
 * shaped like the JSON sample above. There is no parsing logic, only getters and setters. label_id
 * and label_rank are stored as strings even though the sample shows numbers.
 */
package com.tencent.tga.liveplugin.live.activitypanel.bean;

import java.util.List;

/**
 * desc:
 * 数据结构
 * {
 * label_id:1103
 * label_rank:3109
 * activity_list: [
 * {
 * "activity_id": "10111",
 * "activity_name": "示例活动",
 * "promotion_type": 1,//推广类型
 * "activity_type": 1//活动类型
 * },
 * {
 * "activity_id": "101112",
 * "activity_name": "圣诞活动",
 * "promotion_type": 2,
 * "activity_type":2
 * }
 * ]
 * }
 */
public class ActivityLabelBean {
    /**
     * Stays null until setActivity_list is called; callers must check before iterating.
     */
    private List<ActivityTabBean> activity_list;

    public List<ActivityTabBean> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<ActivityTabBean> activity_list) {
        this.activity_list = activity_list;
    }

    private String label_id;
    private String label_rank;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_rank() {
        return label_rank;
    }

    public void setLabel_rank(String label_rank) {
        this.label_rank = label_rank;
    }
}
