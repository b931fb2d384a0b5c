/*
 * Withdraws wallet balance to a WeChat wallet. The amount typed into the price field is checked
 * against the balance and a fixed range, then a pay-password dialog collects the password and
 * hands it to withdrawCallback, which sends a withdraw request. If the server answers that a real
 * name is needed, the user either confirms the server's name or types the bank-card account name,
 * and requestWithdraw resends with that name. The balance read in init drives the range check, the
 * "all" shortcut and the balance label. Each request replaces loadingDialog, which dismissLoading
 * then closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView_Pwd;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelWallet;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * 提现界面
 */
public class WithdrawalPage extends BasePage {

	private static final String TAG = "WithdrawalsPage";
	private PayPasswordDialog pwdDialog;
	private RealNameDialog inputDialog;
	private NTTextView bindWeixinText;
	private NTEditText priceEdit;
	private NTTextView allText;
	private NTTextView noWithdrawText;
	private LoadingDialog loadingDialog;
	/**
	 * -1 marks a balance not yet read; init falls back to the activity intent while it stays
	 * negative.
	 */
	private long balance = -1;

	public WithdrawalPage(Context context) {
		super(context, R.layout.layout_withdrawals_detail);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar tbar = new TitleBar(context, "提现", null, null, null, //
				null, null, null, null, null);
		tbar.show();
		return tbar;
	}

	@Override
	protected void init(Intent intent) {
		// The balance is read first from the show-id intent with -1 as default, then from the
		// activity's own intent if that gave nothing non-negative. It has to be set before initUI,
		// which displays it.
		if (null != getBaseActivity().getShowIdItent()) {
			balance = getBaseActivity().getShowIdItent().getExtras()
					.getLong("v1", -1);
			Logger.debug(TAG, "内部activity页面跳转", balance);
		}
		if (balance < 0) {
			balance = getBaseActivity().getIntent().getExtras().getLong("v1");
			Logger.debug(TAG, "外部activity页面跳转", balance);
		}
		super.init(intent);
		initUI();
	}

	@Override
	public void onCreate(Bundle savinstate) {
		super.onCreate(savinstate);
	}

