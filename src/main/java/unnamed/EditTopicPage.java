/*
 * Builds a compose screen where one ordered list of rows (text, image, case, prescription, audio,
 * link, inquiry) becomes a post, long article, patient article, check-in, paid question, follow-up
 * or answer, and then sends it. init reads the intent extras. The mode string shapes layout, hints
 * and validation, while pageType picks the submit call and the event fired afterwards. The
 * resources list and the bodyList child views are kept index for index, and most helpers walk both
 * together. Picker screens return through onActivityResult, which inserts rows after the focused
 * text row and splits that row at the caret.
 */
package unnamed;

import android.text.Html;
import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.clipImage.ClipImageActivity;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AddVideoLinkActivity;
import com.belnora.zyj.ui.activity.CaseListActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.QaInquiryDetailActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.view.ImagePicker.ImagePickerLoader;
import com.lqr.imagepicker.ImagePicker;
import com.belnora.zyj.ui.view.knifeText.KnifeText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.kareluo.imaging.IMGEditActivity;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.NTEditText;
import uilib.components.NTLoadingView;
import uilib.components.NTTextView;
import uilib.components.SuCaiEditShareItemView;
import uilib.components.SuCaiShareListView;
import uilib.components.UploadingInfoView;
import uilib.pages.viewpager.PagerGridView;
import uilib.frame.BaseActivity;

/**
 * The toolbar buttons, the cover area and the cover delete icon all share this class's onClick.
 * setupListeners registers it, and it dispatches on the view id.
 */
public class EditTopicPage extends BasePage implements View.OnClickListener{

	private static final String TAG = "EditTopicPage";
	
	/**
	 * postTopic calls onDone after a null topic, a server message or a success, each only while
	 * context is non-null. submitPost uses it to re-enable the publish button it disabled.
	 */
	public interface PostCallback {
		public void onDone();
	}
	
	/**
	 * Only the layout is given here. The views are looked up later in initViews, after init has
	 * read the extras.
	 */
	public EditTopicPage(Context context) {
		super(context, R.layout.layout_post_a_message);
	}
	
	private TitleBar toolbar;
	private ScrollView rootScroll;
	private View rootLayout;
	private NTEditText titleEdit;
	private SuCaiShareListView bodyList;
	private RelativeLayout addCoverLayout;
	private ImageView coverImage;
	private RelativeLayout addOtherLayout;

	private ImageButton photoButton;
	private ImageButton takePhotoButton;
	private ImageButton mentionButton;
	private ImageButton topicTagButton;
	private ImageButton linkButton;

	private ImageButton recipelButton;
	private ImageButton consultationButton;
	private CheckBox moreCheckBox;
	private CheckBox boldCheckBox;
	private PagerGridView toolsGrid;
	private ImageButton keyboardDownButton;

	// 输入焦点
	private KnifeText focusedInput;
	// 当前被选中的行
	private SuCaiEditShareItemView selectedItemView;
	// item内容
	private KModelCell.KResource selectedResource;

	/**
	 * Set from the "v2" extra with an empty-string default. Bundle.getString with a default
	 * returns that default for a missing or null entry, so the switch statements on this field
	 * never see null. Unknown labels fall into each switch's default branch.
	 */
	private String mode;
	/**
	 * Read from "type.page", default 1. In this class 6, 7, 8 and 9 route publishing to the Q&A
	 * calls, and 5 posts anonymously with a column id. 1 to 4, 10 and 11 choose what postTopic
	 * reports after success.
	 */
	private int pageType;
	/**
	 * Relative URL of the uploaded cover, or "" when there is none. submitPost sends it only for
	 * the two modes that show a title.
	 */
	private String coverUrl = "";
	private ImageView coverDeleteView;
	/**
	 * Replaced by the "v1" extra in init only when that extra is present.
	 */
	private KModelCell.ETopicCategory category = KModelCell.ETopicCategory.ETC_NONE;
	/**
	 * Model side of the editor: entry i describes bodyList child i. addResourceItem,
	 * deleteResource and onBackspace change both at the same index, and the text listener updates
	 * entries in place.
	 */
	private ZYJData.ResourceList resources = new ZYJData.ResourceList();
	private String columnKey;
	private String extraText;
	private String sourceExtra;
	/**
	 * Comes from the "v6" extra or is built by ShareTextBuilder. Element 1 becomes the first text
	 * row, and element 0 is stored as a mentionMap key that points at columnKey.
	 */
	private ArrayList<String> keyValuePairs;
	/**
	 * Maps display text to a replacement, which is either the column key from init or a link URL
	 * from handleLinkResult. buildResourceList substitutes these into each text row, and the map
	 * itself is also passed to publishTopic.
	 */
	private HashMap mentionMap = new HashMap<>();
	private KRegist.KProfileColumn profileColumn;
	private KModelTopic.KSubject subject;
	/**
	 * The "KResourceList" extra. It is laid out row by row only when no column key, recipe book or
	 * subject was passed.
	 */
	private ArrayList<KModelCell.KResource> initialResources;
	private KModelRecipel.KRecipelBook recipelBook;
	private KModelCell.KQaDoctor qaDoctor;
	private KModelCell.KQaAskDetail qaAskDetail;
	private String termId;
	/**
	 * File the image editor writes to. A fresh millisecond-named path is chosen on every image
	 * click, and request 19 reads it back.
	 */
	private File cropOutputFile;

	/**
	 * deleteDialog, draftDialog and discardDialog are built once and reused, with their buttons
	 * rebound on each show. uploadDialog is rebuilt by every showUploadDialog call.
	 */
	private CommonDialog deleteDialog;
	private CommonDialog uploadDialog;
	private CommonDialog draftDialog;
	private CommonDialog discardDialog;

	/**
	 * Replaced by each submit and by uploadImageResource. hideProgress dismisses whichever one was
	 * created last.
	 */
	private LoadingDialog loadingDialog;
	private LoadingDialog importDialog;
	private UploadingInfoView uploadingView;

	/**
	 * Path the camera writes to, chosen just before launch. Requests 11 and 13 both read it back
	 * and do nothing if the file is missing.
	 */
	private String cameraPath;

	/**
	 * Set to true in createTitleBar for pageType 5 and forwarded to publishTopic.
	 */
	private boolean isAnonymous = false;


	/**
	 * 接收页面finish消息
	 */
	private Observer finishObserver = new Observer(){
		// Registered in onCreate and removed in onDestroy. Event 10121 also fires from
		// submitQuestion, so a free question closes this page through this observer.
		@Override
		public void onNotify(Object sender, final int id, Object... args) {
			switch (id) {
				case 10121 :
					getBaseActivity().finish();
					break;
			}
		}			
	};

	/**
	 * On each edit, the row's resource is taken from the edit text's tag, rebuilt with the current
	 * html and handed to resources.replace, so the list carries the latest markup. updateHints
	 * then runs after every keystroke.
	 */
	private SuCaiEditShareItemView.KnifeTextChangeListener inputListener = new SuCaiEditShareItemView.KnifeTextChangeListener(){
		@Override
		public void onTextChanged2(KnifeText inputEdit, CharSequence s, int start, int before, int count) {
			Logger.info(TAG, "EditTopicPage", "onTextChanged()", start, before, count, inputEdit.getHtml());
			KModelCell.KResource sucai2 = KModelCell.KResource.newBuilder((KModelCell.KResource)inputEdit.getTag())
					.setText(inputEdit.getHtml()).build();
			resources.replace(sucai2);
			updateHints();
		}

		@Override
		public void onBeforeTextChanged(KnifeText inputEdit, CharSequence s, int start, int count, int after) {
			Logger.info(TAG, "EditTopicPage", "beforeTextChanged()");
		}

		@Override
		public void onAfterTextChanged(KnifeText inputEdit, Editable s) {
			Logger.info(TAG, "EditTopicPage", "afterTextChanged()");
		}
	};

