/*
 * Binds five LinearLayout fields of an NTTabQuestionHeadView to views found under a source object,
 * and sends clicks on four of them to the target's onClick. bind creates a QuestionHeadBinding
 * whose constructor does all the lookups. unbind later reverses them. The binding keeps the four
 * clickable views so it can detach their listeners, and it keeps the target so that a second
 * unbind can be detected.
 */
package uilib.components;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTabQuestionHeadView$$ViewBinder<T extends NTTabQuestionHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle for undoing the binding, so the caller must keep
    // it.
    return new QuestionHeadBinding<>(target, finder, source);
  }

  public static class QuestionHeadBinding<T extends NTTabQuestionHeadView> implements Unbinder {
    protected T target;

    /**
     * These four are the views that got a click listener. They are held here so unbind can remove
     * the listeners even after the target's fields are cleared.
     */
    private View askView;

    private View answerView;

    private View readView;

    private View goAllHotAnswerView;

    protected QuestionHeadBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error that quotes this description when R.id.ll_ask is
      // absent from the source. castView does the same when the view is not the field's type.
      view = finder.findRequiredView(source, R.id.ll_ask, "field 'mLinearLayoutAsk' and method 'onClick'");
      target.mLinearLayoutAsk = finder.castView(view, R.id.ll_ask, "field 'mLinearLayoutAsk'");
      askView = view;
      // DebouncingOnClickListener ignores a second click that arrives before the first has been
      // handled, so a quick double tap opens only one screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_answer, "field 'mLinearLayoutAnswer' and method 'onClick'");
      target.mLinearLayoutAnswer = finder.castView(view, R.id.ll_answer, "field 'mLinearLayoutAnswer'");
      answerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_read, "field 'mLinearLayoutRead' and method 'onClick'");
      target.mLinearLayoutRead = finder.castView(view, R.id.ll_read, "field 'mLinearLayoutRead'");
      readView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_go_all_hot_answer, "field 'mLinearLayoutGoAllHotAnswer' and method 'onClick'");
      target.mLinearLayoutGoAllHotAnswer = finder.castView(view, R.id.ll_go_all_hot_answer, "field 'mLinearLayoutGoAllHotAnswer'");
      goAllHotAnswerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The hot-answer container is only a field to fill, not a click target. That is why no view
      // is kept for it and no listener is cleared in unbind.
      target.mLinearLayoutHotAnswer = finder.findRequiredViewAsType(source, R.id.ll_hot_answer, "field 'mLinearLayoutHotAnswer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran. Calling it twice fails here instead of touching
      // views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutAsk = null;
      target.mLinearLayoutAnswer = null;
      target.mLinearLayoutRead = null;
      target.mLinearLayoutGoAllHotAnswer = null;
      target.mLinearLayoutHotAnswer = null;

      // Clearing each listener drops the listener's reference to the target, so the view no longer
      // keeps the target alive.
      askView.setOnClickListener(null);
      askView = null;
      answerView.setOnClickListener(null);
      answerView = null;
      readView.setOnClickListener(null);
      readView = null;
      goAllHotAnswerView.setOnClickListener(null);
      goAllHotAnswerView = null;

      this.target = null;
    }
  }
}
