/*
 * Shows one post row in a list and switches between several layouts inflated once in initView: a
 * subject card for ETT_Subject posts, a poster-at-bottom card (showType 2), a
 * header-plus-action-bar card (showType 1), and an extra quoted-post block when the post
 * references another one. setTopic is the entry point: it keeps the bound CellItem in the view
 * tag, compares it by identity with the previous one, and either only refreshes the time line or
 * clears every view through bindTopic(null) and then binds the new item. The header, span and like
 * callbacks read that tag or mTopic to build the CellItem or Intent they send on. loadImage tags
 * each image view with its image key so that late async bitmaps for an earlier URL are dropped.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.TopicCommentActivity;
import com.belnora.zyj.ui.activity.TopicForLundaoActivity;
import com.belnora.zyj.ui.activity.UserInfoActivity;
import com.belnora.zyj.ui.view.tags.Tag;
import com.belnora.zyj.ui.view.tags.TagListView;
import com.belnora.zyj.ui.view.tags.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import unnamed.PageUtil;
import unnamed.FollowEngine;
import unnamed.ActivityUtil;
import com.belnora.zyj.model.ZYJData;
import unnamed.ClickableSpanMovement;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.ResourceClickListener;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.FollowEngine;
import unnamed.ViewAnimations;
import unnamed.ViewInflater;

/**
 * 普帖展示
 */
