/*
 * Top section of a work tab: a vertical layout with four shortcut rows above a strip that reports
 * network errors. initView inflates the content, tints it with the configured top bar colour,
 * binds the views, and then places an error item in the bound container. onClick passes through
 * two gates before it opens a page chosen by view id. showNetworkError and hideNetworkError show
 * or hide the strip, and the message depends on whether NetUtils finds a network.
 */
package uilib.components.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.util.NetUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.BookingManagementActivity;
import com.belnora.zyj.ui.activity.WalletActivity;

import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import unnamed.TopicEngine;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.ViewInflater;
import unnamed.IpPlot;
import unnamed.ActivityUtil2;
import unnamed.StringUtils;

import uilib.frame.BaseActivity;

public class NTTabWorkTopView extends LinearLayout
{
	@BindView(R.id.ll_yygl)
	LinearLayout mLinearLayoutYygl;

	@BindView(R.id.ll_tjhz)
	LinearLayout mLinearLayoutTjhz;

	@BindView(R.id.ll_wdsr)
	LinearLayout mLinearLayoutWdsr;

	@BindView(R.id.ll_tjfx)
	LinearLayout mLinearLayoutTjfx;

	@BindView(R.id.fl_error_item)
	FrameLayout errorItemContainer;

	/**
	 * Held as a field so that applyTopbarColor can set its background before the binding step.
	 */
	private LinearLayout contentView;
	/**
	 * Set in initView, so the error methods rely on construction having finished.
	 */
	TextView errorText;


	public NTTabWorkTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public NTTabWorkTopView(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		// Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), using the params type that an
		// AbsListView parent takes.
		AbsListView.LayoutParams viewParam = new AbsListView.LayoutParams(-1, -2);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(viewParam);

		contentView = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_work_top_view, null);
		// This must follow the assignment of contentView, because applyTopbarColor dereferences
		// it.
		applyTopbarColor();
		ButterKnife.bind(this, contentView);
		//网络异常条目
		View errorView = View.inflate(getContext(), R.layout.em_chat_neterror_item, null);
		// errorItemContainer is non-null only after bind, so the error item can only be added
		// after that call.
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		this.addView(contentView);
	}

	/**
	 * Uses the top bar colour only when one is set that Color.parseColor accepts, "#RRGGBB" (e.g.
	 * "#FF0000"); an unknown format keeps the default background.
	 */
	private void applyTopbarColor()
	{
		// A null setting, a null top bar or an empty colour each leave the background unchanged.
		KModelTopic.SCGetFestSetting fesSetting = TopicEngine.getInstance().getFestSetting();
		if (fesSetting != null)
		{
			KModelTopic.KTopbar commonTopbar = fesSetting.getTopbar();
			if (commonTopbar != null && !StringUtils.isEmpty(commonTopbar.getBgcolor()))
			{
				try
				{
					contentView.setBackgroundColor(Color.parseColor(commonTopbar.getBgcolor()));
				}
				catch (IllegalArgumentException e)
				{
					// Keep the layout's default background.
				}
			}
		}
	}

	@OnClick({R.id.ll_yygl, R.id.ll_tjhz, R.id.ll_wdsr, R.id.ll_tjfx})
	public void onClick(View v)
	{
		// Each gate that returns false makes the click a silent no-op.
		if (!DataListLoader.canHandleClick(getContext()))
		{
			return;
		}

		if (!PageUtil.canOpenPage(getContext()))
		{
			return;
		}

		switch (v.getId())
		{
			case R.id.ll_yygl:
				// Booking opens only when the user's reservation flag is set, and otherwise a
				// reservation-disabled notice is shown instead.
				if (NetworkEngine.getInstance().getUserInfo().getReservation())
				{
					// A third gate that applies only to booking.
					if (PageUtil.canOpenBooking(getContext()) == false)
					{
						return;
					}
					Intent in = new Intent(getContext(), BookingManagementActivity.class);
					in.putExtra("show.id", 0);
					ActivityUtil.startActivity(getContext(), in);
				}
				else
				{
					PageUtil.showReservationDisabled(this.getContext());
				}

				break;
			case R.id.ll_tjhz:
				Intent inAddPatient = new Intent(getContext(), AddPatientActivity.class);
				inAddPatient.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
				inAddPatient.putExtra("add.patient.type", 213);
				inAddPatient.putExtra("check.cert.result", true);
				ActivityUtil.startActivity(getContext(), inAddPatient);
				break;
			case R.id.ll_wdsr:
				Intent intentWallet = new Intent(getContext(), WalletActivity.class);
				intentWallet.putExtra("show.id", BaseActivity.SHOW_LOADING);
				intentWallet.putExtra("EFromType", KModelBase.EFromType.EFROMT_FROM_DEFAULT);
				ActivityUtil.startActivity(getContext(), intentWallet);
				break;
			case R.id.ll_tjfx:
				// The analysis URL is passed through getDoUrl2, and the result is opened in a web
				// view with a fixed title.
				String localUrl = IpPlot.getAnalysisUrl();
				String encodeUrl = NetworkEngine.getDoUrl2(localUrl);
				ActivityUtil2.openWebView(getContext(), false, "统计分析", encodeUrl);
				break;
		}
	}

	/**
	 * The container is made visible first. With a network present, the message reports that the
	 * chat server cannot be reached, and otherwise it reports the current network problem.
	 */
	public void showNetworkError()
	{
		errorItemContainer.setVisibility(View.VISIBLE);

		if (NetUtils.hasNetwork(getContext()))
		{
			errorText.setText(R.string.can_not_connect_chat_server_connection);
		}
		else
		{
			errorText.setText(R.string.the_current_network);
		}
	}

	public void hideNetworkError()
	{
		// GONE rather than INVISIBLE, so the hidden strip takes up no space.
		errorItemContainer.setVisibility(View.GONE);
	}
}
