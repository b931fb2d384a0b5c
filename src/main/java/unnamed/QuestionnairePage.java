/*
 * Shows a paged list of inquiry forms with a header of inquiry templates, and serves as a picker
 * in select mode or a template sender in send mode. init reads the mode flags and templates from
 * the show-id intent or the activity intent, then initViews builds the list and, outside select
 * mode, the template header. refreshData fetches page 0 and loadNextPage appends the following
 * page to the shared dataList. Each rebuilds item views from the whole dataList and hands them to
 * refreshList on the UI thread. Observer events reload inquiries or templates, and results from
 * launched screens arrive in onActivityResult keyed by request codes 15, 102 and 108.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.InquiryTemplateInfoActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import uilib.components.NTInquiryTypeHeadView;
import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * onClick reacts only to a view with id ll_special, which opens the template screen with no
 * template and request code 1003.
 */
public class QuestionnairePage extends BasePage implements View.OnClickListener{
	private static final String  TAG = "QuestionnairePage";
	private NTRefreshListView listView; //问诊单列表
	private ItemListAdapter adapter;	//适配器
	/**
	 * The adapter is built on this list, and refreshList clears and refills it in place, so the
	 * reference must not be replaced or the adapter would keep showing the old rows.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>(); //列表条目
	private ItemClickListener itemClickListener;
	private BaseItemView.Listener itemListener;
	/**
	 * Holds the index of the last page loaded. A successful refresh sets it to 0 and a successful
	 * load sets it to the requested page, while a failed load leaves it as is, so the next load
	 * asks for the same page again.
	 */
	private int pageIndex = 0;			//当前页
	/**
	 * Accumulates every inquiry loaded so far: refreshData clears it before adding page 0, and
	 * loadNextPage appends to it, so item views always cover all loaded pages.
	 */
	private BaseDataList dataList = new BaseDataList();	//DataList 加载类
	/**
	 * Read from the "obj0" extra and may be null until refreshTemplates creates it;
	 * refreshTemplates clears and refills it in place before asking headView to refresh.
	 */
	private List<KModelInquiry.KInquiryTemplate> templates;
	private NTInquiryTypeHeadView headView;
	private RelativeLayout emptyHint; 
	
	/**
	 * Set when a template's send button is tapped in normal mode and read by handleShare; while it
	 * is blank, share choice 1 does nothing.
	 */
	private String selectedTmplId = "";
	/**
	 * When true, tapping an inquiry fetches its details and returns them as this activity's result
	 * instead of opening patient information, and no template header is built.
	 */
	private boolean selectMode = false; //是否选择模式
	/**
	 * When true, the page is opened for forwarding: list refresh and paging are off and a
	 * template's send button creates and shares an inquiry directly.
	 */
	private boolean fromSend = false;
	
