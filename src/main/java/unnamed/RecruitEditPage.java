/*
 * Edits one text section of a resume and saves it to the server. init reads title, original text,
 * hint, limit and a section type from the activity intent, and initViews fills the editor and
 * length counter. The right button validates the text, then saveModel wraps it in the protobuf
 * message for its section, serializes it and sends it while a loading dialog shows. SaveCallback
 * then, on the UI thread, hides the dialog and either announces the saved value through event
 * 10131 and closes the page, or shows the network error and leaves the page open for another try.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.ByteString;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.model.KModelRecruit.EMethod;
import cyviro.model.KModelRecruit.EResumeModel;
import cyviro.model.KModelRecruit.KEvaluation;
import cyviro.model.KModelRecruit.KMeeting;
import cyviro.model.KModelRecruit.KPaper;
import cyviro.model.KModelRecruit.KProject;
import cyviro.model.KModelRecruit.KSkill;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class RecruitEditPage extends BasePage
{
	/**
	 * originalValue defaults to an empty string in init, so isChanged can call equals on it
	 * directly.
	 */
	private String title, originalValue, hint;
	private int maxLength, modelType;

	private CommonDialog discardDialog;
	private NTEditText editText;
	private NTTextView countView;
	private LoadingDialog loadingDialog;

	public RecruitEditPage(Context context)
	{
		super(context, R.layout.layout_edit_b_info);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		String right = "保存";

		TitleBar bar = new TitleBar(context, title, right, null, null, null, null, null, null, new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ImageUtils2.hideSoftInput(context, editText);

				String currentText = editText.getText().toString();
				if (StringUtils.isBlank(currentText))
				{
					ToastUtil.show(context, "输入不能为空");
					return;
				}

				// Unchanged text closes the page without a request; changed text over the limit
				// stays open with a toast.
				if (isChanged(currentText))
				{
					if (exceedsLimit(currentText))
					{
						return;
					}
					saveModel(currentText);
				}
				else
				{
					getBaseActivity().finish();
				}
			}
		});

		bar.setTitleBarListener(new TitleBar.TitleBarListener()
		{
			@Override
			public boolean onBackClick()
			{
				ImageUtils2.hideSoftInput(context, editText);

				String currentText = editText.getText().toString();
				// Any change always shows the discard prompt and consumes the press; with no
				// change, false leaves back to the title bar.
				if (isChanged(currentText))
				{
					showDiscardDialog();
					return true;
				}

				return false;
			}

		});

		bar.showBackButton();
		bar.setRightTextColor(R.color.blue_text);

		return bar;
	}

	private void showLoading()
	{
		// The dialog is created and its message set once, then reused for later saves.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}

		loadingDialog.show();
	}

	private void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	private boolean isChanged(String input)
	{
		return !originalValue.equals(input);
	}

	private boolean exceedsLimit(String input)
	{
		if (input.length() > maxLength)
		{
			ToastUtil.show(context, "输入不能超过最大字数限制");
			return true;
		}
		return false;
	}

	@Override
	protected void init(Intent intent)
	{
		title = getBaseActivity().getIntent().getExtras().getString("v1", "");
		originalValue = getBaseActivity().getIntent().getExtras().getString("v2", "");
		hint = getBaseActivity().getIntent().getExtras().getString("v3", "");
		// v4 is the limit (default 500); v5 is the section type, defaulting to 0, which saveModel
		// does not handle.
		maxLength = getBaseActivity().getIntent().getExtras().getInt("v4", 500);
		modelType = getBaseActivity().getIntent().getExtras().getInt("v5", 0);

		super.init(intent);

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	private void initViews()
	{
		editText = (NTEditText) SkinManager.findView(view, R.id.edit_value);

		editText.setPadding(ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F),
				ImageUtils2.dpToPx(context, 15.0F), 0);
		editText.setHint(hint);
		editText.setText(originalValue);

		if (!StringUtils.isEmpty(originalValue))
		{
			editText.setSelection(originalValue.length());
		}

		countView = (NTTextView) view.findViewById(R.id.tv_count_cur);
		NTTextView totalView = (NTTextView) view.findViewById(R.id.tv_count_total);

		int length = 0;
		if (!StringUtils.isEmpty(originalValue))
		{
			length = originalValue.length();
		}
		countView.setText(length + "");
		totalView.setText("/" + maxLength);

		// Added after setText, so the initial count is set by hand above and this only tracks
		// later edits.
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateCount();
			}
		});
	}

	private void showDiscardDialog()
	{
		if (discardDialog == null)
		{
			discardDialog = new CommonDialog(context);
		}

		discardDialog.setTitleIcon(-1);
		discardDialog.setMessage("放弃本次修改？");
		discardDialog.setButtonTwo("放弃", new OnClickListener()
		{
			public void onClick(View view)
			{
				dismissDiscardDialog();
				getBaseActivity().finish();
			}
		});
		discardDialog.setButtonOne("取消", new OnClickListener()
		{
			public void onClick(View view)
			{
				dismissDiscardDialog();
			}
		});

		discardDialog.show();
	}

	private void dismissDiscardDialog()
	{
		if (discardDialog != null && discardDialog.isShowing())
		{
			discardDialog.dismiss();
		}
	}

	private void updateCount()
	{
		if (this.editText.getText() != null && !this.editText.getText().equals(""))
		{
			this.countView.setText(this.editText.getText().length() + "");
		}
		else
		{
			this.countView.setText("0");
		}

		if (this.editText.getText().length() > maxLength)
		{
			this.countView.setTextStyleByName("f22_red");
		}
		else
		{
			this.countView.setTextStyleByName("f22_gray_low");
		}
	}

	private void saveModel(String modelValue)
	{
		ByteString byteString = null;
		EResumeModel resumeModel = null;
		// Section types 5 to 9 each map to one message type and one EResumeModel value; for
		// example type 7 wraps the text as a KPaper and sends ERM_Paper.
		switch (this.modelType)
		{
			case 5: // 专业评语
				KEvaluation evaluation = KEvaluation.newBuilder().setEvaluation(modelValue).build();
				byteString = evaluation.toByteString();
				resumeModel = EResumeModel.ERM_Evaluation;
				break;
			case 6: // 研究课题
				KProject project = KProject.newBuilder().setKProject(modelValue).build();
				byteString = project.toByteString();
				resumeModel = EResumeModel.ERM_Project;
				break;
			case 7: // 学术论文
				KPaper paper = KPaper.newBuilder().setPaper(modelValue).build();
				byteString = paper.toByteString();
				resumeModel = EResumeModel.ERM_Paper;
				break;
			case 8: // 个人技能
				KSkill skill = KSkill.newBuilder().setSkill(modelValue).build();
				byteString = skill.toByteString();
				resumeModel = EResumeModel.ERM_Skill;
				break;
			case 9: // 学术会议
				KMeeting meeting = KMeeting.newBuilder().setMeeting(modelValue).build();
				byteString = meeting.toByteString();
				resumeModel = EResumeModel.ERM_Meeting;
				break;
			default:
				break;
		}

		// For any other type byteString stays null, so nothing is sent, no loading dialog appears
		// and the page stays open.
		if (byteString != null)
		{
			showLoading();
			// The text is always sent with EMD_Add.
			ServerRequests.updateResume(EMethod.EMD_Add, resumeModel, byteString, new SaveCallback(this, modelValue,
					modelType));
		}
	}

	/**
	 * Static and holding only a weak page reference, so a pending request does not keep a closed
	 * page alive. The page is checked again inside each runnable because it can be collected
	 * between posting and running.
	 */
	static class SaveCallback implements ServerRequests.ResumeCallback
	{
		private WeakReference<RecruitEditPage> ownerPage;
		private AtomicReference<String> value;
		private AtomicReference<Integer> modelType;

		private SaveCallback(RecruitEditPage page, String value, int modelType)
		{
			this.ownerPage = new WeakReference<RecruitEditPage>(page);
			this.value = new AtomicReference<String>(value);
			this.modelType = new AtomicReference<Integer>(modelType);
		}

		@Override
		public void onUpdated(final int resumId, String resumUrl)
		{
			if (ownerPage.get() != null && value.get() != null && modelType.get() != null)
			{
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						RecruitEditPage page = ownerPage.get();
						if (page == null)
						{
							return;
						}
						page.hideLoading();
						ToastUtil.show(page.context, "保存成功");

						// Broadcasts event 10131 with the section type, the saved text and the
						// server's resume id, then closes the page.
						EventCenter.getInstance().notify(null, 10131, modelType.get(), value.get(),
								resumId);
						page.getBaseActivity().finish();
					}
				}));
			}
		}

		@Override
		public void onFailure(final int cmdId, final int errCode, final String errMsg)
		{
			if (ownerPage.get() != null)
			{
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						RecruitEditPage page = ownerPage.get();
						if (page == null)
						{
							return;
						}
						// The page stays open after the error, so the user can press save again.
						PageUtil.showNetworkErrorWithContext(page.context, cmdId, errCode, errMsg, true);
						page.hideLoading();
					}
				}));
			}
		}
	}
}
