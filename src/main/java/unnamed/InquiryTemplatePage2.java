/*
 * Fetches one inquiry template from the server by id and then opens InquiryTemplateInfoActivity
 * with that template. init copies the page type, template id and the from-send and from-chat flags
 * out of the launching intent. onCreate then calls loadTemplate, which starts the loading view and
 * sends a CSGetInquiryTemplate request. On a good reply it switches to the UI thread, stops the
 * loading view and picks the target page by pageType. On any failure LoadingDialogHelper shows an
 * error on the loading view, and its retry calls loadTemplate again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.InquiryTemplateInfoActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelInquiry;

/**
 * 问诊单模板页面, 根据网络请求回来的信息显示使用哪个问诊模板
 */

public class InquiryTemplatePage2 extends BasePage {
	/**
	 * Read from the "type.page" extra. Value 1 opens the info page with show id 1001, values 2 and
	 * 3 open it with 1002, and any other value opens nothing; the value is also forwarded as "v0".
	 */
	private int pageType;
	/**
	 * Looked up on the first loadTemplate call and reused by retries; its loading state is the
	 * only guard against sending overlapping requests.
	 */
	private LoadingView loadingView;

	public InquiryTemplatePage2(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "问诊单", null, null, null,
				null, null, null, null, null);
		titleBar.apply();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Read from the "v0" extra; a blank value means loadTemplate sends no request.
	 */
	private String templateId;
	/**
	 * fromSend and fromChat are only passed through unchanged to the next page under the same
	 * extra keys.
	 */
	private boolean fromSend;
	private boolean fromChat;

	/**
	 * The fields are read before super.init runs. The intent from getShowIdItent wins over the
	 * activity's own intent when it is present.
	 */
	@Override
	protected void init(Intent intent) {
		// Whichever intent is chosen must carry extras, because getExtras() is dereferenced at
		// once to read "type.page" and "v0".
		if (getBaseActivity().getShowIdItent() != null) {
			pageType = getBaseActivity().getShowIdItent().getExtras()
					.getInt("type.page");
			templateId = getBaseActivity().getShowIdItent().getExtras()
					.getString("v0");
			fromSend = getBaseActivity().getShowIdItent().getBooleanExtra(
					"is_from_send", false);
			fromChat = getBaseActivity().getShowIdItent().getBooleanExtra(
					"extra_from_chat", false);
		} else {
			pageType = getBaseActivity().getIntent().getExtras()
					.getInt("type.page");
			templateId = getBaseActivity().getIntent().getExtras()
					.getString("v0");
			fromSend = getBaseActivity().getIntent().getBooleanExtra(
					"is_from_send", false);
			fromChat = getBaseActivity().getIntent().getBooleanExtra(
					"extra_from_chat", false);
		}
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the page view is in place before loadTemplate searches it
		// for the loading view.
		loadTemplate();
	}

	private void loadTemplate() {
		if (loadingView == null) {
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		}
		if (loadingView.isLoading()) {
			// 加载中, 不能重复执行再操作
			return;
		}
		loadingView.startLoading();
		if (StringUtils.isBlank(templateId)) {
			return;
		}
		KModelInquiry.CSGetInquiryTemplate.Builder bd = KModelInquiry.CSGetInquiryTemplate
				.newBuilder();
		bd.setInquiryTmplId(templateId);
		KModelInquiry.CSGetInquiryTemplate item = bd.build();
		// The reply arrives in onFinish; the success branch posts to the UI thread before it
		// touches views or navigates.
		NetworkEngine.getInstance().sendItem2(
				KCore.ECmd.Cmd_CSGetInquiryTemplate,
				item,
				false,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, KCore.ECmd cmd, int reserve,
							int errorNo, String errorInfo,
							final GeneratedMessage resMsg) {
						// Success needs reserve and errorNo both zero and a non-null message; any
						// other reply goes to the error branch with its retry.
						if (reserve == 0 && errorNo == 0 && resMsg != null) {
							// The cast relies on a Cmd_CSGetInquiryTemplate request being answered
							// with an SCGetInquiryTemplate message.
							final KModelInquiry.SCGetInquiryTemplate result = ((KModelInquiry.SCGetInquiryTemplate) resMsg);
							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											// Loading is stopped before the pageType branches, so
											// it also stops when pageType matches none of them.
											loadingView.stopLoading(null, null, null);
											final KModelInquiry.KInquiryTemplate template = result
													.getTemplate();
											if (pageType == 1) {
												Intent intent = new Intent(
														context,
														InquiryTemplateInfoActivity.class);
												// The same number, 1001 here, is also the request
												// code given to gotoBasePage below.
												intent.putExtra(
														"show.id",
														1001);
												intent.putExtra(
														"obj0",
														template);
												intent.putExtra(
														"is_from_send",
														fromSend);
												intent.putExtra(
														"extra_from_chat",
														fromChat);
												// Under "v0" the next page gets pageType as an int,
												// while this page read "v0" as the template id
												// string.
												intent.putExtra(
														"v0",
														pageType);
												navigator
														.gotoBasePage(
																intent,
																1001);
											} else if (pageType == 2) {
												// Types 2 and 3 build the same intent with show id
												// and request code 1002; they differ only in the int
												// stored under "v0".
												Intent intent = new Intent(
														context,
														InquiryTemplateInfoActivity.class);
												intent.putExtra(
														"show.id",
														1002);
												intent.putExtra(
														"obj0",
														template);
												intent.putExtra(
														"is_from_send",
														fromSend);
												intent.putExtra(
														"v0",
														pageType);
												intent.putExtra(
														"extra_from_chat",
														fromChat);
												navigator
														.gotoBasePage(
																intent,
																1002);
											} else if (pageType == 3) {
												Intent intent = new Intent(
														context,
														InquiryTemplateInfoActivity.class);
												intent.putExtra(
														"show.id",
														1002);
												intent.putExtra(
														"obj0",
														template);
												intent.putExtra(
														"is_from_send",
														fromSend);
												intent.putExtra(
														"v0",
														pageType);
												intent.putExtra(
														"extra_from_chat",
														fromChat);
												navigator
														.gotoBasePage(
																intent,
																1002);
											}
										}
									}));

						} else {
							// Retry re-enters loadTemplate, which reuses the cached loading view
							// and builds a new request from the same templateId.
							LoadingDialogHelper.showError(loadingView, reserve,
									errorNo, errorInfo,
									new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											loadTemplate();
										}
									});
						}
					}
				});
	}

}
