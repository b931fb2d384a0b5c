/*
 * Loads one subscription term by ID and then opens the audio player with it. init picks the ID
 * from an intent, and requestTerm shows a loading view and sends a CSGetTerm request. The network
 * callback either hands the term to AudioPlayActivity on the UI thread or shows an error whose
 * retry calls requestTerm again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AudioPlayActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelSubscribe;

import uilib.frame.BaseActivity;

/**
 * 加载单期内容后跳转到音频播放页
 */
public class TermLoadPage extends BasePage {
	
	/**
	 * Read from the "id" extra in init; requestTerm refuses to send when it is empty.
	 */
	private String termId;
	private LoadingView loadingView;
 
	public TermLoadPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		
		TitleBar titleBar = new TitleBar(context,"", null, null,
				null, null, null, null, null, null);
		titleBar.init();
		titleBar.refresh();
		return titleBar;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void init(Intent intent) {
		// When the activity has a show-id intent, that intent takes priority; otherwise the ID
		// comes from the activity's own launch intent.
		if(getBaseActivity().getShowIdItent() != null){
			termId = (String) getBaseActivity().getShowIdItent().getExtras().get("id");
		}else{
			termId = (String) getBaseActivity().getIntent().getExtras().get("id");
		}
		
		// termId is assigned before super.init and before requestTerm, which needs it.
		super.init(intent);
		requestTerm();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void requestTerm() {
		if (loadingView == null) {
			loadingView = (LoadingView)SkinManager.findView(view, 
					R.id.layout_loading_page_loading_view);
		}
		
		// The empty-ID check runs before the loading view is started, so an empty ID shows the
		// "文章ID为空" error without sending any request.
		if(StringUtils.isEmpty(termId)) {
			LoadingDialogHelper.showError(loadingView, 0, 0, "文章ID为空", 
					new LoadingDialogHelper.RetryCallback() {
					
				@Override
				public void onRetry() {
					
				}
			});
			return;
		}
		
		// Returns while a request is already in flight, so a repeated call cannot send a second
		// request.
		if (loadingView.isLoading()) {
			return;
		}
		
		// show loading view
		loadingView.startLoading();
		
		// request data
		final KModelSubscribe.CSGetTerm req = KModelSubscribe.CSGetTerm.newBuilder()
				.setTermId(termId)
				.build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTerm, req, false, 
				new NetworkCallback() {
				
				@Override
				public void onFinish(int reqId, KCore.ECmd cmd, int code, int subcode, String desc, GeneratedMessage msg) {
					
					// Only code 0, subcode 0 and a non-null message count as success; anything
					// else falls through to the error view.
					if (code == 0 && subcode == 0 && msg != null) {
						
						final KModelSubscribe.SCGetTerm resp = 
								(KModelSubscribe.SCGetTerm)msg;
						final KModelSubscribe.KTerm kTerm = resp.hasTerm() ? resp.getTerm() : null;
						
						ThreadPool.getInstance().runInUiThread(
								new ThreadPool.TPRunnable(new Runnable() {
							
							@Override
							public void run() {
								
								loadingView.stopLoading(null, null, null);
								// A response without a term only stops the loading view and leaves
								// the page where it is.
								if(kTerm == null){
									return;
								}
								
								// The player gets the term both on its own and as a one-element
								// list.
								ArrayList<KModelSubscribe.KTerm> kTermList = new ArrayList<KModelSubscribe.KTerm>();
								kTermList.add(kTerm);
								Intent intent = new Intent(context, AudioPlayActivity.class);
								intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
								intent.putExtra("KTerm", kTerm);
								intent.putExtra("KTermList", kTermList);
								
								navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							}
						}));
					} else {
						
						LoadingDialogHelper.showError(loadingView, 
								code, subcode, desc, new LoadingDialogHelper.RetryCallback() {
									
							@Override
							public void onRetry() {

								requestTerm();
							}
						});
					}
				}
		});
		
	}
	
}
