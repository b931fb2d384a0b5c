/*
 * Shows a shared video resource as a web page inside an embedded WebView, with a native player and
 * play button in the same layout. setResource tags the view, subscribes one shared observer to
 * three event codes on the global EventCenter, then sets up the WebView and loads the resource's
 * extra URL. bind reads a KPair from the resource's extra data and picks the interaction: a
 * "false" processed flag makes a lift on the web page open the link page, and "true" makes the
 * play button start native playback through VideoPlayerHelper's shared player. The observer
 * pauses, resumes or destroys the WebView on the UI thread. Once it has been destroyed, webView is
 * null and the null-checked paths do nothing.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.video.VideoSuperPlayer;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.video.FullVideoActivity;

import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelCell.KResource;

import unnamed.EventCenter;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.VideoPlayerHelper;

public class SuCaiShareOutVideoView extends LinearLayout{

	private VideoSuperPlayer player;
	private ImageView playButton;
	/**
	 * Frame around the web content; it becomes visible only once setData runs.
	 */
	private FrameLayout linkFrame;
	/**
	 * Taken from the inflated layout in initView and set to null by the destroy event, which is
	 * why most uses check it for null first.
	 */
	private WebView webView;
	
	public SuCaiShareOutVideoView(Context context) {
		super(context);
		initView(context);
	}
	
	public SuCaiShareOutVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * A null resource is ignored, so the view keeps whatever it showed before.
	 */
	public void setResource(KResource resource) {
		if (resource == null) {
			return;
		}
		this.setTag(resource);
		setData(resource);
	}
	
	/**
	 * The observer is registered before the page loads, so pause, resume and destroy events reach
	 * this WebView from the first load on.
	 */
	private void setData(KResource resource) {
		linkFrame.setVisibility(View.VISIBLE);
		// 10042: pause, 10043: resume, 10044: destroy
		EventCenter.getInstance().addListener(10042,observer);
		EventCenter.getInstance().addListener(10043,observer);
		EventCenter.getInstance().addListener(10044,observer);
		
		loadVideo(resource);
	}
	/**
	 * Returns at once after the destroy event has nulled webView. It resumes the view and timers
	 * first because WebView.pauseTimers is global to every WebView in the process, and an earlier
	 * pause event would otherwise leave this page's JavaScript timers stopped.
	 */
	public void loadVideo(KResource resource ){
		boolean result = webView==null;
		Logger.debug("tag1", result?"mWebVedio is null":"mWebVedio is not null");
		if(webView == null){ 
			return;
		}
	        webView.onResume();
	        webView.resumeTimers();
			
	        // 【重点：setWebViewClient，拦截】
	        // 使点击链接后，不使用其他的浏览器打开。
	        //如果不设置WebViewClient，请求会跳转系统浏览器
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        WebSettings settings = webView.getSettings();
			settings.setPluginState(PluginState.ON);
	        settings.setJavaScriptEnabled(true);
	        settings.setAllowFileAccess(true);
	        settings.setDatabaseEnabled(true);
	        settings.setDomStorageEnabled(true);

	        settings.setBuiltInZoomControls(true);        
	        webView.requestFocus();
	        // Besides keeping navigation in place, the page start and finish callbacks only log
	        // the view's height.
	        webView.setWebViewClient(new WebViewClient() {
	                @Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                    view.loadUrl(url);
						return true;
	                }
	                
	                @Override
	                public void onPageFinished(WebView view, String url) {
	                	super.onPageFinished(view, url);
						Logger.info("tag1","onPageFinished",view.getHeight());
	                }
	                
	                 @Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Logger.info("tag1","onPageStarted",view.getHeight());
					}
	        });
			Logger.info("tag1","getExtraUrl",resource.getExtraUrl());
			webView.loadUrl(resource.getExtraUrl());
	        
	}
	/**
	 * As a field initializer, this runs before any constructor body, so observer is already set
	 * when setData registers it. Each case posts its work through ThreadPool.runInUiThread because
	 * WebView methods must be called on the UI thread. Any other mode is ignored.
	 */
	private Observer observer = new Observer(){

		@Override
		public void onNotify( Object sender , int mode , Object... args )
		{
			switch( mode )
			{
				case 10042:
					Logger.debug("tag1","MODE_TOPIC_PAUSE_VEDIO");
					ThreadPool.getInstance().runInUiThread( new ThreadPool.TPRunnable(new Runnable(){
					
							@Override
							public void run() {
								if(webView != null){
									webView.onPause();
									webView.pauseTimers();
								}
								
							}}));
					break;
				case 10043:
					Logger.debug("tag1","MODE_TOPIC_RESUME_VEDIO");
					ThreadPool.getInstance().runInUiThread( new ThreadPool.TPRunnable(new Runnable(){
						
						@Override
						public void run() {
							if(webView != null){
								webView.onResume();
								webView.resumeTimers();
							}
							
						}}));
					break;
				case 10044:
					Logger.debug("tag1","MODE_TOPIC_DESTORY_VEDIO");
					ThreadPool.getInstance().runInUiThread( new ThreadPool.TPRunnable(new Runnable(){
						
						@Override
						public void run() {
							// The null check also makes a second destroy event harmless, because
							// the first one nulls the field.
							if(webView != null){
								webView.stopLoading();
								webView.removeAllViews();

								// The view is taken out of its parent before destroy(), so no
								// destroyed WebView is left in the hierarchy.
								if (webView.getParent() instanceof ViewGroup) {
									((ViewGroup) webView.getParent()).removeView(webView);
								}
								webView.destroy();
								webView = null;
								// Unsubscribing here ends pause and resume handling for this view,
								// since there is no WebView left to act on.
								EventCenter.getInstance().remove(observer);
							}
							
						}}));
					break;
				default:
					break;
			}
		}

		
	};
	
	
	/**
	 * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The layout is inflated with no
	 * parent, so the same params are applied again when it is added.
	 */
	private void initView(Context context) {
		LayoutParams selfParams = new LayoutParams(-1, -2);
		selfParams.gravity = Gravity.CENTER;
		this.setLayoutParams(selfParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater
				.inflate(R.layout.layout_sucai_share_out_video, null);
		linkFrame = (FrameLayout) view.findViewById(R.id.sucai_video_link_frame);
		NTTextView tvTitle = (NTTextView) view.findViewById(R.id.tv_video_link_title);
		player = (VideoSuperPlayer) view.findViewById(R.id.sucai_video_player);
		playButton = (ImageView) view.findViewById(R.id.sucai_video_play);
		ImageView iconView = (ImageView) view.findViewById(R.id.sucai_video_icon);
		if(webView == null){
			webView = (WebView) view.findViewById(R.id.web_vedio);
			Logger.debug("tag1","mWebVedio create");
		}
		
		addView(view, selfParams);
	}
	
	/**
	 * data is cast to KResource, and its extra data must parse as a KPair. result stays "" when
	 * parsing fails or the key is not "processed", and then no listener is attached. For example,
	 * key "processed" with value "TRUE" matches the second branch, because the comparison ignores
	 * case.
	 */
	public void bind(OnClickListener l, Object data) {
		if (data != null) {
			linkFrame.setTag(data);
		}
		KResource res = (KResource) data;

		String result = "";
		try {
			KPair p = KPair.parseFrom(res.getExtraData());
			if(p.getKey().equals("processed")){
				result = p.getValue();
			}
			Logger.info("tag1","KPair",res.getExtraData(),p);
		} catch (InvalidProtocolBufferException e) {
			Logger.info("tag1","InvalidProtocolBufferException",e.toString());
			e.printStackTrace();
		}
		if (result.equalsIgnoreCase("false")) {
			this.webView.setOnTouchListener(new LinkTouchListener(webView,res.getExtraUrl()));
		}
		else if(result.equalsIgnoreCase("true")){
			playButton.setOnClickListener(new PlayClickListener(playButton,player,res));
		}
	}
	
	/**
	 * Binds one play button to one resource; the same cover is hidden when playback starts and
	 * restored by PlayerCallback.
	 */
	class PlayClickListener implements OnClickListener{
		ImageView cover;
		VideoSuperPlayer player;
		KResource resource;
		public PlayClickListener(ImageView cover,VideoSuperPlayer player,KResource res){
			this.resource = res;
			this.player = player;
			this.cover = cover;
		}
		@Override
		public void onClick(View v) {
			//关闭已经在播放的视频
			VideoPlayerHelper.release();
			String url = resource.getExtraUrl();
			cover.setVisibility(View.GONE);
			player.setVisibility(View.VISIBLE);
			player.loadAndPlay(VideoPlayerHelper.getPlayer(), url,0,false);
			player.setVideoPlayCallback(new PlayerCallback(cover,player, url));
			
		}
		
	}
	
	/**
	 * On ACTION_DOWN it returns false, so the WebView still receives the gesture. ACTION_UP opens
	 * the link and is consumed, and ACTION_CANCEL is consumed too. Any other action, such as a
	 * move, falls through with consume still false.
	 */
	class LinkTouchListener implements OnTouchListener {
		private WebView webVedio;
		private String url;
		
		/**
		 * Only the URL is stored here.
		 */
		public LinkTouchListener(WebView webView,String url){
			this.url = url;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			boolean consume = false;
			switch (action) {
			case MotionEvent.ACTION_UP:
				this.openLink();
				consume = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				consume = true;
				break;
			case MotionEvent.ACTION_DOWN:
				consume = false;
				break;
			}
			return consume;
		}
		
		
		/**
		 * A null or empty URL does nothing. Otherwise the link page opens from the outer view's
		 * context.
		 */
		public void openLink(){
			if (StringUtils.isEmpty(url))
			{
				return;
			}
			
			ActivityUtil.openLinkPage(getContext(), true, "视频链接", url, true);
		}
	}
	
	
	/**
	 * Close and finish share one reset path; full screen hands the URL and current position to a
	 * separate activity.
	 */
	class PlayerCallback implements VideoSuperPlayer.VideoPlayCallback{
		ImageView cover;
		VideoSuperPlayer player;
		String url;
		public PlayerCallback(ImageView cover,VideoSuperPlayer player,String url){
			this.cover = cover;
			this.url = url;
			this.player = player;
		}

		@Override
		public void onCloseVideo() {
			reset();
		}

		@Override
		public void onFullScreen() {
			// The cast requires the view to have been created with an Activity context. Full
			// screen starts only while that activity requests portrait, with request code 1.
			final Activity activity = (Activity) getContext();
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent it = new Intent(new Intent(getContext(), FullVideoActivity.class));
				it.putExtra("video", url);
				it.putExtra("position", this.player.getCurrentPosition());
				activity.startActivityForResult(it, 1);
			}
		}

		@Override
		public void onPlayFinish() {
			reset();
		}
		
		/**
		 * Closes this player and releases the shared one before swapping visibility back, so the
		 * next click starts from a released state.
		 */
		private void reset() {
			player.close();
			VideoPlayerHelper.release();
			cover.setVisibility(View.VISIBLE);
			player.setVisibility(View.GONE);
		}

	}
	
}
