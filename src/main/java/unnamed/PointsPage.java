/*
 * Shows a loading screen that requests the user's points from the server when the page is created.
 * If the reply has no error codes, it stops the loader on the UI thread and navigates to
 * PersonScoresActivity with a success show id. Otherwise it shows an error whose retry reruns
 * loadPoints. The loading view doubles as a guard against overlapping requests.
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
public class PointsPage	extends
									BasePage
{
	private LoadingView	loadingView;

	public PointsPage (Context context )
	{
		super( context, R.layout.layout_loading_page );
	}
	
	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar( context, "", null, null, null, null, null, null, null, null );
		// Adds a back icon on the left before the default style is applied, then overrides the
		// text color to black.
		titleBar.setLeftIcon( SkinManager.getInstance().getDrawable( R.drawable.icon_menu_back ) );
		titleBar.applyDefaultStyle();
		titleBar.setTextColorRes( R.color.black );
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
		super.init( intent );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The request starts in onCreate, so it is sent each time the page is created.
		loadPoints();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void loadPoints()
	{
		if( loadingView == null )
		{
			// Looked up on the first call and kept for later retries.
			loadingView = (LoadingView) SkinManager.findView( view, R.id.layout_loading_page_loading_view );
		}
		// A call made while a request is still pending returns without sending a second one.
		if( loadingView.isLoading() )
		{
			return;
		}
		loadingView.startLoading();
		KModelPoint.CSGetPoints getPoints = KModelPoint.CSGetPoints.newBuilder().build();
		NetworkEngine.getInstance().sendItem2( KCore.ECmd.Cmd_CSGetPoints, getPoints, true,
				new NetworkCallback()
				{
					@Override
					public void onFinish( int key, KCore.ECmd cmd, int errorCode, int subCode, String msg, GeneratedMessage message )
					{
						// Success needs both codes to be zero and a non-null reply; anything else
						// goes to the error branch.
						if( errorCode == 0 && subCode == 0 && message != null )
						{
							KModelPoint.SCGetPoints result = (KModelPoint.SCGetPoints) message;
							ThreadPool.getInstance().runInUiThread( new ThreadPool.TPRunnable( new Runnable()
							{
								@Override
								public void run()
								{
									// The loader is stopped on the UI thread before navigating, so
									// its state is cleared when the next page opens.
									PointsPage.this.loadingView.stopLoading( null, null, null );
									Intent intent = new Intent( PointsPage.this.context, PersonScoresActivity.class );
									intent.putExtra( "show.id", BaseActivity.SHOW_SUCC );
									PointsPage.this.navigator.gotoBasePage( intent, BaseActivity.SHOW_SUCC );
								}
							} ) );
						}
						else
						{
							// The retry callback calls loadPoints again, so the same guard and the
							// same request apply.
							LoadingDialogHelper.showError( PointsPage.this.loadingView, errorCode, subCode, msg, new LoadingDialogHelper.RetryCallback()
							{
								@Override
								public void onRetry()
								{
									loadPoints();
								}
							}
							);
						}
					}
				} );
	}

}
