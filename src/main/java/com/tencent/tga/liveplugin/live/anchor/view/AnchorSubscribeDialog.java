/*
 * Dialog that lists the anchors the user subscribes to, one page at a time, with a fallback list
 * of recommended anchors. The constructor inflates the layout, binds views, sets listeners and
 * requests page 0. Each page that comes back is appended to anchorList and shown through a single
 * adapter. Scrolling to the bottom and stopping loads the next page, as long as the last page was
 * full. When the user holds no subscriptions, whether from the start or after cancelling the last
 * one, up to six recommended anchors are shown instead. A request failure shows the error view,
 * and tapping an anchor opens its room and closes the dialog.
 */
package com.tencent.tga.liveplugin.live.anchor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.common.log.tga.TGALog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.view.BaseDialog;
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean;
import com.tencent.tga.liveplugin.live.anchor.bean.GetCfmRecommendAnchorsRsp;
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo;
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmRecommendAnchorsHttpProxy;
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmSubscribeAnchorsProxy;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;
import java.util.List;

public class AnchorSubscribeDialog extends BaseDialog {


    private final String TAG = "AnchorSubscribeDialog";
    private RelativeLayout errorView;
    private GridView subscribeGridView;
    private RelativeLayout subscribeempty;
    private GridView subscribeRecommendGridView;
    private TextView editView;
    /**
     * Holds every page loaded so far; the subscribe adapter shares this same list, so changes to
     * it appear after notifyDataSetChanged.
     */
    private ArrayList<RecommendAnchorsInfo> anchorList;
    private AnchorLiveSubscribeAdapter adapter;
    private boolean isEditable = false;
    private AnchorDialogListener anchorDialogListener;
    /**
     * Zero-based page index. Only the scroll handler increments it, just before calling reqData.
     */
    private int curPage = 0;
    private int pageSize = 24;
    /**
     * Set in onScroll, read when scrolling stops, to decide whether to fetch the next page.
     */
    private boolean isBottom = false;

    public AnchorSubscribeDialog(Context context, int style) {
        super(context, style);
        setLayout(R.layout.tga_anchor_subscribe_dialog, null);
        initView();
        setListener();
        reqData();

    }

