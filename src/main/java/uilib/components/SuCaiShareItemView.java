package uilib.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.video.VideoSuperPlayer;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.video.FullVideoActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

import unnamed.AppConfig;
import unnamed.EventCenter;
import unnamed.SkinManager;
import unnamed.ClickableSpanMovement;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.ToastUtil;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.FileCacheManager;
import unnamed.IpPlot;
import unnamed.ActivityUtil2;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.PhoneDialer;
import unnamed.StringUtils;
import unnamed.VideoPlayerHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import uilib.frame.BaseActivity;

public class SuCaiShareItemView extends LinearLayout {
    /**
     * Text-style values for setAttachData: resource binds pass DEFAULT_VALUE and leave the text
     * size alone, while comment binds pass ALT_VALUE, which makes setTextByRes switch the text to
     * 16sp.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final int ALT_VALUE = 1;

    protected static final int DEFAULT_STYLE = ALT_VALUE;
    public static final int ITEM_TYPE_A = 0;
    public static final int ITEM_TYPE_B = 1;
    public static final int ITEM_TYPE_C = 2;

    private final static String TAG = "SuCaiShareItemView";

    /**
     * Equals ITEM_TYPE_C, that is 2, and seeds the textStyle field.
     */
    protected static final int DEFAULT_LAYOUT = ITEM_TYPE_C;

    /**
     * Event ids for which eventObserver is registered with EventCenter in setVideoLinkByRes; they
     * pause, resume or tear down the embedded WebView video.
     */
    private static final int MODE_TOPIC_PAUSE_VEDIO = 10042;
    private static final int MODE_TOPIC_RESUME_VEDIO = 10043;
    private static final int MODE_TOPIC_DESTORY_VEDIO = 10044;

    /**
     * Context given to the constructor; the inner listeners use it to build dialogs, start
     * activities and dial the phone.
     */
    private Context context;
    /**
     * Set through setOnSignUpTopic; setRegistrationByRes calls it without a null check, so it has
     * to be set before an action resource is bound.
     */
    private TopicSignUpListener signUpListener;
    private FrameLayout imageFrame;
    private NtBorderImageView imageValue;
    private NTLoadingView  imageLoading;
    private ImageView imageUploaded;
    private NTTextView imageText;
    private FrameLayout audioFrame;
    private FrameLayout audioFrameBlock;
    private SoundPlayBlockView audioPlayView;
    private NTTextView audioText;
    private SoundPlayBarView audioBarView;
    /**
     * One frame per content kind; setAttachData and setDeleteData toggle these so that at most one
     * of them stays visible after a bind.
     */
    private FrameLayout textFrame, consiliaFrame, prescriptionFrame,
            videoLinkFrame, audioLinkFrame, registrationFrame;
    private LinearLayout registrationExplainLayout, hotlineLayout;
    private FrameLayout otherFrame;
    private NTTextView textValue, consiliaTitle, consiliaChief,
            prescriptionTitle, prescriptionSummary, videoLinkTitle, audioLinkTitle, registrationTime,
            registrationDeadline, registrationAddress, registrationFee, registrationExplain, hotline;
    private FrameLayout deleteFrame;

    private NTTopicBodyTeamView teamView;
    private VideoSuperPlayer videoPlayer;
    private ImageView videoPlayButton;
    private WebView webVideo;

    /**
     * Holds the bitmap most recently passed to setImage, which getBitmap returns; it is replaced
     * even when the later UI update is skipped as stale.
     */
    private Bitmap currentBitmap; // 当前图片
    /**
     * Bind counter: setImageByRes increments it for each image request, and setImage compares it
     * with that request's stamp to drop late results.
     */
    private long boundId;

    /**
     * True when the audio belongs to the current user; it chooses the bar view over the block view
     * both in setAudioByRes and in its file callback.
     */
    private boolean isAudioSelf = false;
    /**
     * Reference lists from setRefData; textClickListener searches them at tap time to turn a
     * tapped name into an id.
     */
    private List<KModelCell.KRefSubject> refSubjects;
    private List<KModelCell.KAtUser> atUsers;
    private List<KModelCell.KRefRecipel> refRecipels;
    private View addressView;
    private View tipsView;
    private View verifyView;
    private View guaranteeView;
    /**
     * Topic given by setTopic; setTextByRes passes it to the span builder and showRedBag hands it
     * to the red-bag view.
     */
    private KModelCell.KTopic topic;

    private NTRedBagCommonView redBagView;
    /**
     * One map dialog shared by all MapNavigationClickListener instances of this view;
     * mapDialogOwner records which listener built it, because the dialog's selection callback
     * calls openNavigation on that listener and so uses its address.
     */
    private Dialog mapDialog;
    private MapNavigationClickListener mapDialogOwner;
    /**
     * Built on the first hotline tap and reused afterwards for the life of this view.
     */
    private Dialog hotlineDialog;
    private int displayMode = 2;
    private int textStyle = DEFAULT_LAYOUT;

    /**
     * Handles the three video events; each action is posted to the UI thread, where WebView
     * methods must run, and checks webVideo for null so events that arrive after teardown do
     * nothing.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... datas) {
            switch(id){
                case MODE_TOPIC_PAUSE_VEDIO:
                    Logger.debug("tag1", "MODE_TOPIC_PAUSE_VEDIO");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (null != webVideo) {
                                webVideo.onPause();
                                webVideo.pauseTimers();
                            }
                        }
                    }));
                    break;
                case MODE_TOPIC_RESUME_VEDIO:
                    Logger.debug("tag1", "MODE_TOPIC_RESUME_VEDIO");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (null != webVideo) {
                                webVideo.onResume();
                                webVideo.resumeTimers();
                            }
                        }
                    }));
                    break;
                case MODE_TOPIC_DESTORY_VEDIO:
                    Logger.debug("tag1", "MODE_TOPIC_DESTORY_VEDIO");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (null != webVideo) {
                                // Teardown order: stop loading, drop child views, detach from the
                                // parent, then destroy. The field is nulled and the observer
                                // unregistered afterwards, so loadVideoUrl returns early from then
                                // on and this view receives no further video events.
                                webVideo.stopLoading();
                                webVideo.removeAllViews();
                                if (webVideo.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) webVideo.getParent()).removeView(webVideo);
                                }
                                webVideo.destroy();
                                webVideo = null;
                                EventCenter.getInstance().remove(eventObserver);
                            }
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors build the whole child hierarchy through initView, so every view field is
     * set once construction returns.
     */
    public SuCaiShareItemView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Relies on setTopic having been called; the bag layout is reset before the topic is shown so
     * state from an earlier show does not carry over.
     */
    public void showRedBag() {
        redBagView.setVisibility(View.VISIBLE);
        redBagView.resetBagLayout();
        redBagView.showTopic(getContext(), topic);
    }

