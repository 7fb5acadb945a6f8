/*
 * Exit-confirmation dialog built from a fixed layout, whose confirm button does nothing but
 * dismiss the dialog.
 */
package com.tencent.tga.liveplugin.base.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.tencent.tga.plugin.R;

/**
 * 退出TGA活动房间系列对话框，确认按钮关闭对话框
 */
public class ExitDialog extends BaseDialog {

	private Button exitButton;

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		// The layout must be set first, or initView's findViewById would find no button.
		setLayout(R.layout.tga_activitypanel_confirm_exit_dialog, null);
		initView();
		setListener();
	}

	private void initView() {
		exitButton = (Button) findViewById(R.id.mBtnEnsure);
	}

	private void setListener() {
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only closes the dialog; no exit action is taken here.
				dismiss();
			}
		});
	}
}
