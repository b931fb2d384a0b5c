/*
 * Lets the user build or edit an inquiry template made of a title, typed into a list header, and
 * an ordered list of subjects. init reads the template, the mode and a subject filter from the
 * activity's intent, and onCreate flattens the template into the shared subjects list before
 * binding views. Each add, edit, reorder or delete changes subjects and then calls
 * refreshSubjects, which rebuilds template as one wrapper so the adapter can show it. The send
 * button posts subjects to the server in create or edit mode, and the title bar opens a preview
 * whose OK result finishes this page too.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.InquiryAddSelectionActivity;
import com.belnora.zyj.ui.activity.InquiryPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelInquiry;
import cyviro.model.KModelInquiry.ESubjectType;
import cyviro.model.KModelInquiry.KInquirySubject;
import cyviro.model.KModelInquiry.KInquirySubjectWrapper;
import cyviro.model.KModelInquiry.KInquiryTemplate;

import uilib.components.NTCreateInquiryItemBottomView;

public class CreateInquiryPage extends BasePage implements OnClickListener {

	/**
	 * The first two values serve as request codes and also as "v1" values for the selection
	 * activity; REQUEST_ADD_SUBJECT + 2 (1003) is the third "v1" value, which is numerically equal
	 * to MODE_CREATE.
	 */
	public static final int REQUEST_ADD_SUBJECT = 1001;
	public static final int REQUEST_EDIT_SUBJECT = 1002;
	public static final int MODE_CREATE = 1003;
	public static final int MODE_EDIT = 1004;
	
	/**
	 * Filled by the list's touch listener; only the Y pair decides whether the keyboard hides.
	 */
	float touchDownX,
    touchDownY,
    touchMoveX,
    touchMoveY;
	
	RelativeLayout rootView;
    ExpandableListView listView;
       
    InquirySubjectAdapter adapter;
    
    /**
     * Flat, ordered subject list that refreshSubjects copies into template; positions from the
     * bottom view callbacks index straight into it.
     */
    List<KInquirySubject> subjects;
    
    private EditText titleEdit;
    
    /**
     * getInt yields 0 for a missing "v0", and with mode 0 the send button passes its checks and
     * then does nothing; subjectFilter picks the wrappers PriceFormatter keeps.
     */
    private int mode = 0;
    private int subjectFilter = 0;
    
    /**
     * Replaced, never mutated, on every change; it keeps the title, the template id and a single
     * wrapper of subjects.
     */
    KInquiryTemplate template;
    
    private CommonDialog confirmDialog;

	public CreateInquiryPage(Context context) {
		super(context, R.layout.layout_create_inquiry);
	}
	
	private LoadingDialog loadingDialog;
	
	/**
	 * The dialog is created once on first use and reused for later requests.
	 */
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

	@Override
	public BaseTitleBar createTitleBar() {
		String title =  (mode == MODE_EDIT ? "编辑问诊单" : "创建问诊单");
		TitleBar titleBar = new TitleBar(context, title,
				"预览", null,
				null, null, null,
				null, null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Preview needs a non-empty title and at least one subject; the typed
						// title is copied into template here because refreshSubjects only carries
						// over the old title.
						if (StringUtils.isEmpty(titleEdit.getText().toString())) {
							ToastUtil.showToast(context, "请填写问诊单标题！");
							return;
						}
						if (subjects == null || subjects.size() <= 0) {
							ToastUtil.showToast(context, "请填写问诊单内容！");
							return;
						}
						
						template = KInquiryTemplate.newBuilder(template)
								.setTitle(titleEdit.getText().toString()).build();
						

						Intent intent = new Intent(context,
								InquiryPreviewActivity.class);
						intent.putExtra("obj0", template);

						// Request code 101 is matched in onActivityResult, where an OK result from
						// the preview finishes this page with OK as well.
						ActivityUtil.startActivityResult(getBaseActivity(),
								intent, 101);
					}
				});
		
		titleBar.setTitleColor(R.color.item_text_33);
		titleBar.showBackButton();
		titleBar.setBackListener(new TitleBar.TitleBarListener() {

			@Override
			public boolean onBack() {
				// Returns false only when both the title and the subject list are empty; otherwise
				// it asks for confirmation and returns true.
				if(StringUtils.isEmpty(titleEdit.getText().toString())
						&& (subjects == null || subjects.size() <= 0)) {
					return false;
				}
				
				showDiscardDialog();
				return true;
			}
		});

		return titleBar;
	}

	private void showDiscardDialog() {
        if(confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }

        // The dialog is reused, so its message and both button listeners are set again on each
        // show; the discard button finishes the activity without saving.
        confirmDialog.setTitleIcon(-1);
        confirmDialog.setMessage("确定放弃编辑吗？");
        confirmDialog.setButtonTwo("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
            }
        });

        confirmDialog.setButtonOne("放弃", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
				getBaseActivity().finish();
            }
        });
        confirmDialog.show();
    }

    private void dismissDiscardDialog() {
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before bindViews because setupListView builds the adapter from template and the
		// title header from mode, both prepared here and in init.
		buildSubjectTemplate();
		
		bindViews();
		
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
	}

	private void buildSubjectTemplate() {
		if(template != null) {
			// Example: a filtered result of two wrappers holding 2 and 3 subjects gives a flat
			// list of 5 in wrapper order, regrouped under one wrapper with the old id and title; a
			// null template becomes an empty one and subjects stays null.
			List<KInquirySubjectWrapper> swrappers = PriceFormatter.filterSubjectWrappers(template, subjectFilter);
			
			List<KInquirySubject> swrs = new ArrayList<KInquirySubject>();
			for(int i = 0; i < swrappers.size(); i ++) {
				swrs.addAll(swrappers.get(i).getSubjectList());
			}
			
			subjects = swrs;
			
			KInquirySubjectWrapper wrapper = KInquirySubjectWrapper.newBuilder()
					.setCategory("问题设置")
					.addAllSubject(swrs).build();
			
			template = KInquiryTemplate.newBuilder().setInquiryTmplId(template.getInquiryTmplId())
					.setTitle(template.getTitle()).addSubjects(wrapper).build();
		} else {
			template = KInquiryTemplate.newBuilder().build();
		}
	}

	@Override
	protected void init(Intent intent) {
		// Extras come from getShowIdItent when it is non-null, otherwise from the activity's own
		// intent.
		if(getBaseActivity().getShowIdItent() != null) {
			template = (KInquiryTemplate) getBaseActivity().getShowIdItent().getExtras()
					.get("obj0");
			mode = getBaseActivity().getShowIdItent().getExtras().getInt("v0");
			subjectFilter = getBaseActivity().getShowIdItent().getExtras().getInt("v1");
		} else {
			template = (KInquiryTemplate) getBaseActivity().getIntent().getExtras()
					.get("obj0");
			mode = getBaseActivity().getIntent().getExtras().getInt("v0");
			subjectFilter = getBaseActivity().getIntent().getExtras().getInt("v1");
		}
		
		super.init(intent);
	}
	
	protected void bindViews() {
		Button btSingle = (Button) view.findViewById(R.id.bt_single);
		Button btMuti = (Button) view.findViewById(R.id.bt_muti);
		Button btFill = (Button) view.findViewById(R.id.bt_fill);
		Button btSend = (Button) view.findViewById(R.id.bt_send);
		
		rootView = (RelativeLayout) view.findViewById(R.id.root_view);
		
		// All four buttons are routed to onClick below by view id.
		btSingle.setOnClickListener(this);
		btMuti.setOnClickListener(this);
		btFill.setOnClickListener(this);
		btSend.setOnClickListener(this);
		
		//向上滑动超过25时隐藏软键盘
 		setupListView();
 		
 		
 		// DOWN records the start and sets touchMoveY to it, so a tap without movement gives a
 		// delta of 0; MOVE keeps the latest Y; UP compares them. Example: down at y=400 and last
 		// move at y=350 gives -50, whose size exceeds 25, so the keyboard hides; returning false
 		// leaves scrolling to the list.
 		listView.setOnTouchListener(new OnTouchListener() {  
 		    @Override  
 		    public boolean onTouch(View v, MotionEvent event) {
 		    	
 		        switch(event.getAction()) {     
 		        case MotionEvent.ACTION_DOWN:  
 		        	
 		            touchDownX = event.getX(); 
 		            touchDownY = event.getY();
 		            touchMoveY = touchDownY;
 		            break;  
 		        case MotionEvent.ACTION_UP:
 		        	if(touchMoveY - touchDownY > 0 && Math.abs(touchMoveY - touchDownY) > 25) {
 		        		
 		        	} else if(touchMoveY - touchDownY < 0 &&  (Math.abs(touchMoveY - touchDownY) > 25)) {
 		        		hideKeyboard();
 		        	}
 		        	
 		            break;  
 		        case MotionEvent.ACTION_MOVE:  
 		            touchMoveX = event.getX(); 
 		            touchMoveY = event.getY();
 		            break; 
		        default:
			    	break;
 		        }  
		        
 		        return false;  
 		    }  
 		}); 
	}
	

	private void hideKeyboard() {
		ImageUtils2.hideSoftInput(context, titleEdit);
	}

	/**
	 * groupPosition from every callback is used directly as an index into subjects, and each
	 * change goes through refreshSubjects.
	 */
	private NTCreateInquiryItemBottomView.OperationListener bottomListener = new NTCreateInquiryItemBottomView.OperationListener() {
		
		@Override
		public void onEditClick(int groupPosition) {
			Intent intent = new Intent(context,
					InquiryAddSelectionActivity.class);
			
			KInquirySubject subject = subjects.get(groupPosition);
			
			// Picks "v1" from the subject type: ESJT_SGQ sends 1001, ESJT_MCQ sends 1002,
			// ESJT_BLANK sends 1003, any other type 0; these match the values sent by the three
			// add buttons.
			intent.putExtra("v1", (subject.getType() == ESubjectType.ESJT_SGQ ? REQUEST_ADD_SUBJECT :
				(subject.getType() == ESubjectType.ESJT_MCQ ? CreateInquiryPage.REQUEST_EDIT_SUBJECT : 
					(subject.getType() == ESubjectType.ESJT_BLANK ? CreateInquiryPage.REQUEST_ADD_SUBJECT + 2 : 0))));
			
			// The position travels to the selection activity and back as "v2", so the edited
			// subject replaces the same slot.
			intent.putExtra("v2", groupPosition);
			intent.putExtra("obj0", subjects.get(groupPosition));
			intent.putExtra("select.mode", true);

			ActivityUtil.startActivityResult(getBaseActivity(),
					intent, REQUEST_EDIT_SUBJECT);
		}

		@Override
		public void onMoveUp(int groupPosition) {
			// Position 0 only shows a toast; otherwise, e.g. at position 2, the items at 1 and 2
			// swap and the template and adapter are rebuilt.
			if(groupPosition <= 0) {
				ToastUtil.showToast(context, "已经是第一项！");
			} else {
				KInquirySubject upSubject = subjects.get(groupPosition);
				KInquirySubject downSubject = subjects.get(groupPosition - 1);
				
				
				subjects.set(groupPosition, downSubject);
				subjects.set(groupPosition -1 , upSubject);
				
				refreshSubjects();
			}
		}

		@Override
		public void onMoveDown(int groupPosition) {
			// The last index is size - 1, so moving that entry down only shows a toast; otherwise
			// it swaps with the next entry.
			if(groupPosition >= subjects.size() - 1) {
				ToastUtil.showToast(context, "已经是最后一项！");
			} else {
				KInquirySubject upSubject = subjects.get(groupPosition);
				KInquirySubject downSubject = subjects.get(groupPosition + 1);
				
				
				subjects.set(groupPosition, downSubject);
				subjects.set(groupPosition +1 , upSubject);
				
				refreshSubjects();
			}
		}

		@Override
		public void onDeleteClick(int groupPosition) {
			// Negative positions are ignored.
			if(groupPosition >= 0) {
				subjects.remove(groupPosition);
				refreshSubjects();
			}
		}
		
		
	};

	private void setupListView() {
		// subjects is still null when the incoming template was null; an empty list lets adds and
		// size checks work.
		if(subjects == null) {
			subjects = new ArrayList<KModelInquiry.KInquirySubject>();
		}

		listView = (ExpandableListView) view.findViewById(R.id.eList);
		
		// The adapter gets the wrapper list, not subjects, so it only changes when refreshSubjects
		// passes a new list through setSubjectWrappers.
		adapter = new InquirySubjectAdapter(context, template.getSubjectsList(), REQUEST_ADD_SUBJECT);
		
		adapter.setBottomViewListener(bottomListener);
		

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes group clicks, so the groups expanded below cannot be
				// collapsed by tapping.
				return true;
			}
		});
		
		listView.setDivider(new ColorDrawable());
		listView.setDividerHeight(0);
		
		listView.setHeaderDividersEnabled(false);
		
		LinearLayout head = (LinearLayout) ViewInflater.inflate(R.layout.layout_create_inquiry_head, null);
		
		titleEdit = (EditText) head.findViewById(R.id.et_name);
		// Only edit mode fills the title box from the template; create mode starts with an empty
		// title.
		if(mode == MODE_EDIT) {
			if(template != null) {
				titleEdit.setText(template.getTitle());
			}
		}
		
		listView.addHeaderView(head);

		listView.setAdapter(adapter);
		for (int i = 0; i < template.getSubjectsCount(); i++)
			listView.expandGroup(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only OK results are handled. An added subject is appended to the end; an edited one
		// replaces the index read from "v2", and indexes not below subjects.size() are dropped.
		if(Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_ADD_SUBJECT:
				if(data == null) return;
				KInquirySubject toSubject = (KInquirySubject) data.getExtras().get("obj0");
				if(toSubject != null) {
					subjects.add(toSubject);
				}
				
				refreshSubjects();
				break;
			case REQUEST_EDIT_SUBJECT:
				if(data == null) return;
				KInquirySubject subject = (KInquirySubject) data.getExtras().get("obj0");
				int pos = data.getExtras().getInt("v2");
				if(subject != null && pos < subjects.size()) {
					subjects.set(pos, subject);
				}
				
				refreshSubjects();
				break;
			// OK from the preview started with request 101 closes this page with OK too.
			case 101:
				getBaseActivity().setResult(Activity.RESULT_OK);
				getBaseActivity().finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rebuilds template from scratch with the current subjects in one wrapper, keeping the
	 * previous title and id; the typed title is not read here. The adapter then gets the new
	 * wrapper list and every group is expanded again.
	 */
	private void refreshSubjects() {
		KInquirySubjectWrapper wrapper = KInquirySubjectWrapper.newBuilder()
				.setCategory("问题设置").addAllSubject(subjects).build();
		
		template = KInquiryTemplate.newBuilder().setTitle(template.getTitle())
				.setInquiryTmplId(template.getInquiryTmplId())
				.addSubjects(wrapper).build();
		
		adapter.setSubjectWrappers(template.getSubjectsList());
		
		for (int i = 0; i < template.getSubjectsCount(); i++)
			listView.expandGroup(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_single:
			// All three add buttons use request code REQUEST_ADD_SUBJECT, so each result is
			// appended; only "v1" differs (1001, 1002, 1003).
			Intent intent = new Intent(context, InquiryAddSelectionActivity.class);
			intent.putExtra("v1", REQUEST_ADD_SUBJECT);
			
			ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_ADD_SUBJECT);
			break;
		case R.id.bt_muti:
			intent = new Intent(context, InquiryAddSelectionActivity.class);
			intent.putExtra("v1", REQUEST_EDIT_SUBJECT);
			
			ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_ADD_SUBJECT);
			break;
		case R.id.bt_fill:
			intent = new Intent(context, InquiryAddSelectionActivity.class);
			intent.putExtra("v1", CreateInquiryPage.REQUEST_ADD_SUBJECT + 2);
			
			ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_ADD_SUBJECT);
			break;
		case R.id.bt_send:
			submitTemplate();
			break;
		default:
			break;
		}
	}
	
	private void submitTemplate() {
		// Same checks as the preview action: a non-empty title and at least one subject.
		if (StringUtils.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.showToast(context, "请填写问诊单标题！");
			return;
		}
		
		if(subjects == null || subjects.size() <= 0) {
			ToastUtil.showToast(context, "问诊单内容不能为空！");
			return;
		}
		
		final String tmplTitle = titleEdit.getText().toString();
		
		
		if(mode == MODE_CREATE) {
			showLoading();
			// The callback result is posted to the UI thread before it touches dialogs and views.
			// On failure only the loading dialog hides and the page stays open; on success a
			// returned id is stored with the typed title and broadcast with code 10088, then the
			// activity finishes with OK.
			ServerRequests.createInquiryTemplate(context, tmplTitle, subjects, new ServerRequests.InquiryTemplateCallback() {
				
				@Override
				public void onTemplateResult(final boolean success, final String id) {
					
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							hideLoading();
							
							if(!success) {
								return;
							}
							
							ToastUtil.showToast(context, "保存成功！");
							
							
							if(!StringUtils.isEmpty(id)) {
								template = KInquiryTemplate.newBuilder(template).setTitle(tmplTitle)
										.setInquiryTmplId(id).build();
								EventCenter.getInstance().notify(null, 10088,
										new Object[] { template });
							}

							getBaseActivity().setResult(Activity.RESULT_OK);
							getBaseActivity().finish();
						}
					}));
				}
			});
		} else if(mode == MODE_EDIT) {
			// Editing needs an existing template id; without one it returns before showing the
			// loading dialog.
			if(StringUtils.isEmpty(template.getInquiryTmplId())) return;
			
			showLoading();
			ServerRequests.updateInquiryTemplate(context,
					template.getInquiryTmplId(),
					tmplTitle, subjects, new ServerRequests.InquiryTemplateCallback() {
				
				@Override
				public void onTemplateResult(final boolean success, final String id) {
					
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							hideLoading();
							
							if(!success) {
								return;
							}
							
							ToastUtil.showToast(context, "修改成功！");
							
							
							if(!StringUtils.isEmpty(id)) {
								// The id is only checked for being non-empty; the existing id is
								// kept, only the title changes, and code 10090 is broadcast.
								template = KInquiryTemplate.newBuilder(template).setTitle(tmplTitle).build();
								EventCenter.getInstance().notify(null, 10090, 
										new Object[] { template });
							}
							
							getBaseActivity().setResult(Activity.RESULT_OK);
							getBaseActivity().finish();
						}
					}));
				}
			});
		}
	}
	
	
}
