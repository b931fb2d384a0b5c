/*
 * Shows an inquiry template read-only as an always-expanded list and offers actions on it. init
 * reads the template and the is_from_send and extra_from_chat flags, and createTitleBar and
 * onCreate build the menu, list and send button from them, so template must be non-null by then.
 * The send button either creates and shares an inquiry and hands its ids back to the caller, or
 * opens a full-screen activity whose result, handled in handleFullScreenResult, shares the
 * template or opens a patient picker. Chat mode removes the menu action and hides the send button.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelInquiry.KInquirySubject;
import cyviro.model.KModelInquiry.KInquirySubjectWrapper;
import cyviro.model.KModelInquiry.KInquiryTemplate;

import uilib.components.NTInquiryCommonHeadView;

public class InquiryPreviewPage extends BasePage {

	KInquiryTemplate template;
	int mode;
	String extraText;
	
	
	ExpandableListView listView;
	Button submitButton;

	
	InquirySubjectAdapter adapter;
	
	private boolean fromSend;
	
	private boolean fromChat;

	private LoadingDialog loadingDialog;
	
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}
	
	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	public InquiryPreviewPage(Context context2) {
		super(context2, R.layout.layout_inquiry_preview);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// In chat mode the listener stays null, so the menu icon set below has no click action.
		OnClickListener rightListener = null;
		
		if(!fromChat) {
			rightListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					showMoreMenu();
				}
			};
		}
		
		TitleBar titleBar = new TitleBar(context, template.getTitle(), null,
				null, null,
				null, null, null, rightListener, null);
		titleBar.showBackButton();
		titleBar.setRightIcon(R.drawable.icon_menu_more);
		

		return titleBar;
	}

	private void showMoreMenu() {
		String[] items = null;
		
		// Type value 3 offers edit, delete and create-from-template; any other type offers only
		// create-from-template.
		if(template.getTypeValue() == 3) {
			items =  new String[] { "编辑", "删除", "以此为模板创建问诊单" };
		} else {
			items =  new String[] { "以此为模板创建问诊单" };
		}
		
		AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {

			@Override
			public void confirm(String item) {
				if ("编辑".equals(item)) {
					// Edit opens the create page in MODE_EDIT with this template, while the
					// template entry below opens it in MODE_CREATE.
					ActivityUtil.openInquiryCreate(context, template,
							CreateInquiryPage.MODE_EDIT);
				} else if ("删除".equals(item)) {
					showLoading();
					ServerRequests.deleteInquiryTemplate(context, template.getInquiryTmplId(), new ServerRequests.InquiryTemplateCallback() {
						
						@Override
						public void onTemplateResult(final boolean success, final String id) {
							// The result is handled directly in the callback. On failure only the
							// dialog hides; on success a template holding just the returned id is
							// broadcast with code 10089 and the page closes.
							hideLoading();
							
							if(!success) {
								return;
							}
							
							ToastUtil.showToast(context, "删除成功！");
							
							if(!StringUtils.isEmpty(id)) {
								KInquiryTemplate  tmpl = KInquiryTemplate.newBuilder()
										.setInquiryTmplId(id)
										.build();

								EventCenter.getInstance().notify(null,
										10089,
										new Object[] { tmpl });
							}
							getBaseActivity().finish();
						}
					});
				} else if ("以此为模板创建问诊单".equals(item)) {
					ActivityUtil.openInquiryCreate(context, template,
							CreateInquiryPage.MODE_CREATE);
				}
			}
		}, null);
	}

	@Override
	protected void init(Intent intent) {
		if(getBaseActivity().getShowIdItent() != null) {
			template = (KInquiryTemplate) getBaseActivity().getShowIdItent()
					.getExtras().getSerializable("obj0");
			mode = getBaseActivity().getShowIdItent().getExtras().getInt("v0");
			fromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false);
			fromChat = getBaseActivity().getShowIdItent().getBooleanExtra("extra_from_chat", false);
		}
		
		// When the show intent gave no template, all four values are read again from the
		// activity's own intent, overwriting mode and the flags read before.
		if (template == null){
			template = (KInquiryTemplate) getBaseActivity().getIntent()
			.getExtras().getSerializable("obj0");
			mode = getBaseActivity().getIntent().getExtras().getInt("v0");
			fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
			fromChat = getBaseActivity().getIntent().getBooleanExtra("extra_from_chat", false);
		}

		super.init(intent);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 102 closes this page with OK; 108 is the full-screen request sent by openFullScreen.
			case 102:
				getBaseActivity().setResult(Activity.RESULT_OK);
				getBaseActivity().finish();
				break;
			case 108:
				handleFullScreenResult(data);
				break;
			}
		}
	}

	private void handleFullScreenResult(Intent data) {
		if(data == null) return;
		
		// A missing "fs.v3" defaults to 1, the share case; the template used here comes from the
		// result extras and shadows the field.
		int showType = data.getExtras().getInt("fs.v3", 1);
		
		KInquiryTemplate template = (KInquiryTemplate) data.getExtras().get("KInquiryTemplate");
		
		switch (showType) {
		case 1:
			if(!StringUtils.isEmpty(template.getInquiryTmplId())) {
				ServerRequests.shareInquiry(context, template.getInquiryTmplId(), true);
			}
			break;
		case 7:
			// Case 7 opens the patient list in send mode with the returned template.
			Intent intent = new Intent(context, AllPatientsActivity.class);
			intent.putExtra("is_from_send", true);
			intent.putExtra("type.page", 1);
			intent.putExtra("KInquiryTemplate", template);
			ActivityUtil.startActivity(getBaseActivity(), intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupSubmitButton();
	}
	

	private void setupSubmitButton() {
		submitButton = (Button) view.findViewById(R.id.bt_submit);
		
		submitButton.setText("发送给患者");
		
		// Called from here, so the list is built during onCreate before the button's mode is
		// chosen.
		setupListView();
		
		if(fromSend) {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a non-blank iid returns "v1", "v2" and the template to the caller with
					// OK; otherwise, or on onNoShare, the page stays open.
					ServerRequests.createInquiryAndShare(template.getInquiryTmplId(), new ServerRequests.InquiryShareCallback() {
						
						@Override
						public void onShared(String iid, String sid) {
							if(!StringUtils.isBlank(iid)) {

								Intent intent = new Intent();
								intent.putExtra("v1", iid);
								intent.putExtra("v2", sid);
								intent.putExtra("KInquiryTemplate", template);
								
								getBaseActivity().setResult(Activity.RESULT_OK, intent);
					
								getBaseActivity().finish();
							}
						}
						
						@Override
						public void onNoShare() {
						}
					});
					
				}
			});
		} else {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFullScreen();
				}
			});
		}
		
		// Applied last, so chat mode hides the button even though a listener was attached above.
		if(fromChat) {
			submitButton.setVisibility(View.GONE);
		}
	}

	private void openFullScreen() {
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", 1);
		intent.putExtra("fs.v5", 129);

		intent.putExtra("KInquiryTemplate", template);
		
		// The full-screen activity reads the "fs." extras and the template, and its result returns
		// under request 108.
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
	}


	private void setupListView() {
		listView = (ExpandableListView) view.findViewById(R.id.eList);
		
		NTInquiryCommonHeadView headView = new NTInquiryCommonHeadView(context);
		
		listView.addHeaderView(headView);
		

		listView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int n) {

			}

		});
		adapter = new InquirySubjectAdapter(context, template.getSubjectsList());

		listView.setAdapter(adapter);

		// Every group starts expanded, and the group click listener below consumes clicks so none
		// collapse.
		for (int i = 0; i < template.getSubjectsCount(); i++)
			listView.expandGroup(i);

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;
			}
		});
		
		listView.setDivider(new ColorDrawable());
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Flattens every wrapper's subjects in order into a new list without changing template; e.g.
	 * wrappers with 1 and 4 subjects give 5.
	 */
	public List<KInquirySubject> getSubjects() {
		List<KInquirySubject> notes = new ArrayList<KInquirySubject>();
		for (int i = 0; i < template.getSubjectsList().size(); i++) {
			KInquirySubjectWrapper wrapper = template.getSubjects(i);
			notes.addAll(wrapper.getSubjectList());
		}
		
		return notes;
	}

}
