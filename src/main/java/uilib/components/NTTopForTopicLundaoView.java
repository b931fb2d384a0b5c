/*
 * Header view for a topic page: it inflates its own layout, finds each child through SkinManager,
 * and routes the share and return buttons to onClick. setData fills the cover image, title,
 * summary and participant count from a subject. Depending on the subject's genre, it also gives up
 * to two action buttons a label and a click target; setNullData shows a placeholder state instead.
 * Returning and sharing cast the context to Activity, so the view must be created with an Activity
 * context.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTTopForTopicLundaoView extends LinearLayout implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView returnButton;
    private ImageView shareButton;
    private NTTextView titleView;
    private NTTextView descView;
    private NTTextView jumpView;
    private NTTextView takeInView;
    private View nullLayout;
    private NTTextView joinNumView;
    private View takeInLayout;
    private View jumpLayout;

    public NTTopForTopicLundaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NTTopForTopicLundaoView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Children are found inside this inflated root rather than in this view, so the lookups
        // work before the root is added at the end.
        RelativeLayout layout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_top_topic_for_lundao, null);
        ivBack = (ImageView) SkinManager.getInstance().findView(layout, R.id.iv_bac);
        returnButton = (ImageView) SkinManager.getInstance().findView(layout, R.id.left_top_return);
        shareButton = (ImageView) SkinManager.getInstance().findView(layout, R.id.iv_share);
        titleView = (NTTextView) SkinManager.getInstance().findView(layout, R.id.tv_title);
        descView = (NTTextView) SkinManager.getInstance().findView(layout, R.id.tv_des);
        jumpView = (NTTextView) SkinManager.getInstance().findView(layout, R.id.tv_jump);
        takeInView = (NTTextView) SkinManager.getInstance().findView(layout, R.id.tv_takeIn);
        takeInLayout = SkinManager.getInstance().findView(layout, R.id.ly_takeIn);
        jumpLayout = SkinManager.getInstance().findView(layout, R.id.ly_jump);
        nullLayout = SkinManager.getInstance().findView(layout,R.id.post_default_null);
        joinNumView = (NTTextView) SkinManager.getInstance().findView(layout, R.id.tv_join_num);

        // Only these two buttons reach onClick; the action buttons get their own listeners in
        // setData.
        shareButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // -1 and -2 request MATCH_PARENT width and WRAP_CONTENT height.
        addView(layout, new RelativeLayout.LayoutParams(-1, -2));
    }

    private void loadImage(String url, ImageView view) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), view, url, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                shareTopic();
                break;
            // The cast below throws ClassCastException when the context is not an Activity.
            case R.id.left_top_return:
                ((Activity) getContext()).finish();
                break;
            default:
                break;
        }
    }

    public void shareTopic() {
        // Starts FullScreenActivity in share mode for a result; 108 is the request code the host
        // Activity's onActivityResult receives back.
        Intent mIntent = new Intent(getContext(), FullScreenActivity.class);
        mIntent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        mIntent.putExtra("fs.v5", 99);
        ((Activity) getContext()).startActivityForResult(mIntent, 108);
    }


    /**
     * A null subject leaves every view unchanged. An empty title or summary, a missing image or a
     * talk count of 0 skips only that field, so earlier content stays.
     */
    public void setData(KModelTopic.KSubject subject) {
        if (subject == null) {
            return;
        }
        if (subject.getImg() != null) {
            loadImage(subject.getImg().getRelativeUrl(), ivBack);
        }
        if (!StringUtils.isEmpty(subject.getTitle())) {
            titleView.setText(subject.getTitle());
        }
        if (!StringUtils.isEmpty(subject.getSummary())) {
            descView.setText(subject.getSummary());
        }
        if (!StringUtils.isEmpty(subject.getSummary())){
            descView.setText(subject.getSummary());
        }
        if (subject.getTalkCount()!=0){
            // Example: a talk count of 25 shows 25 followed by the participant suffix.
            joinNumView.setText(subject.getTalkCount()+"人参与");
        }

        // Normal subjects place buttons by type: a Join action fills the take-in slot and a Detail
        // action fills the jump slot. When several actions share a type the last one wins, since
        // each overwrites the text and listener.
        if (subject.getSubjectGenre() == KModelTopic.ESubjectGenre.ESBG_NORMAL) {
            List<KModelBase.KBtnAction> actionList = subject.getBtnActionsList();
            if (null == actionList || actionList.size() <= 0){
                return;
            }
            for (int i=0;i<actionList.size();i++ ) {
                final KModelBase.KBtnAction action = actionList.get(i);
                // A null entry ends setData, so actions after it are not applied.
                if (action == null) {
                    return;
                }
                if (action.getBtnType() == KModelBase.EBtnType.EBT_Join) {
                    takeInLayout.setVisibility(View.GONE);
                    takeInView.setText(action.getBtnName());
                    takeInView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), TakeTopicActivity.class);
                            // Hands the subject captured from this setData call to
                            // TakeTopicActivity under the key KSubject.
                            intent.putExtra("KSubject", subject);
                            ActivityUtil.startActivity(getContext(), intent);
                        }
                    });
                } else if (action.getBtnType() == KModelBase.EBtnType.EBT_Detail) {
                    jumpLayout.setVisibility(View.VISIBLE);
                    jumpView.setText(action.getBtnName());
                    jumpView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The url is built at click time from the captured action, and the
                            // page title comes from the subject's name rather than its title.
                            String urlAction = NetworkEngine.getDoUrl2(action.getBtnUrl());
                            ActivityUtil2.openWebView(getContext(), true, subject.getName(), urlAction);
                        }
                    });
                }
            }
        }else if (subject.getSubjectGenre() == KModelTopic.ESubjectGenre.ESBG_CLOCK){
            // Clock subjects use only Detail actions and place them by list index: 0 fills the
            // take-in slot, 1 the jump slot, and later ones are ignored. Example: [Detail A, Join
            // B, Detail C] fills only take-in with A, since B is not Detail and C sits at index 2.
            List<KModelBase.KBtnAction> actionList = subject.getBtnActionsList();
            if (null == actionList || actionList.size() <= 0){
                return;
            }
            for (int i=0;i<actionList.size();i++ ){
                final KModelBase.KBtnAction action = actionList.get(i);
                if (null == action){
                    return;
                }
                if (action.getBtnType() == KModelBase.EBtnType.EBT_Detail){
                    if (i==0){
                            takeInLayout.setVisibility(View.VISIBLE);
                            takeInView.setText(action.getBtnName());
                        takeInView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String urlAction = NetworkEngine.getDoUrl2(action.getBtnUrl());
                                ActivityUtil2.openWebView(getContext(),true,subject.getName(), urlAction);
                            }
                        });
                    }else if (i==1){
                        jumpLayout.setVisibility(View.VISIBLE);
                        jumpView.setText(action.getBtnName());
                        jumpView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String urlAction = NetworkEngine.getDoUrl2(action.getBtnUrl());
                                ActivityUtil2.openWebView(getContext(),true,subject.getName(), urlAction);
                            }
                        });
                    }
                }
            }

        }

    }
    /**
     * Placeholder state: the subject's name as title, fixed no-introduction text, sharing hidden
     * and the empty layout shown. Unlike setData, a null subject throws, since getName is called
     * unchecked.
     */
    public void setNullData(KModelTopic.KSubject subject){
        if (!StringUtils.isEmpty(subject.getName())) {
            titleView.setText(subject.getName());
        }
        descView.setText("暂无介绍");
        shareButton.setVisibility(GONE);
        nullLayout.setVisibility(VISIBLE);
    }
}
