/*
 * Displays a user's card: the SCGetCard response arrives in the intent as "obj0". init fills the
 * fields from it, lets the base page set up, then finds the views and binds the data. When no card
 * came, init switches to the loading layout and loadCard requests the card by user name, then
 * hands the response to another MyCardActivity page instead of showing it here. The title-bar
 * share opens FullScreenActivity (request 108), whose result reaches shareCard through
 * handleShareResult; the bottom share buttons call shareCard directly. shareCard fetches the
 * avatar bitmap or falls back to the app icon, then ShareUtil's callback opens EditTopicActivity
 * with the returned link. Favoriting goes through FavoriteEngine, and its callback flips the local
 * flag on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.view.LoadingView;
import com.belnora.zyj.ui.view.tags.Tag;
import com.belnora.zyj.ui.view.tags.TagListView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.protobuf.GeneratedMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.list.ListViewForScrollView;
import uilib.frame.BaseActivity;

/**
 * 名片页: shows a user's card, read from the SCGetCard passed as extra "obj0"; without it the card is
 * first loaded by "KUserId.username". The title bar depends on whether the card belongs to the
 * signed-in user.
 */
public class CardPage extends BasePage{

	/**
	 * Kept as a single instance: init clears and refills it instead of replacing it, initViews
	 * hands this same list to the outpatient adapter, and bindData checks it for the empty hint.
	 */
	private List<KModelBase.KOutpatient> outpatientList = new ArrayList<>();
	/**
	 * Card notice taken from the response in init; bindData shows it only when it is not blank.
	 */
	String notice;
	@Override
	public BaseTitleBar createTitleBar() {

		// This bar is replaced in both branches below; when there is no card, a different bar
		// without click listeners is returned and the field keeps this one.
		titleBar = new TitleBar(context, "名片", null, null, null, null, null, null,
				menuClickListener, null);
		// userCard stays null on the loading path, since init sets it only when a card came in the
		// intent.
		if (userCard == null)
			return new TitleBar(context, "名片", null, null, null, null, null, null, null,
					null);

		// The owner's card gets only the share icon, on the right. Anyone else's card gets share
		// on the left and a favorite toggle on the right whose icon reflects the current flag.
		if (userCard.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
			titleBar = new TitleBar(context, "名片", "", null, null, null, null, null,
					menuClickListener, null);
			titleBar.setRightIcon(R.drawable.icon_menu_share_grey);
		} else {
			titleBar = new TitleBar(context, "名片", "", null, null, null, null, menuClickListener,
					favoriteClickListener, null);
			titleBar.setLeftIcon(R.drawable.icon_menu_share_grey);

			// Light icon means favorited and grey means not; setFavorite switches between the same
			// two drawables.
			if (userCard.getFavorite())// 收藏
				titleBar.setRightIcon(R.drawable.icon_menu_sc_light);
			else
				titleBar.setRightIcon(R.drawable.icon_menu_sc_grey);
		}
		titleBar.build();
		return titleBar;
	}

