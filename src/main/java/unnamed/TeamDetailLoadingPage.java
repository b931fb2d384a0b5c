/*
 * Shows a loading view while it fetches a team's detail by id and name from extras "v1" and "v2",
 * using Cmd_CSGetTeam. On success it opens TeamDetailActivity with SHOW_SUCC and the detail under
 * "KTeamDetail". On failure, LoadingDialogHelper shows the error, and its retry calls
 * requestTeamDetail again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TeamDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelTeam;

import uilib.frame.BaseActivity;

public class TeamDetailLoadingPage extends BasePage
{
	private String teamId;
	private String teamName;
	private LoadingView loadingView;
	public TeamDetailLoadingPage(Context context)
	{
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar(context, "", null, null, null, null, null, null, null, null);
		titleBar.applyStyle();
		titleBar.applyExtraStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		if (this.getBaseActivity().getShowIdItent() != null)
		{
			teamId = this.getBaseActivity().getShowIdItent().getExtras().getString("v1");
			teamName = this.getBaseActivity().getShowIdItent().getExtras().getString("v2");
		}
		// Falls back to the activity's own intent when getShowIdItent is missing or has no "v1".
		// The name is then also read from that intent, so id and name always come from the same
		// source.
		if (teamId == null)
		{
			teamId = this.getBaseActivity().getIntent().getExtras().getString("v1");
			teamName = this.getBaseActivity().getIntent().getExtras().getString("v2");
		}
		super.init(intent);
		// The request starts from init, after super.init, rather than from onCreate.
		startLoad();
	}

	private void startLoad()
	{
		requestTeamDetail();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private void requestTeamDetail()
	{
		if (loadingView == null)
		{
			loadingView = (LoadingView)SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		// A call made while loading is still running returns without sending a second request.
		if (loadingView.isLoading())
		{
			return;
		}

		loadingView.startLoading();
		// Null id or name becomes empty because protobuf builder setters throw
		// NullPointerException on null.
		if(teamId == null)
			teamId = "";
		if(teamName == null)
			teamName = "";
		KModelTeam.CSGetTeam team = KModelTeam.CSGetTeam.newBuilder().setTeamId(teamId).setName(teamName).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeam, team, false, new NetworkCallback()
		{
			@Override
			public void onFinish(int action, KCore.ECmd cmd, int resultCode, int errorCode,
								 String errorMsg, GeneratedMessage responseEntity)
			{
				if (resultCode == 0 && errorCode == 0 && responseEntity != null)
				{
					final KModelTeam.SCGetTeam message = (KModelTeam.SCGetTeam)responseEntity;
					final KModelTeam.KTeamDetail detail = message.getTeam();
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							loadingView.stopLoading(null,null,null);
							Intent intent = new Intent(context, TeamDetailActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							intent.putExtra("KTeamDetail", detail);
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
									// A retry runs the whole request again, including the
									// loading-view lookup and the in-progress check.
									requestTeamDetail();
								}
							});
				}
			}
		});
	}
}
