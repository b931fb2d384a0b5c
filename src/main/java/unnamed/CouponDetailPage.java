/*
 * Shows the detail screen for a single coupon, held either as a KCoupon or as a KUserCoupon
 * depending on the "type.page" extra, and lets the user claim it, use it or delete it. init reads
 * the page type and the coupon from the launching activity's extras. initViews then fills in the
 * title, validity period, condition list, rules and click handlers through bindCoupon or
 * bindUserCoupon, and createTitleBar colours the bar by coupon type. Claims go through
 * ServerRequests.receiptCoupon2, and deletes go through a CSDelCoupon request whose callback
 * broadcasts an updated copy and closes the page. An observer registered in onCreate and removed
 * in onDestroy changes button visibility or finishes the page when events are posted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.HomeColumnsActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelCoupon.CSDelCoupon;
import cyviro.model.KModelCoupon.ECouponStatus;
import cyviro.model.KModelCoupon.ECouponType;
import cyviro.model.KModelCoupon.EUserCouponStatus;
import cyviro.model.KModelCoupon.KCoupon;
import cyviro.model.KModelCoupon.KUserCoupon;
import cyviro.model.KModelCoupon.SCDelCoupon;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * 优惠券详情页面
 *
 */
public class CouponDetailPage extends BasePage {
	
	/**
	 * Set only when pageType is 1; otherwise it stays null, so every use is guarded by a pageType
	 * check.
	 */
	private KCoupon coupon;
	
	/**
	 * Set only when pageType is 2; createTitleBar, initViews and the delete menu read it only
	 * under that check.
	 */
	private KUserCoupon userCoupon;
	
	private TitleBar toolbar;
	
	private NTTextView titleView;
	
	private NTTextView timeView;
	
	private NTButton useButton;
	
	private LinearLayout specLayout;
	
	/**背景layout*/
	private LinearLayout mainLayout;
	
	private LinearLayout describeLayout;
	
	private NTTextView applyText;
	
	private LinearLayout applyLayout;
	
	private NTButton getButton;
	
	private NTTextView ruleText;
	
	/**
	 * Read from the "type.page" extra. Value 1 selects the coupon field and value 2 selects the
	 * userCoupon field; any other value leaves both null and binds nothing.
	 */
	private int pageType;
	
