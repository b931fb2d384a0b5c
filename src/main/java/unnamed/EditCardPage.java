/*
 * Shows a user's card and lets its owner edit it. init reads an SCGetCard from the host activity's
 * intent and copies its user, notice and outpatient list into fields, then binds the views and
 * fills them. Clicking a section opens an editor activity for a result. onActivityResult applies
 * the returned value on screen and to the fields, then updateCard sends the change as key/value
 * pairs in a CSUpdateCard request. Disease tags are fetched again, after the disease editor
 * returns or when event 10105 fires, and merged into user on the UI thread. For the signed-in
 * user's own card, the title bar also offers a card preview and a full-screen view whose result
 * starts sharing.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.EditBInfoActivity;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.view.tags.Tag;
import com.belnora.zyj.ui.view.tags.TagListView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.list.ListViewForScrollView;

/**
 * Acts as the click listener for the card's sections; onClick picks the action by view id.
 */
public class EditCardPage extends BasePage implements View.OnClickListener {
	NTTextView nameView;
	NTTextView titleView;
	private NtBorderImageView avatarView;
	private NTTextView goodAtView;
	private NTTextView describeView;
	NTTextView noticeView;
	NTTextView catograyView;
	NTTextView recommendView;
	NTTextView readView;
	NTTextView outpatientView;

	View certView;
	View jqbView;
	View qrCodeView;
	View noticeLayout;
	View catograyLayout;
	View goodAtLayout;
	View describeLayout;
	View outpatientLayout;

	TagListView tagListView;
	ScrollView scrollView;

	/**
	 * Card owner. Edits rebuild it through its builder instead of changing it in place, and the
	 * back action hands the latest copy to the caller under "KUserInfo".
	 */
	private KModelBase.KUserCard user;
	/**
	 * The adapter created in bindViews is given this same list, and setData is called again with
	 * it after each change in onActivityResult.
	 */
	private List<KModelBase.KOutpatient> outpatients = new ArrayList<>();
	private String notice;
	private OutpatientAdapter outpatientAdapter;
	private LoadingDialog loadingDialog;
	TitleBar titleBar;
	KModelBase.SCGetCard cardData;
	
	/**
	 * Request codes for onActivityResult. They must differ from each other and from 108, which the
	 * full-screen view uses, because one switch tells the results apart by these values.
	 */
	public static final int OUTPATIENT_ADD = 1;
	public static final int OUTPATIENT_EDIT = 2;
	public static final int EDIT_GOOD_AT = 1003;
	public static final int EDIT_DESCRIBE = 1004;
	public static final int EDIT_AVATAR = 1005;

	private static final String TAG = "EditCardPage";

	public EditCardPage(Context context) {
		super(context, R.layout.layout_edit_card);
	}

	/**
	 * Does nothing when there is no dialog or it is already hidden, so every network outcome can
	 * call it.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Passed to the title bar only when the card belongs to the signed-in user.
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openMyCard();
		}
	};

	View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openFullScreen();
		}
	};

	@Override
	public BaseTitleBar createTitleBar() {
		if (user == null)
			return new TitleBar(context, "名片", null, null, null, null, null, null, null, null);

		if (user.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
			titleBar = new TitleBar(context, "名片", "", null, null, null, null, shareClickListener, fullScreenClickListener, null);
			titleBar.setFirstRightIcon(R.drawable.icon_top_title_yulan_black);
			titleBar.setSecondRightIcon(R.drawable.icon_menu_share_grey);
		} else {
			titleBar = new TitleBar(context, "名片", null, null, null, null, null, null, null, null);
		}
		titleBar.refresh();
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBack() {

				// Returning user as the result lets the caller see edits made on this page, such
				// as a changed good-at text or the refreshed disease list.
				Intent intent = new Intent();
				intent.putExtra("KUserInfo", user);
				getHostActivity().setResult(Activity.RESULT_OK, intent);

				getHostActivity().finish();

				return true;
			}
		});
		return titleBar;
	}

	/**
	 * Builds a new card from the current fields instead of reusing cardData, so local edits to
	 * notice, outpatients and user appear in the preview. Only the sum still comes from cardData.
	 */
	private void openMyCard() {

		KModelBase.SCGetCard card = KModelBase.SCGetCard.newBuilder()
				.setNotice(notice)
				.addAllOutpatients(outpatients)
				.setUser(user)
				.setSum(cardData.getSum())
				.build();
		Intent i = new Intent(context, MyCardActivity.class);
		i.putExtra("show.id", MyCardActivity.SHOW_ID_TWO);
		i.putExtra("obj0", card);
		ActivityUtil.startActivity(getHostActivity(), i);
	}

