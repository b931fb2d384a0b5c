/*
 * Shows the daily sign card. init binds the views and loads today's lot from local storage,
 * filling both the visible card and a second copy that is captured as a bitmap for saving or
 * sharing. When no lot is stored for today, a fixed text is shown and the praise button is
 * disabled. Otherwise the praise button toggles a like through FollowEngine, stores the updated
 * lot and refreshes the count, and loading also starts a background sign-in unless today's sign is
 * already recorded. Sharing opens a full-screen chooser, and its result either shares the captured
 * image or uploads it and opens the topic editor.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.view.TextViewVertical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.BasePage;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.FollowEngine;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.LotsDao;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.ServerRequests;
import unnamed.ShareUtil;
import unnamed.SignInfoDao;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewAnimations;

public class DaySignPage2 extends BasePage {
	/**
	 * Views ending in 2 make up the copy of the card that showShareContent fills and that the save
	 * and share paths capture; the other fields are the on-screen card and its buttons.
	 */
	@BindView(R.id.ll_day_sign2)
	LinearLayout mLinearLayoutDaySign2;
	@BindView(R.id.tv_author2)
	NTTextView mTextViewVerticalAuthor2;
	@BindView(R.id.tv_title2)
	NTTextView mTextViewVerticalTitle2;
	@BindView(R.id.tv_content2)
	TextViewVertical mTextViewVerticalContent2;
	@BindView(R.id.tv_lunar2)
	NTTextView mTextViewVerticalLunar2;
	@BindView(R.id.tv_time_share)
	NTTextView mNTTextViewTime2;

	@BindView(R.id.ll_day_sign)
	LinearLayout mLinearLayoutDaySign;
	@BindView(R.id.tv_author)
	NTTextView mTextViewVerticalAuthor;
	@BindView(R.id.tv_title)
	NTTextView mTextViewVerticalTitle;
	@BindView(R.id.tv_content)
	TextViewVertical mTextViewVerticalContent;
	@BindView(R.id.tv_lunar)
	NTTextView mTextViewVerticalLunar;
	@BindView(R.id.tv_time)
	NTTextView mNTTextViewTime;
	@BindView(R.id.ll_share)
	LinearLayout mLinearLayoutShare;
	@BindView(R.id.iv_praise)
	ImageView mImageViewShare;
	@BindView(R.id.tv_praise)
	NTTextView mNTTextViewShare;
	@BindView(R.id.ll_praise)
	LinearLayout mLinearLayoutPraise;
	@BindView(R.id.ll_down)
	LinearLayout mLinearLayoutDown;
	@BindView(R.id.ll_container)
	LinearLayout mLinearLayoutContainer;
	@BindView(R.id.iv_close)
	ImageView mImageViewClose;

	/**
	 * Created anew by each importImage call and read only by dismissLoading, so dismissLoading
	 * must not run before the first import.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Today's lot, replaced with a rebuilt copy whenever the like state changes.
	 */
	private KModelTopic.KLot lot;
	/**
	 * Card text, reused as the body of the topic created from an uploaded image.
	 */
	private String content;

	public DaySignPage2(Context context) {
		super(context, R.layout.layout_day_sign2);
	}
	@Override
	public TitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		// Views must be bound before loadTodaySign runs, because it writes to them straight away.
		bindViews();
		loadTodaySign();
	}

	private void bindViews() {
		ButterKnife.bind(this, view);
		// Tapping the page's root view closes the activity, the same as the close button.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getBaseActivity().finish();
			}
		});
	}


	public void loadTodaySign() {
		// today's lot is stored under local midnight
		long now = System.currentTimeMillis();
		// For example, 15:42:10.500 local time becomes 00:00:00.000 of the same day, in the
		// default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(now));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long todayZeroTimeStamp = calendar.getTimeInMillis();

		// Returns null when nothing is stored for that midnight timestamp.
		LotsDao.LotItem byDay = new LotsDao(context).getItemByDay(todayZeroTimeStamp);

		// Without a lot, only the two content views get the fallback text; the praise listener,
		// the share-card fill and the sign-in request are all skipped.
		if (byDay == null) {
			mLinearLayoutPraise.setEnabled(false);

			content = "为中医创造联结";
			mTextViewVerticalContent.setText(content);
			mTextViewVerticalContent.setLineSpace(ImageUtils2.dpToPx(context, 8.0F));
			mTextViewVerticalContent2.setText(content);
			mTextViewVerticalContent2.setLineSpace(ImageUtils2.dpToPx(context, 8.0F));
			return;
		}
		try {
			lot = KModelTopic.KLot.parseFrom(byDay.data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		content = lot.getContent();
		mTextViewVerticalAuthor.setText(lot.getRef());
		mTextViewVerticalTitle.setText(lot.getTitle());
		mTextViewVerticalContent.setText(lot.getContent());
		mTextViewVerticalContent.setLineSpace(ImageUtils2.dpToPx(context, 8.0F));
		mTextViewVerticalLunar.setText(lot.getLunar());
		mNTTextViewTime.setText(DateUtil.formatTime(lot.getDay(), "MM月dd日") + " " + lot.getWeek());

		// The listener is attached only in this branch, so the praise layout disabled above never
		// gets one.
		mLinearLayoutPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current liked flag goes with the lot id, and the callback delivers the
				// resulting liked state and like total.
				FollowEngine.likeLot(lot.getLotId(), lot.getLiked(), new FollowEngine.LotLikeCallback() {
					@Override
					public void onLotLikeChanged(final boolean liked, final int likeSum) {
						// The updated lot is written back under its own day, so reloading this
						// page shows the new like state.
						LotsDao lotsDao = new LotsDao(context);
						LotsDao.LotItem lotItem = new LotsDao.LotItem();
						lot = KModelTopic.KLot.newBuilder(lot).setLiked(liked).setLikeSum(likeSum).build();
						lotItem.data = lot.toByteArray();
						lotItem.day = lot.getDay();
						lotsDao.saveItem(lotItem);

						// View updates are posted to the UI thread. There the lot is rebuilt again
						// from the same liked and likeSum values before the praise views are
						// rebound and the icon animates.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								lot = KModelTopic.KLot.newBuilder(lot).setLiked(liked).setLikeSum(likeSum).build();
								FollowEngine.bindLot(mNTTextViewShare, mImageViewShare, lot);
								ViewAnimations.playScaleAnimation(mImageViewShare);
							}
						}));
					}
				});
			}
		});
		// Sets the initial like state of the praise views, before any tap.
		FollowEngine.bindLot(mNTTextViewShare, mImageViewShare, lot);
		showShareContent(lot);
		requestDailySign();
	}

	/**
	 * Fills the copy of the card with the same values as the visible card; this copy is what
	 * captureView turns into a bitmap.
	 */
	private void showShareContent(KModelTopic.KLot lot) {
		mTextViewVerticalAuthor2.setText(lot.getRef());
		mTextViewVerticalTitle2.setText(lot.getTitle());
		mTextViewVerticalContent2.setText(lot.getContent());
		mTextViewVerticalContent2.setLineSpace(ImageUtils2.dpToPx(context, 8.0F));
		mTextViewVerticalLunar2.setText(lot.getLunar());
		mNTTextViewTime2.setText(DateUtil.formatTime(lot.getDay(), "MM月dd日") + " " + lot.getWeek());
	}


	private void requestDailySign() {
		// Database reads and the request setup run off the UI thread.
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				final SignInfoDao signInfoDao = new SignInfoDao(context);
				// Sign records are keyed by the Base64 of the user id bytes together with a
				// yyyy-MM-dd date string.
				final String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes());

				// sign in only when there is no local record of today's sign
				SignInfoDao.SignInfo today = signInfoDao.getItem(udbs, DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
				if (today == null || !today.signed) {
					KModelBase.CSSign csSign = KModelBase.CSSign.newBuilder().build();
					NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSSign, csSign, true, new NetworkCallback() {
						@Override
						public void onFinish(int sendFlag, KCore.ECmd cmd, int errCode, int subCode, String errMsg, GeneratedMessage message) {
							// Success requires both codes to be zero and a reply message to be
							// present; anything else falls through to the error display.
							if (errCode == 0 && subCode == 0 && message != null) {
								KModelBase.SCSign scSign = (KModelBase.SCSign)message;
								// Earlier records for this user are deleted first, so the new
								// record replaces them.
								signInfoDao.delByUdbs(udbs);
								SignInfoDao.SignInfo signInfo = new SignInfoDao.SignInfo();
								signInfo.udbs = udbs;
								signInfo.signed = true;
								signInfo.timeStamp = scSign.getTimeStamp();
								// The stored date comes from the server timestamp, so the
								// local-date lookup above matches only when both fall on the same
								// day.
								signInfo.time = DateUtil.formatTime(scSign.getTimeStamp(), "yyyy-MM-dd");
								signInfo.dayNum = scSign.getDayNum();
								signInfo.pointInc = scSign.getPointInc();
								signInfoDao.addItem(signInfo);
								PageUtil.showPointToast(0, scSign.getPointInc());
								EventCenter.getInstance().notify(null, 10062, new Object[0]);
								return;
							}
							PageUtil.showNetworkError(errCode, subCode, errMsg, false);
						}
					});
				}
			}
		}));
	}



	@OnClick({R.id.iv_close, R.id.ll_day_sign, R.id.ll_container, R.id.ll_down, R.id.ll_share})
	public void onClick(View view) {
		switch (view.getId()) {
			// The close button and the container both just finish the activity.
			case R.id.iv_close:
				getBaseActivity().finish();
				break;
			case R.id.ll_container:
				getBaseActivity().finish();
				break;
			case R.id.ll_down:
				// A one-item menu; only confirming that item saves the captured share card to
				// local storage.
				AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "保存到本地" }, new AlertDialogs.SelectionListener() {
					@Override
					public void confirm(String item) {
						if ("保存到本地".equals(item)) {
							BitmapCacheManager.saveToLocal2(context, BitmapCacheManager.captureView(mLinearLayoutDaySign2));
						}
					}
				}, null);
				break;
			case R.id.ll_share:
				openFullScreenShare();
				break;
			default:
				break;
		}
	}



	/**
	 * The request code passed here has to match the one checked in onActivityResult.
	 */
	private void openFullScreenShare() {
		Intent shareIntent = new Intent(context, FullScreenActivity.class);
		shareIntent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE_IMAGE);
		shareIntent.putExtra("fs.v5", 107);
		ActivityUtil.startActivityResult(getBaseActivity(), shareIntent, 0x6c);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match and data must be present.
		if ((Activity.RESULT_OK == resultCode) && (data != null) && requestCode == 0x6c) {
			// An absent fs.v3 extra defaults to 7, which takes the share branch; only 4 goes to
			// the upload path, with deleteAfter true.
			int where = data.getExtras().getInt("fs.v3", 7);
			if (where == 4) {
				importImage(BitmapCacheManager.captureView(mLinearLayoutDaySign2), true);
			} else {
				ShareUtil.shareBitmapFromIntent(data, BitmapCacheManager.captureView(mLinearLayoutDaySign2));
			}
		}
	}

	private void dismissLoading() {
		// Checked so that a dialog that is already closed is not dismissed again.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	private void importImage(Bitmap bitmap, final boolean deleteAfter) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在导入图片");
		loadingDialog.show();

		// The file is named by the current time in milliseconds plus .jpg, inside the upload
		// directory.
		String fullPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
		ServerRequests.uploadFile(fullPath, deleteAfter, new ServerRequests.UploadCallback() {
			@Override
			public void onUploaded2(String fileName, boolean delete, long fileSize, int errCode, int subCode,
									String errMsg, String fromUrl, String smallImg, String midImg, KCore.KFileUrl url) {

				// The loading dialog is closed through the UI thread whether or not the upload
				// succeeded.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
					}
				}));
				if (errCode == 0 && subCode == 0) {
					// Deletion follows the flag reported back by the upload, which started as
					// deleteAfter.
					if (delete) {
						FileUtils.deleteFile(fileName);
					}
					// Two resources go to the editor: first the uploaded image by its returned
					// URL, then the card text prefixed with a hashtag.
					ArrayList<KModelCell.KResource> list = new ArrayList<KModelCell.KResource>();
					list.add(KModelCell.KResource.newBuilder()
							.setType(KModelCell.EAttachType.EAT_Image)
							.setClientTimeStamp(System.currentTimeMillis())
							.setFileUrl(url)
							.build());
					list.add(KModelCell.KResource.newBuilder()
							.setType(KModelCell.EAttachType.EAT_Text)
							.setClientTimeStamp(System.currentTimeMillis())
							.setText("#中医家日签#"+content)
							.build());
					Intent intent = new Intent(context, EditTopicActivity.class);
					intent.putExtra("v2", "编辑帖子");
					intent.putExtra("KResourceList", list);

					ActivityUtil.startActivity(context, intent);
				} else {
					ToastUtil.show(context, "导入图片失败");
				}
			}
		});
	}

}
