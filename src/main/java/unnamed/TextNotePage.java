/*
 * Displays a block of text passed in through an intent and, when the caller allows it, offers to
 * delete it. init reads the text, its KResource and the deletable flag, then fills the text view.
 * Choosing delete in the confirm dialog returns the resource to the calling activity with
 * RESULT_OK and closes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

/**
 * 显示文本
 */
public class TextNotePage extends BasePage {
	
	private boolean deletable;	// 可以删除
	private CommonDialog deleteDialog;
	private KModelCell.KResource resource;
	private String text;
	
	public TextNotePage(Context context) {
		super(context, R.layout.layout_show_text);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		
		// The delete click listener is passed only when deletable is true; otherwise that slot is
		// null.
		TitleBar titleBar = new TitleBar(context,
				"文本", null, null,
				deletable ? new View.OnClickListener() {
							
						@Override
						public void onClick(View v) {
							
							showDeleteDialog();
						}
					} : null,
				null,
				null,
				null,
				null,
				null);

		titleBar.init();
		return titleBar;
	}
	@Override
	protected void init(Intent intent) {
		if(getBaseActivity().getShowIdItent() != null){
			resource = (KModelCell.KResource) getBaseActivity().getShowIdItent().getExtras().get("KResource");
			text = getBaseActivity().getShowIdItent().getExtras().getString("text");
			deletable = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1");
		}
		
		// If the show-id intent is absent or carries no "text" extra, all three values are reread
		// from the activity's launch intent, replacing whatever was read above.
		if(text == null){
			resource = (KModelCell.KResource) getBaseActivity().getIntent().getExtras().get("KResource");
			text = getBaseActivity().getIntent().getExtras().getString("text");
			deletable = getBaseActivity().getIntent().getExtras().getBoolean("v1");
		}
		
		// Extras are read before super.init, so fields such as deletable already hold their intent
		// values when super.init runs.
		super.init(intent);
		showText();
		initViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void showText(){
		NTTextView ntTextView = (NTTextView) SkinManager.findView(view, R.id.take_note_text_view);
		ntTextView.setText(text);
		
	}
	private void initViews() {
	
	}
	
	private void showDeleteDialog() {
		
		// The dialog is created once and reused; its message and both buttons are set again on
		// every show.
		if (deleteDialog == null) {
			
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setMessage("删除此文字？");
		deleteDialog.setButtonTwo("删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 取消
				dismissDeleteDialog();
				// 删除
				// 设置activity返回值
				Intent intent = new Intent();
				// The result carries the resource and a "v2" flag of true, and the activity then
				// finishes.
				intent.putExtra("KResource", resource);
				intent.putExtra("v2", true);
				getBaseActivity().setResult(Activity.RESULT_OK, intent);
				getBaseActivity().finish();
			}
		});
		
		deleteDialog.setButtonOne("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissDeleteDialog();
			}
		});
		deleteDialog.show();
	}
	private void dismissDeleteDialog(){
		
		if(deleteDialog != null && deleteDialog.isShowing()) {
			
			deleteDialog.dismiss();
		}
	}
}