	/**
	 * 隐藏加载进度
	 */
	private void dismissLoading() {
		// Assumes a request has already created loadingDialog; both send paths create it before
		// sending.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 输入银行卡名字
	 */
	private void showBankNameDialog(final String realName, String ret,
			final int amount, final String payPwd) {
		Logger.debug(TAG, "showInputDialogCheckRealName()", realName, ret, amount);
		// One dialog is reused, and its listeners are replaced on each call so the captured name,
		// amount and password are current.
		if (inputDialog == null) {
			inputDialog = new RealNameDialog(context);
		}
		inputDialog.setHintText("填写银行卡账户名");
		inputDialog.setInputHint("输入微信钱包所绑定银行卡的账户名");
		inputDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissInputDialog();
			}
		});

		inputDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputName = inputDialog.getInputText();
				// The request is resent only when the typed name equals the server's real name; an
				// empty server name only ever shows the prompt toast, so the withdrawal cannot
				// proceed from here.
				if (!StringUtils.isEmpty(realName)) {
					if (realName.equals(inputName)) {
						dismissInputDialog();
						requestWithdraw(amount, realName, payPwd);
					} else {
						ToastUtil.show(context, "输入名与真实姓名不一致");
					}
				} else {
					ToastUtil.show(context, "请输入微信钱包所绑定银行卡的账户名");
				}
			}
		});
		inputDialog.show();
	}

	/**
	 * 向服务器请求提现
	 */
	private void requestWithdraw(int amount, String realName, String payPwd) {
		// Second-step request that carries the real name; a reply that still asks for a real name
		// is treated as a failure rather than prompting again.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在提现...");
		loadingDialog.show();
		KModelWallet.CSWithdraw req = KModelWallet.CSWithdraw.newBuilder()
				.setBalance(amount).setRealName(realName).setPayPwd(payPwd)
				.build();
		NetworkEngine.getInstance().sendItemWithFlags(
				KCore.ECmd.Cmd_CSWithdraw, req, 8,
				true, new NetworkCallback() {

					@Override
					public void onFinish(int seq, KCore.ECmd cmd, int ret,
							int subRet, String message, GeneratedMessage msg) {
						// ret and subRet must both be 0 with a reply body; anything else goes to
						// the generic network error display.
						if (ret == 0 && subRet == 0 && msg != null) {
							KModelWallet.SCWithdraw res = (KModelWallet.SCWithdraw) msg;
							if (res.getNeedRealName()) {
								dismissLoading();
								ToastUtil.show(context, "提现失败，请重试");
							} else {
								dismissLoading();
								showSuccessDialog(res.getRet());
							}
						} else {
							Logger.error(TAG, "onFinish() failed", ret, subRet,
									message);
							dismissLoading();
							PageUtil.showNetworkError(ret, subRet, message,
									true);
						}
					}

				});
	}

	/**
	 * 当观察者收到支付结果时通知UI变化 - 一定要在主线程中执行
	 */
	private PayManageEngine.PayResultCallback withdrawCallback = new PayManageEngine.PayResultCallback() {
		@Override
		public void onResult(final int inputFee, final String payPwd) {
			// Hops to the UI thread because it shows dialogs and hides the keyboard; this first
			// request carries no real name.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.setMessage("正在提现...");
					loadingDialog.show();
					ImageUtils2.hideSoftInput(context, priceEdit);// 隐藏输入法
					KModelWallet.CSWithdraw req = KModelWallet.CSWithdraw
							.newBuilder().setBalance(inputFee).setPayPwd(payPwd)
							.build();
					NetworkEngine.getInstance().sendItemWithFlags(
							KCore.ECmd.Cmd_CSWithdraw, req,
							8, true,
							new NetworkCallback() {

								@Override
								public void onFinish(int seq, KCore.ECmd cmd,
										int ret, int subRet, String message,
										GeneratedMessage msg) {
									// On success the password dialog is closed first; on failure
									// it is passed to handlePayResult instead.
									if (ret == 0 && subRet == 0 && msg != null) {
										dismissLoading();
										PayManageEngine
												.dismissDialogSafely(pwdDialog);
										final KModelWallet.SCWithdraw res = (KModelWallet.SCWithdraw) msg;
										Logger.info(TAG, "onFinish() ", res.getNeedRealName());
										if (res.getNeedRealName()) {
											// Confirm resends with the server-supplied real name;
											// cancel asks the user to type the bank-card account
											// name, which must then match it.
											AlertDialogs
													.showGravityAlert(
															context,
															0,
															"提醒",
															res.getRet(),
															Gravity.CENTER,
															"名字不同",
															new String[] { "确认相同" },
															new AlertDialogs.ConfirmListener() {
																@Override
																public void confirm(
																		String inputStr) {
																	requestWithdraw(
																			inputFee,
																			res.getRealName(),
																			payPwd);
																}

																@Override
																public void cancel() {
																	showBankNameDialog(
																			res.getRealName(),
																			res.getRet(),
																			inputFee,
																			payPwd);
																}
															}, false,
													0);
										} else {
											showSuccessDialog(res.getRet());
										}
									} else {// 错误分支
										Logger.error(TAG, "onFinish() failed",
												ret, subRet, message);
										dismissLoading();
										PayManageEngine.handlePayResult(
												context, pwdDialog, ret,
												subRet, message);
									}
								}

							});
				}
			}));
		}
	};

	/**
	 * 隐藏弹窗
	 */
	private void dismissInputDialog() {
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
	}

	private void initUI() {
		allText = (NTTextView) SkinManager.findView(view, R.id.tv_all);
		NTButton withdrawBtn = (NTButton) SkinManager.findView(view, R.id.button_withdraw_money);
		withdrawBtn.setButtonByType(16);
		withdrawBtn.setText("提现到微信钱包");
		withdrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String priceStr = priceEdit.getText().toString();
				if (StringUtils.isEmpty(priceStr)) {
					ToastUtil.show(context, "请输入提现金额");
				} else {
					// An unparsable entry leaves price at 0, as does "0.00"; both pass the
					// negative and balance checks and are then rejected by the 100..2000000 range,
					// which the toast states as 1 to 20000.
					int price = 0;
					try {
						price = PriceFormatter.yuanToFen(Float.parseFloat(priceStr));
					} catch (Exception e) {
						Logger.debug(TAG, "金额转换异常");
					}
					if (price < 0) {
						ToastUtil.show(context, "提现金额不能为0");
					} else if (price > balance) {
						ToastUtil.show(context, "提现金额不能超过钱包余额");
					} else {
						Logger.debug(TAG, "initUI() onClick", price);
						if (2000000 >= price
								&& price >= 100) {
							// checkPayPasswordSet receives a freshly reset pwdDialog whose finish
							// listener feeds withdrawCallback.
							PayManageEngine.checkPayPasswordSet(context,
									buildPwdDialog(price, withdrawCallback));
						} else {
							ToastUtil.show(context, "提现金额应大于1元，小于2万");
						}
					}
				}
			}
		});
		bindWeixinText = (NTTextView) SkinManager.findView(view, R.id.tv_bind_weixin);
		LinearLayout not_withdraw = (LinearLayout) SkinManager.findView(view,
				R.id.ll_not_withdraw);
		noWithdrawText = (NTTextView) SkinManager.findView(view, R.id.tv_no_withdraw);
		priceEdit = (NTEditText) SkinManager.findView(view, R.id.edit_price);
		// Each rule below rewrites the text with setText, which fires this watcher again; the
		// rewritten text then passes that rule, so the recursion stops. Examples: "123456" becomes
		// "12345", "1.234" becomes "1.23", "." becomes "0.", and "05" becomes "0".
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 数字范围限制
				if (!s.toString().contains(".") && s.length() > 5) {// 整数位不能超过5位
					s = s.toString().subSequence(0, 5);
					priceEdit.setText(s);
					priceEdit.setSelection(s.length());
				}
				if (s.toString().contains(".")
						&& (s.length() - 1 - s.toString().indexOf(".") > 2)) {// 小数位不超过2位
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					priceEdit.setText(s);
					priceEdit.setSelection(s.length());
				}
				if (s.toString().trim().substring(0).equals(".")) {// 初始输入不为"."
					s = "0" + s;
					priceEdit.setText(s);
					priceEdit.setSelection(2);
				}
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {// 以0开头的数字后不是"."
					if (!s.toString().substring(1, 2).equals(".")) {
						priceEdit.setText(s.subSequence(0, 1));
						priceEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int after,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 全部余额显示
				if (StringUtils.isEmpty(priceEdit.getText().toString())) {
					allText.setVisibility(View.GONE);
				} else {
					allText.setVisibility(View.VISIBLE);
				}
			}
		});
		allText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills in the whole balance formatted with two decimals and moves the cursor to
				// the end.
				priceEdit.setText(PriceFormatter.formatPrice(false, balance, 2, null));
				priceEdit.setSelection(priceEdit.getText().length());
			}
		});
		refreshBalanceView();
	}

	private PayPasswordDialog buildPwdDialog(final int inputFee,
			final PayManageEngine.PayResultCallback callback) {
		// A single password dialog is reused: the old password is cleared and the new amount shown
		// each time, and its finish listener passes the amount and password to callback.
		if (pwdDialog == null) {
			pwdDialog = new PayPasswordDialog(context);
		}
		pwdDialog.clearPassword();
		pwdDialog.setPrice(inputFee);
		pwdDialog.setFinishListener(new InputPwdView_Pwd.OnFinishListener() {
			@Override
			public void onFinish(final String payPwd) {
				callback.onResult(inputFee, payPwd);
			}
		});
		return pwdDialog;
	}

	/**
	 * 弹出提现成功弹窗
	 */
	private void showSuccessDialog(String promptMsg) {
		// Confirm does nothing; only the cancel path finishes the activity.
		AlertDialogs.showGravityAlert(context, 0, "提现成功", promptMsg,
				Gravity.CENTER, "确定", null, new AlertDialogs.ConfirmListener() {
					@Override
					public void confirm(String inputStr) {
					}

					@Override
					public void cancel() {
						getBaseActivity().finish();
					}
				}, false, 0);
	}

	private void refreshBalanceView() {
		refreshBindInfo();
		// The label uses the balance read in init; this method is called only from initUI, so the
		// label is not reloaded after a withdrawal.
		noWithdrawText.setText("钱包余额"
				+ PriceFormatter.formatPrice(true, balance, 2, null));
		priceEdit.setHint("提现金额");
	}

	private void refreshBindInfo() {
		// The WeChat nickname is shown only for a registered user with a non-empty union id;
		// otherwise the text is left as laid out.
		if (NetworkEngine.getInstance().isRegisted2()) {
			KRegist.KBindInfo info = NetworkEngine.getInstance().getUserInfo().getBindInfo();
			if (!StringUtils.isEmpty(info.getWxUnionId())) {// 绑定微信
				bindWeixinText.setText(info.getWxNickName());
			}
		}
	}
}
