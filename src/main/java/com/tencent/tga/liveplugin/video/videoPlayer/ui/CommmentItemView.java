/*
 * Renders one comment row: setData fills a content line, with the author's label highlighted, and
 * a relative age line. The viewer's uid is read from the global session once in the constructor,
 * and comments whose user_id matches it get the own-comment label instead of the author name.
 */
package com.tencent.tga.liveplugin.video.videoPlayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.protocol.tga.comment.CommentInfo;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.plugin.R;

import java.io.UnsupportedEncodingException;

public class CommmentItemView extends RelativeLayout {

    private TextView mContent;
    private TextView mTime;
    private String uid;

    public CommmentItemView(Context context, AttributeSet attrs) throws UnsupportedEncodingException {
        super(context, attrs);
        // Cached for the view's lifetime; a later change of the session uid is not seen by this
        // row.
        uid = new String(Sessions.globalSession().getUid(),"utf-8");

        initUi();
    }

    private void initUi() {
        DLPluginLayoutInflater.getInstance(getContext()).inflate(R.layout.tga_video_comment_item_view, this);
        mContent = (TextView) findViewById(R.id.comment_content);
        mTime = (TextView) findViewById(R.id.comment_time);
    }

    public void setData(CommentInfo commentInfo, Typeface typeface) {
        mContent.setText(getComment(commentInfo));
        // comment_time is treated as seconds since the epoch, matching the arithmetic in
        // getCommentTime.
        mTime.setText(getCommentTime(commentInfo.comment_time.intValue()));
    }

    private SpannableStringBuilder getComment(CommentInfo commentInfo) {
        String content = PBDataUtils.byteString2String(commentInfo.content);
        String userName = PBDataUtils.byteString2String(commentInfo.user_name);
        if (TextUtils.isEmpty(userName)) {
            // Fallback label used when the comment carries no user name.
            userName = "飞车车友";
        }
        int length;
        String comment;
        ForegroundColorSpan span;
        // The current user's own comments are labelled "[我]" in a different colour
        if (!TextUtils.isEmpty(uid) && uid.equals(PBDataUtils.byteString2String(commentInfo.user_id))) {
            comment = String.format("[我]  %s", content);
            length = "[我]".length();
            span = new ForegroundColorSpan(Color.parseColor("#ff8400"));
        } else {
            length = userName.length();
            comment = String.format("%s  %s", userName, content);
            span = new ForegroundColorSpan(Color.parseColor("#7f93c8"));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(comment);
        // The span covers only the label: for user name "abc" and content "hi" the text is "abc
        // hi" and characters 0 to 3 get the colour.
        builder.setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private String getCommentTime(int time) {
        long nowTime = System.currentTimeMillis() / 1000;
        // Age in seconds; a timestamp in the future gives a negative value, which yields min below
        // 1 and falls into the first branch.
        int spendTime = (int) nowTime - time;
        int min = spendTime / 60;
        if (min < 1) {
            return "刚刚";
        } else if (min >= 1 && min < 60) {
            return String.format("%d分钟前", min);
        } else if (min >= 60 && min < (1 * 24 * 60)) {
            return String.format("%d小时前", min / 60);
        } else if (min >= (1 * 24 * 60) && min < (30 * 24 * 60)) {
            return String.format("%d天前", min / (1 * 24 * 60));
        } else if (min >= (30 * 24 * 60) && min < (12 * 30 * 24 * 60)) {
            return String.format("%d月前", min / (30 * 24 * 60));
        } else {
            return String.format("%d年前", min / (12 * 30 * 24 * 60));
        }
    }
}
