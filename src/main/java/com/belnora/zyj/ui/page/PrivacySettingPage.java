/*
 * Lets the user choose between two privacy options and saves the choice to the server. init reads
 * the current privacy from the "v1" extra, onCreate marks the matching option, and taps on a row
 * or its icon move the mark. The selected flags of the two tick icons are the only record of the
 * choice. save reads them, shows a loading dialog and sends an update. The static callback then
 * closes the page on success or shows a network error on failure.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.model.KModelRecruit;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.PageUtil;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.ToastUtil;
import unnamed.TitleBar;

/**
 * @ClassName: PrivacySettingPage
 * @Description: 隐私设置
 */
public class PrivacySettingPage extends BasePage {
	@BindView(R.id.ll_tick_all)
	LinearLayout mLinearLayoutTickAll;
	@BindView(R.id.iv_tick_all)
	ImageView mImageViewTickAll;
	@BindView(R.id.ll_tick_part)
	LinearLayout mLinearLayouttickPart;
	@BindView(R.id.iv_tick_part)
	ImageView mImageViewTickPart;
	private KModelRecruit.KPrivacy privacy;
	private LoadingDialog loadingDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick({ R.id.ll_tick_all, R.id.iv_tick_all, R.id.ll_tick_part, R.id.iv_tick_part })
	public void onClick(View v) {
		// Rows and icons share cases, and each case sets both icons, so exactly one stays selected
		// after any tap.
		switch (v.getId()) {
		case R.id.ll_tick_all:
		case R.id.iv_tick_all:
			mImageViewTickAll.setSelected(true);
			mImageViewTickPart.setSelected(false);
			break;
		case R.id.ll_tick_part:
		case R.id.iv_tick_part:
			mImageViewTickAll.setSelected(false);
			mImageViewTickPart.setSelected(true);
			break;
		}
	}

	public PrivacySettingPage(Context context) {
		super(context, R.layout.layout_privacy_settings);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The listener passed last runs save.
		TitleBar titleBar = new TitleBar(context, "隐私设置", "完成", null, null, null, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		titleBar.showRightText();
		titleBar.setRightTextColor(R.color.blue_text);
		return titleBar;
	}

	private void save() {
		// Starts from EPL_None, and the later check wins if both icons were selected, so Part
		// beats All. Since onClick and restoreSelection always select exactly one icon, one of the
		// two levels is what gets sent.
		KModelRecruit.EPrivacyLevel level = KModelRecruit.EPrivacyLevel.EPL_None;
		if (mImageViewTickAll.isSelected()) {
			level = KModelRecruit.EPrivacyLevel.EPL_ALL;
		}
		if (mImageViewTickPart.isSelected()) {
			level = KModelRecruit.EPrivacyLevel.EPL_Employer;
		}

		// A new message with only the level set is serialized and sent with the add method for the
		// privacy part of the resume.
		KModelRecruit.KPrivacy privacy = KModelRecruit.KPrivacy.newBuilder().setPrivacyLevel(level).build();
		// The dialog is shown before the request goes out, and both callback paths hide it.
		showLoading();
		ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Add, KModelRecruit.EResumeModel.ERM_Privacy, privacy.toByteString(),
				new PrivacySettingCallback(this, privacy));
	}

	/**
	 * Static, and holding the page only weakly, so a pending request does not keep a closed page
	 * alive. If the page is gone, the callback does nothing. The privacy sent, which nothing else
	 * holds, is held strongly: a collection while the request is out would drop the answer.
	 */
	static class PrivacySettingCallback implements ServerRequests.ResumeCallback {
		private WeakReference<PrivacySettingPage> pageRef;
		private AtomicReference<KModelRecruit.KPrivacy> privacyRef;

		private PrivacySettingCallback(PrivacySettingPage page, KModelRecruit.KPrivacy privacy) {
			pageRef = new WeakReference<PrivacySettingPage>(page);
			privacyRef = new AtomicReference<KModelRecruit.KPrivacy>(privacy);
		}

		@Override
		public void onUpdated(final int op, final String content) {
			// Nothing is done if the page has already been collected.
			if (pageRef.get() == null || privacyRef.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					// The page is read again on the UI thread because it may have been collected
					// after the check above.
					PrivacySettingPage page = pageRef.get();
					if (page == null) {
						return;
					}
					page.hideLoading();
					ToastUtil.show(page.context, "保存成功");
					// Listeners receive the saved privacy along with the op value from the server,
					// and the hosting activity then closes.
					EventCenter.getInstance().notify(null, 10131, new Object[] { Integer.valueOf(10), privacyRef.get(), Integer.valueOf(op) });
					page.getBaseActivity().finish();
				}

			}));

		}

		@Override
		public void onFailure(final int category, final int status, final String content) {
			if (pageRef.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					// The error is shown with the category, status and content from the server
					// before the dialog is hidden, and the page stays open.
					PageUtil.showNetworkErrorWithContext(pageRef.get().context, category, status, content, true);
					pageRef.get().hideLoading();
				}

			}));
		}
	}

	private void showLoading() {
		// The dialog is created on first use and reused for later saves.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}

	private void hideLoading() {
		// Hiding does nothing when no save has run yet or the dialog is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void init(Intent intent) {
		if (getBaseActivity().getShowIdItent() != null) {
			// The privacy comes from the intent returned by getShowIdItent when there is one,
			// otherwise from the activity's intent, and is stored before the base init runs.
			privacy = (KModelRecruit.KPrivacy) getBaseActivity().getShowIdItent().getExtras().get("v1");
		} else {
			privacy = (KModelRecruit.KPrivacy) getBaseActivity().getIntent().getExtras().get("v1");
		}
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this, view);
		restoreSelection();
	}

	private void restoreSelection() {
		// privacy must already be set by init, because it is used here without a check.
		KModelRecruit.EPrivacyLevel level = privacy.getPrivacyLevel();
		switch (level) {
		case EPL_ALL:
			mImageViewTickAll.setSelected(true);
			mImageViewTickPart.setSelected(false);
			break;
		case EPL_Employer:
			mImageViewTickAll.setSelected(false);
			mImageViewTickPart.setSelected(true);
			break;
		// EPL_None and any other level show the all option as selected, so some option is always
		// marked.
		case EPL_None:
		default:
			mImageViewTickAll.setSelected(true);
			mImageViewTickPart.setSelected(false);
			break;
		}
	}
}
