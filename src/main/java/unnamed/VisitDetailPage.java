/*
 * Fetches a follow-up visit by ID and then opens FollowUpVisitDetailActivity with it. init reads
 * the visit ID and the is_from_send flag, and requestVisit sends a CSGetVisit request behind a
 * loading view. On success the visit and flag are forwarded on the UI thread; on failure an error
 * view offers a retry that calls requestVisit again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

public class VisitDetailPage extends BasePage {

	private String visitId;
	private LoadingView loadingView;
	private boolean fromSend;
	
	public VisitDetailPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		
		TitleBar titleBar = new TitleBar(context,"详情", null, null,
				null, null, null, null, null, null);
		// The back handler returns false for every press.
		titleBar.setListener(new TitleBar.TitleBarListener() {
			
			@Override
			public boolean onBack() {
				
				return false;
			}
		});
		titleBar.init();
		return titleBar;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void init(Intent intent) {
		// When the activity has a show-id intent, both values come from that intent alone;
		// otherwise they come from the launch intent. is_from_send defaults to false.
		if (getBaseActivity().getShowIdItent() != null) {
			
			visitId = (String) getBaseActivity().getShowIdItent().getExtras().get("id");
			fromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false);
		} else {
			
			visitId = (String) getBaseActivity().getIntent().getExtras().get("id");
			fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
		}
		
		// visitId is set before super.init and before requestVisit, which sends it.
		super.init(intent);
		requestVisit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void requestVisit() {
		
		if (loadingView == null) {
			loadingView = (LoadingView)SkinManager.findView(view, 
					R.id.layout_loading_page_loading_view);
		}
		
		// A load already in flight makes this call return, so duplicate calls send only one
		// request.
		if (loadingView.isLoading()) {
			return;
		}
		
		// show loading view
		loadingView.startLoading();
		
		// request data
		final KModelAdvisory.CSGetVisit req = KModelAdvisory.CSGetVisit.newBuilder()
				.setVisitId(visitId)
				.build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetVisit, req, true, 
				new NetworkCallback() {
				
				@Override
				public void onFinish(int reqId, KCore.ECmd cmd, int code, int subcode, String desc, GeneratedMessage msg) {
					
					// Success needs code 0, subcode 0 and a non-null message; everything else
					// shows the error view.
					if (code == 0 && subcode == 0 && msg != null) {
						
						final KModelAdvisory.SCGetVisit resp = 
								(KModelAdvisory.SCGetVisit)msg;
						
						ThreadPool.getInstance().runInUiThread(
								new ThreadPool.TPRunnable(new Runnable() {
							
							@Override
							public void run() {
								
								loadingView.stopLoading(null, null, null);
								
								Intent intent = new Intent(context, FollowUpVisitDetailActivity.class);
								intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
								intent.putExtra("KVisit", resp.getVisit());
								// fromSend is passed through unchanged to the detail activity.
								intent.putExtra("is_from_send", fromSend);
								navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							}
						}));
					} else {
						
						LoadingDialogHelper.showError(loadingView, 
								code, subcode, desc, new LoadingDialogHelper.RetryCallback() {
									
							@Override
							public void onRetry() {
								
								requestVisit();
							}
						});
					}
				}
		});
		
	}

}
