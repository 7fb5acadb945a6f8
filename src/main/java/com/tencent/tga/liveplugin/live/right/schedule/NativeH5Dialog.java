/*
 * Dialog that shows a web page in a com.tencent.smtt WebView, under a native title and back
 * button. The constructor inflates the layout and finds the views. It moves the back button clear
 * of a notch and wires it to dismiss. Last, it creates the WebView, configures it and loads the
 * given URL. The page's title replaces the title text when non-empty. The WebView stays invisible
 * until a page finishes loading and is destroyed in onStop.
 */
package com.tencent.tga.liveplugin.live.right.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tga.liveplugin.base.view.BaseDialog;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.notch.core.NotchProperty;
import com.tencent.tga.plugin.R;

/**
 * Each instance holds one WebView for one URL; once onStop destroys it, this dialog cannot show
 * the page again.
 */
public class NativeH5Dialog extends BaseDialog {
    private static final String TAG = "NativeH5Dialog";
    private TextView mTvRankTitle;
    private ImageView mIvRankBack;
    /**
     * Created in doH5Handle rather than from the layout; stays null if creation throws first.
     */
    private WebView mWvRank;
    private FrameLayout mWvRankContent;
    /**
     * URL passed to the constructor and loaded once in doH5Handle.
     */
    private String jump_url;
    private Context mContext;

    public NativeH5Dialog(Context context, String url) {
        super(context, R.style.Dialog);
        this.jump_url = url;
        // The layout must be set before initView, since findViewById needs the content view.
        setLayout(R.layout.tga_dialog_schdulerank, null);

        // A transparent window background lets the layout's rounded corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //让边角透明
        mContext = context;
        initView();
        setListener();
        // initData runs last, after mContext is assigned, because initWebView uses mContext for
        // storage directories and cookie sync.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTvRankTitle = (TextView) findViewById(R.id.mTvRankTitle);
        mIvRankBack = (ImageView) findViewById(R.id.mIvRankBack);
        mWvRankContent = (FrameLayout) findViewById(R.id.mWvRankContent);

        // The shared font is applied only when LiveInfo holds one.
        if (LiveInfo.mFont != null) {
            mTvRankTitle.setTypeface(LiveInfo.mFont);
        }

        //首先判断是否刘海屏，刘海屏的左间距大于0
        int notchHeight = 0;
        NotchProperty notchProperty = LiveInfo.notchInfo;
        if (notchProperty != null && notchProperty.isNotch()) {
            notchHeight = notchProperty.getNotchHeight();
        }
        // The left margin becomes notch height plus the title margin dimension, for example 80 +
        // 16 = 96. setMargins also sets the other three margins to 0.
        if (notchHeight > 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mIvRankBack.getLayoutParams();
            marginLayoutParams.setMargins(notchHeight + (int) context.getResources().getDimension(R.dimen.tga_title_view_margin_left), 0, 0, 0);
        }
    }

    private void setListener() {
        mIvRankBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back image only dismisses; any dismiss listener set by the caller then runs.
                dismiss();
            }
        });

    }

    private void initData() {
        // Errors creating or loading the WebView are only logged, leaving the content area empty.
        try {
            doH5Handle();
        } catch (Exception e) {
            TGALogToFile.e(TAG, "initData error :" + e.getMessage());
        }
    }

    private void doH5Handle() {
        // Built with LiveConfig.mWebViewContext, not the dialog context. It stays invisible until
        // onPageFinished, so no blank page shows while loading.
        mWvRank = new WebView(LiveConfig.mWebViewContext);
        mWvRank.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWvRank.setLayoutParams(lp);
        mWvRankContent.addView(mWvRank);

        // Configured before loadUrl so the clients, settings and cookie sync apply to the first
        // load.
        initWebView(mWvRank);
        mWvRank.loadUrl(jump_url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView wv) {
        if (wv == null) {
            return;
        }
        wv.setWebViewClient(new WebViewClient() {

            @Override
            @SuppressLint("NewApi")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                TGALogToFile.d(TAG, "loading url:" + url);

                // weixin: and mqqapi: links are consumed: returning true without loading makes the
                // WebView ignore them.
                if (url.startsWith("weixin:") || url.startsWith("mqqapi:")) {
                    return true;
                }
                // Returning false for links marked open_in_current_page=true lets the WebView load
                // them itself.
                if (url.contains("open_in_current_page=true")) {
                    return false;
                }

                // Any other link is loaded explicitly in this same view, and true stops the
                // default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                try {
                    // The first finished page reveals the WebView; later calls find it visible
                    // already.
                    if (mWvRank.getVisibility() == View.INVISIBLE)
                        mWvRank.setVisibility(View.VISIBLE);

                    // An empty URL only skips the log line; visibility is already handled above.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    TGALogToFile.d(TAG, "onPageFinished " + webView.getTitle()
                            + " url is " + url);

                } catch (Exception e) {
                    TGALogToFile.e(TAG, "onPageFinished exception");
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Only logs; an empty URL skips the log.
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    TGALogToFile.d(TAG, "onPageStarted " + webView.getTitle()
                            + " url is " + url);

                } catch (Exception e) {
                    TGALogToFile.e(TAG, "show title exception");
                }
            }

        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TGALogToFile.e("ANDROID_LAB", "TITLE=" + title);
                // The title view changes only when the page supplies a non-empty title; otherwise
                // the layout's text stays.
                if (!TextUtils.isEmpty(title)) {
                    mTvRankTitle.setText(title);
                    mTvRankTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // These three named JavaScript interfaces are removed before any page is loaded.
        wv.removeJavascriptInterface("searchBoxJavaBridge_");
        wv.removeJavascriptInterface("accessibility");
        wv.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSetting = wv.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        // JavaScript, file access, DOM storage, databases and app cache are enabled; their storage
        // paths are set further down.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Zoom works through built-in gestures, but the on-screen zoom buttons are hidden.
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // A wide viewport with overview mode fits the page width to the view.
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no app-side cap on the cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go to private app directories obtained from
        // mContext.getDir.
        webSetting.setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends an MSDK token to the default user agent string.
        webSetting.setUserAgentString(webSetting.getUserAgentString()
                + " MSDK/5.11.000.2960");
        // createInstance must run before getInstance; sync then flushes cookies to storage.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();

        // A non-null X5 extension means the TBS core is active, and its core and SDK versions are
        // logged; otherwise the system core is in use.
        if (wv.getX5WebViewExtension() != null) {
            TGALogToFile.d(TAG, "Using Tbs webview core");
            TGALogToFile.d(TAG, "Tbs core version : "
                    + WebView.getTbsCoreVersion(mContext));
            TGALogToFile.d(TAG, "Tbs sdk version : "
                    + WebView.getTbsSDKVersion(mContext));
        } else {
            TGALogToFile.d(TAG, "Using System webview core");
        }
        TGALogToFile.d(TAG, "Tbs useragent : " + webSetting.getUserAgentString());
    }


    @Override
    protected void onStop() {
        // The WebView is destroyed after the dialog stops; any error is only logged.
        super.onStop();
        try {
            if (mWvRank != null) {
                mWvRank.destroy();
            }
        } catch (Exception e) {
            TGALogToFile.e(TAG, "onStop error : " + e.getMessage());
        }

    }

}
