/*
 * Collects a feedback description and an optional contact and submits them with
 * DoCfmReportHttpProxy. launchDialog is the only way in. A submit tap checks the description,
 * fills the reused Param with the source, the text and the current anchor room, and posts it. The
 * reply's JSON result field decides between success, which closes the dialog, and an error toast.
 * The submit button stays disabled while a request is out.
 */
package com.tencent.tga.liveplugin.live.title.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent;
import com.tencent.tga.liveplugin.live.anchor.proxy.DoCfmReportHttpProxy;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;

/** Feedback form (description + contact) sent with doCfmReport. */
public class FeedbackDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final int mSource;
    private final EditText mDescription;
    private final EditText mContact;
    private final TextView mSubmit;
    /**
     * One proxy and one Param per dialog; each submit overwrites the Param's fields, and the
     * success callback reads the reply from its response field.
     */
    private final DoCfmReportHttpProxy mProxy = new DoCfmReportHttpProxy();
    private final DoCfmReportHttpProxy.Param mParam = new DoCfmReportHttpProxy.Param();

    /**
     * Private, so dialogs are built only through launchDialog.
     */
    private FeedbackDialog(Activity activity, Typeface font, int source, String title) {
        super(activity, R.style.Dialog);
        mActivity = activity;
        mSource = source;
        setContentView(R.layout.tga_feedback_dialog);
        TextView titleView = (TextView) findViewById(R.id.feedback_title);
        mDescription = (EditText) findViewById(R.id.feedback_description);
        mContact = (EditText) findViewById(R.id.feedback_contact);
        mSubmit = (TextView) findViewById(R.id.feedback_submit);
        titleView.setText(title);
        // A null font keeps the layout's typeface.
        if (font != null) {
            titleView.setTypeface(font);
            mDescription.setTypeface(font);
            mContact.setTypeface(font);
            mSubmit.setTypeface(font);
        }
        mSubmit.setOnClickListener(this);
        findViewById(R.id.feedback_close).setOnClickListener(this);
    }

    public static void launchDialog(Activity activity, Typeface font, int source, String title) {
        // A missing or finishing activity gets no dialog, and the call returns quietly.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new FeedbackDialog(activity, font, source, title).show();
    }

    @Override
    public void onClick(View v) {
        // Only the close view and the submit button have this listener, so any other id is the
        // submit.
        if (v.getId() == R.id.feedback_close) {
            dismiss();
            return;
        }
        String detail = mDescription.getText().toString().trim();
        // The text is trimmed first, so a description of only spaces counts as empty and sends
        // nothing.
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.show(mActivity, "请填写反馈内容");
            return;
        }
        // The button stays disabled until one of the callbacks re-enables it, so a second tap
        // cannot send a duplicate while the first is out.
        mSubmit.setEnabled(false);
        mParam.FeedbackType = mSource;
        mParam.FeedbackContent = "反馈";
        mParam.FeedbackDetail = detail;
        mParam.ContactAccount = mContact.getText().toString().trim();
        try {
            mParam.roomid = AnchorLiveViewEvent.Companion.getAnchorRoomId();
            mParam.anchor_id = AnchorLiveViewEvent.Companion.getAnchorId();
            mParam.anchor_gameid = AnchorLiveViewEvent.Companion.getAnchorGameId();
            mParam.plat_id = AnchorLiveViewEvent.Companion.getAnchorPlatId();
        } catch (Exception e) {
            // no anchor room open: the report carries no room
        }
        mProxy.postReq(mActivity, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                mSubmit.setEnabled(true);
                try {
                    // Success needs result 0. A missing field counts as -1 and unparsable JSON
                    // throws, and both end in the server error toast. The callback's code is not
                    // consulted.
                    if (new JSONObject(mParam.response).optInt("result", -1) == 0) {
                        ToastUtil.show(mActivity, "提交成功");
                        dismiss();
                        return;
                    }
                } catch (Exception e) {
                    // falls through to the error toast
                }
                ToastUtil.show(mActivity, "服务器异常");
            }

            @Override
            public void onFail(int code) {
                // On failure the dialog stays open with its text, so the user can submit again.
                mSubmit.setEnabled(true);
                ToastUtil.show(mActivity, "网络异常，请重试");
            }
        }, mParam);
    }
}