    public void setOnSignUpTopic(TopicSignUpListener listener) {
        signUpListener = listener;
    }

    /**
     * A null tag keeps the frame's previous tag, while the listener is replaced on every call, so
     * passing a null listener clears it. The prescription, audio-link, other and image setters
     * below follow the same rule.
     */
    public void setConsiliaClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            consiliaFrame.setTag(tag);
        }
        consiliaFrame.setOnClickListener(listener);
    }

    public void setPrescriptionClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            prescriptionFrame.setTag(tag);
        }
        prescriptionFrame.setOnClickListener(listener);
    }

    public void setAudioLinkClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            audioLinkFrame.setTag(tag);
        }
        audioLinkFrame.setOnClickListener(listener);
    }

    /**
     * The tag is cast to KResource and its extra data parsed as a KPair, so callers pass the bound
     * resource here. If the key is "processed" and the value is "false", a touch on the WebView
     * opens the extra URL as a web page; if the value is "true", the play button starts the inline
     * player. Both comparisons ignore case, so "TRUE" also selects the player.
     */
    public void setVideoLinkClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            videoLinkFrame.setTag(tag);
        }
        KModelCell.KResource res = (KModelCell.KResource)tag;
        KModelBase.KPair kpair;
        // Stays empty unless parsing succeeds with the key "processed", so a parse failure,
        // another key or any other value matches neither branch below and no handler is attached.
        String processed = "";
        try {
            kpair = KModelBase.KPair.parseFrom(res.getExtraData());
            if (kpair.getKey().equals("processed")) {
                processed = kpair.getValue();
            }
            Logger.info("tag1", "KPair", res.getExtraData(), kpair);
        } catch (InvalidProtocolBufferException e) {
            Logger.info("tag1", "InvalidProtocolBufferException", e.toString());
            e.printStackTrace();
        }
        if (processed.equalsIgnoreCase("false")) {
            // LinkTouchListener opens the link on ACTION_UP, so a tap on the embedded page leaves
            // the app's view for a web page instead of playing inline.
            webVideo.setOnTouchListener(new LinkTouchListener(webVideo, res.getExtraUrl()));
        } else if (processed.equalsIgnoreCase("true")) {
            videoPlayButton.setOnClickListener(new VideoClickListener(videoPlayButton, videoPlayer, res));
        }
    }

    public void setOtherClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            otherFrame.setTag(tag);
        }
        otherFrame.setOnClickListener(listener);
    }

    public void setImageClickListener(OnClickListener listener, Object tag) {
        if (tag != null) {
            imageValue.setTag(tag);
        }

        imageValue.setOnClickListener(listener);
    }

    /**
     * Thin alias kept for callers; all logic is in setImageClickListener.
     */
    public void setOnClickImage(OnClickListener listener, Object tag) {
        setImageClickListener(listener, tag);
    }

    public Bitmap getBitmap() {
        return currentBitmap;
    }

    /**
     * Null returns without changes, and the comment becomes the view's tag. A comment whose
     * commentToUserId has an empty user id is bound as is; otherwise it is a reply, and the text
     * gets the prefix "回复@" plus nickname plus ": ", so nickname Ann with content hi shows 回复@Ann:
     * hi. An empty KResource is passed because the comment's fields are handed over one by one;
     * isTiming is true for every comment.
     */
    public void setCommentData(KModelCell.KComment comment, int scaleMode, int loadMode, boolean useMark, boolean entranceFlag) {
        if (null == comment) {
            return;
        }

        setTag(comment);
        textFrame.setBackgroundDrawable(null);
        // A deleted comment shows only the deleted-state frame and skips every other step.
        if (comment.getDeleted()) {
            setDeleteData(comment.getContent());
        } else {
            if (StringUtils.isEmpty(comment.getCommentToUserId().getUserId())) {
                setRefData(comment.getRefSubjectList(), comment.getAtUserList(), comment.getRefRecipelList());

                // Passes textStyle ALT_VALUE, so comment text is shown at 16sp.
                setAttachData(KModelCell.KResource.newBuilder().build(), true,
                        comment.getType(), comment.getFileUrl(), null, comment.getDuration(),
                        comment.getFileShow(), comment.getContent(), scaleMode, loadMode, useMark, ALT_VALUE, entranceFlag);
            } else {
                // 回复他人时，把被回复的用户加入 @ 列表
                List<KModelCell.KAtUser> atUsers = new ArrayList<>();
                // Copied into a mutable list because protobuf repeated-field getters return
                // unmodifiable lists; the replied-to user is then appended so the @nickname in the
                // prefix resolves on tap.
                atUsers.addAll(comment.getAtUserList());
                // Only user name and nickname are set; textClickListener matches on the nickname
                // and opens the page by the user name.
                atUsers.add(KModelCell.KAtUser.newBuilder()
                        .setUserName(comment.getCommentToUserId().getUserName())
                        .setNickName(comment.getCommentToUserId().getNickName()).build());

                setRefData(comment.getRefSubjectList(), atUsers, comment.getRefRecipelList());

                setAttachData(KModelCell.KResource.newBuilder().build(), true,
                        comment.getType(), comment.getFileUrl(), null, comment.getDuration(),
                        comment.getFileShow(), "回复@" + comment.getCommentToUserId().getNickName()
                                + ": " + comment.getContent(), scaleMode, loadMode, useMark, ALT_VALUE, entranceFlag);
            }
        }
    }

    /**
     * Thin alias kept for callers; all logic is in setTermCommentData.
     */
    public void setTermComment(KModelSubscribe.KTermComment comment, int scaleMode, int loadMode, boolean useMark, boolean entranceFlag) {
        setTermCommentData(comment, scaleMode, loadMode, useMark, entranceFlag);
    }

    /**
     * Same flow as setCommentData for a term comment, but the type is fixed to EAT_Text and no
     * file URLs are passed; the timestamp, cast to int, fills the duration slot, which the text
     * path does not read. The non-reply branch does not call setRefData, so the reference lists
     * keep whatever was set before.
     */
    public void setTermCommentData(KModelSubscribe.KTermComment comment, int scaleMode, int loadMode, boolean useMark, boolean entranceFlag) {
        if (comment == null) {
            return;
        }
        setTag(comment);
        textFrame.setBackgroundDrawable(null);
        if (comment.getDeleted()) {
            setDeleteData(comment.getContent());
        } else {
            if (StringUtils.isEmpty(comment.getCommentToUserId().getUserId())) {
                setAttachData(KModelCell.KResource.newBuilder().build(), true,
                        KModelCell.EAttachType.EAT_Text, null, null,
                        (int) comment.getTimeStamp(), null, comment.getContent(), scaleMode, loadMode, useMark, ALT_VALUE, entranceFlag);
            } else {
                List<KModelCell.KAtUser> atUsers = new ArrayList<>();
                atUsers.add(KModelCell.KAtUser.newBuilder()
                        .setUserName(comment.getCommentToUserId().getUserName())
                        .setNickName(comment.getCommentToUserId().getNickName()).build());

                // Only the @ list is set here; the topic and recipe lookups receive null.
                setRefData(null, atUsers, null);

                setAttachData(KModelCell.KResource.newBuilder().build(), true,
                        KModelCell.EAttachType.EAT_Text, null, null,
                        (int) comment.getTimeStamp(), null, "回复@" + comment.getCommentToUserId().getNickName()
                                + ": " + comment.getContent(), scaleMode, loadMode, useMark, ALT_VALUE, entranceFlag);
            }
        }
    }


    /**
     * Thin alias kept for callers; all logic is in clearData2.
     */
    public void clearContent() {
        clearData2();
    }

    /**
     * Resets only the image to the default drawable and empties the text; frame visibility, tags
     * and listeners stay as they were.
     */
    public void clearData2() {
        Logger.debug(TAG, "clearData()");

        imageValue.setBackgroundDrawable(null);
        imageValue.setBackgroundResource(R.drawable.image_defalut);

        textValue.setText("");
    }

    /**
     * Shows the deleted-state frame and hides the content frames; deleteContent is only logged,
     * and nothing here changes the text inside deleteFrame.
     */
    private void setDeleteData(String deleteContent) {
        Logger.debug(TAG, "setDeleteData()", deleteContent);
        imageFrame.setVisibility(View.GONE);
        textFrame.setVisibility(View.GONE);
        audioFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.VISIBLE);
        deleteFrame.setVisibility(View.VISIBLE);
        prescriptionFrame.setVisibility(View.GONE);
        consiliaFrame.setVisibility(View.GONE);
        videoLinkFrame.setVisibility(View.GONE);
        audioLinkFrame.setVisibility(View.GONE);
        registrationFrame.setVisibility(View.GONE);
        otherFrame.setVisibility(View.GONE);
    }

    /**
     * Binds a plain resource: null returns at once, the resource becomes the tag, isTiming is true
     * for a nonzero timestamp, and DEFAULT_VALUE leaves the text size as it is.
     */
    public void setData3(KModelCell.KResource res, int scaleMode, int loadMode, boolean useMark, boolean entranceFlag) {
        if (null == res) {
            return;
        }

        setTag(res);
        boolean isTiming = false;
        if (0 != res.getTimeStamp()) {
            isTiming = true;
        }
        setAttachData(res, isTiming,
                res.getType(), res.getFileUrl(), res.getFileUrlMark(), res.getDuration(),
                res.getFileShow(), res.getText(), scaleMode, loadMode, useMark, DEFAULT_VALUE, entranceFlag);
    }

    /**
     * Switches on type and, in every case, sets the visibility of all ten content frames before
     * filling the visible one from either res or the loose arguments. EAT_Vidio hides all ten and
     * binds nothing; the three recipe types share prescriptionFrame; EAT_OuterAudio and EAT_Lesson
     * share audioLinkFrame; any other type shows only otherFrame. deleteFrame is hidden in every
     * case, which undoes an earlier setDeleteData.
     */
    private void setAttachData(KModelCell.KResource res, boolean isTiming, KModelCell.EAttachType type,
                               KCore.KFileUrl url, KCore.KFileUrl mark, int duration, String fileShow, String text,
                               int scaleMode, int loadMode, boolean useMark, int textStyle, boolean entranceFlag) {
        switch (type) {
            case EAT_Image:
                imageFrame.setVisibility(View.VISIBLE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);

                setImageByRes(url, mark, text, scaleMode, loadMode, useMark);
                break;
            case EAT_Text:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.VISIBLE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                setTextByRes(text, textStyle);
                break;
            case EAT_Audio:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.VISIBLE);
                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                // entranceFlag reaches setAudioByRes as isThatUser; false there marks the audio as
                // the current user's own.
                setAudioByRes(entranceFlag, url, fileShow, duration, text);
                break;
            case EAT_Vidio:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                break;
            case EAT_Case:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.VISIBLE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                Logger.debug(TAG, "setData()", res);
                setConsiliaData(res.getTitle(), res.getSummary());
                break;
            case EAT_Recipel:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                Logger.debug(TAG, "setData()", res);
                setPrescriptionData(res.getTitle(), res.getSummary());
                break;

            case EAT_RecipelBook:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                Logger.debug(TAG, "setData()", res);
                setPrescriptionData(res.getTitle(), res.getSummary());
                break;

            case EAT_RecipelRecord:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                Logger.debug(TAG, "setData()", res);
                setPrescriptionData(res.getTitle(), res.getSummary());
                break;
            case EAT_OuterVideo:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.VISIBLE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                // Registers for the video events and loads the resource's extra URL into the
                // WebView.
                setVideoLinkByRes(res);
                break;
            case EAT_OuterAudio:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.VISIBLE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                setAudioLinkTitle(res.getTitle(), res.getSummary());
                break;
            case EAT_Action:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.VISIBLE);
                otherFrame.setVisibility(View.GONE);
                try {
                    // The registration details travel as a serialized MyJoinAction in the extra
                    // data; if parsing fails, the registration views keep their earlier contents
                    // and the sign-up listener is not called.
                    setRegistrationByRes(KModelTopic.MyJoinAction.parseFrom(res.getExtraData()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case EAT_Lesson:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.VISIBLE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.GONE);
                setAudioLinkTitle(res.getTitle(), res.getSummary());
                break;
            default:
                imageFrame.setVisibility(View.GONE);
                textFrame.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);

                deleteFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                registrationFrame.setVisibility(View.GONE);
                otherFrame.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Registers the same observer for all three ids each time an outer video is bound, then loads
     * the page.
     */
    private void setVideoLinkByRes(KModelCell.KResource res) {
        Logger.debug(TAG, "res", res);

        // 监听播放器的暂停、恢复和销毁消息
        EventCenter.getInstance().addListener(MODE_TOPIC_PAUSE_VEDIO, eventObserver);
        EventCenter.getInstance().addListener(MODE_TOPIC_RESUME_VEDIO, eventObserver);
        EventCenter.getInstance().addListener(MODE_TOPIC_DESTORY_VEDIO, eventObserver);

        loadVideoUrl(res);
    }

    /**
     * Returns at once after the WebView has been destroyed by the teardown event. Otherwise the
     * WebView is resumed first to undo any earlier pause, then configured and loaded with the
     * resource's extra URL.
     */
    public void loadVideoUrl(KModelCell.KResource res) {
        Logger.debug("tag1", (null == webVideo) ? "mWebVedio is null" : "mWebVedio is not null");

        if (null == webVideo) {
            return;
        }

        webVideo.onResume();
        webVideo.resumeTimers();

        webVideo.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings set = webVideo.getSettings();
        // JavaScript, DOM storage and database storage are enabled and file access is disabled for
        // the embedded page.
        set.setPluginState(WebSettings.PluginState.ON);
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(false);
        set.setDatabaseEnabled(true);
        set.setDomStorageEnabled(true);
        //支持缩放
        set.setBuiltInZoomControls(true);
        webVideo.requestFocus();

        webVideo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("tag1", "onPageFinished", view.getHeight());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info("tag1", "onPageStarted", view.getHeight());
            }

        });
        Logger.info("tag1", "getExtraUrl", res.getExtraUrl());
        webVideo.loadUrl(res.getExtraUrl());
    }

    /**
     * Fills the registration card: start and end are formatted as yyyy-MM-dd HH:mm and joined by "
     * 至 ", and the deadline gets a fixed prefix. It wires a fresh map listener for the address,
     * shows the sponsor team, sets up the hotline dialog, shows the remark block only for a
     * non-blank remark, applies the badges and finally calls signUpListener.
     */
    private void setRegistrationByRes(KModelTopic.MyJoinAction res) {
        KModelTopic.KAction action = res.getAction();
        Logger.debug(TAG, "setRegistrationByRes()");

        registrationTime.setText(DateUtil.formatTime(action.getStartTime(), "yyyy-MM-dd HH:mm")
                + " 至 " + DateUtil.formatTime(action.getEndTime(), "yyyy-MM-dd HH:mm"));
        registrationDeadline.setText("报名截止于"
                + DateUtil.formatTime(action.getDeadline(), "yyyy-MM-dd HH:mm"));
        registrationAddress.setText(action.getAddress());
        // A new listener per bind carries this action's address; MapNavigationClickListener
        // rebuilds the shared dialog when a different listener instance is clicked.
        addressView.setOnClickListener(new MapNavigationClickListener(action.getAddress()));

        registrationFee.setText(action.getPriceRemark());
        this.setBodyTeamData(action.getSponsor());
        hotline.setText(action.getHotline());

        hotlineLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built once; confirm reads the hotline text at the moment it is
                // chosen, so after a rebind it dials the number currently shown.
                if (null == hotlineDialog) {
                    String[] itemRes = new String[1];
                    itemRes[0] = "拨打咨询电话";

                    hotlineDialog = AlertDialogs.showRadioMenu(context, "", itemRes, new AlertDialogs.SelectionListener() {

                        @Override
                        public void confirm(String itemText) {
                            PhoneDialer.call(context, hotline.getText().toString(), true);
                        }
                    }, null);
                }

                hotlineDialog.show();
            }
        });

        if (StringUtils.isBlank(action.getOtherRemark())) {
            registrationExplainLayout.setVisibility(GONE);
        } else {
            registrationExplain.setText(action.getOtherRemark());
            registrationExplainLayout.setVisibility(VISIBLE);
        }

        setActionAuth(action);

        // 收到了报名信息
        signUpListener.onRegistrationSet(res);
    }

    /**
     * tipsView is shown when either flag is set, and each badge follows its own flag; when both
     * are false only the container is hidden and the badges keep their earlier visibility inside
     * it. The badge listeners are set in every case and open an information alert whose callbacks
     * do nothing.
     */
    private void setActionAuth(KModelTopic.KAction action) {
        if (action.getOfficeAuth() || action.getSafe()) {
            tipsView.setVisibility(VISIBLE);
            if (action.getOfficeAuth()) {
                verifyView.setVisibility(VISIBLE);
            } else {
                verifyView.setVisibility(GONE);
            }

            if (action.getSafe()) {
                guaranteeView.setVisibility(VISIBLE);
            } else {
                guaranteeView.setVisibility(GONE);
            }
        } else {
            tipsView.setVisibility(GONE);
        }

        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogs.showButtonAlert(context, 0,
                        "权威认证", context.getResources().getString(R.string.verify_tips),
                        "确定", null, new AlertDialogs.ConfirmListener() {
                            @Override
                            public void confirm(String text) {
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        });

        guaranteeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogs.showButtonAlert(context, 0, "交易保障",
                        context.getResources().getString(R.string.baozhang_tips),
                        "确定", null, new AlertDialogs.ConfirmListener() {
                            @Override
                            public void confirm(String text) {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        });
    }

    /**
     * Offers a choice between two navigation apps for one address; setRegistrationByRes creates a
     * new instance on each registration bind.
     */
    public class MapNavigationClickListener implements OnClickListener {

        private String address;

        public MapNavigationClickListener(String address) {
            this.address = address;
        }

        @Override
        public void onClick(View v) {
            Logger.debug("SuCaiShareItemView", "onGotBitmapOnThread()");
            final String[] itemRes = new String[]{"使用高德地图导航", "使用百度地图导航"};

            // Created on the first click of this listener and reused on its later clicks.
            if (mapDialog == null || mapDialogOwner != this) {
                // Taking ownership before building lets the next click of the same listener reuse
                // the dialog, while a click from a listener for another address rebuilds it so the
                // selection reaches that listener's openNavigation.
                mapDialogOwner = this;

                mapDialog = AlertDialogs.showRadioMenu(context, "", itemRes,
                        new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String itemText) {
                                if ("使用高德地图导航".equals(itemText)) {
                                    openNavigation(1);
                                } else if ("使用百度地图导航".equals(itemText)) {
                                    openNavigation(2);
                                }
                            }
                        }, null);
            }
            mapDialog.show();
        }

        /**
         * Type 1 or 2 picks the app package; any other type leaves it null, so no installed
         * package matches and the toast names the first app, since only type 2 names the second.
         * The address is percent-encoded with Uri.encode, so "A B" is sent as "A%20B". The first
         * app gets an ACTION_VIEW intent pinned to its package; the second gets an intent parsed
         * from an intent URI, whose URISyntaxException is only logged.
         */
        protected void openNavigation(int type) {
            String packageName = null;
            switch (type) {
                case 1:
                    packageName = "com.autonavi.minimap";
                    break;
                case 2:
                    packageName = "com.baidu.BaiduMap";
                    break;
            }
            if (isAppInstalled(context, packageName)) {
                Intent intent = null;
                try {
                    switch (type) {
                        case 1:
                            intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("androidamap://viewGeo?sourceApplication=" + "softname"
                                            + "&addr=" + Uri.encode(address)));
                            intent.setPackage(packageName);
                            break;
                        case 2:
                            intent = Intent
                                    .getIntent("intent://map/geocoder?address=" + Uri.encode(address)
                                            + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            break;
                    }

                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    Logger.info("intent", e.getMessage());
                }
            } else {
                ToastUtil.show(context, "请先安装" + (type == 2 ? "百度地图" : "高德地图"));
            }
        }

        /**
         * 检查手机上是否安装了指定的软件
         */
        private boolean isAppInstalled(Context context, String packageName) {
            // Collects the package name of every installed package and checks the requested name
            // against that list with an exact string match.
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    pName.add((pinfo.get(i)).packageName);
                }
            }
            return pName.contains(packageName);
        }
    }

    private void setAudioLinkTitle(String title, String summary) {
        audioLinkTitle.setText(title);
    }

    private void setVideoLinkTitle(String title, String summary) {
        videoLinkTitle.setText(title);
    }

    private void setConsiliaData(String title, String summary) {
        consiliaTitle.setText(title);
        // The summary is shown in the second text field of the case card.
        consiliaChief.setText(summary);
    }

    private void setPrescriptionData(String title, String summary) {
        prescriptionTitle.setText(title);
        prescriptionSummary.setText(summary);
    }

    /**
     * isThatUser false means the audio is the current user's, shown as a bar whose width follows
     * specificSize; otherwise the block player is shown. With an empty relative URL no file is
     * requested and only the duration label and caption are set. A cached entry returned by
     * getFile2 with a path is applied at once; the listener handles a file delivered later and
     * ignores a null entry.
     */
    private void setAudioByRes(boolean isThatUser, KCore.KFileUrl url, String totalSizeStr, int specificSize, String text) {
        this.isAudioSelf = !isThatUser;

        if(isAudioSelf) {
            audioFrameBlock.setVisibility(View.GONE);
            audioBarView.setVisibility(View.VISIBLE);
        } else {
            audioFrameBlock.setVisibility(View.VISIBLE);
            audioBarView.setVisibility(View.GONE);
        }

        Logger.info(TAG, "setAudioByRes()", "relUrl", url.getRelativeUrl());
        if(!StringUtils.isEmpty(url.getRelativeUrl())) {
            FileCacheManager.CacheEntry entry = FileCacheManager.getInstance().getFile2(IpPlot.getImgBaseUrl(),
                    url.getRelativeUrl(), new FileCacheManager.GotFileListener() {

                        @Override
                        public void onGotFile(int id, String path, String absUrl,
                                              FileCacheManager.CacheEntry fileBytes) {
                            if (fileBytes == null) {
                                Logger.debug(TAG, "setAudioByRes() fileBytes null");
                                return;
                            }
                            Logger.verbose(TAG, "setAudioByRes() got urlAmr", fileBytes.path);

                            // isAudioSelf is read when the file arrives, not when it was
                            // requested, so the path goes to whichever player the latest bind
                            // selected.
                            if(isAudioSelf) {
                                audioBarView.setAmrFilePath(fileBytes.path);
                            } else {
                                audioPlayView.setAmrFilePath(fileBytes.path);
                            }
                        }
                    });
            if (entry != null && entry.path != null) {
                Logger.verbose(TAG, "setAudioByRes() got cache", entry.path);
                if(isAudioSelf) {
                    audioBarView.setAmrFilePath(entry.path);
                } else {
                    audioPlayView.setAmrFilePath(entry.path);
                }
            }
        }

        // The bar takes its width from specificSize and its label from totalSizeStr; the block
        // player shows only the label.
        if(isAudioSelf) {
            audioBarView.setDurationToWidth(specificSize);
            audioBarView.setDuration(totalSizeStr);
        } else {
            audioPlayView.setDuration(totalSizeStr);
        }

        Logger.debug(TAG, "setAudioByRes() audioText", text);
        // The text is set in both branches so the caption matches the bound value even while it is
        // hidden.
        if (!StringUtils.isEmpty(text)) {
            audioText.setVisibility(View.VISIBLE);
            audioText.setText(text);
        } else {
            audioText.setVisibility(View.GONE);
            audioText.setText(text);
        }
    }

    /**
     * The width is the screen width minus 50dp; if dpToPx gives 150 px for 50dp, a 1080 px screen
     * yields 930 px. The text is rebuilt as clickable spans from the topic and textClickListener,
     * and ClickableSpanMovement lets taps reach those spans. Only ALT_VALUE changes the size, so a
     * later DEFAULT_VALUE bind keeps 16sp unless setWordSize is called.
     */
    private void setTextByRes(String text, int layout) {
        int width = AppConfig.SCREEN_WIDTH
                - ImageUtils2.dpToPx(getContext(), 50);
        textValue.setWidth(width);

        Logger.debug(TAG, "setTextByRes()", topic == null);
        // 添加响应点击事件
        textValue.setText(new PageUtil().getClickableSpan2(getContext(), text, this.topic, textClickListener));
        textValue.setMovementMethod(new ClickableSpanMovement());

        if (layout == ALT_VALUE) {
            textValue.setTextSize(16);
        }
    }

    /**
     * 设置文字中引用的话题、@用户和方剂
     */
    public void setRefData(List<KModelCell.KRefSubject> refSubjects, List<KModelCell.KAtUser> atUsers, List<KModelCell.KRefRecipel> refRecipels) {
        // The lists are stored as given and read on each tap, so they should belong to the text
        // bound next.
        this.refSubjects = refSubjects;
        this.atUsers = atUsers;
        this.refRecipels = refRecipels;
    }

    public void setTopic(KModelCell.KTopic topic) {
        this.topic = topic;
    }

    public void setWordSize(int textSize) {
        textValue.setTextSize(textSize);
    }

    /**
     * Called by the span builder with the tapped text and a kind code: 215 for a topic, 216 for a
     * user and 217 for a recipe.
     */
    private PageUtil.ClickCallback textClickListener = new PageUtil.ClickCallback() {

        @Override
        public void onClick(String content, int type, KModelCell.KTopic noUse) {
            Logger.debug(TAG, "onClick()");

            if (type == 215) { // 话题点击
                // Every # is stripped, so "#Tea#" becomes "Tea". The loop has no break, so the
                // last subject with that tag name supplies the id. With no id the subject page
                // opens by name in the SHOW_SUCC state; with an id it opens in SHOW_LOADING with
                // the id. FLAG_ACTIVITY_NEW_TASK lets the start work when the view's context is
                // not an Activity.
                String name = content.replaceAll("#", "");
                String id = "";

                for (int i = 0; i < refSubjects.size(); i++) {
                    if (refSubjects.get(i).getTagName().equals(name)) {
                        id = refSubjects.get(i).getSubjectId();
                    }
                }

                if (StringUtils.isEmpty(id)) {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    intent.putExtra("KSubject", KModelTopic.KSubject.newBuilder().setName(name).build());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KSubject_Id", id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity(getContext(), intent);
                }

            } else if (type == 216) { // 用户点击
                String id = "";
                // Every @ is stripped and, as with topics, the last nickname match supplies the
                // user name; openUserPage receives the same arguments in both branches, with an
                // empty id when nothing matched.
                String nickname = content.replaceAll("@", "");

                for (int i = 0; i < atUsers.size(); i++) {
                    if (atUsers.get(i).getNickName().equals(nickname)) {
                        id = atUsers.get(i).getUserName();
                    }
                }

                if (StringUtils.isEmpty(id)) {
                    ActivityUtil.openUserPage(getContext(), id, nickname);
                } else {
                    ActivityUtil.openUserPage(getContext(), id, nickname);
                }
            } else if (type == 217) { // 方剂、菜谱点击
                String id = "";
                // The recipe icon string is regex-escaped and only its first occurrence removed;
                // here the first matching name wins because of the break. A match opens the book
                // by id in mode 0, otherwise by name in mode 2.
                String name = content.replaceFirst(PriceFormatter.escapeRegex(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");

                for (int i = 0; i < refRecipels.size(); i++) {
                    if (refRecipels.get(i).getName().equals(name)) {
                        id = refRecipels.get(i).getRecipelId();
                        break;
                    }
                }

                if (StringUtils.isEmpty(id)) {
                    ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setName(name).build(), 2);
                } else {
                    ActivityUtil2.openRecipeContent(getContext(), KModelRecipel.KRecipelBook.newBuilder().setId(id).build(), 0);
                }
            }
        }
    };

    /**
     * When useMark is false, mark becomes url, so the marked image is used only when useMark is
     * true and the mark has a relative URL.
     */
    private void setImageByRes(KCore.KFileUrl url, KCore.KFileUrl mark, String text, int scaleMode, int loadMode, boolean useMark) {
        if (!useMark) {
            mark = url;
        }
        // 有可用的 mark 时优先使用 mark
        if (null != mark && !StringUtils.isEmpty(mark.getRelativeUrl())) {
            url = mark;
        }

        final String relativeUrl = url.getRelativeUrl();
        final String relAbsolute;
        // An empty relative URL falls back to the absolute URL; if that is empty too, relAbsolute
        // stays empty, the spinner is hidden below, and the loader is still called with it.
        if (StringUtils.isEmpty(relativeUrl)) {
            relAbsolute = url.getAbsoluteUrl();
        } else {
            // 需要根据相对路径来计算绝对路径
            relAbsolute = BitmapCacheManager.toAbsolutePath(relativeUrl);
        }

        final int loadType;
        // Maps loadMode to the loader's type: 0 becomes 3, 2 becomes 1, 3 becomes 0, and anything
        // else, including 1, becomes 2.
        switch (loadMode) {
            case 0:
                loadType = 3;
                break;
            case 2:
                loadType = 1;
                break;
            case 3:
                loadType = 0;
                break;
            default:
                loadType = 2;
                break;
        }

        // loadType 3 fixes the image at a 180dp square before loading; setImage later replaces the
        // size according to scaleMode.
        if (3 == loadType) {
            int frameSize = ImageUtils2.dpToPx(getContext(), 180); // 180dp * 180dp
            int width = ImageUtils2.dpToPx(getContext(), 180);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, frameSize);
            imageValue.setLayoutParams(params);
        }

        // The spinner runs only when there is a URL to load; doSetImage stops it when the bitmap
        // is applied.
        if (!StringUtils.isEmpty(relAbsolute)) {
            imageLoading.setVisibility(VISIBLE);
            imageLoading.startAnimation();
        } else {
            Logger.info(TAG, "setImageByRes() " + "图片链接异常");
            imageLoading.setVisibility(GONE);
            imageLoading.stopAnimation();
        }

        // 加载图片（传递的是绝对路径）
        final long bindStamp = ++boundId;
        GlideImageLoader.getInstance().loadAbsoluteBitmap(context, relAbsolute, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                Bitmap bitmap = (Bitmap) resource;
                if (null == bitmap) {
                    return;
                }
                // relativeUrl is passed as the key, which setImage and doSetImage only write to
                // the log.
                setImage(relativeUrl, bitmap, bindStamp, scaleMode);
            }
        }, loadType);
        // Recorded right after the request is started, for every bind, including one with an empty
        // URL.
        BitmapCacheManager.recordUrl(relAbsolute);

        // The uploaded marker is hidden on every image bind.
        imageUploaded.setVisibility(GONE);

        // 设置文字label
        Logger.debug(TAG, "setImageByRes() imageText", text);
        if (!StringUtils.isEmpty(text)) {
            imageText.setVisibility(View.VISIBLE);
            imageText.setText(text);
        } else {
            imageText.setVisibility(View.GONE);
            imageText.setText(text);
        }
    }

    // 设置图片（由于图片对视图有影响，所以需要在运行在 UI 线程）
    private void setImage(final String key, final Bitmap bitmap,
                           final long timeStamp, int scaleMode) {
        // Any scaleMode other than 0, 1 or 2 leaves both sizes at 0, and doSetImage then applies a
        // 0 by 0 size.
        int width = 0;
        int height = 0;

        currentBitmap = bitmap;

        // Mode 0 is a fixed 180 dp square. Mode 1 fits landscape images to the screen width minus
        // 30 dp, and portrait images to the screen height minus 220 dp but no wider than that
        // width. Mode 2 fits the width minus 40 dp.
        switch (scaleMode) {
            case 0:
                width = ImageUtils2.dpToPx(getContext(), 180);
                height = ImageUtils2.dpToPx(getContext(), 180);
                break;
            // Example on a 1080 by 1920 px screen where dpToPx gives 90 px for 30dp and 660 px for
            // 220dp: an 800 by 600 bitmap gets width 990 and height 742. A 600 by 800 bitmap gets
            // height 1260 and width 945, below the 990 cap.
            case 1:
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    width = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30);
                    height = scaleHeight(bitmap.getWidth(), bitmap.getHeight(), width);
                } else {
                    height = AppConfig.SCREEN_HEIGHT - ImageUtils2.dpToPx(getContext(), 220);
                    width = scaleWidth(bitmap.getWidth(), bitmap.getHeight(), height);
                    int maxWidth = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30);
                    if (width > maxWidth) {
                        width = maxWidth;
                        height = scaleHeight(bitmap.getWidth(), bitmap.getHeight(), width);
                    }
                }
                break;
            // If dpToPx gives 120 px for 40dp, a 1080 px screen gives width 960, and an 800 by 600
            // bitmap gets height 720.
            case 2: {
                width = AppConfig.SCREEN_WIDTH
                        - ImageUtils2.dpToPx(getContext(), 40);
                height = scaleHeight(bitmap.getWidth(), bitmap.getHeight(), width);
            }
            default:
                break;
        }

        Logger.debug(TAG, "setImage()", width, height);

        final int targetWidth = width;
        final int targetHeight = height;
        // The drawable is made on the calling thread and only applied on the UI thread.
        final Drawable drawable = ImageUtils2.bitmapToDrawable(bitmap);

        // The stamp check happens when the runnable runs; a zero counter or a zero stamp bypasses
        // it and the image is applied.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

            @Override
            public void run() {
                // 绑定的数据已变化时不再设置图片
                if (0 != boundId && 0 != timeStamp && boundId != timeStamp) {
                    Logger.trace(TAG, "setImage() undo", SuCaiShareItemView.this.hashCode(), boundId, timeStamp, key);
                } else {
                    Logger.trace(TAG, "setImage() do", SuCaiShareItemView.this.hashCode(), boundId, timeStamp, key);
                    doSetImage(drawable, targetWidth, targetHeight, key);
                }
            }
        }));
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * Scales the height by maxSize / width to keep the aspect ratio and truncates: 600 * (990 /
     * 800) = 742.5 becomes 742.
     */
    private int scaleHeight(int width, int height, int maxSize) {
        float rate = (float) maxSize / width;
        height = (int) (height * rate);

        return height;
    }

    /**
     * Mirror of scaleHeight on the other axis: 600 * (1260 / 800) = 945.
     */
    private int scaleWidth(int width, int height, int maxSize) {
        float rate = (float) maxSize / height;
        width = (int) (width * rate);

        return width;
    }

    /**
     * 在 UI 线程中设置图片及其显示尺寸
     */
    private void doSetImage(final Drawable drawable, final int width, final int height, final String key) {
        Logger.debug(TAG, "doSetImage() do", key);

        // Stops the spinner started in setImageByRes before the picture is shown.
        imageLoading.stopAnimation();
        imageLoading.setVisibility(GONE);

        {
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
            imageValue.setLayoutParams(imgParams);
        }

        // The picture is set as the background, which clearData2 later resets to the default
        // drawable.
        imageValue.setBackgroundDrawable(drawable);

        // 文字的宽度与图片保持一致
        FrameLayout.LayoutParams imageLabelParams = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        imageLabelParams.gravity = Gravity.BOTTOM;
        imageText.setLayoutParams(imageLabelParams);

        // The frame wraps the new image size; requestLayout and invalidate make the new size and
        // drawable take effect.
        imageFrame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        imageFrame.requestLayout();
        imageFrame.invalidate();

        this.invalidate();
        Logger.debug(TAG, "doSetImage() do-end", key);
    }

    /**
     * Sets this view to full width, wrapped height and vertical orientation, inflates
     * layout_sucai_share, looks up every child the binders use, and adds the inflated layout as
     * the child.
     */
    private void initView(Context context) {
        this.context = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        // Inflated without a parent, so the params passed to addView below decide the child's
        // size: full width, wrapped height, centered.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share, null);
        imageFrame = (FrameLayout) layout.findViewById(R.id.sucai_image_frame);
        imageValue = (NtBorderImageView) layout.findViewById(R.id.sucai_image_value);
        imageValue.setCoverTyoe(NtBorderImageView.TYPE_NORMAL);
        imageLoading = (NTLoadingView) layout.findViewById(R.id.sucai_image_loading);
        imageLoading.setLoadingViewByType(NTLoadingView.TYPE_SMALL);
        imageUploaded = (ImageView) layout.findViewById(R.id.sucai_image_uploaded);
        ImageView imageType = (ImageView) layout.findViewById(R.id.sucai_image_type);
        imageText = (NTTextView) layout.findViewById(R.id.sucai_image_text);
        imageText.initStyle();
        audioText = (NTTextView) layout.findViewById(R.id.sucai_audio_text);
        audioText.initStyle();
        audioFrame = (FrameLayout) layout.findViewById(R.id.sucai_audio_frame);
        audioFrameBlock = (FrameLayout) layout.findViewById(R.id.sucai_audio_frame_block);
        audioPlayView = (SoundPlayBlockView) layout.findViewById(R.id.sucai_audio_play_view);
        audioBarView = (SoundPlayBarView) layout.findViewById(R.id.sucai_audio_frame_bar);
        textFrame = (FrameLayout) layout.findViewById(R.id.sucai_text_frame);
        textValue = (NTTextView) layout.findViewById(R.id.sucai_text_value);
        consiliaFrame = (FrameLayout) layout.findViewById(R.id.sucai_consilia_frame);
        consiliaTitle = (NTTextView) layout.findViewById(R.id.tv_consilia_title);
        consiliaChief = (NTTextView) layout.findViewById(R.id.tv_consilia_chief);
        prescriptionFrame = (FrameLayout) layout.findViewById(R.id.sucai_prescription_frame);
        prescriptionTitle = (NTTextView) layout.findViewById(R.id.tv_prescription_title);
        prescriptionSummary = (NTTextView) layout.findViewById(R.id.tv_prescription_summary);
        videoLinkFrame = (FrameLayout) layout.findViewById(R.id.sucai_video_link_frame);
        videoLinkTitle = (NTTextView) layout.findViewById(R.id.tv_video_link_title);
        audioLinkFrame = (FrameLayout) layout.findViewById(R.id.sucai_audio_link_frame);
        audioLinkTitle = (NTTextView) layout.findViewById(R.id.tv_audio_link_title);
        tipsView = layout.findViewById(R.id.view_tips);
        verifyView = layout.findViewById(R.id.view_verify);
        guaranteeView = layout.findViewById(R.id.view_baozhang);
        registrationFrame = (FrameLayout) layout.findViewById(R.id.sucai_registration_frame);
        registrationTime = (NTTextView) layout.findViewById(R.id.tv_registration_time);
        registrationDeadline = (NTTextView) layout.findViewById(R.id.tv_registration_deadline);
        registrationAddress = (NTTextView) layout.findViewById(R.id.tv_registration_address);
        registrationFee = (NTTextView) layout.findViewById(R.id.tv_registration_fee);
        registrationExplainLayout = (LinearLayout) layout.findViewById(R.id.ll_registration_explain);
        registrationExplain = (NTTextView) layout.findViewById(R.id.tv_registration_explain);
        hotlineLayout = (LinearLayout) layout.findViewById(R.id.ll_hotline);
        hotline = (NTTextView) layout.findViewById(R.id.tv_hotline);
        addressView = layout.findViewById(R.id.ly_address);
        deleteFrame = (FrameLayout) layout.findViewById(R.id.sucai_delete_frame);
        NTTextView deleteValue = (NTTextView) layout.findViewById(R.id.sucai_delete_value);
        videoPlayer = (VideoSuperPlayer) layout.findViewById(R.id.sucai_video_player);
        videoPlayButton = (ImageView) layout.findViewById(R.id.sucai_video_play);
        ImageView videoIcon = (ImageView) layout.findViewById(R.id.sucai_video_icon);
        if (webVideo == null) {
            webVideo = (WebView) layout.findViewById(R.id.web_vedio);
            Logger.debug("tag1", "mWebVedio create");
        }
        otherFrame = (FrameLayout) layout.findViewById(R.id.sucai_other_frame);
        teamView = (NTTopicBodyTeamView) layout.findViewById(R.id.view_team);
        redBagView = (NTRedBagCommonView) SkinManager.findView(layout, R.id.view_ntredbag);
        addView(layout, params);

        // 文字中的图标使用字体文件显示
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
        textValue.setTypeface(typeface);
    }

    /**
     * Shows the team view only for a non-null team with a non-empty team id and hides it
     * otherwise; setRegistrationByRes calls it with the sponsor.
     */
    public void setBodyTeamData(KModelTeam.KTeam team) {
        if (teamView == null) {
            return;
        }
        if (team != null && !StringUtils.isEmpty(team.getTeamId())) {
            teamView.setVisibility(VISIBLE);
            teamView.setTeam(team);
            return;
        }
        teamView.setVisibility(GONE);
    }

    /**
     * Starts inline playback on click: VideoPlayerHelper is released first, the play button gives
     * way to the player, the extra URL is played from position 0 with the helper's player, and a
     * callback is attached that restores the button afterwards.
     */
    class VideoClickListener implements View.OnClickListener {
        KModelCell.KResource resource;
        VideoSuperPlayer player = null;
        ImageView playButton = null;

        public VideoClickListener(ImageView video, VideoSuperPlayer player, KModelCell.KResource res) {
            resource = res;
            this.player = player;
            this.playButton = video;
        }

        @Override
        public void onClick(View view) {
            VideoPlayerHelper.release();

            String videoUrl = resource.getExtraUrl();

            playButton.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.loadAndPlay(VideoPlayerHelper.getPlayer(), videoUrl, 0, false);
            player.setVideoPlayCallback(new VideoCallbackListener(playButton, player, videoUrl));
        }
    }

    /**
     * Restores the play button when playback finishes or is closed, and hands off to full-screen
     * playback on request.
     */
    class VideoCallbackListener implements VideoSuperPlayer.VideoPlayCallback {
        String videoUrl;
        ImageView playButton = null;
        VideoSuperPlayer player;

        public VideoCallbackListener(ImageView btn, VideoSuperPlayer player, String url) {
            playButton = btn;
            videoUrl = url;
            this.player = player;
        }

        @Override
        public void onPlayFinish() {
            resetPlayer();
        }

        /**
         * 竖屏时打开全屏播放页面
         */
        @Override
        public void onFullScreen() {
            // FullVideoActivity is started only while the activity requests portrait, with the
            // URL, the current position and request code 1; the context must be an Activity for
            // these casts.
            if(((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(getContext(), FullVideoActivity.class));
                intent.putExtra("video", videoUrl);
                intent.putExtra("position", player.getCurrentPosition());
                ((Activity)getContext()).startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onCloseVideo() {
            resetPlayer();
        }

        /**
         * Closes the player, releases the helper and shows the play button again, so the next
         * click starts from a clean player.
         */
        private void resetPlayer() {
            player.close();
            VideoPlayerHelper.release();
            playButton.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes ACTION_UP, which opens the link, and ACTION_CANCEL; ACTION_DOWN and every other
     * action return false and are left to the WebView.
     */
    class LinkTouchListener implements OnTouchListener {
        private String url;
        private WebView webView;

        public LinkTouchListener(WebView webVideo, String url) {
            this.url = url;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    openLink();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    return true;
                default:
                    return false;
            }
            return false;
        }

        public void openLink() {
            // A blank URL does nothing; otherwise the link opens through ActivityUtil.openWebPage.
            if (StringUtils.isBlank(url)) {
                return;
            }

            ActivityUtil.openWebPage(context, true, "视频链接", url, true);
        }
    }

    /**
     * Callbacks for the host; onRegistrationSet fires at the end of setRegistrationByRes with the
     * parsed registration.
     */
    public interface TopicSignUpListener {
        /**
         * 获取到用户的活动报名信息
         *
         * @param action
         */
        void onRegistrationSet(KModelTopic.MyJoinAction action);

        void onFlagChanged(boolean flag);
    }

    public interface ItemActionListener {
        void onFirstAction(View view);

        void onSecondAction(View view);
    }
}
