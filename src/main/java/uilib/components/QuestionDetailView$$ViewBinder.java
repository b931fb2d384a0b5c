/*
 * Copies the child views of the question-detail layout into QuestionDetailView's package-private
 * fields, and later clears them. bind does no lookups itself. It builds an unbinder whose
 * constructor runs every lookup at once against the given source, using the ButterKnife Finder.
 * unbind nulls the same fields and drops the target, so a binding can be undone only once. Each id
 * handled here must match a @BindView field in QuestionDetailView, and the Class argument must
 * match that field's declared type.
 */
package uilib.components;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class QuestionDetailView$$ViewBinder<T extends QuestionDetailView> implements ViewBinder<T> {
  /**
   * All binding work happens in the unbinder's constructor. The returned Unbinder is the only
   * handle that can undo it, so callers that discard it cannot clear the fields later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new QuestionDetailViewUnbinder<>(target, finder, source);
  }

  public static class QuestionDetailViewUnbinder<T extends QuestionDetailView> implements Unbinder {
    /**
     * Stays non-null while the bindings are live. unbind uses a null value as its sign that the
     * bindings were already cleared.
     */
    protected T target;

    protected QuestionDetailViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup searches the source view passed to bind for the id and casts the result to the
      // given class. The quoted field description is only used in the error raised when a required
      // view is missing, so a renamed field should also get its string updated.
      target.mNTTextViewExpire = finder.findRequiredViewAsType(source, R.id.tv_expire, "field 'mNTTextViewExpire'", NTTextView.class);
      target.mNtBorderImageViewAskImage = finder.findRequiredViewAsType(source, R.id.iv_ask_image, "field 'mNtBorderImageViewAskImage'", NtBorderImageView.class);
      target.mNTTextViewAskName = finder.findRequiredViewAsType(source, R.id.tv_ask_name, "field 'mNTTextViewAskName'", NTTextView.class);
      target.mNTTextViewAskMoney = finder.findRequiredViewAsType(source, R.id.tv_ask_money, "field 'mNTTextViewAskMoney'", NTTextView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mLinearLayoutBody = finder.findRequiredViewAsType(source, R.id.ll_body, "field 'mLinearLayoutBody'", LinearLayout.class);
      target.mNTTextViewBody = finder.findRequiredViewAsType(source, R.id.tv_body, "field 'mNTTextViewBody'", NTTextView.class);
      target.mNTTextViewFull = finder.findRequiredViewAsType(source, R.id.tv_full, "field 'mNTTextViewFull'", NTTextView.class);
      target.mSuCaiShareListViewQuestion = finder.findRequiredViewAsType(source, R.id.question_list_view, "field 'mSuCaiShareListViewQuestion'", SuCaiShareListView.class);
      // The divider views are declared as plain View fields, so the untyped lookup is enough and
      // no cast is needed.
      target.mQuestionViewLine = finder.findRequiredView(source, R.id.question_view_line, "field 'mQuestionViewLine'");
      target.mRelativeLayoutAnswerInfo = finder.findRequiredViewAsType(source, R.id.rl_answer_info, "field 'mRelativeLayoutAnswerInfo'", RelativeLayout.class);
      target.mNtBorderImageViewAnswerImage = finder.findRequiredViewAsType(source, R.id.iv_answer_image, "field 'mNtBorderImageViewAnswerImage'", NtBorderImageView.class);
      target.mNTTextViewAnswerName = finder.findRequiredViewAsType(source, R.id.tv_answer_name, "field 'mNTTextViewAnswerName'", NTTextView.class);
      target.mLinearLayoutAnswer = finder.findRequiredViewAsType(source, R.id.ll_answer, "field 'mLinearLayoutAnswer'", LinearLayout.class);
      target.mNTTextViewAnswerBody = finder.findRequiredViewAsType(source, R.id.tv_answer_body, "field 'mNTTextViewAnswerBody'", NTTextView.class);
      target.mSuCaiShareListViewAnswer = finder.findRequiredViewAsType(source, R.id.answer_list_view, "field 'mSuCaiShareListViewAnswer'", SuCaiShareListView.class);
      target.mAnswerViewLine = finder.findRequiredView(source, R.id.answer_view_line, "field 'mAnswerViewLine'");
      target.mLinearLayoutAskBottom1 = finder.findRequiredViewAsType(source, R.id.ll_ask_bottom1, "field 'mLinearLayoutAskBottom1'", LinearLayout.class);
      target.mNTTextViewLook = finder.findRequiredViewAsType(source, R.id.tv_look, "field 'mNTTextViewLook'", NTTextView.class);
      target.mNTTextViewValue1 = finder.findRequiredViewAsType(source, R.id.tv_value1, "field 'mNTTextViewValue1'", NTTextView.class);
      target.mLinearLayoutAskBottom2 = finder.findRequiredViewAsType(source, R.id.ll_ask_bottom2, "field 'mLinearLayoutAskBottom2'", LinearLayout.class);
      target.mNTTextViewValue2 = finder.findRequiredViewAsType(source, R.id.tv_value2, "field 'mNTTextViewValue2'", NTTextView.class);
      target.mImageViewLike = finder.findRequiredViewAsType(source, R.id.iv_like, "field 'mImageViewLike'", ImageView.class);
      target.mNTTextViewAsk = finder.findRequiredViewAsType(source, R.id.tv_ask, "field 'mNTTextViewAsk'", NTTextView.class);
      target.mLinearLayoutRefuseAnswer = finder.findRequiredViewAsType(source, R.id.ll_refuse_answer, "field 'mLinearLayoutRefuseAnswer'", LinearLayout.class);
      target.mNTTextViewRefuseAnswer = finder.findRequiredViewAsType(source, R.id.tv_refuse_body, "field 'mNTTextViewRefuseAnswer'", NTTextView.class);
      target.mLinearLayoutNoAnswer = finder.findRequiredViewAsType(source, R.id.ll_no_answer, "field 'mLinearLayoutNoAnswer'", LinearLayout.class);
      target.mLinearLayoutAnswerQuestion = finder.findRequiredViewAsType(source, R.id.ll_answer_question, "field 'mLinearLayoutAnswerQuestion'", LinearLayout.class);
      target.mNTButtonAnswer = finder.findRequiredViewAsType(source, R.id.btn_answer, "field 'mNTButtonAnswer'", NTButton.class);
      // The Class argument here is Button because it must follow the field's declared type,
      // whatever the field's name says.
      target.mLinearLayoutRefuse = finder.findRequiredViewAsType(source, R.id.btn_refuse, "field 'mLinearLayoutRefuse'", Button.class);
      target.mRelativeLayoutAskerInfo = finder.findRequiredViewAsType(source, R.id.rl_asker_info, "field 'mRelativeLayoutAskerInfo'", RelativeLayout.class);
      target.mNtBorderImageViewAskerImage = finder.findRequiredViewAsType(source, R.id.iv_asker_image, "field 'mNtBorderImageViewAskerImage'", NtBorderImageView.class);
      target.mNTTextViewAskerName = finder.findRequiredViewAsType(source, R.id.tv_asker_name, "field 'mNTTextViewAskerName'", NTTextView.class);
      target.mSuCaiShareListViewAsked = finder.findRequiredViewAsType(source, R.id.asked_list_view, "field 'mSuCaiShareListViewAsked'", SuCaiShareListView.class);
      // Like the two other untyped lookups above, the follow-up divider only needs a plain View
      // because the view code only changes its visibility.
      target.mAskedViewLine = finder.findRequiredView(source, R.id.asked_view_line, "field 'mAskedViewLine'");
      target.mRelativeLayoutAskedAnswerInfo = finder.findRequiredViewAsType(source, R.id.rl_asked_answer_info, "field 'mRelativeLayoutAskedAnswerInfo'", RelativeLayout.class);
      target.mNtBorderImageViewAskedAnswerImage = finder.findRequiredViewAsType(source, R.id.iv_asked_answer_image, "field 'mNtBorderImageViewAskedAnswerImage'", NtBorderImageView.class);
      target.mNTTextViewAskedAnswerName = finder.findRequiredViewAsType(source, R.id.tv_asked_answer_name, "field 'mNTTextViewAskedAnswerName'", NTTextView.class);
      target.mSuCaiShareListViewAskedAnswer = finder.findRequiredViewAsType(source, R.id.asked_answer_list_view, "field 'mSuCaiShareListViewAskedAnswer'", SuCaiShareListView.class);
      target.mAskedAnswerViewLine = finder.findRequiredView(source, R.id.asked_answer_view_line, "field 'mAskedAnswerViewLine'");
    }

    /**
     * Must be called at most once per bind. After it returns, every bound field on the target is
     * null, so code in the target that touches these views after unbinding would hit null
     * references.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second call fails here instead of silently clearing an already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The fields are cleared in the same order they were bound. This releases the target's
      // references to the layout's views while the target object itself may live on.
      target.mNTTextViewExpire = null;
      target.mNtBorderImageViewAskImage = null;
      target.mNTTextViewAskName = null;
      target.mNTTextViewAskMoney = null;
      target.mNTTextViewTitle = null;
      target.mLinearLayoutBody = null;
      target.mNTTextViewBody = null;
      target.mNTTextViewFull = null;
      target.mSuCaiShareListViewQuestion = null;
      target.mQuestionViewLine = null;
      target.mRelativeLayoutAnswerInfo = null;
      target.mNtBorderImageViewAnswerImage = null;
      target.mNTTextViewAnswerName = null;
      target.mLinearLayoutAnswer = null;
      target.mNTTextViewAnswerBody = null;
      target.mSuCaiShareListViewAnswer = null;
      target.mAnswerViewLine = null;
      target.mLinearLayoutAskBottom1 = null;
      target.mNTTextViewLook = null;
      target.mNTTextViewValue1 = null;
      target.mLinearLayoutAskBottom2 = null;
      target.mNTTextViewValue2 = null;
      target.mImageViewLike = null;
      target.mNTTextViewAsk = null;
      target.mLinearLayoutRefuseAnswer = null;
      target.mNTTextViewRefuseAnswer = null;
      target.mLinearLayoutNoAnswer = null;
      target.mLinearLayoutAnswerQuestion = null;
      target.mNTButtonAnswer = null;
      target.mLinearLayoutRefuse = null;
      target.mRelativeLayoutAskerInfo = null;
      target.mNtBorderImageViewAskerImage = null;
      target.mNTTextViewAskerName = null;
      target.mSuCaiShareListViewAsked = null;
      target.mAskedViewLine = null;
      target.mRelativeLayoutAskedAnswerInfo = null;
      target.mNtBorderImageViewAskedAnswerImage = null;
      target.mNTTextViewAskedAnswerName = null;
      target.mSuCaiShareListViewAskedAnswer = null;
      target.mAskedAnswerViewLine = null;

      // Dropping the target last makes any later unbind fail at the guard above. It also stops
      // this unbinder from keeping the view alive.
      this.target = null;
    }
  }
}
