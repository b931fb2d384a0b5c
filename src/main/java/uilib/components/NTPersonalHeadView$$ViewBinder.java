/*
 * Wires the personal header layout into an NTPersonalHeadView. bind hands off to a Binding whose
 * constructor looks up every view by id and stores it in the target's fields. It also attaches a
 * debouncing click listener to the nine clickable views, and each listener forwards to
 * target.onClick. The Binding keeps its own references to those nine views, so unbind can detach
 * their listeners after the target's fields are cleared. A Binding can be unbound only once.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

/**
 * Implements Butter Knife's ViewBinder for NTPersonalHeadView and its subclasses. It holds no
 * state, so all per-view state lives in the Binding it returns.
 */
public class NTPersonalHeadView$$ViewBinder<T extends NTPersonalHeadView>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		// source is the view tree the finder searches. NTPersonalHeadView.initView passes its
		// inflated root here, not the target itself.
		return new Binding<>(target, finder, source);
	}

	public static class Binding<T extends NTPersonalHeadView> implements
			Unbinder {
		protected T target;

		/**
		 * Private copies of each view that gets a click listener. unbind uses them to remove the
		 * listeners, because the target's matching fields are already null by then; views without
		 * listeners need no copy.
		 */
		private View avatarView;
		private View nickNameView;
		private View techTitleView;
		private View attentionView;
		private View fansView;
		private View cardView;
		private View returnView;
		private View followView;
		private View settingView;

		/**
		 * Every lookup is required, so a layout that lacks any of these ids fails here with the
		 * quoted field description instead of leaving a null field.
		 */
		protected Binding(final T target, Finder finder, Object source) {
			this.target = target;

			//头像
			View view = finder.findRequiredView(source,
					R.id.user_info_view_info_avatar, "field 'mNtBorderImageView' and method 'onClick'");
			// castView narrows the found View to the field's declared type, NtBorderImageView
			// here. A view of the wrong type in the layout fails with the field description.
			target.mNtBorderImageView = finder.castView(view,
					R.id.user_info_view_info_avatar, "field 'mNtBorderImageView'");

			avatarView = view;
			// Debouncing drops a repeat tap that arrives before the first one is handled, so a
			// double tap does not open two full-screen pages. Every listener passes the clicked
			// view on, so target.onClick can switch on its id.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			//用户昵称
			view = finder.findRequiredView(source, R.id.user_info_nickname,
					"field 'mLinearLayoutNickName' and method 'onClick'");
			target.mLinearLayoutNickName = finder.castView(view,
					R.id.user_info_nickname, "field 'mLinearLayoutNickName'");

			nickNameView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			// Views without click handling use findRequiredViewAsType, which does the lookup and
			// the cast in one call and keeps no Binding copy.
			target.mNTTextViewNickName = finder.findRequiredViewAsType(source,
					R.id.user_info_nickname_value, "field 'mNTTextViewNickName'",
					NTTextView.class);

			target.mLinearLayoutVerify = finder.findRequiredViewAsType(source,
					R.id.user_info_verify, "field 'mLinearLayoutVerify'",
					LinearLayout.class);

			//一句话标题
			view = finder.findRequiredView(source, R.id.user_info_techtitle,
					"field 'mLinearLayoutTechTitle' and method 'onClick'");
			target.mLinearLayoutTechTitle = finder.castView(view,
					R.id.user_info_techtitle, "field 'mLinearLayoutTechTitle'");

			techTitleView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			target.mNTTextViewTechTitle = finder.findRequiredViewAsType(source,
					R.id.user_info_techtitle_value, "field 'mNTTextViewTechTitle'",
					NTTextView.class);

			//动态
			target.mNTTextViewDynamic = finder.findRequiredViewAsType(source,
					R.id.tv_dynimic, "field 'mNTTextViewDynamic'", NTTextView.class);

			//关注
			target.mNTTextViewAttention = finder.findRequiredViewAsType(source,
					R.id.tv_attention, "field 'mNTTextViewAttention'", NTTextView.class);

			view = finder.findRequiredView(source, R.id.view_attention,
					"field 'mViewAttention' and method 'onClick'");
			// mViewAttention is declared as a plain View, so no cast is needed. The same holds for
			// mViewFans, mViewCard and mViewEmpty.
			target.mViewAttention = view;

			attentionView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			//粉丝
			target.mNTTextViewFans = finder.findRequiredViewAsType(source,
					R.id.tv_fans, "field 'mNTTextViewFans'", NTTextView.class);

			view = finder.findRequiredView(source, R.id.view_fans,
					"field 'mViewFans' and method 'onClick'");
			target.mViewFans = view;

			fansView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			view = finder.findRequiredView(source, R.id.view_card,
					"field 'mViewCard' and method 'onClick'");
			target.mViewCard = view;

			cardView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			//返回
			view = finder.findRequiredView(source, R.id.left_top_return,
					"field 'mImageReturn' and method 'onClick'");
			target.mImageReturn = finder.castView(view, R.id.left_top_return,
					"field 'mImageReturn'");

			returnView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			//标题
			target.mTextTitile = finder.findRequiredViewAsType(source,
					R.id.tv_titile, "field 'mTextTitile'", TextView.class);
			//分享
			target.mViewShare = finder.findRequiredViewAsType(source,
					R.id.iv_share, "field 'mViewShare'", ImageView.class);

			view = finder.findRequiredView(source, R.id.right_top_follow,
					"field 'mTextViewfollow' and method 'onClick'");
			target.mTextViewfollow = finder.castView(view,
					R.id.right_top_follow, "field 'mTextViewfollow'");

			followView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			view = finder.findRequiredView(source, R.id.right_top_setting,
					"field 'mImageSetting' and method 'onClick'");
			target.mImageSetting = finder.castView(view, R.id.right_top_setting,
					"field 'mImageSetting'");

			settingView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {

				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});

			target.mViewEmpty = finder.findRequiredView(source,
					R.id.post_default_empty, "field 'mViewEmpty'");
			target.mNTTextViewHint = finder.findRequiredViewAsType(source,
					R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
			
			// The column views get no listener here. NTPersonalHeadView sets a click listener on
			// mLinearLayoutColumn itself once it knows whether the user has a column.
			target.mLinearLayoutColumn = finder.findRequiredViewAsType(source, 
					R.id.ll_column, "field 'mLinearLayoutColumn'", LinearLayout.class);
			target.mNTTextViewColumnTitle = finder.findRequiredViewAsType(source,
					R.id.tv_column_title, "field 'mNTTextViewColumnTitle'", NTTextView.class);
			target.mNTTextViewColumnDescribe = finder.findRequiredViewAsType(source,
					R.id.tv_column_describe, "field 'mNTTextViewColumnDescribe'", NTTextView.class);
			target.mLinearLayoutEnterColumn = finder.findRequiredViewAsType(source,
					R.id.ll_enter_column, "field 'mLinearLayoutEnterColumn'", LinearLayout.class);
		}

		/**
		 * Clears the target's fields first, then detaches and drops the nine listener views. It
		 * clears target last, and that null doubles as the already-unbound marker.
		 */
		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind reaches this guard because the first one set target to null at its
			// end.
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");
			target.mNtBorderImageView = null;
			target.mLinearLayoutNickName = null;
			target.mNTTextViewNickName = null;
			target.mLinearLayoutVerify = null;
			target.mLinearLayoutTechTitle = null;
			target.mNTTextViewTechTitle = null;
			target.mNTTextViewDynamic = null;
			target.mNTTextViewAttention = null;
			target.mViewAttention = null;
			target.mNTTextViewFans = null;
			target.mViewFans = null;
			target.mViewCard = null;
			target.mImageReturn = null;
			target.mTextTitile = null;
			target.mViewShare = null;
			target.mTextViewfollow = null;
			target.mImageSetting = null;
			target.mViewEmpty = null;
			target.mNTTextViewHint = null;
			target.mLinearLayoutColumn = null;
			target.mNTTextViewColumnTitle = null;
			target.mNTTextViewColumnDescribe = null;
			target.mLinearLayoutEnterColumn = null;

			// The listeners capture target, so removing them from the views stops the view tree
			// from keeping the header object reachable through them.
			avatarView.setOnClickListener(null);
			avatarView = null;

			nickNameView.setOnClickListener(null);
			nickNameView = null;

			techTitleView.setOnClickListener(null);
			techTitleView = null;

			attentionView.setOnClickListener(null);
			attentionView = null;

			fansView.setOnClickListener(null);
			fansView = null;

			cardView.setOnClickListener(null);
			cardView = null;

			returnView.setOnClickListener(null);
			returnView = null;

			followView.setOnClickListener(null);
			followView = null;

			settingView.setOnClickListener(null);
			settingView = null;

			// Must stay last: the guard above relies on target being null only after a completed
			// unbind.
			this.target = null;
		}
	}
}
