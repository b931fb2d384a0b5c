/*
 * Binds a topic notification into a card that shows the actor's avatar and nickname, the elapsed
 * time, an action text, the topic's title, cover and summary, and a bottom bar with reply and like
 * controls. setNotification resets and then calls bindNotification. bindNotification parses the
 * notification's data into KNtTopic, keeps it in notifyTopic, and uses the notification's type
 * value to choose visibilities, texts, notifyType and commenter. onClick reads that state later,
 * either to open the comment input with the topic or to toggle a like and hand a rebuilt
 * notification to the NotificationClickListener. A like completion calls the listener directly, so
 * setINotificationViewOnClick should be called before a like tap completes.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CommentInputActivity;

import cyviro.core.KRegist;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KCommentSumary;
import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.KNtTopic;
import cyviro.model.KModelCell.KNtTopicSummary;
import cyviro.model.KModelCell.KSum;
import cyviro.model.KModelCell.KTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.TopicBodyView;
import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.FollowEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewAnimations;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTNotificationTopicView extends LinearLayout implements View.OnClickListener {


    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private NTTextView titleView;
    private NTTextView bodyView;
    private NTTextView nickNameView;
    private TextView newTextView;
    private NTTextView timeView;
    private LinearLayout topicView;
    private LinearLayout bodyLayout;
    private NtBorderImageView avatarView;
    private ImageView mustImage;
    private NtBorderImageView coverView;
    private NTTextView atNameView;
    private LinearLayout commentLayout;
    private LinearLayout praiseLayout;
    private TextView praiseCountView;
    private TextView commentCountView;
    private ImageView praiseIcon;

    private View bottomBar;  //底部评论 赞 分享 Layout

    /**
     * This field is set only after a notification's data parses. A bind with empty or unparsable
     * data keeps the previous notifyTopic, while the notification field below already points at
     * the new notification.
     */
    KModelCell.KNtTopic notifyTopic;

    /**
     * Never reset between binds. Cases 1, 2, 5 and 6 set NOTIFY_REPLY and case 4 sets
     * NOTIFY_TOPIC, while case 3 and unknown types keep the previous value, which onClick reads
     * for the comment area.
     */
    private int notifyType;

    private KModelCell.KNotification notification;

    private NotificationClickListener clickListener;

    /**
     * This is the user shown in the header and passed to onUserClick. Each successful bind clears
     * it, and a case of the type switch may set it again.
     */
    KRegist.KUserId commenter = null;

    /**
     * The Handler is built with no looper argument, so it runs on the looper of the thread that
     * constructs this view. Every message plays the scale animation on praiseIcon, whatever its
     * what value, and the like completion sends one.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewAnimations.playScaleAnimation(praiseIcon);
        }
    };
    // 评论话题，回复时不带被回复的评论
    private static final int NOTIFY_TOPIC = 1001;
    // 回复评论
    private static final int NOTIFY_REPLY = 1002;

    public NTNotificationTopicView(Context context) {
        super(context);
        initView(context);
    }

    public NTNotificationTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick","NTNotificationView dispatchTouchEvent",result, PriceFormatter.describeAction(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick","NTNotificationView onTouchEvent",result,PriceFormatter.describeAction(event.getAction()));
        return result;
    }

    /**
     * Replaces any earlier listener. The avatar tap and the like completion read this field when
     * they fire, not when the view is bound.
     */
    public void setINotificationViewOnClick(NotificationClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Inflates layout_notification and caches every child that binding and clicks need. The avatar
     * is drawn as a circle with the skin's circle_color border. Only the comment area, avatar and
     * nickname get this view as click listener here. The praise area is registered later, in case
     * 4 of bindNotification.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_notification,null);
        LinearLayout topic = (LinearLayout) contentLayout.findViewById(R.id.layout_notification_topic);

        bottomBar = contentLayout.findViewById(R.id.bar_bottom2);
        avatarView = (NtBorderImageView)contentLayout.findViewById(R.id.bar_top_2_title_avatar);
        avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        mustImage = (ImageView) contentLayout.findViewById(R.id.bar_top_2_must);
        nickNameView = (NTTextView) contentLayout.findViewById(R.id.bar_top_2_title_value);
        timeView = (NTTextView) contentLayout.findViewById(R.id.bar_top_2_title_value_bt);
        newTextView = (NTTextView) contentLayout.findViewById(R.id.notification_new);
        titleView = (NTTextView) contentLayout.findViewById(R.id.bar_title);
        bodyView = (NTTextView) contentLayout.findViewById(R.id.bar_body_2 );
        coverView = (NtBorderImageView) contentLayout.findViewById(R.id.bar_fengmian);
        atNameView = (NTTextView) contentLayout.findViewById(R.id.bar_atname);

        commentLayout = ((LinearLayout) SkinManager.findView(contentLayout, R.id.ll_comment));
        praiseLayout = ((LinearLayout) SkinManager.findView(contentLayout, R.id.ll_praise));
        praiseCountView = ((TextView) SkinManager.findView(contentLayout, R.id.tv_praise));
        commentCountView = ((TextView) SkinManager.findView(contentLayout, R.id.tv_comment));
        praiseIcon = ((ImageView) SkinManager.findView(contentLayout, R.id.iv_praise));
        topicView = (LinearLayout)SkinManager.findView(contentLayout,R.id.topic_view);

        commentLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(contentLayout,contentParams);

    }

    /**
     * A null notification resets only the background, the avatar and the cover placeholder. Texts
     * and visibilities stay as the previous bind left them, until the next non-null bind
     * overwrites them.
     */
    private void bindNotification(KModelCell.KNotification notification){
        if(notification == null){
            contentLayout.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT,R.color.white));
            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
            if(coverView != null){
                coverView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_pic_normal_smal));
            }
            return;
        }

         this.notification = notification;
         // Empty data returns before parsing. In that case the header time, texts and notifyTopic
         // all keep the values of the earlier bind.
         if(notification.getData() == null || notification.getData().size() == 0){
             return;
         }

         KModelCell.KNtTopic topic = null;
         KModelCell.KNtTopicSummary sumary = null;
         try {
             topic = KModelCell.KNtTopic.parseFrom(notification.getData());
             sumary = topic.getNotifySummary();

         } catch (InvalidProtocolBufferException e) {
             e.printStackTrace();
         }
         if (topic==null||sumary == null) {
             return;
         }

        notifyTopic = topic;

        // Protobuf getters return default instances when a field is unset. Reading the comments
        // and the topic here therefore yields empty messages, not null, for notification types
        // that do not fill them.
        KCommentSumary newComment = sumary.getNewComment();
        KCommentSumary oldComment = sumary.getOldComment();
        KTopic kTopic = sumary.getTopic();

        long st = notification.getTimeStamp();
        long nowTime = System.currentTimeMillis();
        String time = PriceFormatter.formatElapsedTime(nowTime, st);
        timeView.setText(time);
        // Both strings start empty. An unknown type value leaves them empty, which blanks
        // newTextView and hides bodyView further down.
        String newText = "";
        String summary = "";
        commenter = null;
        // The type value chooses the layout. In cases 1, 2, 5 and 6 a comment or reply shows the
        // bottom bar with a "回复" label, and the praise state is bound through the notification.
        // Case 3 is a like, so the bottom bar is hidden and notifyType is left untouched. Case 4
        // concerns the topic itself: it reads the like flag and count from the topic, and it is
        // the only case that registers the praise click.
        switch (topic.getTypeValue()) {
            case 1:
                notifyType = NOTIFY_REPLY;
            {// 回复
                topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                bottomBar.setVisibility(View.VISIBLE);
                commentCountView.setText("回复");
                FollowEngine.bindPraiseState(kTopic.getId(), notification, praiseIcon,
                               praiseCountView);

                // Text comments show their content summary, and image, audio and video comments
                // show a bracketed placeholder label. Any other attachment type shows nothing.
                KModelCell.EAttachType type = newComment.getType();
                //回复人显示文字
                switch (type) {
                    case EAT_Text:
                        newText = newComment.getContentSumary();
                        break;
                    case EAT_Image:
                        newText = "[图片]";
                        break;
                    case EAT_Audio:
                        newText = "[语音]";
                        break;
                    case EAT_Vidio:
                        newText = "[视频]";
                        break;
                    default:
                        newText = "";
                }


                // Topic type 5 hides the at-name, title and cover and keeps only the new text.
                // Other topic types show "@" plus the publisher's nickname and a colon, for
                // example "@Ann:".
                if(kTopic.getTopicTypeValue() != 5) {
                    atNameView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    newTextView.setVisibility(View.VISIBLE);
                    atNameView.setText("@"+kTopic.getPublisherId().getNickName()+":");
                }
                else {
                    atNameView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    newTextView.setVisibility(View.VISIBLE);
                }
                commenter = newComment.getCommenter();
                summary = kTopic.getSummary();
            }
            break;
            case 2:
            // 回复
            notifyType = NOTIFY_REPLY;
            bottomBar.setVisibility(View.VISIBLE);
            topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                atNameView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                newTextView.setVisibility(View.VISIBLE);
            commentCountView.setText("回复");
            FollowEngine.bindPraiseState(kTopic.getId(), notification,
                    praiseIcon, praiseCountView);
            commenter = newComment.getCommenter();
            // Builds a reply line from both comments. For example, an old commenter "Ann" and new
            // content "ok" give "回复@Ann ok". The summary then quotes the old comment as "@" plus
            // its target's nickname, a colon and its content.
            newText = "回复@" + oldComment.getCommenter().getNickName()
                    + " "
                    + newComment.getContentSumary();
            summary = "@" + oldComment.getCommentToUserId().getNickName() + ":" + oldComment.getContentSumary();
            break;
            case 3:// 赞
            {
                summary = kTopic.getSummary();
                bottomBar.setVisibility(View.GONE);
                topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                if(kTopic.getTopicTypeValue() != 5) {
                    atNameView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    newTextView.setVisibility(View.VISIBLE);
                    commenter = newComment.getCommenter();
                    newText = "赞了这条动态";
                    atNameView.setText("@"+kTopic.getPublisherId().getNickName()+":");
                }else {
                    atNameView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    newTextView.setVisibility(View.VISIBLE);
                    commenter = newComment.getCommenter();
                    newText = "赞了这条动态";
                }
                break;
            }
            case 4:

            {
                notifyType = NOTIFY_TOPIC;
            commentCountView.setText("回复");
            bottomBar.setVisibility(View.VISIBLE);
            // Unlike the other cases, the praise state here comes straight from the topic's likeIt
            // flag and like count, not from the notification. The comment label is set twice, and
            // "评论" is the one that stays.
            FollowEngine.showPraiseState(praiseCountView, praiseIcon,
                    kTopic.getLikeIt(), kTopic.getSum().getLikeCount());
            commentCountView.setText("评论");

                praiseLayout.setOnClickListener(this);
                if(kTopic.getTopicTypeValue() == 5){
                    newText = kTopic.getSummary();
                    commenter = kTopic.getPublisherId();
                    // For topic type 5 the new text and commenter come from the outer topic.
                    // kTopic is then switched to the referenced topic, so the title, cover,
                    // summary and deleted flag below all come from the referenced topic.
                    kTopic = kTopic.getRefTopic();
                    summary = kTopic.getSummary();
                    topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                    atNameView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    newTextView.setVisibility(View.VISIBLE);
                }else {
                    summary = kTopic.getSummary();
                    topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white));
                    atNameView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    newTextView.setVisibility(View.GONE);
                    commenter = kTopic.getPublisherId();
                }

            }
            break;
            case 5:
                bottomBar.setVisibility(View.VISIBLE);
                commentCountView.setText("回复");
                topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                notifyType = NOTIFY_REPLY;
                FollowEngine.bindPraiseState(kTopic.getId(), notification, praiseIcon,
                        praiseCountView);
            // The usernames are compared exactly with equals. When the new commenter is the
            // topic's publisher, the comment label shows the topic's comment count as a number,
            // for example "12", instead of "回复".
            if (newComment.getCommenter().getUserName().equals(kTopic.getPublisherId().getUserName())) {
                commentCountView.setText(""+kTopic.getSum().getCommentCount());
            }else {
                commentCountView.setText("回复");
            }
            summary = kTopic.getSummary();

                titleView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                newTextView.setVisibility(View.VISIBLE);
                atNameView.setVisibility(View.GONE);

            commenter = newComment.getCommenter();
            newText = newComment.getContentSumary();
            break;
            case 6:
            bottomBar.setVisibility(View.VISIBLE);
                topicView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
                notifyType = NOTIFY_REPLY;
            FollowEngine.bindPraiseState(kTopic.getId(), notification,
                    praiseIcon, praiseCountView);
            commentCountView.setText("回复");
                atNameView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                newTextView.setVisibility(View.VISIBLE);
                // Here the body quotes the older comment's content, not the topic summary, while
                // the new comment's content becomes the action text.
                summary = oldComment.getContentSumary();
            commenter = newComment.getCommenter();
            newText = newComment.getContentSumary();
            break;
            default:
            break;
        }

        newTextView.setText(newText);

        // The title is checked only when the chosen case left titleView visible. A non-empty title
        // is shown, and an empty one hides the view. Cases that hide the title skip this block
        // entirely.
        String title = kTopic.getTitle();
        if(titleView.getVisibility() == View.VISIBLE) {
            if(!StringUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setText(title);
                titleView.setVisibility(View.GONE);
            }
        }

        // The summary is cut to its first 30 UTF-16 characters. For example, a 45-character
        // summary keeps indices 0 to 29, and a 30-character one stays whole. An empty summary
        // hides the body.
        if(!StringUtils.isEmpty(summary)) {
            if(summary.length() > 30)
                summary = summary.substring(0,30);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(summary);
        }else{
            bodyView.setVisibility(View.GONE);
        }

        // The cover is loaded only when the case left it visible and the topic's cover has a
        // non-empty relative URL. Otherwise it is hidden.
        if(coverView.getVisibility() == View.VISIBLE){
            String cover = kTopic.getCover().getRelativeUrl();
            if (!StringUtils.isEmpty(cover)) {
                coverView.setVisibility(View.VISIBLE);
                loadCover(cover, coverView,2);
            }else{
                coverView.setVisibility(View.GONE);
            }
        }

        // A deleted topic overrides all the visibility set above. The body shows the deletion
        // text, and the comment area is disabled so that a tap does not open the input page. The
        // check runs on whatever kTopic holds at this point.
        if(kTopic.getDeleted()){
            atNameView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText("帖子已被删除");
            commentLayout.setEnabled(false);
        }else {
            commentLayout.setEnabled(true);
        }


        // commenter is reset before the switch and only assigned inside it. When no case assigns
        // it, the nickname is cleared and the avatar is left as reset.
        if (commenter == null) {
            nickNameView.setText("");
            return;
        }

        // The avatar URL is requested through BitmapCacheManager and also loaded into avatarView
        // through Glide, both with the same type argument.
        final String nickName = commenter.getNickName();
        String iconUrl = commenter.getAvatar().getRelativeUrl();
        BitmapCacheManager.getInstance().loadImageFileWithRelativeUrl2(iconUrl, 4);
        loadCover(iconUrl, avatarView,4);
        nickNameView.setTextStyleByName("f24_black");
        PageUtil.showCertIconWithBorder(commenter, mustImage, avatarView);
        nickNameView.setText(nickName);//昵称
    }

    private void loadCover(String url,NtBorderImageView ImageView,int type){
        GlideImageLoader.getInstance().loadRelativeImage(getContext(),
                ImageView, url, type);
    }



    /**
     * The tag records the notification currently bound. The null-reset runs only when an earlier
     * call stored a non-null tag, so the first bind goes straight to bindNotification. Passing
     * null stores a null tag and applies only the null branch of bindNotification.
     */
    public void setNotification(KModelCell.KNotification notification){
        if (getTag() != null) {
            bindNotification(null);
        }
        // 现在正在绑定的notification
        setTag(notification);

        bindNotification(notification);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped child. Every branch uses the state that the last
        // bindNotification left in notifyTopic, notification, notifyType and commenter.
        switch(v.getId()){
            case R.id.bar_top_2_title_avatar:
            {
                // Passes the commenter from the last bind, which is null when that bind's type
                // assigned none or its data never parsed.
                if(clickListener != null){
                    clickListener.onUserClick(commenter);
                }
                break;
            }
            case R.id.bar_top_2_title_value:{
                if(clickListener != null){
                }
                break;
            }
            case R.id.ll_comment:{
                // notifyTopic is null only until some notification has parsed on this view, so a
                // tap before that does nothing.
                if (notifyTopic==null) {
                    return;
                }
                KTopic topic = notifyTopic.getNotifySummary().getTopic();
                if (topic==null) {
                    return;
                }
                Intent intentcomment = new Intent(getContext(),
                        CommentInputActivity.class);
                intentcomment.putExtra("KTopic", topic);
                    // Replies also carry the new comment's id as "v1" and a prefix as "v2". For
                    // example, a commenter "Ann" gives "回复Ann:". The page is started for a result
                    // with request code 2 from the hosting BaseActivity.
                    if(notifyType == NOTIFY_REPLY){
                        String comentid = notifyTopic.getNotifySummary().getNewComment().getId();
                        String nickName =  notifyTopic.getNotifySummary().getNewComment().getCommenter().getNickName();
                        intentcomment.putExtra("v1",comentid);
                        intentcomment.putExtra("v2","回复"+nickName+":");
                    }
                ActivityUtil.startActivityForResult((BaseActivity) getContext(), intentcomment, 2);
                break;
            }
            // Protobuf messages are immutable, so the updated like flag and sum have to be rebuilt
            // through every level: topic, summary, KNtTopic, and finally the notification's data
            // bytes. The listener receives the rebuilt notification, and the handler then animates
            // the praise icon. The rebuild uses the topic and notification tapped, kept before the
            // request, as binding may replace the fields before the answer comes.
            case R.id.ll_praise:{
                final KNtTopic tappedTopic = notifyTopic;
                final KNotification tappedNotification = notification;

                // Sends the topic id and its current like flag so that FollowEngine can invert it.
                // The completion listener may run on another thread, so the rebuild is posted to
                // the UI thread.
                FollowEngine.getInstance().toggleLike(notifyTopic.getNotifySummary().getTopic
                                ().getId(),
                        notifyTopic.getNotifySummary().getTopic().getLikeIt(),
                        new TopicBodyView.LikeCompleteListener() {
                            @Override
                            public void handleLikeComplete(
                                    final boolean likeIt, final KSum sum) {
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                KTopic topic = KModelCell.KTopic.newBuilder(tappedTopic.getNotifySummary().getTopic()).
                                                                setLikeIt(likeIt).
                                                                setSum(sum).build();
                                                KNtTopicSummary summary = KModelCell.KNtTopicSummary.newBuilder(tappedTopic.getNotifySummary()).
                                                        setTopic(topic).build();
                                                KNtTopic ntTopic = KModelCell.KNtTopic.newBuilder(tappedTopic).setNotifySummary(summary).build();

                                                KNotification newNotification = KNotification.newBuilder(tappedNotification).setData(ntTopic.toByteString()).build();

                                                clickListener.onLikeChanged(newNotification);
                                                // NOTIFY_TOPIC serves here only as the message's
                                                // what value. The handler plays the same animation
                                                // for any what value.
                                                refreshHandler.sendEmptyMessage(NOTIFY_TOPIC);
                                            }
                                        }));
                            }
                        });
                break;
            }
            case R.id.ll_share:{
                if (notifyTopic==null) {
                    return;
                }
                if(notifyTopic.getNotifySummary().getTopic() == null) {
                    return;
                }
                Intent sendIntent = new Intent(getContext(), CommentInputActivity.class);
                sendIntent.putExtra("KTopic", notifyTopic.getNotifySummary().getTopic());
                sendIntent.putExtra("type.page",1);
                ActivityUtil.startActivity(getContext(), sendIntent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Callbacks for the hosting list. onUserClick may receive null, and onLikeChanged receives a
     * new notification whose data carries the updated like flag and sum, for the host to store in
     * place of the old one.
     */
    public interface NotificationClickListener{

        public void onUserClick(KUserId userId);

        public void onShareClick(KModelCell.KNotification notification);

        public void onLikeChanged(KModelCell.KNotification notification);

        public void onItemClick(KModelCell.KNotification notification);

    }
}
