/*
 * Shows a group-buy sign-up card. bindData fills the prices from the join action, then two status
 * switches choose whether the list of open groups and the start button show, and what the start
 * button does. setupListView fills the list, routes item taps either to a dialog or to
 * registration, and starts auto-scrolling. startAutoScroll and stopAutoScroll share timer,
 * timerTask and autoScrollGeneration, so a later stop cancels a pending start. The dialog and
 * navigation helpers read the context, topic, action, joinAction and collage fields, so bindData
 * must run before any click is handled.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.RegistrationInfoActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.list.ListViewForScrollView2;
import uilib.frame.BaseActivity;

import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.CollageAdapter;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.ActivityUtil2;
import unnamed.StringUtils;

public class NTSignUpCollageView extends LinearLayout
{
	private Context context;
	private KModelCell.KTopic topic;
	private KModelTopic.KAction action;
	private KModelTopic.MyJoinAction joinAction;
	private KModelBase.KCollageInfo collage;
	@BindView(R.id.tv_collage_price) NTTextView mNTTextViewCollagePrice;
	@BindView(R.id.tv_price) NTTextView mNTTextViewPrice;
	@BindView(R.id.ll_guide) LinearLayout mLinearLayoutGuide;
	@BindView(R.id.listview) ListViewForScrollView2 mListView;
	@BindView(R.id.tv_hint) NTTextView mNTTextViewHint;
	@BindView(R.id.tv_start) NTTextView mNTTextViewStart;
	CollageAdapter adapter;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Incremented by every stopAutoScroll; a delayed start that captured an older value does
	 * nothing when it runs.
	 */
	private int autoScrollGeneration;

	public NTSignUpCollageView(Context context)
	{
		super(context);
		init(context);
	}

	public NTSignUpCollageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout contentLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_collage_view, null);
		ButterKnife.bind(this, contentLayout);

		// The same params object set on this view is reused for the inflated child, giving it full
		// width and wrapped height.
		addView(contentLayout, layoutParams);
	}








	/**
	 * Reads the action and the user's own collage from joinAction, so neither may be null. Calling
	 * it again rebinds the views and restarts auto-scroll when a list is built.
	 */
	public void bindData(Context context, KModelCell.KTopic topic, KModelTopic.MyJoinAction joinAction)
	{
		this.context = context;
		this.topic = topic;
		this.joinAction = joinAction;
		action = joinAction.getAction();
		collage = this.joinAction.getMyCollage();

		mNTTextViewCollagePrice.setText(PriceFormatter.formatPrice(true, action.getCollagePrice(), 2, null));
		mNTTextViewPrice.setText(PriceFormatter.formatPrice(true, action.getFloorPrice(), 2, null));
		// The strike-through flag is added to the paint's existing flags.
		mNTTextViewPrice.getPaint().setFlags(mNTTextViewPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Collage status decides list and start-button visibility. Both processing states build
		// the list and differ only in whether the button shows. Ended and unknown states hide
		// both, and the ended state also shows a hint.
		switch (action.getCollageStatus())
		{
			case ECSS_PROCESSING:
				mNTTextViewStart.setVisibility(View.VISIBLE);
				setupListView();
				break;

			case ECSS_PROCESSING_HIDE:
				mNTTextViewStart.setVisibility(View.GONE);
				setupListView();
				break;

			case ECSS_END:
				mListView.setVisibility(View.GONE);
				mNTTextViewHint.setText("拼团活动已结束");
				mNTTextViewHint.setVisibility(View.VISIBLE);
				mNTTextViewStart.setVisibility(View.GONE);
				break;
			default:
				mListView.setVisibility(View.GONE);
				mNTTextViewStart.setVisibility(View.GONE);
				break;
		}

		// The user's own collage status decides the start button's text and handler. ECIS_FAIL
		// sets neither, so the button keeps its layout text. These settings apply even when the
		// first switch hid the button.
		switch (collage.getCollageInfoStatus())
		{
			case ECIS_INIT:
				showStartDialog();
				break;

			case ECIS_PROCESSING:
				// An in-progress collage shows the my-group entry only once the join is finished;
				// otherwise the user is offered to start one.
				if(this.joinAction.getJoinStatus() == KModelTopic.EJoinActionStatus.EJAS_FINISH)
				{
					mNTTextViewStart.setText("我的拼团");
					mNTTextViewStart.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Passes the user's own collage with the flag true, unlike list taps,
							// which pass the tapped item and false.
							openRegistration(collage, true);
						}
					});
				}
				else
				{
					showStartDialog();
				}
				break;

			case ECIS_FAIL:
				break;

			case ECIS_COMPLETE:
				mNTTextViewStart.setText("我的拼团");
				mNTTextViewStart.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openRegistration(collage, true);
					}
				});
				break;

			default:
				showStartDialog();
				break;
		}
	}

	private void setupListView()
	{
		adapter = new CollageAdapter(context, action.getCollageInfoList(), R.layout.list_item_collage_info);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// An empty id on the user's collage means they have none of their own. A finished
				// join then shows the already-signed dialog; otherwise the tapped group opens for
				// registration.
				if(StringUtils.isEmpty(collage.getId()))
				{
					if(joinAction.getJoinStatus() == KModelTopic.EJoinActionStatus.EJAS_FINISH)
					{
						showAlreadySignedDialog();
					}
					else
					{
						KModelBase.KCollageInfo info = action.getCollageInfoList().get(position);
						openRegistration(info, false);
					}
				}
				else
				{
					// With a collage of their own and a finished join, a complete collage shows
					// the already-signed dialog and any other status shows the invite dialog. An
					// unfinished join still registers into the tapped group.
					if(joinAction.getJoinStatus() == KModelTopic.EJoinActionStatus.EJAS_FINISH)
					{
						if(collage.getCollageInfoStatus() == KModelBase.ECollageInfoStatus.ECIS_COMPLETE)
						{
							showAlreadySignedDialog();
						}

						else
						{
							showInviteDialog();
						}
					}
					else
					{
						KModelBase.KCollageInfo info = action.getCollageInfoList().get(position);
						openRegistration(info, false);
					}
				}
			}
		});

		mListView.setAdapter(adapter);

		if(action.getCollageInfoList().size() > 0)
		{
			mListView.setVisibility(View.VISIBLE);

			// More than one group gets a fixed height of 44 * 3 = 132 dp, so the list scrolls
			// inside it; a single group wraps its content. Both keep a 15 dp bottom margin.
			if(action.getCollageInfoList().size() > 1)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 44 * 3));
				params.bottomMargin = ImageUtils2.dpToPx(context, 15);
				mListView.setLayoutParams(params);
			}
			else
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = ImageUtils2.dpToPx(context, 15);
				mListView.setLayoutParams(params);
			}
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mNTTextViewHint.setText("目前暂无可参与的团");
			mNTTextViewHint.setVisibility(View.VISIBLE);
		}

		// Called even when the list is hidden; startAutoScroll itself returns when there are fewer
		// than two groups.
		startAutoScroll();
	}

	private void startAutoScroll()
	{
		// Stopping first cancels any running timer and bumps the generation, so repeated binds
		// never leave two timers scrolling.
		stopAutoScroll();
		final int generation = autoScrollGeneration;
		if(action.getCollageInfoList().size() < 2)
		{
			return;
		}

		// The first scroll waits 3000 ms. The runnable then compares the captured generation, so a
		// stop within that window cancels the start.
		ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if(generation != autoScrollGeneration)
				{
					return;
				}
				timer = new Timer();
				timerTask = new TimerTask()
				{
					@Override
					public void run()
					{
						// TimerTask runs on the Timer's own thread, so the list is touched only
						// from a runnable posted to the UI thread.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								int lastVisiblePosition = mListView.getLastVisiblePosition();
								// Advances one row past the last visible one: with 5 rows and row
								// 2 last visible, it scrolls to 3. Once the last row is visible,
								// it jumps back to row 0 without animation.
								if(lastVisiblePosition < adapter.getCount() - 1)
								{
									lastVisiblePosition++;
									mListView.smoothScrollToPosition(lastVisiblePosition, ImageUtils2.dpToPx(getContext(), 44 * 1.5f));
								}
								else
								{
									mListView.setSelection(0);
								}
							}
						}));
					}
				};

				// Runs at once and then every 3000 ms until stopAutoScroll cancels it.
				timer.schedule(timerTask, 0, 3000);
			}
		}), 3000);
	}

	/**
	 * Public so the owner can stop scrolling. Calling it with no timer running only bumps the
	 * generation.
	 */
	public void stopAutoScroll()
	{
		autoScrollGeneration++;
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if(timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void showStartDialog()
	{
		mNTTextViewStart.setText("发起拼团 " + PriceFormatter.formatPrice(true, action.getCollagePrice(), 2, null));
		mNTTextViewStart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(joinAction.getJoinStatus() == KModelTopic.EJoinActionStatus.EJAS_FINISH)
				{
					showAlreadySignedDialog();
				}
				else if(action.getCollageEndTime() - System.currentTimeMillis() < 60 * 60 * 1000 * 5)
				{
					// Reached when less than 60*60*1000*5 = 18,000,000 ms (five hours) remains,
					// including an end time already past. For example, 3 h left is 10,800,000 ms,
					// so this confirmation appears.
					AlertDialogs.showDialog(context, 0, "提醒", "距离拼团截止时间仅剩5小时，继续发起拼团吗？", Gravity.CENTER, "取消", new String[]{"发起拼团"}, new AlertDialogs.ConfirmListener()
					{
						@Override
						public void confirm(String var)
						{
							openRegistrationInfo();
						}

						@Override
						public void cancel()
						{
						}
					}, true, 0);
				}
				else
				{
					openRegistrationInfo();
				}
			}
		});
	}

	private void showAlreadySignedDialog()
	{
		AlertDialogs.showDialog(context, 0, "提醒", "您已报名成功，请勿重复报名", Gravity.CENTER, "取消", new String[]{"查看凭证"}, new AlertDialogs.ConfirmListener()
		{
			@Override
			public void confirm(String var)
			{
				openRegistrationSuccess();
			}

			@Override
			public void cancel()
			{
			}
		}, true, 0);
	}

	private void showInviteDialog()
	{
		AlertDialogs.showDialog(context, 0, "提醒", "您已加入拼团，快去邀请好友一起报名吧", Gravity.CENTER, "取消", new String[]{"邀请好友"}, new AlertDialogs.ConfirmListener()
		{
			@Override
			public void confirm(String var)
			{
				openFullScreenInvite();
			}

			@Override
			public void cancel()
			{
			}
		}, true, 0);
	}

	@OnClick(R.id.ll_guide) public void onClick(View view)
	{
		if(view.getId() == R.id.ll_guide)
		{
			ActivityUtil.openWebView(context, false, "拼团须知", IpPlot.getCollageGuideUrl());
		}
	}

	private void openRegistrationInfo()
	{
		Intent intent = new Intent(context, RegistrationInfoActivity.class);
		intent.putExtra("KAction", action);
		intent.putExtra("KPrice", KModelTopic.KPrice.newBuilder().setDiscountFee(action.getCollagePrice()).build());
		intent.putExtra("KTopic", topic);
		intent.putExtra("v2", new ArrayList<>());
		intent.putExtra("v0", true);
		intent.putExtra("v1", "");
		// NEW_TASK lets the activity start even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.startActivity(context, intent);
	}

	/**
	 * Used both for the user's own collage (flag true) and for a tapped list group (flag false).
	 * The parameter hides the collage field inside this method.
	 */
	private void openRegistration(KModelBase.KCollageInfo collage, boolean startFreeColleage)
	{
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("show.id", 6);
		intent.putExtra("KAction", action);
		intent.putExtra("KTopic", topic);
		intent.putExtra("v1", collage);
		intent.putExtra("v2", startFreeColleage);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil2.startActivity2(context, intent);
	}

	private void openFullScreenInvite()
	{
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
		intent.putExtra("KAction", action);
		intent.putExtra("KCollageInfo", collage);
		intent.putExtra("fs.v5", 99);

		// context must be a BaseActivity or this cast throws; the result returns to that activity
		// under request code 133.
		BaseActivity baseActivity = (BaseActivity) context;
		ActivityUtil.startActivityResult(baseActivity, intent, 133);
	}

	private void openRegistrationSuccess()
	{
		// Opens the registration page for the existing join, identified by the join action id and
		// the action id rather than by the whole objects.
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("v1", joinAction.getJoinActionId());
		intent.putExtra("v2", joinAction.getAction().getId());
		intent.putExtra("KTopic", topic);
		intent.putExtra("v3", "报名成功");
		ActivityUtil.startActivity(context, intent);
	}
}
