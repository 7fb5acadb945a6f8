/*
 * Shows a full-screen consent dialog built from the private_policy_dialog layout. Declining
 * finishes the host activity, and accepting dismisses the dialog, which runs the caller's dismiss
 * listener. Four text views each open a policy page. Depending on use_inner_webview, the page
 * opens either in the dialog's embedded web panel or in an outside app through an ACTION_VIEW
 * intent. While the inner panel is showing, the back view and the device back key hide the panel
 * instead of acting on the dialog.
 */
package com.tencent.tmgp.cf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class LicenseDialog {

    // 同时可供替换的选择是，inner webview or outer broswer
    static final boolean use_inner_webview = false;

    /**
     * Shows the panel container and loads the page into its WebView. The back view or the back key
     * handler in show hides the panel again.
     */
    public static View.OnClickListener UrlClickListenerInner(final View web, final WebView webView, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //隐私政策界面
                web.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        };
    }

    /**
     * Builds a fresh view intent on each click. If the click arrives with no view or no context,
     * the listener returns without starting anything.
     */
    public static View.OnClickListener UrlClickListenerOuter(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Uri uri = Uri.parse(url);
                //用公式uri访问
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // usr outer broswer
                if (v == null || v.getContext() == null)
                    return;
                v.getContext().startActivity(intent);
            }
        };
    }

    /**
     * The branch is chosen once, when the listeners are set up, not on each click. The flag is a
     * boxed Boolean, so passing null would throw when it is unboxed.
     */
    public static View.OnClickListener UrlClickListenerMaker(final Boolean use_inner_webview, final View web, final WebView webView, final String url) {
        if (use_inner_webview)
            return UrlClickListenerInner(web, webView, url);
        return UrlClickListenerOuter(url);
    }


    public static void show(final Activity activity, DialogInterface.OnDismissListener onDismissListener) {

        // The dialog is not cancelable, so neither back nor an outside touch closes it. The yes
        // and no views are the only ways out.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.private_policy_dialog);

        final TextView noButton = (TextView) dialog.findViewById(R.id.no);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining ends the host activity instead of dismissing the dialog.
                activity.finish();
            }
        });

        final TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the listener set below, which is how the caller learns that the
                // user accepted.
                dialog.dismiss();
            }
        });


        final View web = dialog.findViewById(R.id.web);
        final WebView webView = (WebView) web.findViewById(R.id.webView);


        // The listener is set before show, so it is already in place when yes is first tapped.
        dialog.setOnDismissListener(onDismissListener);

        //用户协议
        dialog.findViewById(R.id.license).setOnClickListener(UrlClickListenerMaker(use_inner_webview, web, webView, "https://game.example/contract.shtml"));

        //隐私政策
        dialog.findViewById(R.id.privacy).setOnClickListener(UrlClickListenerMaker(use_inner_webview, web, webView, "http://rule.example/rule/preview/58f920d0-7376-4c77-b807-fa10bb5028e3?ADTAG=gamepcbottom"));

        // 未成年保护特别注意事项
        dialog.findViewById(R.id.childText).setOnClickListener(UrlClickListenerMaker(use_inner_webview, web, webView, "https://game.example/privacy_guide_children.shtml?ADTAG=gamepcbottom"));

        // 第三方插件目录
        dialog.findViewById(R.id.thirdParty).setOnClickListener(UrlClickListenerMaker(use_inner_webview, web, webView, "https://game.example/zlkdatasys/privacy_SDK.html"));

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web.setVisibility(View.GONE);
            }
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the back key and only hides the panel. Returning false
                // passes the key on, and since the dialog is not cancelable, that does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.getVisibility() == View.VISIBLE)//如果是返回键,直接返回到界面
                {
                    web.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });


        dialog.show();
    }
}