	/**
	 * Serves every event registered in onCreate. args[0] carries the page type and args[1] carries
	 * the coupon object of the matching kind.
	 */
	private Observer couponObserver = new Observer() {
		@Override
		public void onNotify(Object owner, int event, Object... args) {
			switch (event) {
			case 10060:
				int type = (Integer) args[0];
				if (type == 1) {
					final KCoupon coupon = (KCoupon) args[1];

					// View changes are posted to the UI thread because Android views may only be
					// touched there, and notify may arrive on another thread.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							// A type number of 3 hides both buttons. Any other type shows the use
							// button and hides the get button, the same end state as a claimed
							// coupon in bindCoupon.
							if (coupon.getType().getNumber() == 3) {
								useButton.setVisibility(View.GONE);
								getButton.setVisibility(View.GONE);
							} else {
								useButton.setVisibility(View.VISIBLE);
								getButton.setVisibility(View.GONE);
							}
						}
					}));

				} else if (type == 2) {
					final KUserCoupon userCoupon = (KUserCoupon) args[1];

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							if (userCoupon.getType().getNumber() == 3) {
								useButton.setVisibility(View.GONE);
								getButton.setVisibility(View.GONE);
							} else {
								useButton.setVisibility(View.VISIBLE);
								getButton.setVisibility(View.GONE);
							}
						}
					}));
				}
				break;
			// These three events share one action: they close the hosting activity, again posted
			// to the UI thread.
			case 10049:
			case 10081:
			case 10082:
									
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					
					@Override
					public void run() {
						getBaseActivity().finish();
					}
				}));

				break;

			default:
				break;
			}
		}
	};
	
	public CouponDetailPage(Context context) 
	{
		super(context, R.layout.layout_coupon_detail);
	}

	/**
	 * 创建带更多菜单（删除、联系客服）的标题栏
	 *
	 */
	private void showMoreMenu(String title) 
	{
		// Same title bar as the plain one, except that it has a right-side click handler, which
		// opens a two-item menu. createTitleBar calls this only for a user coupon whose status
		// number is 3.
		toolbar = new TitleBar(context, title, null, null, null, null, null, null,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"删除","联系客服"}, new AlertDialogs.SelectionListener() {
							
							@Override
							public void confirm(String string) {
								// The menu hands back the chosen label, so the comparison strings
								// must match the items passed to showRadioMenu exactly.
								if (string.equals("删除")) {
									// Passes null for the coupon kind that does not apply;
									// deleteCoupon reads only the argument selected by pageType.
									if (pageType == 1) {
										deleteCoupon(pageType,coupon,null);
									} else if(pageType == 2){
										deleteCoupon(pageType, null, userCoupon);
									}
									
								} else if (string.equals("联系客服")) {
									ActivityUtil.openWebView(context, false, "中医家小助手", 
											IpPlot.getAssistantShareUrl());
								}
							}
						}, null);
					}
			
		}, null);
		toolbar.setRightImage(R.drawable.icon_menu_more_white);
	}

	@Override
	public BaseTitleBar createTitleBar() 
	{
		// Needs pageType, coupon and userCoupon to be set already; init assigns them before it
		// calls super.init.
		if (pageType == 1) {
			String couponTitle = coupon.getTitle();
			toolbar = new TitleBar(context, couponTitle, null, null, null, null, null, null, null, null);
		} else if(pageType == 2){
			String userCouponTitle = userCoupon.getTitle();
			if (userCoupon.getStatus().getNumber() == 3) {
				showMoreMenu(userCouponTitle);
			} else {
				toolbar = new TitleBar(context, userCouponTitle, null, null, null, null, null, null, null, null);
			}
		}
		
		// The colour is chosen after the bar is built, so it also applies to a bar created by
		// showMoreMenu. Types outside the three listed keep the bar's default background.
		if (pageType == 1) {
			switch (coupon.getType()) {
			case ECPT_ACTION:
				toolbar.setTitleBarBackground(R.color.blue_bg);
				break;
			case ECPT_COLUMN:
				toolbar.setTitleBarBackground(R.color.orange_bg);
				break;
			case ECPT_MONEY:
				toolbar.setTitleBarBackground(R.color.purple_bg);
			default:
				break;
			}
		} else if(pageType == 2){
			switch (userCoupon.getType()) {
			case ECPT_ACTION:
				toolbar.setTitleBarBackground(R.color.blue_bg);
				break;
			case ECPT_COLUMN:
				toolbar.setTitleBarBackground(R.color.orange_bg);
				break;
			case ECPT_MONEY:
				toolbar.setTitleBarBackground(R.color.purple_bg);
			default:
				break;
			}
		}
		return toolbar;
	}
	
	@Override
	protected void init(Intent intent) 
	{
		// Reads the extras of the activity's own intent, not the intent parameter. A missing
		// "type.page" key gives 0 from getInt, which matches neither branch and leaves both coupon
		// fields null.
		pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
		if (pageType == 1) {
			coupon = (KCoupon) getBaseActivity().getIntent().getExtras().get("KCoupon");
		} else if (pageType == 2) {
			userCoupon = (KUserCoupon) getBaseActivity().getIntent().getExtras().get("KUserCoupon");
		}
		
		// The fields are assigned before the base init runs, so anything it calls, such as
		// createTitleBar, already sees the page type and the coupon.
		super.init(intent);
		initViews();
	}
	


	private void initViews() 
	{
		titleView = (NTTextView) view.findViewById(R.id.tv_title);
		timeView = (NTTextView) view.findViewById(R.id.tv_time);
		useButton = (NTButton) view.findViewById(R.id.btn_use);
		specLayout = (LinearLayout) view.findViewById(R.id.ll_specification);
		mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
		describeLayout = (LinearLayout) view.findViewById(R.id.ll_describe);
		applyText = (NTTextView) view.findViewById(R.id.tv_apply);
		applyLayout = (LinearLayout) view.findViewById(R.id.ll_apply);
		getButton = (NTButton) view.findViewById(R.id.btn_get);
		// The get button gets a white background here, and bindCoupon or bindUserCoupon later sets
		// its text colour to the coupon's theme colour.
		getButton.setBackgroundResource(R.drawable.bg_white_solid);
		ruleText = (NTTextView) view.findViewById(R.id.tv_rule);
		
		// Only the binder matching pageType runs, and each binder attaches every click listener on
		// this page.
		if (pageType == 1) {
			bindCoupon(pageType, coupon);
		} else if (pageType == 2) {
			bindUserCoupon(pageType, userCoupon);
		}
	}
	
	private void bindCoupon(final int pageType, final KCoupon coupon) 
	{
		// Builds the title as the formatted amount followed by the coupon title, with no separator
		// between them.
		titleView.setText(PriceFormatter.format(true, coupon.getAmount()) + coupon.getTitle());
		// Shows "使用时间" followed by the start and expire times as "yyyy.MM.dd kk:mm", joined by
		// "~". kk is the 1–24 hour field.
		timeView.setText("使用时间" + DateUtil.formatTime(coupon.getStartTime(), "yyyy.MM.dd kk:mm") 
				+ "~" + DateUtil.formatTime(coupon.getExpireTime(), "yyyy.MM.dd kk:mm"));
		
		/**领取状态*/
		switch (coupon.getStatus()) {
		case ECPS_NEW:/**新建*/
			useButton.setVisibility(View.GONE);
			getButton.setVisibility(View.VISIBLE);
			break;
		case ECPS_GET:/**已领取*/
			useButton.setVisibility(View.VISIBLE);
			getButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Runs after the status switch, so it can override it. For example, a claimed ECPT_MONEY
		// coupon first has its use button shown and then hidden here, which leaves no action
		// button.
		switch (coupon.getType()) {
		case ECPT_ACTION:
			mainLayout.setBackgroundResource(R.color.blue_bg);
			applyText.setText("适用活动");
			applyLayout.setVisibility(View.VISIBLE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
			useButton.setButtonByType(16);
			applyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegistrationListActivity.class);
					// The apply row opens the registration list with the coupon id under "v1" and
					// page type 2. The use button opens the same screen with page type 1 and no
					// id.
					intent.putExtra("v1", coupon.getId());
					intent.putExtra("type.page", 2);
					ActivityUtil.startActivity2(context, intent);
				}
			});
			break;
		case ECPT_COLUMN:
			mainLayout.setBackgroundResource(R.color.orange_bg);
			applyText.setText("适用订阅");
			applyLayout.setVisibility(View.VISIBLE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
			useButton.setButtonByType(31);
			applyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtil.startActivity3(context, HomeColumnsActivity.class);
				}
			});
			break;
		case ECPT_MONEY:
			mainLayout.setBackgroundResource(R.color.purple_bg);
			applyLayout.setVisibility(View.GONE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
			useButton.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
		// Each condition becomes its own text row with a 5dp dot drawn to its left, 2.5dp between
		// the dot and the text, and an 8dp gap below the row. An empty list adds nothing.
		for (int i = 0; i < coupon.getConditionsList().size(); i++) {
			NTTextView tv = new NTTextView(context, "f23_black");
			tv.setText(coupon.getConditionsList().get(i));
			Drawable drawable = SkinManager.getInstance().getResources().
					getDrawable(R.drawable.icon_yhq_dot);
			// setCompoundDrawables uses the drawable's bounds exactly as given, so the bounds must
			// be set first or the dot would not show.
			drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 5.0f), ImageUtils2.dpToPx(context, 5.0f));
			tv.setCompoundDrawablePadding(ImageUtils2.dpToPx(context, 2.5f));
			tv.setCompoundDrawables(drawable, null, null, null);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 8.0f);
			describeLayout.addView(tv,layoutParams);
		}
		specLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil2.openWebView(context, false, "使用须知", 
						IpPlot.getCouponWikiUrl(coupon));
			}
		});
		getButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A coupon with a positive point cost asks for confirmation before claiming, and
				// cancelling does nothing. A cost of zero or less claims at once.
				if (coupon.getPoint() > 0) {
					AlertDialogs.showGravityAlert(context, 0, null, "确定要兑换该权益吗？", Gravity.CENTER,
							"暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
						
						@Override
						public void confirm(String str) {
							// Passes null for the user coupon because this page holds a plain
							// coupon; pageType tells receiptCoupon2 which argument to read.
							ServerRequests.receiptCoupon2(context, pageType, coupon, null);
						}
						
						@Override
						public void cancel() {
							
						}
					}, true, 0);
				} else {
					ServerRequests.receiptCoupon2(context, pageType, coupon, null);
				}
				
			}
		});
		ruleText.setText(coupon.getRule());
		useButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the action and column types navigate; an ECPT_MONEY coupon does nothing
				// here, and its use button is hidden anyway.
				if (coupon.getType() == ECouponType.ECPT_ACTION) {
					Intent intent = new Intent(context, RegistrationListActivity.class);
					intent.putExtra("type.page", 1);
					ActivityUtil.startActivity2(context, intent);
				} else if(coupon.getType() == ECouponType.ECPT_COLUMN){
					ActivityUtil.startActivity3(context, HomeColumnsActivity.class);
				}
			}
		});
	}
	
	/**
	 * Mirrors bindCoupon for a KUserCoupon, with the user-coupon statuses, getCouponId for the
	 * "v1" extra and the user-coupon usage-notes URL.
	 */
	private void bindUserCoupon(final int pageType, final KUserCoupon userCoupon) 
	{
		titleView.setText(PriceFormatter.format(true, userCoupon.getAmount()) + userCoupon.getTitle());
		timeView.setText("使用时间" + DateUtil.formatTime(userCoupon.getStartTime(), "yyyy.MM.dd kk:mm") 
				+ "~" + DateUtil.formatTime(userCoupon.getExpireTime(), "yyyy.MM.dd kk:mm"));
		
		// Same visibility rule as bindCoupon, using the user-coupon statuses EUCS_NEW and
		// EUCS_GET.
		switch (userCoupon.getStatus()) {
		case EUCS_NEW:
			useButton.setVisibility(View.GONE);
			getButton.setVisibility(View.VISIBLE);
			break;
		case EUCS_GET:
			useButton.setVisibility(View.VISIBLE);
			getButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		switch (userCoupon.getType()) {
		case ECPT_ACTION:
			mainLayout.setBackgroundResource(R.color.blue_bg);
			applyText.setText("适用活动");
			applyLayout.setVisibility(View.VISIBLE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
			useButton.setButtonByType(16);
			applyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegistrationListActivity.class);
					// Passes the id of the underlying coupon, not an id of the user's copy, so the
					// list is looked up the same way as for a plain coupon.
					intent.putExtra("v1", userCoupon.getCouponId());
					intent.putExtra("type.page", 2);
					ActivityUtil.startActivity2(context, intent);
				}
			});
			break;
		case ECPT_COLUMN:
			mainLayout.setBackgroundResource(R.color.orange_bg);
			applyText.setText("适用订阅");
			applyLayout.setVisibility(View.VISIBLE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.orange_bg));
			useButton.setButtonByType(31);
			applyLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtil.startActivity3(context, HomeColumnsActivity.class);
				}
			});
			break;
		case ECPT_MONEY:
			mainLayout.setBackgroundResource(R.color.purple_bg);
			applyLayout.setVisibility(View.GONE);
			getButton.setTextColor(SkinManager.getInstance().getColor(R.color.purple_bg));
			useButton.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
		for (int i = 0; i < userCoupon.getConditionsList().size(); i++) {
			NTTextView tv = new NTTextView(context, "f23_black");
			tv.setText(userCoupon.getConditionsList().get(i));
			Drawable drawable = SkinManager.getInstance().getResources().
					getDrawable(R.drawable.icon_yhq_dot);
			drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 5.0f), ImageUtils2.dpToPx(context, 5.0f));
			tv.setCompoundDrawablePadding(ImageUtils2.dpToPx(context, 2.5f));
			tv.setCompoundDrawables(drawable, null, null, null);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 8.0f);
			describeLayout.addView(tv,layoutParams);
		}
		specLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil2.openWebView(context, false, "使用须知", 
						IpPlot.getUserCouponWikiUrl(userCoupon));
			}
		});
		getButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userCoupon.getPoint() > 0) {
					AlertDialogs.showGravityAlert(context, 0, null, "确定要兑换该权益吗？", Gravity.CENTER,
							"暂时不换", new String[]{"确认兑换"}, new AlertDialogs.ConfirmListener() {
						
						@Override
						public void confirm(String str) {
							// The claim call receives the user coupon in the last argument and
							// null for the plain coupon, the reverse of bindCoupon.
							ServerRequests.receiptCoupon2(context, pageType, null, userCoupon);
						}
						
						@Override
						public void cancel() {
							
						}
					}, true, 0);
				} else {
					ServerRequests.receiptCoupon2(context, pageType, null, userCoupon);
				}
			}
		});
		ruleText.setText(userCoupon.getRule());
		useButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userCoupon.getType() == ECouponType.ECPT_ACTION) {
					Intent intent = new Intent(context, RegistrationListActivity.class);
					intent.putExtra("type.page", 1);
					ActivityUtil.startActivity2(context, intent);
				} else if(userCoupon.getType() == ECouponType.ECPT_COLUMN){
					ActivityUtil.startActivity3(context, HomeColumnsActivity.class);
				}
			}
		});
	}
	
	/**
	 * 删除优惠券
	 * @param pageType 1为KCoupon  2为KUserCoupon
	 */
	private void deleteCoupon (
			final int pageType,final KCoupon coupon,final KUserCoupon userCoupon
			) 
	{
		
		CSDelCoupon builder = null;
		
		// A plain coupon is deleted by its id alone, while a user coupon also sends its code so
		// the request names the user's copy.
		if (pageType == 1) {
			String id = coupon.getId();
			builder = CSDelCoupon.newBuilder().setCouponId(id).build();
		} else if (pageType == 2) {
			String couponId = userCoupon.getCouponId();
			builder = CSDelCoupon.newBuilder().setCouponId(couponId).setCode(userCoupon.getCode())
					.build();
		}
		
		NetworkCallback callback = new NetworkCallback() {
			
			@Override
			public void onFinish(int seq, ECmd cmdid, int module_ret, int ret, String error_msg,
					GeneratedMessage message) {
				
				// Any non-zero module or command result, or a missing reply, shows the server's
				// error text and leaves the page open.
				if (module_ret != 0 || ret !=0 || message == null) {
					ToastUtil.showToast(context, error_msg);
					return;
				}
				
				SCDelCoupon result = (SCDelCoupon)message;
				
				ToastUtil.showToast(context, "删除卡券成功");
				
				// On success, event 10061 is broadcast with a rebuilt copy of the deleted coupon
				// whose status is set to the claimed value (ECPS_GET or EUCS_GET), and then the
				// page closes.
				if (pageType == 1) {
					EventCenter.getInstance().notify(null, 10061, 
							pageType,
							KCoupon.newBuilder(coupon).setStatus(ECouponStatus.ECPS_GET).build());
				} else if (pageType == 2) {
					EventCenter.getInstance().notify(null, 10061, 
							pageType,
							KUserCoupon.newBuilder(userCoupon).
							setStatus(EUserCouponStatus.EUCS_GET).build());
				}
				
				getBaseActivity().finish();
			}
		};
		// The request is sent as the CSDelCoupon command, and the callback above handles both
		// success and failure.
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSDelCoupon, builder, 
				false, callback);
	}

	
	@Override
	public void onCreate(Bundle arg0) 
	{
		super.onCreate(arg0);
		// One observer serves all five events, so the single remove call in onDestroy clears
		// every registration.
		EventCenter.getInstance().addListener(10060,couponObserver);
		// Event 10061 is the same event that deleteCoupon broadcasts, so this observer also
		// receives this page's own delete notice.
		EventCenter.getInstance().addListener(10061,couponObserver);
		EventCenter.getInstance().addListener(10049, couponObserver);
		EventCenter.getInstance().addListener(10081, couponObserver);
		EventCenter.getInstance().addListener(10082, couponObserver);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Detaches the observer from every event at once, so later notifications do not reach a
		// destroyed page.
		EventCenter.getInstance().remove(couponObserver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base page; this page handles no results of its own.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
