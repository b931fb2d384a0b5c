/*
 * Renders a Q&A list ad cell from a topic: cover image, title, summary with tappable topic, user
 * and recipe spans, two ad text lines, and a delete button that opens a feedback menu. init must
 * run first, since it binds the view fields and sets the summary font. setData rebinds only when a
 * different item object arrives, and bindData hides the whole view for null. Span taps go to
 * clickListener, which finds the matching id in the topic's reference lists and opens a subject,
 * user or recipe page. Shield choices send a server request whose callback holds the view and
 * topic only weakly.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.ReportActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.ClickableSpanMovement;
import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.ServerRequests;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * QA列表广告组件
 */
public class NTQAAdView extends LinearLayout {
    /**
     * The generated binder writes these package-private fields during init, and they stay null
     * until then.
     */
    @BindView(R.id.iv_cover)
    NtBorderImageView mNtBorderImageViewCover;
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_content)
    NTTextView mNTTextViewContent;
    @BindView(R.id.tv_ad_des)
    NTTextView mNTTextViewAdDes;
    @BindView(R.id.tv_ad_title)
    NTTextView mNTTextViewAdTitle;

    @BindView(R.id.iv_delete)
    ImageView mImageViewDelete;


    /**
     * Handles taps on summary spans, and the type code picks the target: 215 for a topic tag, 216
     * for a user mention, 217 for a recipe; any other code does nothing.
     */
    private PageUtil.ClickCallback clickListener = new PageUtil.ClickCallback() {
        @Override
        public void onClick(String clickKey, int type, KModelCell.KTopic kTopic) {
            // #话题
            if (type == 215) {

                // Every '#' is removed, so "#Sleep#" becomes "Sleep". That name is compared with
                // each referenced subject's tag name, and the first match supplies the id; the id
                // stays empty when none matches.
                String subjectId = "";
                String subjectName = clickKey.replaceAll("#", "");
                for (int i = 0; i < kTopic.getRefSubjectList().size(); i++) {
                    if (kTopic.getRefSubjectList().get(i).getTagName().equals(subjectName)) {
                        subjectId = kTopic.getRefSubjectList().get(i).getSubjectId();
                        break;
                    }
                }
                // With no id, the subject page gets a subject built from the name alone and
                // SHOW_SUCC; with an id it gets only the id and SHOW_LOADING. The new-task flag
                // lets the start work from a context that is not an Activity.
                if (StringUtils.isEmpty(subjectId)) {

                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    intent.putExtra("KSubject", KModelTopic.KSubject.newBuilder().setName(subjectName).build());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KSubject_Id", subjectId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                }
            }
            //@用户
            else if (type == 216) {
                String userId = "";
                // The '@' signs are stripped and the rest is compared with each mentioned user's
                // nickname, skipping null nicknames. A match takes that user's user name as the
                // id.
                String userName = clickKey.replaceAll("@", "");
                for (int i = 0; i < kTopic.getAtUserList().size(); i++) {
                    if (kTopic.getAtUserList().get(i).getNickName() != null &&
                            kTopic.getAtUserList().get(i).getNickName().equals(userName)) {
                        userId = kTopic.getAtUserList().get(i).getUserName();
                        break;
                    }
                }

                // openUserPage always gets the stripped name, and gets an empty userId when no
                // nickname matched.
                if (StringUtils.isEmpty(userId)) {
                    ActivityUtil.openUserPage(getContext(), userId, userName);
                } else
                    ActivityUtil.openUserPage(getContext(), userId, userName);
            }
            //处方
            else if (217 == type) {
                String recipelId = "";
                // The first occurrence of the recipe icon glyph, read from a string resource, is
                // removed to get the title; replaceFirst reads that glyph text as a regular
                // expression.
                String recipelTitle = clickKey.replaceFirst(
                        PriceFormatter.parseIconText(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
                for (int i = 0; i < kTopic.getRefRecipelList().size(); i++) {
                    if (kTopic.getRefRecipelList().get(i).getName().equals(recipelTitle)) {
                        recipelId = kTopic.getRefRecipelList().get(i).getRecipelId();
                        break;
                    }
                }

                // A title with no matching recipe opens a recipe book built from the name with
                // mode 2; a match opens it by id with mode 0.
                if (StringUtils.isEmpty(recipelId)) {
                    ActivityUtil2.openRecipelBook(getContext(),
                            KModelRecipel.KRecipelBook.newBuilder().setName(recipelTitle).build(),
                            2);
                } else
                    ActivityUtil2.openRecipelBook(getContext(),
                            KModelRecipel.KRecipelBook.newBuilder().setId(recipelId).build(),
                            0);
            }


        }
    };

    public NTQAAdView(Context context) {
        super(context);
        init(context);
    }

    public NTQAAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The super result is logged and returned unchanged, so touch behaviour is plain
        // LinearLayout behaviour.
        boolean run = super.dispatchTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", run, PriceFormatter.actionToString(event.getAction()));
        return run;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean run = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", run, PriceFormatter.actionToString(event.getAction()));
        return run;
    }

    public void init(Context context) {
        View content = ViewInflater.inflate(R.layout.layout_qa_ad, null);
        // Fills the @BindView fields from the inflated content, which has to happen before any
        // bind code touches them.
        ButterKnife.bind(this, content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(content, params);
        //话题内容字体设置
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
        // The summary view gets the font from assets once, here and not on each bind, so icon
        // glyphs inside the summary text can draw.
        mNTTextViewContent.setTypeface(typeface);

    }

    private void bindData(ZYJData.CellItem data) {
        // For null, the cover is reset to the default image and the whole cell hidden, so an empty
        // item takes up no space.
        if (data == null) {
            mNtBorderImageViewCover.setImageResource(R.drawable.img_topic_default);
            setVisibility(View.GONE);

            return;
        }
        // Made visible again because a reused view may have been hidden by an earlier null bind.
        setVisibility(View.VISIBLE);
        KModelCell.KTopic topic = data.topic;

        bindTopic(topic);
    }

    private void bindTopic(final KModelCell.KTopic topic) {
        // A view is recorded on each bind; setData skips repeated binds of the same item, so
        // rebinding the same object records nothing.
        CommonEngine.getInstance().recordTopicView(topic);

        //cover
        if (!StringUtils.isEmpty(topic.getCover().getRelativeUrl())) {
            loadCover(topic.getCover().getRelativeUrl(), mNtBorderImageViewCover, 2);
            mNtBorderImageViewCover.setVisibility(VISIBLE);
        } else {
            mNtBorderImageViewCover.setVisibility(GONE);
        }
        //title
        String title = topic.getTitle();
        // Without a title the summary is enlarged to 16 to stand in for it; with a title it uses
        // 14.
        if (StringUtils.isBlank(title)) {
            mNTTextViewTitle.setVisibility(GONE);
            mNTTextViewContent.setTextSize(16);
        } else {
            mNTTextViewTitle.setText(title);
            mNTTextViewTitle.setVisibility(VISIBLE);
            mNTTextViewContent.setTextSize(14);
        }

        //content
        if (!StringUtils.isEmpty(topic.getSummary())) {
            PageUtil pageUtil = new PageUtil();
            // The summary becomes clickable spans routed to clickListener, and
            // ClickableSpanMovement lets those spans receive taps.
            mNTTextViewContent.setText(pageUtil.getClickableSpan2(getContext(), topic.getSummary(), topic, clickListener));
            mNTTextViewContent.setMovementMethod(new ClickableSpanMovement());
            mNTTextViewContent.setVisibility(VISIBLE);
        } else {
            mNTTextViewContent.setVisibility(GONE);
        }

        // Ad title and description are set only when there are at least two pairs, from the first
        // and second pair. With fewer, both are cleared.
        List<KModelBase.KPair> pairList = topic.getPairsList();
        if (pairList.size() >= 2) {
            mNTTextViewAdTitle.setText(pairList.get(0).getValue());
            mNTTextViewAdDes.setText(pairList.get(1).getValue());
        } else {
            mNTTextViewAdTitle.setText("");
            mNTTextViewAdDes.setText("");
        }

        //删除操作
        mImageViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] menu;

                menu = new String[]{
                        "不感兴趣",
                        "看过了",
                        "内容质量差",
                        "举报"
                };
                // The menu has an empty title and four fixed entries, and the final argument is
                // passed as null.
                AlertDialogs.showRadioMenu(getContext(),
                        "",
                        menu,

                        new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String condition) {
                                // The first three entries each send a shield request with the
                                // topic id, the topic category and their type number. The fourth
                                // opens the report page with the topic and sends no request. Any
                                // other text leaves the type at none and does nothing.
                                KModelRecruit.EShieldTopicType type = KModelRecruit.EShieldTopicType.ESTTY_NONE;
                                switch (condition) {

                                    case "不感兴趣":
                                        type = KModelRecruit.EShieldTopicType.ESTTY_UNINTERESTED;
                                        ServerRequests.shieldCommon2(topic.getId(), KModelRecruit.EShieldCategory.ESC_Topic,
                                                type.getNumber(),
                                                new WeakTopicCallback(NTQAAdView.this, topic));
                                        break;
                                    case "看过了":
                                        type = KModelRecruit.EShieldTopicType.ESTTY_SEEN;
                                        ServerRequests.shieldCommon2(topic.getId(), KModelRecruit.EShieldCategory.ESC_Topic,
                                                type.getNumber(),
                                                new WeakTopicCallback(NTQAAdView.this, topic));
                                        break;
                                    case "内容质量差":
                                        type = KModelRecruit.EShieldTopicType.ESTTY_NASTY;
                                        ServerRequests.shieldCommon2(topic.getId(), KModelRecruit.EShieldCategory.ESC_Topic,
                                                type.getNumber(),
                                                new WeakTopicCallback(NTQAAdView.this, topic));
                                        break;
                                    case "举报":
                                        type = KModelRecruit.EShieldTopicType.ESTTY_REPORT;
                                        Intent intent = new Intent(getContext(), ReportActivity.class);
                                        // The report page gets 0 for show.id and the whole topic
                                        // object as an extra.
                                        intent.putExtra("show.id", 0);
                                        intent.putExtra("KTopic", topic);
                                        ActivityUtil.startActivity(getContext(), intent);
                                        break;
                                }
                            }
                        }, null
                );
            }
        });

    }


    /**
     * 设置封面
     */
    private void loadCover(final String coverUrl,
                           final ImageView imageView, final int coverType) {
        // The cover loads by relative URL with the given cover type, and the default topic image
        // serves as the fallback drawable.
        GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), imageView, coverUrl, coverType, R.drawable.img_topic_default);

    }


    public void setData(ZYJData.CellItem data) {
        Object boundData = this.getTag();
        if (boundData != null) {
            // Compared by identity, not equals: passing the same object returns without rebinding,
            // and a different object first gets a null bind, which hides the cell.
            boolean refresh = (boundData != (Object) data);
            if (!refresh) {
                return;
            }
            bindData(null);
        }
        // For a null item the tag becomes null and bindData hides the cell, so the next call skips
        // the reset step.
        this.setTag(data);
        bindData(data);
    }

    public void setITopicViewOnClick(NTNewTopicView.ITopicViewListener listener) {
    }


    // 以弱引用持有视图和话题
    static class WeakTopicCallback implements ServerRequests.ShieldCallback {
        /**
         * Weak references let the view and topic be collected while a shield request is still
         * pending.
         */
        private WeakReference<NTQAAdView> viewRef;
        private WeakReference<KModelCell.KTopic> topicRef;

        /**
         * Private, yet the enclosing view can still call it, since it is a member of the same
         * top-level class.
         */
        private WeakTopicCallback(NTQAAdView view, KModelCell.KTopic topic) {
            this.viewRef = new WeakReference<NTQAAdView>(view);
            this.topicRef = new WeakReference<KModelCell.KTopic>(topic);
        }

        @Override
        public void onShielded() {
            // The event is posted only while the view is still reachable. It carries the topic, or
            // null if the topic was already collected, with event code 10137 and a null sender.
            if (viewRef.get() != null)
                EventCenter.getInstance().notify(null, 10137, new Object[]{topicRef.get()});
        }
    }

}
