/*
 * Shows a loading screen that requests the home-point data from the server as soon as the page is
 * created and passes the reply on to PersonScoresActivity. init reads a boolean flag from the show
 * intent when one exists, otherwise from the activity intent. onCreate then calls loadHomePoint.
 * On success the page stops the loader on the UI thread and navigates with the reply and the flag;
 * on failure it shows an error whose retry reruns the same request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonScoresActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelPoint;

import uilib.frame.BaseActivity;

/**
 * 获取积分页面
 */
public class HomePointsPage	extends
									BasePage
{
	private LoadingView	loadingView;
	/**
	 * Set once in init and forwarded unchanged, under the same extra key, to the next page.
	 */
	private boolean	fromShowIntent;

	public HomePointsPage (Context context )
	{
		super( context, R.layout.layout_loading_page );
	}
	
	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar( context, "", null, null, null, null, null, null, null, null );
		titleBar.applyDefaultStyle();
		titleBar.applySecondaryStyle();
		return titleBar;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void init( Intent intent )
	{
		// The show intent takes precedence. Either branch needs the chosen intent to carry extras,
		// because Intent.getExtras returns null when there are none.
		if( getBaseActivity().getShowIdItent() != null )
		{
			fromShowIntent = getBaseActivity().getShowIdItent().getExtras().getBoolean( "", false );
		}
		else
		{
			fromShowIntent = getBaseActivity().getIntent().getExtras().getBoolean( "", false );
		}
		super.init( intent );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		loadHomePoint();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void loadHomePoint()
	{
		// Looked up on the first call and cached, so retries reuse the same view.
		if( loadingView == null )
		{
			loadingView = (LoadingView) SkinManager.findView( view, R.id.layout_loading_page_loading_view );
		}
		// While a request is in flight, a further call returns without sending a second one.
		if( loadingView.isLoading() )
		{
			return;
		}
		loadingView.startLoading();
		KModelPoint.CSGetHomePoint point = KModelPoint.CSGetHomePoint.newBuilder().build();
		NetworkEngine.getInstance().sendItem2( KCore.ECmd.Cmd_CSGetHomePoint, point, true,
				new NetworkCallback()
				{
					@Override
					public void onFinish( int key, KCore.ECmd cmd, int errorCode, int subCode, String msg, GeneratedMessage message )
					{
						// Success needs both codes to be zero and a non-null reply; anything else
						// takes the error branch.
						if( errorCode == 0 && subCode == 0 && message != null )
						{
							final KModelPoint.SCGetHomePoint result = (KModelPoint.SCGetHomePoint) message;
							ThreadPool.getInstance().runInUiThread( new ThreadPool.TPRunnable( new Runnable()
							{
								@Override
								public void run()
								{
									// The loader is stopped before navigating, so its state is
									// cleared when the next page opens.
									HomePointsPage.this.loadingView.stopLoading( null, null, null );
									Intent intent = new Intent( HomePointsPage.this.context, PersonScoresActivity.class );
									intent.putExtra( "show.id", BaseActivity.SHOW_SUCC );
									intent.putExtra( "obj0", result );
									intent.putExtra( "", HomePointsPage.this.fromShowIntent );
									HomePointsPage.this.navigator.gotoBasePage( intent, BaseActivity.SHOW_SUCC );
								}
							} ) );
						}
						else
						{
							// The retry callback reenters loadHomePoint, so it passes through the
							// same isLoading guard and the same request.
							LoadingDialogHelper.showError( HomePointsPage.this.loadingView, errorCode, subCode, msg, new LoadingDialogHelper.RetryCallback()
							{
								@Override
								public void onRetry()
								{
									loadHomePoint();
								}
							}
							);
						}
					}
				} );
	}

}
