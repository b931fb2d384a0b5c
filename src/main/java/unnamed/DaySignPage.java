/*
 * Shows the day's sign card and runs the daily sign-in. On init it looks up the cached lot stored
 * for local midnight and fills two copies of the card: the visible one and the share card, whose
 * captured bitmap is saved, shared or posted. It also wires a like toggle that saves rebuilt lot
 * copies and checks today's sign-in on a worker thread. The field lot is read and replaced both by
 * the like callback and by UI-thread runnables; openShareScreen and onActivityResult pair up
 * through request code 108.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.DaysignListActivity;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.view.TextViewVertical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelBase.CSSign;
import cyviro.model.KModelBase.SCSign;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelTopic.KLot;

import uilib.components.NTTextView;

// 每日一签
public class DaySignPage extends BasePage {

	/**
	 * Created only in publishImage; dismissLoading assumes publishImage has already run.
	 */
	private LoadingDialog loadingDialog;
	private NTTextView lunarView;
	private TextViewVertical contentView;
	private NTTextView timeView;
	private NTTextView titleView;
	private NTTextView authorView;

	/**
	 * The share* views belong to the card inside ll_day_sign2 that captureView renders; showLot
	 * fills them separately from the visible card.
	 */
	private NTTextView shareLunarView;
	private TextViewVertical shareContentView;
	private NTTextView shareTimeView;
	private NTTextView shareTitleView;
	private NTTextView shareAuthorView;
	private LinearLayout shareCardLayout;
	/**
	 * Never changed in place: each like change swaps in a rebuilt copy. It is only assigned when
	 * cached data parses.
	 */
	private KLot lot;
	/**
	 * Caption text for a published post: either the placeholder or the lot's content.
	 */
	private String signText;
	private LinearLayout praiseLayout;
	private ImageView praiseIcon;
	private NTTextView praiseCountView;
	private NTTextView continuousSignView;

	public DaySignPage(Context c) {
		super(c, R.layout.layout_day_sign);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The one listener passed to the title bar opens the sign list screen.
		String title = "每日一签";

		TitleBar titleBar = new TitleBar(mContext, title, null, null, null, null, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivityInContext(mContext, DaysignListActivity.class);
			}
		}, null, null);
		titleBar.setTitleColor(R.color.black);
		titleBar.setLeftText("关闭");
		titleBar.setRightTextColor(R.color.blue_text);
		titleBar.setRightIconWithSize(R.drawable.icon_top_title_tupian_black, 24);
		titleBar.setBottomLineVisible(false);
		titleBar.apply();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		// initViews must run first because loadTodayLot writes into every view it looks up.
		super.init(intent);
		initViews();
		loadTodayLot();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The share, scores and save layouts are only needed to attach listeners, so they stay local.
	 */
	private void initViews() {
		authorView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_author);
		titleView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_title);
		contentView = (TextViewVertical) SkinManager.findView(mContentView, R.id.tv_content);
		lunarView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_lunar);
		timeView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_time);
		LinearLayout shareLayout = (LinearLayout) SkinManager.findView(mContentView, R.id.ll_share);
		praiseIcon = (ImageView) SkinManager.findView(mContentView, R.id.iv_praise);
		praiseCountView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_praise);
		praiseLayout = (LinearLayout) SkinManager.findView(mContentView, R.id.ll_praise);
		continuousSignView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_continuous_sign);
		LinearLayout viewCoresLayout = (LinearLayout) SkinManager.findView(mContentView, R.id.ll_view_cores);
		LinearLayout saveLayout = (LinearLayout) SkinManager.findView(mContentView, R.id.ll_down);
		// Must run before loadTodayLot, whose placeholder branch writes to shareContentView.
		initShareViews();
		viewCoresLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil2.openPersonScores(mContext, false);
			}
		});

		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String options = "保存到本地";
				// Single-option menu; confirm compares against that same string, so the save runs
				// only when the option is picked.
				AlertDialogs.showRadioMenu(getActivity(), "", new String[] { options }, new AlertDialogs.SelectionListener() {

					@Override
					public void confirm(String content) {
						if (options.equals(content)) {
							// Saves the share card rather than the visible card.
							BitmapCacheManager.saveToLocal2(mContext, BitmapCacheManager.captureView(shareCardLayout));
						}

					}
				}, null);
			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openShareScreen();
			}
		});
	}

	private void initShareViews() {
		shareCardLayout = (LinearLayout) SkinManager.findView(mContentView, R.id.ll_day_sign2);
		shareAuthorView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_author2);
		shareTitleView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_title2);
		shareContentView = (TextViewVertical) SkinManager.findView(mContentView, R.id.tv_content2);
		shareLunarView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_lunar2);
		shareTimeView = (NTTextView) SkinManager.findView(mContentView, R.id.tv_time_share);
	}

	/**
	 * Fills only the share card; loadTodayLot fills the visible card itself. The time line is a
	 * month-day string with the lot's week text appended after a space.
	 */
	private void showLot(KLot lot) {
		shareAuthorView.setText(lot.getRef());
		shareTitleView.setText(lot.getTitle());
		shareContentView.setText(lot.getContent());
		shareContentView.setLineSpace(ImageUtils2.dpToPx(mContext, 8.0F));
		shareLunarView.setText(lot.getLunar());
		shareTimeView.setText(DateUtil.formatTime(lot.getDay(), "MM月dd日") + " " + lot.getWeek());
	}

	public void loadTodayLot() {
		// Truncates now to local midnight so the key matches the day a lot is stored under, e.g.
		// 14:35:12.250 becomes 00:00:00.000 of the same day.
		long time = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		LotsDao dao = new LotsDao(mContext);
		// A missing row and unparseable bytes end the same way below.
		LotsDao.LotItem item = dao.getItemByDay(cal.getTimeInMillis());
		if (item != null) {
			try {
				lot = KLot.parseFrom(item.data);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
				// Clearing item sends a corrupt cache entry into the placeholder branch; lot keeps
				// whatever it held before, since parseFrom threw before assigning.
				item = null;
			}
		}
		// With no readable cached lot, placeholder text is shown, praise is disabled and the sign status is
		// not loaded. The author, title, lunar and time views keep their layout text.
		if (item == null) {
			// No click listener is attached in this branch, so likes are unavailable without a
			// lot.
			praiseLayout.setEnabled(false);
			signText = "为中医创造联结";
			contentView.setText(signText);
			contentView.setLineSpace(ImageUtils2.dpToPx(mContext, 8.0F));
			shareContentView.setText(signText);
			shareContentView.setLineSpace(ImageUtils2.dpToPx(mContext, 8.0F));

		} else {
			signText = lot.getContent();
			authorView.setText(lot.getRef());
			titleView.setText(lot.getTitle());
			contentView.setText(lot.getContent());
			contentView.setLineSpace(ImageUtils2.dpToPx(mContext, 8.0F));
			lunarView.setText(lot.getLunar());
			timeView.setText(DateUtil.formatTime(lot.getDay(), "MM月dd日") + " " + lot.getWeek());
			// Sends the current liked state; the callback first saves the rebuilt lot, then posts
			// the view update to the UI thread.
			praiseLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FollowEngine.likeLot(lot.getLotId(), lot.getLiked(), new FollowEngine.LotLikeCallback() {

						@Override
						public void onLotLikeChanged(final boolean liked, final int likeSum) {
							LotsDao dao = new LotsDao(mContext);
							LotsDao.LotItem item = new LotsDao.LotItem();
							// Saving the rebuilt lot under its day means the next loadTodayLot
							// shows the new like state and count.
							lot = KLot.newBuilder(lot).setLiked(liked).setLikeSum(likeSum).build();
							item.data = lot.toByteArray();
							item.day = lot.getDay();
							dao.saveItem(item);
							ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

								@Override
								public void run() {
									// Rebuilt again on the UI thread with the same values before
									// bindLot redraws the count and icon.
									lot = KLot.newBuilder(lot).setLiked(liked).setLikeSum(likeSum).build();
									FollowEngine.bindLot(praiseCountView, praiseIcon, lot);
									ViewAnimations.playScaleAnimation(praiseIcon);
								}
							}));
						}
					});
				}
			});
			// Shows the cached like state before any click.
			FollowEngine.bindLot(praiseCountView, praiseIcon, lot);
			showLot(lot);
			// The sign-in check runs only when a lot was loaded.
			loadSignStatus();
		}

	}

	private void loadSignStatus() {
		// Runs off the UI thread because it reads the DAO and may send a request.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {

			@Override
			public void run() {
				final SignInfoDao dao = new SignInfoDao(mContext);
				// Rows are keyed by the Base64 of the user id bytes and today's local date
				// formatted as yyyy-MM-dd.
				final String udbs = Base64Codec.encode(NetworkEngine.getInstance().getCurrentUser().getUserId().getBytes());
				SignInfoDao.SignInfo info = dao.getItem(udbs, DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
				// With no row for today a sign request is sent; otherwise the stored streak is
				// shown without a request.
				if (info == null) {
					CSSign request = CSSign.newBuilder().build();
					NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSSign, request, true, new NetworkCallback() {

						@Override
						public void onFinish(int resultId, ECmd uri, int resultCode, int errorCode, String errorMessage, GeneratedMessage result) {
							// Only a fully successful reply is handled; on failure nothing is
							// shown and nothing is retried.
							if (resultCode == 0 && errorCode == 0 && result != null) {
								final SCSign response = (SCSign) result;
								PageUtil.showPointToast(0, response.getPointInc());
								// Earlier rows for this user are deleted first, so this path
								// leaves one row per user, dated from the server timestamp.
								dao.delByUdbs(udbs);
								SignInfoDao.SignInfo infoX = new SignInfoDao.SignInfo();
								infoX.udbs = udbs;
								infoX.signed = true;
								infoX.timeStamp = response.getTimeStamp();
								infoX.time = DateUtil.formatTime(response.getTimeStamp(), "yyyy-MM-dd");
								infoX.dayNum = response.getDayNum();
								infoX.pointInc = response.getPointInc();
								dao.addItem(infoX);
								// Notifies observers of event 10062 with no arguments.
								EventCenter.getInstance().notify(null, 10062, new Object[0]);
								ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

									@Override
									public void run() {
										// For dayNum 3 and pointInc 5 this reads 连续签到第3天，积分+5.
										continuousSignView.setText("连续签到第" + response.getDayNum() + "天，积分+" + response.getPointInc());

									}
								}));
							}
						}
					});
				} else {
					final SignInfoDao.SignInfo signInfo = info;
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

						@Override
						public void run() {
							continuousSignView.setText("连续签到第" + signInfo.dayNum + "天，积分+" + signInfo.pointInc);
						}
					}));
				}
			}
		}));

	}


	/**
	 * Request code 108 is what onActivityResult checks; the two extras select what
	 * FullScreenActivity shows.
	 */
	private void openShareScreen() {
		Intent intent = new Intent(mContext, FullScreenActivity.class);
		intent.putExtra("fs.vt", 7);
		intent.putExtra("fs.v5", 107);
		ActivityUtil.startActivityResult(getActivity(), intent, 108);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && data != null && requestCode == 108) {
			// A missing fs.v3 defaults to 7; only 4 publishes a post, and every other value goes
			// to ShareUtil.
			int type = data.getExtras().getInt("fs.v3", 7);
			if (type == 4) {
				// deleteTmp is true, so the temporary image file is removed after a successful
				// upload.
				publishImage(BitmapCacheManager.captureView(shareCardLayout), true);
			} else {
				ShareUtil.shareBitmapFromIntent(data, BitmapCacheManager.captureView(shareCardLayout));
			}

		}
	}

	private void dismissLoading() {
		// Throws if loadingDialog was never created; its only caller is the upload callback in
		// publishImage.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void publishImage(Bitmap bitmap, final boolean deleteTmp) {
		// A new dialog is made for each publish, replacing any earlier one.
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.setMessage("正在导入图片");
		loadingDialog.show();
		// The file name is the current epoch milliseconds plus .jpg in the upload directory.
		final String fn = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
		ServerRequests.uploadFile(fn, deleteTmp, new ServerRequests.UploadCallback() {
			@Override
			public void onUploaded2(final String fn, final boolean deleteFile, long mediaId, int resultCode, int errorCode, String errorMessage,
					final String fileKey, String callback1, String oriUrl, KFileUrl destUrls) {

				// Dismissal is posted to the UI thread whatever the result.
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
					}
				}));

				// On success the editor opens with two resources: the uploaded image's URLs and a
				// text prefixed with the #中医家日签# tag ahead of signText.
				if (resultCode == 0 && errorCode == 0) {
					if (deleteFile) {
						FileUtils.deleteFile(fn);
					}
					List<KResource> ks = new ArrayList<KResource>();
					ks.add(KResource.newBuilder().setType(EAttachType.EAT_Image).setClientTimeStamp(System.currentTimeMillis()).setFileUrl(destUrls).build());
					ks.add(KResource.newBuilder().setType(EAttachType.EAT_Text).setClientTimeStamp(System.currentTimeMillis()).setText("#中医家日签#" + signText)
							.build());
					Intent intent = new Intent(mContext, EditTopicActivity.class);
					intent.putExtra("v2", "编辑帖子");
					intent.putExtra("KResourceList", (ArrayList<KResource>) ks);
					ActivityUtil.startActivity(mContext, intent);
				} else {
					// Failure only shows a toast; the editor does not open.
					ToastUtil.showToast(mContext, "导入图片失败");
				}
			}
		});
	}
}
