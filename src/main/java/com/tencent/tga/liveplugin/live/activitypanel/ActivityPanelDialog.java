/*
 * Shows a dialog with a list of activity tabs beside a content area, built either from a flat tab
 * list or from labels that each group a tab list. Both constructors inflate the layout, find
 * views, pick a starting tab by the requested activity id and select it through setChoice, which
 * the tab list's click listener also uses. setChoice loads an ActivityContentView per activity id,
 * kept in a map for the dialog's lifetime, clears that tab's red-dot flags and recomputes the
 * entry red dot for the live views. Tab clicks and closing are reported through ReportManager.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.liveplugin.base.view.BaseDialog;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityLabelBean;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityTabBean;
import com.tencent.tga.liveplugin.live.activitypanel.view.ActivityContentView;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityPanelDialog extends BaseDialog {

    private static final String TAG = "ActivityPanelDialog";
    private Context mContext;
    private ArrayList<ActivityTabBean> mListActivityTab;
    private int mActivitySrc;
    private String selected_activity_id;
    private int mInitActivityType;
    /**
     * Index of the tab last passed to setChoice. It stays -1 until one is chosen, which makes the
     * close button skip its report.
     */
    private int current_position;
    private FrameLayout.LayoutParams params;
    private RelativeLayout mRlyContentView, mRlyAllActivityPanel;
    private ListView mLvActivityTab;
    private ActivityTabAdapter mListActivityTabAdapter;
    private ImageView mIvActivityPanelClose;
    /**
     * Content views keyed by activity id as a string, created lazily in setChoice so that
     * returning to a tab reuses its view.
     */
    private HashMap<String, ActivityContentView> mActivityContentViewHashMap;

    public ActivityPanelDialog(Context context,ArrayList<ActivityTabBean> listActivityId, int activity_src,String activity_id) {
        super(context, R.style.Dialog);
        current_position = -1;
        mContext = context;
        mListActivityTab = listActivityId;
        mActivitySrc = activity_src;
        selected_activity_id = activity_id;
        // The layout must be set before initView, whose findViewById calls read from it.
        // initAdapter must precede initData, since setChoice calls into the adapter.
        setLayout(R.layout.tga_activitypanel_dialog, null);
        initView();
        initAdapter();
        initData();
        setListener();
    }
    private ActivityLabelView mActivityLabelView;
    private List<ActivityLabelBean> activityLabelBeanArrayList;
    /**
     * Empty means no label was requested, which makes initLabelData fall back to the first label.
     */
    private String mCurrentSelectLabelId ="";
    public ActivityPanelDialog(Context context,List<ActivityLabelBean> activityLabelBeanArrayList, int activity_src,String activity_id,boolean hasLabel,String label_id) {
        super(context, R.style.Dialog);
        current_position = -1;
        mContext = context;
        this.activityLabelBeanArrayList = activityLabelBeanArrayList;
        mActivitySrc = activity_src;
        selected_activity_id = activity_id;
        mCurrentSelectLabelId = label_id;
        setLayout(R.layout.tga_activitypanel_dialog, null);
        // In this variant mListActivityTab is filled by initLabelData from the chosen label.
        // initData then runs the same starting-tab selection again, so setChoice is reached twice
        // and the second call reuses the cached content view.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        initLabelData();
        initData();
        setListener();
    }

    private void initLabelData(){
        try {
            if(activityLabelBeanArrayList!=null && activityLabelBeanArrayList.size() >0 ) {
                TGALog.d(TAG, "initLabelData");
                // A requested label id is matched against every label without stopping, so with
                // duplicate ids the last match's list wins, and no match leaves mListActivityTab
                // unset. label_id must not be null, since equals on it would throw and the catch
                // skips the rest of this method.
                if(!mCurrentSelectLabelId.equals("")){
                    for (int i = 0; i < activityLabelBeanArrayList.size(); i++) {
                        if(mCurrentSelectLabelId.equals(activityLabelBeanArrayList.get(i).getLabel_id()))
                        {
                            // The cast needs getActivity_list to return an ArrayList; any other
                            // List type throws and is caught below.
                            mListActivityTab = (ArrayList<ActivityTabBean>) activityLabelBeanArrayList.get(i).getActivity_list();
                        }
                    }
                }else {
                    mListActivityTab = (ArrayList<ActivityTabBean>)activityLabelBeanArrayList.get(0).getActivity_list();
                    mCurrentSelectLabelId = activityLabelBeanArrayList.get(0).getLabel_id();
                }

                if(mListActivityTab == null){
                    TGALog.d(TAG,"mListActivityTab == null  111");
                }
                initAdapter();
                mActivityLabelView.updateInfo(activityLabelBeanArrayList,mCurrentSelectLabelId);
                // A single label needs no switcher, so the label bar is hidden.
                if(activityLabelBeanArrayList.size() ==1){
                    mActivityLabelView.setVisibility(View.GONE);
                }else {
                    mActivityLabelView.setVisibility(View.VISIBLE);
                }

            }
            // The starting tab defaults to index 0 when no activity id was requested or none
            // matches. For id B in tabs [A, B, C], index 1 is chosen.
            int init_pos = 0;
            if (!TextUtils.isEmpty(selected_activity_id)) {
                for (int i = 0;
                     mListActivityTab != null && i < mListActivityTab.size();
                     i++) {
                    if (mListActivityTab.get(i).getActivity_id().equals(selected_activity_id)) {
                        mInitActivityType = mListActivityTab.get(i).getActivity_type();
                        init_pos = i;
                        break;
                    }
                }
            }
            mLvActivityTab.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mLvActivityTab.setItemChecked(init_pos, true);
            if (mListActivityTab != null && mListActivityTab.size() > 0) {
                TGALog.d(TAG,"setChoice(init_pos) : "+init_pos);
                setChoice(init_pos);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        mIvActivityPanelClose = (ImageView) findViewById(R.id.mIvActivityPanelClose);
        mLvActivityTab = (ListView) findViewById(R.id.mLvActivityTab);
        mRlyContentView = (RelativeLayout) findViewById(R.id.mRlyContentView);
        mRlyAllActivityPanel = (RelativeLayout) findViewById(R.id.rl_activity_background);
        mActivityLabelView = (ActivityLabelView) findViewById(R.id.mActivityLabelView);
        // Below Android 9 the panel is given a fixed size in code: full width, 296dp tall, with
        // 18dp left and 31dp top margins. Later versions keep the layout file's values.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(mContext, 296));
            layoutParams.leftMargin = DeviceUtils.dip2px(mContext, 18);
            layoutParams.topMargin = DeviceUtils.dip2px(mContext, 31);
            mRlyAllActivityPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns the tab list of the label with the given id, or null when there are no labels or
     * none matches.
     */
    private List<ActivityTabBean> findActivityTabBeanData(String labelid){
        if(activityLabelBeanArrayList!=null && activityLabelBeanArrayList.size() >0 ) {
            for (int i=0;i<activityLabelBeanArrayList.size();i++){
                if(activityLabelBeanArrayList.get(i).getLabel_id().equals(labelid)){
                    return activityLabelBeanArrayList.get(i).getActivity_list();
                }
            }
        }
        return null;
    }

    /**
     * A new adapter is built on each call so the list view shows the current mListActivityTab.
     */
    private void initAdapter() {
        mListActivityTabAdapter = new ActivityTabAdapter(mListActivityTab, mContext);
        mLvActivityTab.setAdapter(mListActivityTabAdapter);
    }

    private void initData() {
        int init_pos = 0;
        try {
            if (!TextUtils.isEmpty(selected_activity_id)) {
                for (int i = 0;
                     mListActivityTab != null && i < mListActivityTab.size();
                     i++) {
                    if (mListActivityTab.get(i).getActivity_id().equals(selected_activity_id)) {
                        mInitActivityType = mListActivityTab.get(i).getActivity_type();
                        init_pos = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The item is checked even for an empty list, but setChoice only runs when there is a tab
        // to choose.
        mLvActivityTab.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLvActivityTab.setItemChecked(init_pos, true);
        if (mListActivityTab != null && mListActivityTab.size() > 0) {
            TGALog.d(TAG,"setChoice(init_pos) : "+init_pos);
            setChoice(init_pos);

        }

    }

    private void setListener() {
        mIvActivityPanelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 5 reports the close together with the tab that was showing.
                if (current_position >= 0) {
                    reportActivityClick(5, mListActivityTab.get(current_position).getActivity_id(), mListActivityTab.get(current_position).getActivity_type(), null);
                }
                dismiss();
            }
        });
        mLvActivityTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TGALog.d(TAG,"setChoice(position) : "+position);
                setChoice(position);
                // notifyDataSetChanged redraws the rows so the new current position from setChoice
                // shows. Type 1 then reports the tab click.
                mListActivityTabAdapter.notifyDataSetChanged();
                reportActivityClick(1, mListActivityTab.get(position).getActivity_id(), mListActivityTab.get(position).getActivity_type(), null);
            }
        });
    }

    private void setChoice(int pos) {
        try {
            String activite_id = mListActivityTab.get(pos).getActivity_id();
            // Writing "0" to both red-dot flags marks this tab as seen before the entry red dot is
            // recomputed at the end.
            LiveShareUitl.saveClickActivityTabRedpot(this.mContext,activite_id, "0");
            LiveShareUitl.saveShowActivityTabRedpot(this.mContext,activite_id, "0");
            current_position = pos;
            mListActivityTabAdapter.setCurrentPosition(current_position);
            if (null == mActivityContentViewHashMap) {
                mActivityContentViewHashMap = new HashMap<>();
            }
            // The "" + concatenation turns a null id into the key "null" instead of throwing.
            ActivityContentView mActivityContentView = mActivityContentViewHashMap.get("" + activite_id);
            if (null == mActivityContentView) {
                mActivityContentView = new ActivityContentView(mContext);
                mActivityContentViewHashMap.put("" + activite_id, mActivityContentView);
            }
            final ActivityContentView finalContentView = mActivityContentView;
            mActivityContentView.getActivityContent(mListActivityTab.get(pos).getActivity_type(), activite_id, new ActivityContentView.OnGetActivityContentListener() {
                @Override
                public void onResult(int code) {
                    mRlyContentView.removeAllViews();
                    if (code == 0) {
                        mRlyContentView.addView(finalContentView);
                    }
                }
            });
            // The content view's own close request dismisses the whole dialog.
            mActivityContentView.setOnCloseListener(new ActivityContentView.OnCloseListener() {
                @Override
                public void dialogClose() {
                    dismiss();
                }
            });
            updateActivityEntryRedpot();
        }catch (Exception e){
            TGALog.e(TAG,"setChoice error : "+e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * The entry red dot shows when any tab was never clicked or has its show flag set to "1", and
     * only while the activity_switch config is on. Example: tabs A (clicked, flag "0") and B
     * (never clicked) with the switch on give true; with the switch off they give false. The
     * result goes to both the live and the anchor live views.
     */
    private void updateActivityEntryRedpot(){
        //showRedpot = false:隐藏入口红点 true:显示入口红点
        boolean showRedpot = false;
        for(ActivityTabBean tab : mListActivityTab){
            if((LiveShareUitl.noClickedActivityTabRedpot(this.mContext,tab.getActivity_id())||"1".equals(LiveShareUitl.getShowActivityTabRedpot(this.mContext,tab.getActivity_id())))
            && ConfigInfo.getmInstance().getConfig("activity_switch")){
                showRedpot = true;
                break;
            }
        }
        LiveViewEvent.Companion.updateActivityEntryRedpot(showRedpot);
        AnchorLiveViewEvent.Companion.updateActivityEntryRedpot(showRedpot);

    }

    /**
     * Sends an ActivityClick report with the numbers turned into strings. A failure is logged and
     * does not reach the caller.
     */
    private void reportActivityClick(int click_type, String id, int type, String ext) {
        try {
            ReportManager.getInstance().commonReportFun("ActivityClick", false, "" + click_type, id, "" + type, ext);
        } catch (Exception e) {
            TGALog.e(TAG,"reportActivityClick error : "+e.getMessage());
        }
    }

   /**
    * Shows the label bar again, including after initLabelData hid it because only one label
    * exists.
    */
   public void setActivityLabelVisible(){
        if(mActivityLabelView!=null){
            mActivityLabelView.setVisibility(View.VISIBLE);
        }
   }


}
