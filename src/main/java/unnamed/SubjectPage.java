/*
 * Resolves a subject from either a subject id or a topic id and opens the subject screen with it.
 * init reads the ids, a term id and notification data from the show-id intent if there is one,
 * otherwise from the launching intent. It updates a badge count when the page came from a
 * notification and calls loadSubject when an id is present. loadSubject sends CSGetSubject and, on
 * the UI thread, forwards the returned subject and term id to SubjectActivity. One specific
 * failure still opens SubjectActivity, with an empty subject; other failures show an error with
 * retry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

public class SubjectPage extends BasePage {

	private LoadingView loadingView;

	private String subjectId;
	private String topicId;
	private String termId;

	public SubjectPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "", null, null, null, null,
				null, null, null, null);
		titleBar.applyDefaultStyle();
		titleBar.applyAlternateStyle();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		boolean fromNt = false;
		int ntId = 0;
		// Unlike the other pages here, the source is either-or: the launching intent is not read
		// when a show-id intent exists, even if it lacks the ids.
		if (this.getBaseActivity().getShowIdItent() != null) {
			subjectId = (String) this.getBaseActivity().getShowIdItent()
					.getExtras().get("KSubject_Id");
			// termId defaults to an empty string, so it is never null when forwarded.
			termId = this.getBaseActivity().getShowIdItent()
					.getExtras().getString("KTerm_Id", "");
			topicId = (String) this.getBaseActivity().getShowIdItent()
					.getExtras().get("KTopic.id");
			fromNt = this.getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("from.nt");
			// ntId is 0 when the extra is missing.
			ntId = this.getBaseActivity().getShowIdItent().getExtras()
					.getInt("nt.id");
		} else {
			subjectId = (String) this.getBaseActivity().getIntent().getExtras()
					.get("KSubject_Id");
			termId = this.getBaseActivity().getIntent().getExtras()
					.getString("KTerm_Id", "");
			topicId = (String) this.getBaseActivity().getIntent().getExtras()
					.get("KTopic.id");
			fromNt = this.getBaseActivity().getIntent().getExtras()
					.getBoolean("from.nt");
			ntId = this.getBaseActivity().getIntent().getExtras()
					.getInt("nt.id");
		}

		super.init(intent);

		if (fromNt)
			TopicEngine.getInstance().updateBadgeCount(ntId);

		// With neither id the page stays on its loading layout and sends nothing.
		if (subjectId == null && topicId == null)
			return;

		loadSubject();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadSubject() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		if (loadingView.isLoading())
			return;
		loadingView.startLoading();

		KModelTopic.CSGetSubject cs;

		// subjectId wins over topicId when both are set; for example, with both ids present the
		// request carries only the subject id.
		if (subjectId != null)
			cs = KModelTopic.CSGetSubject.newBuilder().setSubjectId(subjectId)
					.build();
		else if (topicId != null)
			cs = KModelTopic.CSGetSubject.newBuilder().setTopicId(topicId)
					.build();
		else
			cs = KModelTopic.CSGetSubject.newBuilder().build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSubject, cs,
				false, new NetworkCallback() {
					@Override
					public void onFinish(int queueId,
							KCore.ECmd cmd, int errorId,
							int subErrorId, final String desc, GeneratedMessage newItemt) {
						// Success needs zero codes and a reply. On failure, sub-error 220001, or a
						// non-empty description that contains the not-found text, opens an empty
						// subject; anything else shows the retryable error.
						if (errorId == 0 && subErrorId == 0 && newItemt != null) {
							final KModelTopic.SCGetSubject scMessage = (KModelTopic.SCGetSubject) newItemt;
							final KModelTopic.KSubject kSubject = scMessage.getSubject();

							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											loadingView.stopLoading(null, null, null);

											Intent intent = new Intent(context,
													SubjectActivity.class);
											intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
											intent.putExtra("KSubject", kSubject);
											intent.putExtra("KTerm_Id", termId);
											// The extra always carries SHOW_SUCC; only the page id
											// passed to the navigator changes, to 2 for
											// clock-genre subjects.
											if (kSubject.getSubjectGenre() == KModelTopic.ESubjectGenre.ESBG_CLOCK)
												navigator.gotoBasePage(intent, 2);
											else
												navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
										}
									}));
						} else {
							// The topic no longer exists: open the subject screen with an empty subject
							if (subErrorId == 220001
									|| (!StringUtils.isEmpty(desc) && desc.trim()
											.contains("话题不存在")))
								ThreadPool
										.getInstance()
										.runInUiThread(
												new ThreadPool.TPRunnable(
														new Runnable() {
															@Override
															public void run() {
																loadingView.stopLoading(null, null, null);
																Intent intent = new Intent(
																		context,
																		SubjectActivity.class);
																intent.putExtra(
																		"KSubject",
																		KModelTopic.KSubject
																				.newBuilder()
																				.build());
																intent.putExtra(
																		"KTerm_Id",
																		termId);
																// Here the extra is 1 while the navigator still gets
																// SHOW_SUCC.
																intent.putExtra(
																		"show.id",
																		1);
																navigator
																		.gotoBasePage(
																				intent,
																				BaseActivity.SHOW_SUCC);
															}
														}));
							else
								LoadingDialogHelper.showError(loadingView,
										errorId, subErrorId, desc,
										new LoadingDialogHelper.RetryCallback() {
											@Override
											public void onRetry() {
												loadSubject();
											}
										});
						}
					}
				});
	}
}