	/**
	 * Started for result 108; when it returns, onActivityResult passes its data to shareCard.
	 */
	protected void openFullScreen() {
		Intent i = new Intent(context, FullScreenActivity.class);
		i.putExtra("fs.vt", 1);
		i.putExtra("relUrl", user.getAvatar().getRelativeUrl());
		i.putExtra("fs.v5", 107);
		i.putExtra("fs.v8", "名片");
		ActivityUtil.startActivityForResult(getHostActivity(), i, 108);
	}

	public static final int EDIT_NOTICE = 1001;
	public static final int EDIT_DISEASE = 1002;

	@Override
	protected void init(Intent intent) {
		boolean needDialog = false;
		if (getHostActivity().getShowIdItent() != null) {
			cardData = (KModelBase.SCGetCard) getHostActivity().getShowIdItent().getExtras().get("obj0");
			needDialog = getHostActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false);
			Logger.d(TAG, "内部activity页面跳转");
		} else {
			cardData = (KModelBase.SCGetCard) getHostActivity().getIntent().getExtras().get("obj0");
			needDialog = getHostActivity().getIntent().getExtras().getBoolean("check.cert.result", false);
			Logger.d(TAG, "外部activity页面跳转");

		}

		if (needDialog) {
			PageUtil.showCertResult(context);
		}
		if (cardData == null) {
			return;
		}

		// These fields are filled before super.init, bindViews and fillData, which all read them.
		// When no card arrives, the method returns before views are bound, so view fields stay
		// null.
		user = cardData.getUser();
		notice = cardData.getNotice();
		// Clearing first keeps a repeated init from adding the same outpatients twice.
		outpatients.clear();
		outpatients.addAll(cardData.getOutpatientsList());

		super.init(intent);

		bindViews();
		fillData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and removed in onDestroy, so the page stops getting event 10105 once
		// destroyed.
		EventCenter.getInstance().addListener(10105, updateObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventCenter.getInstance().remove(updateObserver);
	}

