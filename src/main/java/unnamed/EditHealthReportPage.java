/*
 * Builds a health report screen that either creates a new report (page type 1) or shows a sent one
 * read-only (page type 2). The report is made of patient fields, a picked time and an ordered list
 * of resources: text, images, audio, prescriptions and notes. In create mode each resource goes
 * into currentResources and into itemListView at the same position, so list index i and child i
 * describe the same item. Results from pickers, camera, recorder and image editor arrive in
 * onActivityResult. They are uploaded first, then inserted after the focused text item, and the
 * text after the cursor moves into a new text item below them. Sending builds a
 * CSCreatePresentation request and returns the new id through setResult. Back press compares the
 * current list with the snapshot taken at load.
 */
package unnamed;

import android.text.Html;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.RecipelMainActivity;
import com.belnora.zyj.ui.activity.RecordActivity;
import com.belnora.zyj.ui.activity.SelectNoteActivity;
import com.belnora.zyj.ui.view.ImagePicker.ImagePickerLoader;
import com.lqr.imagepicker.ImagePicker;
import com.belnora.zyj.ui.view.knifeText.KnifeText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelAdvisory.CSCreatePresentation;
import cyviro.model.KModelAdvisory.KPresentation;
import cyviro.model.KModelAdvisory.SCCreatePresentation;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.KPatient;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelInquiry.KInquiry;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.KRecipelRecord;

import uilib.components.CaseHeadView2;
import uilib.components.NTTextView;
import uilib.components.SuCaiEditShareItemView;
import uilib.components.SuCaiShareItemView;
import uilib.components.SuCaiShareListView;
import uilib.components.UploadingInfoView;
import uilib.pages.viewpager.PagerGridView;
import uilib.frame.BaseActivity;

/**
 * The page is its own click listener, for the time row and the photo, camera, record and
 * keyboard-down buttons registered in setupPatientView and bindListeners.
 */
public class EditHealthReportPage extends BasePage implements View.OnClickListener {

	private static final String LOG_TAG = "EditHealthReportPage";

	/**
	 * Holds the arrow view (R.id.iv_arrow) next to the time row. It is shown only in create mode,
	 * where the time can be picked.
	 */
	private View rootView;
	/**
	 * The text field that the soft keyboard is shown for or hidden from. It is set when a text
	 * item gains focus, and also by addResourceItem for each new text item, so a freshly added
	 * item becomes the target even before it gets focus.
	 */
	private KnifeText lastFocusedText;

	/**
	 * The image item being annotated. It is set together with selectedResource by
	 * imageEditListener and read back by saveImage when the editor returns.
	 */
	private SuCaiEditShareItemView selectedItemView;
	private KResource selectedResource;

	/**
	 * The output file handed to the image editor, named by the current time in the upload
	 * directory. Its path is uploaded when REQ_CHOOSE_EDIT_IMAGE comes back with RESULT_OK.
	 */
	private File imageFile;

	/**
	 * The file the camera is told to write to. handleCameraResult checks only that this file
	 * exists, not the result code.
	 */
	private String cameraImagePath;

	// server data.
	private KPresentation presentation;
	/**
	 * Taken from the intent, then replaced by the presentation's own patient in setupPatientView
	 * whenever a presentation was passed.
	 */
	private KPatient patient;
	// client data.
	private int pageType;// 1：创建新的简报，2：查看不能编辑
	/**
	 * Scrolled to the bottom after a text item is added as the last row.
	 */
	private ScrollView scrollView;

	private LinearLayout timeLayout;
	private NTTextView timeText;
	/**
	 * The report time at load: now in create mode, the stored timestamp in view mode.
	 * hasUnsavedChanges compares it with date, so picking any other time counts as a change.
	 */
	private long timestamp;
	/**
	 * The currently chosen report time. savePresentation sends it as the presentation timestamp,
	 * and both picker listeners overwrite it.
	 */
	private Date date;
	private OptionsPicker timePicker;

	/**
	 * Created lazily by showProgress, but saveImage replaces it with a new dialog each time.
	 */
	private LoadingDialog progressDialog;
	private UploadingInfoView uploadingView;
	/**
	 * The dialog for a multi-image upload. Upload callbacks that arrive after it has been
	 * dismissed are dropped, so dismissing it also stops any further items from being inserted.
	 */
	private CommonDialog uploadDialog;
	/**
	 * Shared by the delete and discard confirmations. Each show sets the message and both buttons
	 * again, so the last caller decides what "confirm" does.
	 */
	private CommonDialog deleteDialog;

	// views.
	private PagerGridView toolsGrid;
	private EditText heightInput;
	private EditText weightInput;
	private SuCaiShareListView itemListView;
	private RelativeLayout addOtherLayout;
	private ImageButton keyboardDownButton;
	private ImageButton photoButton;
	private ImageButton takePhotoButton;
	private ImageButton recordButton;
	private CheckBox moreCheckBox;
	private CheckBox boldCheckBox;
	private EditText historyInput;
	private EditText allergyInput;
	private EditText foodInput;
	private View rootLayout;

	private CaseHeadView2 caseHeadView;

	/**
	 * The editable resources in display order. In create mode every insert and removal changes
	 * this list and itemListView at the same position, and the send button copies it into the
	 * request.
	 */
	private ZYJData.ResourceList currentResources = new ZYJData.ResourceList();
	/**
	 * Snapshot of currentResources taken right after initContent, so the starting template does
	 * not count as a change on back press.
	 */
	private ZYJData.ResourceList savedResources = new ZYJData.ResourceList();