public class NTNewTopicView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NTNewTopicView";

    /**
     * Gets avatar, set-top and like events from this row, each carrying a CellItem built from the
     * view tag or from the like result.
     */
    private NTTopicView.TopicViewListener mTopicViewListener;

    // 红尘帖
    private View bar_top_2;
    /**
     * Header block with avatar, nickname and time line; shown for showType 1, hidden for showType
     * 2, left as it was for other values.
     */
    private View ly_user;

    private NtBorderImageView bar_top_2_title_avatar;
    private NTTextView bar_top_2_title_value;
    /**
     * Holds the relative post time followed by the view count, written both by bindTopic and by
     * initTimeStamp.
     */
    private NTTextView bar_top_2_title_value_bt;
    /**
     * Passed with the avatar to PageUtil.showCertIconWithBorder, which decides its state from the
     * publisher.
     */
    private ImageView bar_top_2_title_must;
    private TagListView tagview;
    /**
     * Visible only when bindTopic gets isTag true and the post has getNewStick set.
     */
    private ImageView img_icon_comment_top_right;
    /**
     * Set-top text and icon are only shown in the profile list; every other list source hides
     * both.
     */
    private View tv_icon_settop_top_right;
    private ImageView   img_icon_settop_top_right;
    private NTTextView bar_title;
    /**
     * Shows the summary as clickable spans and uses the icon font loaded in initView.
     */
    private NTTextView bar_body_2;
    /**
     * Cover used by showType 2, while bar_fengmian below is the cover used by showType 1; each
     * case hides the other one.
     */
    private NtBorderImageView iv_fengmian;
    private NtBorderImageView bar_fengmian;

    // 引用红尘帖
    private LinearLayout    ll_share_topic_bg;
    /**
     * Quoted-post block: this post's own summary goes in the comment text, the quoted post's
     * poster and cover below it.
     */
    private NTTextView      tv_share_topic_comment;
    private NTTextView      tv_share_topic_poster;
    private NtBorderImageView iv_share_topic_fengmian;

    // 灵签帖
    private RelativeLayout bar_bottom_poster_info;
    /**
     * Poster info shown at the bottom of showType 2 cards instead of the header and the action
     * bar.
     */
    private NtBorderImageView iv_poster_avatar;
    private NTTextView      tv_poster_name;
    private NTTextView      tv_comment_num;
    private NTTextView      tv_comment_bottom;
    private NTTextView      tv_attention_num;

    // 主题页
    private View  subject;
    /**
     * Subject card views, filled only by setSubject.
     */
    private NtBorderImageView  iv_img;
    private View  iv_bac;
    private TextView  tv_title;
    private TextView  tv_content;
    private TextView  tv_sum;

    // 底部按钮显示方式
    private LinearLayout    bar_bottom_share;
    /**
     * Action bar shown for showType 1; comment, like and share clicks go to this view's onClick.
     */
    private LinearLayout    ll_comment;
    private LinearLayout    ll_praise;
    private LinearLayout    ll_share;
    private ImageView       iv_praise;
    private NTTextView      tv_praise;

    /**
     * Topic last bound, set before the subject check so subject cards have it too. It is taken
     * before bindTopic rebuilds cellItem.topic with the extra @ user, so it lacks that entry; a
     * like result replaces it only while it is still the same instance.
     */
    private KModelCell.KTopic    mTopic;

    private boolean showRightSetTop = false;

    /**
     * Logs whether the child tree consumed each touch and returns the super result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        Logger.verbose("CheckClick", "NTNewTopicView dispatchTouchEvent", b, PriceFormatter.actionToString(ev.getAction()));
        return b;
    }

    /**
     * Logs this view's own touch handling; the result is the one from LinearLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        Logger.verbose("CheckClick", "NTNewTopicView onTouchEvent", b, PriceFormatter.actionToString(event.getAction()));
        return b;
    }

    /**
     * The listener may stay null. The header, resource and praise callbacks check for that.
     */
    public void setITopicViewOnClick(NTTopicView.TopicViewListener mTopicViewListener) {
        this.mTopicViewListener = mTopicViewListener;
    }

    /**
     * Both constructors run initView, so every view field is set before setTopic can be called.
     */
    public NTNewTopicView(Context context) {
        super(context);
        initView(context);
    }

    public NTNewTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Builds the view tree once per instance: inflates layout_new_topic, looks up every child used
     * by the bind code and wires click listeners. Listeners that depend on data, such as the
     * quoted block, are attached later in bindTopic.
     */
    private void initView(Context context) {

        // The row fills its parent and stacks its single inflated child vertically.
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(mainLp);
        setOrientation(VERTICAL);

        // Inflated with no parent and added as the only child further down, after all lookups are
        // done.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_new_topic, null);
        bar_top_2 = layout.findViewById(R.id.topic_view);
        bar_title = (NTTextView) layout.findViewById(R.id.bar_title);
        bar_body_2 = (NTTextView) layout.findViewById(R.id.bar_body_2);
        bar_fengmian = (NtBorderImageView) layout.findViewById(R.id.bar_fengmian);
        iv_fengmian = (NtBorderImageView) layout.findViewById(R.id.iv_fengmian);
        img_icon_comment_top_right = (ImageView) layout.findViewById(R.id.img_icon_comment_top_right);
        tagview = (TagListView) layout.findViewById(R.id.tagview);
        img_icon_settop_top_right = (ImageView) layout.findViewById(R.id.img_icon_settop_top_right);
        // The set-top icon, avatar and nickname share headerClickListener, which tells them apart
        // by view id.
        img_icon_settop_top_right.setOnClickListener(headerClickListener);
        tv_icon_settop_top_right = layout.findViewById(R.id.tv_icon_settop_top_right);

        /*分享帖子*/
        tv_share_topic_comment = (NTTextView) SkinManager.findView(layout, R.id.tv_share_topic_comment);
        ll_share_topic_bg      = (LinearLayout) SkinManager.findView(layout, R.id.ll_share_topic_bg);
        tv_share_topic_poster  = (NTTextView) SkinManager.findView(layout, R.id.tv_share_topic_poster);
        iv_share_topic_fengmian= (NtBorderImageView) SkinManager.findView(layout, R.id.iv_share_topic_fengmian);

        ly_user = layout.findViewById(R.id.ly_user);
        bar_top_2_title_avatar  = (NtBorderImageView) layout.findViewById(R.id.bar_top_2_title_avatar);
        bar_top_2_title_avatar.setCoverTyoe(2); // 设置为圆形
        bar_top_2_title_avatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        bar_top_2_title_avatar.setOnClickListener(headerClickListener);
        bar_top_2_title_value = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value);
        bar_top_2_title_value.setOnClickListener(headerClickListener);
        bar_top_2_title_must  = (ImageView) layout.findViewById(R.id.bar_top_2_must);
        bar_top_2_title_value_bt = (NTTextView) layout.findViewById(R.id.bar_top_2_title_value_bt);
        bar_bottom_poster_info= (RelativeLayout)SkinManager.findView(layout, R.id.bar_bottom_poster_info);
        iv_poster_avatar      = (NtBorderImageView)   SkinManager.findView(layout, R.id.iv_poster_avatar);
        iv_poster_avatar.setCoverTyoe(2); // 设置圆形
        tv_poster_name        = (NTTextView) SkinManager.findView(layout, R.id.tv_poster_name);
        tv_comment_num        = (NTTextView) SkinManager.findView(layout, R.id.tv_comment_num);
        tv_comment_bottom     = (NTTextView) SkinManager.findView(layout, R.id.tv_comment_bottom);
        tv_attention_num      = (NTTextView) SkinManager.findView(layout, R.id.tv_attention_num);
        bar_bottom_share      = (LinearLayout)SkinManager.findView(layout, R.id.bar_bottom_share);
        ll_comment            = (LinearLayout)SkinManager.findView(layout, R.id.ll_comment);
        iv_praise             = (ImageView)   SkinManager.findView(layout, R.id.iv_praise);
        ll_praise             = (LinearLayout)SkinManager.findView(layout, R.id.ll_praise);
        tv_praise             = (NTTextView) SkinManager.findView(layout, R.id.tv_praise);
        ll_share              = (LinearLayout) SkinManager.findView(layout, R.id.ll_share);
        // The three action-bar buttons go to this view's onClick; ll_share_topic_bg gets the same
        // listener only when a quoted post is bound.
        ll_share.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_comment.setOnClickListener(this);

        //话题页面
        subject = layout.findViewById(R.id.subject_view);
        iv_img = (NtBorderImageView) layout.findViewById(R.id.iv_img);
        iv_bac = layout.findViewById(R.id.iv_bac);
        tv_title    = (TextView) layout.findViewById(R.id.tv_title);
        tv_content = (TextView) layout.findViewById(R.id.tv_content);
        tv_sum     = (TextView) layout.findViewById(R.id.tv_sum);

        FrameLayout.LayoutParams bar_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        bar_lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(layout, bar_lp);

        // The typeface is created from the bundled asset each time a view is constructed and is
        // applied only to the quoted comment and the body text.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
        tv_share_topic_comment.setTypeface(iconFont);
        bar_body_2.setTypeface(iconFont);

    }

    /**
     * Fills the row from one CellItem, or clears it when the item is null. Order matters: subject
     * posts return right after setSubject, so the set-top, tag, showType, quote and title steps
     * run only for other post types. A quoted post decides curTopic, whose summary and title are
     * shown in place of the cell's own.
     */
    private void bindTopic(final ZYJData.CellItem cellItem, final boolean isTag, boolean focus,
            final KModelCell.ETopicListType typeSource, final KModelCell.ETopicCategory topicCategory, final int showType) {
        // The null pass empties texts and images and hides covers, title, body, quote parts and
        // the subject card. setTopic runs it before binding a different item so a reused row shows
        // no old pictures while new ones load, since loadImage only sets a picture when its bitmap
        // arrives.
        if (null == cellItem) {
            Logger.debug(TAG, "initWithTopic() item null");
            bar_top_2_title_value_bt.setText("");
            bar_top_2_title_value.setText("");
            bar_top_2_title_avatar.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            bar_fengmian.setImageDrawable(null);
            bar_fengmian.setVisibility(GONE);
            bar_title.setText("");
            bar_title.setVisibility(GONE);
            bar_body_2.setText("");
            bar_body_2.setVisibility(GONE);
            iv_fengmian.setImageDrawable(null);
            iv_fengmian.setVisibility(GONE);
            iv_praise.setImageDrawable(null);
            iv_poster_avatar.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            tv_poster_name.setText("");
            tv_comment_num.setText("");
            tv_comment_bottom.setText("");
            tv_attention_num.setText("");
            ll_share_topic_bg.setBackgroundDrawable(null);
            ll_share_topic_bg.setClickable(false);
            tv_share_topic_comment.setVisibility(GONE);
            tv_share_topic_poster.setVisibility(GONE);
            iv_share_topic_fengmian.setImageDrawable(null);
            iv_share_topic_fengmian.setVisibility(GONE);
            subject.setVisibility(GONE);
            iv_img.setImageDrawable(null);
            iv_img.setVisibility(View.GONE);
            return;
        }

        mTopic = cellItem.topic;
        // Subject posts show only the subject card and skip the rest of the bind.
        if (cellItem.topic.getTopicType() == KModelCell.ETopicType.ETT_Subject
        		) {
        	subject.setVisibility(VISIBLE);
        	bar_top_2.setVisibility(GONE);
        	setSubject(cellItem.topic);
        	return;
        }else{
        	subject.setVisibility(GONE);
        	bar_top_2.setVisibility(VISIBLE);
        }

        // 控制普帖置顶按钮
        Logger.debug(TAG, "initWithTopic()", isTag, cellItem.topic.getNewStick(), cellItem.topic.getTopicCg(), topicCategory, typeSource);
        if (isTag && cellItem.topic.getNewStick()) {
            img_icon_comment_top_right.setVisibility(VISIBLE);
            img_icon_comment_top_right.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
        } else {
            img_icon_comment_top_right.setVisibility(GONE);
        }

        // 决定是否显示置顶按钮
        if (typeSource == KModelCell.ETopicListType.ETLT_Topic_Profile) {
            // 个人信息界面
            if (cellItem.topic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                // 发帖用户是本人, 则显示置顶图标
                img_icon_settop_top_right.setVisibility(VISIBLE);
            } else {
                img_icon_settop_top_right.setVisibility(GONE);
            }

            // 控制置顶显示效果
            if (cellItem.topic.getProfileTop()) {
                // 显示置顶文字
                tv_icon_settop_top_right.setVisibility(VISIBLE);
            } else {
                tv_icon_settop_top_right.setVisibility(GONE);
            }
        } else {
            tv_icon_settop_top_right.setVisibility(GONE);
            img_icon_settop_top_right.setVisibility(GONE);
        }

        Logger.verbose(TAG, "getTagsList()", cellItem.topic.getTagsList());
        // A null or empty tag list hides the tag view; otherwise setTagList fills it.
        if (cellItem.topic.getTagsList() != null && cellItem.topic.getTagsList().size() > 0) {
            tagview.setVisibility(View.VISIBLE);
            setTagList(cellItem.topic.getTagsList());
        } else {
            tagview.setVisibility(View.GONE);
        }
        tagview.setVisibility(View.GONE);
        // Set in both branches of the quote check below and then used for the title.
        KModelCell.KTopic curTopic;

        // showType 2 and 1 set their own visibilities; 0 and any other value leave the header,
        // poster info and action bar as a previous bind left them.
        switch (showType) {
        case 0:

            break;
        case 2:
            // 灵签
            ly_user.setVisibility(GONE);
            bar_bottom_share.setVisibility(GONE);

            bar_bottom_poster_info.setVisibility(VISIBLE);
            // Avatars are loaded with type 4 and covers with type 2 throughout this class.
            loadImage(cellItem.topic.getPublisherId().getAvatar().getRelativeUrl(), iv_poster_avatar, 4);
            tv_poster_name.setText(cellItem.topic.getPublisherId().getNickName());
            // A non-empty cover URL does not make the cover visible here; loadImage does that once
            // the bitmap is set. An empty URL hides it.
            if (!StringUtils.isEmpty(cellItem.topic.getCover().getRelativeUrl())) {
                loadImage(cellItem.topic.getCover().getRelativeUrl(), iv_fengmian, 2);
            } else {
                iv_fengmian.setVisibility(GONE);
            }
            bar_fengmian.setVisibility(GONE);
            tv_comment_num.setText(PriceFormatter.formatCount(cellItem.topic.getSum().getCommentCount()));
            tv_attention_num.setText(PriceFormatter.formatCount(cellItem.topic.getSum().getPvCount()));
            break;
        case 1:
            // 普帖UI
            ly_user.setVisibility(VISIBLE);
            bar_bottom_share.setVisibility(VISIBLE);
            bar_bottom_poster_info.setVisibility(GONE);

            PageUtil.showCertIconWithBorder(cellItem.topic.getPublisherId(), bar_top_2_title_must, bar_top_2_title_avatar);
            bar_top_2_title_value.setText(cellItem.topic.getPublisherId().getNickName());
            loadImage(cellItem.topic.getPublisherId().getAvatar().getRelativeUrl(), bar_top_2_title_avatar, 4);

            // A time stamp of 0 falls back to the client time stamp. With 0 views the line is only
            // the formatted time; with 1200 views it becomes that time, a space, formatCount(1200)
            // and "浏览". initTimeStamp builds the same text and should be kept in step.
            long topicTime = cellItem.topic.getTimeStamp();
            if (0 == topicTime) {
                topicTime = cellItem.topic.getClientTimeStamp();
            }
            long nowTime = System.currentTimeMillis();
            StringBuffer buffer = new StringBuffer();

            buffer.append(PriceFormatter.formatTime(nowTime, topicTime)); // 发帖时间
            if (cellItem.topic.getSum().getPvCount() > 0) {
                buffer.append(" " + PriceFormatter.formatCount(cellItem.topic.getSum().getPvCount()) + "浏览");
            }
            
            bar_top_2_title_value_bt.setText(buffer.toString());
            if (!StringUtils.isEmpty(cellItem.topic.getCover().getRelativeUrl())) {
                loadImage(cellItem.topic.getCover().getRelativeUrl(), bar_fengmian, 2);
            } else {
                bar_fengmian.setVisibility(GONE);
            }
            iv_fengmian.setVisibility(GONE);
            // With no comments the button shows the label "评论" instead of a number.
            if (cellItem.topic.getSum().getCommentCount() > 0) {
                tv_comment_bottom.setText(PriceFormatter.formatCount(cellItem.topic.getSum().getCommentCount()));
            }else{
                tv_comment_bottom.setText("评论");
            }
            // Like text and icon are set from the topic's own like flag and count.
            FollowEngine.applyDianZanState(tv_praise, iv_praise,
                    cellItem.topic.getLikeIt(), cellItem.topic.getSum().getLikeCount());
            break;

        }

        Logger.debug(TAG, "initWithTopic()", "hasRefTopic()", cellItem.topic.hasRefTopic());
        // Quoted post: the quote block shows this post's summary as its comment, while the poster
        // line, cover and body come from the quoted post.
        if (cellItem.topic.hasRefTopic()) {
            curTopic = cellItem.topic.getRefTopic();
            ll_share_topic_bg.setBackgroundResource(R.color.main_f8_color);
            tv_share_topic_comment.setVisibility(VISIBLE);
            tv_share_topic_comment.setText(new PageUtil().getClickableSpan2(getContext(), 
                    cellItem.topic.getSummary(), cellItem.topic, resourceSpanListener));
            tv_share_topic_comment.setMovementMethod(new ClickableSpanMovement());


            // A deleted quoted post shows a fixed notice instead of an @ link to its poster.
            if (curTopic.getDeleted()) {
                tv_share_topic_poster.setText("帖子已被删除");
            } else {
                //将原帖发帖人加入@用户列表
                KModelCell.KAtUser kAtUser = KModelCell.KAtUser.newBuilder()
                        .setNickName(curTopic.getPublisherId().getNickName())
                        .setUserName(curTopic.getPublisherId().getUserName())
                        .build();

                List<KModelCell.KAtUser> tmpList = new ArrayList<KModelCell.KAtUser>();
                if (cellItem.topic.getAtUserList() != null) {
                    tmpList.addAll(cellItem.topic.getAtUserList());
                }
                tmpList.add(kAtUser);
                cellItem.topic = KModelCell.KTopic.newBuilder(cellItem.topic).clearAtUser().addAllAtUser(tmpList).build();

                // Built against the extended cellItem.topic so the @ lookup finds the appended
                // poster.
                tv_share_topic_poster.setText(new PageUtil()
                        .getClickableSpan2(getContext(), "@" + curTopic.getPublisherId().getNickName() + ":", cellItem.topic, resourceSpanListener));
            }

            tv_share_topic_poster.setMovementMethod(new ClickableSpanMovement());
            tv_share_topic_poster.setVisibility(VISIBLE);
            if (!StringUtils.isEmpty(curTopic.getCover().getRelativeUrl())) {
                loadImage(curTopic.getCover().getRelativeUrl(), iv_share_topic_fengmian, 2);
            } else {
                iv_share_topic_fengmian.setVisibility(GONE);
            }
            // The quoted topic is kept as the tag and read back in onClick; the null pass turns
            // clickability off again.
            ll_share_topic_bg.setTag(curTopic);
            ll_share_topic_bg.setClickable(true);
            ll_share_topic_bg.setOnClickListener(this);

            // The body shows the quoted post's summary with spans resolved against the quoted
            // post.
            if (!StringUtils.isEmpty(curTopic.getSummary())) {
                bar_body_2.setVisibility(VISIBLE);
                bar_body_2.setText(new PageUtil().getClickableSpan2(getContext(), curTopic.getSummary(), curTopic, resourceSpanListener));
                bar_body_2.setMovementMethod(new ClickableSpanMovement());
            } else {
                bar_body_2.setVisibility(GONE);
            }
        } else {
            curTopic = cellItem.topic;
            if (!StringUtils.isEmpty(curTopic.getSummary())) {
                bar_body_2.setText(new PageUtil().getClickableSpan2(getContext(), curTopic.getSummary(), curTopic, resourceSpanListener));
                bar_body_2.setMovementMethod(new ClickableSpanMovement());
                bar_body_2.setVisibility(View.VISIBLE);
            } else {
                bar_body_2.setVisibility(View.GONE);
            }
        }
        // With no title the body stands in, cut to 30 characters: a 45-character body gives its
        // first 30, a 12-character one is shown whole. A blank result hides the title.
        String title = curTopic.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = curTopic.getBody();
            // 无标题时截取正文前30字
            if (title.length() > 30) {
                title = curTopic.getBody().substring(0, 30);
            }
        }
        Logger.debug(TAG, "initWithTopic()", focus);
        if (StringUtils.isBlank(title)) {
            bar_title.setVisibility(GONE);
        } else {
            bar_title.setText(title);
            bar_title.setVisibility(VISIBLE);
        }
    }


	/**
	 * Parses the topic's data bytes as a KSubject. On a parse error the stack trace is printed and
	 * the subject views keep what they showed before. tv_sum shows the talk count, for example 12
	 * gives "(12人正在参与)".
	 */
	private void setSubject(KModelCell.KTopic topic) {
		KModelTopic.KSubject subject_data = null;
		try {
			subject_data = KModelTopic.KSubject.parseFrom(topic.getData());
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		if (subject_data != null) {
			if (!StringUtils.isEmpty(subject_data.getTitle())) {
				tv_title.setText(subject_data.getTitle());
				tv_title.setVisibility(VISIBLE);
			} else {
				tv_title.setVisibility(GONE);
			}
			if (!StringUtils.isEmpty(subject_data.getSummary())) {
				tv_content.setVisibility(VISIBLE);
				tv_content.setText(subject_data.getSummary());
			} else {
				tv_content.setVisibility(GONE);
			}
			
			tv_sum.setText("(" + subject_data.getTalkCount() + "人正在参与)");
			// Without an image URL only a placeholder background is set and the view's visibility
			// is left as it was; with one, the view is shown and the image is loaded.
			if (subject_data.getImg() == null || StringUtils.isEmpty(subject_data.getImg().getRelativeUrl())) {
				iv_img.setBackgroundResource(R.drawable.bg_pic_normal_smal);
			}else{
				iv_img.setVisibility(VISIBLE);
				loadImage(subject_data.getImg().getRelativeUrl(), iv_img, 2);
			}
		}

	}

    /**
     * 设置标签
     * @param kTags
     */
    private void setTagList(List<KModelCell.KTag> kTags) {

        // Turns the topic tags into checked Tag items and installs a click handler. Only tags of
        // type 2 react, opening TopicForLundaoActivity with show.id 0 and the KTag found through
        // the item's id.
        List<Tag> itemList = new ArrayList<Tag>();

        for (int i = 0; i < kTags.size(); i++) {

            Tag tagItem = new Tag();
            // The id maps a clicked Tag back to its entry in kTags, which the click
            // listener captures.
            tagItem.setId(i);
            tagItem.setChecked(true);
            tagItem.setTitle(kTags.get(i).getTag());
            tagItem.setType(kTags.get(i).getTagTypeValue());
            itemList.add(tagItem);
        }

        tagview.setTags(itemList);
        tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {

            @Override
            public void onTagClick(TagView view, Tag item) {

                if (item.getType() == 2) {
                    Intent intent = new Intent(getContext(), TopicForLundaoActivity.class);
                    intent.putExtra("show.id", 0);
                    intent.putExtra("KTag", (Serializable) kTags.get(item.getId()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity2(getContext(), intent);
                }

            }
        });
    }



    /**
     * Public entry for binding a row. The view tag holds the previously bound CellItem and is
     * compared by identity, so two different instances with the same topic id still get a full
     * clear and rebind. Once an item has been bound, cellItem must not be null, because its topic
     * id is logged.
     */
    public void setTopic(final ZYJData.CellItem cellItem, final boolean isTag, final boolean focus,
            final KModelCell.ETopicListType typeSource, final KModelCell.ETopicCategory topicCategory, final int showType) {

        Logger.debug(TAG, "setTopic()");
        Object oldItem = getTag();
        if (null != oldItem) {
            Logger.debug(TAG, "setTopic()", "oldTopicId", ((ZYJData.CellItem) oldItem).topic.getId(), "newTopicId", cellItem.topic.getId());
            boolean changed = oldItem != cellItem;
            Logger.info(TAG, "obj is not null", changed, "oldTopicId", ((ZYJData.CellItem) oldItem).topic.getId(), "newTopicId", cellItem.topic.getId());
            // When the same instance comes back, only the header time and view count text is
            // refreshed. Nothing else is redrawn, so the images and counts already shown are kept.
            if (!changed) {
                Logger.verbose(TAG, "setTopic() don't need clear");
                initTimeStamp(cellItem);
                return;
            }
            bindTopic(null, isTag, focus, typeSource, topicCategory, showType);
        }

        // The tag is stored before binding because the header and span callbacks read it to build
        // the CellItem they report.
        setTag(cellItem);
        bindTopic(cellItem, isTag, focus, typeSource, topicCategory, showType);
    }

    /**
     * Rebuilds only the header time line with the same rules as showType 1 in bindTopic, so the
     * relative time stays current when the same item is bound again.
     */
    private void initTimeStamp(ZYJData.CellItem cellItem) {
        long topicTime = cellItem.topic.getTimeStamp();
        if (0 == topicTime) {
            topicTime = cellItem.topic.getClientTimeStamp();
        }
        long nowTime = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();
        buffer.append(PriceFormatter.formatTime(nowTime, topicTime));
        if (cellItem.topic.getSum().getPvCount() > 0) {
            buffer.append(" " + PriceFormatter.formatCount(cellItem.topic.getSum().getPvCount()) + "浏览");
        }
        bar_top_2_title_value_bt.setText(buffer.toString());

    }

    public void setShowRightSetTop(boolean show) {
    }

    /**
     * Sets the image key as the view tag, then uses the cached bitmap or requests it
     * asynchronously. An async result is applied only when its timestamp matches this request and
     * the view tag still holds this key, so a bitmap for an earlier URL is dropped once the view
     * is rebound. The view is made visible only when a bitmap is applied.
     */
    private void loadImage(String url, final NtBorderImageView imageView, final int type) {
        final String imageKey = BitmapCacheManager.toAbsolutePath(url);
        imageView.setTag(imageKey);

        Bitmap iconBitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(imageKey, true, url, type);
        if (null == iconBitmap) {
            final long requestTime = System.currentTimeMillis();
            BitmapCacheManager.getInstance().getBitmap2(requestTime, imageKey, true, url, type, 0, true, new BitmapCacheManager.GotBitmapListener() {

                @Override
                public void onGotBitmapOnThread(long timestamp, boolean isCache, int index, String loadedUrl, String loadedKey,
                        Bitmap bitmap) {
                    if (null != bitmap) {
                        if (requestTime == timestamp) {
                            if (imageView.getTag().equals(imageKey)) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(VISIBLE);
                            }
                        } else {
                            Logger.debug(TAG, "setImage() not my avatar", requestTime, timestamp);
                        }
                    }
                }
            });
        } else {
            // The tag was set to imageKey just above, so a cache hit is applied at once.
            if (imageView.getTag().equals(imageKey)) {
                imageView.setImageBitmap(iconBitmap);
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    private boolean getUserDianZanStatus() {
        return tv_praise.getTag().toString().equals("取消点赞");
    }

    /**
     * Routes action-bar and quote clicks by view id. Every Intent carries FLAG_ACTIVITY_NEW_TASK,
     * which Android needs when the starting context is not an Activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // Share opens TopicCommentActivity with the bound topic and type.page 1.
        case R.id.ll_share: // 转发
            intent = new Intent(getContext(), TopicCommentActivity.class);
            intent.putExtra("KTopic", mTopic);
            intent.putExtra("type.page", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivity2(getContext(), intent);
            break;

        case R.id.ll_praise: // 点赞
            // The current like state is sent with the request. The result is built from the liked
            // topic on the UI thread and replaces mTopic only while the row still shows it.
            final KModelCell.KTopic likedTopic = mTopic;
            FollowEngine.getInstance().topicDianZan(likedTopic.getId(), likedTopic.getLikeIt(), new TopicBodyView.LikeCompleteListener() {

                @Override
                public void handleLikeComplete(final boolean userDianZan, final KModelCell.KSum sum) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            KModelCell.KTopic updated = KModelCell.KTopic.newBuilder(likedTopic).setLikeIt(userDianZan).setSum(sum).build();
                            // Identity check: if the row was rebound to another topic while the
                            // request ran, the new topic is kept and no animation plays, but the
                            // listener still gets the updated liked topic.
                            boolean stillBound = (mTopic == likedTopic);
                            if (stillBound) {
                                mTopic = updated;
                            }
                            // As with the header clicks, the listener is called only when one
                            // has been set.
                            if (mTopicViewListener != null) {
                                mTopicViewListener.onLike(new ZYJData.CellItem(updated));
                            }
                            if (stillBound) {
                                // Message 1001 makes refreshHandler play the praise scale
                                // animation; the handler does not check the message code.
                                refreshHandler.sendEmptyMessage(1001);
                            }
                        }
                    }));
                }
            });
            break;
        // Reachable only after a quoted post was bound, since the listener and tag are set in the
        // quote branch; it opens ShowTopicActivity by the quoted topic's id.
        case R.id.ll_share_topic_bg: // 转发帖子
            if (!StringUtils.isEmpty(ll_share_topic_bg.getTag().toString())) {
                KModelCell.KTopic share_topic = (KModelCell.KTopic) ll_share_topic_bg.getTag();
                intent = new Intent(getContext(), ShowTopicActivity.class);
                intent.putExtra("show.id", 0);
                intent.putExtra("KTopic.id", share_topic.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            }
            break;
        // Comment opens the comment screen for mTopic through ActivityUtil.openComments.
        case R.id.ll_comment: {
            ActivityUtil.openComments(getContext(), mTopic);
        }
        }
    }

    /**
     * Nickname and avatar both report onAvatar, and the set-top icon reports onClick with no
     * resource; each builds nothing when no listener is set.
     */
    private OnClickListener headerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Each case casts the view tag to a CellItem, so the tag set in setTopic is what the
            // listener receives.
            case R.id.bar_top_2_title_value:
                if (mTopicViewListener != null) {
                    mTopicViewListener.onAvatar((ZYJData.CellItem) getTag());
                }
                break;
            case R.id.bar_top_2_title_avatar:
                if (mTopicViewListener != null) {
                    mTopicViewListener.onAvatar((ZYJData.CellItem) getTag());
                }
                break;
            case R.id.img_icon_settop_top_right:
                if (mTopicViewListener != null) {
                    mTopicViewListener.onClick((ZYJData.CellItem) getTag(), null);
                }
                break;
            }
        }
    };

    /**
     * Forwards resource clicks with the bound CellItem; onClose does nothing.
     */
    private ResourceClickListener resourceListener = new ResourceClickListener() {

        @Override
        public void onClick(KModelCell.KResource res) {
            if (mTopicViewListener != null) {
                mTopicViewListener.onClick((ZYJData.CellItem) NTNewTopicView.this.getTag(), res);
            }
        }

        @Override
        public void onClose() {
        }
    };
    
    /**
     * Handles clicks on spans made by PageUtil.getClickableSpan2. The marker characters are
     * stripped from the matched text and the name is looked up in the topic's subject, @ user or
     * recipe lists. A match opens the target by id with show.id 0; no match opens it by name with
     * show.id 1, or 2 for recipes.
     */
    private PageUtil.ClickCallback  resourceSpanListener       = new PageUtil.ClickCallback() {
    @Override
    public void onClick(String matchStr, int atType, KModelCell.KTopic topic) {

        Logger.debug(TAG, "onClick()");

        if (atType == 29) { // 话题

            // replaceAll drops every '#', so a match "#tea#" is looked up as "tea" against each
            // subject's tag name, and the first equal one wins.
            String title = matchStr.replaceAll("#", "");
            String subjectId = "";
            for (int i = 0; i < topic.getRefSubjectList().size(); i++) {
                if (topic.getRefSubjectList().get(i).getTagName().equals(title)) {
                    subjectId = topic.getRefSubjectList().get(i).getSubjectId();
                    break;
                }
            }
            if (StringUtils.isEmpty(subjectId)) {
                Intent intent = new Intent(getContext(), TopicForLundaoActivity.class);
                intent.putExtra("show.id", 1);
                KModelTopic.KSubject kSubject = KModelTopic.KSubject.newBuilder().setName(title).build();
                intent.putExtra("KSubject", kSubject);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            } else {
                Intent intent = new Intent(getContext(), TopicForLundaoActivity.class);
                intent.putExtra("show.id", 0);
                intent.putExtra("KSubject_Id", subjectId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            }
        } else if (atType == 30) { // @

            // Every '@' is removed before the nickname is compared, and the first entry with an
            // equal nickname supplies the user name.
            String nickName = matchStr.replaceAll("@", "");
            Logger.debug(TAG, "onClick()", nickName, topic.getAtUserList().toString());
            
            String userId = "";
            for (int i = 0; i < topic.getAtUserList().size(); i++) {
                // Entries with no nickname are skipped so the equals call below is not made on
                // null.
                if(topic.getAtUserList().get(i).getNickName() == null){
                    continue;
                }
                if (topic.getAtUserList().get(i).getNickName().equals(nickName)) {
                    userId = topic.getAtUserList().get(i).getUserName();
                    break;
                }
            }

            // With no user name found, UserInfoActivity opens in select mode with a KUserInfo that
            // holds only the nickname.
            if (StringUtils.isEmpty(userId)) {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("show.id", 1);
                intent.putExtra("select.mode", true);
                KModelBase.KUserInfo kUserInfo = KModelBase.KUserInfo.newBuilder().setNickName(nickName).build();
                intent.putExtra("KUserInfo", kUserInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            } else {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("show.id", 0);
                intent.putExtra("KUserId.username", userId);
                intent.putExtra("name", nickName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            }

        } else if (atType == 31) { // 引用的配方

            // Only the first occurrence of the recipe icon string is removed, turned into a
            // pattern by PriceFormatter.toPattern before replaceFirst uses it.
            String name = matchStr.replaceFirst(PriceFormatter.toPattern(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");

            String id = "";
            for (int i = 0; i < topic.getRefRecipelList().size(); i++) {
                Logger.debug(TAG, "onClick()", topic.getRefRecipelList().size(), name, topic.getRefRecipelList().get(i).getName(),
                        topic.getRefRecipelList().get(i).getRecipelId());
                if (topic.getRefRecipelList().get(i).getName().equals(name)) {
                    id = topic.getRefRecipelList().get(i).getRecipelId();
                    Logger.debug(TAG, "onClick()", "recipelId", id);
                    break;
                }
            }

            // With no recipe id found, the recipe screen gets a KRecipelBook that holds only the
            // name; otherwise one that holds only the id.
            if (StringUtils.isEmpty(id)) {
                Intent intent = new Intent(getContext(), RecipeContentDetailActivity.class);
                intent.putExtra("show.id", 2);
                KModelRecipel.KRecipelBook kRecipelBook = KModelRecipel.KRecipelBook.newBuilder().setName(name)
                        .build();
                intent.putExtra("recipe.book.content.info", kRecipelBook);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent);
            } else {
                Intent intent2 = new Intent(getContext(), RecipeContentDetailActivity.class);
                intent2.putExtra("show.id", 0);
                KModelRecipel.KRecipelBook kRecipelBook = KModelRecipel.KRecipelBook.newBuilder().setId(id).build();
                intent2.putExtra("recipe.book.content.info", kRecipelBook);
                intent2.putExtra("select.mode", false);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity2(getContext(), intent2);
            }
        }
    }
};
    
    
    
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the view; it is fed from the UI-thread runnable in the like callback and animates iv_praise.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewAnimations.playScaleAnimation(iv_praise);
        }
    };
}
