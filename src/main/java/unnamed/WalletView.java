/*
 * Shows the user's wallet (balance, withdrawn total, pending, award and share amounts, and a pie
 * chart of income by category) and gates the withdraw button behind login, phone binding, WeChat
 * binding and identity certification. init fills the views once from a wallet detail carried in
 * the launching intent. Each onResume then requests a fresh detail from the server and redraws on
 * the UI thread. WeChat binding is a loop: the bind dialog or the confirm dialog starts WeChat
 * authorisation, event 10039 hands an auth code to bindObserver, and bindWeChat sends it to the
 * server, with bindInProgress carrying the user's confirmation between rounds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.activity.PromotionEarnsActivity;
import com.belnora.zyj.ui.activity.WalletItemListActivity;
import com.belnora.zyj.ui.activity.WithdrawalsActivity;
import com.belnora.zyj.ui.view.PieChartView;

import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelWallet;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * 钱包界面
 */
public class WalletView extends BasePage
{
	/**
	 * Detail from the launching intent's "v1" extra, read only by fillWalletData; server refreshes
	 * in loadWalletDetail write straight to the views and leave this field unchanged.
	 */
	private KModelWallet.SCGetWalletDetail walletDetail;

	/**
	 * Besides its text, the tag holds the unformatted balance, which the withdraw click reads back
	 * as a Long.
	 */
	private NTTextView balanceView;
	private NTTextView waitAccountView;
	private NTTextView historyView;
	private NTTextView awardBalanceView;
	private NTTextView promotionView;

	/**
	 * Holds only the chart and its white centre disc, both rebuilt on every drawPieChart call.
	 */
	private RelativeLayout pieLayout;

	/* 绑定提示 */
	private NTTextView bindTipsView;
	private NTTextView bindInfoView;
	/**
	 * Created on first use and then reused; showBindDialog replaces its message and both buttons
	 * on every call.
	 */
	private CommonDialog tipDialog;

	private boolean bindInProgress = false;

