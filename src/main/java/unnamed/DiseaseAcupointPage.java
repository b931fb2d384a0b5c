/*
 * Fetches the entities for one disease and opens the next screen with them. init takes the disease
 * from the activity's show-id intent when there is one, else from the launch intent, under the key
 * "obj0". createTitleBar calls getName on it with no null check, so the disease has to be set
 * first. onCreate then runs loadEntityList, which shows a LoadingView, sends the disease id with
 * Cmd_CSGetKbMpdEntity, and on success opens AdjunctAcupointActivity with the returned list. On
 * failure it shows an error whose retry sends the request again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AdjunctAcupointActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.io.Serializable;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

public class DiseaseAcupointPage extends BasePage {

	private KModelRecipel.KKbMpDisease disease;
	private LoadingView loadingView;
	public DiseaseAcupointPage(Context context) {
		super(context, R.layout.layout_loading_page);

	}
	
	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, disease.getName(), null, null,null, null,null,null,null,null);
		titleBar.init();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		if(getBaseActivity().getShowIdItent()!=null){
			// The show-id intent wins over getIntent; either way the extra must hold a
			// KKbMpDisease or the cast fails.
			disease = (KModelRecipel.KKbMpDisease)getBaseActivity().getShowIdItent().getExtras().get("obj0");
		}
		else {
			disease = (KModelRecipel.KKbMpDisease)getBaseActivity().getIntent().getExtras().get("obj0");
		}
		
		super.init(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadEntityList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 加载
	 */
	private void loadEntityList(){
		// Without a disease there is no id to send, so nothing loads and the loading view is never
		// started.
		if (disease == null){
			return;
		}
		if (loadingView == null){
			// Looked up once and cached, so a retry reuses the same view.
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		// Blocks a second request while one is pending, for example a retry tapped during a load.
		if (loadingView.isLoading()){
			return;
		}
		loadingView.startLoading();
		
		KCore.ECmd reqCmd = KCore.ECmd.Cmd_CSGetKbMpdEntity;
		KModelRecipel.CSGetKbMpdEntity msgReq = KModelRecipel.CSGetKbMpdEntity.newBuilder()
					.setMpDiseaseId(disease.getId())
					.build();
		NetworkEngine.getInstance().sendItem2(reqCmd, msgReq, false, new NetworkCallback() {
			@Override
			public void onFinish(int reqCode, KCore.ECmd reqCmd, int errorType, int errorCode, String errorMsg, GeneratedMessage resData) {
				if (errorType == 0 && errorCode == 0 && resData != null) {
					final KModelRecipel.SCGetKbMpdEntity scResponse = (KModelRecipel.SCGetKbMpdEntity) resData;
					// The loading view and navigation are posted to the UI thread rather than
					// handled inside the network callback.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							loadingView.stopLoading(null, null, null);
							
							Intent intent = new Intent(context, AdjunctAcupointActivity.class);
							intent.putExtra("show.id", 2);
							// The entity list is put in the extras through a Serializable cast,
							// next to the disease name.
							intent.putExtra("obj0", (Serializable) scResponse.getKbMpEntityList());
							intent.putExtra("name", disease.getName());
							navigator.gotoBasePage(intent, 2);
						}
					}));
				} else {
					// 错误处理
					LoadingDialogHelper.showError(loadingView, errorType, errorCode, errorMsg, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							// The retry goes back through the disease and isLoading checks before
							// sending again.
							loadEntityList();
						}
					});
				}
			}
		});
	}
}
