/*
 * Form page for sending a red packet, in one of two page types read from the launching intent and
 * one of two modes toggled by tvType. Two text watchers keep tvCount showing the total: in random
 * mode it mirrors the amount field, and in fixed mode it is the per-packet amount times the count.
 * When the mode flips, updateMode converts the amount field between a total and a per-packet
 * value. submitRedBag validates tvCount and the count, then sends a create request. On success it
 * opens PayActivity with the returned id and finishes this page.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.RedBagHistoryActivity;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.DecimalInputFilter;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.IpPlot;
import unnamed.StringUtils;

public class SendBagPage extends BasePage {

	@BindView(R.id.et_count)
	EditText etCount;
	@BindView(R.id.et_num)
	EditText etNum;
	@BindView(R.id.et_describe)
	EditText etDescribe;
	@BindView(R.id.tv_count)
	TextView tvCount;
	@BindView(R.id.bt_send)
	Button btSend;
	@BindView(R.id.tv_type)
	TextView tvType;
	@BindView(R.id.iv_ping)
	ImageView ivPing;
	@BindView(R.id.tv_type_des)
	TextView tvTypeDes;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_bottom_hint)
	TextView tvBottomHint;
	@BindView(R.id.root_view)
	RelativeLayout rootView;

	/**
	 * These values go into the create request unchanged as the packet type and send type, so
	 * renumbering them changes what the server receives.
	 */
	public static final int TYPE_COMMUNITY = 1;
	public static final int TYPE_PATIENT = 2;
	public static final int MODE_RANDOM = 1;// 拼手气红包
	public static final int MODE_FIXED = 2;// 普通红包

	/**
	 * init overwrites pageType. A missing extra leaves 0, which takes neither branch in setupViews
	 * or submitRedBag.
	 */
	private int pageType = TYPE_COMMUNITY;// 默认社区
	private int sendMode = MODE_RANDOM;
	TitleBar titleBar;
	private LoadingDialog loadingDialog;

	public SendBagPage(Context context) {
		super(context, R.layout.layout_bag_send);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// Any pageType other than TYPE_COMMUNITY, including 0, gets the patient title.
		String title = pageType == TYPE_COMMUNITY ? "社区红包" : "患者红包";
		titleBar = new TitleBar(context, title, null, null, null, null, null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMoreMenu();
					}
				}, null);
		titleBar.setRightIcon(R.drawable.icon_menu_more);
		titleBar.refresh();
		return titleBar;
	}

	private void showMoreMenu() {
		String[] items = { "红包记录", "红包规则说明" };
		AlertDialogs.showRadioMenu(getBaseActivity(), "", items,
				new AlertDialogs.SelectionListener() {
					@Override
					public void confirm(String item) {
						if (item.equals("红包记录")) {
							Intent intent = new Intent(context,
									RedBagHistoryActivity.class);
							ActivityUtil.startActivity(context, intent);
						} else if (item.equals("红包规则说明")) {
							ActivityUtil.openWebPage(context, false, "红包规则说明",
									IpPlot.getRedPackageUrl());
						}
					}
				}, null);
	}

	/**
	 * Reads "type.page" before calling super.init, so anything the base class does there sees
	 * this page type rather than the default. A missing key gives 0, which matches neither type.
	 */
	@Override
	public void init(Intent data) {
		// An intent from getShowIdItent takes precedence over the activity's own intent.
		if (getBaseActivity().getShowIdItent() != null) {
			pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
		} else {
			pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
		}
		super.init(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this, view);
		setupViews();
	}

	private void setupViews() {
		Editable etable = etCount.getText();
		// Places the cursor after any prefilled amount, so typing appends to it.
		etCount.setSelection(etable.length());
		InputFilter[] filters = { new DecimalInputFilter() };
		// setFilters replaces any filters the layout declared, so DecimalInputFilter is the only
		// one on the amount field.
		etCount.setFilters(filters);
		if (pageType == TYPE_COMMUNITY) {
			etDescribe.setHint("恭喜发财，万事如意！");
			tvBottomHint
					.setText("红包将发送至社区，领取的人会自动成为您的粉丝\n48小时未被领取，红包金额将退回");
		} else if (pageType == TYPE_PATIENT) {
			etDescribe.setHint("生活愉快，幸福安康！");
			tvBottomHint
					.setText("红包将发送至微信，患者添加您为私家中医方可领取\n48小时未被领取，红包金额将退回");
		}
		etCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty(s.toString())) {
					tvCount.setText(PriceFormatter.formatPrice(true, 0));
					return;
				}
				// In fixed mode the field holds the per-packet amount, so the total is amount
				// times count. For example, 1.50 with count 4 gives toCents 150 and a total
				// formatted from 600. The long cast keeps the product from overflowing int.
				if (sendMode == MODE_FIXED) {
					String numTxt = etNum.getText().toString();
					if (StringUtils.isEmpty(numTxt)) {
						tvCount.setText(PriceFormatter.formatPrice(true, 0));
						return;
					}
					boolean isright = PriceFormatter.isValidPrice(s.toString());
					if (!isright) {
						tvCount.setText(PriceFormatter.formatPrice(true, 0));
						return;
					}
					int num = Integer.parseInt(etNum.getText().toString());
					int amount = PriceFormatter.toCents(Float.parseFloat(s
							.toString()));
					String totalPrice = PriceFormatter.formatPrice(true, (long) amount * num);
					tvCount.setText(totalPrice);
				} else if (sendMode == MODE_RANDOM) {
					boolean isright = PriceFormatter.isValidPrice(s.toString());
					if (!isright) {
						tvCount.setText(PriceFormatter.formatPrice(true, 0));
						return;
					}
					String totalPrice = PriceFormatter.formatPrice(true, PriceFormatter
							.toCents(Float.parseFloat(s.toString())));
					tvCount.setText(totalPrice);
				}
			}
		});
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 固定金额下才能改变合计金额
				if (sendMode == MODE_FIXED) {
					if (StringUtils.isEmpty(s.toString())) {
						tvCount.setText(PriceFormatter.formatPrice(true, 0));
						return;
					}
					// Unlike the amount watcher, an empty or invalid amount here returns without
					// touching tvCount, leaving whatever total it last showed.
					String countTxt = etCount.getText().toString();
					if (StringUtils.isEmpty(countTxt)) {
						return;
					}
					boolean isright = PriceFormatter.isValidPrice(countTxt);
					if (!isright) {
						return;
					}
					int num = Integer.parseInt(s.toString());
					int amount = PriceFormatter.toCents(Float.parseFloat(countTxt));
					String totalPrice = PriceFormatter.formatPrice(true, (long) amount * num);
					tvCount.setText(totalPrice);
				}
			}
		});

		// Tapping blank space on the page dismisses the soft keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getBaseActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs the token of a focused view, so nothing is done when no
		// view holds focus or the focused view has no window.
		if (imm.isActive() && getBaseActivity().getCurrentFocus() != null) {
			if (getBaseActivity().getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@OnClick({ R.id.bt_send, R.id.tv_type })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			submitRedBag();
			break;
		case R.id.tv_type:
			// sendMode is set before updateMode runs because updateMode rewrites etCount, and the
			// amount watcher then recomputes tvCount under the new mode.
			if (sendMode == MODE_RANDOM) {
				sendMode = MODE_FIXED;
				updateMode(sendMode);
			} else {
				sendMode = MODE_RANDOM;
				updateMode(sendMode);
			}
			break;
		}

	}

	/**
	 * 切换单个金额合计金额
	 * 
	 * @param mode
	 *            1：拼手气 2：固定金额
	 */
	public void updateMode(int mode) {
		// On switching to random, the total shown in tvCount, minus the currency sign, becomes the
		// amount field, and the watcher then mirrors it back into tvCount.
		if (mode == MODE_RANDOM) {
			ivPing.setVisibility(View.VISIBLE);
			tvTitle.setText("总金额");
			tvTypeDes.setText("每人领到的红包金额随机，");
			tvType.setText("改为固定金额");
			// Nothing is converted unless both fields are filled and the shown total is a valid
			// price; otherwise only the labels switch.
			String numTxt = etNum.getText().toString();
			if (StringUtils.isEmpty(numTxt)) {
				return;
			}
			String countTxt = etCount.getText().toString();
			if (StringUtils.isEmpty(countTxt)) {
				return;
			}
			String countTotalTxt = tvCount.getText().toString()
					.replace("¥", "");
			if (StringUtils.isEmpty(countTotalTxt)) {
				return;
			}
			boolean isright = PriceFormatter.isValidPrice(countTotalTxt);
			if (!isright) {
				return;
			}
			etCount.setText(countTotalTxt);
		} else if (mode == MODE_FIXED) {
			ivPing.setVisibility(View.GONE);
			tvTitle.setText("单个金额");
			tvTypeDes.setText("每人领到的红包金额固定，");
			tvType.setText("改为拼手气红包");
			String numTxt = etNum.getText().toString();
			if (StringUtils.isEmpty(numTxt)) {
				return;
			}
			String countTxt = etCount.getText().toString();
			if (StringUtils.isEmpty(countTxt)) {
				return;
			}
			String countTotalTxt = tvCount.getText().toString()
					.replace("¥", "");
			if (StringUtils.isEmpty(countTotalTxt)) {
				return;
			}
			boolean isright = PriceFormatter.isValidPrice(countTotalTxt);
			if (!isright) {
				return;
			}
			long num = Long.parseLong(etNum.getText().toString());
			// 个数为0时无法计算单个金额
			if (num <= 0) {
				return;
			}
			// The total is split by integer division, so any remainder is lost. For example,
			// toCents 1000 over 3 packets gives 333 each, and the watcher then shows a total
			// formatted from 999.
			int totalPrice = PriceFormatter.toCents(Float.parseFloat(countTotalTxt));
			String singleTxt = PriceFormatter.formatPrice(false, totalPrice / num);
			etCount.setText(singleTxt);
		}
	}

	private void submitRedBag() {
		// Validation uses the total in tvCount in both modes, since the watchers keep it equal to
		// the amount in random mode and to amount times count in fixed mode.
		String countTotalStr = tvCount.getText().toString().replace("¥", "");
		if (StringUtils.isEmpty(etCount.getText().toString())) {
			ToastUtil.show(context, "请输入红包金额");
			return;
		}
		if (StringUtils.isEmpty(etNum.getText().toString())) {
			ToastUtil.show(context, "请输入红包个数");
			return;
		}
		int num = Integer.parseInt(etNum.getText().toString());
		if (num <= 0) {
			ToastUtil.show(context, "红包个数最少为1个");
			return;
		}
		if (num > 100) {
			ToastUtil.show(context, "红包个数不可超过100个");
			return;
		}
		boolean isright = PriceFormatter.isValidPrice(countTotalStr);
		if (!isright) {
			ToastUtil.show(context, "红包金额不合法");
			return;
		}
		final int amount = PriceFormatter
				.toCents(Float.parseFloat(countTotalStr));
		if (amount <= 0) {
			ToastUtil.show(context, "红包金额不能为0");
			return;
		}
		if (sendMode == MODE_RANDOM) {
			// The per-packet value is the toCents total divided by the count, truncated. A total
			// of 5000 over 100 packets gives 50, which is within the 20000 cap but below the floor
			// of 100 for patient packets, so the dialog shows.
			int singleCount = amount / num;
			if (singleCount > 20000) {
				ToastUtil.show(context, "单个红包金额不可超过200元");
				return;
			}
			if (pageType == TYPE_COMMUNITY) {
				if (singleCount < 1) {
					ToastUtil.show(context, "单个红包不可低于0.01元");
					return;
				}
			} else if (pageType == TYPE_PATIENT) {
				if (singleCount < 100) {
					showMinAmountDialog();
					return;
				}
			}
		} else if (sendMode == MODE_FIXED) {
			// The same limits as random mode apply here, to the total divided by the count.
			int allcount = amount / num;
			if (allcount > 20000) {
				ToastUtil.show(context, "单个红包金额不可超过200元");
				return;
			}
			if (pageType == TYPE_COMMUNITY) {
				if (allcount < 1) {
					ToastUtil.show(context, "单个红包不可低于0.01元");
					return;
				}
			} else if (pageType == TYPE_PATIENT) {
				if (allcount < 100) {
					showMinAmountDialog();
					return;
				}
			}
		}
		String describe = etDescribe.getText().toString();
		// A blank message falls back to the hint, which setupViews set per page type.
		if (StringUtils.isEmpty(describe)) {
			describe = etDescribe.getHint().toString();
		}
		// The loading dialog stays up until the callback posts hideLoading.
		showLoading();
		KModelTopic.CSCreateRedPackage cscrp = KModelTopic.CSCreateRedPackage
				.newBuilder().setSendTypeValue(sendMode)
				.setRedPackageTypeValue(pageType).setNum(num).setMoney(amount)
				.setBlessings(describe).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateRedPackage,
				cscrp, false, new NetworkCallback() {
					@Override
					public void onFinish(int eventID, KCore.ECmd cmd, int protocol,
							int method, String desc, GeneratedMessage message) {
						// hideLoading is posted before the result check, so the dialog is
						// dismissed whether the request failed or succeeded.
						ThreadPool.getInstance().runInUiThread(
								new ThreadPool.TPRunnable(new Runnable() {

									@Override
									public void run() {
										hideLoading();
									}
								}));
						// A nonzero protocol or method code, or no message, counts as failure and
						// shows desc to the user.
						if (protocol != 0 || method != 0 || message == null) {
							ToastUtil.show(context, "获取信息失败，" + desc);
							return;
						}
						final KModelTopic.SCCreateRedPackage sccrp = (KModelTopic.SCCreateRedPackage) message;
						ThreadPool.getInstance().runInUiThread(
								new ThreadPool.TPRunnable(new Runnable() {

									@Override
									public void run() {
										// 跳转去支付界面
										Intent intent = new Intent(context,
												PayActivity.class);
										intent.putExtra("type.page", 3);
										intent.putExtra("type.title.txt", "支付");
										intent.putExtra("v1", sccrp.getId());
										intent.putExtra("v2", amount);
										ActivityUtil.startActivity(context, intent);
										// Finishing the activity closes the form once payment
										// starts, so backing out of PayActivity does not land on
										// the filled form.
										getBaseActivity().finish();
									}
								}));
					}
				});
	}

	private void showMinAmountDialog() {
		// The dialog only informs. Both listener methods are empty, so dismissing it leaves the
		// form unchanged.
		AlertDialogs
				.showGravityAlert(context, 0, "提醒",
						"根据微信转账规则，患者红包单个红包金额不能小于1元", 17, "知道了", null,
						new AlertDialogs.ConfirmListener() {

							@Override
							public void cancel() {

							}

							@Override
							public void confirm(String sign) {

							}
						}, true, R.color.blue_text);
	}

	private void showLoading() {
		// The dialog is built once and reused on later submits.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage("正在准备红包请稍后...");
		}
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
