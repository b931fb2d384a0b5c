/*
 * Looks up the current user's entry for one action and opens the registration screen that fits its
 * join status. init copies the topic, ids, title, username and two flags from the launching
 * intent, then calls loadJoinAction. That method sends CSGetMyJoinAction and unpacks a successful
 * reply, building a topic if none was passed. On the UI thread it stops the spinner and opens one
 * of the RegistrationActivity pages. Failures show an error whose retry repeats the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

public class JoinActionPage extends BasePage {

	private LoadingView loadingView;

	/**
	 * Null when the launching intent carries no KTopic; then it is built from the first successful
	 * reply.
	 */
	private KModelCell.KTopic topic;
	private boolean checkPending;
	private String title;
	private String actionId;
	private String joinActionId;
	private String username;
	/**
	 * When true, a finished entry with a complete collage still goes to the collage page rather
	 * than the result page.
	 */
	private boolean forceRegister;

	public JoinActionPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, title, null, null, null, null,
				null, null, null, null);
		titleBar.applyDefaultStyle();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		// All values come from the launching intent only, not the show-id intent; createTitleBar
		// reads title, so it must be set before the title bar is built.
		topic = (KModelCell.KTopic) this.getBaseActivity().getIntent().getExtras().get("KTopic");
		joinActionId = (String) this.getBaseActivity().getIntent().getExtras().get("v1");
		actionId = (String) this.getBaseActivity().getIntent().getExtras().get("v2");
		title = (String) this.getBaseActivity().getIntent().getExtras().get("v3");
		username = this.getBaseActivity().getIntent().getExtras().getString("KUserId.username");
		forceRegister = this.getBaseActivity().getIntent().getExtras().getBoolean("v4", false);
		checkPending = this.getBaseActivity().getIntent().getExtras().getBoolean("v5", false);

		super.init(intent);
		loadJoinAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadJoinAction() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		// Returns while a request is outstanding, so retries cannot stack up duplicate requests.
		if (loadingView.isLoading())
			return;
		loadingView.startLoading();

		KModelTopic.CSGetMyJoinAction cs = KModelTopic.CSGetMyJoinAction.newBuilder().setActionId(actionId).setJoinActionId(joinActionId).build();

		NetworkEngine.getInstance().sendItem2(
				KCore.ECmd.Cmd_CSGetMyJoinAction, cs, false,
				new NetworkCallback() {
					@Override
					public void onFinish(int queueId,
							KCore.ECmd cmd, int errorId,
							int subErrorId, final String desc, GeneratedMessage newItemt) {
						if (errorId == 0 && subErrorId == 0 && newItemt != null) {
							final KModelTopic.SCGetMyJoinAction scMessage = (KModelTopic.SCGetMyJoinAction) newItemt;
							final KModelTopic.KAction action = scMessage.getAction();
							final KModelTopic.EJoinActionStatus joinStatus = scMessage.getJoinStatus();
							// This local joinActionId is the reply's value and shadows the field,
							// so the pages below receive the server's id, not the one from the
							// intent.
							final String joinActionId = scMessage.getJoinActionId();
							final String actionCode = scMessage.getActionCode();
							final String qrcode = scMessage.getQrcode();
							final KModelCell.KNtItem item = scMessage.getItem();
							final KModelBase.KCollageInfo collageInfo = scMessage.getMyCollage();
							final KModelTopic.EPriceCheckStatus priceCheckStatus = scMessage.getCheckStatus();

							// Built on the network callback before the UI post, from the reply's
							// cover and topic id and the action's title; it is stored in the
							// field, so a retry reuses it.
							if (topic == null) {
								topic = KModelCell.KTopic.newBuilder().setCover(scMessage.getCover())
										.setId(scMessage.getTopicId()).setTitle(action.getTitle()).build();
							}

							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {

											loadingView.stopLoading(null, null,
													null);

											// Open the registration screen that matches the join status
											Intent intent = null;
											// The v1 to v6 keys carry different values in each
											// case: for example, v1 is the join id for page 2, the
											// action code for page 4 and the collage for page 6.
											switch(joinStatus) {
												case EJAS_NONE:
												case EJAS_NEW:
												case EJAS_CANCEL:
												case EJAS_REFUND:
												case EJAS_TIMEOUT:
													intent = new Intent(context,
															RegistrationActivity.class);
													intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_1);
													intent.putExtra("KAction", action);
													intent.putExtra("KTopic", topic);
													intent.putExtra("KUserId.username", username);
													navigator.gotoBasePage(intent, RegistrationActivity.REGISTRATION_PAGE_1);
													break;

												// Unpaid or failed payments go to page 2; v2 is true
												// only when the reply's collage has a non-empty id.
												case EJAS_WAIT_PAY:
												case EJAS_PAY_FAIL:
													intent = new Intent(context,
															RegistrationActivity.class);
													intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_2);
													intent.putExtra("v1", joinActionId);
													intent.putExtra("KAction", action);
													intent.putExtra("KTopic", topic);
													intent.putExtra("KUserId.username", username);
													intent.putExtra("v2", !StringUtils.isEmpty(
															collageInfo.getId()));
													navigator.gotoBasePage(intent, RegistrationActivity.REGISTRATION_PAGE_2);
													break;

												case EJAS_FINISH:
													// Page 4 is chosen when there is no collage, or when
													// the collage is complete and forceRegister is
													// false. For example, a collage id with status
													// ECIS_COMPLETE and forceRegister false gives page
													// 4, while the same reply with forceRegister true
													// falls through to page 6.
													if (StringUtils.isEmpty(collageInfo.getId()) ||
															(!forceRegister && collageInfo.getCollageInfoStatus() ==
																	KModelBase.ECollageInfoStatus.ECIS_COMPLETE)) {
														intent = new Intent(context,
																RegistrationActivity.class);
														intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_4);
														intent.putExtra("KAction", action);
														intent.putExtra("KTopic", topic);
														intent.putExtra("v1", actionCode);
														intent.putExtra("v2", joinActionId);
														intent.putExtra("v3", qrcode);
														intent.putExtra("v4", item);
														intent.putExtra("v5", collageInfo);
														intent.putExtra("v6", priceCheckStatus);
														navigator.gotoBasePage(intent, RegistrationActivity.REGISTRATION_PAGE_4);
														// This break leaves the switch, so page 6 below is
														// reached only when the condition above fails.
														break;
													}

													intent = new Intent(context,
															RegistrationActivity.class);
													intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_6);
													intent.putExtra("KAction", action);
													intent.putExtra("KTopic", topic);
													intent.putExtra("v1", collageInfo);
													intent.putExtra("v2", true);
													intent.putExtra("v3", checkPending);
													navigator.gotoBasePage(intent, RegistrationActivity.REGISTRATION_PAGE_6);
													break;

												// An ended action gets page 5 with only the action.
												case EJAS_END:
													intent = new Intent(context,
															RegistrationActivity.class);
													intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_5);
													intent.putExtra("KAction", action);
													navigator.gotoBasePage(intent, RegistrationActivity.REGISTRATION_PAGE_5);
													break;

												// Any other status stops the spinner but opens no
												// page.
												default:
													break;
											}
										}
									}));
						} else {
							LoadingDialogHelper.showError(loadingView,
									errorId, subErrorId, desc,
									new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											loadJoinAction();
										}
									});
						}
					}
				});
	}
}