    private void reqData(){
        GetCfmSubscribeAnchorsProxy mSubscribeAnchorHttpProxy = new GetCfmSubscribeAnchorsProxy();
        // Final because the callback reads the anchor list that the proxy fills into this same
        // Param.
        final GetCfmSubscribeAnchorsProxy.Param param = new GetCfmSubscribeAnchorsProxy.Param();
        param.setCur_page(curPage);
        param.setPage_size(pageSize);
        mSubscribeAnchorHttpProxy.postReq(context, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                if (param.getAnchorList() != null && param.getAnchorList().size() > 0) {
                    // Created lazily on the first non-empty page; later pages append to it rather
                    // than replace it.
                    if (anchorList == null) {
                        anchorList = new ArrayList<>();
                    }
                        anchorList.addAll(param.getAnchorList());
                    // The adapter and the manage button are set up only on the first non-empty
                    // page; later pages only refresh the grid.
                    if (adapter == null) {
                        editView.setVisibility(View.VISIBLE);
                        adapter = new AnchorLiveSubscribeAdapter(context, anchorList);
                        adapter.setListener(new AnchorLiveSubscribeAdapter.AnchorSubscribeListener() {
                            @Override
                            public void enterAnchorRoom(@org.jetbrains.annotations.Nullable RecommendAnchorsInfo bean) {
                                enterAnchorRoomAndDismiss(bean);
                            }

                            @Override
                            public void cancelSubscribe(@org.jetbrains.annotations.Nullable RecommendAnchorsInfo bean) {
                                // Removes the anchor from the shared list. If that was the last
                                // one, the dialog switches to recommendations.
                                anchorList.remove(bean);
                                adapter.notifyDataSetChanged();
                                if (anchorList.isEmpty()) {
                                    reqRecommendData();
                                }
                            }
                        });
                        subscribeGridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Only the ids from this page are reported, not the whole accumulated list.
                    ReportManager.getInstance().commonReportFun("SubscriptionDefalutExpose", false, getAnchorIdList(param.getAnchorList()));
                } else {
                    // An empty page after earlier data keeps the current grid; recommendations are
                    // fetched only when no anchors are held.
                    if(anchorList == null || anchorList.size() == 0) {
                        reqRecommendData();
                    }
                }

            }

            @Override
            public void onFail(int code) {
                showError();
            }
        }, param);
    }

    /**
     * A registered listener takes over room entry; otherwise the default anchor activity is opened
     * with type 2. The dialog closes in both cases.
     */
    private void enterAnchorRoomAndDismiss(RecommendAnchorsInfo bean) {
        if (anchorDialogListener != null) {
            anchorDialogListener.enterAnchorRoom(bean);
        } else {
            LiveViewEvent.Companion.enterAnchorActivity(new AnchorRoomBean(2, bean));
        }
        dismiss();
    }

    private void initView() {
        subscribeGridView = (GridView) findViewById(R.id.anchor_subscribe_info);
        subscribeempty = (RelativeLayout) findViewById(R.id.anchor_subscribe_empty);
        subscribeRecommendGridView = (GridView) findViewById(R.id.anchor_subscribe_recommend);
        editView = (TextView) findViewById(R.id.tag_anchor_subscribe_manager);
        errorView = (RelativeLayout) findViewById(R.id.anchor_subscribe_error);
    }

    private void setListener() {
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes too soon after the previous one, so the edit state is
                // not toggled twice.
                if(NoDoubleClickUtils.isDoubleClick()){
                    return;
                }
                if (!isEditable) {
                    editView.setText("完成");
                    editView.setTextColor(Color.parseColor("#FFCC41"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.tga_anchor_subscribe_done);
                    editView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    adapter.setEditable(true);
                    ReportManager.getInstance().commonReportFun("SubscriptionSelectedExpose", false, getAnchorIdList(anchorList));
                } else {
                    editView.setText("管理");
                    editView.setTextColor(Color.parseColor("#ADC8DB"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.tga_anchor_subscribe_manager);
                    editView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    adapter.setEditable(false);
                    ReportManager.getInstance().commonReportFun("SubscriptionSelectedClick", false, "3", "");
                }
                // The flag is flipped after the UI has been switched, so on the next tap it
                // describes the state now shown.
                isEditable = !isEditable;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tga_anchor_subscribe_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        subscribeGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                switch(scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        try {
                            // Stops paging when the last page was not full. With pageSize 24 on
                            // page 0, 24 items go on to page 1, but 20 items stop here. After page
                            // 1, 48 items give 2 × 24 = 48, which is not greater than 48, so
                            // paging goes on. Cancelling anchors shrinks the list and can also
                            // stop paging.
                            if ((curPage + 1) * pageSize > anchorList.size()) {
                                break;
                            }
                            if (isBottom) {
                                ++curPage;
                                reqData();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // True when the last item is visible; for example, first 18 + visible 6 = total
                // 24.
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                    isBottom = true;
                else
                    isBottom = false;
            }
        });
    }

    private void showEmpty(List<RecommendAnchorsInfo> anchorList){
        subscribeGridView.setVisibility(View.INVISIBLE);
        subscribeempty.setVisibility(View.VISIBLE);
        editView.setVisibility(View.INVISIBLE);
        // The adapter gets its own ArrayList copy, which also detaches it from the subList view
        // passed in.
        AnchorSubscribeRecommendAdapter recommendAdapter = new AnchorSubscribeRecommendAdapter(context, new ArrayList<>(anchorList));
        recommendAdapter.setListener(new AnchorSubscribeRecommendAdapter.AnchorSubscribeListener() {
            @Override
            public void enterAnchorRoom(@org.jetbrains.annotations.Nullable RecommendAnchorsInfo bean) {
                enterAnchorRoomAndDismiss(bean);
            }
        });
        // One column per anchor lays the recommendations out in a single row.
        subscribeRecommendGridView.setNumColumns(anchorList.size());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subscribeRecommendGridView.getLayoutParams();
        // Width is n item widths plus n−1 gaps; for example, six anchors give 6 × width + 5 ×
        // margin.
        lp.width = (int)(context.getResources().getDimension(R.dimen.tga_anchor_subscribe_item_width) * anchorList.size() + (context.getResources().getDimension(R.dimen.tga_anchor_subscribe_item_margin) * (anchorList.size() - 1)));
        subscribeRecommendGridView.setAdapter(recommendAdapter);
        ReportManager.getInstance().commonReportFun("SubscriptionSuggestExpose", false, getAnchorIdList(anchorList));
    }

    private void reqRecommendData() {
        GetCfmRecommendAnchorsHttpProxy getCfmRecommendAnchorsHttpProxy = new GetCfmRecommendAnchorsHttpProxy();
        // Sent with no fields set; the raw reply text is read back from this Param in the
        // callback.
        final GetCfmRecommendAnchorsHttpProxy.Param param = new GetCfmRecommendAnchorsHttpProxy.Param();
        getCfmRecommendAnchorsHttpProxy.postReq(context, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                try {
                    if (!TextUtils.isEmpty(param.getResponse())) {
                        TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy response : " + param.getResponse());
                        Gson gson = new Gson();
                        GetCfmRecommendAnchorsRsp getCfmRecommendAnchorsRsp = gson.fromJson(param.getResponse(), GetCfmRecommendAnchorsRsp.class);
                        // A result of 0 with at least one anchor counts as success; a non-zero
                        // result or an empty list shows the error view.
                        if (getCfmRecommendAnchorsRsp.getResult() == 0 && getCfmRecommendAnchorsRsp.getAnchor_list().size() > 0) {
                            // At most six anchors are shown; longer lists are cut to their first
                            // six.
                            if (getCfmRecommendAnchorsRsp.getAnchor_list().size() <= 6) {
                                showEmpty(getCfmRecommendAnchorsRsp.getAnchor_list());
                            } else {
                                showEmpty(getCfmRecommendAnchorsRsp.getAnchor_list().subList(0, 6));
                            }
                        } else {
                            showError();
                        }
                        // Returns here so the showError below is not reached; it runs only for an
                        // empty reply or a parse exception.
                        return;
                    } else {
                        TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy response null");
                    }
                } catch (Exception e){
                    TGALog.e(TAG, "reqGetCfmRecommendAnchorsHttpProxy error : " + e.getMessage());
                    e.printStackTrace();
                }
                showError();
            }

            @Override
            public void onFail(int code) {
                showError();
                TGALog.d(TAG, "reqGetCfmRecommendAnchorsHttpProxy onFail");
            }
        }, param);
    }

    private void showError() {
        subscribeGridView.setVisibility(View.INVISIBLE);
        subscribeempty.setVisibility(View.INVISIBLE);
        editView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Joins ids with commas and drops the trailing one; for example, ids 11 and 22 build "11,22,"
     * and return "11,22".
     */
    private String getAnchorIdList(List<RecommendAnchorsInfo> list) {
        StringBuilder builder = new StringBuilder();
        for (RecommendAnchorsInfo info : list) {
            builder.append(info.getAnchor_id());
            builder.append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * The listener is read only when an anchor is tapped, so setting it after construction still
     * takes effect.
     */
    public void setAnchorDialogListener(AnchorDialogListener anchorDialogListener) {
        this.anchorDialogListener = anchorDialogListener;
    }

    public interface AnchorDialogListener {
        void enterAnchorRoom(RecommendAnchorsInfo info);
    }
}
