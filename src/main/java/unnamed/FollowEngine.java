/*
 * Binds follow and like buttons, labels and icons to the server requests that change those
 * relations, and restyles them from the replies. Each binder styles a view from the model it is
 * given, then attaches a click listener. The listener sends a request through NetworkEngine (or
 * through TopicEngine for user follows). The reply comes back through a callback, which hops to
 * the UI thread via ThreadPool, restyles the view and usually broadcasts an updated model copy
 * through EventCenter under a numeric id. Follow state is read back from the view's own label text
 * or tag, so the style appliers and the isFollowing checks must agree on those exact strings.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist;
import cyviro.core.KRegist.EFollowRelationType;
import cyviro.core.KRegist.KProfileColumn;
import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.KUserInfo;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KCommentSumary;
import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.KNtTopicSummary;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.KRecipelSum;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelSubscribe.KTerm;
import cyviro.model.KModelSubscribe.KTermSum;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTeam.KTeam;
import cyviro.model.KModelTeam.KTeamDetail;
import cyviro.model.KModelTopic;
import cyviro.model.KModelTopic.CSLikeLot;
import cyviro.model.KModelTopic.KComunityFocus;
import cyviro.model.KModelTopic.KLot;
import cyviro.model.KModelTopic.SCLikeLot;

import uilib.components.NTTextView;
import uilib.components.TopicBodyView;

/**
 * Has no instance fields; the instance methods are reached through getInstance(), and the static
 * binders call them the same way, so every request path shares the one instance.
 */
public class FollowEngine {
    private static final String TAG = "ZYJFollowEngine";

    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    public static final int STATE_PARTIAL = 2;
    public static final int NO_STATE_UNKNOWN = -1;

    /**
     * Uses the holder idiom: INSTANCE is created when InstanceHolder is first initialized, which
     * happens on the first call here. JVM class initialization runs that only once, even if
     * several threads call at the same time.
     */
    public static FollowEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        public static FollowEngine INSTANCE = new FollowEngine();