	public WalletView(Context context)
	{
		super(context, R.layout.layout_wallet);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		// The listener passed last opens the bill list without a "v0" list type extra, unlike the
		// row listeners in initViews.
		TitleBar titleBar = new TitleBar(context, "钱包", "账单", null, null, null, null, null, null, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(context, WalletItemListActivity.class);
				ActivityUtil.startActivity(context, it);
			}
		});
		titleBar.applyDefaultStyle();
		titleBar.setTitleColor(R.color.black);

		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		// The intent from getShowIdItent takes precedence; the activity's own intent is read only
		// when that one is absent or yields no "v1" detail.
		if (getBaseActivity().getShowIdItent() !=null){
			walletDetail = (KModelWallet.SCGetWalletDetail) getBaseActivity().getShowIdItent().getExtras().get("v1");
		}
		if (walletDetail ==null){
			walletDetail = (KModelWallet.SCGetWalletDetail) getBaseActivity().getIntent().getExtras().get("v1");
		}

		super.init(intent);
		// initViews must run after super.init. It assigns every view field before its last step,
		// fillWalletData, reads them.
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so auth codes that arrive after the page is gone
		// no longer start a bind.
		EventCenter.getInstance().addListener(10039, bindObserver);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventCenter.getInstance().remove(bindObserver);
	}

	/**
	 * 使用微信授权码去服务器端绑定微信账号
	 * 
	 * @param authCode
	 */
	private void bindWeChat(String authCode)
	{
		ToastUtil.show(getBaseActivity(), "正在绑定微信...");

		// Confirm carries bindInProgress. It is false on a first attempt and true only after the
		// server said this WeChat account is already registered and the user chose to continue.
		// Every failure path, a success and the dialog's cancel reset it to false.
		KRegist.CSBind req = KRegist.CSBind.newBuilder().setBindType(KRegist.EBindType.ECT_WX).setAuthCode(authCode).setConfirm(bindInProgress).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSBind, req, true, new NetworkCallback()
		{
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmd, int result, int errCode, String errTip, GeneratedMessage reponse)
			{
				// context 为空时不再处理
				if (context == null)
				{
					return;
				}

				// Success needs result and errCode both 0 and a non-null response; anything else
				// goes to the shared error display and clears the confirm flag.
				if (result == 0 && errCode == 0 && reponse != null)
				{
					// 成功收到回应之后，验证用户是否已登录
					if (!NetworkEngine.getInstance().isRegisted2())
					{
						ToastUtil.show(context, "请先登陆再绑定");
						bindInProgress = false;
						return;
					}

					KRegist.SCBind scBind = (KRegist.SCBind) reponse;
					final boolean registed = scBind.getRegisted();

					if (registed)
					{
						// 下次绑定请求需带上确认标志
						bindInProgress = registed;

						// The confirm dialog goes through ThreadPool's UI-thread runner rather
						// than being shown straight from this callback.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								AlertDialogs.showGravityAlert(context, 0, "提醒", SkinManager.getInstance().getString(R.string.verify_tips_bind5), Gravity.CENTER, "取消",
										new String[] { "继续绑定" }, new AlertDialogs.ConfirmListener()
										{
											@Override
											public void confirm(String info)
											{
												// Continuing starts a new WeChat authorisation
												// instead of resending the old code, so the next
												// code reaching bindWeChat is sent with confirm set
												// to true.
												requestWeChatAuth();
											}

											@Override
											public void cancel()
											{
												// 取消时重置确认标志
												bindInProgress = false;
											}
										}, true, 0);
							}
						}));
					}
					else
					{
						bindInProgress = false;
						// Only the returned bind info is merged into the cached user info;
						// refreshBindState reads that cache, so the WeChat nickname appears on the
						// next onResume.
						KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
						userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setBindInfo(scBind.getBindInfo()).build();
						NetworkEngine.getInstance().setUserInfo2(userInfo, true, false);
						ToastUtil.show(context, "微信绑定成功");
					}
				}
				else
				{
					PageUtil.showNetworkError(result, errCode, errTip, true);
					bindInProgress = false;
				}
			}
		});
	}

	/**
	 * Registered for event 10039 alone but checks the id again; params[0] must be the auth code as
	 * a String, or the cast throws.
	 */
	private Observer bindObserver = new Observer()
	{
		@Override
		public void onNotify(Object src, int eventID, Object... params)
		{
			if (eventID == 10039)
			{
				String authCode = (String) params[0];
				bindWeChat(authCode);
			}
		}
	};

	/**
	 * 请求微信认证
	 */
	private void requestWeChatAuth()
	{
		// Does nothing when not logged in or when user info is null. A non-empty WxUnionId means
		// an account is already linked, so no new authorisation starts.
		if (NetworkEngine.getInstance().isRegisted2())
		{
			KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
			if (userInfo != null)
			{
				if (!StringUtils.isEmpty(userInfo.getBindInfo().getWxUnionId()))
				{
					ToastUtil.show(context, "您已绑定过微信，无需重新绑定");
				}
				else
				{
					ToastUtil.show(context, "正在等待微信授权...");
					WeixinEngine.getInstance2().bind();
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The detail is requested again on every resume, after init's intent-based fill, and the
		// bind views are reread from the cached user info.
		loadWalletDetail();
		refreshBindState();
	}

	private void loadWalletDetail()
	{
		// The request carries no fields. On failure nothing is shown and the previous values stay
		// on screen.
		KModelWallet.CSGetWalletDetail req = KModelWallet.CSGetWalletDetail.newBuilder().build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetWalletDetail, req, true, new NetworkCallback()
		{
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmd, int result, int errCode, String errTip, GeneratedMessage reponse)
			{
				if (result == 0 && errCode == 0 && reponse != null)
				{
					if (context == null)
					{
						return;
					}

					final KModelWallet.SCGetWalletDetail response = (KModelWallet.SCGetWalletDetail) reponse;
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// The tag is set along with the text so that the withdraw button sends
							// the latest server balance.
							balanceView.setTag(response.getBalance());
							balanceView.setText(PriceFormatter.format(true, response.getBalance(), 2, null));
							historyView.setText(PriceFormatter.format(true, response.getWithdraw(), 2, null));
							waitAccountView.setText(PriceFormatter.format(true, response.getStayBalance(), 2, null));
							awardBalanceView.setText(PriceFormatter.format(true, response.getAwardBalance(), 2, null));
							promotionView.setText(PriceFormatter.format(true, response.getShareBalance(), 2, null));
							drawPieChart(response.getWalletStatList());
						}
					}));
				}
			}
		});
	}

	/**
	 * Each known detail type fills one slot. A type that appears twice keeps its last amount, and
	 * unknown types are dropped. Example: [RECIPEL 300, REWARD 100] gives p=300 and s=100 with the
	 * rest 0, so the chart data is {300, 0, 0, 100, 0, 0}.
	 */
	private void drawPieChart(List<KModelWallet.KWalletStat> list)
	{
		if (list == null)
		{
			return;
		}

		long p = 0, q = 0, r = 0, s = 0, t = 0, u = 0;
		for (int i = 0; i < list.size(); i++)
		{
			switch (list.get(i).getDetailType())
			{
			case EWDT_RECIPEL:
				p = list.get(i).getMoney();
				break;
			case EWDT_ADVISORY:
				q = list.get(i).getMoney();
				break;
			case EWDT_REBATE:
				r = list.get(i).getMoney();
				break;
			case EWDT_REWARD:
				s = list.get(i).getMoney();
				break;
			case EWDT_INVITE:
				t = list.get(i).getMoney();
				break;
			case EWDT_OTHER:
				u = list.get(i).getMoney();
				break;
			default:
				break;
			}
		}

		PieChartView pieChartView = new PieChartView(context);
		if (p == 0 && q == 0 && r == 0 && s == 0 && t == 0 && u == 0)
		{
			// 没有收益时画一个灰色整圆
			String[] strArr = { "", "", "", "", "", "" };
			float[] datas = { 100, 0, 0, 0, 0, 0 };
			int[] colors = { SkinManager.getInstance().getColor(R.color.item_line_color), 0, 0, 0, 0, 0 };
			pieChartView.setChartData(strArr, datas, colors);
		}
		else
		{
			// The label, data and colour arrays are parallel: index 0 is p with orange through
			// index 5, which is u with dark grey, so reordering one array means reordering all
			// three.
			String[] strArr = { new StringBuilder("开方收益").append(PriceFormatter.format(true, p)).toString(),
					new StringBuilder("线上咨询").append(PriceFormatter.format(true, q)).toString(),
					new StringBuilder("购药酬谢").append(PriceFormatter.format(true, r)).toString(),
					new StringBuilder("帖子赞赏").append(PriceFormatter.format(true, s)).toString(),
					new StringBuilder("平台奖励").append(PriceFormatter.format(true, t)).toString(),
					new StringBuilder("其他").append(PriceFormatter.format(true, u)).toString() };
			float[] datas = { p, q, r, s, t, u };
			int[] colors = { SkinManager.getInstance().getColor(R.color.orange_rectangle_bg), SkinManager.getInstance().getColor(R.color.green_rectangle_bg),
					SkinManager.getInstance().getColor(R.color.blue_rectangle_bg), SkinManager.getInstance().getColor(R.color.red_rectangle_bg),
					SkinManager.getInstance().getColor(R.color.purple_rectangle_bg), SkinManager.getInstance().getColor(R.color.dark_grey_rectangle_bg) };
			pieChartView.setChartData(strArr, datas, colors);
		}

		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Width follows the parent and height is 70% of the screen width; a 1080 px wide screen
		// gives 756 px.
		RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * .7));
		chartParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The chart and centre circle of an earlier load are removed first; rl_pie holds nothing
		// else.
		pieLayout.removeAllViews();
		pieLayout.addView(pieChartView, chartParams);

		// 饼图中心的白色圆形
		RelativeLayout.LayoutParams certParams = new RelativeLayout.LayoutParams(ImageUtils2.dpToPx(context, 60), ImageUtils2.dpToPx(context, 60));
		certParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		NtBorderImageView certIconView = new NtBorderImageView(context);
		certIconView.setCoverTyoe(2);
		certIconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.color.white));
		pieLayout.addView(certIconView, certParams);

	}

	/**
	 * Field assignments are spread through this method; any view field that fillWalletData reads
	 * must be assigned above the call at its end.
	 */
	private void initViews()
	{
		NTButton withdrawals = (NTButton) SkinManager.findViewById(view, R.id.btn_withdrawals);
		withdrawals.setText("提现");
		// The checks run in a fixed order and stop at the first one that fails, so a user with
		// neither phone nor WeChat bound sees only the phone dialog.
		withdrawals.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 需要登录后才能看到提现；
				if (!NetworkEngine.getInstance().isRegisted2())
				{
					ToastUtil.show(context, "请先登陆");
					return;
				}

				// 1.手机绑定检查
				KRegist.KBindInfo bindInfo = NetworkEngine.getInstance().getUserInfo().getBindInfo();
				if (StringUtils.isEmpty(bindInfo.getPhone()))
				{
					showBindDialog(true);
					return;
				}

				// 2.微信绑定检查
				if (StringUtils.isEmpty(bindInfo.getWxUnionId()))
				{
					showBindDialog(false);
					return;
				}

				// 3.认证检查
				if (!checkIdentity())
				{
					return;
				}

				Intent intent = new Intent(getBaseActivity(), WithdrawalsActivity.class);
				// A Long and an int in the conditional are both promoted to long, so the extra is
				// always stored as a long; with no tag yet it is 0.
				intent.putExtra("v1", balanceView.getTag() != null ? (Long) balanceView.getTag() : 0);
				ActivityUtil.startActivity(getBaseActivity(), intent);
			}
		});
		balanceView = (NTTextView) SkinManager.findViewById(view, R.id.wallet_money_value);

		bindTipsView = (NTTextView) SkinManager.findViewById(view, R.id.bind_wx_tips);
		bindInfoView = (NTTextView) SkinManager.findViewById(view, R.id.bind_wx_info);

		NTTextView withdrawalAbout = (NTTextView) SkinManager.findViewById(view, R.id.tv_withdrawal_about);
		withdrawalAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtil2.openWebView(context, false, "温馨提示", IpPlot.getManPageUrl("withdraw"));
			}
		});

		historyView = (NTTextView) SkinManager.findViewById(view, R.id.tv_history_withdrawals);
		waitAccountView = (NTTextView) SkinManager.findViewById(view, R.id.tv_wait_account);
		awardBalanceView = (NTTextView) SkinManager.findViewById(view, R.id.tv_award_balance);

		LinearLayout waitAccount = (LinearLayout) SkinManager.findViewById(view, R.id.ll_wait_account);
		LinearLayout historyWithdrawals = (LinearLayout) SkinManager.findViewById(view, R.id.ll_history_withdrawals);
		LinearLayout rebateAward = (LinearLayout) SkinManager.findViewById(view, R.id.ll_award_balance);
		// Each of the three rows opens the same list screen; "v0" picks which list is shown and
		// "type.title.txt" gives its title.
		rebateAward.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getBaseActivity(), WalletItemListActivity.class);
				intent.putExtra("v0", KModelWallet.EWalletListType.EWLT_REBATE);
				intent.putExtra("type.title.txt", "平台奖励");
				ActivityUtil.startActivity(context, intent);
			}
		});
		waitAccount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getBaseActivity(), WalletItemListActivity.class);
				intent.putExtra("v0", KModelWallet.EWalletListType.EWLT_STAY);
				intent.putExtra("type.title.txt", "待到账");
				ActivityUtil.startActivity(context, intent);
			}
		});
		historyWithdrawals.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getBaseActivity(), WalletItemListActivity.class);
				intent.putExtra("v0", KModelWallet.EWalletListType.EWLT_WITHDRAW);
				intent.putExtra("type.title.txt", "提现记录");
				ActivityUtil.startActivity(context, intent);
			}
		});

		pieLayout = (RelativeLayout) SkinManager.findViewById(view, R.id.rl_pie);

		LinearLayout promotionOfEarnings = (LinearLayout) SkinManager.findViewById(view, R.id.ll_promotion_of_earnings);
		promotionView = (NTTextView) SkinManager.findViewById(view, R.id.tv_promotion_of_earnings);
		promotionOfEarnings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PromotionEarnsActivity.class);
				i.putExtra("show.id", 1);
				ActivityUtil2.startActivity2(context,i);
			}
		});

		fillWalletData();
	}

	/**
	 * 展示认证提示框
	 */
	private boolean checkIdentity()
	{
		if (!NetworkEngine.getInstance().getUserInfo().getIdentifyCert())
		{
			AlertDialogs.showGravityAlert(context, 0, "提醒", context.getResources().getString(R.string.verify_tips5), Gravity.CENTER, "取消", new String[] { "去认证" },
					new AlertDialogs.ConfirmListener()
					{
						@Override
						public void confirm(String info)
						{
							Intent i = new Intent(context, PersonIdentityVerifyActivity.class);
							i.putExtra("show.id", PersonIdentityVerifyActivity.IDENTIFY_VERIFY_MODE);
							ActivityUtil.startActivity(context,i);
						}

						@Override
						public void cancel()
						{
						}
					}, true, 0);
			return false;
		}

		return true;
	}

	/**
	 * Uses the two-argument PriceFormatter call, unlike loadWalletDetail, then draws the chart and
	 * the bind state; the server values from onResume replace these amounts later.
	 */
	private void fillWalletData()
	{
		balanceView.setTag(walletDetail.getBalance());
		balanceView.setText(PriceFormatter.format(true, walletDetail.getBalance()));
		historyView.setText(PriceFormatter.format(true, walletDetail.getWithdraw()));
		waitAccountView.setText(PriceFormatter.format(true, walletDetail.getStayBalance()));
		awardBalanceView.setText(PriceFormatter.format(true, walletDetail.getAwardBalance()));
		promotionView.setText(PriceFormatter.format(true, walletDetail.getShareBalance()));
		drawPieChart(walletDetail.getWalletStatList());

		refreshBindState();
	}

	/**
	 * When the user is not logged in, the bind views keep whatever visibility they already have.
	 */
	private void refreshBindState()
	{
		// 已绑定微信时显示微信昵称
		if (NetworkEngine.getInstance().isRegisted2())
		{
			KRegist.KBindInfo bindInfo = NetworkEngine.getInstance().getUserInfo().getBindInfo();
			if (!StringUtils.isEmpty(bindInfo.getWxUnionId()))
			{
				bindTipsView.setVisibility(View.VISIBLE);
				bindInfoView.setVisibility(View.VISIBLE);
				bindInfoView.setText(bindInfo.getWxNickName());
			}
			else
			{
				bindTipsView.setVisibility(View.GONE);
				bindInfoView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 绘制绑定提示窗口
	 */
	private void showBindDialog(final boolean phoneOrWeChat)
	{
		String message;
		String buttonOne;

		if (tipDialog == null)
		{
			tipDialog = new CommonDialog(context);
		}

		if (phoneOrWeChat)
		{
			message = "为了您的账户安全，请绑定您的手机号";
			buttonOne = "绑定手机号";
		}
		else
		{
			message = "中医家钱包目前仅支持提现到微信钱包，首次提现需绑定您的微信账户";
			buttonOne = "绑定微信";
		}

		tipDialog.setMessage(message);
		tipDialog.setButtonTwo("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissBindDialog();
			}
		});

		tipDialog.setButtonOne(buttonOne, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is dismissed before the next screen or the authorisation starts, so
				// it is not left open behind them.
				dismissBindDialog();

				if (phoneOrWeChat)
				{
					// 绑定手机 界面
					Intent intent = new Intent(context, BindPhoneActivity.class);
					intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_1);
					ActivityUtil.startActivity(context, intent);
				}
				else
				{
					// 请求微信授权
					ToastUtil.show(context, "正在等待微信授权...");
					// Unlike requestWeChatAuth, this path skips the login and already-bound
					// checks, because the withdraw click has made them just before opening the
					// dialog.
					WeixinEngine.getInstance2().bind();
				}
			}
		});

		tipDialog.show();
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so calling it a second time does
	 * nothing.
	 */
	private void dismissBindDialog()
	{
		if (tipDialog != null && tipDialog.isShowing())
		{
			tipDialog.dismiss();
		}
	}
}
