/*
 * Shows the newest app version and its release notes, with a button that opens the update URL.
 * onCreate registers an observer for event 10038, binds the views, then asks AppUpdater to check
 * under that same id. The observer takes the result from args[0] and, for URL types 0 or 1, fills
 * in the version, messages and button action on the UI thread. onDestroy removes the observer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import cyviro.model.KModelUpdate;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * 版本更新信息页
 */

public class UpdateVersionPage extends BasePage {

	private NTButton updateButton;
	private NTTextView versionText, msgText;
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			// Any other event id is ignored; for 10038, args[0] is expected to be the check
			// response.
			if (id == 10038) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					public void run() {
						final KModelUpdate.SCCheckUpdateApp app = (KModelUpdate.SCCheckUpdateApp) args[0];
						// For other URL types the page keeps its initial texts and the button gets
						// no click action.
						if (app.getUrlType() == 0 || app.getUrlType() == 1) {
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								public void run() {
									bindUpdateInfo(app);
								}
							}));
						}
					}
					
				}));
			}
		}
	};
	
	public UpdateVersionPage(Context context) {
		super(context, R.layout.layout_version_update);
	}
	
	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle param) {
		super.onCreate(param);
		// Registered before the check starts so that a result posted under 10038 reaches this
		// observer.
		EventCenter.getInstance().addListener(10038, observer);
		// Views are found before the check starts so that bindUpdateInfo can use them whenever the
		// result arrives.
		initViews();
		AppUpdater.checkUpdate(10038);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}

	/**
	 * 绑定版本更新信息
	 */
	private void bindUpdateInfo(final KModelUpdate.SCCheckUpdateApp app) {
		// Shows the version prefixed with "V", for example "V2.1" for a new version of "2.1".
		versionText.setText("V" + app.getNewVersion());
		StringBuilder stringBuilder = new StringBuilder();
		// Each message gets its own line, so the text ends with a trailing newline; an empty list
		// leaves msgText blank.
		for (String msg : app.getMsgList()) {
			stringBuilder.append(msg);
			stringBuilder.append("\n");
		}
		msgText.setText(stringBuilder.toString());
		
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is captured from this response, so a later bind replaces the click
				// action with the newer URL.
				PageUtil.openUrl(app.getUrl(), context);
			}
		});
	}
	
	private void initViews() {
        updateButton = (NTButton) view.findViewById(R.id.btn_update_now);
        updateButton.setButtonByType(16);
        updateButton.setText("立即更新");


        versionText = (NTTextView) view.findViewById(R.id.tv_version_info);
        msgText = (NTTextView) view.findViewById(R.id.tv_version_msg);
	}
	
}