	/**
	 * A delete-key down calls onBackspace, which acts only when the caret is at position 0.
	 * Returning false leaves the key to the edit text's normal handling as well.
	 */
	private KnifeText.KeyListener keyListener = new KnifeText.KeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL){
				KnifeText inputEdit = (KnifeText) v;
				onBackspace(inputEdit);
			}
			return false;
		}
	};

	/**
	 * Remembers the last body row to gain focus; setInputMode and the back handlers use it for the
	 * soft keyboard. On every focus change of a body row, the bottom bar is hidden while the title
	 * holds focus and shown otherwise.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				focusedInput = (KnifeText) v;
			}

			if (titleEdit.isFocused()){
				addOtherLayout.setVisibility(View.GONE);
			}
			else {
				addOtherLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Rows without a tag are ignored. Otherwise the row and its resource are stored before the
	 * inquiry screen opens with request 23, so handleConsultUpdate knows which row to rewrite.
	 */
	private SuCaiEditShareItemView.ConsultationClickListener inquiryClickListener = new SuCaiEditShareItemView.ConsultationClickListener() {
		@Override
		public void onFrameClick(SuCaiEditShareItemView suCaiRootView, FrameLayout frameLayout) {
			if (suCaiRootView.getTag() == null){
				return;
			}

			KModelCell.KResource resource = (KModelCell.KResource) suCaiRootView.getTag();

			selectedResource = resource;
			selectedItemView = suCaiRootView;

			Intent intent = new Intent(context, QaInquiryDetailActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			intent.putExtra("id", resource.getExtraId());
			intent.putExtra("type.page", 2);
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 23);
		}
	};

	/**
	 * Stores the row and its resource for request 19. It then opens the image editor on the cached
	 * local file for the resource's URL and asks it to save to a new file under the upload
	 * directory.
	 */
	private SuCaiEditShareItemView.ApplyImageClickListener imageClickListener = new SuCaiEditShareItemView.ApplyImageClickListener() {
		@Override
		public void onImageClick(SuCaiEditShareItemView suCaiRootView, ImageView imageView) {
			if (imageView.getTag() == null){
				return;
			}

			KModelCell.KResource resource = (KModelCell.KResource) imageView.getTag();

			selectedResource = resource;
			selectedItemView = suCaiRootView;

			KCore.KFileUrl fileUrl = PriceFormatter.getFileUrl(resource);
			String relativeUrl = fileUrl.getRelativeUrl();

			String localPath = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
			cropOutputFile = new File(AppConfig.getToUploadImageDir(), System.currentTimeMillis() + ".jpg");
			String cachedFilePath = BitmapCacheManager.getInstance().getCachedFilePath(localPath, true, relativeUrl, 0);
			Intent intent = new Intent(context, IMGEditActivity.class);
			intent.putExtra("IMAGE_URI", Uri.parse("file://" + cachedFilePath));
			intent.putExtra("IMAGE_SAVE_PATH", cropOutputFile.getAbsolutePath());
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 19);
		}
	};

	/**
	 * Each delete listener below reads the resource from the clicked view's tag, ignores a view
	 * without one and asks for confirmation through confirmDelete. The listeners differ only in
	 * the prompt.
	 */
	private View.OnClickListener deleteInquiryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null){
				return;
			}
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();

			confirmDelete("删除此会诊单?", resource);
		}
	};

	private View.OnClickListener deleteRecipelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null){
				return;
			}

			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			
			confirmDelete("删除此处方?", resource);
		}
	};

	private View.OnClickListener deleteCaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getTag() == null){
				return;
			}

			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			
			confirmDelete("删除此医案?", resource);
		}
	};

	private View.OnClickListener deleteAudioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
			if (v.getTag() == null){
				return;
			}

			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			
			confirmDelete("删除此录音?", resource);
		}
	};

	private View.OnClickListener deleteImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getTag() == null){
				return;
			}
			
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			confirmDelete("删除此图片?", resource);
		}
	};

	private View.OnClickListener deleteVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getTag() == null){
				return;
			}
			
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			confirmDelete("删除此视频?", resource);
		}
	};

	private View.OnClickListener deleteOuterAudioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getTag() == null){
				return;
			}
			
			KModelCell.KResource resource = (KModelCell.KResource) v.getTag();
			confirmDelete("删除此音频?", resource);
		}
	};


	/**
	 * Opens the full-screen viewer over every row, with the clicked one selected. Request 18 may
	 * hand back that resource with a delete flag.
	 */
	private View.OnClickListener openImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null){
				return;
			}
			
			KModelCell.KResource resourceItem = (KModelCell.KResource) v.getTag();

			Logger.debug(TAG, "OnClickListener() onClick()", resourceItem, resources.getList19());
			Intent intent = new Intent(context, FullScreenActivity.class);
			intent.putExtra("fs.vt", 2);
			intent.putExtra("KResourceList", resources.getList19());
			intent.putExtra("KResource", resourceItem);
			intent.putExtra("v1", true);
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 18);
		}
	};

	@Override
	public BaseTitleBar createTitleBar() {
		String rightText = "发布";
		toolbar = new TitleBar(context, mode, rightText, null, null, null, null, null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Single publish action: pageType 6 asks a question, 8 sends a follow-up,
						// 7 answers the question itself and 9 answers its child entry. Every other
						// value, including 5, goes through submitPost. Type 6 reads qaDoctor and
						// types 7 and 9 read qaAskDetail, so those extras must be present for
						// them.
						if (pageType == 6) {
							submitQuestion();
						} else if (pageType == 8) {
							submitFollowUp();
						} else if (pageType == 7) {
							answerQuestion(qaAskDetail.getId());
						} else if (pageType == 9) {
							answerQuestion(qaAskDetail.getQaAskDetailChild().getId());
						} else {
							submitPost();
						}
					}
				}
		);

		// Type 5 also marks the post anonymous. Type 6 relabels the button because a priced
		// question goes on to payment.
		if (pageType == 5) {
			isAnonymous = true;
		} else if (pageType == 6) {
			toolbar.setRightText("支付并发送");
		}

		toolbar.setLeftText("取消");
		toolbar.setDividerVisible(false);
		toolbar.setLeftTextColor(R.color.black);
		toolbar.applyStyle();
		toolbar.setRightTextColor(R.color.blue_text);
		
		// For the four Q&A types, back asks before discarding. Other types hide the keyboard and
		// close at once, and onPause still saves the draft for post and long-form. Returning true
		// marks back as handled.
		toolbar.setBackListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBack() {
				if (pageType == 6 || pageType == 8 || pageType == 7 || pageType == 9){
					showDiscardDialog();
				}
				else {
					if (titleEdit != null){
						ImageUtils2.hideSoftInput(context, titleEdit);
					}

					if (focusedInput != null){
						ImageUtils2.hideSoftInput(context, focusedInput);
					}

					getBaseActivity().finish();
				}
				return true;
			}
		});
		
		return toolbar;
	}

	/**
	 * Reused dialog. "放弃" hides the keyboard and closes the page; "取消" only dismisses.
	 */
	private void showDiscardDialog() {
		if (discardDialog == null) {
			discardDialog = new CommonDialog(context);
		}

		discardDialog.setTitleIcon(-1);
		discardDialog.setMessage("放弃本次修改？");
		discardDialog.setButtonTwo("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDiscardDialog();

				if (titleEdit != null){
					ImageUtils2.hideSoftInput(context, titleEdit);
				}

				if (focusedInput != null){
					ImageUtils2.hideSoftInput(context, focusedInput);
				}

				getBaseActivity().finish();
			}
		});

		discardDialog.setButtonOne("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDiscardDialog();
			}
		});

		discardDialog.show();
	}

	private void hideDiscardDialog() {
		if (discardDialog != null && discardDialog.isShowing()) {
			discardDialog.dismiss();
		}
	}

	private void submitPost() {
		String title = "";
		String cover = "";

		// Validation depends on mode. Only the two titled modes read the title and cover; the
		// others send both as "". A title is trimmed first and must be 1 to 30 characters, so 31
		// is rejected. A body counts as empty when it has no rows, or exactly one row with empty
		// text. Check-in instead needs a non-empty text row anywhere. Modes without a case skip
		// validation.
		switch (mode) {
			case "编辑帖子" :
				if (resources.getList19().size() == 0){
					ToastUtil.show(context, "请输入正文");
					return;
				}

				if (resources.getList19().size() == 1 && StringUtils.isEmpty(resources.getList19().get(0).getText())){
					ToastUtil.show(context, "请输入正文");
					return;
				}
				break;
			case "创建患教文章" :
				title = titleEdit.getText().toString().trim();
				if (StringUtils.isBlank(title)){
					ToastUtil.show(context, "请输入标题");
					return;
				}

				if (title.length() > 30){
					ToastUtil.show(context, "标题最长30个字");
					return;
				}

				cover = coverUrl;

				if (resources.getList19().size() == 0){
					ToastUtil.show(context, "请输入正文");
					return;
				}

				if (resources.getList19().size() == 1 && StringUtils.isEmpty(resources.getList19().get(0).getText())){
					ToastUtil.show(context, "请输入正文");
					return;
				}
				break;
			case "编辑长文" :
				title = titleEdit.getText().toString().trim();
				if (StringUtils.isBlank(title)){
					ToastUtil.show(context, "请输入标题");
					return;
				}

				if (title.length() > 30){
					ToastUtil.show(context, "标题最长30个字");
					return;
				}

				cover = coverUrl;

				if (resources.getList19().size() == 0){
					ToastUtil.show(context, "请输入正文");
					return;
				}

				if (resources.getList19().size() == 1 && StringUtils.isEmpty(resources.getList19().get(0).getText())){
					ToastUtil.show(context, "请输入正文");
					return;
				}
				break;
			case "打卡" :
				if (resources.getList19().size() == 0){
					ToastUtil.show(context, "请输入正文");
					return;
				}

				if (resources.getList19().size() > 0){
					boolean haveText = false;

					// Example for check-in: rows [image, text ""] fail, and rows [image, text
					// "hi"] pass.
					for (int i = 0; i < resources.getList19().size(); i++){
						KModelCell.KResource resource = resources.getList19().get(i);
						if (resource.getType() == KModelCell.EAttachType.EAT_Text && !StringUtils.isEmpty(resource.getText())){
							haveText = true;
							break;
						}
					}

					if (!haveText){
						ToastUtil.show(context, "请输入正文");
						return;
					}
				}
				break;
			default:
				break;
		}

		// Stays disabled until PostCallback.onDone runs, so a second tap cannot start another
		// publish.
		toolbar.setRightEnabled(false);

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在发帖");
		loadingDialog.show();

		Logger.debug(TAG, "createTemplate() onClick()", resources.getList19());
		// The list sent is rebuilt from the live edit texts, not taken from resources as stored.
		ZYJData.ResourceList list = buildResourceList();

		// Only type 5 with a profile column sends a column id; everything else sends "".
		String colId = pageType == 5 && profileColumn != null ? profileColumn.getColId() : "";

		postTopic(colId, title, cover, category, list.getList19(), subject, mentionMap, extraText, new PostCallback() {
			@Override
			public void onDone() {
				toolbar.setRightEnabled(true);
			}
		});
	}

	/**
	 * 将编辑区的输入转换为实际数据
	 */
	private ZYJData.ResourceList buildResourceList() {
		// Copies every row, then for each text row reads the plain text from the view at the same
		// index. If mentionMap has entries, each non-empty value and its key are passed to
		// PriceFormatter.replaceKey on the row's html, and the result is turned back into plain
		// text. Blank rows are dropped and the rest replaced with their plain text, so formatting
		// is not sent. Example: rows [text "  ", image, text "ok"] become [image, text "ok"].
		ZYJData.ResourceList resourceList = new ZYJData.ResourceList();
		resourceList.addAllToTail(resources.getList19());

		for (int i = 0; i < resources.getList19().size(); i++) {
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(i);
			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
			if (sucai.getType() == KModelCell.EAttachType.EAT_Text) {
				KnifeText knifeText = suCaiRootView.getKnifeText();
				String text = knifeText.getText().toString();

				if (mentionMap.size() != 0) {
					String html = knifeText.getHtml();
					Set<Map.Entry<String, String>> entries = mentionMap.entrySet();
					for (Map.Entry<String, String> entry : entries) {
						String key = entry.getKey();
						String value = entry.getValue();

						if (!StringUtils.isEmpty(value)) {
							html = PriceFormatter.replaceKey(html, value, key);
						}
					}

					text = Html.fromHtml(html).toString();
				}

				Logger.debug(TAG, "getResourceList()", text);

				// isBlank also treats whitespace-only text as empty, so "  " removes the row.
				if (StringUtils.isBlank(text)) {
					resourceList.remove(sucai);
				} else {
					resourceList.replace(KModelCell.KResource.newBuilder(sucai).setText(text).build());
				}
			}
		}
		return resourceList;
	}

	private void submitQuestion() {
		// The title field holds the question. It is trimmed and must be 1 to 30 characters.
		String title = titleEdit.getText().toString().trim();
		if (StringUtils.isBlank(title)){
			ToastUtil.show(context, "请输入问题");
			return;
		}

		if (title.length() > 30){
			ToastUtil.show(context, "问题最长30个字");
			return;
		}

		if (resources.getList19().size() == 0){
			ToastUtil.show(context, "请添加描述");
			return;
		}

		// A description needs at least one text row with non-empty stored text; rows of other
		// types alone are rejected.
		if (resources.getList19().size() > 0){
			boolean haveText = false;

			for (int i = 0; i < resources.getList19().size(); i++){
				KModelCell.KResource resource = resources.getList19().get(i);
				if (resource.getType() == KModelCell.EAttachType.EAT_Text && !StringUtils.isEmpty(resource.getText())){
					haveText = true;
					break;
				}
			}

			if (!haveText){
				ToastUtil.show(context, "请添加描述");
				return;
			}
		}

		toolbar.setRightEnabled(false);

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在提问");
		loadingDialog.show();

		Logger.debug(TAG, "askQuestions()", resources.getList19());

		ZYJData.ResourceList list = buildResourceList();

		// Sends the question to the chosen doctor along with the extra text. Both callbacks switch
		// to the UI thread and do nothing once context is null.
		ShareEngine.getInstance().createQaAsk2(title, "", qaDoctor.getUid(),
				list.getList19(), extraText, new ShareEngine.AskCallback() {
					@Override
					public void onSuccess(final String id) {
						if (context == null) {
							return;
						}

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								toolbar.setRightEnabled(true);
								hideProgress();

								// A question priced at zero is finished here, and a non-empty
								// extra text also fires 10012. A priced question opens PayActivity
								// with the new id, the price and the extra text, and this page is
								// not closed here.
								if (qaDoctor.getAskMoney() == 0) {
									EventCenter.getInstance().notify(null, 10121, new Object[]{null});

									if (!StringUtils.isEmpty(extraText)) {
										EventCenter.getInstance().notify(null, 10012, new Object[]{null});
									}
								} else {
									Intent intent0 = new Intent(context, PayActivity.class);
									intent0.putExtra("type.page", 4);
									intent0.putExtra("type.title.txt", "提问支付");
									intent0.putExtra("v1", id);
									intent0.putExtra("v2", qaDoctor.getAskMoney());
									intent0.putExtra("v4", extraText);
									ActivityUtil2.startActivity2(context, intent0);
								}
							}
						}));
					}

					@Override
					public void onFailure(final int retCode, final int dataRetCode, final String dataRetString) {
						if (context == null) {
							return;
						}

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								toolbar.setRightEnabled(true);
								hideProgress();
								PageUtil.showNetworkErrorWithContext(context, retCode, dataRetCode, dataRetString, true);
							}
						}));
					}
				});
	}

	private void submitFollowUp() {
		// A follow-up needs a non-empty body by the same one-empty-row rule as a post; no title is
		// read.
		if (resources.getList19().size() == 0){
			ToastUtil.show(context, "请输入问题");
			return;
		}

		if (resources.getList19().size() == 1 && StringUtils.isEmpty(resources.getList19().get(0).getText())){
			ToastUtil.show(context, "请输入问题");
			return;
		}

		toolbar.setRightEnabled(false);

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在追问");
		loadingDialog.show();

		Logger.debug(TAG, "askQuestions()", resources.getList19());

		ZYJData.ResourceList list = buildResourceList();
		// Posts under the existing question to its doctor, with an empty title and extra text. On
		// success a copy of qaAskDetail marked EQAS_ASKAGAIN is sent with event 10123 and the page
		// closes.
		ShareEngine.getInstance().createQaAsk2("", qaAskDetail.getId(), qaAskDetail.getDoctorUid(),
				list.getList19(), "", new ShareEngine.AskCallback() {
					@Override
					public void onSuccess(String id) {
						if (context == null) {
							return;
						}

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								toolbar.setRightEnabled(true);
								hideProgress();
								ToastUtil.show(context, "保存成功");
								EventCenter.getInstance().notify(null, 10123, new Object[]{
										KModelCell.KQaAskDetail.newBuilder(qaAskDetail)
												.setStatus(KModelCell.EQaAskStatus.EQAS_ASKAGAIN).build()
								});
								getBaseActivity().finish();
							}
						}));
					}

					@Override
					public void onFailure(final int retCode, final int dataRetCode, final String dataRetString) {
						if (context == null) {
							return;
						}

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								toolbar.setRightEnabled(true);
								hideProgress();
								PageUtil.showNetworkErrorWithContext(context, retCode, dataRetCode, dataRetString, true);
							}
						}));
					}
				});
	}

	/**
	 * parentId is the question id for type 7 or its child's id for type 9. The body rule is the
	 * same as for a follow-up.
	 */
	private void answerQuestion(String parentId) {
		if (resources.getList19().size() == 0){
			ToastUtil.show(context, "描述不能为空");
			return;
		}

		if (resources.getList19().size() == 1 && StringUtils.isEmpty(resources.getList19().get(0).getText())){
			ToastUtil.show(context, "描述不能为空");
			return;
		}

		toolbar.setRightEnabled(false);

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在回答");
		loadingDialog.show();

		Logger.debug(TAG, "createQaAnswer()", resources.getList19());

		ZYJData.ResourceList list = buildResourceList();

		// On success a copy of qaAskDetail marked EQAS_ANSWERD goes out with event 10124 before
		// the page closes. On failure the button is re-enabled and the network error shown.
		ShareEngine.getInstance().createQaAnswer2(parentId, list.getList19(), new ShareEngine.AnswerCallback() {
			@Override
			public void onSuccess(String resourceId) {
				if (context == null) {
					return;
				}

				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						toolbar.setRightEnabled(true);
						hideProgress();
						ToastUtil.show(context, "保存成功");
						EventCenter.getInstance().notify(null, 10124, new Object[]{
								KModelCell.KQaAskDetail.newBuilder(qaAskDetail)
										.setStatus(KModelCell.EQaAskStatus.EQAS_ANSWERD).build()
						});
						getBaseActivity().finish();
					}
				}));
			}

			@Override
			public void onFailure(final int retCode, final int dataRetCode, final String dataRetString) {
				if (context == null) {
					return;
				}

				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						toolbar.setRightEnabled(true);
						hideProgress();
						PageUtil.showNetworkErrorWithContext(context, retCode, dataRetCode, dataRetString, true);
					}
				}));

			}
		});
	}

	private void postTopic(String colId, final String subject, final String coverPath,
						   KModelCell.ETopicCategory category,
						   ArrayList<KModelCell.KResource> resourceList,
						   KModelTopic.KSubject ktopicSubject,
						   HashMap mentionPositions,
						   String extraText,
						   final PostCallback callback) {

		Logger.debug(TAG, "postMessage()", colId, subject, coverPath, category, resourceList, ktopicSubject, mentionPositions, extraText);

		// The cover is always wrapped as a file URL, even when coverPath is "".
		KCore.KFileUrl cover = KCore.KFileUrl.newBuilder().setRelativeUrl(coverPath).build();
		ShareEngine.getInstance().publishTopic(colId, subject, isAnonymous, "", cover, category, resourceList, -1, ktopicSubject,
				mentionPositions, extraText, termId, new NoteEngine.TopicCallback() {
					@Override
					public void onTopicChanged(final KModelCell.KTopic topic, String orderId, String orderPrice, final String id) {
						// A null topic counts as failure: a retry toast is shown, and onDone
						// re-enables the button.
						if (topic == null){
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									if (context == null) {
										return;
									}
									hideProgress();
									ToastUtil.show(context, "发帖失败，请重试");
									callback.onDone();
								}
							}));

							return;
						}

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								Logger.debug(TAG, "postMessage() shareTopicBody()", "topicId", topic.getId());

								if (context == null) {
									return;
								}

								hideProgress();

								// Patient articles report a save. Other modes report a post, and
								// post, long-form and check-in also call syncDelTopicDraft2 and
								// add a daily point.
								if (mode.equals("创建患教文章")){
									ToastUtil.show(context, "保存成功");
								}
								else {
									ToastUtil.show(context, "发帖成功");
									if  (mode.equals("编辑帖子") || mode.equals("编辑长文") || mode.equals("打卡")){
										TopicEngine.getInstance().syncDelTopicDraft2(null);
										PageUtil.addDailyPoint(1);
									}
								}

								Intent intent = new Intent();
								// Types 1 to 4 and 11 broadcast the new topic, each with its own
								// event number. Type 10 returns the new id in the result intent
								// under "v0", and other types send nothing. RESULT_OK is set in
								// every case before finishing.
								if (pageType == 1){
									EventCenter.getInstance().notify(null, 10010, new Object[]{topic});
								}
								else if (pageType == 2){
									EventCenter.getInstance().notify(null, 10011, new Object[]{topic});
								}
								else if (pageType == 3){
									EventCenter.getInstance().notify(null, 10012, new Object[]{topic});
								}
								else if (pageType == 4){
									EventCenter.getInstance().notify(null, 10013, new Object[]{topic});
								}
								else if (pageType == 10){
									intent.putExtra("v0", id);
								}
								else if (pageType == 11){
									EventCenter.getInstance().notify(null, 10014, new Object[]{topic});
								}

								getBaseActivity().setResult(Activity.RESULT_OK, intent);

								getBaseActivity().finish();

								callback.onDone();
							}
						}));
					}

					@Override
					public void onTopicCreated(final String message) {
						// A server message without a topic is shown to the user and the button
						// re-enabled, leaving the page open.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								if (context == null) {
									return;
								}

								hideProgress();
								ToastUtil.show(context, message);
								callback.onDone();
							}
						}));
					}
				});
	}

	/**
	 * Dismisses the most recently created loading dialog if it is still showing.
	 */
	private void hideProgress() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void init(Intent extras) {
		Logger.debug(TAG, "外部activity页面跳转");

		// getExtras() must be non-null here. Each extra is optional and is either read with a
		// default or left null.
		KModelCell.ETopicCategory category0 = (KModelCell.ETopicCategory) getBaseActivity().getIntent().getExtras().get("v1");
		if (category0 != null) {
			category = category0;
		}

		mode = getBaseActivity().getIntent().getExtras().getString("v2", "");//编辑模式 编辑帖子等
		columnKey = getBaseActivity().getIntent().getExtras().getString("v3", "");
		extraText = getBaseActivity().getIntent().getExtras().getString("v4", "");
		sourceExtra = getBaseActivity().getIntent().getExtras().getString("v5", "");
		termId = getBaseActivity().getIntent().getExtras().getString("KTerm_Id", "");
		keyValuePairs = getBaseActivity().getIntent().getExtras().getStringArrayList("v6");

		profileColumn = (KRegist.KProfileColumn) getBaseActivity().getIntent().getExtras().get("KProfileColumn");

		subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("KSubject");

		recipelBook = (KModelRecipel.KRecipelBook) getBaseActivity().getIntent().getExtras().get("KRecipelBook");

		initialResources = (ArrayList<KModelCell.KResource>) getBaseActivity().getIntent().getExtras().get("KResourceList");

		qaDoctor = (KModelCell.KQaDoctor) getBaseActivity().getIntent().getExtras().get("KQaDoctor");

		qaAskDetail = (KModelCell.KQaAskDetail) getBaseActivity().getIntent().getExtras().get("KQaAskDetail");

		// All extras are read before super.init and initViews, so mode, pageType and the passed
		// models are set before anything later reads them.
		pageType = getBaseActivity().getIntent().getExtras().getInt("type.page", 1);

		super.init(extras);

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the removal in onDestroy.
		EventCenter.getInstance().addListener(10121, finishObserver);

		// The selection limit of 9 is only a starting value; the photo button lowers it to the
		// number of media slots left.
		ImagePicker.getInstance().init(new ImagePickerLoader(), false, false, true);
		ImagePicker.getInstance().setSelectLimit(9);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves on every pause, not only on exit. saveDraft stores nothing for modes other than
		// post and long-form.
		saveDraft();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(finishObserver);
	}

	private void initViews() {
		this.rootScroll = (ScrollView) SkinManager.findView(view, R.id.sv_root_layout);
		NTTextView questionHead = (NTTextView) SkinManager.findView(view, R.id.tv_question_head);
		// Background alpha 30 out of 255 makes the question banner's background faint.
		questionHead.getBackground().setAlpha(30);
		titleEdit = (NTEditText) SkinManager.findView(view, R.id.et_title);
		titleEdit.setPadding(0, 0, 0, 0);

		ImageView icon2 = (ImageView) SkinManager.findView(view, R.id.iv_question);

		this.bodyList = (SuCaiShareListView) SkinManager.findView(view, R.id.topic_body_list_view);

		this.addCoverLayout = (RelativeLayout) SkinManager.findView(view, R.id.rl_add_cover);
		this.coverImage = (ImageView) SkinManager.findView(view, R.id.iv_cover);
		this.addOtherLayout = (RelativeLayout) SkinManager.findView(view, R.id.rl_add_other);

		this.toolsGrid = (PagerGridView) SkinManager.findView(view, R.id.gridview);

		photoButton = (ImageButton) SkinManager.findView(view, R.id.ib_photo);
		takePhotoButton = (ImageButton) SkinManager.findView(view, R.id.ib_take_photos);
		mentionButton = (ImageButton) SkinManager.findView(view, R.id.ib_a);
		topicTagButton = (ImageButton) SkinManager.findView(view, R.id.ib_ah);
		linkButton = (ImageButton) SkinManager.findView(view, R.id.ib_link);
		recipelButton = (ImageButton) SkinManager.findView(view, R.id.ib_recipel);
		consultationButton = (ImageButton) SkinManager.findView(view, R.id.ib_consultation);
		keyboardDownButton = (ImageButton) SkinManager.findView(view, R.id.ib_keyboard_down);

		moreCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_more);
		boldCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_bold);
		coverDeleteView = (ImageView) SkinManager.findView(view, R.id.iv_picture_delete);

		rootLayout = SkinManager.findView(view, R.id.root_layout);

		final NTLoadingView loadingView = (NTLoadingView) SkinManager.findView(view, R.id.cover_image_loading);
		loadingView.setLoadingViewByType(1);

		FrameLayout coverlayout = (FrameLayout) SkinManager.findView(view, R.id.fl_cover);
		final View viewl = SkinManager.findView(view, R.id.v_title_underline);

		// The grid and listeners are set up before the mode switch, because setupToolsGrid reads
		// mode and the returns below skip the rest of this method.
		setupToolsGrid();
		setupLayoutListener();
		setupListeners();

		boolean hasDraft = false;

		// Mode picks the visible views and the source of the body. Patient article, question,
		// answer and follow-up each start with one empty text row and return. Post and check-in
		// ask hasTopicDraft and long-form asks hasOrderDraft, then fall through to the shared
		// loading below. Unknown modes fall through as well, with no draft.
		switch (mode) {
			case "编辑帖子":
				hasDraft = TopicEngine.getInstance().hasTopicDraft();
				coverlayout.setVisibility(View.GONE);
				titleEdit.setVisibility(View.GONE);
				viewl.setVisibility(View.GONE);
				break;
			case "打卡":
				hasDraft = TopicEngine.getInstance().hasTopicDraft();
				coverlayout.setVisibility(View.GONE);
				titleEdit.setVisibility(View.GONE);
				viewl.setVisibility(View.GONE);
				break;
			case "创建患教文章":
				coverlayout.setVisibility(View.GONE);
				titleEdit.setVisibility(View.VISIBLE);
				viewl.setVisibility(View.VISIBLE);
				takePhotoButton.setVisibility(View.GONE);
				mentionButton.setVisibility(View.GONE);
				topicTagButton.setVisibility(View.GONE);
				moreCheckBox.setVisibility(View.GONE);
				linkButton.setVisibility(View.VISIBLE);
				addInitialText("");
				return;
			case "编辑长文":
				hasDraft = TopicEngine.getInstance().hasOrderDraft();
				coverlayout.setVisibility(View.VISIBLE);
				titleEdit.setVisibility(View.VISIBLE);
				viewl.setVisibility(View.VISIBLE);
				break;
			case "提问":
				icon2.setVisibility(View.VISIBLE);
				icon2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The question icon opens the "v5" extra through DeepLinkRouter.
						DeepLinkRouter.handleLink(context, sourceExtra);
					}
				});

				questionHead.setVisibility(View.VISIBLE);
				// Shows the doctor's nickname and the question price, formatted by PriceFormatter.
				questionHead.setText("向" + qaDoctor.getDoctor().getNickName() + "提问[" + PriceFormatter.formatPrice(true, qaDoctor.getAskMoney(), 2, null) + "]");

				coverlayout.setVisibility(View.GONE);
				titleEdit.setVisibility(View.VISIBLE);
				titleEdit.setHint("请输入问题");
				InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(40);
				// setFilters replaces any filters the field already had.
				titleEdit.setFilters(new InputFilter[]{lengthFilter});
				viewl.setVisibility(View.VISIBLE);
				mentionButton.setVisibility(View.GONE);
				topicTagButton.setVisibility(View.GONE);
				recipelButton.setVisibility(View.VISIBLE);
				consultationButton.setVisibility(View.VISIBLE);
				addInitialText("");
				return;
			case "回答":
			case "追问":
				coverlayout.setVisibility(View.GONE);
				titleEdit.setVisibility(View.GONE);
				viewl.setVisibility(View.GONE);
				mentionButton.setVisibility(View.GONE);
				topicTagButton.setVisibility(View.GONE);
				recipelButton.setVisibility(View.VISIBLE);
				consultationButton.setVisibility(View.VISIBLE);
				addInitialText("");
				return;
			default:
				break;
		}

		Logger.debug(TAG, "initUI()", columnKey);

		// Body source, in order: a column key (its share text plus a mention entry), a recipe book
		// tag, a subject tag, the passed rows, the saved draft, or an empty row. With a column key
		// but neither a profile column nor "v6" pairs, no row is added.
		if (!StringUtils.isEmpty(columnKey)) {
			if (profileColumn != null) {
				keyValuePairs = ShareTextBuilder.buildProfileShare(profileColumn, columnKey);
			}

			if (keyValuePairs != null) {
				addInitialText(keyValuePairs.get(1));
				mentionMap.put(keyValuePairs.get(0), columnKey);
			}
		} else {
			if (this.recipelBook != null) {
				loadRecipelBook();
			} else if (this.subject != null) {
				loadSubjectTopic();
			} else if (this.initialResources != null) {
				loadInitialResources();
			} else if (hasDraft) {
				showDraftDialog();
			} else {
				// Starting fresh clears the stored draft title and cover.
				PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_title", "", true);
				PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_cover", "", true);
				addInitialText("");
			}
		}
	}

	private void loadInitialResources() {
		Logger.debug(TAG, "setResourceListInit()", this.initialResources);
		// Rows keep their passed order because each goes in at its own index.
		int i = 0;
		for (KModelCell.KResource item : this.initialResources) {
			addResourceItem(i, item);
			i++;
		}

		updateTextHeights();
		updateHints();
	}

	private void loadSubjectTopic() {
		addInitialText(ShareTextBuilder.topicTag(this.subject));
	}

	/**
	 * Used wherever the body starts from a single text row at index 0.
	 */
	private void addInitialText(String text) {
		addTextItem(0, text);
		updateTextHeights();
		updateHints();
	}

	private void addInitialResource(KModelCell.KResource resource) {
		addResourceItem(0, resource);
		updateTextHeights();
		updateHints();
	}

	private void loadRecipelBook() {
		addInitialText(ShareTextBuilder.recipelBookTag(recipelBook));
	}

	private void setupLayoutListener() {
		// A bottom edge moving by more than a third of the display height is taken as the keyboard
		// opening or closing. Example: on a 1920-pixel display the threshold is 640, so a bottom
		// moving from 1800 to 1000 counts as opening.
		@SuppressWarnings("deprecation")
		final int heightJudge = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3;

		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Logger.debug(TAG, "addOnLayoutChangeListener()");

				// 键盘弹出
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > heightJudge) {
					Logger.debug(TAG, "addOnLayoutChangeListener() onLayoutChange()", titleEdit.isFocused());

					// Zero bottoms are ignored, so the first layout pass cannot count as a
					// keyboard change. When the keyboard opens, the bottom bar hides for the title
					// and shows for body rows. Unchecking the more box closes the tools grid.
					if (titleEdit.isFocused()) {
						addOtherLayout.setVisibility(View.GONE);
						toolsGrid.setVisibility(View.GONE);
					} else {
						addOtherLayout.setVisibility(View.VISIBLE);
					}

					if (moreCheckBox.isChecked()) {
						moreCheckBox.setChecked(false);
					}

					fixLastTextHeight();
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > heightJudge) {
					// 键盘收起
					if (toolsGrid.getVisibility() == View.GONE) {
						// When the keyboard closes, the bottom bar stays only while the tools grid
						// is showing.
						addOtherLayout.setVisibility(View.GONE);
					}

					fixLastTextHeight();
				}
			}
		});
	}

	private void fixLastTextHeight() {
		// Stretches the last row to fill its parent when that row is text; rows of other types are
		// left as they are, and an empty body does nothing.
		int size = resources.getList19().size();
		if (size == 0){
			return;
		}

		SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(size - 1);
		KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
		if (sucai.getType() == KModelCell.EAttachType.EAT_Text){
			KnifeText knifeText = suCaiRootView.getKnifeText();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) knifeText.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			knifeText.setLayoutParams(lp);
		}
	}

	private void setupListeners() {
		addCoverLayout.setOnClickListener(this);

		photoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		mentionButton.setOnClickListener(this);
		topicTagButton.setOnClickListener(this);
		recipelButton.setOnClickListener(this);
		consultationButton.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		keyboardDownButton.setOnClickListener(this);

		coverDeleteView.setOnClickListener(this);

		moreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.debug(TAG, "onCheckedChanged()", isChecked);

				if (isChecked) {
					setInputMode(1);
				} else {
					setInputMode(2);
				}
			}
		});

		// Title edits are written to preferences as the draft title; see DraftTitleWatcher.
		this.titleEdit.addTextChangedListener(new DraftTitleWatcher());

		this.boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
	}

	private KnifeText findInputText() {
		Logger.debug(TAG, "getInputEdit() 素材");

		// Returns the first text row whose edit text has focus, or null when no body row is
		// focused. handleLinkResult uses the result directly.
		int count = resources.getList19().size();
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(i);
			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
			if (sucai.getType() == KModelCell.EAttachType.EAT_Text && suCaiRootView.isKnifeTextFocused()) {
				return suCaiRootView.getKnifeText();
			}
		}

		return null;
	}

	private SuCaiEditShareItemView findInputItem(){
		// Same search as findInputText, but returns the whole row, which insertQuoteText2 needs.
		// It is also null when nothing is focused.
		int count = resources.getList19().size();
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(i);
			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
			if (sucai.getType() == KModelCell.EAttachType.EAT_Text && suCaiRootView.isKnifeTextFocused()) {
				return suCaiRootView;
			}
		}
		return null;
	}

	private void uploadCoverFromIntent(Intent extras) {
		// Handles a finished crop. The path in "v1" is decoded, the source file deleted, and the
		// bitmap saved as a new JPEG under the upload directory and uploaded. On success the new
		// file is deleted, coverUrl and the stored draft cover take the relative URL, and the
		// cover is shown on the UI thread.
		importDialog = new LoadingDialog(context);
		importDialog.setMessage("正在导入图片");
		importDialog.show();

		final String localPath = (String) extras.getExtras().get("v1");
		Logger.debug(TAG, "uploadCoverImage()", localPath);

		BitmapCacheManager.getInstance().getBitmap2(0L, localPath, false, null, 0, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
			@Override
			public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {
				if (retUseBitmap == null) {
					Logger.error(TAG, "uploadCoverImage() onGotBitmap() null == bitmap");
					hideImportDialog();
					ToastUtil.show(context, "导入图片失败");
				} else {
					Logger.debug(TAG, "uploadCoverImage() onGotBitmap() retUseBitmap");

					FileUtils.delete(localPath);

					final String toUploadPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), retUseBitmap, System.currentTimeMillis() + ".jpg");
					BitmapCacheManager.uploadBitmapPath2(0L, toUploadPath, new CommonEngine.UploadCallback() {
						@Override
						public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String bigPicId, final String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl) {
							if (retCode == 0 && dataRetCode == 0) {
								FileUtils.delete(toUploadPath);

								Logger.debug(TAG, "uploadCoverImage()", "id", bigPicId, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);

								if (!StringUtils.isBlank(relativeUrl)) {
									coverUrl = relativeUrl;

									PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_cover", coverUrl, true);

									ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											hideImportDialog();
											loadCoverBitmap(relativeUrl, coverImage);
										}
									}));
								}
							} else {
								Logger.error(TAG, "uploadCoverImage()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

								ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										hideImportDialog();
										ToastUtil.show(context, "导入图片失败");
									}
								}));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Always starts the crop screen from the UI thread, since it is also called from the worker in
	 * handleCoverSystemImage. deleteAfterCrop tells the crop screen whether pathName is a
	 * temporary copy.
	 */
	private void cropImage(final String pathName, final boolean deleteAfterCrop) {
		Logger.debug(TAG, "cropImage()", pathName, deleteAfterCrop);

		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ClipImageActivity.class);
				intent.putExtra("v1", pathName);
				intent.putExtra("v2", deleteAfterCrop);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 14);
			}
		}));
	}

	/**
	 * Runs on a worker thread. If the content query gives no cursor, the image is decoded from the
	 * stream and saved as a new file marked temporary. With a cursor, the DATA column gives the
	 * file's own path, which is not temporary. An empty path shows a toast and nothing is cropped.
	 */
	private void handleCoverSystemImage(final Intent extras) {
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				// 没有查询结果时图片另存为临时文件
				boolean temporary = true;

				Uri selectedImage = extras.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				ContentResolver cr = getBaseActivity().getContentResolver();
				Cursor cursor = cr.query(selectedImage, filePathColumn, null, null, null);

				String pathName = null;

				if (cursor == null){
					Uri uri = extras.getData();
					Bitmap bitmap = null;
					try (InputStream in = cr.openInputStream(uri)) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
						Logger.error(TAG, "handleCoverSystemImage()", e.toString());
					}

					if (bitmap != null) {
						Logger.debug(TAG, "handleCoverSystemImage()", bitmap.getWidth(), bitmap.getHeight());
						pathName = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");

						Logger.debug(TAG, "handleCoverSystemImage()", pathName);
						bitmap.recycle();
					}
				}
				else {
					try {
						// An empty cursor or a missing column yields a null path, which the empty
						// check below handles.
						int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
						pathName = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					} finally {
						cursor.close();
					}

					Logger.debug(TAG, "handleCoverSystemImage()", pathName);

					temporary = false;
				}

				if (StringUtils.isEmpty(pathName)) {
					ToastUtil.showLong(context, "获取图片失败");
					return;
				}

				cropImage(pathName, temporary);
			}
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10://来自本地图片（封面）
				// -1 is Activity.RESULT_OK. Only cover picks that come back with data go on to be
				// resolved and cropped.
				if (-1 == resultCode && data != null) {
					handleCoverSystemImage(data);
				}
				break;
			case 11://拍照（封面）
				Logger.info( TAG, "onActivityResult()", "REQUEST_CODE_CAPTURE_CAMEIA_COVER");

				// Camera results ignore resultCode and rely on the file existing at cameraPath. A
				// cover photo goes to cropping with deleteAfterCrop false.
				if (!FileUtils.exists(cameraPath)){
					Logger.warn( TAG, "handleSYSCamera()");
					return;
				}

				cropImage(cameraPath, false);
				break;
			case 12://相册选择
				// Gallery picks are accepted only with result code 1004 and non-null data.
				if (resultCode == 1004 && data != null){
					this.handleSystemImageResult(data);
				}
				break;
			case 13://拍照
				// A body photo imports the file at cameraPath as one image row.
				handleSystemCamera();
				break;
			case 14://封面裁剪
				if (-1 == resultCode) {
					if (data != null) {
						uploadCoverFromIntent(data);
					}
				}
				break;
			case 15://选择医案
				if (-1 == resultCode) {
					if (data != null){
						handleCaseResult(data);
					}
				}
				break;
			case 16://选择处方
				if (-1 == resultCode) {
					if (data != null){
						handleRecipelResult(data);
					}
				}
				break;
			case 17://添加链接
				if (-1 == resultCode) {
					if (data != null){
						handleLinkResult(data);
					}
				}
				break;
			case 18://全屏查看素材
				if (-1 == resultCode) {
					if (data != null){
						// The viewer returns the shown resource and a "v2" delete flag; the row is
						// removed only when the flag is set.
						KModelCell.KResource resource = (KModelCell.KResource) data.getExtras().get("KResource");
						boolean isDelete = data.getExtras().getBoolean("v2");

						if (isDelete){
							deleteResource(resource);
						}
					}
				}
				break;
			case 19://图片编辑
				if (-1 == resultCode) {
					// Uploads the edited copy for the row stored by imageClickListener.
					uploadImageResource(selectedResource, cropOutputFile.getAbsolutePath());
				}
				break;
			case 20://@用户
				// Result code 3 carries the chosen user. When the result's "v1" flag is set, the
				// last character of the focused row is removed first. Example: "hi @" becomes "hi
				// ", then "@name " is inserted and the keyboard shown.
				if (3 == resultCode && data != null){
					KRegist.KUserId userIdMain = (KRegist.KUserId) data.getExtras().get("KUserId.id");
					boolean isDelete = data.getExtras().getBoolean("v1");

					if (isDelete){
						int count = findInputItem().getKnifeText().getText().length();
						findInputItem().getKnifeText().getText().delete(count - 1, count);
					}

					findInputItem().insertQuoteText2("@" + userIdMain.getNickName() + " ");
					ImageUtils2.showSoftInput2(context, findInputItem().getKnifeText());
				}
				break;
			case 21://#话题
				// A chosen subject is inserted inline as "#name#" in the focused row.
				if (1001 == resultCode && data != null){
					KModelTopic.KSubject subject = (KModelTopic.KSubject) data.getExtras().get("KSubject");
					findInputItem().insertQuoteText2("#" + subject.getName() + "#");
				}
				break;
			case 22://添加会诊单
				if (-1 == resultCode){
					if (data != null){
						handleConsultResult(data);
					}
				}
				break;
			case 23://修改会诊单
				if (-1 == resultCode){
					if (data != null){
						handleConsultUpdate(data);
					}
				}
				break;
			default:
				break;
		}
	}

	private void uploadImageResource(final KModelCell.KResource sucai, final String path) {
		// Uploads the edited file on a worker thread. On failure the loading dialog closes and the
		// return codes are shown. On success the local file is deleted. Then, on the UI thread,
		// the row is rewritten only if selectedResource and the stored row's tag are both still
		// images. The resource gets the new file URL and replaces its list entry, and the row's
		// three image listeners and its data are rebound to it. The new image is then requested
		// with a listener that does nothing.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在保存图片");
		loadingDialog.show();

		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				BitmapCacheManager.uploadBitmapPath2(0L, path, new CommonEngine.UploadCallback() {
					@Override
					public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String bigPicId, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
						if (retCode != 0 || dataRetCode != 0 || fileUrl == null) {
							hideProgress();

							ToastUtil.show(context, "图片上传失败(" + retCode + "," +dataRetCode + "," + dataRetString + ")");

							Logger.error(TAG, "onUploaded()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
							return;
						}

						FileUtils.delete(path);

						hideProgress();

						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								if (selectedResource.getType() == KModelCell.EAttachType.EAT_Image && ((KModelCell.KResource)(selectedItemView.getTag())).getType() == KModelCell.EAttachType.EAT_Image ){
									KModelCell.KResource apply = KModelCell.KResource.newBuilder(sucai).setFileUrl(fileUrl).build();
									resources.replace(apply);

									selectedItemView.setImageClickListener(openImageListener, apply);
									selectedItemView.setPictureDeleteListener(deleteImageListener, apply);
									selectedItemView.setApplyImageListener(imageClickListener, apply);
									selectedItemView.setData2(apply, 2, 1, true);

									String relativeUrl2 = fileUrl.getRelativeUrl();
									String fullUrl = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
									BitmapCacheManager.getInstance().getBitmap2(0L, fullUrl, true, relativeUrl2, 0, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
										@Override
										public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {
											
										}
									});
								}
							}
						}));
					}
				});
			}
		}));
	}

	private int findInputPosition(){
		// Returns the index of the last focused text row, or 0 when none is focused. Example: rows
		// [text, image, text with focus] give 2, so new content goes in at 3.
		int count = resources.getList19().size();
		int result = 0;
		for (int i = 0; i < count; i++) {
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(i);
			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
			if (sucai.getType() == KModelCell.EAttachType.EAT_Text && suCaiRootView.isKnifeTextFocused()) {
				result = i;
			}
		}
		Logger.debug(TAG, "getInputPosition()", "素材", result);
		return result;
	}

	private String splitTextAtCursor(int index) {
		// Cuts the row at index at its caret. The part before the caret stays in the row as html,
		// and the caret moves to its end. The part after is returned as html for a new row.
		// Example: "abcdef" with the caret at 2 keeps "ab" and returns html for "cdef".
		SuCaiEditShareItemView inputItem = (SuCaiEditShareItemView) bodyList.getChildAt(index);

		KnifeText inputEdit = inputItem.getKnifeText();
		int cusorPosition = inputEdit.getSelectionStart();

		CharSequence textBeforeCursor = inputEdit.getText().subSequence(0, cusorPosition);
		CharSequence textAfterCursor = inputEdit.getText().subSequence(cusorPosition, inputEdit.length());

		Logger.debug(TAG, "insertSucai()", "editStr1", cusorPosition, textBeforeCursor);
		Logger.debug(TAG, "insertSucai()", "editStr2", textAfterCursor);

		inputEdit.setHtml(Html.toHtml(new SpannedString(textBeforeCursor)));
		inputEdit.requestFocus();
		inputEdit.setSelection(inputEdit.getEditableText().length());

		return Html.toHtml(new SpannedString(textAfterCursor));
	}

	private void handleLinkResult(Intent extras) {
		// Records the title and its url in mentionMap and appends an anchor to the focused row's
		// html. For example, title "T" and url "u" append <a href="u">T</a>. A focused body row
		// must exist.
		String title = (String) extras.getExtras().get("v1");
		String url = (String) extras.getExtras().get("v2");

		mentionMap.put(title, url);

		Logger.debug(TAG, "handleLink()", title, url);

		String tag = "<a href=\"" + url + "\">" + title + "</a>";

		KnifeText inputEdit = findInputText();

		String html = inputEdit.getHtml();

		findInputText().setHtml(html + tag);
	}

	private SuCaiEditShareItemView addTextItem(int position, String editStr) {
		// Creates a text resource stamped with the current time and inserts its row. When the row
		// lands at the end, the scroll view is sent to the bottom. Focus then leaves the title for
		// the new row, with the caret at its end.
		Logger.debug(TAG, "addSucaiText()", position);

		KModelCell.KResource sucai0 = KModelCell.KResource.newBuilder()
				.setType(KModelCell.EAttachType.EAT_Text)
				.setText(editStr)
				.setClientTimeStamp(System.currentTimeMillis())
				.build();
		final SuCaiEditShareItemView suCaiRootView = addResourceItem(position, sucai0);

		Logger.debug(TAG, position, resources.getList19().size());

		if (position == resources.getList19().size() -1 ){
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					rootScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}));
		}

		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				titleEdit.clearFocus();
				suCaiRootView.getKnifeText().requestFocus();

				int length = suCaiRootView.getKnifeText().getText().length();
				suCaiRootView.getKnifeText().setSelection(length);
			}
		}));

		return suCaiRootView;
	}

	private void handleCaseResult(Intent extras) {
		// Inserts the chosen case right after the focused text row and moves the text after the
		// caret into a new row after the case. Example: focused row 0 holding "abc|def" gives
		// [abc, case, def]. The split can still use the old index because the case goes in after
		// that row.
		KModelCase.KCase result = (KModelCase.KCase) extras.getExtras().get("select.consilia.type");

		Logger.debug(TAG, "handleConsilia()", result.getCaseSummary());

		KModelCell.KResource consiliaSucai = KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_Case)
				.setExtraId(result.getId())
				.setExtraUrl("")
				.setTitle("医案一则")
				.setSummary("主诉：" + result.getCaseSummary())
				.setClientTimeStamp(System.currentTimeMillis())
				.build();

		int position = findInputPosition();
		int caseIndex = position + 1;
		addResourceItem(caseIndex, consiliaSucai);
		int textIndex = caseIndex + 1;
		String text = splitTextAtCursor(position);
		addTextItem(textIndex, text);
		updateTextHeights();
	}

	private void handleRecipelResult(Intent extras) {
		// Only type 1, a recipe book, is handled: it is inserted inline as "#name(book)[处方]#" in
		// the focused row. Other types are ignored.
		int recipelType = extras.getExtras().getInt("select.recipel.type");

		Logger.debug(TAG, "handleRecipel()", recipelType);

		if (recipelType == 1){
			KModelRecipel.KRecipelBook result = (KModelRecipel.KRecipelBook) extras.getExtras().get("KRecipelBook");

			String text = "#" + result.getName() + "(" + result.getBookName() + ")[处方]#";

			findInputItem().insertQuoteText2(text);
		}
	}

	private void handleConsultResult(Intent extras) {
		// Same layout change as handleCaseResult, using an inquiry row built from the "id", "v0"
		// and "v1" extras.
		Logger.debug(TAG, "handleConsultation()");

		String id = extras.getStringExtra("id");
		String title = extras.getStringExtra("v0");
		String summary = extras.getStringExtra("v1");

		KModelCell.KResource resource = KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_QaInquiry)
				.setExtraId(id)
				.setTitle(title)
				.setSummary(summary)
				.setClientTimeStamp(System.currentTimeMillis())
				.build();

		int position = findInputPosition();
		int caseIndex = position + 1;
		addResourceItem(caseIndex, resource);
		int textIndex = caseIndex + 1;
		String text = splitTextAtCursor(position);
		addTextItem(textIndex, text);
		updateTextHeights();
	}

	private void handleConsultUpdate(Intent extras) {
		Logger.debug(TAG, "handleConsultation()");

		String id = extras.getStringExtra("id");
		String title = extras.getStringExtra("v0");
		String summary = extras.getStringExtra("v1");


		// Rewrites the selected row only if both the stored resource and the row's tag are
		// inquiries. The copy keeps the selected resource's other fields, such as its client
		// timestamp, and the row's listeners are rebound to it.
		if (selectedResource.getType() == KModelCell.EAttachType.EAT_QaInquiry && ((KModelCell.KResource)(selectedItemView.getTag())).getType() == KModelCell.EAttachType.EAT_QaInquiry ){
			KModelCell.KResource apply = KModelCell.KResource.newBuilder(selectedResource)
					.setExtraId(id)
					.setTitle(title)
					.setSummary(summary)
					.build();
			resources.replace(apply);

			selectedItemView.setConsultationClickListener(inquiryClickListener, apply);
			selectedItemView.setConsultationDeleteListener(deleteInquiryListener, apply);
			selectedItemView.setData2(apply, 2, 1, true);
		}
	}

	private void handleSystemImageResult(Intent extras) {
		Logger.debug(TAG, "handleSystemImage()");

		// The picker returns its items as a serializable list under "extra_result_items".
		ArrayList<ImageItem> images = (ArrayList<ImageItem>) extras.getSerializableExtra("extra_result_items");
		handleImportLocal(images);
	}

	private void handleImportLocal(final ArrayList<ImageItem> items) {
		// Imports several picked images. Each item that is null, has no path or points to a
		// missing file counts as completed at once. The others are decoded, saved and uploaded
		// asynchronously, and each success adds an image row at position plus the number uploaded
		// so far. Example: with focus at row 2, three successes add rows at 3, 4 and 5 in arrival
		// order. finishImport then puts the split text at 6. All counters live in state and change
		// only under its lock.
		Logger.debug(TAG, "handleImportLocal()");

		showUploadDialog("共" + items.size() + "张，已上传0张");

		final UploadState state = new UploadState();

		synchronized (state) {
			Logger.debug(TAG, "handleImportLocal() start");

			state.completedCount = 0;

			state.localPaths.clear();
			state.fileUrls.clear();

			final int position = findInputPosition();

			for (int i = 0; i < items.size(); i++) {
				ImageItem item = items.get(i);
				if (null == item) {
					state.completedCount ++;
					continue;
				}

				if (StringUtils.isEmpty(item.path)) {
					state.completedCount ++;
					continue;
				}

				Logger.info(TAG, "handleImportLocal()", item.path);

				if (!FileUtils.exists(item.path)){
					state.completedCount ++;
					continue;
				}

				BitmapCacheManager.getInstance().getBitmap2(0L, item.path, false, null, 0, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
					@Override
					public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, final Bitmap bitmap) {
						if (bitmap == null) {
							synchronized (state) {
								state.completedCount ++;
								finishImport(state, items, position);
							}
							return;
						}

						synchronized (state) {
							// Key for this upload. For example, 1,000 ms plus a count of 2 plus a
							// random 37 gives 1,039. The callback compares this key with its id
							// and ignores callbacks for other uploads.
							final long timeKey = System.currentTimeMillis() + state.completedCount + (long) (Math.random() * 100L);
							final String toUploadPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, timeKey + ".jpg");

							BitmapCacheManager.uploadBitmapPath2(timeKey, toUploadPath, new CommonEngine.UploadCallback() {
								@Override
								public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String bigPicId, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
									Logger.debug(TAG, "handleImportLocal() uploadBitmapPath()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

									if (timeKey != id) {
										Logger.info(TAG, "handleImportLocal() 不是对应的加载");
										return;
									}

									// Callbacks that arrive after the dialog was dismissed return
									// without counting.
									if (!uploadDialog.isShowing()) {
										Logger.info(TAG, "handleImportLocal() 已取消了对话框");
										return;
									}

									if (fileUrl == null) {
										Logger.error(TAG, "fileUrl is null");
										synchronized (state) {
											state.completedCount ++;
											finishImport(state, items, position);
										}
										return;
									}

									synchronized (state) {
										state.completedCount ++;
										state.types.add(4);
										state.clientStamps.add(timeKey);
										state.localPaths.add(toUploadPath);
										state.fileUrls.add(fileUrl);
										Logger.debug(TAG, "onUploaded()", state.completedCount);

										// Read under the lock and captured, so each UI insert uses
										// the slot it was given even if more uploads finish before
										// it runs.
										final int uploadedCount = state.fileUrls.size();

										ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
											@Override
											public void run() {
												uploadingView.setMessage("共" + items.size() + "张，已上传" + uploadedCount + "张");

												Logger.debug(TAG, "handleImportLocal()", fileUrl);

												final KCore.KFileUrl fileUrl2 = KCore.KFileUrl.newBuilder(fileUrl).build();
												KModelCell.KResource sucai = KModelCell.KResource.newBuilder()
														.setType(KModelCell.EAttachType.EAT_Image)
														.setClientTimeStamp(timeKey)
														.setFileUrl(fileUrl2)
														.build();

												addResourceItem(position + uploadedCount, sucai);

												String relativeUrl2 = fileUrl2.getRelativeUrl();
												String fullUrl = BitmapCacheManager.toAbsolutePath(fileUrl2.getRelativeUrl());
												BitmapCacheManager.getInstance().getBitmap2(0L, fullUrl, true, relativeUrl2, 0, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
													@Override
													public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {

													}
												});
											}
										}));

										Logger.info(TAG, "handleImportLocal()", state.completedCount, items.size(), fileUrl.getRelativeUrl());

										// Runs once the count reaches the number picked.
										finishImport(state, items, position);
									}
								}
							});
						}
					}
				});
			}

			// Covers a pick in which no item reached the decode step.
			finishImport(state, items, position);
		}
	}

	/**
	 * Called under the state lock. Once every picked item has finished, uploaded or not, the
	 * split-off text goes into a new row at position + uploaded count + 1, after the last image.
	 */
	private void finishImport(final UploadState state, final ArrayList<ImageItem> items, final int position) {
		if (state.completedCount < items.size()) {
			Logger.debug(TAG, "handleImportLocal() doing", state.completedCount);
			return;
		}

		Logger.debug(TAG, "handleImportLocal() end");

		for (String localPath : state.localPaths) {
			Logger.info(TAG, "handleImportLocal()", localPath);
		}

		final int uploadedCount = state.fileUrls.size();
		// The failure toast reports the difference; for example, 5 picked and 3 uploaded reports
		// 2.
		if (items.size() != uploadedCount) {
			int errorCount = items.size() - uploadedCount;
			ToastUtil.showLong(context, errorCount + "张图片导入失败，请重新导入");
		}

		hideUploadDialog();

		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				// The tail row goes after all uploaded images. The split uses the focused row,
				// which the inserts did not move because they all came after it.
				int position2 = position + uploadedCount + 1;

				addTextItem(position2, splitTextAtCursor(position));

				updateTextHeights();
			}
		}));
	}

	private void showUploadDialog(String message) {
		Logger.debug(TAG, "showDialogUploading()");

		// A new dialog that cannot be cancelled is built each time. Its only button dismisses it,
		// and later upload callbacks check for that.
		uploadDialog = new CommonDialog(context);
		uploadDialog.setTitleIcon(-1);
		uploadingView = new UploadingInfoView(context);
		uploadingView.setTitle("上传图片");
		uploadingView.setMessage(message);
		uploadDialog.setContentView(uploadingView);
		uploadDialog.setCancelable(false);
		uploadDialog.setButtonOne("取消上传", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUploadDialog();
			}
		});

		uploadDialog.show();
	}

	private void hideUploadDialog() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	private void handleSystemCamera() {
		// Reads back the photo file and does nothing if it is missing.
		if (!FileUtils.exists(cameraPath)){
			Logger.warn( TAG, "handleSYSCamera()");
			return;
		}

		Logger.debug( TAG, "handleSYSCamera()", cameraPath);
		addUploadFilePath(cameraPath);
	}

	private void addUploadFilePath(final String path) {
		// Imports one file as an image row: decode it, delete the source, save a new JPEG and
		// upload it. On success the image is inserted after the focused text row, and the text
		// after the caret moves to a new row after the image. The row is then requested at its new
		// URL. The focused position is taken when the upload finishes, not when it started.
		Logger.debug(TAG, "addUploadFilePathAndAdd()", path);

		importDialog = new LoadingDialog(context);
		importDialog.setMessage("正在导入图片");
		importDialog.show();

		BitmapCacheManager.getInstance().getBitmap2(0L, path, false, null, 0, Integer.MAX_VALUE, false, new BitmapCacheManager.GotBitmapListener() {
			@Override
			public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {
				if (retUseBitmap == null) {
					Logger.error(TAG, "addUploadFilePathAndAdd() onGotBitmap() null == bitmap");
					hideImportDialog();
					ToastUtil.show(context, "导入图片失败");
				} else {
					Logger.error( TAG, "addUploadFilePathAndAdd() onGotBitmap() retUseBitmap");

					FileUtils.delete(path);

					final String toUploadPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), retUseBitmap, System.currentTimeMillis() + ".jpg");
					BitmapCacheManager.uploadBitmapPath2(0L, toUploadPath, new CommonEngine.UploadCallback() {
						@Override
						public void onUploaded(long id, int retCode, int dataRetCode, String dataRetString, String bigPicId, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
							if (retCode == 0 && dataRetCode == 0) {
								FileUtils.delete(toUploadPath);

								Logger.debug(TAG, "addUploadFilePathAndAdd()", "id", bigPicId, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);

								final int position = findInputPosition();

								final KModelCell.KResource sucai = KModelCell.KResource.newBuilder()
										.setType(KModelCell.EAttachType.EAT_Image)
										.setClientTimeStamp(System.currentTimeMillis())
										.setFileUrl(fileUrl)
										.build();

								ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										hideImportDialog();

										int index = position + 1;
										addResourceItem(index, sucai);

										int textIndex = index + 1;
										String text = splitTextAtCursor(position);
										addTextItem(textIndex, text);

										updateTextHeights();

										String relativeUrl2 = fileUrl.getRelativeUrl();
										String fullUrl = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
										BitmapCacheManager.getInstance().getBitmap2(0L, fullUrl, true, relativeUrl2, 0, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
											@Override
											public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {

											}
										});
									}
								}));
							} else {
								Logger.error(TAG, "addUploadFilePathAndAdd()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

								hideImportDialog();
								ToastUtil.show(context, "导入图片失败");
							}
						}
					});
				}
			}
		});
	}

	private void hideImportDialog() {
		// Dismisses the import dialog if it is showing.
		if (importDialog.isShowing()) {
			importDialog.dismiss();
		}
	}

	private SuCaiEditShareItemView addResourceItem(int position, KModelCell.KResource sucai) {
		// Builds a row for the resource and binds the listeners its type needs. Text rows get key,
		// focus, change and mention handling and become focusedInput. Image rows get view, delete
		// and edit listeners, and inquiry rows get edit and delete. Other media types get delete
		// only. The view and the resource go in at the same index, which keeps bodyList and
		// resources aligned.
		Logger.debug(TAG, "addSucai()", position);

		SuCaiEditShareItemView suCaiRootView = new SuCaiEditShareItemView(context);

		if (sucai.getType() == KModelCell.EAttachType.EAT_Text){
			focusedInput = suCaiRootView.getKnifeText();
			suCaiRootView.setKnifeTextListeners(keyListener, focusListener, inputListener, sucai);
			suCaiRootView.setFilters(new MentionFilter());
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_Image){
			suCaiRootView.setImageClickListener(openImageListener, sucai);
			suCaiRootView.setPictureDeleteListener(deleteImageListener, sucai);
			suCaiRootView.setApplyImageListener(imageClickListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_Audio){
			suCaiRootView.setRecordDeleteListener(deleteAudioListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_Case){
			suCaiRootView.setConsiliaDeleteListener(deleteCaseListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_Recipel){
			suCaiRootView.setPrescriptionDeleteListener(deleteRecipelListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_RecipelBook){
			suCaiRootView.setPrescriptionDeleteListener(deleteRecipelListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_RecipelRecord){
			suCaiRootView.setPrescriptionDeleteListener(deleteRecipelListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_OuterAudio){
			suCaiRootView.setAudioLinkDeleteListener(deleteOuterAudioListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_OuterVideo){
			suCaiRootView.setVideoLinkDeleteListener(deleteVideoListener, sucai);
		}
		else if (sucai.getType() == KModelCell.EAttachType.EAT_QaInquiry){
			suCaiRootView.setConsultationClickListener(inquiryClickListener, sucai);
			suCaiRootView.setConsultationDeleteListener(deleteInquiryListener, sucai);
		}

		suCaiRootView.setData2(sucai, 2, 1, false);
		suCaiRootView.setKnifeTypeface(Typeface.DEFAULT);

		bodyList.addViewAt(suCaiRootView, position, 10);
		resources.insertAt(position, sucai);

		return suCaiRootView;
	}

	/**
	 * Opens user search when the inserted text is exactly "@" or the full-width "＠"; pasting "a@"
	 * does not trigger it. The input is always returned unchanged.
	 */
	class MentionFilter implements InputFilter {

		private MentionFilter() {
		}

		@Override
		public CharSequence filter(CharSequence source, int sstart, int send, Spanned dest, int dstart, int dend) {
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")){
				openUserSearch(true);
			}
			return source;
		}
	}

	static class UploadState {
		/**
		 * Shared by all upload callbacks of one import and guarded by synchronizing on it.
		 * completedCount counts finished items whether they failed or not, while fileUrls.size()
		 * counts successful uploads.
		 */
		public int completedCount = 0;
		public ArrayList<Integer> types = new ArrayList<>();
		public ArrayList<Long> clientStamps = new ArrayList<>();
		public ArrayList<String> localPaths = new ArrayList<>();
		public ArrayList<KCore.KFileUrl> fileUrls = new ArrayList<>();

		private UploadState() {
		}
	}
	
	private void onBackspace(final KnifeText inputEdit) {
		// Acts only with the caret at 0. It looks up the focused row, and if the row before it is
		// text (type value 1), it removes the focused row, appends that row's html to the previous
		// one and places the caret at the join. Example: rows ["ab", "cd"] with the caret before
		// "c" become ["abcd"] with the caret after "ab". For the first row, getChildAt(-1) is
		// null, so nothing happens. Layout transitions are cleared before the removal.
		Logger.debug(TAG, "onBackspacePress()");
		int cursorPosition = inputEdit.getSelectionStart();
		Logger.debug(TAG, "onBackspacePress()", cursorPosition);
		if (cursorPosition == 0){
			int inputPosition = findInputPosition();
			Logger.debug(TAG, "onBackspacePress()", inputPosition);

			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(inputPosition - 1);
			if (suCaiRootView == null){
				return;
			}

			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();
			Logger.debug(TAG, "onBackspacePress()", sucai.getType());
			// 上一项是文本时合并两段文本
			if (sucai.getTypeValue() == 1){
				String removedHtml = inputEdit.getHtml();
				KnifeText knifeText = suCaiRootView.getKnifeText();
				String html = knifeText.getHtml();
				bodyList.setLayoutTransition(null);
				resources.getList19().remove(inputPosition);
				bodyList.removeViewAt(inputPosition);
				knifeText.setHtml(html + removedHtml);
				knifeText.requestFocus();
				knifeText.setSelection(Html.fromHtml(html).length());
			}
		}
	}
	
	/**
	 * Stores the title as the draft title on each change, except in patient-article mode. An
	 * emptied title is not written, so the last non-empty title stays stored.
	 */
	class DraftTitleWatcher implements TextWatcher {

		private DraftTitleWatcher() {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!StringUtils.isEmpty(s.toString()) && !mode.equals("创建患教文章")){
				PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_title", s.toString(), true);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void updateHints() {
		// Sets the placeholder for the mode only when exactly one row remains, which is row 0.
		int count = resources.getList19().size();
		if (count == 1){
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(0);
			switch (mode) {
				case "编辑帖子":
					suCaiRootView.setKnifeTextHint("说点什么吧...");
					break;
				case "打卡":
				case "创建患教文章":
				case "编辑长文":
					suCaiRootView.setKnifeTextHint("正文");
					break;
				case "提问":
					suCaiRootView.setKnifeTextHint("添加描述");
					break;
				case "回答":
					suCaiRootView.setKnifeTextHint("请输入答案");
					break;
				case "追问":
					suCaiRootView.setKnifeTextHint("请输入问题");
					break;
				default:
					break;
			}
		}
	}

	private void updateTextHeights() {
		// The last text row, or the only row, gets an 80 dp minimum height and fills its parent.
		// Other text rows wrap their content with no minimum.
		Logger.debug(TAG, "setEditTextHegiht()", resources.getList19().size());
		int size = resources.getList19().size();
		for (int i = 0 ; i < size; i++) {
			SuCaiEditShareItemView suCaiRootView = (SuCaiEditShareItemView) bodyList.getChildAt(i);

			KModelCell.KResource sucai = (KModelCell.KResource) suCaiRootView.getTag();

			if (sucai.getType() == KModelCell.EAttachType.EAT_Text){
				KnifeText knifeText = suCaiRootView.getKnifeText();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) knifeText.getLayoutParams();

				if (i == size - 1 || size == 1){
					knifeText.setMinHeight(ImageUtils2.dpToPx(context, 80.0F));
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else {
					knifeText.setMinHeight(0);
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				knifeText.setLayoutParams(lp);
			}
		}
	}

	private void confirmDelete(String text, final KModelCell.KResource resource) {
		// The dialog is reused, but its delete button is rebound on each call, so it always
		// deletes the resource from the latest request.
		Logger.debug(TAG, "showDeleteTipsDialog()");

		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(context);
		}

		deleteDialog.setTitleIcon(-1);
		deleteDialog.setMessage(text);
		deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDeleteDialog();

				deleteResource(resource);
			}
		});

		deleteDialog.setButtonOne("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDeleteDialog();
			}
		});

		deleteDialog.show();
	}

	private void deleteResource(KModelCell.KResource resource) {
		// Finds the resource with indexOf, which uses equals. If it is absent nothing changes.
		// Otherwise the entry and the view at the same index are removed, and heights and hints
		// are refreshed.
		Logger.debug(TAG, "deleteSucai()");

		int position = resources.getList19().indexOf(resource);
		if (position == -1){
			return;
		}

		resources.getList19().remove(position);
		bodyList.removeViewAt(position);

		updateTextHeights();
		updateHints();
	}

	private void hideDeleteDialog() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_cover://添加封面
			// The cover menu asks for camera and storage permission for a photo (request 11) or
			// storage permission for the gallery (request 10). Both results end in cropping.
			final String[] items0 = {"拍照", "从本地相册"};

			AlertDialogs.showRadioMenu(getBaseActivity(), "", items0, new AlertDialogs.SelectionListener() {
				@Override
				public void confirm(String value) {
					if (value.equals("拍照")) {

						PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
								new PermissionHelper.PermissionGrantListener() {
									@Override
									public void onGetPermisson() {
										cameraPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis()+ ".jpg";
										ImagePickerIntents.startCamera(getBaseActivity(), cameraPath, 11);
									}
								});
					} else if (value.equals("从本地相册")) {
						PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionGrantListener() {
							@Override
							public void onGetPermisson() {
								ImagePickerIntents.pickImage(getBaseActivity(), 10);
							}
						});
					}
				}
			}, null);
			break;
		case R.id.ib_photo:
			// At most 16 image and audio rows in all, and at most 9 per pick. Example: 10 media
			// rows leave 6, so the picker allows 6; 3 rows leave 13, so it allows 9.
			int photoLimit = 16 - countMediaItems();
			if (photoLimit > 0) {
				Logger.debug(TAG, "onClick 从中医家自定义相册选择", "leftCount", photoLimit);
				int count = 9 < photoLimit ? 9 : photoLimit;
				ImagePicker.getInstance().setSelectLimit(count);

				Intent intent = new Intent(context, ImageGridActivity.class);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 12);
			} else {
				ToastUtil.show(context, "最多只能选择16个素材");
			}
			break;
		case R.id.ib_take_photos:
			int takePhotoLimit = 16 - countMediaItems();
			if (takePhotoLimit <= 0) {
				ToastUtil.show(context, "最多只能选择16个素材");
				return;
			}

			Logger.debug(TAG, "onClick 用系统相机拍照", "leftCount", takePhotoLimit);

			PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
				@Override
				public void onGetPermisson() {
					// A new millisecond-named file is used for each shot, and request 13 imports
					// it into the body.
					cameraPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
					ImagePickerIntents.startCamera(getBaseActivity(), cameraPath, 13);
				}
			});
			break;
		case R.id.iv_picture_delete:
			// Removing the cover also clears the stored draft cover.
			coverUrl = "";
			PrefsManager.getInstance().getPrefs("topic").putString("tp_draft_cover", this.coverUrl, true);
			coverImage.setBackground(null);
			coverImage.setVisibility(View.GONE);
			coverDeleteView.setVisibility(View.GONE);
			break;
		case R.id.ib_a:
				openUserSearch(false);
			break;
		case R.id.ib_ah:
			openTopicSearch();
			break;
		case R.id.ib_recipel:
				openRecipelList();
			break;
		case R.id.ib_link:
				openVideoLink();
			break;
		case R.id.ib_consultation:
			openInquiryList();
			break;
		case R.id.ib_keyboard_down:
			setInputMode(3);
			break;
		default:
			break;
		}
	}

	private void setupToolsGrid(){
		// The prescription tile is left out in Q&A modes, while case and link are always present.
		// Clicks read each tile's "tools.key", not its position, so dropping a tile does not shift
		// the actions.
		ArrayList<HashMap<String,Object>> items = new ArrayList<>();

		if (!mode.equals("提问") && !mode.equals("回答") && !mode.equals("追问")){
			final HashMap<String,Object> item = new HashMap<>();
			item.put("item_img",R.drawable.icon_prescription_post);
			item.put("item_text","处方");
			item.put("tools.key", 2);
			items.add(item);
		}

		final HashMap<String,Object> caseItem = new HashMap<>();
		caseItem.put("item_img",R.drawable.icon_yian_post);
		caseItem.put("item_text","医案");
		caseItem.put("tools.key", 1);
		items.add(caseItem);
		final HashMap<String,Object> linkItem = new HashMap<>();
		linkItem.put("item_img",R.drawable.icon_link);
		linkItem.put("item_text","链接");
		linkItem.put("tools.key", 3);
		items.add(linkItem);

		SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.layout_more_grid_item,
				new String[]{"item_img", "item_text"}, new int[]{R.id.item_img, R.id.item_text});

		toolsGrid.setHorizontalSpacing(ImageUtils2.dpToPx(context, 25.0F));
		// Column width is (screen width − 18) / 4 with integer division; for example, 1080 gives
		// 265.
		toolsGrid.setColumnWidth((AppConfig.SCREEN_WIDTH - 18) / 4);
		toolsGrid.setAdapter(adapter);
		toolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.debug(TAG, "onItemClick", position, id);

				HashMap<String,Object> item = (HashMap<String,Object>) parent.getItemAtPosition(position);
				if (item == null){
					return;
				}

				final int value = (Integer) item.get("tools.key");

				switch (value) {
					case 1 ://医案
						openCaseList();
						break;
					case 2 ://处方
						openRecipelList();
						break;
					case 3 ://链接
						openVideoLink();
						break;
					default:
						break;
				}
			}
		});
	}

	private void openUserSearch(boolean consume) {
		// consume is forwarded as "v1". MentionFilter passes true and the toolbar button passes
		// false.
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
		intent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
		intent.putExtra("EFromType", 1);
		intent.putExtra("v1", consume);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 20);
	}

	private void openTopicSearch() {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1013);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 21);
	}

	private void openVideoLink(){
		Intent intent = new Intent(context, AddVideoLinkActivity.class);
		intent.putExtra("v1", 211);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 17);
	}

	private void openCaseList(){
		Intent intent = new Intent(context, CaseListActivity.class);
		intent.putExtra("show.id", 1);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 15);
	}

	private void openRecipelList(){
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1010);
		intent.putExtra("type.page", 3);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 16);
	}

	private void openInquiryList(){
		Intent intent = new Intent(context, QaInquiryDetailActivity.class);
		intent.putExtra("show.id", QaInquiryDetailActivity.MODE_ONE);
		intent.putExtra("type.page", 1);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 22);
	}

	private int countMediaItems() {
		// Counts only image and audio rows toward the limit of 16 used by the photo buttons.
		int mediaCount = 0;
		for (KModelCell.KResource resource : resources.getList19()) {
			if (resource.getType() == KModelCell.EAttachType.EAT_Image) {
				mediaCount++;
			} else if (resource.getType() == KModelCell.EAttachType.EAT_Audio) {
				mediaCount++;
			}
		}
		return mediaCount;
	}

	// 1: 显示更多工具, 2: 普通输入, 3: 收起键盘
	private void setInputMode(int mode) {
		// The parameter shadows the page's mode field, so inside this method mode is only this 1–3
		// state.
		switch (mode) {
			case 1:
				ImageUtils2.hideSoftInput(context, focusedInput);
				toolsGrid.setVisibility(View.VISIBLE);
				break;
			case 2:
				ImageUtils2.showSoftInput2(context, focusedInput);
				toolsGrid.setVisibility(View.GONE);
				break;
			case 3:
				ImageUtils2.hideSoftInput(context, focusedInput);
				toolsGrid.setVisibility(View.GONE);
				addOtherLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 询问是否使用草稿
	 */
	private void showDraftDialog() {
		// Cancelling keeps the saved draft and starts with an empty row. "放弃草稿" first deletes the
		// draft for post or long-form. "使用草稿" loads draft type 1 for post and check-in, and
		// type 2 for long-form.
		if (draftDialog == null) {
			draftDialog = new CommonDialog(context);
		}

		draftDialog.setMessage("您有草稿，是否使用草稿？");
		draftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KModelCell.KResource resource = KModelCell.KResource.newBuilder()
						.setType(KModelCell.EAttachType.EAT_Text)
						.setText("")
						.setClientTimeStamp(System.currentTimeMillis())
						.build();
				addInitialResource(resource);
			}
		});

		draftDialog.setButtonTwo("放弃草稿", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode.equals("编辑帖子")){
					TopicEngine.getInstance().syncDelTopicDraft2(null);
				}
				else if (mode.equals("编辑长文")){
					TopicEngine.getInstance().syncDelOrderDraft(null);
				}

				hideDraftDialog();

				KModelCell.KResource resource = KModelCell.KResource.newBuilder()
						.setType(KModelCell.EAttachType.EAT_Text)
						.setText("")
						.setClientTimeStamp(System.currentTimeMillis())
						.build();
				addInitialResource(resource);
			}
		});
		draftDialog.setButtonOne("使用草稿", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDraftDialog();

				if (mode.equals("编辑帖子") || mode.equals("打卡")) {
					loadDraft(1L);
				} else if (mode.equals("编辑长文")) {
					loadDraft(2L);
				}
			}
		});

		draftDialog.show();
	}

	private void hideDraftDialog() {
		if (draftDialog != null && draftDialog.isShowing()) {
			draftDialog.dismiss();
		}
	}

	private void loadDraft(final long draftType) {
		// Loads the draft of the given type; only type 2 restores the title and cover. Rows are
		// added in their saved order, and an empty draft gets one empty text row. Work after
		// loading runs on the UI thread.
		TopicEngine.getInstance().syncLoadTopicDraft2(draftType, new TopicEngine.DraftLoadCallback() {
			@Override
			public void onLoaded(final String draftTitle, final String draftCover, final ArrayList<KModelCell.KResource> sucais0, final ArrayList<KModelCell.KResource> sucais1) {
				Logger.info( TAG, "onLoadedDraftTopic()", draftTitle, draftCover, sucais0.size(), sucais1.size());

				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						// 只有长文草稿带标题和封面
						if (draftType == 2L){
							if (!StringUtils.isEmpty(draftTitle)){
								titleEdit.setText(draftTitle);
								titleEdit.setSelection(draftTitle.length());
							}

							if (!StringUtils.isEmpty(draftCover)) {
								coverUrl = draftCover;
								loadCoverBitmap(draftCover, coverImage);
							}
						}

						if (sucais0.size() > 0) {

							for (int i = 0; i < sucais0.size(); i++) {
								KModelCell.KResource sucai = sucais0.get(i);
								addResourceItem(i, sucai);
							}

							updateTextHeights();
							updateHints();
						}
						else {
							addInitialText("");
						}
					}
				}));
			}
		});
	}

	private void saveDraft() {
		// Saves the current rows, with their stored html text, as draft type 1 for post and type 2
		// for long-form. The title and cover are kept in preferences separately.
		Logger.info(TAG, "saveDraft()");
		
		ArrayList<KModelCell.KResource> sucais = resources.getList19();
		Logger.info(TAG, "saveDraft()", sucais.size());

		if (mode.equals("编辑帖子")){
			TopicEngine.getInstance().syncSaveTopicDraft2(sucais, 1L, null);
		}
		else if (mode.equals("编辑长文")){
			TopicEngine.getInstance().syncSaveTopicDraft2(sucais, 2L, null);
		}
	}

	private void loadCoverBitmap(final String cover, final ImageView image) {
		// Resolves the relative URL to a local path. Once a bitmap arrives, it is shown along with
		// its delete icon; a null bitmap leaves the cover hidden.
		final String localPath = BitmapCacheManager.toAbsolutePath(cover);
		BitmapCacheManager.getInstance().getBitmap2(0L, localPath, true, cover, 1, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {
			@Override
			public void onGotBitmapOnThread(long id, boolean valid, int errorCode, String relativeUrl, String absoluteUrl, Bitmap retUseBitmap) {
				Logger.debug(TAG, "onGotBitmapOnThread()");

				if (null == retUseBitmap){
					return;
				}

				coverDeleteView.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				image.setBackground(ImageUtils2.bitmapToDrawable(retUseBitmap));
			}
		});
	}
}
