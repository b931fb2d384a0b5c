/*
 * Shows a loading screen while it fetches one column's profile from the server, then hands the
 * result to ColumnActivity. init reads the launch parameters (user name, column id, and whether
 * the page was opened from a notification) and then calls loadColumnInfo. loadColumnInfo builds a
 * CSGetColumnInfo request keyed by either the user name or the column id. On success the returned
 * KProfileColumn is put in an Intent and opened on the UI thread. On failure the loading view
 * shows the error with a retry that repeats the same request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

/**
 * 专栏信息页面
 * 
 */
public class ColumnInfoPage extends BasePage {
	private LoadingView loadingView;

	/**
	 * Either userName or columnId selects the column; when both are set, userName wins.
	 */
	private String userName;
	private String columnId;

	public ColumnInfoPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The title is empty and the right button is hidden, so only the back button remains.
		TitleBar titleBar = new TitleBar(context, "", null, null, null, null, null, null, null, null);
		titleBar.showBackButton();
		titleBar.hideRightButton();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {

		boolean isFromNt;
		int ntId;
		// The show-id intent is used when the activity has one; otherwise the activity's own
		// launch intent is used. Both branches read the same four keys. Under Bundle defaults, a
		// missing "from.nt" reads as false and a missing "nt.id" reads as 0.
		if (this.getBaseActivity().getShowIdItent() != null) {
			userName = (String) this.getBaseActivity().getShowIdItent().getExtras().get("KUserId.username");
			columnId = (String) this.getBaseActivity().getShowIdItent().getExtras().get("id");
			isFromNt = getBaseActivity().getShowIdItent().getExtras().getBoolean("from.nt", false);
			ntId = getBaseActivity().getShowIdItent().getExtras().getInt("nt.id");

		} else {
			userName = (String) this.getBaseActivity().getIntent().getExtras().get("KUserId.username");
			columnId = (String) this.getBaseActivity().getIntent().getExtras().get("id");
			isFromNt = getBaseActivity().getIntent()
					.getExtras().getBoolean("from.nt", false);
			ntId = getBaseActivity().getIntent().getExtras().getInt("nt.id");
		}

		super.init(intent);

		// When the page was opened from a notification, the badge count for that notification id
		// is updated before the column is fetched.
		if (isFromNt) {
			TopicEngine.getInstance().updateBadgeCount(ntId);
		}
		loadColumnInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadColumnInfo() {

		// The view is looked up once and then reused. Its showing state also serves as the
		// in-flight flag, so a call made while it is shown returns without sending anything.
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);
		if (loadingView.isShowing())
			return;
		loadingView.show();

		KModelTopic.CSGetColumnInfo cs;
		// Example: a blank userName with columnId "12" gives a request with only colId set. If
		// both are blank, an error is shown, no request is sent, and the retry callback does
		// nothing.
		if (!StringUtils.isBlank(userName)) {
			cs = KModelTopic.CSGetColumnInfo.newBuilder().setUserName(userName).build();
		} else if (!StringUtils.isBlank(columnId)) {
			cs = KModelTopic.CSGetColumnInfo.newBuilder().setColId(columnId).build();
		} else {
			LoadingDialogHelper.showError(loadingView, 0, 0, "参数错误", new LoadingDialogHelper.RetryCallback() {
				@Override
				public void onRetry() {
				}
			});
			return;
		}

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetColumnInfo, cs, false, new NetworkCallback() {
			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, GeneratedMessage result) {
				// Success needs both status codes to be zero and a message to be present. A zero
				// status with a null result also goes to the error branch.
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					KModelTopic.SCGetColumnInfo scRet = (KModelTopic.SCGetColumnInfo) result;
					final KRegist.KProfileColumn column = scRet.getColumn();
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							// The column travels as the "KProfileColumn" extra, and the page host
							// switches to ColumnActivity with SHOW_SUCC.
							loadingView.hide(null, null, null);

							Intent intent = new Intent(context, ColumnActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							intent.putExtra("KProfileColumn", column);
							pageHost.gotoBasePage(intent, BaseActivity.SHOW_SUCC);

						}
					}));
				} else {

					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							// Retry runs the whole load again, including the choice between
							// userName and columnId.
							loadColumnInfo();
						}
					});

				}
			}
		});
	}
}
