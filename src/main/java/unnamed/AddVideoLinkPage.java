/*
 * A form page for attaching an external video, audio clip or web link, where the Integer extra
 * "v1" picks the panel: 208 video, 209 audio, 210 a reminder and 211 link. Confirming reads the
 * trimmed name and URL. Video and audio URLs are checked by a CSCheckAttachUrl server command,
 * while link URLs are checked locally. On success, the page finishes with RESULT_OK and returns
 * the name as "v1" and the URL as "v2". A rejected URL brings up the reminder panel, whose confirm
 * button switches to the link panel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.util.Regex;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class AddVideoLinkPage extends BasePage implements OnClickListener {
	private LinearLayout videoLayout;
	private NTEditText videoNameInput;
	private NTEditText videoUrlInput;
	private NTTextView videoCancel;
	private NTTextView videoConfirm;
	private LinearLayout audioLayout;
	private NTEditText audioNameInput;
	private NTEditText audioUrlInput;
	private NTTextView audioCancel;
	private NTTextView audioConfirm;
	private LinearLayout remindLayout;
	private NTTextView remindConfirm;
	private LinearLayout linkLayout;
	private NTEditText linkNameInput;
	private NTEditText linkUrlInput;
	private NTTextView linkCancel;
	private NTTextView linkConfirm;
	/**
	 * Read from the extra "v1". In the result intent the same key carries the attachment name
	 * instead.
	 */
	private int attachType;
	/**
	 * Kept in fields because the server callback reads them later, when it builds the result
	 * intent.
	 */
	private String attachName, attachUrl;
	
	public AddVideoLinkPage(Context u) {
		super(u, R.layout.layout_add_video_link);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		// The extra must be an Integer, or the unboxing throws. It is read before
		// initViewsAndListeners because both the panel choice and the keyboard handling depend on
		// it.
		attachType = (Integer) w().getIntent().getExtras().get("v1");
		initViewsAndListeners();
	}

	private void initViewsAndListeners(){
		initViews();
		bindClickListeners();
	}

	private void bindClickListeners(){
		videoCancel.setOnClickListener(this);
		videoConfirm.setOnClickListener(this);
		audioCancel.setOnClickListener(this);
		audioConfirm.setOnClickListener(this);
		remindConfirm.setOnClickListener(this);
		linkCancel.setOnClickListener(this);
		linkConfirm.setOnClickListener(this);
	}

	private void initViews() {
		// Tapping the page background hides the keyboard for the visible panel's two inputs. The
		// reminder panel has no inputs.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(attachType == 208){
					ImageUtils2.hideSoftInput(context, videoNameInput);
					ImageUtils2.hideSoftInput(context, videoUrlInput);
				}else if(attachType == 209){
					ImageUtils2.hideSoftInput(context, audioNameInput);
					ImageUtils2.hideSoftInput(context, audioUrlInput);
				}else if(attachType == 211){
					ImageUtils2.hideSoftInput(context, linkNameInput);
					ImageUtils2.hideSoftInput(context, linkUrlInput);
				}
			}
		});

		videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
		videoNameInput = (NTEditText) view.findViewById(R.id.et_video_name);
		videoUrlInput = (NTEditText) view.findViewById(R.id.et_video_url);
		videoCancel = (NTTextView) view.findViewById(R.id.tv_video_cancel);
		videoConfirm = (NTTextView) view.findViewById(R.id.tv_video_confirm);
		audioLayout = (LinearLayout) view.findViewById(R.id.ll_audio);
		audioNameInput = (NTEditText) view.findViewById(R.id.et_audio_name);
		audioUrlInput = (NTEditText) view.findViewById(R.id.et_audio_url);
		audioCancel = (NTTextView) view.findViewById(R.id.tv_audio_cancel);
		audioConfirm = (NTTextView) view.findViewById(R.id.tv_audio_comfirm);
		remindLayout = (LinearLayout) view.findViewById(R.id.ll_remind);
		remindConfirm = (NTTextView) view.findViewById(R.id.tv_remind_comfirm);
		linkLayout = (LinearLayout) view.findViewById(R.id.ll_link);
		linkNameInput = (NTEditText) view.findViewById(R.id.et_link_name);
		linkUrlInput = (NTEditText) view.findViewById(R.id.et_link_url);
		linkCancel = (NTTextView) view.findViewById(R.id.tv_link_cancel);
		linkConfirm = (NTTextView) view.findViewById(R.id.tv_link_confirm);

		// Any other type leaves every panel at the layout's default visibility.
		if(attachType == 208){
			videoLayout.setVisibility(View.VISIBLE);
			audioLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.GONE);
			linkLayout.setVisibility(View.GONE);
		}else if(attachType == 209){
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.VISIBLE);
			remindLayout.setVisibility(View.GONE);
			linkLayout.setVisibility(View.GONE);
		}else if(attachType == 210){
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.VISIBLE);
			linkLayout.setVisibility(View.GONE);
		}else if(attachType == 211){
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.GONE);
			linkLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_cancel:	
			w().finish();
			break;
		case R.id.tv_video_confirm:
			attachName = videoNameInput.getText().toString().trim();
			attachUrl = videoUrlInput.getText().toString().trim();
			submitAttachUrl(KModelCell.EAttachType.EAT_OuterVideo);
			break;
		case R.id.tv_audio_cancel:
			w().finish();
			break;
		case R.id.tv_audio_comfirm:
			attachName = audioNameInput.getText().toString().trim();
			attachUrl = audioUrlInput.getText().toString().trim();
			submitAttachUrl(KModelCell.EAttachType.EAT_OuterAudio);
			break;
		case R.id.tv_remind_comfirm:
			// Always switches to the link panel, so after a rejected video or audio URL the user
			// continues in the link form.
			videoLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.GONE);
			linkLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_link_cancel:
			w().finish();
			break;
		case R.id.tv_link_confirm:
			attachName = linkNameInput.getText().toString().trim();
			attachUrl = linkUrlInput.getText().toString().trim();
			if(!URLUtil.isNetworkUrl(attachUrl) || Regex.findUrls(attachUrl).size() == 0){
				remindLayout.setVisibility(View.VISIBLE);
				audioLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				linkLayout.setVisibility(View.GONE);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("v1", attachName);
			intent.putExtra("v2", attachUrl);
			w().setResult(Activity.RESULT_OK, intent);
			w().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the URL and type to the server. The callback posts its UI work to the UI thread,
	 * because the page is only changed there.
	 */
	private void submitAttachUrl(KModelCell.EAttachType attachType){
		KModelTopic.CSCheckAttachUrl checkAttachUrl = KModelTopic.CSCheckAttachUrl.newBuilder().setType(attachType).setExtraUrl
				(attachUrl).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCheckAttachUrl, checkAttachUrl, false
						, new NetworkCallback() {
			@Override
			public void onFinish(int cmdCookie, KCore.ECmd cmdId, int err, int detailErr, String errDesc, GeneratedMessage message) {
				// Success requires both the error and the detailed error to be 0. Any other value
				// counts as a rejected URL.
				if(err == 0 && detailErr == 0){
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.putExtra("v1", attachName);
							intent.putExtra("v2", attachUrl);
							w().setResult(Activity.RESULT_OK, intent);
							w().finish();
						}
					}));
				}else{
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							// The link panel is left untouched here, which is why the reminder's
							// confirm button is what brings it up.
							remindLayout.setVisibility(View.VISIBLE);
							audioLayout.setVisibility(View.GONE);
							videoLayout.setVisibility(View.GONE);
						}
					}));
				}
			}
		});
	}
}
