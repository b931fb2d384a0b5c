/*
 * Shows a loading view while it looks up a team and application by the id from extra "v1", using
 * Cmd_CSGetTeamByApplyId. On success it opens TeamApplicationActivity with SHOW_SUCC, the team
 * under "obj0", the application under "obj1" and the id under "v1". These are the keys
 * TeamApplyDetailPage reads. On failure, LoadingDialogHelper shows the error in the loading view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TeamApplicationActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelTeam;

import uilib.frame.BaseActivity;

public class TeamApplyLoadingPage extends BasePage
{
	private String applyId;
	private LoadingView loadingView;
	public TeamApplyLoadingPage(Context context)
	{
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar(context, "医家号加入申请", null, null, null, null, null, null, null, null);
		titleBar.applyStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		// applyId is read before super.init; the request itself starts later, from onCreate.
		if (this.getBaseActivity().getShowIdItent() != null)
		{
			applyId = this.getBaseActivity().getShowIdItent().getExtras().getString("v1");
		}
		else
		{
			applyId = this.getBaseActivity().getIntent().getExtras().getString("v1");
		}
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestTeamByApply();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void requestTeamByApply()
	{
		// The loading view is looked up once and then reused.
		if (loadingView == null)
		{
			loadingView = (LoadingView)SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		// While a request is in progress, further calls return at once, so at most one is started.
		if (loadingView.isLoading())
		{
			return;
		}
		loadingView.startLoading();
		KModelTeam.CSGetTeamByApplyId team = KModelTeam.CSGetTeamByApplyId.newBuilder().setApplyId(applyId).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeamByApplyId, team, true, new NetworkCallback()
		{
			@Override
			public void onFinish(int action, KCore.ECmd cmd, int resultCode, int errorCode, String errorMsg, GeneratedMessage response)
			{
				if (resultCode == 0 && errorCode == 0 && response != null)
				{
					final KModelTeam.SCGetTeamByApplyId message = (KModelTeam.SCGetTeamByApplyId)response;
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							loadingView.stopLoading(null,null,null);
							Intent intent = new Intent(context, TeamApplicationActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							intent.putExtra("obj0", message.getTeam());
							intent.putExtra("obj1", message.getApply());
							intent.putExtra("v1", applyId);
							// SHOW_SUCC is given both as the intent's "show.id" and as the
							// gotoBasePage argument.
							navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
						}
					}));
				}
				else
				{
					LoadingDialogHelper.showError(loadingView, resultCode, errorCode,
							errorMsg, new LoadingDialogHelper.RetryCallback() {
								@Override
								public void onRetry() {

								}
							});
				}
			}
		});
	}
}
