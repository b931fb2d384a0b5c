/*
 * Plays one audio resource passed in by the launching screen and can hand it back as deleted. init
 * takes the resource and a show-delete flag, then binds the player view and starts loading the
 * file. The file is requested through FileCacheManager, which may return an entry with a path at
 * once or deliver it later to its listener; both routes hand the path to the player. Confirming
 * deletion ends the activity with RESULT_OK. Playback is stopped in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.components.SoundPlayBlockView;

public class AudioPlayPage extends BasePage {
	private SoundPlayBlockView audioPlayView;
	private boolean showDelete;// 是否显示删除
	private CommonDialog deleteDialog;// 删除提示框

	private KModelCell.KResource resource;

	public AudioPlayPage(Context context) {
		super(context, R.layout.layout_show_audio);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar tb = null;
		// showDelete is still false unless init has already run, in which case the delete action
		// is wired to the title bar.
		if (showDelete) {
			tb = new TitleBar(this.context, "语音", null, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			}, null, null, null, null, null);
		} else {
			tb = new TitleBar(this.context, "语音", null, null, null, null, null, null, null, null);
		}
		tb.hideRightButtons();
		return tb;
	}

	@Override
	protected void init(Intent intent) {
		if (getBaseActivity().getShowIdItent() != null) {
			resource = (KModelCell.KResource) getBaseActivity().getShowIdItent().getExtras().get("KResource");
			showDelete = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1");
		}
		// The fallback also covers a show-id intent that has no KResource extra. In that case the
		// flag is read again, this time from the launching intent.
		if (resource == null) {
			resource = (KModelCell.KResource) getBaseActivity().getIntent().getExtras().get("KResource");
			showDelete = getBaseActivity().getIntent().getExtras().getBoolean("v1");// 是否显示删除按钮
		}
		super.init(intent);
		// bindViews has to run before loadAudio, because loadAudio and its listener write to
		// audioPlayView.
		bindViews();
		loadAudio();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AmrEngine.getInstance().stopPlayback();
	}

	private void bindViews() {
		audioPlayView = (SoundPlayBlockView) SkinManager.findView(view, R.id.sucai_audio_play_view);

	}

	private void loadAudio() {
		// A resource that is not audio only shows a toast; the player gets neither a path nor a
		// duration.
		if (KModelCell.EAttachType.EAT_Audio != resource.getType()) {
			ToastUtil.showToast(this.context, "非语音文件");
			return;
		}
		KCore.KFileUrl url = resource.getFileUrl();
		FileCacheManager.CacheEntry ce = FileCacheManager.getInstance().getFile2(IpPlot.getImgBaseUrl(), url.getRelativeUrl(), new FileCacheManager.GotFileListener() {
			@Override
			public void onGotFile(int ret, String url, String filepath, FileCacheManager.CacheEntry ce) {
				if (ce == null) {
					return;
				}
				audioPlayView.setAmrFilePath(ce.path);
			}
		});
		// When the returned entry already carries a path, it is used at once; the listener above
		// covers a file that arrives later.
		if (ce != null && ce.path != null) {
			audioPlayView.setAmrFilePath(ce.path);
		}
		// The duration comes from the resource itself, so it is set whether or not the file path
		// is known yet.
		audioPlayView.setDuration(resource.getDuration());
	}

	private void showDeleteDialog() {
		// The dialog is built once and reused; its message and both buttons are set again each
		// time it is shown.
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(this.context);
		}
		deleteDialog.setMessage("删除此录音？");
		deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				Intent i = new Intent();
				i.putExtra("KResource", resource);
				// The caller gets the same resource back together with v2 set to true.
				i.putExtra("v2", true);
				getBaseActivity().setResult(Activity.RESULT_OK, i);
				getBaseActivity().finish();
			}
		});
		deleteDialog.setButtonOne("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
			}
		});
		deleteDialog.show();
	}

	private void dismissDeleteDialog() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}
}