	/**
	 * Called from init only after super.init. Every view field it sets is read later by fillData,
	 * onClick, refreshDiseaseTags and the result handlers.
	 */
	private void bindViews() {
		nameView = SkinManager.findView(view, R.id.tv_name);
		titleView = SkinManager.findView(view, R.id.tv_title);
		certView = SkinManager.findView(view, R.id.ll_cert);
		avatarView = SkinManager.findView(view, R.id.iv_avatar);
		avatarView.setCoverTyoe(2);
		goodAtView = SkinManager.findView(view, R.id.et_good_at);
		describeView = SkinManager.findView(view, R.id.et_describe);
		noticeView = SkinManager.findView(view, R.id.et_notice);
		catograyView = SkinManager.findView(view, R.id.et_catogray);
		recommendView = SkinManager.findView(view, R.id.tv_recommand);
		readView = SkinManager.findView(view, R.id.tv_read);

		scrollView = SkinManager.findView(view, R.id.scroll_view);

		outpatientView = SkinManager.findView(view, R.id.tv_outpatient);

		final View outpatientInfoLayout = SkinManager.findView(view, R.id.ll_add_outpatient_info);

		// Gives the two multi-line text views 20 dp of horizontal and 15 dp of vertical padding,
		// converted to pixels for the current screen.
		goodAtView.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15));
		describeView.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15));

		tagListView = (TagListView) view.findViewById(R.id.catogray_tagview);
		jqbView = view.findViewById(R.id.ll_jqb);
		qrCodeView = view.findViewById(R.id.ll_qr_code);
		outpatientLayout = view.findViewById(R.id.ll_outpatient);
		noticeLayout = view.findViewById(R.id.view_notice);
		catograyLayout = view.findViewById(R.id.view_catogray);
		goodAtLayout = view.findViewById(R.id.view_good_at);
		describeLayout = view.findViewById(R.id.view_describe);
	
		// 锦旗榜
		jqbView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		catograyLayout.setOnClickListener(this);
		goodAtLayout.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		certView.setOnClickListener(this);
		outpatientLayout.setOnClickListener(this);
		outpatientInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil2.openOutpatientInfo(context, 0, 0, null, 1);
			}
		});

		// Focus is turned off on the list inside the scroll view.
		ListViewForScrollView outpatientListView = (ListViewForScrollView) view.findViewById(R.id.lv_outpatient_info);
		outpatientListView.setFocusable(false);
		outpatientAdapter = new OutpatientAdapter(context, outpatients, R.layout.layout_view_outpatient_info, 1);
		outpatientListView.setAdapter(outpatientAdapter);
	}

	/**
	 * Fetches only the disease list again, not the whole card, when event 10105 arrives.
	 */
	Observer updateObserver = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... args) {

			if (id == 10105) {
				fetchDiseases();
			}
		}
	};


	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.ll_jqb:
			String postfix = NetworkEngine.buildUrl(IpPlot.getPennantListUrl());
			ActivityUtil2.openWebPage(context, false, "锦旗榜", postfix);
			break;

		case R.id.ll_qr_code:
			i = new Intent(context, AddPatientActivity.class);
			i.putExtra("obj0", user);
			i.putExtra("add.patient.type", 214);
			ActivityUtil.startActivity(context, i);
			break;
		case R.id.ll_outpatient:
			// getTop is the row's offset inside its parent, so scrolling to it brings the
			// outpatient section to the top of the scroll view.
			int outPatientTop = outpatientView.getTop();
			scrollView.scrollTo(0, outPatientTop);
			break;
		case R.id.view_notice:
			// Extra "v2" carries the current notice; the editor's result returns the new text
			// under the same key, which onActivityResult reads.
			i = new Intent(context, EditBInfoActivity.class);
			i.putExtra("show.id", 2);
			i.putExtra("type.person.info.edit", 0);
			i.putExtra("KUserInfo", user);
			i.putExtra("v1", "设置公告");
			i.putExtra("v2", notice);
			i.putExtra("v3", "请在此添加公告");
			i.putExtra("v4", 1);
			i.putExtra("v5", 500);
			ActivityUtil.startActivityForResult(getHostActivity(), i, EDIT_NOTICE);
			break;
		case R.id.view_catogray:
			// The disease editor is a web page opened for EDIT_DISEASE. Its result leads to
			// fetchDiseases, not to updateCard.
			ActivityUtil2.openWebViewForResult(context, false,"编辑病种", NetworkEngine.buildUrl(IpPlot.getDiseaseEditUrl()), EDIT_DISEASE);
			break;
		case R.id.view_describe:
			i = new Intent(context, EditBInfoActivity.class);
			i.putExtra("type.person.info.edit", 0);
			i.putExtra("KUserInfo", user);
			i.putExtra("v1", "添加自述");
			i.putExtra("v2", user.getMyDescribe());
			i.putExtra("v3", "请在此填写自述");
			i.putExtra("v4", 1);
			i.putExtra("v5", 2000);
			ActivityUtil.startActivityForResult(getHostActivity(), i, EDIT_DESCRIBE);
			break;
		case R.id.view_good_at:
			i = new Intent(context, EditBInfoActivity.class);
			i.putExtra("type.person.info.edit", 0);
			i.putExtra("KUserInfo", user);
			i.putExtra("v1", "添加擅长");
			i.putExtra("v2", user.getGoodAt());
			i.putExtra("v3", "请在此填写擅长");
			i.putExtra("v4", 1);
			i.putExtra("v5", 2000);
			ActivityUtil.startActivityForResult(getHostActivity(), i, EDIT_GOOD_AT);
			break;
		case R.id.ll_cert:
			// Started from context, not the host activity, with FLAG_ACTIVITY_NEW_TASK, and not
			// for a result.
			i = new Intent(context, PersonVerifyActivity.class);
			i.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityUtil.startActivity(context, i);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty nickname clears the name text. Title, good-at, description and notice are set only
	 * when not empty, so otherwise the layout's own text stays. The cert row shows only while the
	 * user is not doctor-certified.
	 */
	private void fillData() {
		Logger.d(TAG, "initData()", user);

		if (user == null) {
			return;
		}
		if (!StringUtils.isEmpty(user.getNickName())){
			nameView.setText(user.getNickName());
		} else{
			nameView.setText("");
		}
		if (user.getDoctorCert()) {
			certView.setVisibility(View.GONE);
		} else {
			certView.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(user.getNewTechTitle())){
			titleView.setText(user.getNewTechTitle());
		}

		if (user.getAvatar() != null){
			loadAvatar(user.getAvatar().getRelativeUrl());
		}
			

		String goodat = user.getGoodAt();
		String describe = user.getMyDescribe();
		if (!StringUtils.isEmpty(goodat)){
			goodAtView.setText(goodat);
		}
			
		if (!StringUtils.isEmpty(describe)){
			describeView.setText(describe);
		}
			
		if (!StringUtils.isEmpty(notice)){
			noticeView.setText(notice);
		}	

		if (cardData.getSum() != null){
			// The counts are joined with an empty string to turn them into text.
			recommendView.setText(cardData.getSum().getPennantCount() + "");
			readView.setText(cardData.getSum().getViewCount() + "");
		}
			
		refreshDiseaseTags();
	}

	private void loadAvatar(String relUrl) {
		GlideImageLoader.getInstance().displayImage(context, avatarView,relUrl,2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult()");
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case OUTPATIENT_ADD:
			KModelBase.KOutpatient item = (KModelBase.KOutpatient) data.getExtras().get("KOutpatientItem");
			int pos = (Integer) data.getExtras().get("postion.outpatient.info");
			// remove(Object) takes out an equal entry if one exists, so an item that is already
			// listed moves to the front instead of appearing twice.
			outpatients.remove(item);
			outpatients.add(0, item);
			outpatientAdapter.setData(outpatients);
			updateCard(OUTPATIENT_ADD, "", false);
			break;
		case OUTPATIENT_EDIT:
			KModelBase.KOutpatient eitemt = (KModelBase.KOutpatient) data.getExtras().get("KOutpatientItem");
			// Read as an int, so remove below uses the index form. Example: with four items and
			// position 2, index 2 is removed; a non-null edited item goes back at index 2, and a
			// null one leaves three items, which deletes it.
			int position = (Integer) data.getExtras().get("postion.outpatient.info");
			Logger.d(TAG, "onActivityResult()", position);
			outpatients.remove(position);

			if (eitemt != null) {
				outpatients.add(position, eitemt);
			}

			outpatientAdapter.setData(outpatients);
			break;
		case EDIT_NOTICE:// 设置公告
			if (data == null) {
				return;
			}
			notice = (String) data.getExtras().get("v2");
			// The "v4" flag goes to updateCard and is sent as the text "true" or "false" under the
			// "mass" key.
			boolean mass = data.getExtras().getBoolean("v4");
			noticeView.setText(notice);
			updateCard(EDIT_NOTICE, notice, mass);
			break;
		case EDIT_DISEASE:// 编辑病种
			fetchDiseases();
			break;
		case EDIT_GOOD_AT:
			if (data == null) {
				return;
			}
			String goodAt = (String) data.getExtras().get("v2");
			// The screen and user change before the server answers, and updateCard does not undo
			// them when the request fails.
			goodAtView.setText(goodAt);
			user = KModelBase.KUserCard.newBuilder(user).setGoodAt(goodAt).build();
			updateCard(EDIT_GOOD_AT, goodAt, false);
			break;
		case EDIT_DESCRIBE:
			if (data == null) {
				return;
			}
			String title = (String) data.getExtras().get("v1");
			String describe = (String) data.getExtras().get("v2");
			describeView.setText(describe);
			user = KModelBase.KUserCard.newBuilder(user).setMyDescribe(describe).build();
			updateCard(EDIT_DESCRIBE, describe, false);
			break;

		case 108:
			shareCard(data);
			break;

		}
	}

	/**
	 * If "fs.v3" is missing, shareType defaults to 99. With no relUrl, or if loading the image
	 * fails, the app icon becomes the thumbnail and the card URL passed on is null. Otherwise the
	 * loaded bitmap and relUrl are used.
	 */
	private void shareCard(Intent data) {
		String relUrl = data.getExtras().getString("relUrl");
		final int shareType = data.getExtras().getInt("fs.v3", 99);
		ToastUtil.showLong(context, "正在准备分享...");
		if (StringUtils.isEmpty(relUrl)) {
			Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
			publishCard(shareType, user, bitmap, null);
		} else {

			final String shareUrl = relUrl;
			GlideImageLoader.getInstance().loadBitmap(context, shareUrl, 4, new SimpleTarget() {
				@Override
				public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
					Bitmap bitmap = (Bitmap) resource;
					publishCard(shareType, user, bitmap, shareUrl);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
					publishCard(shareType, user, bitmap, null);
				}
			});
		}
	}

	/**
	 * When ShareUtil calls back, the returned URL is handed to openEditTopic.
	 */
	private void publishCard(int shareType, final KModelBase.KUserCard user, Bitmap thumbBmp, String cardUrl) {
		ShareUtil.sharePersonalPage2(shareType, user, thumbBmp, cardUrl, new ShareUtil.ShareCallback() {
			@Override
			public void onCallback(String resultUrl) {
				openEditTopic(user, resultUrl);
			}
		});
	}


	/**
	 * Opens the post editor with the card URL and share text built from the user and that URL.
	 */
	private void openEditTopic(KModelBase.KUserCard user, String cardUrl) {
		Intent intent = new Intent(context, EditTopicActivity.class);
		intent.putExtra("v2", "编辑帖子");
		intent.putExtra("v3", cardUrl);
		intent.putExtra("v6", ShareTextBuilder.build(user, cardUrl));

		ActivityUtil.startActivity(context, intent);

	}

	/**
	 * Asks for the EGCT_DIEASE view of this user's card. On success, only the disease list from
	 * the reply replaces the one in user, on the UI thread, and every other field of user stays as
	 * it was. A failed reply is only logged.
	 */
	private void fetchDiseases() {
		if (user == null) {
			return;
		}

		KModelBase.CSGetCard request = KModelBase.CSGetCard.newBuilder().setType(KModelBase.EGetCardType.EGCT_DIEASE).setUserName(user.getUserName()).build();

		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetCard, request, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, 
					int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataResponse) {
				Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, 
						"dataRetCode", dataRetCode, "dataRetString", dataRetString );

				if (retCode == 0 && dataRetCode == 0 && dataResponse != null) {

					final KModelBase.SCGetCard response = (KModelBase.SCGetCard) dataResponse;
					final KModelBase.KUserCard userCard = response.getUser();

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							user = KModelBase.KUserCard.newBuilder(user)
									.clearDiseases()
									.addAllDiseases(userCard.getDiseasesList())
									.build();
							refreshDiseaseTags();
						}
					}));

				} else {
					Logger.e(TAG, "用户信息更新失败");

				}
			}
		});

		// Logged right after the request is sent, before any reply arrives.
		Logger.d(TAG, "fetchUserInfo() done");
	}
	

	/**
	 * Reads user without a null check, so callers must return early when user is null, as fillData
	 * and fetchDiseases do. Each tag's id is its index in the list. An empty list shows the
	 * placeholder text instead of the tags.
	 */
	private void refreshDiseaseTags() {
		List<KModelBase.KDisease> diseases = user.getDiseasesList();

		if (diseases != null && diseases.size() > 0) {

			catograyView.setVisibility(View.GONE);
			tagListView.setVisibility(View.VISIBLE);
			List<Tag> tags = new ArrayList<Tag>();

			for (int j = 0; j < diseases.size(); j++) {
				Tag cTag = new Tag();
				cTag.setId(j);
				cTag.setChecked(true);
				cTag.setTitle(diseases.get(j).getName());
				cTag.setBackgroundResId(R.drawable.bt_card_tag_bc);
				tags.add(cTag);
			}

			tagListView.setTagViewTextColorRes(SkinManager.getInstance().getColor(R.color.item_text_33));
			tagListView.setTags(tags);

		} else {
			catograyView.setVisibility(View.VISIBLE);
			tagListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Turns one edit into key/value pairs: a notice edit sends two pairs, "notice" and "mass", and
	 * the other known types send one pair each. A type with no case leaves the list empty, and the
	 * method returns without sending a request.
	 */
	private void updateCard(final int editType, final String value, final boolean massStatus) {

		List<KModelBase.KPair> entities = new ArrayList<>();

		switch (editType) {
		case EDIT_NOTICE:
			KModelBase.KPair noticeObj = KModelBase.KPair.newBuilder().setKey("notice").setValue(value).build();
			KModelBase.KPair massObj = KModelBase.KPair.newBuilder().setKey("mass").setValue(massStatus ? "true" : "false").build();
			entities.add(noticeObj);
			entities.add(massObj);
			break;
		case EDIT_DISEASE:
			KModelBase.KPair diseases = KModelBase.KPair.newBuilder().setKey("KUserCard.KDisease").setValue(value).build();
			entities.add(diseases);
			break;
		case EDIT_GOOD_AT:
			KModelBase.KPair goodat = KModelBase.KPair.newBuilder().setKey("KUserCard.goodAt").setValue(value).build();
			entities.add(goodat);
			break;
		case EDIT_DESCRIBE:
			KModelBase.KPair myDescribe = KModelBase.KPair.newBuilder().setKey("KUserCard.myDescribe").setValue(value).build();
			entities.add(myDescribe);
			break;
		case EDIT_AVATAR:

			KModelBase.KPair avatar = KModelBase.KPair.newBuilder().setKey("KUserCard.avatar.relativeUrl").setValue(value).build();
			entities.add(avatar);
			break;
		default:
			break;
		}

		if (entities.size() <= 0) {
			return;
		}

		KModelBase.CSUpdateCard request = KModelBase.CSUpdateCard.newBuilder().addAllParams(entities).build();
		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSUpdateCard, request, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, 
					int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataResponse) {

				// A failed reply only closes the loading dialog and logs.
				if (retCode == 0 && dataRetCode == 0 && dataResponse != null) {

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {

							// 本地设置
							if (editType == EDIT_AVATAR) {
								GlideImageLoader.getInstance().loadBitmap(context, value, 4, new SimpleTarget() {
									@Override
									public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
										Bitmap bitmap = (Bitmap) resource;

										dismissLoading();

										KCore.KFileUrl avatarUrl = KCore.KFileUrl.newBuilder().setRelativeUrl(value).build();

										user = KModelBase.KUserCard.newBuilder(user).setAvatar(avatarUrl).build();

										// The signed-in user's global info gets the new avatar,
										// and event 10096 is raised, before the bitmap check
										// below, so both happen even when the failure toast is
										// shown.
										KModelBase.KUserInfo userInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo()).setAvatar(avatarUrl).build();
										NetworkEngine.getInstance().setUserInfo(userInfo, false);
										EventCenter.getInstance().notify(null, 10096);
										if (bitmap == null) {
											ToastUtil.showShort(context, "更新失败！");
											return;
										}

										// avatarView stays null when init returned early without
										// binding views.
										if (avatarView == null) {
									        return;
									    }
										avatarView.setImageBitmap(bitmap);

									}
								});
							} else {

								// After a good-at or description change, the shared user info is
								// refreshed as well.
								if (editType == EDIT_GOOD_AT || editType == EDIT_DESCRIBE) {
									NetworkEngine.getInstance().refreshUserInfo();
								}
								dismissLoading();
							}

						}
					}));

				} else {
					dismissLoading();
					Logger.e(TAG, "Cmd_CSUpdateCard() failed");
				}
			}
		});
	}
}