        private InstanceHolder() {}
    }

    /**
     * Receives the succ flag from the SCGoodQaAsk reply. It is never invoked when the request
     * fails, so a caller waiting on it gets no signal in that case.
     */
    public interface GoodQaCallback {
        void onGoodQaResult(boolean succeeded);
    }

    /**
     * Styles a user follow label with style 1 and no toast, then wires a click that toggles the
     * relation through followPeople2. The view is never restyled here after a click; the given
     * callback receives the server's new relation type and has to update the label itself. The
     * next click decides follow or unfollow from that label, so a label left stale sends the same
     * direction again.
     */
    public static void bindFollowView(final TextView view, final String currentUserName,
                                      final KRegist.KUserId userId, final RelationCallback callback) {
        // Returns before touching visibility or the listener, so a recycled view keeps whatever
        // state and click handler it had from its previous binding.
        if (StringUtils.isEmpty(userId.getUserName())) return;
        // currentUserName is dereferenced directly, so callers must pass a non-null name; an empty
        // string simply never matches a real user name.
        if (currentUserName.equals(userId.getUserName())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            applyRelationStyle(view, userId.getRelationType(), false,1);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The current label picks the direction: if it shows a followed or mutual
                    // label, isFollowing is true and the request is sent with unFollow = true; for
                    // the plain follow label it sends a follow.
                    followPeople2(userId.getUserName(), isFollowing(view),
                            callback);
                }
            });
        }
    }

    /**
     * Maps a relation type to label text and colors. FRIEND and BOTH produce the two followed
     * labels that isFollowing recognises, and every other type, including NO_REL, produces "+关注".
     * Style 1 uses gray on the cancel background for followed and blue for not followed; style 0
     * uses white on the white background. Any other style value changes only the text and keeps
     * the previous color and background.
     */
    public static void applyRelationStyle(TextView view, KRegist.EFollowRelationType type, 
    		boolean flag, int style) {
        if (type == KRegist.EFollowRelationType.EFRT_FRIEND) {
        	view.setText("√ 已关注");
        	if(style == 1){
        		view.setTextColor(SkinManager.getInstance().getColor(
        				R.color.gray));
        		view.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
        	}else if(style == 0){
        		 view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
    	         view.setBackgroundResource(R.drawable.bg_topic_follow_white);
        	}
        	// Only click results pass flag = true; initial binds pass false, so merely showing a
        	// list never pops toasts.
        	if(flag){
        		ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
        	}
        } else if (type == KRegist.EFollowRelationType.EFRT_BOTH) {
        	view.setText("⇋互相关注");
        	if(style == 1){
        	    view.setTextColor(SkinManager.getInstance().getColor(
        				R.color.gray));
        		view.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
        	}else if(style == 0){
        		view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        		view.setBackgroundResource(R.drawable.bg_topic_follow_white);
        	}
        	if(flag){
        		ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
    		}
        } else {
        	view.setText("+关注");
        	if(style == 1){
    	    	view.setTextColor(SkinManager.getInstance().getColor(
        				R.color.blue_text));
        		view.setBackgroundResource(R.drawable.bg_topic_follow_blue);
        	}else if(style == 0){
        		view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        		view.setBackgroundResource(R.drawable.bg_topic_follow_white);
        	}
        	if(flag){
        		ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
    		}
        }
    }

    /**
     * Sends CSFollow and hands the SCFollow relation type to the callback. A null userName returns
     * before any request and the callback is never called. The cast assumes the reply to
     * Cmd_CSFollow is always an SCFollow.
     */
    public static void followPeople2(String userName, boolean unFollow, final RelationCallback callback) {
        Logger.debug(TAG, "followPeople()", unFollow);
        if (userName == null) return;

        KModelBase.CSFollow csFollow = KModelBase.CSFollow.newBuilder()
                .setUserName(userName)
                .setUnFollow(unFollow)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSFollow, csFollow, true, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno, String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "followPeople() onFinish()", rc, errno, shintText);
                // Non-zero rc, non-zero errno or a missing message are all treated as failure: the
                // error is only logged and the callback is skipped, so the UI stays as it was
                // before the click.
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"followPeople() get failed"});
                    return;
                }
                KModelBase.SCFollow response = (KModelBase.SCFollow) message;
                if (callback != null) {
                    callback.onRelationChanged(response.getRelationType());
                }
            }
        });
    }

    /**
     * Carries the server's relation type after a follow request or relation query. It is called
     * from the network callback, so implementers that touch views must switch to the UI thread, as
     * the binders below do.
     */
    public interface RelationCallback {
        void onRelationChanged(KRegist.EFollowRelationType type);
    }

    /**
     * Marks a Q&A ask through CSGoodQaAsk and reports the server's succ flag. There is no null
     * check here, so qaAskId must be non-null: generated protobuf setters throw
     * NullPointerException on null.
     */
    public void goodQaAsk2(String qaAskId, final GoodQaCallback goodQaCallback) {
        Logger.debug(TAG, "goodQaAsk()", qaAskId);

        KModelCell.CSGoodQaAsk msg = KModelCell.CSGoodQaAsk.newBuilder()
                .setQaAskId(qaAskId)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGoodQaAsk, msg, true, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno, String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "goodQaAsk() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"goodQaAsk() get failed"});
                    return;
                }
                KModelCell.SCGoodQaAsk response = (KModelCell.SCGoodQaAsk) message;
                if (goodQaCallback != null) {
                    goodQaCallback.onGoodQaResult(response.getSucc());
                }
            }
        });
    }

    /**
     * Mirrors the state into the view tag as a Boolean, so click handlers can read whether the
     * icon is currently active without comparing drawables.
     */
    public static void setGoodIcon(ImageView view, boolean good) {
        if (good) {
            view.setImageResource(R.drawable.icon_wd_good_a);
            view.setTag(Boolean.valueOf(true));
        } else {
            view.setImageResource(R.drawable.icon_wd_good_n);
            view.setTag(Boolean.valueOf(false));
        }
    }

    /**
     * Follows or unfollows a recipe book. The callback gets the server's followed flag rather than
     * echoing the requested direction, so the UI ends up in whatever state the server reports.
     */
    public void followRecipel(String recipelId, boolean unFollow, final FollowResultCallback callback) {
        Logger.debug(TAG, "followRecipel()", recipelId, unFollow);
        if (recipelId == null) return;

        KModelRecipel.CSFollowRecipelBook csFollowRecipelBook = KModelRecipel.CSFollowRecipelBook.newBuilder()
                .setRecipelId(recipelId)
                .setUnFollow(unFollow)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSFollowRecipelBook, csFollowRecipelBook, true, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno, String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "followRecipel() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"followRecipel() get failed"});
                    return;
                }
                KModelRecipel.SCFollowRecipelBook response = (KModelRecipel.SCFollowRecipelBook) message;
                if (callback != null) {
                    Logger.debug(TAG, "followRecipel()", response.getFollowed());
                    callback.onFollowResult(response.getFollowed());
                }
            }
        });
    }

    /**
     * Reports the followed state returned by the server for recipe-book and team follow requests.
     * It is skipped on failure.
     */
    public interface FollowResultCallback {
        void onFollowResult(boolean followed);
    }

    /**
     * Same request and reply pattern as followRecipel, but for teams. The binders pass the team id
     * from KTeam, KTeamDetail or a community-focus param.
     */
    public void followTeam2(String teamId, boolean unFollow, final FollowResultCallback callback) {
        Logger.debug(TAG, "followTeam()", teamId, unFollow);
        if (teamId == null) return;

        KModelTeam.CSFollowTeam csFollowTeam = KModelTeam.CSFollowTeam.newBuilder()
                .setTeamId(teamId)
                .setUnFollow(unFollow)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSFollowTeam, csFollowTeam, true, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno, String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "followTeam() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"followTeam() get failed"});
                    return;
                }
                KModelTeam.SCFollowTeam response = (KModelTeam.SCFollowTeam) message;
                if (callback != null) {
                    Logger.debug(TAG, "followTeam()", response.getFollowed());
                    callback.onFollowResult(response.getFollowed());
                }
            }
        });
    }

    /**
     * Sends a like or unlike for a topic. Unlike the follow requests, a failure also shows the
     * server hint text as a toast. On success the listener receives the liked flag together with
     * the full KSum counters, so it can refresh every count at once.
     */
    public void topicDianZan(String topicId, boolean unlike, final TopicBodyView.LikeCompleteListener listener) {
        Logger.debug(TAG, "topicDianZan()", unlike);
        if (topicId == null) return;

        KModelCell.CSLikeIt msg = KModelCell.CSLikeIt.newBuilder()
                .setTopicId(topicId)
                .setUnlike(unlike)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSLikeIt, msg, false, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno,
                                 String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "topicDianZan() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"topicDianZan() get failed"});
                    // The + "" makes the argument a String even when shintText is null; in that
                    // case the text shown is the four characters of "null".
                    ToastUtil.show(AppConfig.APP_CONTEXT, shintText + "");
                    return;
                }
                KModelCell.SCLikeIt response = (KModelCell.SCLikeIt) message;
                KModelCell.KSum ksum = response.getSum();
                if (listener != null) {
                    listener.handleLikeComplete(response.getLiked(), ksum);
                }
            }
        });
    }

    /**
     * Ups or un-ups one comment of a topic. Only topicId is checked for null; commentId goes
     * straight into the builder. The callback gets the upped flag and the server's upCount, never
     * a locally incremented count.
     */
    public void commentUp(String topicId, String commentId, boolean unUp, final LikeCallback callback) {
        Logger.debug(TAG, "topicDianZan()", unUp);
        if (topicId == null) return;

        KModelTopic.CSUpComment csUpComment = KModelTopic.CSUpComment.newBuilder()
                .setTopicId(topicId)
                .setCommentId(commentId)
                .setUnUp(unUp)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpComment, csUpComment, false, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno,
                                 String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "topicDianZan() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"topicDianZan() get failed"});
                    return;
                }
                KModelTopic.SCUpComment response = (KModelTopic.SCUpComment) message;
                if (callback != null) {
                    callback.onLikeChanged(response.getUpped(), response.getUpCount());
                }
            }
        });
    }

    /**
     * Likes or unlikes a subscription term. The count passed on is the likeCount nested inside the
     * reply's TermSum.
     */
    public void termDianZan(String termId, boolean unlike, final LikeCallback callback) {
        Logger.debug(TAG, "termDianZan()", unlike);
        if (termId == null) return;

        KModelSubscribe.CSLikeTerm csLikeTerm = KModelSubscribe.CSLikeTerm.newBuilder()
                .setTermId(termId)
                .setUnlike(unlike)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSLikeTerm, csLikeTerm, true, new NetworkCallback() {
            public void onFinish(int seq, KCore.ECmd eCmd, int rc, int errno,
                                 String shintText, GeneratedMessage message) {
                Logger.debug(TAG, "termDianZan() onFinish()", rc, errno, shintText);
                if (rc != 0 || errno != 0 || message == null) {
                    Logger.error(TAG, new Object[]{"termDianZan() get failed"});
                    return;
                }
                KModelSubscribe.SCLikeTerm response = (KModelSubscribe.SCLikeTerm) message;
                if (callback != null) {
                    callback.onLikeChanged(response.getLiked(), response.getTermSum().getLikeCount());
                }
            }
        });
    }

    /**
     * Thin alias kept for callers; all logic is in topicDianZan.
     */
    public void toggleLike(String topicId, boolean unlike, final TopicBodyView.LikeCompleteListener listener) {
        topicDianZan(topicId, unlike, listener);
    }

    /**
     * Thin alias kept for callers; all logic is in bindCommentNotification.
     */
    public static void bindPraiseState(String topicId, KNotification notification, ImageView likeIcon, TextView likeCountTextView) {
        bindCommentNotification(topicId, notification, likeIcon, likeCountTextView);
    }

    /**
     * Forwards to applyDianZanState with the arguments unchanged, in the same order as
     * setDianZanState.
     */
    public static void showPraiseState(TextView txtCount, ImageView imgLike, boolean liked, int likeCount) {
        applyDianZanState(txtCount, imgLike, liked, likeCount);
    }

    public static void setDianZanState(TextView txtCount, ImageView imgLike, boolean liked,
                                       int likeCount) {
        applyDianZanState(txtCount, imgLike, liked, likeCount);
    }


    /**
     * Renders a topic like counter. The tag stores a liked or not-liked marker string for later
     * reads. When liked, the formatted count is always shown, even for 0. When not liked, a count
     * of 0 shows the word "点赞" instead: liked=false with 0 gives "点赞", while liked=false with 5
     * gives PriceFormatter.format(5).
     */
    public static void applyDianZanState(TextView txtCount, ImageView imgLike, boolean liked, int likeCount) {
        if (liked) {
            txtCount.setTag("已点赞");
            txtCount.setText(PriceFormatter.format(likeCount));
            txtCount.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_active));
        } else {
            txtCount.setTag("未点赞");
            if (likeCount > 0) {
                txtCount.setText(PriceFormatter.format(likeCount));
            } else {
                txtCount.setText("点赞");
            }
            txtCount.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_normal));
        }
    }

    /**
     * Renders a lot's like state without attaching any click handler; likeLot and its callback
     * handle the toggling elsewhere. A null lot leaves both views untouched.
     */
    public static void bindLot(TextView txtCount, ImageView imgLike, final KLot lot) {
        if (lot == null) return;

        // Unlike the other renderers, the count is written as the raw integer with no
        // PriceFormatter, and zero leaves the text empty.
        if (lot.getLikeSum() > 0) {
            txtCount.setText(lot.getLikeSum() + "");
        } else {
            txtCount.setText("");
        }
        if (lot.getLiked()) {
            txtCount.setTag("已点赞");
            txtCount.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_active));
        } else {
            txtCount.setTag("未点赞");
            txtCount.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_normal));
        }
    }

    public static void setDianZanSimple(TextView txtCount, ImageView imgLike, boolean liked,
                                        int likeCount) {
        applyDianZanSimple(txtCount, imgLike, liked, likeCount);
    }

    /**
     * Same text and tag rules as applyDianZanState, but it never sets a text color, so the
     * caller's color or a previous one stays in place.
     */
    public static void applyDianZanSimple(TextView txtCount, ImageView imgLike, boolean liked, int likeCount) {
        if (liked) {
            txtCount.setTag("已点赞");
            txtCount.setText(PriceFormatter.format(likeCount));
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_active));
        } else {
            txtCount.setTag("未点赞");
            if (likeCount > 0) {
                txtCount.setText(PriceFormatter.format(likeCount));
            } else {
                txtCount.setText("点赞");
            }
            imgLike.setBackground(SkinManager.getInstance().getDrawable(R.drawable.icon_dz_s_normal));
        }
    }

    /**
     * Renders a comment's up state on a button and count label, then makes all three views send
     * commentUp on click. The direction is the liked value captured at bind time and does not
     * change after a reply, so the views must be rebound for a later click to go the other way.
     * After a reply only the scale animation runs here; the new state travels through event 10056.
     */
    public static void bindTopicLikeButtons(final boolean liked, int likeCount, final String topicId, final String commentId, final Button likeButton, final TextView likeCountTextView, View drawableRightView) {
        setTermLikeState(liked, likeCount, likeButton, likeCountTextView);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null topicId makes commentUp return silently, so the click then does nothing
                // and no callback ever runs.
                FollowEngine.getInstance().commentUp(topicId, commentId, liked,
                        new LikeCallback() {
                            @Override
                            public void onLikeChanged(final boolean liked, final int likeCount) {
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The server's count is forwarded as it is, with no
                                                // local clamping.
                                                int displayLikeCount = likeCount;
                                                String likedText = liked + "";
                                                ViewAnimations
                                                        .playScaleAnimation(likeButton);

                                                // The payload holds three values: the comment id,
                                                // liked as the string "true" or "false", and the
                                                // count as a decimal string. For liked=true and
                                                // count 12 it is {commentId, "true", "12"}.
                                                EventCenter.getInstance().notify(null, 10056, new Object[]{commentId, likedText, displayLikeCount + ""});
                                            }
                                        }));
                            }
                        });
            }
        };
        // One listener instance is shared, so tapping the button, the count or the optional
        // drawable view all behave the same way.
        likeButton.setOnClickListener(clickListener);
        likeCountTextView.setOnClickListener(clickListener);
        if (drawableRightView != null) {
            drawableRightView.setOnClickListener(clickListener);
        }
    }


    /**
     * Renders the player-style thumb. A count of 0 leaves the label blank, whereas
     * applyTermLikeState shows a word for 0.
     */
    public static void setTermLikeState(boolean liked, int likeCount, Button likeButton, TextView likeCountTextView) {
        if (liked) {
            likeButton.setTag("已点赞");
            likeButton.setBackgroundResource(R.drawable.icon_player_t_zan_active);
        } else {
            likeButton.setTag("未点赞");
            likeButton.setBackgroundResource(R.drawable.icon_player_t_zan);
        }

        if (likeCount > 0) {
            likeCountTextView.setText(PriceFormatter.format(likeCount));
        } else {
            likeCountTextView.setText("");
        }
    }

    /**
     * Binds a subscription term's like button. The click sends termDianZan using the liked flag of
     * the term captured at bind time. On a reply it rebuilds an updated term and broadcasts it as
     * event 10066, and the listener of that event is expected to rebind. The button and label
     * themselves are not restyled here apart from the animation.
     */
    public static void bindTerm(final KTerm term, final Button likeButton, final TextView likeCountTextView, View drawableRightView) {
        applyTermLikeState(term.getLiked(), term.getTermSum().getLikeCount(), likeButton, likeCountTextView);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowEngine.getInstance().termDianZan(term.getTermId(), term.getLiked(), new LikeCallback() {
                    @Override
                    public void onLikeChanged(final boolean liked, final int likeCount) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ViewAnimations.playScaleAnimation(likeButton);
                                // Protobuf messages are immutable, so the sum is rebuilt from the
                                // old one with only likeCount replaced. For example, a term at 7
                                // likes that the server reports at 8 becomes a copy with
                                // liked=true and likeCount=8; all other fields are carried over.
                                KTermSum kTermSum = KTermSum.newBuilder(term.getTermSum())
                                        .setLikeCount(likeCount).build();
                                KTerm updatedTerm = KTerm.newBuilder(term)
                                        .setLiked(liked).setTermSum(kTermSum).build();
                                EventCenter.getInstance().notify(null, 10066, new Object[]{updatedTerm});
                            }
                        }));
                    }
                });
            }
        };
        likeButton.setOnClickListener(clickListener);
        likeCountTextView.setOnClickListener(clickListener);
        if (drawableRightView != null) {
            drawableRightView.setOnClickListener(clickListener);
        }

    }

    /**
     * Same as setTermLikeState except that a zero count shows "点赞" instead of an empty label, so a
     * term with no likes still shows a tappable word.
     */
    public static void applyTermLikeState(boolean liked, int likeCount, Button likeButton, TextView likeCountTextView) {
        if (liked) {
            likeButton.setTag("已点赞");
            likeButton.setBackgroundResource(R.drawable.icon_player_t_zan_active);
        } else {
            likeButton.setTag("未点赞");
            likeButton.setBackgroundResource(R.drawable.icon_player_t_zan);
        }

        if (likeCount > 0) {
            likeCountTextView.setText(PriceFormatter.format(likeCount));
        } else {
            likeCountTextView.setText("点赞");
        }

    }

    /**
     * The notification's data bytes hold a serialized KNtTopic. The method parses them, takes the
     * newest comment from its summary, renders that comment's up state, and wires both views to
     * send commentUp. If parsing throws, kt stays null and the method returns before setting
     * listeners, so the views keep any previous handlers.
     */
    public static void bindCommentNotification(final String topicId, final KNotification notification, final ImageView likeIcon, final TextView likeCountTextView) {
        if (StringUtils.isEmpty(topicId) || notification == null) return;

        KNtTopicSummary ktopic = null;
        KModelCell.KNtTopic kt = null;
        try {
            kt = KModelCell.KNtTopic.parseFrom(notification.getData());
            ktopic = kt.getNotifySummary();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        if (kt == null || ktopic == null) return;

        KCommentSumary comment = ktopic.getNewComment();
        if (comment == null) return;

        // These are captured once. Every click on this binding sends the direction that was
        // current at bind time, until the notification is rebound from the event below.
        final boolean up = comment.getUp();
        final int likeCount = comment.getUpCount();
        final String commentId = comment.getId();

        // Runs before the listener is set, so the views already show the server's state even if
        // the user never taps.
        setCommentLikeState(up, likeCount, likeIcon, likeCountTextView);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowEngine.getInstance().commentUp(topicId, commentId, up, new
                        LikeCallback() {
                            @Override
                            public void onLikeChanged(final boolean liked, final int likeCount) {
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                ViewAnimations.playScaleAnimation(likeIcon);

                                                // Re-parses the untouched notification bytes instead
                                                // of reusing the outer kt, then rebuilds from the
                                                // inside out. The comment summary gets the new up
                                                // and count, the topic summary gets that comment,
                                                // the topic gets that summary, and the notification
                                                // gets the new bytes.
                                                KModelCell.KNtTopic kt = null;
                                                try {
                                                    kt = KModelCell.KNtTopic
                                                            .parseFrom(notification
                                                                    .getData
                                                                            ());
                                                } catch (InvalidProtocolBufferException e) {
                                                    e.printStackTrace();
                                                }

                                                if (kt.getNotifySummary() == null)
                                                    return;
                                                if (kt.getNotifySummary()
                                                        .getNewComment() == null)
                                                    return;
                                                KModelCell.KCommentSumary commentSumary = KModelCell.KCommentSumary
                                                        .newBuilder(kt.getNotifySummary().getNewComment()).setUp(liked)
                                                        .setUpCount(likeCount).build();
                                                KModelCell.KNtTopicSummary ktopsum = KModelCell.KNtTopicSummary
                                                        .newBuilder
                                                                (kt.getNotifySummary()).setNewComment(commentSumary)
                                                        .build();
                                                KModelCell.KNtTopic mkt = KModelCell.KNtTopic
                                                        .newBuilder(kt)
                                                        .setNotifySummary
                                                                (ktopsum)
                                                        .build();
                                                // The rebuilt notification differs from the original
                                                // only in its data bytes. Listeners of 10058 receive
                                                // it and can replace their stored copy and rebind.
                                                KModelCell.KNotification notificatione = KModelCell.KNotification.newBuilder(notification).setData
                                                        (mkt.toByteString()).build();
                                                EventCenter.getInstance().notify(null, 10058, new Object[]{notificatione});
                                                ViewAnimations
                                                        .playScaleAnimation
                                                                (likeIcon);
                                            }
                                        }));
                            }
                        });
            }
        };
        likeIcon.setOnClickListener(clickListener);
        likeCountTextView.setOnClickListener(clickListener);
    }

    /**
     * Renders a comment up icon and count. The tag holds the liked marker string, and a zero count
     * shows "顶" in place of a number.
     */
    public static void setCommentLikeState(boolean liked, int likeCount, ImageView likeIcon, TextView likeCountTextView) {
        if (liked) {
            likeIcon.setTag("已点赞");
            likeIcon.setBackgroundResource(R.drawable.icon_topic_commnet_dz);
        } else {
            likeIcon.setTag("未点赞");
            likeIcon.setBackgroundResource(R.drawable.icon_topic_commnet_dz_white);
        }

        if (likeCount > 0) {
            likeCountTextView.setText(PriceFormatter.format(likeCount));
        } else {
            likeCountTextView.setText("顶");
        }

    }

    /**
     * Binds a follow label for another user and looks up the real relation asynchronously. Both
     * names must be non-empty. With style 1 and shouldToast = true, a looked-up FRIEND relation
     * hides the view, while a mutual or absent relation keeps it shown. Your own profile hides it
     * at once.
     */
    public static void bindFollowSimple(final String currentUserName, final KRegist.KUserId userId, final TextView followView) {
        if (StringUtils.isEmpty(currentUserName) || StringUtils.isEmpty(userId.getUserName())) {
            return;
        }

        if (currentUserName.equals(userId.getUserName())) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            int style=1;
            boolean shouldToast=true;
            bindFollowAsync(currentUserName, userId, followView, style,
                    shouldToast);
        }
    }
    
    /**
     * Does two things in order. It first starts a relation query whose result restyles the view
     * and is broadcast as event 10055. It then sets the click listener right away, so a click made
     * before the query returns decides the direction from whatever label the view already showed.
     */
    private static void bindFollowAsync(final String currentUserName, final KRegist.KUserId userId, final TextView followView, final int style, final boolean shouldToast) {
		
		TopicEngine.getInstance().getFollowRelation(currentUserName, userId.getUserName(), new RelationCallback() {
		    @Override
		    public void onRelationChanged(final KRegist.EFollowRelationType type) {
		        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
		            @Override
		            public void run() {
		            	// Kept false so the initial relation lookup never pops a follow or
		            	// unfollow toast.
		            	boolean toastFlag=false;
		            	applyFollowRelation(followView, type, toastFlag,
		            			style, shouldToast);
		                EventCenter.getInstance().notify(null, 10055,
		                                new Object[]{type});
		            }
		        }));
		    }
		});

		followView.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	TopicEngine.getInstance().followUser(userId.getUserName(),
		    			FollowEngine.isFollowing(followView), new RelationCallback() {
		
							@Override	
							public void onRelationChanged(final KRegist.EFollowRelationType type) {
								ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
										@Override
										public void run() {
											// The last argument is false here, so a click that
											// produces FRIEND keeps the view visible; only the
											// initial lookup can hide it. The event carries a copy
											// of the user id with the new relation type.
											applyFollowRelation(followView, type, true, style, false);
		                                	KRegist.KUserId p = KRegist.KUserId.newBuilder(userId).setRelationType(type).build();
		                                	EventCenter.getInstance().notify(null, 10054, new Object[]{p});
		                            	}
		                          })
		                    );
		                }
		            });
		        }
		    });
    }
    
	// The last flag hides the view once the relation is a one-way follow.
	private static void applyFollowRelation(TextView view,
			EFollowRelationType type, boolean flag, int style,
			boolean shouldToast) {
		// Mirrors applyRelationStyle but also handles visibility. Only the FRIEND branch touches
		// visibility, showing the view again when the last flag is false. BOTH and the
		// not-followed branch leave visibility as it is, so a view hidden earlier stays hidden.
		// The not-followed label here is "+ 关注" with a space; isFollowing only matches the
		// followed labels, so both spellings read as not following.
		if (type == EFollowRelationType.EFRT_FRIEND) {
			view.setText("√ 已关注");
			if(style == 1){
				view.setTextColor(SkinManager.getInstance().getColor(
						R.color.gray));
			    view.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
			}else if(style == 0){
				view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				view.setBackgroundResource(R.drawable.bg_topic_follow_white);
			}
		    if (flag) {
				ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
			}
			if (shouldToast) {
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		} else if (type == EFollowRelationType.EFRT_BOTH) {
			view.setText("⇋互相关注");
			if(style == 1){
				view.setTextColor(SkinManager.getInstance().getColor(
						R.color.gray));
				view.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
			}else if(style == 0){
				 view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
	             view.setBackgroundResource(R.drawable.bg_topic_follow_white);
			}
		    if (flag) {
				ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
			}
		} else {
	    	view.setText("+ 关注");
	        if(style == 1){
	        	view.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
	        	view.setBackgroundResource(R.drawable.bg_topic_follow_blue);
	        }else if(style == 0){
	        	view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
	        	view.setBackgroundResource(R.drawable.bg_topic_follow_white);
	        }
	 	    if (flag) {
	 			ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
			}
		}
	}

	/**
	 * Icon variant for team follows. The state is kept in the tag as the followed or follow label
	 * string, not in any text. isFollowingIcon reads it back, so this must run before the first
	 * click is handled.
	 */
	private static void applyFollowIcon(ImageView view,
			boolean following, boolean shouldFlagToast) {
		if (following) {
			view.setTag("√ 已关注");
			view.setBackgroundResource(R.drawable.icon_btn_smart_qxgz);
			if(shouldFlagToast){
				ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
			}
		} else {
			view.setTag("+ 关注");
			view.setBackgroundResource(R.drawable.icon_btn_smart_gz);
			if(shouldFlagToast){
				ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
			}
		}
	}
	
	/**
	 * Boolean-driven variant used for teams and community focus. Style 2 changes only the text
	 * color and keeps the current background; any style other than 0, 1 or 2 changes just the
	 * text.
	 */
	private static void applyFollowState(TextView view,
			boolean following,boolean shouldFlagToast, int style) {
		if (following) {
			view.setText("√ 已关注");
			if(style == 1){
				  view.setTextColor(SkinManager.getInstance().getColor(R.color.gray));
				  view.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
			}else if(style == 0){
				 view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
		         view.setBackgroundResource(R.drawable.bg_topic_follow_white);
			}else if(style == 2){
				view.setTextColor(SkinManager.getInstance().getColor(R.color.gray));
			}
			if(shouldFlagToast){
				ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
			}
		} else {
			view.setText("+ 关注");
			if(style == 1){
				 view.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				 view.setBackgroundResource(R.drawable.bg_topic_follow_blue);
			}else if(style == 0){
				 view.setTextColor(SkinManager.getInstance().getColor(R.color.white));
		         view.setBackgroundResource(R.drawable.bg_topic_follow_white);
			}else if(style == 2){
				view.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
			}
			if(shouldFlagToast){
				ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
			}
		}
	}

    /**
     * Static like toggle for lots. A failure shows shintText directly as a toast with nothing
     * logged. On success the callback receives the server's liked flag and likeSum.
     */
    public static void likeLot(String lotId, boolean unlike, final LotLikeCallback callback) {
        if (lotId == null) return;

        CSLikeLot csLikeLot = CSLikeLot.newBuilder()
                .setLotId(lotId)
                .setUnlike(unlike)
                .build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSLikeLot, csLikeLot, false, new NetworkCallback() {
            public void onFinish(int seq, ECmd eCmd, int rc, int errno,
                                 String shintText, GeneratedMessage message) {
                if (rc != 0 || errno != 0 || message == null) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, shintText);
                    return;
                }

                SCLikeLot response = (SCLikeLot) message;
                if (callback != null) {
                    callback.onLotLikeChanged(response.getLiked(), response.getLikeSum());
                }
            }
        });
    }

    /**
     * Derives follow state from the visible label, so only the two exact followed labels written
     * by the style appliers count as following. Any other text, including either spelling of the
     * follow label, reads as not following, which makes the next click send a follow.
     */
    public static boolean isFollowing(TextView textView) {
        return textView.getText().equals("√ 已关注") || textView.getText().equals("⇋互相关注");
    }

    /**
     * Reads the tag written by applyFollowIcon. The tag must already be set, because toString() is
     * called on it directly.
     */
    private static boolean isFollowingIcon(ImageView imageView) {
        return imageView.getTag().toString().equals("√ 已关注");
    }

    /**
     * Binds a user follow label that toggles on every click. It needs both the user id and user
     * name to be non-empty. After each reply it restyles with a toast, broadcasts the updated
     * KUserId as event 10054 and calls PageUtil.addDailyPoint(7); no other binder here makes that
     * call.
     */
    public static void bindFollowRelation(final String currentUserName, final KUserId userId, final EFollowRelationType type, final NTTextView textView, final int style) {
        if (StringUtils.isEmpty(userId.getUserId()) || StringUtils.isEmpty(userId.getUserName()))
            return;

        if (currentUserName.equals(userId.getUserName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            applyFollowRelation(textView, type, false, style, false);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TopicEngine.getInstance().followUser(userId.getUserName(),
                            isFollowing(textView), new RelationCallback() {

                                @Override
                                public void onRelationChanged(final EFollowRelationType type) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyFollowRelation(textView, type, true, style, false);
                                            EventCenter.getInstance().notify(null, 10054, new Object[]{KUserId.newBuilder(userId).setRelationType(type).build()});
                                            PageUtil.addDailyPoint(7);
                                        }
                                    }));
                                }
                            });
                }
            });
        }
    }

    /**
     * Follow-only variant: once the label shows a followed or mutual state, clicks are ignored, so
     * this binding never sends an unfollow.
     */
    public static void bindFollowRelationAlt(final String currentUserName, final KUserId userId, final EFollowRelationType type, final NTTextView textView, final int style) {
        if (StringUtils.isEmpty(userId.getUserId()) || StringUtils.isEmpty(userId.getUserName()))
            return;

        if (currentUserName.equals(userId.getUserName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            applyFollowRelation(textView, type, false, style, false);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isFollowing(textView)) {
                        return;
                    }

                    // Because the guard above returned whenever isFollowing was true, this
                    // argument is always false when the request is sent.
                    TopicEngine.getInstance().followUser(userId.getUserName(),
                            isFollowing(textView), new RelationCallback() {

                                @Override
                                public void onRelationChanged(final EFollowRelationType type) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyFollowRelation(textView, type, true, style, false);
                                            EventCenter.getInstance().notify(null, 10054, new Object[]{KUserId.newBuilder(userId).setRelationType(type).build()});
                                        }
                                    }));
                                }
                            });
                }
            });
        }
    }

    /**
     * Like bindFollowRelation, but unfollowing is blocked only when shouldCancelFollow is true;
     * when it is false, clicks toggle freely. Only the user name is required to be non-empty, and
     * no daily point is recorded.
     */
    public static void bindFollowRelationFlagged(final boolean shouldCancelFollow, final String currentUserName, final KUserId userId, final EFollowRelationType type, final NTTextView textView, final int style) {
        if (StringUtils.isEmpty(userId.getUserName())) return;

        if (currentUserName.equals(userId.getUserName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            applyFollowRelation(textView, type, false, style, false);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isFollowing(textView) && shouldCancelFollow) {
                        return;
                    }

                    TopicEngine.getInstance().followUser(userId.getUserName(),
                            isFollowing(textView), new RelationCallback() {

                                @Override
                                public void onRelationChanged(final EFollowRelationType type) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyFollowRelation(textView, type, true, style, false);
                                            EventCenter.getInstance().notify(null, 10054, new Object[]{KUserId.newBuilder(userId).setRelationType(type).build()});
                                        }
                                    }));
                                }
                            });
                }
            });
        }
    }

    /**
     * Binds a follow label for a community-focus entry. Its param serves both as the name compared
     * with the current user and as the user passed to followUser. The initial followed boolean
     * maps to FRIEND or NO_REL. The reply applies the server's type directly, so a mutual follow
     * shows the mutual label after a click. Nothing is broadcast.
     */
    public static void bindCommunityFocus(final String currentUserName, final KComunityFocus focus, final NTTextView textView, final int style) {
        if (null == focus || StringUtils.isEmpty(focus.getParam())) return;

        if (currentUserName.equals(focus.getParam())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            applyFollowRelation(textView, focus.getFollowed() ? EFollowRelationType.EFRT_FRIEND :
                    EFollowRelationType.EFRT_NO_REL, false, style, false);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TopicEngine.getInstance().followUser(focus.getParam(),
                            isFollowing(textView), new RelationCallback() {

                                @Override
                                public void onRelationChanged(final EFollowRelationType type) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            EFollowRelationType followRelationType = type == EFollowRelationType.EFRT_FRIEND ? EFollowRelationType.EFRT_FRIEND : EFollowRelationType.EFRT_NO_REL;
                                            applyFollowRelation(textView, type, true, style, false);
                                        }
                                    }));
                                }
                            });
                }
            });
        }
    }

    /**
     * Receives the new followed state of a recipe book. bindRecipelBook calls it on the UI thread
     * before restyling the label.
     */
    public interface FollowCallback {
        void onFollowChanged(boolean followed);
    }

    /**
     * Binds a recipe-book follow label. The callback is called without a null check, so it must be
     * provided. The follow count is adjusted locally by one against the book captured at bind
     * time: with followNum 10, a followed reply gives 11 and an unfollowed reply gives 9. Every
     * later reply on the same binding also starts from 10.
     */
    public static void bindRecipelBook(final KRecipelBook book, final boolean followed, final TextView textView, final FollowCallback callback) {
        if (StringUtils.isEmpty(book.getId()) || StringUtils.isEmpty(book.getId())) return;

        textView.setVisibility(View.VISIBLE);
        applyRecipelFollow(textView, followed, false);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FollowEngine.getInstance().followRecipel(book.getId(), isFollowing(textView),
                        new FollowResultCallback() {

                            @Override
                            public void onFollowResult(final boolean nowFollowed) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        KRecipelSum rs = nowFollowed ? KRecipelSum.newBuilder(book.getSum()).setFollowNum(book.getSum().getFollowNum() + 1).build() : KRecipelSum.newBuilder(book.getSum()).setFollowNum(book.getSum().getFollowNum() - 1).build();
                                        callback.onFollowChanged(nowFollowed);
                                        applyRecipelFollow(textView, nowFollowed, true);
                                        // Event 10054 also carries KUserId payloads from the user
                                        // binders, so listeners must tell the cases apart by the
                                        // payload's type.
                                        EventCenter.getInstance().notify(null, 10054, new Object[]{KRecipelBook.newBuilder(book)
                                                .setSum(rs)
                                                .setFollowed(nowFollowed)
                                                .build()});
                                    }
                                }));
                            }
                        });
            }
        });
    }

    /**
     * Recipe-book label styling with one fixed look and no style parameter. The not-followed color
     * comes straight from app resources rather than through SkinManager, while the followed color
     * does go through SkinManager.
     */
    private static void applyRecipelFollow(TextView textView, boolean nowFollowed, boolean shouldFlagToast) {
        if (nowFollowed) {
            textView.setText("√ 已关注");
            textView.setTextColor(SkinManager.getInstance().getColor(
                    R.color.gray));
            textView.setBackgroundResource(R.drawable.bg_topic_follow_cancel);
            if (shouldFlagToast) {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
            }
        } else {
            textView.setText("+关注");
            textView.setTextColor(AppConfig.APP_CONTEXT.getResources().getColor(R.color
                    .blue_text));
            textView.setBackgroundResource(R.drawable.bg_topic_follow_blue);
            if (shouldFlagToast) {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
            }
        }
    }

    /**
     * Binds a community-focus entry as a team follow, passing its param as the team id to
     * followTeam2. It always uses style 1 and shows no toast at bind time. After a click it
     * restyles with style 1 and a toast, and it broadcasts nothing.
     */
    public static void bindCommunityFocusSimple(final KComunityFocus focus, final TextView textView) {
        if (null == focus || StringUtils.isEmpty(focus.getParam())) return;

        textView.setVisibility(View.VISIBLE);
        int style=1;
        boolean shouldToast=false;
        applyFollowState(textView, focus.getFollowed(),shouldToast, style);
        textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // isFollowingText only matches the followed label, which is the only
                        // followed text applyFollowState writes, so the direction stays consistent
                        // here.
                        FollowEngine.getInstance().followTeam2(focus.getParam(),
                                isFollowingText(textView), new FollowResultCallback() {
                                    @Override
                                    public void onFollowResult(final boolean followed) {
                                        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                applyFollowState(textView, followed, true, 1);
                                            }
                                        }));
                                    }
                                });
                    }
                }

        );
    }

    /**
     * Binds a team follow label in the caller's style. After each reply it restyles with a toast
     * and broadcasts a KTeam copy with the new followed flag as event 10070.
     */
    public static void bindTeamFollow(final KTeam team, final boolean isFollow, final TextView textView, final int style) {
        if (StringUtils.isEmpty(team.getTeamId())) return;

        textView.setVisibility(View.VISIBLE);
        applyFollowState(textView, isFollow, false, style);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FollowEngine.getInstance().followTeam2(team.getTeamId(), isFollowingText(textView),
                        new FollowResultCallback() {
                            @Override
                            public void onFollowResult(final boolean nowFollowed) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFollowState(textView, nowFollowed, true, style);
                                        EventCenter.getInstance().notify(null, 10070, new Object[]{KTeam.newBuilder(team).setFollowed(nowFollowed).build()});
                                    }
                                }));
                            }
                        });
            }
        });
    }

    /**
     * Icon version of bindTeamFollow. It reads and writes the state through the image tag instead
     * of label text and broadcasts the same event 10070.
     */
    public static void bindTeamFollowIcon(final KTeam team, final boolean follow, final ImageView imgView) {
        if (StringUtils.isEmpty(team.getTeamId())) return;

        imgView.setVisibility(View.VISIBLE);
        applyFollowIcon(imgView, follow, false);
        imgView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FollowEngine.getInstance().followTeam2(team.getTeamId(),
                        isFollowingIcon(imgView), new FollowResultCallback() {
                            @Override
                            public void onFollowResult(final boolean nowFollowed) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFollowIcon(imgView, nowFollowed, true);
                                        EventCenter.getInstance().notify(null, 10070, new Object[]{KTeam.newBuilder(team).setFollowed(nowFollowed).build()});
                                    }
                                }));
                            }
                        });
            }
        });
    }

    /**
     * Team-detail follow label. Visibility is left to the caller. The event needs a KTeam, so one
     * is built field by field from the detail; any KTeam field not copied below keeps its default
     * value in the broadcast.
     */
    public static void bindTeamDetailFollow(final KTeamDetail teamDetail, final boolean follow, final TextView txtFollow) {
        if (StringUtils.isEmpty(teamDetail.getTeamId())) return;

        applyTeamFollow(txtFollow, follow, false);
        txtFollow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FollowEngine.getInstance().followTeam2(teamDetail.getTeamId(),
                        isFollowingText(txtFollow), new FollowResultCallback() {
                            @Override
                            public void onFollowResult(final boolean nowFollowed) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyTeamFollow(txtFollow, nowFollowed, true);
                                        KTeam kTeam = KTeam.newBuilder().setTeamId(teamDetail.getTeamId()).setContent(teamDetail.getContent()).setName(teamDetail.getName()).setIntro(teamDetail.getIntro()).setLogo(teamDetail.getLogo()).setFollowed(nowFollowed).setBg(teamDetail.getBg()).build();

                                        EventCenter.getInstance().notify(null, 10070, new Object[]{kTeam});
                                    }
                                }));
                            }
                        });
            }
        });
    }

    /**
     * Matches only the followed label, so a mutual-follow label would read as not following. The
     * team and focus binders that use this only ever write the followed or follow label.
     */
    private static boolean isFollowingText(TextView txtFollow) {
        return txtFollow.getText().equals("√ 已关注");
    }

    /**
     * Changes only text and color and leaves the background alone. Both toasts appear only for
     * click results (flag = true).
     */
    private static void applyTeamFollow(TextView txtFollow, boolean nowFollowed, boolean flag) {
        if (nowFollowed) {
            txtFollow.setText("√ 已关注");
            txtFollow.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
            if (flag) {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已关注");
            }
        } else {
            txtFollow.setText("+ 关注");
            txtFollow.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
            if (flag) {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已取消关注");
            }
        }
    }

    /**
     * Delivers the liked flag and total like count from an SCLikeLot reply.
     */
    public interface LotLikeCallback {
        void onLotLikeChanged(boolean liked, int likeSum);
    }

    /**
     * The second value is whatever count the request's reply carries: upCount for comment ups and
     * the term sum's likeCount for term likes.
     */
    public interface LikeCallback {
        void onLikeChanged(boolean liked, int likeSum);
    }

    /**
     * Binds two follow labels for the same user, for example one in a header and one in a floating
     * bar, so they always show the same relation. Both are hidden for your own profile, and both
     * names must be non-empty.
     */
    public static void bindUserFollowPair(final String currentUserName, final KUserInfo info, final TextView followView, final TextView secondFollowView) {
        if (StringUtils.isEmpty(currentUserName) || StringUtils.isEmpty(info.getUserName()))
            return;

        if (currentUserName.equals(info.getUserName())) {
            followView.setVisibility(View.GONE);
            secondFollowView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            secondFollowView.setVisibility(View.VISIBLE);
            bindUserFollowPairInner(currentUserName, info, followView, secondFollowView,0);
        }
    }

    /**
     * Both views start from the user info's relation type. After a reply both are restyled from
     * the server's type, but only the first one toasts, so the user sees a single toast per click.
     */
    private static void bindUserFollowPairInner(final String currentUserName, final KUserInfo info, final TextView followView, final TextView secondFollowView, final int style) {
        applyFollowRelation(followView, info.getRelationType(), false,
        		style, false);
        applyFollowRelation(secondFollowView, info.getRelationType(), false,
        		style, false);

        followView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TopicEngine.getInstance().followUser(info
                                .getUserName(), isFollowing(followView),
                        new RelationCallback() {

                            @Override
                            public void onRelationChanged(final EFollowRelationType type) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFollowRelation(followView, type, true, style, false);
                                        applyFollowRelation(secondFollowView, type, false, style, false);
                                        // KUserInfo and KUserId are different messages, so the
                                        // event payload is assembled field by field. Fields not
                                        // listed keep their defaults, and the relation type comes
                                        // from the reply.
                                        KRegist.KUserId userId = KRegist.KUserId.newBuilder()
                                                .setUserId(info.getUserId()).setUserName(info.getUserName
                                                        ())
                                                .setNickName(info.getNickName()).setAvatar(info
                                                        .getAvatar())
                                                .setDegree(info.getDegree()).setGoodAt(info.getGoodAt
                                                        ())
                                                .setGrade(info.getGrade()).setNewTechTitle(info
                                                        .getNewTechTitle())
                                                .setSexType(info.getSexType()).setUserSum(info.getUserSum
                                                        ())
                                                .setUserType(info.getUserType()).setRelationType(type)
                                                .build();
                                        EventCenter.getInstance().notify(null, 10054, new Object[]{userId});
                                    }
                                }));
                            }
                        });
            }
        });
        // This handler also decides the direction from followView's label; the replies keep both
        // labels identical, so either label would give the same answer.
        secondFollowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TopicEngine.getInstance().followUser(info
                                .getUserName(), isFollowing(followView),
                        new RelationCallback() {

                            @Override
                            public void onRelationChanged(final EFollowRelationType type) {
                                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFollowRelation(followView, type, true, style, false);
                                        applyFollowRelation(secondFollowView, type, false, style,
                                                false);
                                        KRegist.KUserId userId = KRegist.KUserId.newBuilder()
                                                .setUserId(info.getUserId()).setUserName(info.getUserName
                                                        ())
                                                .setNickName(info.getNickName()).setAvatar(info
                                                        .getAvatar())
                                                .setDegree(info.getDegree()).setGoodAt(info.getGoodAt
                                                        ())
                                                .setGrade(info.getGrade()).setNewTechTitle(info
                                                        .getNewTechTitle())
                                                .setSexType(info.getSexType()).setUserSum(info.getUserSum
                                                        ())
                                                .setUserType(info.getUserType()).setRelationType(type)
                                                .build();
                                        EventCenter.getInstance().notify(null, 10054, new Object[]{userId});
                                    }
                                }));
                            }
                        });
            }
        });
    }

    /**
     * Binds a profile-column follow label using applyRelationStyle, which never changes visibility
     * after this point. Only currentUserName is checked for emptiness. With shouldCancelFollow
     * set, clicks on a followed label are ignored. Replies restyle with a toast but broadcast no
     * event.
     */
    public static void bindProfileFollow(final String currentUserName, final KProfileColumn profileColumn, final TextView textView, final int style, final boolean shouldCancelFollow) {

        if (StringUtils.isEmpty(currentUserName))
            return;

        if (currentUserName.equals(profileColumn.getUserName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Used only for the initial style; the callback's own type parameter hides this value,
            // so replies always restyle from the server's answer.
            final EFollowRelationType type = profileColumn.getRelationType();
            applyRelationStyle(textView, type, false,
            		style);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// The check reads the current label, so a mutual follow or a follow made
                	// through this view also counts as followed.
                	if (shouldCancelFollow&&isFollowing(textView)) {
                		return;
					}
                    TopicEngine.getInstance().followUser(profileColumn.getUserName(),
                            isFollowing(textView), new RelationCallback() {

                                @Override
                                public void onRelationChanged(final EFollowRelationType type) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyRelationStyle(textView, type, true, 
                                            		style);
                                        }
                                    }));
                                }
                            });
                }
            });
        }
    }
}
