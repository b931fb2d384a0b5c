/*
 * Edits a profile column's title and summary. init takes the column from the intent extras, binds
 * the views and fills them, and a text watcher keeps the summary's character counter current. The
 * submit button validates the input and sends an update command. On a successful reply the page
 * posts event 10093 carrying an updated copy of the column, which a listening list page can use to
 * refresh its entry, and then closes.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 编辑专栏标题页
 */

public class ColumnEditTitlePage extends BasePage {
	/**
	 * Null when neither intent supplies one; the form then stays blank and gets no counter
	 * watcher.
	 */
	KRegist.KProfileColumn column;
	@BindView(R.id.etTitle)
	EditText etTitle;
	@BindView(R.id.etDes)
	EditText etDes;
	@BindView(R.id.tvCountCur)
	NTTextView tvCountCur;
	@BindView(R.id.btSubmit)
	Button btSubmit;

	public ColumnEditTitlePage(Context context) {
		super(context, R.layout.layout_column_eidt);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "编辑专栏标题", null, null, null, null, null, null, null, null);
		titleBar.applyDefaultStyle();
		titleBar.setBackIconVisible(false);
		titleBar.setLeftText("取消");
		titleBar.setLeftTextColor(R.color.item_text_33);
		return titleBar;
	}

	@Override
	public void init(Intent intent) {
		if (getBaseActivity().getShowIdItent() != null) {
			// The show-id intent is checked first, and the activity's own intent is read only when
			// that yields no column.
			column = (KRegist.KProfileColumn) getBaseActivity().getShowIdItent().getExtras().get("KProfileColumn");
		}
		if (column == null) {
			column = (KRegist.KProfileColumn) getBaseActivity().getIntent().getExtras().get("KProfileColumn");
		}
		super.init(intent);
		// Binding happens after super.init and before populateFields, because populateFields
		// needs the views.
		ButterKnife.bind(this, view);
		populateFields();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void populateFields() {
		if (column == null) {
			return;
		}
		etTitle.setText(column.getTitle());
		etDes.setText(column.getSummary());
		updateCounter();
		etDes.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateCounter();
			}
		});
	}

	private void updateCounter() {
		// The counter shows the summary's length and switches to the red style past 50 characters.
		// For example, 51 characters show 51 in f22_red, while 50 stay in f22_gray_low; the same
		// 50-character limit blocks submitTitle.
		if (etDes.getText() == null || etDes.getText().equals("")) {
			tvCountCur.setText("0");
		} else {
			tvCountCur.setText(etDes.getText().length() + "");
		}
		if (etDes.getText().length() > 50) {
			tvCountCur.setTextStyleByName("f22_red");
		} else {
			tvCountCur.setTextStyleByName("f22_gray_low");
		}
	}

	private void submitTitle() {
		final String title = etTitle.getText().toString();
		final String summary = etDes.getText().toString();
		// The checks run in order and stop at the first failure: empty title, empty summary, then
		// a summary over 50 characters, each with its own toast. Nothing is sent unless all three
		// pass.
		if (StringUtils.isEmpty(title)) {
			ToastUtil.showToast(context, "请填写专栏标题！");
			return;
		}
		if (StringUtils.isEmpty(summary)) {
			ToastUtil.showToast(context, "请填写专栏摘要！");
			return;
		}
		if (summary.length() > 50) {
			ToastUtil.showToast(context, "专栏摘要超过字数限制！");
			return;
		}
		KModelTopic.CSUpdateColumn launchContent = KModelTopic.CSUpdateColumn.newBuilder().setColId(column.getColId()).setTitle(title).setSummary(summary).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateColumn, launchContent, false, new NetworkCallback() {
			@Override
			public void onFinish(int step, KCore.ECmd netAsk, final int resultType, final int resultSubType,
			                     final String info, final GeneratedMessage data) {
				// Success needs both result codes at 0 and a reply message. Otherwise the server's
				// info text is toasted and the page stays open for another try.
				if (resultType == 0
						&& resultSubType == 0 && data != null) {
					ToastUtil.showToast(context, "修改成功！");
					// A copy of the original column with the new title and summary, so listeners
					// receive the full column and not just the changed text.
					KRegist.KProfileColumn newColumn = KRegist.KProfileColumn.newBuilder(column).setTitle(title)
							.setSummary(summary).build();
					EventCenter.getInstance().notify(null, 10093,
							new Object[]{newColumn});
					getBaseActivity().finish();
				} else {
					ToastUtil.showToast(context, info);
				}
			}
		});
	}

	@OnClick(R.id.btSubmit)
	public void onClick() {
		submitTitle();
	}
}
