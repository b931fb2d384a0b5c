/*
 * Header of a topic page. initView inflates a layout, looks up its child views by id and wires the
 * back and share buttons. setData then fills in the background, title, summary and participant
 * count, and shows and wires the take-in and jump buttons from the subject's button actions.
 * setNullData fills an empty state instead. onClick and share cast the context to Activity, so
 * this view must be created with an Activity context.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import unnamed.ClockFirstClickListener;
import unnamed.ClockSecondClickListener;
import unnamed.DetailClickListener;
import unnamed.JoinClickListener;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;
import unnamed.ViewLookupHook;

/**
 * 主题头部
 */

public class NTMasterHeadView extends LinearLayout implements View.OnClickListener {
    public NTMasterHeadView(Context context) {
        super(context);
        initView();
    }

    public NTMasterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageView backgroundImage;

    public NTTextView titleView;
    public NTTextView descView;
    public NTTextView joinNumView;

    public NTTextView jumpView;
    public NTTextView takeInView;

    public View takeInLayout;
    public View jumpLayout;
    public View defaultView;

    public ImageView backButton;
    public ImageView shareButton;


    private void loadImage(String url, ImageView iV) {
        // The shared loader receives the relative URL, the target view and the constant 2.
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), iV, url, 2);
    }

    private void initView() {
        // The layout is inflated without a parent and is attached at the end of initView with full
        // width and wrapped height.
        RelativeLayout rootView = (RelativeLayout) ViewInflater.inflate(R.layout.layout_topic_for_lundao, null);
        // Every findView call in initView is preceded by its own beforeLookup call; keep that
        // pairing when adding lookups.
        ViewLookupHook.beforeLookup();
        backgroundImage = (ImageView) SkinManager.findView(rootView, R.id.iv_bac);

        ViewLookupHook.beforeLookup();
        backButton = (ImageView) SkinManager.findView(rootView, R.id.left_top_return);
        ViewLookupHook.beforeLookup();
        shareButton = (ImageView) SkinManager.findView(rootView, R.id.iv_share);


        ViewLookupHook.beforeLookup();
        titleView = (NTTextView) SkinManager.findView(rootView, R.id.tv_title);
        ViewLookupHook.beforeLookup();
        descView = (NTTextView) SkinManager.findView(rootView, R.id.tv_des);
        ViewLookupHook.beforeLookup();
        jumpView = (NTTextView) SkinManager.findView(rootView, R.id.tv_jump);
        ViewLookupHook.beforeLookup();
        takeInView = (NTTextView) SkinManager.findView(rootView, R.id.tv_takeIn);
        ViewLookupHook.beforeLookup();
        takeInLayout =  SkinManager.findView(rootView, R.id.ly_takeIn);
        ViewLookupHook.beforeLookup();
        jumpLayout =  SkinManager.findView(rootView, R.id.ly_jump);
        ViewLookupHook.beforeLookup();
        defaultView =  SkinManager.findView(rootView, R.id.post_default_null);
        ViewLookupHook.beforeLookup();
        joinNumView =  (NTTextView) SkinManager.findView(rootView, R.id.tv_join_num);

        // Only back and share get listeners here; the take-in and jump texts get theirs in
        // setData, depending on the data.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);


        RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, rootlp);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored.
        int id = v.getId();

        switch (id) {
            case R.id.left_top_return:
                ((Activity)getContext()).finish();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }



    public void share() {
        // Opens FullScreenActivity with the extras "fs.vt"=1 and "fs.v5"=99 under request code
        // 108. The result is delivered to the host activity's onActivityResult, not to this view.
        Intent intent = new Intent(getContext(), FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("fs.v5", 99);

        ((Activity)getContext()).startActivityForResult(intent, 108);
    }

    public void setData(KModelTopic.KSubject data) {
        // With null data every view keeps its current content.
        if(null == data) {
            return;
        }
        // Each field is written only when present, so absent values leave the view's current text
        // or image in place.
        if(null != data.getImg()) {
            loadImage(data.getImg().getRelativeUrl(), backgroundImage);
        }

        if(!StringUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
        }
        if(!StringUtils.isEmpty(data.getSummary())) {
            descView.setText(data.getSummary());
        }
        if(!StringUtils.isEmpty(data.getSummary())) {
            descView.setText(data.getSummary());
        }
        // A count of 0 leaves the label unchanged; a count of 12 shows "12人参与".
        if(data.getTalkCount() != 0) {
            joinNumView.setText(data.getTalkCount() + "人参与");
        }

        if(data.getSubjectGenre() == KModelTopic.ESubjectGenre.ESBG_NORMAL) {                         //处理主题分类（ESBG_NORMAL 普通主题 ESBG_CLOCK 打卡）
            // For normal subjects, buttons are matched by type: Join fills the take-in area and
            // Detail fills the jump area. If two actions share a type, the later one overwrites
            // the text and listener. These areas are only ever made visible here, never hidden
            // again.
            List<KModelBase.KBtnAction> actionsList = data.getBtnActionsList();
            if(null != actionsList && actionsList.size() > 0) {
                for(int i = 0; i < actionsList.size(); i ++) {
                    KModelBase.KBtnAction action = actionsList.get(i);
                    // A null entry ends setData at that point, so actions after it are not
                    // applied.
                    if(null == action) {
                        return;
                    }
                    if(action.getBtnType() == KModelBase.EBtnType.EBT_Join) {                                      //加入
                        takeInLayout.setVisibility(View.VISIBLE);
                        takeInView.setText(action.getBtnName());
                        takeInView.setOnClickListener(new JoinClickListener(this, data));
                    } else if(action.getBtnType() == KModelBase.EBtnType.EBT_Detail) {
                        jumpLayout.setVisibility(View.VISIBLE);
                        jumpView.setText(action.getBtnName());
                        jumpView.setOnClickListener(new DetailClickListener(this, action, data));
                    }
                }
            }
        } else if(data.getSubjectGenre() == KModelTopic.ESubjectGenre.ESBG_CLOCK) {
            // For clock subjects, buttons are matched by position rather than type. A Detail
            // action at index 0 fills the take-in area, and one at index 1 fills the jump area.
            // Other types and indexes from 2 up are ignored; for example, [Detail, Join] shows
            // only the take-in button.
            List<KModelBase.KBtnAction> actionsList = data.getBtnActionsList();
            if(null != actionsList && actionsList.size() > 0) {
                for(int i = 0; i < actionsList.size(); i ++) {
                    KModelBase.KBtnAction action = actionsList.get(i);
                    if(null == action) {
                        return;
                    }
                    if(action.getBtnType() == KModelBase.EBtnType.EBT_Detail) {
                        if(i == 0) {
                            takeInLayout.setVisibility(View.VISIBLE);
                            takeInView.setText(action.getBtnName());
                            takeInView.setOnClickListener(new ClockFirstClickListener(this, action, data));
                        } else if(i == 1) {
                            jumpLayout.setVisibility(View.VISIBLE);
                            jumpView.setText(action.getBtnName());
                            jumpView.setOnClickListener(new ClockSecondClickListener(this, action, data));
                        }
                    }
                }
            }
        }
    }

    /**
     * data must be non-null here because getName is called without a check. The title uses the
     * name rather than the title, the summary becomes a fixed placeholder, share is hidden and the
     * empty-state view is shown.
     */
    public void setNullData(KModelTopic.KSubject data) {
        if(!StringUtils.isEmpty(data.getName())) {
            titleView.setText(data.getName());
        }
        descView.setText("暂无介绍");
        shareButton.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
    }
}
