/*
 * Shows a doctor's card (avatar, name, title line and QR code) in one of three modes chosen by the
 * Integer extra "add.patient.type": 212 invites a named patient with the signed-in user's own
 * card, 213 shows the passed KUserInfo, and 214 builds a KUserInfo from a passed KUserCard. init
 * reads the extras, runs super.init, then initViews binds and fills either the invite layout or
 * the card layout and records it in codeLayout for the save-image menu. The send button opens
 * FullScreenActivity with request code 108. An OK reply with platform index 1 or 2 starts a
 * profile share: its callback picks the URL and scene, loads a thumbnail avatar on the UI thread,
 * and hands it to the WeChat share engine.
 */
package unnamed;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.model.KModelBase.ETarget;
import cyviro.model.KModelBase.KUserCard;
import cyviro.model.KModelBase.KUserInfo;
import cyviro.model.KModelCell.KPatient;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class AddPatientPage extends BasePage implements OnClickListener {
	/**
	 * The layout captured by the save-image menu: the invite layout for type 212, ll_code for
	 * types 213 and 214, and null for any other type.
	 */
	private LinearLayout codeLayout;
	private NTTextView inviteHintView;

	/**
	 * Views suffixed 2 belong to the invite layout and are bound only for type 212; the unsuffixed
	 * set below is bound only for types 213 and 214.
	 */
	private NtBorderImageView avatarView2;
	private NTTextView nameView2;
	private NTTextView occupationView2;
	private ImageView qrCodeView2;

	private NtBorderImageView avatarView;
	private NTTextView nameView;
	private NTTextView occupationView;
	private ImageView qrCodeView;
	private NTTextView hintView;
	private View getCodeView;

	/**
	 * The info behind the card and the send button: taken from the extras, replaced by one built
	 * from userCard for type 214, and replaced by the signed-in user's info in fillCardFromSelf
	 * for type 212.
	 */
	private KUserInfo userInfo;
	private KPatient patient;
	private KUserCard userCard;
	private int addPatientType;

	public AddPatientPage(Context u) {
		super(u, R.layout.layout_add_patient);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		String titleStr = null;
		// Any type other than the three listed leaves the title null.
		if (addPatientType == 212) {
			titleStr = "邀请";
		} else if (addPatientType == 213) {
			titleStr = "添加患者";
		} else if (addPatientType == 214) {
			titleStr = "名片二维码";
		}

		TitleBar tb = new TitleBar(context, titleStr, null, null, null, null, null, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveImageMenu();
			}
		}, null);
		tb.setRightIcon(R.drawable.icon_menu_more);
		tb.init();
		return tb;
	}

	private void showSaveImageMenu() {
		AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "保存图片" }, new AlertDialogs.SelectionListener() {
			@Override
			public void confirm(String selected) {
				if ("保存图片".equals(selected)) {
					// Captures the card layout for types 213 and 214, and the invite layout for
					// type 212.
					BitmapCacheManager.saveToLocal2(context, BitmapCacheManager.captureView(codeLayout));
				}
			}
		}, null);
	}

	@Override
	protected void init(Intent intent) {
		// The launching intent must carry extras. add.patient.type must be an Integer, or the cast
		// and unboxing below throw.
		if (getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false)) {
			PageUtil.checkDoctorCert(context);
		}

		addPatientType = ((Integer) getBaseActivity().getIntent().getExtras().get("add.patient.type")).intValue();
		userInfo = (KUserInfo) getBaseActivity().getIntent().getExtras().get("KUserInfo");

		// The type and the user info must be set before super.init and initViews, which read
		// them.
		if (addPatientType == 212) {
			patient = (KPatient) getBaseActivity().getIntent().getExtras().get("KPatient");
		} else if (addPatientType == 214) {
			userCard = (KUserCard) getBaseActivity().getIntent().getExtras().get("obj0");
			// With no card, the method returns before super.init and initViews, so no views are
			// bound and no chat event is posted.
			if (userCard == null) {
				return;
			}

			// Only name, nickname, title, specialty and avatar are copied. fillCardFromUserCard
			// reads the degree and QR code straight from userCard.
			userInfo = KUserInfo.newBuilder().setUserName(userCard.getUserName())
					.setNickName(userCard.getNickName()).setNewTechTitle(userCard.getNewTechTitle())
					.setGoodAt(userCard.getGoodAt()).setAvatar(userCard.getAvatar()).build();
		}
		super.init(intent);
		initViews();

		// Event 10106 is posted with a single null argument, and only when extra_from_chat is
		// true.
		notifyChatOpened();
	}

	private void notifyChatOpened(){
		boolean fromChat = getBaseActivity().getIntent().getExtras().getBoolean("extra_from_chat", false);
		if(fromChat){
			EventCenter.getInstance().notify(10106, new Object[]{null});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy. Keep the two calls paired so the bus holds no
		// listener after the page is gone.
		EventCenter.getInstance().addListener(10032, listener2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(listener2);
	}

	/**
	 * For a type other than 212, 213 or 214, neither branch runs, so no views are bound and
	 * codeLayout stays null.
	 */
	private void initViews() {
		LinearLayout invitePatientLayout = (LinearLayout) view.findViewById(R.id.ll_invite_patient);
		LinearLayout addPatientLayout = (LinearLayout) view.findViewById(R.id.ll_add_patient);
		if (addPatientType == 212) {
			inviteHintView = (NTTextView) view.findViewById(R.id.tv_invite_hint);
			NTButton sendButton = (NTButton) view.findViewById(R.id.bt_send_card2);
			sendButton.setButtonByType(16);
			avatarView2 = (NtBorderImageView) view.findViewById(R.id.iv_avatar2);
			avatarView2.setCoverTyoe(2);
			nameView2 = (NTTextView) view.findViewById(R.id.tv_name2);
			occupationView2 = (NTTextView) view.findViewById(R.id.tv_occupation2);
			qrCodeView2 = (ImageView) view.findViewById(R.id.iv_code2);
			sendButton.setOnClickListener(this);

			codeLayout = invitePatientLayout;
			invitePatientLayout.setVisibility(View.VISIBLE);
			addPatientLayout.setVisibility(View.GONE);
			fillCardFromSelf();
		} else if (addPatientType == 213 || addPatientType == 214) {
			NTButton sendButton = (NTButton) view.findViewById(R.id.bt_send_card);
			sendButton.setButtonByType(16);
			avatarView = (NtBorderImageView) view.findViewById(R.id.iv_avatar);
			avatarView.setCoverTyoe(2);
			nameView = (NTTextView) view.findViewById(R.id.tv_name);
			occupationView = (NTTextView) view.findViewById(R.id.tv_occupation);
			qrCodeView = (ImageView) view.findViewById(R.id.iv_code);
			NTTextView knowTextView = (NTTextView) view.findViewById(R.id.tv_know);
			LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.ll_add_patient);
			NTTextView whatTextView = (NTTextView) view.findViewById(R.id.tv_know);
			codeLayout = (LinearLayout) view.findViewById(R.id.ll_code);
			getCodeView = view.findViewById(R.id.view_getcode);
			hintView = (NTTextView) view.findViewById(R.id.tv_hint);
			// The underlined tv_know text opens the explanation web view when clicked.
			whatTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			whatTextView.getPaint().setAntiAlias(true);
			whatTextView.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			getCodeView.setOnClickListener(this);

			invitePatientLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			if (addPatientType == 213) {
				fillCardFromUserInfo();
			} else if (addPatientType == 214) {
				fillCardFromUserCard();
			}
		}
	}

	/**
	 * The title line is the title with the degree in brackets when a degree is present. For
	 * example, title "Professor" with degree "PhD" gives "Professor (PhD)", and an empty degree
	 * gives just "Professor".
	 */
	private void fillCardFromUserCard() {
		if (userCard == null) {
			return;
		}
		nameView.setText(userCard.getNickName());
		StringBuilder sb = new StringBuilder();
		sb.append(userCard.getNewTechTitle());
		String degree = userCard.getDegree();
		if (!StringUtils.isEmpty(degree)) {
			sb.append(" (");
			sb.append(degree);
			sb.append(")");
		}
		occupationView.setText(sb.toString());
		loadImage(userCard.getAvatar().getRelativeUrl(), avatarView);
		loadImage(userCard.getQrcode().getQrcode(), qrCodeView);

		// The get-code view starts hidden. It is shown only when the QR code is not permanent and
		// the card belongs to the signed-in user. Clicking it offers doctor certification, which
		// leads to a permanent code. A non-permanent code also puts its formatted expiry time into
		// the hint.
		getCodeView.setVisibility(View.GONE);
		if (!userCard.getQrcode().getForever()) {
			KUserInfo myUserInfo = NetworkEngine.getInstance().getUserInfo();
			if (myUserInfo.getUserName().equals(userCard.getUserName())) {
				getCodeView.setVisibility(View.VISIBLE);
			}
			hintView.setText("微信扫码添加我为私家中医,该二维码"
					+ DateUtil.formatDate(userCard.getQrcode().getExpireTime()) + "前有效,到期将更新");
		} else {
			hintView.setText("微信扫码添加我为私家中医");
		}
	}

	/**
	 * Same layout rules as fillCardFromUserCard, but the QR code comes from getUserQrcode of the
	 * passed user info.
	 */
	private void fillCardFromUserInfo() {
		nameView.setText(userInfo.getNickName());
		StringBuilder sb = new StringBuilder();
		sb.append(userInfo.getNewTechTitle());
		String degree = userInfo.getDegree();
		if (!StringUtils.isEmpty(degree)) {
			sb.append(" (");
			sb.append(degree);
			sb.append(")");
		}
		occupationView.setText(sb.toString());
		loadImage(userInfo.getAvatar().getRelativeUrl(), avatarView);
		loadImage(userInfo.getUserQrcode().getQrcode(), qrCodeView);

		getCodeView.setVisibility(View.GONE);
		if (!userInfo.getUserQrcode().getForever()) {
			KUserInfo myUserInfo = NetworkEngine.getInstance().getUserInfo();
			if (myUserInfo.getUserName().equals(userInfo.getUserName())) {
				getCodeView.setVisibility(View.VISIBLE);
			}
			hintView.setText("微信扫码添加我为私家中医,该二维码"
					+ DateUtil.formatDate(userInfo.getUserQrcode().getExpireTime()) + "前有效,到期将更新");
		} else {
			hintView.setText("微信扫码添加我为私家中医");
		}
	}

	/**
	 * Overwrites userInfo with the signed-in user's info, so in type 212 the send button sends the
	 * user's own card. patient must have been read from the KPatient extra, because the hint
	 * includes the patient's name.
	 */
	private void fillCardFromSelf() {
		userInfo = NetworkEngine.getInstance().getUserInfo();
		nameView2.setText(userInfo.getNickName());
		StringBuilder sb = new StringBuilder();
		sb.append(userInfo.getNewTechTitle());
		String degree = userInfo.getDegree();
		if (!StringUtils.isEmpty(degree)) {
			sb.append(" (");
			sb.append(degree);
			sb.append(")");
		}
		occupationView2.setText(sb.toString());
		loadImage(userInfo.getAvatar().getRelativeUrl(), avatarView2);
		loadImage(userInfo.getQrcode(), qrCodeView2);

		inviteHintView.setText("尊敬的" + patient.getName() + "，我是" + userInfo.getNickName()
				+ "医生，请微信扫码添加我为\"私家中医\"");
	}

	private Observer listener2 = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
		}
	};

	/**
	 * Delegates relative-URL loading into the given view to GlideImageLoader.
	 */
	private void loadImage(String url, ImageView imageView) {
		GlideImageLoader.getInstance().loadRelativeImage(context, imageView, url, 2);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.tv_know:
			ActivityUtil2.openWebView(context, false, "私家中医说明", IpPlot.getPatientUrl());
			break;
		case R.id.bt_send_card:
		case R.id.bt_send_card2:
			// Passes the current userInfo, its id and its avatar path to the full-screen view.
			// Request code 108 is what onActivityResult matches to handle the reply.
			i = new Intent(context, FullScreenActivity.class);
			i.putExtra("fs.vt", 1);
			i.putExtra("KUserId.id", userInfo.getUserId());
			i.putExtra("KUserInfo", userInfo);
			i.putExtra("relUrl", userInfo.getAvatar().getRelativeUrl());
			i.putExtra("fs.v5", 1);
			i.putExtra("fs.v8", "名片");
			ActivityUtil.startActivityResult(getBaseActivity(), i, 108);
			break;
		case R.id.view_getcode:
			// Confirming the single button opens doctor certification. Cancelling does nothing.
			AlertDialogs.showGravityAlert(context, 0, "提醒", "进行医师资格认证通过后，您将获得永久二维码。", Gravity.CENTER, "取消",
					new String[] { "去认证" }, new AlertDialogs.ConfirmListener() {
						@Override
						public void confirm(String selected) {
							ActivityUtil.openDoctorCert(context, true);
						}

						@Override
						public void cancel() {
						}
					}, true, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result, or one without data, is ignored.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		if (data == null) {
			return;
		}

		if (requestCode == 108) {
			handleShareResult(data);
			return;
		}
	}

	/**
	 * Reads the user info and avatar path echoed back by the full-screen view. A platform index of
	 * 1 shares to the chat target and 2 to the timeline target. Any other value, including the
	 * default 7 when fs.v3 is absent, shares nothing.
	 */
	private void handleShareResult(Intent data) {
		KUserInfo userInfo = (KUserInfo) data.getExtras().get("KUserInfo");
		data.getExtras().getString("KUserId.id");
		String relUrl = data.getExtras().getString("relUrl");
		int platformIndex = data.getExtras().getInt("fs.v3", 7);

		if (1 == platformIndex) {
			shareCard(userInfo, relUrl, ETarget.ET_WX_TLZ);
		} else if (2 == platformIndex) {
			shareCard(userInfo, relUrl, ETarget.ET_WX_PYQ);
		}
	}

	/**
	 * The title is the nickname plus a fixed suffix. The description joins the title and specialty
	 * with a full-width comma. For example, title "A" and specialty "B" give "A，擅长B", specialty
	 * alone gives "擅长B", and neither gives an empty text. The StringBuilder is passed on and
	 * turned into a string only at the final share call.
	 */
	private void shareCard(KUserInfo friendInfo, final String relUrl, final ETarget shareTarget) {
		ToastUtil.showToast(context, "正在准备分享...");

		final String title = friendInfo.getNickName() + "的中医家名片";
		final String userName = friendInfo.getUserName();

		StringBuilder description = new StringBuilder();
		if (!StringUtils.isBlank(friendInfo.getNewTechTitle())) {
			description.append(friendInfo.getNewTechTitle());
		}
		if (!StringUtils.isBlank(friendInfo.getGoodAt())) {
			if (!StringUtils.isBlank(description.toString())) {
				description.append("，");
			}
			description.append("擅长");
			description.append(friendInfo.getGoodAt());
		}

		ShareEngine.getInstance().shareProfile(userName, shareTarget.getNumber(),
				new ShareCallback(this, shareTarget, relUrl, title, description));
	}

	/**
	 * Carries the page, target, avatar path, title and description across the asynchronous steps
	 * of the profile share.
	 */
	private static class ShareCallback implements NoteEngine.ShareCallback{
		final AddPatientPage page;
		final ETarget shareTarget;
		final String relUrl;
		final String title;
		final StringBuilder description;

		ShareCallback(AddPatientPage page, ETarget shareTarget,
				String relUrl, String title, StringBuilder description) {
			this.page = page;
			this.shareTarget = shareTarget;
			this.relUrl = relUrl;
			this.title = title;
			this.description = description;
		}

		@Override
		public void onShare(String sessionUrl, String timelineUrl, String url,
				String shortUrl, String tencentUrl) {
			// The chat target uses the first URL with scene 0, the timeline target the second with scene 1.
			String desUrl = null;
			int shareType = 0;
			if (ETarget.ET_WX_TLZ == shareTarget) {
				desUrl = sessionUrl;
			} else if (ETarget.ET_WX_PYQ == shareTarget) {
				desUrl = timelineUrl;
				shareType = 1;
			}

			final String _desUrl = desUrl;
			final int _shareType = shareType;
			// Glide's into() must run on the main thread, so the avatar load is posted there.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new LoadAvatarRunnable(this, _desUrl, _shareType)));
		}
	}

	private static class LoadAvatarRunnable implements Runnable {
		final ShareCallback cardListener;
		final String url;
		final int shareType;

		LoadAvatarRunnable(ShareCallback cardListener,
				String url, int shareType) {
			this.cardListener = cardListener;
			this.url = url;
			this.shareType = shareType;
		}


		@Override
		public void run() {
			// Requests a sized variant of the avatar path, through GlideImageLoader, to use as the
			// share thumbnail.
			String thumpUrl = GlideImageLoader.getInstance().getRelativeUrlWithSize(cardListener.relUrl, 4);
			Glide.with(cardListener.page.context)
			.load(thumpUrl)
			.asBitmap()
			.into(new AvatarTarget(this));
		}
	}
	
	private static class AvatarTarget extends SimpleTarget<Bitmap> {

		final LoadAvatarRunnable loader;
		AvatarTarget(LoadAvatarRunnable loader){
			this.loader = loader;
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			// A failed load falls through with a null bitmap, so the share still goes ahead with
			// the app icon as the thumbnail.
			onResourceReady(null, null);
		}
		
		@Override
		public void onResourceReady(Bitmap bitmap,
				GlideAnimation<? super Bitmap> transition) {
			if(bitmap == null){
				Drawable defaultAvatarDrawable = SkinManager.getInstance().getDrawable(R.drawable.icon);
				bitmap = ImageUtils2.drawableToBitmap(defaultAvatarDrawable);
			}
			// Shares the card title, the URL chosen for the target, the description and the
			// thumbnail, with scene 0 for chat or 1 for the timeline.
			WeixinEngine.getInstance2().share(1, loader.cardListener.title, loader.url, 
					loader.cardListener.description.toString(),
					bitmap, null, null, loader.shareType, new ShareResultCallback());
		}
	}
	
	private static class ShareResultCallback implements WeixinEngine.Callback{

		@Override
		public void onResult(boolean isFinished) {
		}

		@Override
		public void onFailure() {
		}
	}
}