	/**
	 * Used by the share icon in every title-bar variant; the chooser it opens reports back through
	 * onActivityResult with request 108.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openShareActivity();
		}
	};
	/**
	 * Sends the current flag with the owner's name and the card type; the flag and icon change
	 * only once favoriteCallback reports completion.
	 */
	View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 收藏
			FavoriteEngine.getInstance().favoriteDrug2(userCard.getUserName(), KModelBase.EFavType.EFVT_CARD,
					userCard.getFavorite(), favoriteCallback);
		}
	};
	/**
	 * Static and holding the page weakly, so a pending favorite request does not keep a closed
	 * page in memory.
	 */
	static class FavoriteCallback implements FavoriteEngine.FavoriteCallback {
		private final WeakReference<CardPage> cardRef;
		private FavoriteCallback(CardPage card) {
			this.cardRef = new WeakReference<>(card);
		}
		@Override
		public void handleComplete(String um, KModelBase.EFavType favType, boolean operation) {
			// Checked twice: here to skip posting for a page already collected, and again inside
			// run because the page can be collected before the posted task runs.
			if (cardRef.get() !=null)
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						CardPage card = cardRef.get();
						if (card == null)
							return;
						// Flips the local flag rather than reading the operation argument;
						// setFavorite rebuilds the card and updates the toast, the icon and the
						// event.
						card.setFavorite(!card.userCard.getFavorite());
					}
				}));
		}
	}
	private FavoriteCallback favoriteCallback = new FavoriteCallback(this);

	/**
	 * Dispatches by view id for the views initViews wires up; an id without a case does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.ll_qr_code :
					// Opens AddPatientActivity with this card as "obj0" and a fixed type code.
					Intent intent = new Intent(context,AddPatientActivity.class);
					intent.putExtra("obj0",userCard);
					intent.putExtra("add.patient.type", 214);
					ActivityUtil.startActivity2(context,intent);
					break;
				// Each share button calls shareCard directly with its own type code and the
				// avatar's relative URL, skipping the chooser that the title-bar share opens.
				case R.id.full_share_pyq:
					shareCard(2,userCard.getAvatar().getRelativeUrl(),userCard);
					break;
				case R.id.full_share_wb:
					shareCard(6,userCard.getAvatar().getRelativeUrl(),userCard);
					break;
				case R.id.full_share_wx:
					shareCard(1,userCard.getAvatar().getRelativeUrl(),userCard);
					break;
				case R.id.full_share_qq:
					shareCard(5,userCard.getAvatar().getRelativeUrl(),userCard);
					break;
				case R.id.full_share_dt:
					shareCard(4,userCard.getAvatar().getRelativeUrl(),userCard);
					break;
				case R.id.iv_avatar:
					// A blank avatar URL only shows a toast; otherwise the full-screen viewer gets
					// both the relative URL and the absolute path BitmapCacheManager derives from
					// it.
					if (StringUtils.isBlank(userCard.getAvatar().getRelativeUrl()))
					{ToastUtil.show(context, "您尚未设置头像");}
					else
					{
						intent = new Intent(context, FullScreenActivity.class);
						intent.putExtra("fs.vt", 4);
						intent.putExtra("obj1", userCard.getAvatar().getRelativeUrl());
						intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(userCard.getAvatar().getRelativeUrl()));
						ActivityUtil.startActivity2(context, intent);
					}
					break;
				case R.id.ll_outpatient:
					// getTop is the count line's offset inside its parent, used here as the scroll
					// position so the outpatient section moves to the top.
					int position = outpatientCountView.getTop();
					scrollView.scrollTo(0,position);
					break;
				case R.id.ll_jqb:
					// Only the owner opens the banner web page; on someone else's card this click
					// does nothing.
					if (NetworkEngine.getInstance().getUserInfo().getUserName().equals(userCard.getUserName()))//目前只对本人开放
						ActivityUtil.openWebView(context, false, "锦旗榜",
							NetworkEngine.getDoUrl2(IpPlot.getBannerUrl()));
					break;
			}
		}

	};
	private NTTextView nameView;
	private NTTextView titleView;
	private NTTextView noticeView;
	private NTTextView catograyView;
	private NTTextView goodView;
	private NTTextView readmeView;
	TagListView tagView;
	private NTTextView recommandView;
	private NTTextView readView;
	private TextView describeView;
	private NtBorderImageView avatarView;
	private ImageView topMustView;
	/**
	 * Replaced rather than mutated by setFavorite, which builds a changed copy; the favorite
	 * listener reads whichever instance is current at click time.
	 */
	private KModelBase.KUserCard userCard;
	private TitleBar titleBar;
	View outpatientLayout;
	ScrollView scrollView;
	/**
	 * Full response: bindData reads the pennant and view counts from its summary, while its user
	 * part is copied into userCard.
	 */
	KModelBase.SCGetCard card;
	/**
	 * Looked up on the first loadCard call and reused for retries.
	 */
	private LoadingView loadingView;
	/**
	 * User name to request on the loading path; unused once a card is present.
	 */
	private String userName;
	/**
	 * Forwarded to the owner's page as "check.cert.result" after loading.
	 */
	private boolean certChecked = false;
	/**
	 * From extra "v1"; when true, even the signed-in user's own card opens the other-user view.
	 */
	private boolean forceGuestView = false;
	private NTTextView noOutpatientView;
	private NTTextView outpatientCountView;

	/**
	 * Starts with the card layout; init swaps to the loading layout before super.init when no card
	 * was passed.
	 */
	public CardPage(Context context) {
		super(context, R.layout.layout_my_card);
	}

	@Override
	protected void init(Intent intent) {

		// Prefers the card in the show-id intent and falls back to the activity intent. With
		// neither, the card is loaded by user name on a loading page.
		if (getBaseActivity().getShowIdItent() !=null) {
			// The show-id intent's card wins; the activity intent is read only if it gave none.
			card = (KModelBase.SCGetCard)(getBaseActivity().getShowIdItent().getExtras().get("obj0"));
		}
		if (card == null) {
			card = (KModelBase.SCGetCard)(getBaseActivity().getIntent().getExtras().get("obj0"));
		}
		if (card == null) {
			// User name and the two flags are read together: the activity intent supplies all
			// three only when the show-id intent gave no user name, overwriting any flags read
			// from it.
			if (this.getBaseActivity().getShowIdItent() != null) {
				userName = this.getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
				certChecked = getBaseActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false);
				forceGuestView = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
			}
			if (userName == null) {
				userName = this.getBaseActivity().getIntent().getExtras().getString("KUserId.username");
				certChecked = getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false);
				forceGuestView = getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
			}
			// Set before super.init so the page is built from the loading layout in which loadCard
			// looks for its loading view.
			layoutId = R.layout.layout_loading_page;
			super.init(intent);

			loadCard();
			// Stops here: the card layout is never bound on this path, because the loaded card is
			// shown by the page loadCard navigates to.
			return;
		}
		// Fields are filled before super.init and views are found after it; bindData runs last
		// because it writes into those views.
		userCard = card.getUser();
		notice = card.getNotice();
		outpatientList.clear();
		outpatientList.addAll(card.getOutpatientsList());
		super.init(intent);
		initViews();
		bindData();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadCard() {

		// After the lazy lookup, the method returns early while the loading view is showing, so
		// repeated calls do not send a second request; the retry handler calls back into this
		// method.
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		if (loadingView.isShowing())
			return;
		loadingView.show();

		KModelBase.CSGetCard cs = KModelBase.CSGetCard.newBuilder().setUserName(userName).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCard, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, final GeneratedMessage result) {
				// Success needs both status codes at zero and a result; anything else shows the
				// error on the loading view with a retry that calls loadCard again.
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					final KModelBase.SCGetCard sc = (KModelBase.SCGetCard) result;
					final KModelBase.KUserCard ret = sc.getUser();

					// Hiding the loader and navigating are posted to the UI thread.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.hide(null, null, null);

							// The user's own card, unless guest view is forced, goes to the
							// SHOW_SUCC page with the cert flag; any other card goes to
							// SHOW_ID_TWO. Both carry the response as "obj0", the key init reads
							// first, so the next page starts with a card instead of loading again.
							if (ret.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName()) && !forceGuestView) {
								Intent intent = new Intent(context, MyCardActivity.class);
								intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
								intent.putExtra("obj0", sc);
								intent.putExtra("check.cert.result", certChecked);
								getBaseActivity().gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							} else {
								Intent intent = new Intent(context, MyCardActivity.class);
								intent.putExtra("show.id", MyCardActivity.SHOW_ID_TWO);
								intent.putExtra("obj0", sc);
								getBaseActivity().gotoBasePage(intent, MyCardActivity.SHOW_ID_TWO);
							}
						}
					}));
				} else {
					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							loadCard();
						}
					});
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	private void setFavorite(boolean favorite) {
		// Protobuf messages are immutable, so the card is rebuilt through a builder with the new
		// flag.
		userCard = KModelBase.KUserCard.newBuilder(userCard).setFavorite(favorite).build();
		if (favorite) {
			ToastUtil.show(context, "收藏成功");
			titleBar.setRightIcon(R.drawable.icon_menu_sc_light);
		} else {
			ToastUtil.show(context, "取消收藏成功");
			titleBar.setRightIcon(R.drawable.icon_menu_sc_grey);
		}
		// Broadcasts event 10018 with no arguments after every change.
		EventCenter.getInstance().notify(null, 10018, new Object[0]);
	}

	private void initViews() {
		avatarView = (NtBorderImageView) view.findViewById(R.id.iv_avatar);
		avatarView.setCoverTyoe(2);
		avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		avatarView.setOnClickListener(clickListener);
		nameView = (NTTextView) view.findViewById(R.id.tv_name);
		titleView = (NTTextView) view.findViewById(R.id.tv_title);
		noticeView = (NTTextView) view.findViewById(R.id.tv_notice);
		catograyView = (NTTextView) view.findViewById(R.id.tv_catogray);
		goodView = (NTTextView) view.findViewById(R.id.tv_good);
		readmeView = (NTTextView) view.findViewById(R.id.tv_readme);
		recommandView = (NTTextView) view.findViewById(R.id.tv_recommand);
		readView = (NTTextView) view.findViewById(R.id.tv_read);
		tagView = (TagListView) view.findViewById(R.id.catogray_tagview);
		describeView = (TextView) view.findViewById(R.id.tv_describe);
		View dtShareView = view.findViewById(R.id.full_share_dt);
		View wxShareView = view.findViewById(R.id.full_share_wx);
		View pyqShareView = view.findViewById(R.id.full_share_pyq);
		View qqShareView = view.findViewById(R.id.full_share_qq);
		View wbShareView = view.findViewById(R.id.full_share_wb);
		topMustView = (ImageView) view.findViewById(R.id.bar_top_2_must);
		LinearLayout llJQB = (LinearLayout) view.findViewById(R.id.ll_jqb);
		LinearLayout llQRCode =  (LinearLayout) view.findViewById(R.id.ll_qr_code);
		outpatientLayout = view.findViewById(R.id.ll_outpatient);
		scrollView = (ScrollView) SkinManager.findView(view, R.id.scroll_view);
		outpatientCountView = (NTTextView) SkinManager.findView(view,R.id.tv_outpatient);

		wbShareView.setOnClickListener(clickListener);
		pyqShareView.setOnClickListener(clickListener);
		qqShareView.setOnClickListener(clickListener);
		wxShareView.setOnClickListener(clickListener);
		dtShareView.setOnClickListener(clickListener);
		outpatientLayout.setOnClickListener(clickListener);
		llJQB.setOnClickListener(clickListener);
		llQRCode.setOnClickListener(clickListener);
		noOutpatientView = (NTTextView) view.findViewById(R.id.tv_no_outpatient_info);

		ListViewForScrollView outpatientListView = (ListViewForScrollView) view.findViewById(R.id.lv_outpatient_info);
		// Keeps the list, which sits inside the scroll view, from taking focus.
		outpatientListView.setFocusable(false);
		// The adapter gets the outpatientList instance, already filled by init because initViews
		// runs after it.
		outpatientListView.setAdapter(new OutpatientAdapter(context, outpatientList, R.layout.layout_view_outpatient_info, 2));
	}



	/**
	 * Opens the full-screen share chooser with the avatar URL; its result comes back with request
	 * 108 and is read in handleShareResult.
	 */
	protected void openShareActivity() {
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", 1);
		intent.putExtra("relUrl", userCard.getAvatar().getRelativeUrl());
		intent.putExtra("fs.v5", 107);
		intent.putExtra("fs.v8", "名片");

		ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
	}

	/** 绑定数据到UI */
	private void bindData() {
		if (userCard == null) {
			return;
		}
		if (userCard.getAvatar() != null)
			loadAvatar(userCard.getAvatar().getRelativeUrl());

		String name = userCard.getNickName();
		String title = userCard.getNewTechTitle();
		String dg = userCard.getDegree();
		String good = userCard.getGoodAt();
		String readme=userCard.getMyDescribe();

		// A blank name clears the text, while the fields below keep whatever the layout shows when
		// their value is blank.
		if (!StringUtils.isBlank(name)) {
			nameView.setText(name);
		} else {
			nameView.setText("");
		}

		// A degree is appended in parentheses: title "主任医师" with degree "博士" shows "主任医师 (博士)".
		// Without a degree only the title shows, and a blank title leaves the view untouched.
		if (!StringUtils.isBlank(title)) {
			if (!StringUtils.isBlank(dg)) {
				if (dg.equals("")) {
					titleView.setText(title);
				} else
					titleView.setText(title + " (" + dg + ")");
			} else
				titleView.setText(title);
		}
		if (!StringUtils.isBlank(notice))
			noticeView.setText(notice);
		if (!StringUtils.isBlank(good))
			goodView.setText(good);
		if (!StringUtils.isBlank(readme))
			readmeView.setText(readme);
		if (card.getSum() !=null) {
			// Counts are concatenated into strings because TextView.setText(int) would treat a
			// bare int as a resource id.
			recommandView.setText(""+card.getSum().getPennantCount());
			readView.setText(""+card.getSum().getViewCount());
		}
		describeView.setText("分享名片");
		PageUtil.showCardCertIcon(context, userCard, topMustView);

		// Shows the no-outpatient hint only for an empty list.
		if (outpatientList == null || outpatientList.size() == 0) {
			noOutpatientView.setVisibility(View.VISIBLE);
		} else {
			noOutpatientView.setVisibility(View.GONE);
		}
		updateDiseaseTags();
	}

	/**
	 * 更新疾病标签
	 */
	private void updateDiseaseTags() {
		// Each disease becomes a checked tag whose id is its list index and whose title is the
		// disease name. With diseases the tag list replaces catograyView; with none, the tag list
		// is hidden and catograyView is shown.
		List<KModelBase.KDisease> diseasesList = this.userCard.getDiseasesList();

		if (diseasesList != null && diseasesList.size() > 0) {
			tagView.setVisibility(View.VISIBLE);

			catograyView.setVisibility(View.GONE);
			List<Tag> tags = new ArrayList<>();
			for (int i = 0; i < diseasesList.size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(diseasesList.get(i).getName());
				tag.setBackgroundResId(R.drawable.bt_card_tag_bc);
				tags.add(tag);
			}
			tagView.setTagViewTextColorRes(SkinManager.getInstance().getColor(R.color.item_text_33));
			tagView.setTags(tags);
		} else {
			tagView.setVisibility(View.GONE);

			catograyView.setVisibility(View.VISIBLE);
		}
	}

	private void loadAvatar(final String relUrl) {
		GlideImageLoader.getInstance().loadRelativeImage(context, avatarView, relUrl, 4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result with data for request 108 is handled; other results stop after
		// the base class sees them.
		if (Activity.RESULT_OK == resultCode) {
			if (data == null)
				return;
			if (requestCode == 108) {
				handleShareResult(data);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	private void handleShareResult(Intent data) {
		String url = data.getExtras().getString("relUrl");
		// Share type defaults to 107 when the result lacks "fs.v3", the same value
		// openShareActivity sent as "fs.v5".
		int shareType = data.getExtras().getInt("fs.v3", 107);
		ToastUtil.showLoading(context, "正在准备分享...");

		shareCard(shareType, url, userCard);
	}

	/**
	 * A blank URL shares with the app icon and a null URL. Otherwise the avatar bitmap is loaded
	 * first, and if that load fails the same icon fallback is used.
	 */
	private void shareCard(final int shareType, final String url, final KModelBase.KUserCard userCard) {
		if (StringUtils.isBlank(url)) {
			Bitmap icon = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
			shareCardWithBitmap(shareType, userCard, icon, null);
		} else {
			GlideImageLoader.getInstance().loadRelativeBitmap(context, url, 4, new SimpleTarget() {

				@Override
				public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
					// Raw SimpleTarget, so the resource arrives as Object and is cast here.
					onBitmapReady((Bitmap) resource, glideAnimation);
				}

				public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
					shareCardWithBitmap(shareType, userCard, bitmap, url);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					Bitmap icon = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
					shareCardWithBitmap(shareType, userCard, icon, null);
				}
			});
		}

	}

	private void shareCardWithBitmap(int shareType, final KModelBase.KUserCard card, Bitmap bitmap, final String url) {
		// ShareUtil hands back the share URL, which opens the post editor prefilled with that link
		// and the card's share text.
		ShareUtil.sharePersonalPage2(shareType, card, bitmap, url, new ShareUtil.ShareCallback() {

			@Override
			public void onCallback(String shareUrl) {
				openEditTopic(card, shareUrl);
			}

		});
	}

	/**
	 * Extras: "v2" is the editor title, "v3" the share link and "v6" the text built from the card
	 * and link.
	 */
	private void openEditTopic(KModelBase.KUserCard card, String shareUrl) {
		Intent intent = new Intent(context, EditTopicActivity.class);
		intent.putExtra("v2", "编辑帖子");
		intent.putExtra("v3", shareUrl);
		intent.putExtra("v6", ShareTextBuilder.buildCardShare(card, shareUrl));
		ActivityUtil.startActivity2(context, intent);
	}

}
