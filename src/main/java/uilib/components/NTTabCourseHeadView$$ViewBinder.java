/*
 * Wires an NTTabCourseHeadView to its inflated layout with ButterKnife. bind returns a
 * TargetBinder, and that constructor does all the work. It looks up nine clickable rows and four
 * list views by id and stores each one in a field on the target. Each row also gets a click
 * listener that forwards to target.onClick. unbind undoes all of this: it nulls the target's
 * fields, detaches the listeners and drops its own references, and it can run only once per
 * binder.
 */
package uilib.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class NTTabCourseHeadView$$ViewBinder<T extends NTTabCourseHeadView> implements ViewBinder<T> {
	/**
	 * No work happens here beyond building the binder. The returned Unbinder is the only way to
	 * release the bindings later.
	 */
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		return new TargetBinder<>(target, finder, source);
	}

	/**
	 * Keeps the target and every view that got a listener, because unbind needs both of them to
	 * undo the binding.
	 */
	public static class TargetBinder<T extends NTTabCourseHeadView> implements Unbinder {
		protected T target;

		/**
		 * Each of these fields holds a row that got a click listener, so that unbind can detach
		 * it. The list views get no listener, so they are stored only on the target.
		 */
		private View llKcView;
		private View llZlView;
		private View llGkkView;
		private View llWdView;
		private View llZskView;
		private View llGoCourseView;
		private View llGoActivityView;
		private View llGoColumnView;
		private View llGoClassView;

		protected TargetBinder(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			// findRequiredView fails with this description when the id is absent from source, so
			// every id bound here must exist in the inflated layout.
			view = finder.findRequiredView(source, R.id.ll_kc, "field 'mLinearLayoutKC' and method 'onClick'");
			// castView converts the found view to the type of the target's field. A mismatch
			// between the layout and the field type shows up here, at bind time.
			target.mLinearLayoutKC = finder.castView(view, R.id.ll_kc, "field 'mLinearLayoutKC'");
			llKcView = view;
			// ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks before it
			// forwards the view to target.onClick, which dispatches on the view id.
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.ll_zl, "field 'mLinearLayoutZL' and method 'onClick'");
			target.mLinearLayoutZL = finder.castView(view, R.id.ll_zl, "field 'mLinearLayoutZL'");
			llZlView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.ll_gkk, "field 'mLinearLayoutGKK' and method 'onClick'");
			target.mLinearLayoutGKK = finder.castView(view, R.id.ll_gkk, "field 'mLinearLayoutGKK'");
			llGkkView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.ll_wd, "field 'mLinearLayoutWD' and method 'onClick'");
			target.mLinearLayoutWD = finder.castView(view, R.id.ll_wd, "field 'mLinearLayoutWD'");
			llWdView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.ll_zsk, "field 'mLinearLayoutZSK' and method 'onClick'");
			target.mLinearLayoutZSK = finder.castView(view, R.id.ll_zsk, "field 'mLinearLayoutZSK'");
			llZskView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.ll_go_activity, "field 'mLinearLayoutGoActivity' and method 'onClick'");
			target.mLinearLayoutGoActivity = finder.castView(view, R.id.ll_go_activity, "field 'mLinearLayoutGoActivity'");
			llGoActivityView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			// This list has no click binding, so the typed lookup only fills the target field and
			// nothing is kept here for unbind.
			target.mNTRefreshListViewActivityList = finder.findRequiredViewAsType(source, R.id.activity_list_view, "field 'mNTRefreshListViewActivityList'", NTRefreshListView.class);
			view = finder.findRequiredView(source, R.id.ll_go_course, "field 'mLinearLayoutGoCourse' and method 'onClick'");
			target.mLinearLayoutGoCourse = finder.castView(view, R.id.ll_go_course, "field 'mLinearLayoutGoCourse'");
			llGoCourseView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.mNTRefreshListViewCourseList = finder.findRequiredViewAsType(source, R.id.course_list_view, "field 'mNTRefreshListViewCourseList'", NTRefreshListView.class);
			view = finder.findRequiredView(source, R.id.ll_go_column, "field 'mLinearLayoutGoColumn' and method 'onClick'");
			target.mLinearLayoutGoColumn = finder.castView(view, R.id.ll_go_column, "field 'mLinearLayoutGoColumn'");
			llGoColumnView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.mNTRefreshListViewColumnList = finder.findRequiredViewAsType(source, R.id.column_list_view, "field 'mNTRefreshListViewColumnList'", NTRefreshListView.class);
			view = finder.findRequiredView(source, R.id.ll_go_class, "field 'mLinearLayoutGoClass' and method 'onClick'");
			target.mLinearLayoutGoClass = finder.castView(view, R.id.ll_go_class, "field 'mLinearLayoutGoClass'");
			llGoClassView = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.mNTRefreshListViewClassList = finder.findRequiredViewAsType(source, R.id.class_list_view, "field 'mNTRefreshListViewClassList'", NTRefreshListView.class);
		}

		@Override
		public void unbind() {
			// The target is read into a local first. A second unbind finds it null and throws,
			// because the last step below clears it.
			T target = this.target;
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			// Nulling every bound field releases the target's references to the layout's views.
			target.mLinearLayoutKC = null;
			target.mLinearLayoutZL = null;
			target.mLinearLayoutGKK = null;
			target.mLinearLayoutWD = null;
			target.mLinearLayoutZSK = null;
			target.mLinearLayoutGoActivity = null;
			target.mNTRefreshListViewActivityList = null;
			target.mLinearLayoutGoCourse = null;
			target.mNTRefreshListViewCourseList = null;
			target.mLinearLayoutGoColumn = null;
			target.mNTRefreshListViewColumnList = null;
			target.mLinearLayoutGoClass = null;
			target.mNTRefreshListViewClassList = null;

			// The anonymous listeners capture target. Removing them keeps the views from holding
			// the target after unbind.
			llKcView.setOnClickListener(null);
			llKcView = null;
			llZlView.setOnClickListener(null);
			llZlView = null;
			llGkkView.setOnClickListener(null);
			llGkkView = null;
			llWdView.setOnClickListener(null);
			llWdView = null;
			llZskView.setOnClickListener(null);
			llZskView = null;
			llGoActivityView.setOnClickListener(null);
			llGoActivityView = null;
			llGoCourseView.setOnClickListener(null);
			llGoCourseView = null;
			llGoColumnView.setOnClickListener(null);
			llGoColumnView = null;
			llGoClassView.setOnClickListener(null);
			llGoClassView = null;

			// This is cleared last, so a failure partway through would still leave the state check
			// above able to pass again.
			this.target = null;
		}
	}
}
