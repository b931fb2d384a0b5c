/*
 * Fetches a topic by ID and forwards it to ShowTopicActivity. It uses normal mode, with the topic,
 * its parsed body and related extras, or delete mode when the server marks the topic deleted. init
 * reads the ID, notification flags and username from an intent. onCreate registers finishObserver
 * for events 3 and 10051 and starts requestTopic, whose callback posts the navigation to the UI
 * thread. finishObserver closes the host activity one second after event 10051.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

/**
 * 加载话题详情
 */
public class TopicDetailPage extends BasePage {
	
	private String topicId;
	private LoadingView loadingView;
	
	private boolean fromNotificationBar = false;
	private boolean fromNotificationList = false;
	private int noticeId;
	private String username;
	public TopicDetailPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}
	
	@Override
	public BaseTitleBar createTitleBar(){
		TitleBar titleBar = new TitleBar(context,"详情", null,null,
				null,null, null,null,null, null);
		titleBar.init();
		return titleBar;
	}
	
	
	@Override
	protected void init(Intent intent){
		// Values come from the show-id intent first; if that leaves topicId blank, every field
		// below is reread from the activity's launch intent. username defaults to an empty string
		// when the extra is missing.
		if(getBaseActivity().getShowIdItent() != null){
			topicId = getBaseActivity().getShowIdItent().getExtras().getString("KTopic.id");
			fromNotificationBar = getBaseActivity().getShowIdItent().getExtras().getBoolean("from.nt");
			noticeId = getBaseActivity().getShowIdItent().getExtras().getInt("nt.id");
			username = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username", "");
			
		}
		if(StringUtils.isBlank(topicId)){
			topicId = getBaseActivity().getIntent().getExtras().getString("KTopic.id");
			fromNotificationBar = getBaseActivity().getIntent().getExtras().getBoolean("from.nt");
			noticeId = getBaseActivity().getIntent().getExtras().getInt("nt.id");
			username = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
			
		}
		super.init(intent);
		// When the page is opened from the notification bar, the notice ID is passed to
		// TopicEngine to update the badge count.
		if(fromNotificationBar){
			TopicEngine.getInstance().updateBadgeCount(noticeId);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These listeners are added here, removed in onDestroy, and also removed once this page
		// hands off to ShowTopicActivity.
		EventCenter.getInstance().addListener(3, finishObserver);
		EventCenter.getInstance().addListener(10051, finishObserver);
		requestTopic();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(finishObserver);
	}
	
	private void requestTopic(){
		
		if(loadingView == null){
			loadingView = (LoadingView)SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		
		// A load already in progress makes this call return without sending anything.
		if(loadingView.isLoading()){
			return;
		}
		loadingView.startLoading();
		
		
		// topicId is filled in by init; when it is blank no request is sent.
		if (StringUtils.isBlank(topicId)) {
			return;
		}
		
		final KModelCell.CSGetTopic req;
		// The request records where the user came from: notification bar, notification list, or
		// the default source otherwise. The bar flag is checked first.
		if (fromNotificationBar) {
			req = KModelCell.CSGetTopic.newBuilder().setTopicId(topicId).setEft(KModelBase.EFromType.EFROMT_FROM_NOTIFICATION_BAR).build();
		} else if (fromNotificationList) {
			req = KModelCell.CSGetTopic.newBuilder().setTopicId(topicId).setEft(KModelBase.EFromType.EFROMT_FROM_NOTIFICATION_LIST).build();
		} else {
			req = KModelCell.CSGetTopic.newBuilder().setTopicId(topicId).setEft(KModelBase.EFromType.EFROMT_FROM_DEFAULT).build();
		}
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTopic, req, false,
				new NetworkCallback(){
					@Override
					public void onFinish(int reqId, KCore.ECmd cmd, int code,
								int subcode, String desc, GeneratedMessage msg) {
						if(code == 0 && subcode == 0 && msg != null){
							KModelCell.SCGetTopic resp = (KModelCell.SCGetTopic) msg;
							final KModelCell.KTopic kTopic = resp.getTopic();
							// A deleted topic is not parsed; instead the page opens
							// ShowTopicActivity with MODE_DELETE_TOPIC and request code 2.
							if(kTopic.getDeleted()){
								ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
									@Override
									public void run() {
										loadingView.stopLoading(null, null, null);
										Intent intent = new Intent(context, ShowTopicActivity.class);	
										intent.putExtra("show.id", ShowTopicActivity.MODE_DELETE_TOPIC);
										navigator.gotoBasePage(intent, 2);
										EventCenter.getInstance().remove(finishObserver);
									}
								}));
								return;
							}
							final KModelCell.KTopicBody topicBody = PbUtil.parseTopicBody(kTopic.getData());
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){

								@Override
								public void run() {
									loadingView.stopLoading(null, null, null);

									Intent intent = new Intent(context, ShowTopicActivity.class);	
									intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
									intent.putExtra("KTopic", kTopic);
									intent.putExtra("KTopicBody", topicBody);
									intent.putExtra("KTopic.id", topicId);
									// "v1" carries the result of hasActionAttachment for the
									// parsed body.
									intent.putExtra("v1", hasActionAttachment(topicBody));
									intent.putExtra("KUserId.username", username);
									navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
									EventCenter.getInstance().remove(finishObserver);
								}
							}));
							return;
						}
						LoadingDialogHelper.showError(loadingView, code, subcode, desc, 
								new LoadingDialogHelper.RetryCallback() {
									
									@Override
									public void onRetry() {
	
										requestTopic();
									}
							});
					}
				}
		);
	}
	
	/**
	 * Returns true as soon as one resource in the body has type EAT_Action; a null body or an
	 * empty list gives false. For example, with three resources where the second is EAT_Action,
	 * the loop returns true at i = 1.
	 */
	private boolean hasActionAttachment(KModelCell.KTopicBody topicBody) {
		if (null == topicBody) {
			return false;
		}
		
		int size = topicBody.getResourceListList().size();
		if (size <= 0) {
			return false;
		}
		
		for (int i = 0; i < size; i++) {
			if (topicBody.getResourceListList().get(i).getType() == KModelCell.EAttachType.EAT_Action) {
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Event 3 and any other ID are ignored; only 10051 acts.
	 */
	private Observer finishObserver = new Observer(){
		@Override
		public void onNotify(Object target, int eventId, Object... args) {
			switch (eventId) {
				case 3:
					break;
				case 10051:
					// Event 10051 schedules finish on the UI thread after 1000 ms, so the host
					// activity closes one second after the event arrives.
					ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							getBaseActivity().finish();
						}
					}), 1000L);
					
					break;
				default:
					break;
			}
		}
	};
	

}
