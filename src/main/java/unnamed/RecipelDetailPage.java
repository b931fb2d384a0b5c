/*
 * Fetches one prescription-like item by id over the network and at once opens
 * EditRecipelRecordActivity with it, so this page itself only shows a loading view. init picks the
 * id, page type and mode flags from the show-id intent or else the activity intent, and onCreate
 * then runs one of three loaders chosen by page type. Each loader blocks a second request while
 * one is pending, sends its request, and on success hops to the UI thread to stop the spinner and
 * navigate. On failure it shows an error whose retry calls the same loader again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel.CSGetRecipel;
import cyviro.model.KModelRecipel.CSGetRecipelBook;
import cyviro.model.KModelRecipel.CSGetRecipelRecord;
import cyviro.model.KModelRecipel.EFrequnceType;
import cyviro.model.KModelRecipel.ERecipelFrom;
import cyviro.model.KModelRecipel.ETimeType;
import cyviro.model.KModelRecipel.KMethod;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCGetRecipel;
import cyviro.model.KModelRecipel.SCGetRecipelBook;
import cyviro.model.KModelRecipel.SCGetRecipelRecord;

import uilib.frame.BaseActivity;

public class RecipelDetailPage extends BasePage
{
	/**
	 * Values of the type.page extra that choose which loader onCreate runs; any other value loads
	 * nothing and leaves the page empty.
	 */
	public static final int TYPE_RECIPEL_BOOK = 0;
	public static final int TYPE_RECIPEL = 1;
	public static final int TYPE_RECIPEL_RECORD = 2;
	private String recipelRecordId;
	private LoadingView loadingView;
	private boolean editMode;
	private int pageType;
	private boolean selectMode = false;

	public RecipelDetailPage(Context context)
	{
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		// editMode, from extra v2, picks the edit title over the details title.
		String title = editMode ? "开方" : "详情";
		TitleBar bar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
		bar.showBackButton();

		return bar;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void init(Intent intent)
	{
		// The show-id intent is read first; the activity intent is used only if that leaves the id
		// empty, and then all four values are re-read from it, overwriting earlier ones. A missing
		// type.page defaults to 2, a record.
		if (this.getBaseActivity().getShowIdItent() != null)
		{
			recipelRecordId = this.getBaseActivity().getShowIdItent().getExtras().getString("KRecipelRecordId");
			selectMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
			editMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("v2");
			pageType = this.getBaseActivity().getShowIdItent().getExtras().getInt("type.page", 2);
		}

		if (StringUtils.isEmpty(recipelRecordId))
		{
			recipelRecordId = this.getBaseActivity().getIntent().getExtras().getString("KRecipelRecordId");
			selectMode = this.getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
			editMode = this.getBaseActivity().getIntent().getExtras().getBoolean("v2");
			pageType = this.getBaseActivity().getIntent().getExtras().getInt("type.page", 2);
		}
		
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered under event 3, the only id refreshObserver acts on. It is removed again in
		// onDestroy.
		EventCenter.getInstance().addListener(3, refreshObserver);

		if (pageType == TYPE_RECIPEL_BOOK)
		{
			loadRecipelBook();
		}
		else if (pageType == TYPE_RECIPEL)
		{
			loadRecipel();
		}
		else if (pageType == TYPE_RECIPEL_RECORD)
		{
			loadRecipelRecord();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		EventCenter.getInstance().remove(refreshObserver);
	}

	private void loadRecipel()
	{
		if (loadingView == null)
		{
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}

		// Stops a second request, such as from a repeated retry, while one is still pending; the
		// view is looked up once and shared by all three loaders.
		if (loadingView.isLoading())
		{
			return;
		}

		loadingView.startLoading();
		// The record id field is sent here as the prescription id.
		CSGetRecipel cs = CSGetRecipel.newBuilder().setId(recipelRecordId).build();

		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipel, cs, false, new NetworkCallback()
		{

			@Override
			public void onFinish(int sequenceId, ECmd absCmd, int commandId, int errorCode, String errorTips,
					GeneratedMessage resultItem)
			{
				// Success needs commandId and errorCode both 0 and a non-null body; anything else
				// goes to the error view with a retry.
				if (commandId == 0 && errorCode == 0 && resultItem != null)
				{
					SCGetRecipel sc = (SCGetRecipel) resultItem;
					final KRecipel recipelData = sc.getRecipel();

					// Views and navigation are touched only inside this UI-thread runnable, never
					// directly in the network callback.
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							loadingView.stopLoading(null, null, null);

							//把处方转换为处方记录的形式处理
							KRecipelRecord recipelRecord = KRecipelRecord.newBuilder()
									.setRecipelType(recipelData.getRecipelType())
									.setPillType(recipelData.getPillType())
									.addAllDrugItems(recipelData.getDrugItemsList())
									.setDoseNum(recipelData.getDoseNum()).setMethod(recipelData.getMethod())
									.setAdvice(recipelData.getAdvice()).build();

							// Opens the editor in the success display state with the converted
							// record and ERF_RECIPEL as its source.
							Intent mIntent = new Intent(context, EditRecipelRecordActivity.class);
							mIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							mIntent.putExtra("KRecipelRecord", recipelRecord);
							mIntent.putExtra("ERecipelFrom", ERecipelFrom.ERF_RECIPEL);
							navigator.gotoBasePage(mIntent, BaseActivity.SHOW_SUCC);
							
							// Only this path drops the listener as soon as the editor opens. The
							// other loaders keep it until onDestroy.
							EventCenter.getInstance().remove(refreshObserver);
						}
					}));
				}
				else
				{
					LoadingDialogHelper.showError(loadingView, commandId, errorCode, errorTips, new LoadingDialogHelper.RetryCallback()
					{
						@Override
						public void onRetry()
						{
							loadRecipel();
						}
					});
				}
			}
		});
	}
	
	
	private void loadRecipelBook()
	{
		if (loadingView == null)
		{
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}

		if (loadingView.isLoading())
		{
			return;
		}

		loadingView.startLoading();
		CSGetRecipelBook cs = CSGetRecipelBook.newBuilder().setId(recipelRecordId).build();

		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelBook, cs, false, new NetworkCallback()
		{

			@Override
			public void onFinish(int sequenceId, ECmd absCmd, int commandId, int errorCode, String errorTips,
					GeneratedMessage resultItem)
			{
				if (commandId == 0 && errorCode == 0 && resultItem != null)
				{
					SCGetRecipelBook sc = (SCGetRecipelBook) resultItem;
					final KRecipelBook recipelResult = sc.getRecipel();

					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							loadingView.stopLoading(null, null, null);

							KMethod method = null;
							// An empty usage text from the server is replaced by a built-in
							// method: count 3, once a day, after lunch, with a fixed instruction
							// text.
							if(!StringUtils.isEmpty(recipelResult.getUseMethod().getContent()))
							{
								method = recipelResult.getUseMethod();
							}
							else 
							{
								method = KMethod.newBuilder()
										.setCount(3).setFrequence(EFrequnceType.EFT_ONE_DAY)
										.setTimeing(ETimeType.ETTM_AFTER_LUNCH).setContent("水煎服，每日1剂，1剂分两次服用。").build();
							}
							
							//把处方转换为处方记录的形式处理
							KRecipelRecord recipelRecord = KRecipelRecord.newBuilder()
									.addAllDrugItems(recipelResult.getDrugItemsList())
									.setMethod(method).build();

							// Only drug items and the method were copied, so other record fields
							// keep protobuf defaults; the source is tagged ERF_RECIPEL_BOOK.
							Intent mIntent = new Intent(context, EditRecipelRecordActivity.class);
							mIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							mIntent.putExtra("KRecipelRecord", recipelRecord);
							mIntent.putExtra("ERecipelFrom", ERecipelFrom.ERF_RECIPEL_BOOK);
							navigator.gotoBasePage(mIntent, BaseActivity.SHOW_SUCC);
						}
					}));
				}
				else
				{
					LoadingDialogHelper.showError(loadingView, commandId, errorCode, errorTips, new LoadingDialogHelper.RetryCallback()
					{
						@Override
						public void onRetry()
						{
							loadRecipelBook();
						}
					});
				}
			}
		});
	}

	private void loadRecipelRecord()
	{
		if (loadingView == null)
		{
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}

		if (loadingView.isLoading())
		{
			return;
		}

		loadingView.startLoading();

		// With an empty id no request is sent.
		if (StringUtils.isEmpty(recipelRecordId))
		{
			return;
		}

		CSGetRecipelRecord cs = CSGetRecipelRecord.newBuilder().setId(recipelRecordId).build();
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelRecord, cs, false, new NetworkCallback()
		{

			@Override
			public void onFinish(int sequenceId, ECmd absCmd, int commandId, int errorCode, String errorTips,
					GeneratedMessage resultItem)
			{
				if (commandId == 0 && errorCode == 0 && resultItem != null)
				{
					final SCGetRecipelRecord itemResult = (SCGetRecipelRecord) resultItem;

					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							loadingView.stopLoading(null, null, null);
							
							// Edit mode opens the editor in the success state tagged
							// ERF_RECIPEL_RECORD. Otherwise it opens with show id 2, passes the
							// select.mode flag through and sets no source extra.
							if (editMode)
							{
								Intent mIntent = new Intent(context, EditRecipelRecordActivity.class);
								mIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
								mIntent.putExtra("KRecipelRecord", itemResult.getRecipel());
								mIntent.putExtra("ERecipelFrom", ERecipelFrom.ERF_RECIPEL_RECORD);

								navigator.gotoBasePage(mIntent, BaseActivity.SHOW_SUCC);
							}
							else
							{
								Intent mIntent = new Intent(context, EditRecipelRecordActivity.class);
								mIntent.putExtra("show.id", 2);
								mIntent.putExtra("KRecipelRecord", itemResult.getRecipel());
								mIntent.putExtra("select.mode", selectMode);

								navigator.gotoBasePage(mIntent, 2);
							}
						}
					}));
				}
				else
				{
					LoadingDialogHelper.showError(loadingView, commandId, errorCode, errorTips, new LoadingDialogHelper.RetryCallback()
					{
						@Override
						public void onRetry()
						{
							loadRecipelRecord();
						}
					});
				}
			}
		});
	}

	/**
	 * Held in a field so the same instance is passed to addListener and to both remove calls;
	 * removal matches by that instance.
	 */
	private Observer refreshObserver = new Observer()
	{
		@Override
		public void onNotify(Object object, int commandId, Object... params)
		{
			if (commandId == 3)
			{
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
					}
				}));
			}
		}
	};
}