	/**
	 * Title bar action in view mode. "再次发送" returns the existing presentation id without sending a
	 * new request, and does nothing when there is no id.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "再次发送" }, new AlertDialogs.SelectionListener() {

						@Override
						public void confirm(String item) {

							if (item.equals("再次发送")) {
								if (presentation == null || StringUtils.isEmpty(presentation.getId())) {
									return;
								}
								returnResult(presentation.getId());
							}

						}

					}, null);

			}
		};
		
	/**
	 * Copies the current list into a fresh ResourceList before sending, so later edits to
	 * currentResources do not reach the list handed to savePresentation.
	 */
	private View.OnClickListener sendClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZYJData.ResourceList resourcesToSend = new ZYJData.ResourceList();
				resourcesToSend.addAllToTail(currentResources.getList19());
				savePresentation(resourcesToSend.getList19());
			}
		};

	// input.

	private SuCaiEditShareItemView.KnifeTextChangeListener textWatcher = new SuCaiEditShareItemView.KnifeTextChangeListener() {
			// Called for every change in a text item. It passes the changed range
			// start..start+count and the bold checkbox state to the field, then stores the field's
			// HTML back into currentResources.
			@Override
			public void onTextChanged2(KnifeText text, CharSequence s, int start, int before, int count) {
				Logger.info(LOG_TAG, LOG_TAG, "onTextChanged()", start, before, count);
				if (boldCheckBox.isChecked()) {
					// Runs on every edit and rewrites this item in currentResources from the
					// view's tag, so the saved list always matches what is on screen. The range
					// end is start + count; typing one character at offset 4 with nothing
					// replaced gives 4 to 5.
					text.a(true, start, start + count);
				} else {
					text.a(false, start, start + count);
				}
				Logger.debug(LOG_TAG, "onTextChanged()", text.getHtml());
				// The view tag holds the item's KResource. A copy with the new HTML goes to
				// currentResources.replace, which keeps the list that is sent and compared in step
				// with each keystroke.
				currentResources.replace(KResource.newBuilder((KResource) text.getTag()).setText(text.getHtml()).build());
			}

			@Override
			public void onBeforeTextChanged(KnifeText text, CharSequence s, int start, int count, int after) {
				Logger.info(LOG_TAG, LOG_TAG, "beforeTextChanged()");
			}

			@Override
			public void onAfterTextChanged(KnifeText text, Editable s) {
				Logger.info(LOG_TAG, LOG_TAG, "afterTextChanged()");
			}
		};

	/**
	 * Only a DEL key-down triggers the merge. Returning false lets the field still handle the key
	 * itself.
	 */
	private KnifeText.KeyListener keyListener = new KnifeText.KeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					KnifeText editText = (KnifeText) v;
					handleBackspace(editText);
				}
				return false;
			}
		};

	/**
	 * Tracks the most recently focused text item, for the keyboard show and hide calls in
	 * setInputMode.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastFocusedText = (KnifeText) v;
				}
			}
		};

	/**
	 * Shared by case, recipel, recipel-book and recipel-record items, as wired in addResourceItem.
	 * The tag carries the resource to delete.
	 */
	private View.OnClickListener prescriptionDeleteListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();
				showDeleteDialog("删除此处方?", target);
			}
		};

	/**
	 * Each delete listener reads the resource from the view tag and ignores views without one.
	 * Removal waits for confirmation in showDeleteDialog.
	 */
	private View.OnClickListener audioDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();
				showDeleteDialog("删除此录音?", target);
			}
		};

	private View.OnClickListener imageDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();
				showDeleteDialog("删除此图片?", target);
			}
		};

	/**
	 * Opens the image editor on a local cached copy of the tapped image and records which item and
	 * resource are being edited. The edited file comes back through REQ_CHOOSE_EDIT_IMAGE and is
	 * handled by saveImage.
	 */
	private SuCaiEditShareItemView.ApplyImageClickListener imageEditListener = new SuCaiEditShareItemView.ApplyImageClickListener() {

			@Override
			public void onImageClick(SuCaiEditShareItemView itemView, ImageView view) {

				if (view.getTag() == null) {
					return;
				}
				KResource target = (KResource) view.getTag();

				selectedResource = target;
				selectedItemView = itemView;

				KFileUrl url = PriceFormatter.getFileUrl(target);

				String imagePath = url.getRelativeUrl();
				String imageUrl = BitmapCacheManager.toAbsolutePath(url.getRelativeUrl());

				// A new output file per edit, named by the current milliseconds, so repeated edits
				// do not overwrite each other.
				imageFile = new File(AppConfig.getToUploadImageDir(), System.currentTimeMillis() + ".jpg");

				String cachedImagePath = BitmapCacheManager.getInstance().getCachedFilePath(imageUrl, true, imagePath, 0);

				Intent intent = new Intent(context, IMGEditActivity.class);
				intent.putExtra("IMAGE_URI", Uri.parse("file://" + cachedImagePath));
				intent.putExtra("IMAGE_SAVE_PATH", imageFile.getAbsolutePath());
				ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_EDIT_IMAGE);

			}
		};

	private View.OnClickListener videoDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();
				showDeleteDialog("删除此视频?", target);
			}
		};

	private View.OnClickListener outerAudioDeleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();
				showDeleteDialog("删除此音频?", target);
			}
		};

	/**
	 * Opens the full-screen viewer with the whole resource list and the tapped image. If the
	 * viewer returns "v2" as true, onActivityResult removes that resource.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				KResource target = (KResource) v.getTag();

				Intent intent = new Intent(context, FullScreenActivity.class);
				intent.putExtra("fs.vt", 2);
				intent.putExtra("KResourceList", currentResources.getList19());
				intent.putExtra("KResource", target);
				intent.putExtra("v1", true);
				ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_FULL_SCREEN);

			}
		};

	/**
	 * The layout is inflated by BasePage. Fields are bound later in init, once the page type is
	 * known.
	 */
	public EditHealthReportPage(Context context) {
		super(context, R.layout.layout_edit_health_report);
	}

	/**
	 * Sets up one picker with two listeners. A date pick stores the date directly. An age pick
	 * (years, months) works back from today to a birth date. The options list built at the end
	 * holds ages 0 to 130 years, each paired with months 0 to 11.
	 */
	private void initTimePicker() {
		Calendar selectedCal = Calendar.getInstance();
		// Calendar months are zero-based, so 11 here is December.
		selectedCal.set(1986, 11, 8);
		Calendar startCal = Calendar.getInstance();
		startCal.set(1900, 0, 1);
		final Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

		timePicker = new OptionsPicker.Builder(context, new OptionsPicker.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					EditHealthReportPage.this.date = date;
					timeText.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd HH:mm"));
				}
			},
			new OptionsPicker.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int option1, int option2, int option3, View v) {
					/**
					 * 以当前时间为基准
					 * 计算当前时间减去用户选择的时间年龄和月龄，就会得到出生时间。   
					 */
					int ageYears = today.get(Calendar.YEAR) - option1;
					int ageMonths;
					if (today.get(Calendar.MONTH) >= option2) {
						ageMonths = today.get(Calendar.MONTH) - option2;
					}else {
						ageMonths = today.get(Calendar.MONTH) + 12 - option2;
						ageYears = ageYears - 1;
					}
					Calendar birthdayCal = Calendar.getInstance();
					// Day 0 on a lenient Calendar rolls back to the last day of the previous
					// month, so (year, 9, 0) becomes 30 September of that year.
					birthdayCal.set(ageYears, ageMonths, 0);
					date = birthdayCal.getTime();
					timeText.setText(PriceFormatter.formatAge(option1, option2));   
				}
			})
			// 年月日时分秒的显示与否
			.setType(new boolean[]{true, true, true, false, false, false})
			.setLabel("", "", "", "", "", "")
			.setCenterLabel(false)
			.setDividerColor(0xFF444444)
			.setContentTextSize(21)
			// 默认选中时间
			.setDate(selectedCal)
			// 设置选择时间段
			.setRangeDate(startCal,today)
			.setDecorView((ViewGroup) null)
			.build();
		
		// All 131 age entries share the same 12-item month list. setSelectOptions(30, 0)
		// preselects "30岁" and "0月".
		ArrayList<String> ages = new ArrayList<String>();
		// 选项1
		ArrayList<ArrayList<String>> monthsByAge = new ArrayList<ArrayList<String>>();// 选项二
		ArrayList<String> months = new ArrayList<String>();
		for (int i = 0; i <= 11; i++) {
			months.add(i + "月");
		}

		for (int i = 0; i <= 130; i++) {
			ages.add(i+ "岁");
			monthsByAge.add(months);
		}
		timePicker.setSelectOptions(30, 0);
		timePicker.setPicker(ages, monthsByAge);
	}

	/**
	 * A changed time is enough. Otherwise only the resource lists are compared; height, weight and
	 * the other patient fields are not checked.
	 */
	private boolean hasUnsavedChanges() {
		if (timestamp != date.getTime()) {
			return true;
		}
		return isResourceListChanged(savedResources.getList19(), currentResources.getList19());
	}

	/**
	 * 比较两个列表是否有不同之处。
	 */
	private boolean isResourceListChanged(List<KResource> theOrigin, List<KResource> theNew) {
		// 比较条数。
		if (theOrigin.size() != theNew.size()) {
			return true;
		}
		// 比较内容。
		int count = theOrigin.size();
		for (int i = 0; i < count; i++) {
			KResource origin = theOrigin.get(i);
			KResource n = theNew.get(i);
			if (origin.getClientTimeStamp() != n.getClientTimeStamp()) {// 比较时间戳。
				return true;
			}
			// 文字比较内容，其它比较地址。
			if (origin.getType() == KModelCell.EAttachType.EAT_Text) {
				if (! Html.fromHtml(origin.getText()).toString().equals(Html.fromHtml(n.getText()).toString())) {
					return true;
				}
			} else if (origin.getType() == KModelCell.EAttachType.EAT_Image) {
				if (! origin.getFileUrl().getRelativeUrl().equals(n.getFileUrl().getRelativeUrl())) {
					return true;
				}
			} else if (origin.getType() == KModelCell.EAttachType.EAT_Audio) {
				if (! origin.getFileUrl().getRelativeUrl().equals(n.getFileUrl().getRelativeUrl())) {
					return true;
				}
			}
		}
		// 都没问题，说明没有改。
		return false;
	}

	@Override
	public BaseTitleBar createTitleBar() {
		if(pageType ==1){
			final TitleBar titleBar = new TitleBar(context, "健康简报", "发送", null, null, null, null, null, null, sendClickListener);
			titleBar.initStyle();
			titleBar.setRightTextColor(R.color.blue_text);
			return titleBar;
		}else if(pageType ==2){
			TitleBar titleBar = new TitleBar(context, "健康简报", null, null, null, null, null,null, moreClickListener,null);
			titleBar.initStyle();
			titleBar.setRightIcon(R.drawable.icon_menu_more);
			
			return titleBar;	
		}
		return null;
	}

	/**
	 * Needs a patient name, otherwise it only shows a toast. Blank height or weight is sent as 0.
	 * Non-blank values go through Integer.parseInt, so they must be whole numbers. On success the
	 * new id goes back to the caller and the activity finishes.
	 */
	private void savePresentation(ArrayList<KResource> originList) {
		if (!validateName()) {
			return;
		}
		showProgress("正在处理");
		// Starts from the patient built by the header view, so the name and other header fields
		// come from there. The fields below are then written over it.
		KPatient patientToSend = caseHeadView.buildPatient(patient);

		final String height = heightInput.getText().toString().trim();
		String height2;
		if (StringUtils.isEmpty(height)) {
			height2 = "0";
		} else {
			height2 = height;
		}

		final String weight = weightInput.getText().toString().trim();
		String weight2;
		if (StringUtils.isEmpty(weight)) {
			weight2 = "0";
		} else {
			weight2 = weight;
		}
		patientToSend = KPatient.newBuilder(patientToSend).setHeight(Integer.parseInt(height2)).setWeight(Integer.parseInt(weight2)).setAllergy(allergyInput.getText().toString().trim()).setHistory(historyInput.getText().toString().trim()).setEat(foodInput.getText().toString().trim()).build();

		// The presentation is stamped with the picked time, and the resources are sent in list
		// order.
		KPresentation newPresentation = KPresentation.newBuilder().setPatient(patientToSend).setTimestamp(date.getTime()).addAllResList(originList).build();

		final CSCreatePresentation post = CSCreatePresentation.newBuilder().setPresentation(newPresentation).build();
		// On any non-zero code or missing data, the progress is dismissed and a network error is
		// shown. The page stays open so the user can try again.
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreatePresentation, post, true, new NetworkCallback() {
				@Override
				public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
					Logger.debug(LOG_TAG, "createPresentation()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode);
					if (retCode != 0 || dataRetCode != 0 || null == data) {
						Logger.error(LOG_TAG, new Object[] { "createPresentation() failed" });
						dismissProgress();
						PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
						return;
					}
					SCCreatePresentation response = (SCCreatePresentation) data;
					dismissProgress();
					returnResult(response.getPresentationId());
				}
			});
	}

	/**
	 * The caller gets RESULT_OK with "presentationId". This is used both after a new send and for
	 * resending an existing report.
	 */
	private void returnResult(String presentationId) {
		Intent intent = new Intent();
		intent.putExtra("presentationId", presentationId);
		getBaseActivity().setResult(Activity.RESULT_OK, intent);
		// 结束当前界面。
		getBaseActivity().finish();
	}

	/**
	 * Only the patient name is required; the other patient fields and the resource list may be
	 * empty.
	 */
	private boolean validateName() {
		String name = caseHeadView.getPatientName();
		if (StringUtils.isEmpty(name)) {
			ToastUtil.show(context, "请填写患者姓名");
			return false;
		}
		return true;
	}

	@Override
	protected void init(Intent intent) {
		// pageType and presentation must be read before super.init and initViews, since view
		// setup branches on them. The show-id intent takes priority over the launch intent.
		if(getBaseActivity().getShowIdItent() != null){
			presentation = (KPresentation) getBaseActivity().getShowIdItent().getExtras().get("v0");
			patient = (KPatient) getBaseActivity().getShowIdItent().getExtras().get("KPatient");
			pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
		}else{
			presentation = (KPresentation) getBaseActivity().getIntent().getExtras().get("v0");
			patient = (KPatient) getBaseActivity().getIntent().getExtras().get("KPatient");
			pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
		}
			
		super.init(intent);
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImagePicker.getInstance().init(new ImagePickerLoader(), false, false, true);
		ImagePicker.getInstance().setSelectLimit(9);
	}

	/**
	 * Order matters: setupPatientView fixes patient and mode, initContent then adds items, which
	 * needs timeText and itemListView. Listeners are bound after the items exist. The time picker
	 * comes last because it only reads timeText.
	 */
	private void initViews() {
		scrollView = (ScrollView) SkinManager.findView(view, R.id.sv_root_layout);
		timeLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_time);
		timeText = (NTTextView) SkinManager.findView(view, R.id.text_time_value);
		itemListView = (SuCaiShareListView) SkinManager.findView(view, R.id.sucai_list_view);
		addOtherLayout = (RelativeLayout) SkinManager.findView(view, R.id.rl_add_other);
		keyboardDownButton = (ImageButton) SkinManager.findView(view, R.id.ib_keyboard_down);
		toolsGrid = (PagerGridView) SkinManager.findView(view, R.id.gridview);
		photoButton = (ImageButton) SkinManager.findView(view, R.id.ib_photo);
		takePhotoButton = (ImageButton) SkinManager.findView(view, R.id.ib_take_photos);
		recordButton = (ImageButton) SkinManager.findView(view, R.id.ib_record);
		moreCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_more);
		boldCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_bold);
		rootLayout = SkinManager.findView(view, R.id.root_layout);
		heightInput = (EditText) SkinManager.findView(view, R.id.et_height);
		weightInput = (EditText) SkinManager.findView(view, R.id.et_weight);
		historyInput = (EditText) SkinManager.findView(view, R.id.et_history);
		allergyInput = (EditText) SkinManager.findView(view, R.id.et_allergic);
		foodInput = (EditText) SkinManager.findView(view, R.id.et_food);
		rootView = SkinManager.findView(view,R.id.iv_arrow);
		
		caseHeadView = (CaseHeadView2) SkinManager.findView(view, R.id.caseHeadView2);
		setupPatientView();
		initContent();
		initToolsGrid();
		bindListeners();
		
		initTimePicker();
	}

	
	/**
	 * Create mode makes the time row clickable. View mode disables every patient field and the
	 * header editing and adds 20dp side padding to the list. Both modes then fill the header and
	 * fields from the patient.
	 */
	private void setupPatientView() {
		if(presentation != null){
			patient = presentation.getPatient();
		}
		if(pageType == 1){
			rootView.setVisibility(View.VISIBLE);
			timeLayout.setOnClickListener(this);
			timeText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
		}else if(pageType == 2){
			rootView.setVisibility(View.GONE);
			timeText.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
			heightInput.setEnabled(false);
			weightInput.setEnabled(false);
			historyInput.setEnabled(false);
			allergyInput.setEnabled(false);
			foodInput.setEnabled(false);
			caseHeadView.setPatientEditActive(false);
			itemListView.setPadding(ImageUtils2.dpToPx(context, 20.0F), 0, ImageUtils2.dpToPx(context, 20.0F), 0);
		
		}
		caseHeadView.setVisibility(View.VISIBLE);
		caseHeadView.setPatient(patient);
		caseHeadView.setCourseVisible(View.GONE);
		caseHeadView.setSeletVisible(View.GONE);
		
		fillPatientFields();
	}



	/**
	 * 设置患者身高、体重、病史等内容。
	 */
	private void fillPatientFields() {
		if (null == patient) {
			return;
		}
		 
		if(pageType == 2){
			heightInput.setText(""+patient.getHeight());
			weightInput.setText(""+patient.getWeight());
			historyInput.setText(StringUtils.isEmpty(patient.getHistory()) ? "无" : patient.getHistory());
			allergyInput.setText(StringUtils.isEmpty(patient.getAllergy()) ? "无" : patient.getAllergy());
			foodInput.setText(StringUtils.isEmpty(patient.getEat()) ? "无" : patient.getEat());
		}else if(pageType == 1){
			if(patient.getHeight()>0){
				heightInput.setText(""+patient.getHeight());
			}
			if(patient.getWeight()>0){
				weightInput.setText(""+patient.getWeight());
			}
			if(!StringUtils.isEmpty(patient.getHistory())){
				historyInput.setText(patient.getHistory());
			}
			if(!StringUtils.isEmpty(patient.getAllergy())){
				allergyInput.setText(patient.getAllergy());
			}
			if(!StringUtils.isEmpty(patient.getEat())){
				foodInput.setText(patient.getEat());
			}
		}
	}

	/**
	 * 设置图文内容。
	 */
	private void initContent() {
		if(pageType == 1){
			timestamp = System.currentTimeMillis();
			date = new Date(timestamp);
			timeText.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd kk:mm"));
			
			// The template gets its own client timestamp. Deleting or splitting it later changes
			// the list, and the back-press check counts that as a change.
			KResource templateResource =KResource.newBuilder().setType(EAttachType.EAT_Text).setText("<b>四诊合参</b><br><br><br><br><b>调养方案</b><br><br><br><br><b>").setClientTimeStamp(System.currentTimeMillis()).build();
			addResourceItem(0, templateResource);
			updateTextHeights();
			savedResources.addAllToTail(currentResources.getList19());
		}else if(pageType == 2){
			timestamp = presentation.getTimestamp();
			date = new Date(timestamp);
			timeText.setText(DateUtil.formatTime(timestamp, "yyyy-MM-dd kk:mm"));
			refreshResourceList(presentation.getResListList());
			updateTextHeights();
			savedResources.addAllToTail(currentResources.getList19());
		}
	}

	/**
	 * 显示病例图文列表。
	 */
	private void refreshResourceList(List<KResource> makeResourceList) {
		if (null == makeResourceList) {
			return;
		}
		int count = makeResourceList.size();
		if (count <= 0) {
			return;
		}
		itemListView.removeAllViews();
		for (int i = 0; i < count; i++) {
			KResource target = makeResourceList.get(i);
			if (null == target) {
				continue;
			}
			Logger.debug(LOG_TAG, "refreshResList()", target.getType());
			// 全用只读的布局。
			SuCaiShareItemView itemView = new SuCaiShareItemView(context);
			// 设置监听器，点击进入全屏图片浏览。
			if (target.getType() == EAttachType.EAT_Image) {
				itemView.setImageClickListener(imageClickListener, target);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ImageUtils2.dpToPx(context, 5.0F);
			itemView.setLayoutParams(layoutParams);
			itemView.setData3(target, 2, 2, false, false);
			itemListView.addViewWithMargin(itemView, 18);
		}
	}

	/**
	 * 初始化工具栏。
	 */
	private void initToolsGrid() {
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		// 问诊单
		HashMap<String, Object> inquiryItem = new HashMap<String, Object>();
		inquiryItem.put("item_img", R.drawable.ease_chat_inquiry_normal);
		inquiryItem.put("item_text", "问诊单");
		inquiryItem.put("tools.key", TOOLS_INQUIRY_NOTE);
		dataList.add(inquiryItem);
		// 处方
		HashMap<String, Object> prescriptionItem = new HashMap<String, Object>();
		prescriptionItem.put("item_img", R.drawable.icon_prescription_post);
		prescriptionItem.put("item_text", "处方");
		prescriptionItem.put("tools.key", TOOLS_PRESCRIPTION);
		dataList.add(prescriptionItem);
		SimpleAdapter gridItemAdapter = new SimpleAdapter(context, dataList, R.layout.layout_more_grid_item, new String[] { "item_img", "item_text" }, new int[] { R.id.item_img, R.id.item_text });
		// Two columns across the screen minus an 18px margin; a 1080px-wide screen gives (1080 -
		// 18) / 2 = 531px per column.
		toolsGrid.setColumnWidth((AppConfig.SCREEN_WIDTH - 18) / 2);
		toolsGrid.setAdapter(gridItemAdapter);
		toolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logger.debug(LOG_TAG, "onItemClick", position, id);
					HashMap<String, Object> target = (HashMap<String, Object>) parent.getItemAtPosition(position);
					if (null == target) {
						return;
					}
					// Prescription and inquiry open selectors in select mode. Their results are
					// turned into text by handleRecipelResult and handleInquiryResult.
					int key = (Integer) target.get("tools.key");
					switch (key) {
						case TOOLS_PRESCRIPTION: {
							Intent intent = new Intent(context, RecipelMainActivity.class);
							intent.putExtra("select.mode", true);
							ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_RECIPEL);
							break;
						}
						case TOOLS_INQUIRY_NOTE: {
							Intent intent = new Intent(context, QuestionnaireActivity.class);
							intent.putExtra("select.mode", true);
							intent.putExtra("is_from_send", false);
							intent.putExtra("extra_from_chat", false);
							intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
							ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_INQUIRY);
							break;
						}
						case TOOLS_SELECT_NOTE:
							openNoteSelector();
							break;
						default:
							break;
					}
				}
			});
	}

	/**
	 * 绑定各个控件的监听器。
	 */
	private void bindListeners() {
		photoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		keyboardDownButton.setOnClickListener(this);

		moreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Logger.debug(LOG_TAG, "onCheckedChanged()", isChecked);
					if (isChecked) {// open others.
						setInputMode(INPUT_OTHERS);
					} else {// open keyboard.
						setInputMode(INPUT_KEYBOARD);
					}
				}
			});

		boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					KnifeText lastTextEdit = getFocusedInputText();
					if (null == lastTextEdit) {
						return;
					}
					lastTextEdit.a(isChecked);
					currentResources.replace(KResource.newBuilder((KResource) lastTextEdit.getTag()).setText(lastTextEdit.getHtml()).build());
				}
			});

		// 添加布局所有变化的监听器。
		final int keyboardMinHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3;
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// When the keyboard opens, the more checkbox is cleared so the tools grid
					// gives way. The add-other bar is hidden while a patient field has focus.
					if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardMinHeight) {
						// 弹出键盘了。
						if (!addOtherLayout.isShown()) {// 更多布局未显示。
							// 患者信息输入框获得焦点时隐藏更多布局，否则显示。
							if (hasFocusedInput()) {
								addOtherLayout.setVisibility(View.GONE);
							} else {
								addOtherLayout.setVisibility(View.VISIBLE);
							}
						}
						if (moreCheckBox.isChecked()) {
							moreCheckBox.setChecked(false);
						}
						resetLastItemHeight();
					} else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardMinHeight) {
						// 收回键盘了。
						if (!toolsGrid.isShown() && addOtherLayout.isShown()) {// 工具栏没展开。
							addOtherLayout.setVisibility(View.GONE);
						}
						resetLastItemHeight();
					}
				}
			});
	}

	/**
	 * INPUT_OTHERS swaps the keyboard for the tools grid, INPUT_KEYBOARD does the reverse, and
	 * INPUT_NULL hides the keyboard, the grid and the add-other bar.
	 */
	private void setInputMode(int type) {
		switch (type) {
			case INPUT_OTHERS: {
				ImageUtils2.hideSoftInput(context, lastFocusedText);
				toolsGrid.setVisibility(View.VISIBLE);
				break;
			}
			case INPUT_KEYBOARD: {
				ImageUtils2.showSoftInput2(context, lastFocusedText);
				toolsGrid.setVisibility(View.GONE);
				break;
			}
			case INPUT_NULL: {// hide keyboard.
				ImageUtils2.hideSoftInput(context, lastFocusedText);
				toolsGrid.setVisibility(View.GONE);
				addOtherLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_time:
				if (null != timePicker) {
					timePicker.show(timeLayout);
				}
				break;
			case R.id.ib_photo: {// album.
				Logger.debug(LOG_TAG, "onClick() 从中医家自定义相册选择");
				Intent intent = new Intent(context, ImageGridActivity.class);
				ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_LOCAL);
				break;
			}
			case R.id.ib_take_photos: {// Take photos.
				PermissionHelper.requestPermissions(getBaseActivity(), new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" }, new PermissionHelper.PermissionGrantListener() {
				@Override
				public void onGetPermisson() {
					cameraImagePath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
					ImagePickerIntents.startCamera(getBaseActivity(), cameraImagePath, REQ_CHOOSE_CAMERA);
				}
			});
				break;
			}
			case R.id.ib_record: {// record.
				Logger.debug(LOG_TAG, "onClick() 录音");
				Intent intent = new Intent(context, RecordActivity.class);
				ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_CHOOSE_RECORD);
				break;
			}
			case R.id.ib_keyboard_down: {
				setInputMode(INPUT_NULL);
				break;
			}
		}
	}

	/**
	 * Backspace with the cursor at offset 0 merges the focused text item into the row above, but
	 * only if that row's type value is 1. The item is removed from the list and the view at the
	 * same index. The joined HTML goes to the row above, and the cursor is placed at the join.
	 * Example: "abc" above and "de" focused gives "abcde" with the cursor at 3. At index 0,
	 * getChildAt(-1) returns null, so nothing happens.
	 */
	private void handleBackspace(KnifeText editText) {
		Logger.debug(LOG_TAG, "onBackspacePress()");
		int index = editText.getSelectionStart();
		Logger.debug(LOG_TAG, "onBackspacePress()", index);
		if (index == 0) {
			int position = getInputPosition();
			Logger.debug(LOG_TAG, "onBackspacePress()", position);
			SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(position - 1);
			if (null == itemView) {
				return;
			}
			KResource resource = (KResource) itemView.getTag();
			Logger.debug(LOG_TAG, "onBackspacePress()", resource.getType());
			if (resource.getTypeValue() == 1) {
				String focusedHtml = editText.getHtml();
				KnifeText aboveEditText = itemView.getKnifeText();
				String aboveHtml = aboveEditText.getHtml();
				// Clearing the layout transition makes the removal take effect at once, before the
				// row above is focused and its cursor set.
				itemListView.setLayoutTransition(null);
				currentResources.getList19().remove(position);
				itemListView.removeViewAt(position);
				aboveEditText.b(aboveHtml + focusedHtml);
				aboveEditText.requestFocus();
				aboveEditText.setSelection(Html.fromHtml(aboveHtml).length());
			}
		}
	}

	/**
	 * Walks the first currentResources.size() children and returns the first text field that has
	 * focus, or null. The bold checkbox then has nothing to act on.
	 */
	private KnifeText getFocusedInputText() {
		Logger.debug(LOG_TAG, "getInputEdit() 素材");
		int count = currentResources.getList19().size();
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(i);
			KResource resource = (KResource) itemView.getTag();
			if (resource.getType() == EAttachType.EAT_Text) {
				if (itemView.isKnifeTextFocused()) {
					return itemView.getKnifeText();
				}
			}
		}
		return null;
	}

	/**
	 * 插入其它 中的素材。
	 */
	private SuCaiEditShareItemView addResourceItem(int position, KResource resource) {
		Logger.debug(LOG_TAG, "addSucai()", position, resource);
		SuCaiEditShareItemView itemView = new SuCaiEditShareItemView(context);
		if (resource.getType() == EAttachType.EAT_Text) {
			lastFocusedText = itemView.getKnifeText();
			itemView.setKnifeTextListeners(keyListener, focusListener, textWatcher, resource);
		} else if (resource.getType() == EAttachType.EAT_Image) {
			itemView.setImageClickListener(imageClickListener, resource);
			itemView.setPictureDeleteListener(imageDeleteListener, resource);
			itemView.setApplyImageListener(imageEditListener, resource);
		} else if (resource.getType() == EAttachType.EAT_Audio) {
			itemView.setRecordDeleteListener(audioDeleteListener, resource);
		} else if (resource.getType() == EAttachType.EAT_Case) {
			itemView.setConsiliaDeleteListener(prescriptionDeleteListener, resource);
		} else if (resource.getType() == EAttachType.EAT_Recipel) {
			itemView.setPrescriptionDeleteListener(prescriptionDeleteListener, resource);

		} else if (resource.getType() == EAttachType.EAT_RecipelBook) {
			itemView.setPrescriptionDeleteListener(prescriptionDeleteListener, resource);
		} else if (resource.getType() == EAttachType.EAT_RecipelRecord) {
			itemView.setPrescriptionDeleteListener(prescriptionDeleteListener, resource);
		} else if (resource.getType() == EAttachType.EAT_OuterAudio) {
			itemView.setAudioLinkDeleteListener(outerAudioDeleteListener, resource);
		}
		else if (resource.getType() == EAttachType.EAT_OuterVideo) {
			itemView.setVideoLinkDeleteListener(videoDeleteListener, resource);
		}
		itemView.setData2(resource, 2, 1, false);
		// 主动设置输入框字体。
		itemView.setKnifeTypeface(Typeface.DEFAULT);
		itemListView.addViewAt(itemView, position, 10);
		currentResources.insertAt(position, resource);
		return itemView;
	}

	/**
	 * 插入文字素材。
	 */
	 
	private SuCaiEditShareItemView addTextItem(int position, String text) {
		Logger.debug(LOG_TAG, "addSucaiText()", position);
		KResource textResource = KResource.newBuilder().setType(EAttachType.EAT_Text).setText(text).setClientTimeStamp(System.currentTimeMillis()).build();
		final SuCaiEditShareItemView itemView = addResourceItem(position, textResource);
		Logger.debug(LOG_TAG, position, currentResources.getList19().size());
		// 手动向下滑动。
		if (position == currentResources.getList19().size() - 1) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}));
		}
		// 在UI线程中设置焦点和光标位置。
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				itemView.getKnifeText().requestFocus();
				itemView.getKnifeText().setSelection(itemView.getKnifeText().getText().length());
			}
		}));
		return itemView;
	}

	/**
	 * Finds the resource by equality in currentResources and removes the view at the same index. A
	 * resource that is not in the list is ignored.
	 */
	private void removeResourceItem(KResource target) {
		Logger.debug(LOG_TAG, "deleteSucai()");
		int position = currentResources.getList19().indexOf(target);
		if (position == -1) {
			return;
		}
		currentResources.getList19().remove(position);
		itemListView.removeViewAt(position);
	}

	/**
	 * Uploads each picked image and inserts it below the focused text item as it finishes, so the
	 * order follows upload completion, not selection. state.count counts successes and skips
	 * alike. Once it reaches list.size(), the dialog closes and the text after the cursor moves
	 * below the last image. Example: focused row 2, three uploads: images at 3, 4 and 5, text at
	 * 6.
	 */
	private void importLocalImages(final ArrayList<ImageItem> list) {
		Logger.debug(LOG_TAG, "handleImportLocal()");
		showUploadingDialog("共" + list.size() + "张，已上传0张");
		final ImportState state = new ImportState();
		synchronized (state) {
			Logger.debug(LOG_TAG, "handleImportLocal() start");
			state.count = 0;
			state.paths.clear();
			state.urls.clear();
			// The insertion point is fixed before any upload starts, so moving focus during the
			// upload does not move the images.
			final int position = getInputPosition();
			for (int c = 0; c < list.size(); c++) {
				final ImageItem item = list.get(c);
				// Null items, blank paths and missing files count as done straight away, so the
				// finishing check still reaches list.size().
				if (null == item) {
					state.count++;
					continue;
				}
				if (StringUtils.isBlank(item.path)) {
					state.count++;
					continue;
				}
				Logger.info(LOG_TAG, "handleImportLocal()", item.path);
				if (! FileUtils.exists(item.path)) {// not any file.
					state.count++;
					continue;
				}
				BitmapCacheManager.getInstance().getBitmap2(0L, item.path, false, null, 1, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
						@Override
						public void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre, String fileCacheKey, Bitmap bitmap) {
							if (null == bitmap) {

								// A file that cannot be decoded is counted through skipImportItem,
								// which may also finish the import.
								skipImportItem(state, list.size(), position);
								return;
							}
							synchronized (state) {
								// now + count + a random 0..99. The upload callback uses this same
								// value to ignore replies for other uploads.
								final long timestamp = System.currentTimeMillis() + state.count + (long) (Math.random() * 100);
								final String tempPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap,
										timestamp + ".jpg");
								
								BitmapCacheManager.uploadBitmapPath2(timestamp, tempPath, new CommonEngine.UploadCallback() {
										@Override
										public void onUploaded(long uploadId, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, final KFileUrl url) {
											if (timestamp != uploadId) {
												Logger.info(LOG_TAG, "handleImportLocal() 不是对应的加载");
												return;
											}
											// An upload that finishes after the user cancelled is
											// not counted, so the finishing step does not run for
											// that batch.
											if (!uploadDialog.isShowing()) {
												Logger.info(LOG_TAG, "handleImportLocal() 已取消了对话框");
												return;
											}
											if (retCode != 0 || dataRetCode != 0 || null == url) {
												Logger.error(LOG_TAG, "handleImportLocal()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
												skipImportItem(state, list.size(), position);
												return;
											}
											state.count++;
											state.types.add(4);
											state.timestamps.add(timestamp);
											state.paths.add(tempPath);
											state.urls.add(url);
											// index is the number of successful uploads so far, so
											// the first image lands at position + 1 and each later
											// one one row lower.
											final int index = state.urls.size();
											// runOn main thread.
											ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
													@Override
													public void run() {
														// update count.
														uploadingView.setMessage("共" + list.size() + "张，已上传" + state.count + "张");
														Logger.debug(LOG_TAG, "handleImportLocal()", url);
														KFileUrl fileUrl = KFileUrl.newBuilder(url).build();
														KResource imageResource = KResource.newBuilder().setType(EAttachType.EAT_Image).setClientTimeStamp(timestamp).setFileUrl(fileUrl).build();
														addResourceItem(position + index, imageResource);
														String imagePath = fileUrl.getRelativeUrl();
														String imageUrl = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
														BitmapCacheManager.getInstance().getBitmap2(0L, imageUrl, true, imagePath, 0, -Integer.MAX_VALUE, true,
															new BitmapCacheManager.GotBitmapListener() {
																@Override
																public void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre, String fileCacheKey, Bitmap bitmap) {
																}
															});
													}
												}));
											Logger.info(LOG_TAG, "handleImportLocal()", state.count, list.size(), url.getId(), url.getRelativeUrl());
											// When the last item is counted, the tail text goes
											// below all successful images, at position +
											// urls.size() + 1. The dialog is dismissed before that
											// insert is posted.
											if (state.count >= list.size()) {
												Logger.debug(LOG_TAG, "handleImportLocal() end");
												for (String temp2 : state.paths) {
													Logger.info(LOG_TAG, "handleImportLocal()", temp2);
												}
												if (list.size() != state.count) {
													int offset = list.size() - state.count;
													ToastUtil.showLong(context, offset + "张图片导入失败，请重新导入");

												}
												dismissUploadingDialog();
												// runOn main thread.
												ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
														@Override
														public void run() {
															addTextItem(position + state.urls.size() + 1, splitTextAt(position));
															updateTextHeights();
														}
													}));
											} else {
												Logger.debug(LOG_TAG, "handleImportLocal() doing", state.count);
											}
										}
									});
							}
						}
					});
			}
		}
	}

	/**
	 * Counts one failed item under the same lock as the upload path. Only the call that brings the
	 * count to the total closes the dialog and inserts the trailing text item.
	 */
	private void skipImportItem(final ImportState state, final int total, final int position) {
		synchronized (state) {
			state.count++;
			if (state.count < total) {
				return;
			}
		}
		dismissUploadingDialog();
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					addTextItem(position + state.urls.size() + 1, splitTextAt(position));
					updateTextHeights();
				}
			}));
	}

	/**
	 * Only result code 1004 with data is handled. The picked items are read from
	 * "extra_result_items".
	 */
	private void handleImageSelectResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(LOG_TAG, "handleZYJSystemImage()", requestCode, resultCode);
		if (1004 == resultCode && data != null) {
			ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>) data.getExtras().get("extra_result_items");
			importLocalImages(selectedImages);
		}
	}

	/**
	 * Type 1 (recipel book) and 2 (recipel) are inserted as text at the cursor. Type 3 (record)
	 * becomes text if it has drug items. Otherwise its images are inserted below the focused item,
	 * followed by a text item that starts with the dose count and holds the text that was after
	 * the cursor.
	 */
	private void handleRecipelResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(LOG_TAG, "handleZYJRecipel()", requestCode, resultCode);
		// Any result other than RESULT_OK, or missing data, is ignored.
		if (Activity.RESULT_OK != resultCode || data == null) {
			return;
		}
		// 向当前需要插入文字的编辑框中添加文字。
		int type = data.getExtras().getInt("select.recipel.type");
		Logger.debug(LOG_TAG, "handleZYJRecipel()", type);
		switch (type) {
			case 1: {
				insertTextAt(PriceFormatter.recipelBookToText((KRecipelBook) data.getExtras().get("KRecipelBook")));
				break;
			}
			case 2: {
				insertTextAt(PriceFormatter.recipelToText((KRecipel) data.getExtras().get("KRecipel")));
				break;
			}
			case 3: {
				KRecipelRecord record = (KRecipelRecord) data.getExtras().get("KRecipelRecord");
				if (record.getDrugItemsList().size() != 0) {
					insertTextAt(PriceFormatter.recipelRecordToText(record));
				} else if (record.getImgFilesList().size() != 0) {
					int position = getInputPosition();
					for (int i = 0; i < record.getImgFilesList().size(); i++) {
						long timestamp = System.currentTimeMillis() + (long) Math.random() % 100;
						KResource imageResource = KResource.newBuilder().setType(EAttachType.EAT_Image).setClientTimeStamp(timestamp).setFileUrl(record.getImgFilesList().get(i)).build();
						// Images go at position + 1 onward. Example: focused row 2 with two images
						// puts them at 3 and 4, and the tail text at 2 + 2 + 1 = 5.
						addResourceItem(position + i + 1, imageResource);
					}
					// Called after the images are inserted. The focused row keeps its index
					// because every insert happened below it.
					String tailText = splitTextAt(position);
					tailText = "剂数：" + record.getDoseNum() + "<br>" + tailText;
					addTextItem(position + record.getImgFilesList().size() + 1, tailText);
					updateTextHeights();
				}
				break;
			}
		}
	}

	/**
	 * Turns the chosen inquiry into text and inserts it at the cursor of the focused text item.
	 * Results other than RESULT_OK, or without data, are ignored.
	 */
	private void handleInquiryResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(LOG_TAG, "handleZYJRecipel()", requestCode, resultCode);
		if (Activity.RESULT_OK != resultCode || data == null) {
			return;
		}
		insertTextAt(PriceFormatter.inquiryToText((KInquiry) data.getExtras().get("KInquiry")));
	}

	/**
	 * The row index is taken now, but the insert is posted to the UI thread. Without a cursor, or
	 * with the cursor at the end, the text is appended; otherwise it goes in at the cursor.
	 */
	private void insertTextAt(final String text) {
		// 向当前需要插入文字的编辑框中添加文字。
		final int position = getInputPosition();
		Logger.debug(LOG_TAG, "insertText()", position, text);
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(position);
				KnifeText edit = itemView.getKnifeText();
				int selection = edit.getSelectionStart();
				Editable data = edit.getEditableText();
				if (selection < 0 || selection >= data.length()) {
					data.append(text);
				} else {
					data.insert(selection, text);
				}
			}
		}));
	}

	/**
	 * The camera returns no data, so success is judged only by the file existing at
	 * cameraImagePath.
	 */
	private void handleCameraResult() {
		if (! FileUtils.exists(cameraImagePath)) {
			Logger.warn(LOG_TAG, "handleSYSCamera()");
			return;
		}
		Logger.debug(LOG_TAG, "handleSYSCamera()", cameraImagePath);
		addUploadedImage(cameraImagePath);
	}

	/**
	 * True while the patient name or any of the five patient fields has focus. The layout listener
	 * then keeps the add-other bar hidden.
	 */
	public boolean hasFocusedInput() {
		return caseHeadView.getPatientEditTextFocused() || heightInput.isFocused() || weightInput.isFocused() || historyInput.isFocused() || allergyInput.isFocused() || foodInput.isFocused();
	}

	/**
	 * Decodes the photo, deletes the original, saves a new copy and uploads it. After a successful
	 * upload the copy is deleted, and the image is inserted below the focused text item with the
	 * rest of the text after it. A decode or upload failure dismisses the progress and shows
	 * "导入图片失败".
	 */
	private void addUploadedImage(final String path) {
		Logger.debug(LOG_TAG, "addUploadFilePathAndAdd()");
		showProgress("正在导入图片");
		BitmapCacheManager.getInstance().getBitmap2(0L, path, false, path, 1, Integer.MAX_VALUE, false,
			new BitmapCacheManager.GotBitmapListener() {
				@Override
				public void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre, String fileCacheKey, final Bitmap bitmap) {
					if (null == bitmap) {
						Logger.error(LOG_TAG, new Object[] { "addUploadFilePathAndAdd() onGotBitmap() null == bitmap" });
						dismissProgress();
						ToastUtil.show(context, "导入图片失败");
						return;
					}
					Logger.error(LOG_TAG, new Object[] { "addUploadFilePathAndAdd() onGotBitmap() retUseBitmap" });
					FileUtils.delete(path);
					String timestamp = System.currentTimeMillis() + ".jpg";
					final String imagePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, timestamp);
					BitmapCacheManager.uploadBitmapPath2(0L, imagePath, new CommonEngine.UploadCallback() {
							@Override
							public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, final KFileUrl url) {
								if (retCode != 0 || dataRetCode != 0) {
									Logger.error(LOG_TAG, "addUploadFilePathAndAdd()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
									dismissProgress();
									ToastUtil.show(context, "导入图片失败");
									return;
								}
								// 删除已上传的临时文件。
								FileUtils.delete(imagePath);
								Logger.debug(LOG_TAG, "addUploadFilePathAndAdd()", "id", fileId, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
								// The focused row is read when the upload finishes, not when the
								// photo was taken.
								final int position = getInputPosition();
								final KResource imageResource = KResource.newBuilder().setType(EAttachType.EAT_Image).setClientTimeStamp(System.currentTimeMillis()).setFileUrl(url).build();
								// runOn main thread.
								ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
										@Override
										public void run() {
											dismissProgress();
											addResourceItem(position + 1, imageResource);
											addTextItem(position + 2, splitTextAt(position));
											updateTextHeights();
											// cache.
											String imagePath2 = url.getRelativeUrl();
											String imageUrl = BitmapCacheManager.toAbsolutePath(url.getRelativeUrl());
											BitmapCacheManager.getInstance().getBitmap2(0L, imageUrl, true, imagePath2, 0, Integer.MAX_VALUE, true,
												new BitmapCacheManager.GotBitmapListener() {
													@Override
													public void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre, String fileCacheKey, Bitmap bitmap) {
													}
												});
										}
									}));
							}
						});
				}
			});
	}

	/**
	 * Reads the timestamp ("v1"), local path ("v2") and duration ("v3") from the recorder. The
	 * duration is stored multiplied by 1000, so 12 becomes 12000, while the display string uses
	 * the raw value.
	 */
	private void handleRecordResult(Intent data) {
		Long timestamp = (Long) data.getExtras().get("v1");
		String path = (String) data.getExtras().get("v2");
		int duration = (Integer) data.getExtras().get("v3");
		String showString = PriceFormatter.formatDuration(duration);
		Logger.debug(LOG_TAG, "handleRecord()", timestamp, path, duration, showString);
		KFileUrl fileUrl = KFileUrl.newBuilder().setAbsoluteUrl(path).build();
		final KResource audioResource = KResource.newBuilder().setType(EAttachType.EAT_Audio).setFileUrl(fileUrl).setDuration(duration * 1000).setFileShow(showString).setClientTimeStamp(timestamp).build();
		// upload.
		CommonEngine.getInstance().uploadAmr(path, new CommonEngine.UploadCallback() {
				@Override
				public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, KFileUrl url) {
					if (retCode != 0 || dataRetCode != 0) {
						Logger.error(LOG_TAG, "handleRecord() EAT_Audio", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
						return;
					}
					Logger.debug(LOG_TAG, "handleRecord() EAT_Audio", "id", fileId, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
					final KResource target = KResource.newBuilder(audioResource).setFileUrl(url).build();
					final int position = getInputPosition();
					// runOn main thread.
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
							@Override
							public void run() {
								addResourceItem(position + 1, target);
								addTextItem(position + 2, splitTextAt(position));
								updateTextHeights();
							}
						}));
				}
			});
	}

	/**
	 * 获取当前的输入项。
	 */
	private int getInputPosition() {
		Logger.debug(LOG_TAG, "getInputPosition() 素材");
		int count = currentResources.getList19().size();
		int result = 0;// 第一个一般是文字。
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(i);
			KResource resource = (KResource) itemView.getTag();
			if (resource.getType() == EAttachType.EAT_Text) {
				if (itemView.isKnifeTextFocused()) {
					result = i;
				}
			}
		}
		return result;
	}

	/**
	 * 在光标处分割文本，光标前的内容留在原输入框，返回光标后的内容。
	 */
	private String splitTextAt(int position) {
		SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(position);
		KnifeText textEdit = itemView.getKnifeText();
		int selection = textEdit.getSelectionStart();
		CharSequence textBeforeCursor = textEdit.getText().subSequence(0, selection);
		CharSequence textAfterCursor = textEdit.getText().subSequence(selection, textEdit.length());
		Logger.debug(LOG_TAG, "insertSucai()", "editStr1", selection, textBeforeCursor);
		Logger.debug(LOG_TAG, "insertSucai()", "editStr2", textAfterCursor);
		textEdit.b(Html.toHtml(new SpannedString(textBeforeCursor)));
		// keep the cursor in textEdit.
		textEdit.requestFocus();
		textEdit.setSelection(textEdit.getEditableText().length());
		return Html.toHtml(new SpannedString(textAfterCursor));
	}

	/**
	 * 最后一项是文本时，把它的高度设置为match_parent。
	 */
	private void resetLastItemHeight() {
		int count = currentResources.getList19().size();
		if (count == 0) {
			return;
		}
		SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(count - 1);
		KResource resource = (KResource) itemView.getTag();
		if (resource.getType() == EAttachType.EAT_Text) {
			KnifeText textEdit2 = itemView.getKnifeText();
			RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) textEdit2.getLayoutParams();
			param2.height = ViewGroup.LayoutParams.MATCH_PARENT;
			textEdit2.setLayoutParams(param2);
		}
	}

	/**
	 * 设置所有文本行的高度，最后一行（或唯一一行）填满剩余空间。
	 */
	private void updateTextHeights() {
		Logger.debug(LOG_TAG, "setEditTextHegiht()", currentResources.getList19().size());
		int count = currentResources.getList19().size();
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView itemView = (SuCaiEditShareItemView) itemListView.getChildAt(i);
			KResource resource = (KResource) itemView.getTag();
			if (resource.getType() == EAttachType.EAT_Text) {
				KnifeText textEdit2 = itemView.getKnifeText();
				RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) textEdit2.getLayoutParams();
				if (i != count - 1 && count != 1) {
					textEdit2.setMinHeight(0);
					layParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					textEdit2.setMinHeight(ImageUtils2.dpToPx(context, 80.0F));
					layParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				textEdit2.setLayoutParams(layParam);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(LOG_TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CHOOSE_LOCAL: {// local album.
				handleImageSelectResult(requestCode, resultCode, data);
				break;
			}
			case REQ_CHOOSE_CAMERA: {// sys camera.
				// no data.
				handleCameraResult();
				break;
			}
			case REQ_CHOOSE_RECIPEL: {// recipel.
				handleRecipelResult(requestCode, resultCode, data);
				break;
			}
			case REQ_CHOOSE_RECORD: {// record.
				if (Activity.RESULT_OK == resultCode && data != null) {
					handleRecordResult(data);
				}
				break;
			}
			case REQ_CHOOSE_INQUIRY: {// inquiry
				handleInquiryResult(requestCode, resultCode, data);
				break;
			}
			case REQ_SELECT_NOTE: {// note.
				if (Activity.RESULT_OK == resultCode && data != null) {
					handleNoteResult(data);
				}
				break;
			}
			case REQ_CHOOSE_FULL_SCREEN: {// full screen.
				if (Activity.RESULT_OK == resultCode && data != null) {
					KResource resource = (KResource) data.getExtras().get("KResource");
					boolean changed = data.getExtras().getBoolean("v2");
					if (changed) {
						removeResourceItem(resource);
					}
				}
				break;
			}
			// Uploads the edited file for the resource chosen when the editor was opened.
			case REQ_CHOOSE_EDIT_IMAGE:
				if (Activity.RESULT_OK == resultCode) {
					saveImage(selectedResource, imageFile.getAbsolutePath());
				}
				break;
		}
	}

	/**
	 * Assumes progressDialog already exists, as saveImage creates it before any call here.
	 */
	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Uploads the annotated file on a pool thread. On success the local file is deleted and the
	 * resource gets the uploaded URL as its mark URL. The same item's listeners are then re-bound
	 * to the new resource, so later taps and edits carry the marked version. On failure the codes
	 * are shown in a toast.
	 */
	private void saveImage(final KResource target, final String path) {
		progressDialog = new LoadingDialog(context);
		progressDialog.setMessage("正在保存图片");
		progressDialog.show();	

		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					BitmapCacheManager.uploadBitmapPath2(0L, path, new CommonEngine.UploadCallback() {
							@Override
							public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String fileId, String relativeUrl, String absoluteUrl, final KFileUrl url) {
								if (retCode != 0 || dataRetCode != 0 || null == url) {
									hideProgress();
									ToastUtil.show(context, "图片上传失败(" + retCode + "," + dataRetCode + "," + dataRetString + ")");
									Logger.error(LOG_TAG, "onUploaded()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
									return;
								}
								
								FileUtils.delete(path);
								hideProgress();
								ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
										@Override
										public void run() {
											// 用标注后的图片更新素材。
											KResource markedResource = KResource.newBuilder(target).setFileUrlMark(url).build();
											currentResources.replace(markedResource);
											selectedItemView.setImageClickListener(imageClickListener, markedResource);
											selectedItemView.setPictureDeleteListener(imageDeleteListener, markedResource);
											selectedItemView.setApplyImageListener(imageEditListener, markedResource);
											selectedItemView.setData2(markedResource, 2, 1, true);
											// 缓存大图。
											String imagePath = url.getRelativeUrl();
											String imageUrl = BitmapCacheManager.toAbsolutePath(url.getRelativeUrl());
											BitmapCacheManager.getInstance().getBitmap2(0L, imageUrl, true, imagePath, 0, -Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
												@Override
												public void onGotBitmapOnThread(long tagId, boolean callbackOnUiThread, int type, String urlPre, String fileCacheKey, Bitmap bitmap) {

												}
											});

										}
									}));
							}
						});
				}
			}));
	}

	/**
	 * Inserts the chosen notes below the focused row, each followed by a text item. Example:
	 * focused row 0 and two notes: note at 1, text at 2, note at 3, text at 4. Only the first text
	 * item gets the text that was after the cursor; later splits return an empty remainder.
	 */
	private void handleNoteResult(Intent data) {
		boolean mark = data.getExtras().getBoolean("mark");
		ArrayList<KResource> list = (ArrayList<KResource>) data.getExtras().get("KResourceList");
		if (null == list || list.size() <= 0) {
			return;
		}
		Logger.info(LOG_TAG, "handleNote())", mark, list.size());
		// 素材与文字交替插入。
		int position = getInputPosition();
		for (int i = 0; i < list.size(); i++) {
			KResource target = list.get(i);
			if (null == target) {
				continue;
			}
			int p = position + 1 + 2 * i;
			addResourceItem(p, target);
			addTextItem(p + 1, splitTextAt(position));
		}
	}

	/**
	 * At most 16 images and audio items in all, and the selector is told how many are left.
	 * Example: 10 already present leaves 6; 16 or more shows a toast and opens nothing.
	 */
	private void openNoteSelector() {
		Intent intent = new Intent(context, SelectNoteActivity.class);

		int count = countImageAndAudio();
		int maxCount = 16 - count;
		if (maxCount <= 0) {
			ToastUtil.show(context, "最多只能选择16个素材");
			return;
		}
		Logger.debug(LOG_TAG, "onClickAdd()", "leftCount", maxCount);
		intent.putExtra("obj1", false);
		intent.putExtra("obj2", true);
		intent.putExtra("obj3", maxCount);

		ActivityUtil.startActivityForResult(getBaseActivity(), intent, REQ_SELECT_NOTE);
	}

	/**
	 * Counts only images and audio. Text, prescriptions and links do not use the 16-item quota.
	 */
	private int countImageAndAudio() {
		int count = 0;// only count image and audio.
		for (KResource item : currentResources.getList19()) {
			if (item.getType() == EAttachType.EAT_Image) {
				count++;
			} else if (item.getType() == EAttachType.EAT_Audio) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Builds a new dialog each time. It cannot be dismissed with back; "取消上传" dismisses it, and
	 * upload callbacks check for that.
	 */
	private void showUploadingDialog(String message) {
		Logger.debug(LOG_TAG, "showDialogUploading()");
		uploadDialog = new CommonDialog(context);
		uploadDialog.setTitleIcon(-1);
		// setup the content views.
		uploadingView = new UploadingInfoView(context);
		uploadingView.setTitle("上传图片");
		uploadingView.setMessage(message);
		// set the dialog.
		uploadDialog.setContentView(uploadingView);
		uploadDialog.setCancelable(false);
		uploadDialog.setButtonOne("取消上传", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissUploadingDialog();
				}
			});
		// show the dialog.
		uploadDialog.show();
	}

	private void dismissUploadingDialog() {
		if (null != uploadDialog && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	/**
	 * Confirming removes the resource through removeResourceItem, which removes both the list
	 * entry and the row.
	 */
	private void showDeleteDialog(String message, final KResource target) {
		Logger.debug(LOG_TAG, "showDeleteTipsDialog()");
		if (null == deleteDialog) {
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setTitleIcon(-1);
		deleteDialog.setMessage(message);
		deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDeleteDialog();
					removeResourceItem(target);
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

	private void dismissDeleteDialog() {
		if (null != deleteDialog && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	/**
	 * Confirming finishes the activity without saving; cancelling keeps the page open.
	 */
	private void showDiscardDialog() {
		Logger.debug(LOG_TAG, "showDeleteTipsDialog()");
		if (null == deleteDialog) {
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setTitleIcon(-1);
		deleteDialog.setMessage("放弃本次修改？");
		deleteDialog.setButtonTwo("放弃", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDeleteDialog();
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

	/**
	 * Reuses one LoadingDialog, creating it on first use.
	 */
	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	

	/**
	 * Input modes for setInputMode.
	 */
	private static final int INPUT_NULL = 3;
	private static final int INPUT_KEYBOARD = 2;
	private static final int INPUT_OTHERS = 1;

	/**
	 * Keys stored under "tools.key" in the tools grid items.
	 */
	private static final int TOOLS_PRESCRIPTION = 2;
	private static final int TOOLS_INQUIRY_NOTE = 4;
	private static final int TOOLS_SELECT_NOTE = 5;

	/**
	 * Request codes; each needs a distinct value, because onActivityResult routes only by this
	 * number.
	 */
	private static final int REQ_CHOOSE_RECIPEL = 16;
	private static final int REQ_CHOOSE_FULL_SCREEN = 18;
	private static final int REQ_CHOOSE_EDIT_IMAGE = 19;
	private static final int REQ_CHOOSE_RECORD = 24;
	private static final int REQ_CHOOSE_INQUIRY = 25;
	private static final int REQ_SELECT_NOTE = 26;
	private static final int REQ_CHOOSE_LOCAL = 112;
	private static final int REQ_CHOOSE_CAMERA = 113;


	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		if(hasUnsavedChanges()){
			showDiscardDialog();
		
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Shared by all upload callbacks of one import and guarded by synchronizing on the instance.
	 * count covers successes and skips alike; the lists grow only on success, in completion order,
	 * so urls.size() gives the next insert offset.
	 */
	static class ImportState {
		public int count = 0;
		public ArrayList<Integer> types = new ArrayList<Integer>();
		public ArrayList<Long> timestamps = new ArrayList<Long>();
		public ArrayList<String> paths = new ArrayList<String>();
		public ArrayList<KFileUrl> urls = new ArrayList<KFileUrl>();

		private ImportState() {}
	}

}
