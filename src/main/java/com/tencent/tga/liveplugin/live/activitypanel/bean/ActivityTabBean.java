/*
 * A plain value object for one activity tab: its id and display name, promotion and activity type
 * codes, and the red-dot type with the string that tells red-dot states apart. Every field is set
 * by the constructor, and most have a getter and setter. The display name is written only through
 * setTitle. toString lists every field.
 */
package com.tencent.tga.liveplugin.live.activitypanel.bean;

/**
 * tab bean
 */

public class ActivityTabBean {
    String activity_id ;//活动id
    String activity_name;//显示名称
    int promotion_type ;//推广类型
    int activity_type ;//活动类型
    int red_type; //红点显示类型
    /**
     * Kept as a string and never parsed here, so comparing two values means comparing strings.
     */
    String update_timestamp; //红点区分

    /**
     * activity_type comes before promotion_type in this parameter list, unlike the field order
     * above. Two int arguments given in field order would be silently swapped.
     */
    public ActivityTabBean(String activity_id, String activity_name, int activity_type, int promotion_type, int red_type, String update_timestamp) {
        this.activity_id = activity_id;
        this.activity_name = activity_name;
        this.activity_type = activity_type;
        this.promotion_type = promotion_type;
        this.red_type = red_type;
        this.update_timestamp = update_timestamp;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * The only setter for activity_name, even though the getter is named getActivity_name.
     */
    public void setTitle(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(int promotion_type) {
        this.promotion_type = promotion_type;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public int getRed_type() {
        return red_type;
    }

    public void setRed_type(int red_type) {
        this.red_type = red_type;
    }

    public String getUpdate_timestamp() {
        return update_timestamp;
    }

    public void setUpdate_timestamp(String update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    @Override
    public String toString() {
        // update_timestamp is printed without the quotes used for the other string fields.
        return "ActivityTabBean{" +
                "activity_id='" + activity_id + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", promotion_type=" + promotion_type +
                ", activity_type=" + activity_type +
                ", red_type=" + red_type +
                ", update_timestamp=" + update_timestamp +
                '}';
    }
}
