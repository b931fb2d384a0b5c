/*
 * Connects a TopicBodyView to the views of its inflated layout. bind passes the finder, target and
 * source to a new InnerUnbinder, and that constructor does all the work. It looks up each required
 * view by id, stores it in the target's matching field, and gives six of those views a debounced
 * click listener that forwards to target.onClick. unbind reverses this: it nulls every bound
 * field, detaches the six listeners and drops the target. A second call to unbind throws.
 */
package uilib.components;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class TopicBodyView$$ViewBinder<T extends TopicBodyView> implements ViewBinder<T> {
  /**
   * bind does nothing itself. The lookups run eagerly in the InnerUnbinder constructor, so a
   * missing or mistyped view fails when bind is called, not later when a field is first used.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new TopicBodyView$$ViewBinder.InnerUnbinder<T>(target, finder, source);
  }

  /**
   * Owns the link between one target and its views until unbind is called. The caller must keep
   * the returned Unbinder if it ever wants to release the bindings.
   */
  public static class InnerUnbinder<T extends TopicBodyView> implements Unbinder {
    /**
     * Reference to the target view, which will be automatically cleared when the Unbinder is unbound.
     */
    protected T target;

    /**
     * The six View fields are not read while the binding is live. They exist only so unbind can
     * find the views whose click listeners it must remove. Each is set once in the constructor and
     * cleared in unbind.
     */
    private View viewRewarderList;

    private View viewRewardNum;

    private View viewLike;

    private View viewAvatar;

    private View viewName;

    private View viewReward;

    /**
     * The description strings name the field, and the method when there is one. The finder uses
     * them only to build its error message when a view is missing or has the wrong type.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // view is reused as a scratch variable for each clickable view. findRequiredView returns a
      // plain View, castView narrows it to the field's type, and then the same object is
      // remembered in an unbinder field and given a listener.
      View view;
      target.mRelativeLayoutPublishInfo = finder.findRequiredViewAsType(source, R.id.rl_publish_info, "field 'mRelativeLayoutPublishInfo'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar' and method 'onClick'");
      target.mNtBorderImageViewAvatar = (NtBorderImageView) finder.castView(view, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'");
      viewAvatar = view;
      // The listener captures the final target, so every click on these six views ends up in
      // TopicBodyView.onClick(View), which tells them apart by id. Repeated taps arriving in quick
      // succession are suppressed by the debouncing base class.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_name, "field 'mNTTextViewName' and method 'onClick'");
      target.mNTTextViewName = (NTTextView) finder.castView(view, R.id.tv_name, "field 'mNTTextViewName'");
      viewName = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
      // Views without a click handler use the one-step findRequiredViewAsType, which finds and
      // casts together. They need no unbinder field because nothing has to be detached from them
      // later.
      target.mImageViewMust = finder.findRequiredViewAsType(source, R.id.iv_must, "field 'mImageViewMust'", ImageView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mLinearLayoutTeam = finder.findRequiredViewAsType(source, R.id.ll_team, "field 'mLinearLayoutTeam'", LinearLayout.class);
      target.mNTTextViewTeamName = finder.findRequiredViewAsType(source, R.id.tv_team_name, "field 'mNTTextViewTeamName'", NTTextView.class);
      target.mNTTextViewAttentionStatus = finder.findRequiredViewAsType(source, R.id.tv_attention_status, "field 'mNTTextViewAttentionStatus'", TextView.class);
      target.mLinearLayoutTopicDetail = finder.findRequiredViewAsType(source, R.id.ll_topic_detail, "field 'mLinearLayoutTopicDetail'", LinearLayout.class);
      target.mLinearLayoutTopicHead = finder.findRequiredViewAsType(source, R.id.ll_topic_head, "field 'mLinearLayoutTopicHead'", LinearLayout.class);
      target.mNTTextViewTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'mNTTextViewTopicTitle'", NTTextView.class);
      target.mImageViewFengmian = finder.findRequiredViewAsType(source, R.id.iv_topi_fengmian, "field 'mImageViewFengmian'", NtBorderImageView.class);
      target.mLinearLayoutActionTopicHead = finder.findRequiredViewAsType(source, R.id.ll_action_topic_head, "field 'mLinearLayoutActionTopicHead'", LinearLayout.class);
      target.mNTTextViewActionTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_action_topic_title, "field 'mNTTextViewActionTopicTitle'", NTTextView.class);
      target.mImageViewActionFengmian = finder.findRequiredViewAsType(source, R.id.iv_action_topic_fengmian, "field 'mImageViewActionFengmian'", ImageView.class);
      target.mSuCaiShareListViewTopicBody = finder.findRequiredViewAsType(source, R.id.topic_body_list_view, "field 'mSuCaiShareListViewTopicBody'", SuCaiShareListView.class);
      target.mLinearLayoutShareTopicDetail = finder.findRequiredViewAsType(source, R.id.ll_share_topic_detail, "field 'mLinearLayoutShareTopicDetail'", LinearLayout.class);
      target.mNTTextViewShareTopicComment = finder.findRequiredViewAsType(source, R.id.tv_share_topic_comment, "field 'mNTTextViewShareTopicComment'", NTTextView.class);
      target.mLinearLayoutShareTopicBg = finder.findRequiredViewAsType(source, R.id.ll_share_topic_bg, "field 'mLinearLayoutShareTopicBg'", LinearLayout.class);
      target.mNTTextViewShareTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_share_topic_title, "field 'mNTTextViewShareTopicTitle'", NTTextView.class);
      target.mNTTextViewShareTopicBody = finder.findRequiredViewAsType(source, R.id.tv_share_topic_body, "field 'mNTTextViewShareTopicBody'", NTTextView.class);
      target.mNTTextViewShareTopicPoster = finder.findRequiredViewAsType(source, R.id.tv_share_topic_poster, "field 'mNTTextViewShareTopicPoster'", NTTextView.class);
      target.mNtBorderImageViewShareTopicCover = finder.findRequiredViewAsType(source, R.id.iv_share_topic_fengmian, "field 'mNtBorderImageViewShareTopicCover'", NtBorderImageView.class);
      target.mNTRedBagCommonView = finder.findRequiredViewAsType(source, R.id.view_redbag, "field 'mNTRedBagCommonView'", NTRedBagCommonView.class);
      // The like button and its count are bound as a pair: only the button gets a listener.
      // mTextViewdianzan is display-only and is updated by TopicBodyView.refreshLikeButton.
      view = finder.findRequiredView(source, R.id.bt_dianzan, "field 'mButtondianzan' and method 'onClick'");
      target.mButtondianzan = (Button) finder.castView(view, R.id.bt_dianzan, "field 'mButtondianzan'");
      viewLike = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
      target.mTextViewdianzan = finder.findRequiredViewAsType(source, R.id.tv_dianzannum, "field 'mTextViewdianzan'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_reward, "field 'mNTTextViewReward' and method 'onClick'");
      target.mNTTextViewReward = (NTTextView) finder.castView(view, R.id.tv_reward, "field 'mNTTextViewReward'");
      viewReward = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_reward_num, "field 'mNTTextViewRewardNum' and method 'onClick'");
      target.mNTTextViewRewardNum = (NTTextView) finder.castView(view, R.id.tv_reward_num, "field 'mNTTextViewRewardNum'");
      viewRewardNum = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
      // The rewarder list container is clickable as a whole. Avatars that
      // TopicBodyView.showRewarders adds into it later carry no listener from here.
      view = finder.findRequiredView(source, R.id.ll_rewarder_list, "field 'mLinearLayoutRewarderList' and method 'onClick'");
      target.mLinearLayoutRewarderList = (LinearLayout) finder.castView(view, R.id.ll_rewarder_list, "field 'mLinearLayoutRewarderList'");
      viewRewarderList = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v) {
          target.onClick(v);
        }
      });
    }

    /**
     * unbind copies the target into a local, then checks it. A null target means unbind already
     * ran, and that case is rejected with IllegalStateException rather than ignored.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every bound field lets the target stop referring to views of a layout it no longer
      // uses. It also means any later access to these fields on the target will throw
      // NullPointerException.
      target.mRelativeLayoutPublishInfo = null;
      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewName = null;
      target.mImageViewMust = null;
      target.mNTTextViewTime = null;
      target.mLinearLayoutTeam = null;
      target.mNTTextViewTeamName = null;
      target.mNTTextViewAttentionStatus = null;
      target.mLinearLayoutTopicDetail = null;
      target.mLinearLayoutTopicHead = null;
      target.mNTTextViewTopicTitle = null;
      target.mImageViewFengmian = null;
      target.mLinearLayoutActionTopicHead = null;
      target.mNTTextViewActionTopicTitle = null;
      target.mImageViewActionFengmian = null;
      target.mSuCaiShareListViewTopicBody = null;
      target.mLinearLayoutShareTopicDetail = null;
      target.mNTTextViewShareTopicComment = null;
      target.mLinearLayoutShareTopicBg = null;
      target.mNTTextViewShareTopicTitle = null;
      target.mNTTextViewShareTopicBody = null;
      target.mNTTextViewShareTopicPoster = null;
      target.mNtBorderImageViewShareTopicCover = null;
      target.mNTRedBagCommonView = null;
      target.mButtondianzan = null;
      target.mTextViewdianzan = null;
      target.mNTTextViewReward = null;
      target.mNTTextViewRewardNum = null;
      target.mLinearLayoutRewarderList = null;

      // Each listener was an anonymous class holding the target. Clearing it is what breaks the
      // reference from a still-living view back to the target, and only then is the unbinder's own
      // reference dropped.
      viewAvatar.setOnClickListener(null);
      viewAvatar = null;
      viewName.setOnClickListener(null);
      viewName = null;
      viewLike.setOnClickListener(null);
      viewLike = null;
      viewReward.setOnClickListener(null);
      viewReward = null;
      viewRewardNum.setOnClickListener(null);
      viewRewardNum = null;
      viewRewarderList.setOnClickListener(null);
      viewRewarderList = null;

      // Clearing target comes last, after all fields and listeners, so that a repeated unbind call
      // meets the guard at the top.
      this.target = null;
    }
  }
}
