/*
 * Holds one team's badge state (current-use and selected flags, team id, name and support count)
 * along with static helpers that turn a support count into a level from 0 to 3 and a team tag into
 * badge images. The level thresholds and the URL prefix mPrefex are shared static fields read at
 * call time, so loadImage, getDanmuBadgeIcon and getChatBadgeIcon only build URLs once mPrefex has
 * been set. Image URLs are the prefix, then the tag name, then ".png", and loadImage adds "_v" and
 * the level before the extension. The danmu and chat helpers read a badge's level from the last
 * character of its tag.
 */
package com.tencent.tga.liveplugin.live.anchor.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.live.right.LiveRightContainer;
import com.tencent.tga.plugin.R;

public class BadgeBean {


    /**
     * Lower bounds of levels 1, 2 and 3; public and not final, so getLevel and getLevelFullNum use
     * whatever values they hold when called.
     */
    public static int NORMAL_LEVEL_SUPPORT_NUM;
    public static int MEDIUM_LEVEL_SUPPORT_NUM;
    public static int HIGH_LEVEL_SUPPORT_NUM;

    static {
        NORMAL_LEVEL_SUPPORT_NUM = 1;
        MEDIUM_LEVEL_SUPPORT_NUM = 26;
        HIGH_LEVEL_SUPPORT_NUM = 126;
    }

    // 是否默认值，需要区分能否选择 badge
    public boolean isCurrentUsed;
    // 是否被选中
    public boolean isSelected;

    public String mTeamId;
    // 队伍名字
    public String mTeamName;
    // 当前支持数量
    public int mCurrentSupportNum;


    /**
     * 级别规则
     * 支持数量小于1 为零级，1 - 25 为 1级，26 - 125 为 2级，不小于126 为 3级
     *
     * @param supportNum 数量
     * @return 等级
     */
    public static int getLevel(int supportNum) {
        // Example: 30 is not below 1 or 26 but is below 126, so it gives level 2.
        if (supportNum < NORMAL_LEVEL_SUPPORT_NUM) return 0;
        else if (supportNum >= NORMAL_LEVEL_SUPPORT_NUM && supportNum < MEDIUM_LEVEL_SUPPORT_NUM) return 1;
        else if (supportNum >= MEDIUM_LEVEL_SUPPORT_NUM && supportNum < HIGH_LEVEL_SUPPORT_NUM) return 2;
        else if (supportNum >= HIGH_LEVEL_SUPPORT_NUM) return 3;
        return 0;
    }

    /**
     * 级别规则
     * @param level    等级
     * @return  数量
     */
    public static int getLevelFullNum(int level) {
        //零级的  为 1 / 1
        if (level == 1) return MEDIUM_LEVEL_SUPPORT_NUM;
        else if (level >= 2) return HIGH_LEVEL_SUPPORT_NUM;
        else return NORMAL_LEVEL_SUPPORT_NUM;
    }

    /**
     * Looks up a drawable named tag_name + "_v" + level in the plugin package; getIdentifier gives
     * 0 when no such drawable exists, and any exception also gives 0.
     */
    public static int getBadgeIconResId(String tag_name, int level) {
        try {
            String resName = tag_name + "_v" + level;
            Resources resources = DLPluginLayoutInflater.getInstance(LiveConfig.mLiveContext).getContext().getResources();
            return resources.getIdentifier(resName, "drawable", "com.tencent.tga.plugin");
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 把 level 对应的队徽加载到 imageView 上
     */
    public static void loadImage(final ImageView imageView, String tag_name, int level) {
        // The default badge is set first, so it stays shown while loading, after a failed load, or
        // when the prefix or tag is empty.
        imageView.setImageResource(R.drawable.tga_default_badge);
        if (TextUtils.isEmpty(mPrefex) || TextUtils.isEmpty(tag_name)) {
            return;
        }
        // Example: prefix "P/", tag "t" and level 2 give "P/t_v2.png".
        String imageUrl = String.format("%s%s_v%d.png", mPrefex, tag_name, level);
        ImageLoaderUitl.loadimage(imageUrl, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(bitmap == null){
                    imageView.setImageResource(R.drawable.tga_default_badge);
                }else{
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                imageView.setImageResource(R.drawable.tga_default_badge);
            }
        });
    }


    // 队徽图片地址前缀
    public static String mPrefex = "";



    /**
     * 弹幕区 队徽
     *
     * @param tagName 队徽
     */
    public static String getDanmuBadgeIcon(String tagName) {
        try {
            if (!TextUtils.isEmpty(tagName) && LiveRightContainer.isBadgeEnable) {
                // The last character is read as the level; a non-digit there makes Integer.valueOf
                // throw, and the catch returns "".
                String levelStr = tagName.substring(tagName.length() - 1);
                int level = Integer.valueOf(levelStr);
                // Only level-3 badges show in danmu: "t3" gives mPrefex + "t3.png", while "t2"
                // gives "".
                if (level == 3) return String.format("%s%s.png", mPrefex, tagName);
                else return "";
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 聊天室 队徽
     *
     * @param tagName 队徽
     */
    public static String getChatBadgeIcon(String tagName) {

        String showUrl = "";
        try {
            // An empty tag, or badges being disabled in LiveRightContainer, gives "".
            if (!TextUtils.isEmpty(tagName) && LiveRightContainer.isBadgeEnable) {
                String levelStr = tagName.substring(tagName.length() - 1);
                int level = Integer.valueOf(levelStr);
                // Unlike the danmu version, levels 1 to 3 all get an image, while a trailing 0
                // gives "".
                if (level > 0 && level <= 3) return String.format("%s%s.png", mPrefex, tagName);
                else return "";
            } else {
                return showUrl;
            }
        } catch (Exception e) {
            return showUrl;
        }
    }

    @Override
    public String toString() {
        return "BadgeBean{" +
                "isCurrentUsed=" + isCurrentUsed +
                ", isSelected=" + isSelected +
                ", mTeamId='" + mTeamId + '\'' +
                ", mTeamName='" + mTeamName + '\'' +
                ", mCurrentSupportNum=" + mCurrentSupportNum +
                '}';
    }

    /**
     * Anything at or below 0 maps to zero and anything above 3 maps to three.
     */
    public static String getChineseLevel(int level) {
        if (level <= 0) return "零";
        else if (level == 1) return "一";
        else if (level == 2) return "二";
        else if (level >= 3) return "三";
        else return "零";
    }

}