	public QuestionnairePage(Context context) {
		super(context, R.layout.layout_questionnaire);
		
		//初始化listener
		itemListener = new BaseItemView.Listener() {
    		
			@Override
    		public void onSelected(Object data) {
        		// Only the states EIS_NoRecipel and EIS_HaveFill open the recipe editor;
        		// EIS_HaveRecipel and any other state do nothing on selection.
        		KModelInquiry.KInquiry inquiry = (KModelInquiry.KInquiry)data;
        		if(inquiry.getState() != KModelInquiry.EInquiryState.EIS_HaveRecipel) { //有方，不能跳到开方
    				if(inquiry.getState() == KModelInquiry.EInquiryState.EIS_NoRecipel || inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveFill) { //开方中或已填写，跳到开方
    					Logger.d(TAG, "onClick() 开方");
    					Intent intent = new Intent(context, EditRecipelRecordActivity.class);
    					intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
    					intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_INQUIRY);
    					// The new record carries only the inquiry id and its old patient, so the
    					// editor starts from this inquiry with no recipe content.
    					KModelRecipel.KRecipelRecord record = KModelRecipel.KRecipelRecord.newBuilder()
    							.setInquiryId(inquiry.getId())
    							.setPatient(inquiry.getPatientOld())
    							.build();
    					intent.putExtra("KRecipelRecord", record);
    					ActivityUtil.startActivity(context, intent);
    				}
    			}
        	}

			@Override
			public void onDeselected(Object data) {
				
			}
    	};
    	itemClickListener = new ItemClickListener() {
			
			@Override
			public void onClick(BaseItemModel item, int viewId) {
				// The clicked item is cast to UniversalElementView to reach its inquiry; an item
				// without data is logged and ignored.
				KModelInquiry.KInquiry inquiry = (KModelInquiry.KInquiry) ((UniversalElementView) item).getData();
				if(null == inquiry) {
					Logger.error(TAG, "onClick() mIItemClickListenerQuestionnaire null");
					return;
				}
				if (selectMode) {
					fetchInquiryDetail(inquiry.getId());
				} else {
					Intent intent = new Intent(context, PatientInformationActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					// This branch runs only when selectMode is false, so "select.mode" is sent as
					// false here.
					intent.putExtra("select.mode", selectMode);
					intent.putExtra("v1", inquiry.getId());
					ActivityUtil.startActivity(context, intent);
				}
			}
		};
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// Only the title text is set; the action handler returns false and has no other effect.
		TitleBar titleBar = new TitleBar(context, "问诊单", null
				, null, null, null, null
				, null, null, null);
		titleBar.setListener(new TitleBar.TitleBarListener() {
			
			@Override
			public boolean onAction() {
				return false;
			}
		});
		titleBar.setup();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		// The show-id intent takes priority; the activity's own intent is read only when it is
		// absent, and both paths read the same four extras.
		if (getBaseActivity().getShowIdItent() != null) {
			selectMode = getBaseActivity().getShowIdItent().getBooleanExtra("select.mode", false);
			fromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false); //转发
			// The cast is unchecked, and templates is null when the extra is missing.
			templates = (List<KModelInquiry.KInquiryTemplate>)getBaseActivity().getShowIdItent().getExtras().getSerializable("obj0");
			boolean checkCertResult = getBaseActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false);
			if (checkCertResult) {
				PageUtil.checkCertResult(context);
			}
		} else {
			selectMode = getBaseActivity().getIntent().getBooleanExtra("select.mode", false);
			fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
			templates = (List<KModelInquiry.KInquiryTemplate>)getBaseActivity().getIntent().getExtras().getSerializable("obj0");
			boolean checkCertResult = getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false);
			if (checkCertResult) {
				PageUtil.checkCertResult(context);
			}
		}
		// The extras are read before super.init and initViews, because the view setup depends on
		// selectMode, fromSend and templates.
		super.init(intent);
		
		initViews();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Event 10029 reloads inquiries and events 10088 to 10090 reload templates, as handled in
    	// observer. The listeners are removed in onDestroy.
    	EventCenter.getInstance().addListener(10029, observer);
    	EventCenter.getInstance().addListener(10088, observer);
    	EventCenter.getInstance().addListener(10089, observer);
    	EventCenter.getInstance().addListener(10090, observer);
    }
    
    /**
     * 初始化界面
     */
	private void initViews() {
		emptyHint = (RelativeLayout)view.findViewById(R.id.rl_no_date_hint);
		setupListView();
		// In select mode headView stays null, which is why later code checks it for null before
		// each use.
		if (!selectMode) {
			setupHeadView();
		}
		// In send mode the refresh and load gestures are turned off and initData is skipped, so no
		// inquiry list is fetched. onResume also skips the listeners.
		if (fromSend) {
			if (headView != null) {
				headView.setCreateSpecialVisible(false);
			}
			listView.setFreshEnable(false);
			listView.setLoadEnable(false);
		} else {
			initData();
		}
	}
	
	
	private void setupHeadView() {
		headView = new NTInquiryTypeHeadView(context);
		// The header is filled from the templates list read in init.
		headView.setData(templates);
		headView.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped template opens its info screen with request code 15, passing the
				// template under obj0 and its id under v0; a result for code 15 is then handed
				// straight back as this activity's result.
				Intent intent = new Intent(context, InquiryTemplateInfoActivity.class);
				intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
				intent.putExtra("obj0", (Serializable)templates.get(position));
				intent.putExtra("v0", templates.get(position).getInquiryTmplId());
				intent.putExtra("is_from_send", fromSend);
				intent.putExtra("type.page", templates.get(position).getTypeValue());
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 15);
			}
			
		});
		headView.setSendClickListener(new SendClickListener() {
			
			@Override
			public void onSendClick(final KModelInquiry.KInquiryTemplate template) {
				if (!fromSend) {
					// The id is stored before the chooser opens, because handleShare only receives
					// the choice and needs the id for choice 1.
					selectedTmplId = template.getInquiryTmplId();
					Intent intentSend = new Intent(context, FullScreenActivity.class);
		    		intentSend.putExtra("fs.vt", 1);
		    		intentSend.putExtra("fs.v5", 129);
		    		intentSend.putExtra("KInquiryTemplate", template);
		    		// Request code 108 routes the chooser's result to handleShare.
		    		ActivityUtil.startActivityResult(getBaseActivity(), intentSend, 108);
				} else {
					// In send mode, the server creates an inquiry from the template and shares it.
					// A non-empty recipe key ends this page with RESULT_OK, returning the key
					// (v1), the inquiry id (v2) and the template. An empty key or onNoShare leaves
					// the page open.
					ServerRequests.createInquiryAndShare(template.getInquiryTmplId(), new ServerRequests.InquiryShareCallback() {
						
						@Override
						public void onShared(String recipelKey, String inquiryId) {
							if (!StringUtils.isEmpty(recipelKey)) {
								Intent intent = new Intent();
								intent.putExtra("v1", recipelKey);
								intent.putExtra("v2", inquiryId);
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
			}
		});
		// The header is added to the list built by setupListView, which is why initViews calls
		// setupListView first.
		listView.addHeaderView(headView);
	}
	

	private void setupListView() {
		listView = (NTRefreshListView) view.findViewById(R.id.lv_questionnaire);
        
		// A transparent 8 dp divider spaces the items apart without drawing a line.
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources()
				.getColor(R.color.transparent)));
		listView.setDividerHeight(ImageUtils2
				.dpToPx(context, 8.0F));
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderBackgoundResource(R.color.main_f8_color);

		//绑定数据
		adapter = new ItemListAdapter(context, items, null);
		//设置高效模式
        listView.setIsEnablePerformanceModel(true);
        //设置LISTVIEW适配器
		listView.setAdapter(adapter);
		
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Logger.d(TAG, "initData()");
        // Nothing is fetched here: refreshData runs only from the list's refresh callback or
        // observer event 10029, and loadNextPage only from the load callback.
        setupRefreshListener();
	}
	
	/**
	 * 刷新列表
	 * @param datas
	 * @param isClearMode
	 */
	public void refreshList(List<UniversalElementView> datas,
			boolean isClearMode) {
		Logger.d(TAG, "refreshDataMode()");
		// Both callers pass false; true would rebuild the list view's adapter via setupListView
		// before refilling.
		if (isClearMode) {
        	setupListView();
        } 
		items.clear();
		// The list is cleared first and refilled only with non-empty data, so a null or empty
		// argument leaves no rows.
		if(datas != null && datas.size() > 0) {
			Logger.d(TAG, "refreshDataMode()", datas.size());
			items.addAll(datas);
			listView.setFooterVisibility(View.GONE);
			emptyHint.setVisibility(View.GONE);
		} else {
			listView.setFooterVisibility(View.GONE);
			// With no rows, the empty hint shows only when there are also no templates, since the
			// template header still gives the page content.
			if(templates.size() > 0) {
				emptyHint.setVisibility(View.GONE);
			} else {
				emptyHint.setVisibility(View.VISIBLE);
			}
		}
		if (headView != null) {
			headView.setTitleVisible(items.size() > 0);
		}
		// Callers run this on the UI thread through runInUiThread, since it changes views and the
		// adapter's list.
		adapter.notifyDataSetChanged();
    } 
	
	/**
	 * 设置刷新和加载动作响应
	 */
	private void setupRefreshListener() {
		// The load state is reset before the listeners are installed; this runs from initData and
		// again on each onResume outside send mode.
		listView.resetLoadState();
		//设置刷新动作
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
    		@Override
    		public void onRefresh() {
    			refreshData();
    		}
    	});
    	//设置加载下一页
    	listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
    		@Override
    		public void onLoad() {
    			loadNextPage();
    		}
    	}, false);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		Logger.d(TAG, "doDataRefresh()");
		
		//执行刷新操作,获取第一页问诊单
		KModelBase.KPageRequest pageInfo = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
		KModelInquiry.CSGetInquiryList request = KModelInquiry.CSGetInquiryList.newBuilder().setFetchInfo(pageInfo).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetInquiryList, request, true, new NetworkCallback() {
			
			@Override	
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage response) {
				
				final ArrayList<UniversalElementView> pageItems;
				
				if (retCode == 0 && dataRetCode == 0
						&& response != null) {
					
					
					final KModelInquiry.SCGetInquiryList resList = (KModelInquiry.SCGetInquiryList)response;
					KModelBase.KPage page = resList.getPage();
					page.getTotalCount();
					// pageIndex is reset to 0 only on success, so paging restarts after page 0.
					pageIndex = 0;
					
					//得到问诊单 list
					ByteString byteString = page.getList(); 
					//反序列化
					KModelInquiry.KListInquiry patientList = null;
			        try {
			        	patientList = KModelInquiry.KListInquiry.parseFrom(byteString);
					} catch (InvalidProtocolBufferException e) {
						Logger.error(TAG, "doDataRefresh() refresh", e.toString());
						e.printStackTrace();
					}
					

					//清除所有项，获取新的数据列表，替换到本地, 然后从本地数据列表生成UI。如果数据不对，也会清空
					dataList.clear();	//清空
					dataList.addToTail(DataListLoader.convert(patientList.getListList()));	//把pb得到的数据放着到自己的数据列表中
					final int count = patientList.getListList().size();	//得到条数
					//把数据列表生成UI
					pageItems = DataListLoader.createItemViews(dataList, itemListener, itemClickListener, 22, 0, 0);
					
					
					//更新到UI中
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							refreshList(pageItems, false);
							
							listView.updateLastUpdateTime();
                    		// A full page means more may follow, so type 1 is used; fewer rows
                    		// give type 2. Example: 15 inquiries returned give 1, and 7 give 2.
                    		if (count != 0 && count >= 15) {
    							listView.setResultType(1);	
    						} else {
    							listView.setResultType(2);	
    						}
						}
					}));
				} else {
					Logger.error(TAG, "onFinish() failed", retCode, dataRetCode, dataRetString);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							// On failure the list is emptied through refreshList, and the empty
							// hint then depends on whether templates exist.
							refreshList(null, false);
							listView.updateLastUpdateTime();
                    		listView.setResultType(2);
						}
					}));
				}	
			}
		});
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage(){
		// The next index is computed before the request and stored only on success. Example: after
		// a refresh pageIndex is 0, so page 1 is requested and pageIndex becomes 1 once it
		// arrives.
		final int nextIndex = pageIndex+1;
		
		//执行加载操作,获取下一页问诊单
		KModelBase.KPageRequest pageInfo = KModelBase.KPageRequest.newBuilder().setPageIndex(nextIndex).setPageSize(15).build();
		KModelInquiry.CSGetInquiryList request = KModelInquiry.CSGetInquiryList.newBuilder().setFetchInfo(pageInfo).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetInquiryList, request, true, new NetworkCallback() {
			
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage response) {
				
				// This local list shadows the items field, and it is passed to refreshList, which
				// copies it into the field.
				final ArrayList<UniversalElementView> items;
				
				if (retCode == 0 && dataRetCode == 0
						&& response != null) {
					final KModelInquiry.SCGetInquiryList resList = (KModelInquiry.SCGetInquiryList)response;
					KModelBase.KPage page = resList.getPage();
					page.getTotalCount();
					pageIndex = nextIndex;
					//得到问诊单 list
					ByteString byteString = page.getList(); 
					//反序列化
					KModelInquiry.KListInquiry patientList = null;
			        try {
			        	patientList = KModelInquiry.KListInquiry.parseFrom(byteString);
					} catch (InvalidProtocolBufferException e) {
						Logger.error(TAG, "doDataRefresh() refresh", e.toString());
						e.printStackTrace();
					}
			        
			        //追加到DataList
					dataList.addToTail(DataListLoader.convert(patientList.getListList()));
					final int count = patientList.getListList().size();	//得到条数
					Logger.info(TAG, "handleRecipelRecordData() load", dataList.getList().size());
					items = DataListLoader.createItemViews(dataList, itemListener, itemClickListener, 22, 0, 0);
					
					//更新到UI中
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							refreshList(items, false);
							listView.finishLoad();
		            		if (count != 0 && count >= 15) {
		    	    			listView.setResultType(1);	
		    	    		} else {
		    	    			listView.setResultType(2);	
		    	    		}
						}
					}));
				} else {
					Logger.error(TAG, "handleRecipelRecordData() load failed");
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							// A failed load keeps the current rows and only ends the loading state
							// with type 2.
							listView.finishLoad();
							listView.setResultType(2);	
						}
					}));
				}	
			}
		});
	}
	
	
	/**
	 * 获取一个问诊单的详细信息
	 */
	private void fetchInquiryDetail(String inquiryTmplId) {
		Logger.d(TAG, "fetchQuestionnaireDetail()", inquiryTmplId);
		
		// The caller passes the clicked inquiry's id, and the request looks that inquiry up by
		// this id.
		KModelInquiry.CSGetInquiry request = KModelInquiry.CSGetInquiry.newBuilder().setId(inquiryTmplId).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetInquiry, request, false, new NetworkCallback() {
        	
        	@Override
        	public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage response) {
        		Logger.d(TAG, "fetchQuestionnaireDetail() onfinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString); 
        		// On success the detail is returned under "KInquiry" and the activity finishes; on
        		// failure the error is only logged and the page stays open.
        		if (retCode == 0 && dataRetCode == 0 && response != null) {
        			KModelInquiry.SCGetInquiry res = (KModelInquiry.SCGetInquiry) response;
        			final KModelInquiry.KInquiry detail = res.getInquiry();
        			Logger.info(TAG, "fetchQuestionnaireDetail()", detail);
        			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
        				
        				@Override
        				public void run() {
        					Logger.info(TAG, "fetchQuestionnaireDetail() succeed");
        					Intent intent = new Intent();
    						intent.putExtra("KInquiry", detail);
    						getBaseActivity().setResult(Activity.RESULT_OK, intent);
    						getBaseActivity().finish();
    						
        				}
        			}));
        			
        		} else {
        			Logger.error(TAG, "fetchQuestionnaireDetail() onFinish failed");
        		}
			}
        });
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	Logger.d(TAG, "onActivityResult()");
	    	
	    	// Only RESULT_OK results are handled: code 102 opens the questionnaire page, 15 passes
	    	// the data back as this activity's result, and 108 is the share chooser.
	    	if (Activity.RESULT_OK == resultCode) {
	    		switch (requestCode) {
	    		case 102:
	    			openQuestionnaire();
	    			break;
	    		case 15:
	    			// Without data there is nothing to pass back, so the activity stays open.
	    			if (data == null) {
						return;
					}
					getBaseActivity().setResult(Activity.RESULT_OK, data);
					getBaseActivity().finish();
	    			break;
	    		case 108:
	    			handleShare(data);
	    			break;
	    		}
	    	}
    }
	
	/**
     * 响应分享动作
     * @param data
     */
    private void handleShare(Intent data) {
    	if (data == null) {
    		return;
    	}
    	Logger.d(TAG, "handleShare()");
    	
	    	// The choice under "fs.v3" defaults to 1 when missing: 1 shares the stored template
	    	// id, 7 opens the patient list in send mode with the template, and other values are
	    	// ignored.
	    	int selIndex = data.getExtras().getInt("fs.v3", 1);
	    	KModelInquiry.KInquiryTemplate template = (KModelInquiry.KInquiryTemplate)data.getExtras().get("KInquiryTemplate");
	    	Logger.d(TAG, "handleShare()", selIndex);
	    	
	    	switch (selIndex) {
	    	case 1:
	    		if (!StringUtils.isBlank(selectedTmplId)) {
	    			ServerRequests.shareInquiry(context, selectedTmplId, false);
				}
	    		
	    		break;
	    	case 7:
	    		Intent intent = new Intent(context, AllPatientsActivity.class);
	    		intent.putExtra("is_from_send", true);
	    		intent.putExtra("type.page", 1);
	    		intent.putExtra("KInquiryTemplate", template);
	    		ActivityUtil.startActivity(getBaseActivity(), intent);
	    		break;
	    	}
	    	
    }
	
	
    @Override
	public void onResume() {
		super.onResume();
		// The refresh and load listeners are installed again on each resume, except in send mode,
		// where paging stays off.
		if (!fromSend) {
			setupRefreshListener();
		}
	}
    
    /**
     * 打开问诊单
     */
    private void openQuestionnaire() {
		Intent intent = new Intent(context, QuestionnaireActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		// The questionnaire page opens through the navigator with the loading display mode set
		// both in the intent and in the call.
		navigator.gotoBasePage(intent, BaseActivity.SHOW_LOADING);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_special) {
			ActivityUtil.startInquiryTemplate(context, (KModelInquiry.KInquiryTemplate)null, 1003);
		}
	}
	
	private void refreshTemplates() {
		// The list is created if the "obj0" extra was missing, so the clear and addAll on the UI
		// thread have a list to change.
		if (templates == null) {
			templates = new ArrayList<KModelInquiry.KInquiryTemplate>();
		}
		KModelInquiry.CSGetInquiryTemplateList request = KModelInquiry.CSGetInquiryTemplateList.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetInquiryTemplateList, request, false, new NetworkCallback() {
        	
        	@Override
        	public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage response) {
        		Logger.d(TAG, "doRefreshFriends()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
        		if (retCode == 0 && dataRetCode == 0 && response != null) {
        			KModelInquiry.SCGetInquiryTemplateList res = (KModelInquiry.SCGetInquiryTemplateList) response;
        			final List<KModelInquiry.KInquiryTemplate> templateList = res.getTemplatesList();
        			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
        				
        				@Override
        				public void run() {
        					// The list is changed in place on the UI thread, followed by a header
        					// adapter refresh, so the header and refreshList see the same
        					// templates.
        					templates.clear();
        					templates.addAll(templateList);
        					if (headView != null) {
        						headView.refreshAdapter();
							}
        				}
        			}));
        			
        		} else {
        			Logger.error(TAG, "doRefreshFriends() failed");
        		}
			}
        });
	}
	
	/**
	 * Registered in onCreate for events 10029 and 10088 to 10090; other ids are ignored.
	 */
	private Observer observer = new Observer() {
		
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			
			switch(id){ 	
			case 10088:
			case 10089:
			case 10090:
				refreshTemplates();
				break;
			case 10029:
				Logger.d(TAG, "MODE_PATIENT_INFO");
				refreshData();
				break;
			}
		
		}
	};
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// The observer is removed here so events after the page is destroyed no longer trigger
    	// requests.
    	EventCenter.getInstance().remove(observer);
    }
	
	/**
	 * Implemented in setupHeadView, where the handler sends a template differently in normal and
	 * send mode.
	 */
	public interface SendClickListener {
		void onSendClick(KModelInquiry.KInquiryTemplate template);
	}

}
