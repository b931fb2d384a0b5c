/*
 * A page for writing a comment on a topic, forwarding a topic, or commenting on a subscription
 * term, chosen by the "type.page" extra (0, 1 or 2). setupFromIntent sets up the editor's filters,
 * hint, prefilled text and share checkbox for that mode. onClick sends the send button to
 * sendTopicComment, forwardTopic or sendTermComment. The toolbar icons open SearchActivity in
 * select mode with request codes 1 to 3, and onActivityResult inserts the picked prescription,
 * user or subject into the editor as an object. Before a request, icon-prefixed prescription text
 * is turned back into #...[处方]# tags. The in-progress flags and the shared progress dialog block
 * repeat sends until the engine callback arrives.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.view.REditText.REditText;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;

import uilib.components.NTButton;
import uilib.components.NTTextView;

public class TopicCommentPage2 extends BasePage implements
		View.OnClickListener {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	private REditText editText;
	private NTButton sendButton;
	private CheckBox shareCheckBox;
	/**
	 * 0 means topic comment, 1 forward, 2 term comment; any other value leaves the editor without
	 * filters and makes the send button do nothing.
	 */
	private int pageType;
	private KModelCell.KTopic topic;
	private KModelSubscribe.KTerm term;
	/**
	 * Set when a comment request starts and cleared by the callback on both failure and success;
	 * sendTopicComment and sendTermComment both check it.
	 */
	private boolean commentInProgress = false;
	private boolean forwardInProgress = false;
	/**
	 * Read from extra "v1" in modes 0 and 2 and passed to the engine; whether it is empty is
	 * returned to the caller as result extra "v1".
	 */
	private String replyTarget;

	/**
	 * Replaced on every showProgressDialog; dismissProgressDialog dereferences it, so dismiss must
	 * only follow a show.
	 */
	private LoadingDialog progressDialog;
	@SuppressWarnings("unused")
	private String draftText;

	public TopicCommentPage2(Context context) {
		super(context, R.layout.layout_topic_comment);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent data) {
		super.init(data);
		setupFromIntent(data);
	}

	@SuppressLint("ResourceAsColor")
	private void setupFromIntent(Intent data) {
		// Assumes the intent carries extras; a missing "type.page" reads as 0, i.e. comment mode.
		// Forward mode dereferences topic and term mode dereferences term, so each mode needs its
		// own object.
		pageType = data.getExtras().getInt("type.page");
		topic = (KModelCell.KTopic) data.getExtras().get("KTopic");
		term = (KModelSubscribe.KTerm) data.getExtras().get("KTerm");

		editText = (REditText) SkinManager.findView(view, R.id.et_comment);


		// The icon font lets the ttf_icon_recipel glyph used for prescriptions render inside the
		// editor.
		Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
		editText.setTypeface(mTypeface);
		editText.setBackgroundResource(R.drawable.edit_bg_topic_comment);
		editText.setPadding(ImageUtils2.dpToPx(context, 10.0F),ImageUtils2.dpToPx(context, 10.0F),
				ImageUtils2.dpToPx(context, 10.0F),ImageUtils2.dpToPx(context, 10.0F));


		sendButton = (NTButton) SkinManager.findView(view, R.id.bt_send);
		sendButton.setBackgroundResource(R.drawable.bt_blue_big_nor);
		sendButton.setPadding(ImageUtils2.dpToPx(context, 20.0F),ImageUtils2.dpToPx(context, 5.0F),
				ImageUtils2.dpToPx(context, 20.0F),ImageUtils2.dpToPx(context, 5.0F));

		// Send starts dimmed; the text watcher below switches its colour and clickability.
		sendButton.setTextColor(SkinManager.getInstance().getColor(R.color.white_text_half));

		ImageView prescriptionImage = (ImageView) SkinManager.findView(view, R.id.iv_prescription);
		ImageView mtopicImage = (ImageView) SkinManager.findView(view, R.id.iv_topic);
		ImageView remindImage = (ImageView) SkinManager.findView(view, R.id.iv_remind);
		shareCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_share);
		LinearLayout shareLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_share);
		shareCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_share);
		NTTextView shareText = (NTTextView) SkinManager.findView(view, R.id.tv_share);
		

		prescriptionImage.setOnClickListener(this);
		mtopicImage.setOnClickListener(this);
		remindImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// Giving the container a click listener makes it consume taps, so only taps outside it
		// reach the root listener that closes the page.
		LinearLayout tc_subpage_ll_layout = (LinearLayout) SkinManager.findView(view, R.id.ll_topic_comment);
		tc_subpage_ll_layout.setOnClickListener(this);

		// A tap outside the editor area acts like back: it hides the keyboard and returns the
		// trimmed text as draft "v3" with RESULT_CANCELED.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageUtils2.hideSoftInput(context, editText);

				Intent intent = new Intent();
				intent.putExtra("v3", editText.getText().toString().trim());
				getBaseActivity().setResult(Activity.RESULT_CANCELED, intent);

				getBaseActivity().finish();
				
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed length, so whitespace-only text enables the button, but the
				// send paths then reject it as empty after trimming.
				if (editText.getText().length() > 0) {
					sendButton.setClickable(true);
					sendButton.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				} else {
					sendButton.setClickable(false);
					sendButton.setTextColor(SkinManager.getInstance().getColor(R.color.white_text_half));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		shareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		// The whole share row toggles the checkbox; the checkbox's own change listener does
		// nothing.
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (shareCheckBox.isChecked()) {
					shareCheckBox.setChecked(false);
				} else {
					shareCheckBox.setChecked(true);
				}
			}
		});
		// Comment mode allows 2000 characters; the checkbox means "also forward" and is sent as
		// needShare.
		if (pageType == 0) { // 评论
			replyTarget= (String)data.getExtras().get("v1");
			String hint = data.getExtras().getString("v2", "请输入评论内容");

			editText.setHint(hint);
			shareText.setText("同时转发");
			editText.setFilters(new InputFilter[] {
					new AtMentionFilter(),
					new InputFilter.LengthFilter(2000)
			});
		} else if (pageType == 1) { // 转发
			// The AtMentionFilter comes first, so typing @ opens user search before the length
			// limit is applied; 140 matches the limit checked again in forwardTopic.
			editText.setFilters(new InputFilter[] {
					new AtMentionFilter(),
					new InputFilter.LengthFilter(140)
			});
			
			editText.setHint("请输入转发内容");
			shareText.setText("同时评论");
			// In forward mode the checkbox starts checked and means "also comment".
			shareCheckBox.setChecked(true);

			// When the topic is itself a forward, the editor is prefilled with "//@nickname:body "
			// so the new forward quotes the chain. Prescription tags in the body, e.g. "#X[处方]#",
			// are rewritten to the icon glyph followed by X, the same form the editor uses for
			// picked prescriptions.
			if (topic.hasRefTopic()) {
				
				String refStr = "//@" + topic.getRefTopic().getPublisherId().getNickName() + ":" + topic.getBody() + " ";
				// parseTags returns a map whose "recipel" entry is taken as the set of
				// prescription names found in the string.
				Set<String> recipelStr = (Set) PriceFormatter.parseTags(refStr).get("recipel");
				if (recipelStr.size() != 0) {
					for (String recipel : recipelStr) {
						refStr = refStr.replaceAll(PriceFormatter.escapeRegex("#" + recipel + "[处方]#"),
								PriceFormatter.escapeRegex(SkinManager.getInstance().getString(R.string.ttf_icon_recipel) + recipel));
					}
				}
				// Builds the object list so that mentions and tags in the prefilled text are
				// handled as objects by the editor, not as plain characters.
				List<LogEntry> tempList = PageUtil.getRObjectsList2(refStr);
				editText.setText(refStr);
				editText.setRObjectsList(tempList);
				editText.refreshObjects(refStr);
			}

		} else if (pageType == 2) { // 订阅条目评论
			// Term mode hides the share controls and the three insert icons, so only plain text
			// and typed @ mentions remain.
			replyTarget= (String)data.getExtras().get("v1");
			String hint = data.getExtras().getString("v2", "请输入评论内容");
			editText.setHint(hint);
			shareCheckBox.setVisibility(View.GONE);
			shareText.setVisibility(View.GONE);

			prescriptionImage.setVisibility(View.GONE);
			mtopicImage.setVisibility(View.GONE);
			remindImage.setVisibility(View.GONE);
			
			editText.setFilters(new InputFilter[] {
					new AtMentionFilter(),
					new InputFilter.LengthFilter(2000)
			});
		}
		// A saved draft replaces any text prefilled above, because setText overwrites it.
		String commentDraft = data.getExtras().getString("v3", "");
		if (!StringUtils.isEmpty(commentDraft)) {
			editText.setText(commentDraft);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_prescription:
			openRecipelSearch();
			break;
		case R.id.iv_topic:
			openSubjectSearch();
			break;
		case R.id.iv_remind:
			openUserSearch(false);
			break;
		// The same button sends to a different request depending on pageType.
		case R.id.bt_send:
			if (pageType == 0) {
				sendTopicComment();
			}else if (pageType == 1) {
				forwardTopic();
			}else if (pageType == 2) {
				sendTermComment();
			}
			break;
		}
	}

	/**
	 * Request code 1; the result is handled by case 1 of onActivityResult. The keyboard is hidden
	 * after the search page is started.
	 */
	private void openRecipelSearch() {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1010);
		intent.putExtra("type.page", 3);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
		ImageUtils2.hideSoftInput(context, editText);
	}

	/**
	 * flag is true only when the search was triggered by typing @, which tells the result handler
	 * to delete that character.
	 */
	private void openUserSearch(boolean flag) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
		intent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
		intent.putExtra("EFromType", 1);
		intent.putExtra("v1", flag);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
		ImageUtils2.hideSoftInput(context, editText);
	}
	
	private void openSubjectSearch() {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1013);
		intent.putExtra("select.mode", true);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 3);
		ImageUtils2.hideSoftInput(context, editText);
	}
	
	/**
	 * Order matters: login check, tag restoration, empty check, duplicate check, and only then the
	 * dialog, the flag and the request.
	 */
	private void sendTopicComment() {
		if (!DataListLoader.checkLogin(getBaseActivity())) {
			ToastUtil.showToast(context, "请先登录再发表评论");
			return;
		}

		String content = editText.getText().toString().trim();
		// 将处方图标文本还原为 #名称(书名)[处方]# 标签
		Pattern patternRecipel = Pattern.compile(PriceFormatter
				.escapeRegex(context.getResources().getString(R.string.ttf_icon_recipel))
				+ ".*?\\)");
		// The pattern matches the icon glyph followed by the shortest run up to the first ")", so
		// icon+"Name(Book)" becomes "#Name(Book)[处方]#". The matcher scans the original string, and
		// each match is replaced once in the updated content.
		Matcher matcherRecipel = patternRecipel.matcher(content);
		while (matcherRecipel.find()) {
			content = content.replaceFirst(
					PriceFormatter.escapeRegex(matcherRecipel.group()),
					matcherRecipel
							.group()
							.replaceFirst(
									PriceFormatter
											.escapeRegex(context.getResources().getString(
													R.string.ttf_icon_recipel)),
									"\\#")
							.replaceFirst("\\)", "\\)\\[处方\\]\\#"));
		}
		// The emptiness check runs after the rewrite, on the trimmed text.
		if (StringUtils.isEmpty(content)) {
			ToastUtil.showLongToast(context, "请输入评论内容");
			return;
		}
		if (commentInProgress) {
			ToastUtil.showLongToast(context, "请勿重复评论");
			return;
		}
		boolean needShare = shareCheckBox.isChecked();
		showProgressDialog("正在发表评论");
		commentInProgress = true;

		// On failure the toast, flag reset and dismiss run directly in the callback; on success
		// the UI work is posted through ThreadPool.runInUiThread, after 5 daily points are added.
		TopicEngine.getInstance().sendComment(topic.getId(), KModelCell.EAttachType.EAT_Text, false, "", null, content, replyTarget, needShare,
				new NoteEngine.CommentCallback() {
					@Override
					public void onComment(final KModelCell.KComment comment, int code, int subCode,
                                          String reason) {
                        if (comment == null) {
                            ToastUtil.showToast(context, "评论失败（" + code + "," + subCode + "," + reason + "）");
                            commentInProgress = false;
                            dismissProgressDialog();
							return;
						} else {
                            PageUtil.addDailyPoint(5);
                        }
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								ImageUtils2.hideSoftInput(context, editText);
								commentInProgress = false;
								editText.setText("");
								// The caller gets the new comment as "v0" and, as "v1", true when
								// there was no reply target, i.e. a top-level comment.
								Intent intent = new Intent();
								intent.putExtra("v0", comment);
								intent.putExtra("v1", StringUtils.isEmpty(replyTarget));

								getBaseActivity().setResult(Activity.RESULT_OK, intent);
								getBaseActivity().finish();
							}
						}));
					}
				});
	}

	/**
	 * Same flow as sendTopicComment, but it targets the term id and sends no share flag.
	 */
	private void sendTermComment() {
		if (!DataListLoader.checkLogin(getBaseActivity())) {
			ToastUtil.showToast(context, "请先登录再发表评论");
			return;
		}

		String content = editText.getText().toString().trim();
		// 将处方图标文本还原为 #名称(书名)[处方]# 标签
		Pattern patternRecipel = Pattern.compile(PriceFormatter
				.escapeRegex(context.getResources().getString(R.string.ttf_icon_recipel))
				+ ".*?\\)");
		Matcher matcherRecipel = patternRecipel.matcher(content);
		while (matcherRecipel.find()) {
			content = content.replaceFirst(
					PriceFormatter.escapeRegex(matcherRecipel.group()),
					matcherRecipel
							.group()
							.replaceFirst(
									PriceFormatter
											.escapeRegex(context.getResources().getString(
													R.string.ttf_icon_recipel)),
									"\\#")
							.replaceFirst("\\)", "\\)\\[处方\\]\\#"));
		}
		if (StringUtils.isEmpty(content)) {
			ToastUtil.showLongToast(context, "请输入评论内容");
			return;
		}
		if (commentInProgress) {
			ToastUtil.showLongToast(context, "请勿重复评论");
			return;
		}

		showProgressDialog("正在发表评论");
		commentInProgress = true;

		TopicEngine.getInstance().sendCommentToTerm(term.getTermId(), KModelCell.EAttachType.EAT_Text, content, replyTarget,
				new NoteEngine.CommentCallback() {
					@Override
					public void onComment(final KModelCell.KComment comment, int code, int subCode,
                                          String reason) {
                        if (comment == null) {
                            ToastUtil.showToast(context, "评论失败（" + code + "," + subCode + "," + reason + "）");
                            commentInProgress = false;
                            dismissProgressDialog();
							return;
						} else {
                            PageUtil.addDailyPoint(5);
                        }
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								ImageUtils2.hideSoftInput(context, editText);
								commentInProgress = false;
								editText.setText("");
								Intent intent = new Intent();
								intent.putExtra("v0", comment);
								intent.putExtra("v1", StringUtils.isEmpty(replyTarget));

								getBaseActivity().setResult(Activity.RESULT_OK, intent);
								getBaseActivity().finish();
							}
						}));
					}
				});
	}
	
	/**
	 * Unlike the comment paths, the 140 limit is checked on the edited text before the
	 * prescription tags are restored, and the dialog is shown before that rewrite.
	 */
	private void forwardTopic() {
		if (!DataListLoader.checkLogin(getBaseActivity())) {
			ToastUtil.showToast(context, "请先登录再转发");
			return;
		}
		String content = editText.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtil.showLongToast(context, "请输入转发内容");
			return;
		}
		if (content.length() > 140) {
			ToastUtil.showLongToast(context, "转发限制140字");
			return;
		}
		if (forwardInProgress) {
			ToastUtil.showLongToast(context, "请勿重复转发");
			return;
		}
		boolean comment = shareCheckBox.isChecked();
		showProgressDialog("正在转发");
		forwardInProgress = true;

		// 将处方图标文本还原为 #名称(书名)[处方]# 标签
		Pattern patternRecipel = Pattern.compile(PriceFormatter
				.escapeRegex(context.getResources().getString(R.string.ttf_icon_recipel))
				+ ".*?\\)");
		Matcher matcherRecipel = patternRecipel.matcher(content);
		while (matcherRecipel.find()) {
			content = content.replaceFirst(
					PriceFormatter.escapeRegex(matcherRecipel.group()),
					matcherRecipel
							.group()
							.replaceFirst(
									PriceFormatter
											.escapeRegex(context.getResources().getString(
													R.string.ttf_icon_recipel)),
									"\\#")
							.replaceFirst("\\)", "\\)\\[处方\\]\\#"));
		}
		// A forward always points at the root of the chain: if topic B forwards topic A, refId is
		// A's id, while originId stays B's id.
		KModelCell.KTopic topicRef = topic;
		if (topic.hasRefTopic()) {
			topicRef = topic.getRefTopic();
		}
		
		forwardTopicRequest(content, topicRef.getId(), comment, topic.getId());
	}
	
	/**
	 * Success does not close the page; it clears the editor, shows a toast and notifies event
	 * 10010 with the new topic. onTopicCreated shows originTopicId as the toast text and resets
	 * the flag.
	 */
	private void forwardTopicRequest(String message, String refId, boolean sync, String originId) {
		ShareEngine.getInstance().forwardTopic(message, -1, refId, sync, originId,
				new NoteEngine.TopicCallback() {
					@Override
					public void onTopicChanged(final KModelCell.KTopic topic, String message, String err,
                                               String err2) {
						if (topic == null) {
							dismissProgressDialog();
							forwardInProgress = false;
							ToastUtil.showToast(context, "转发失败，请重试");
							return;
						}
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								ImageUtils2.hideSoftInput(context, editText);
								forwardInProgress = false;
								editText.setText("");
								ToastUtil.showToast(context, "转发成功");
								
								EventCenter.getInstance().notify(null, 10010, new Object[] { topic });
								
							}
						}));
					}

					@Override
					public void onTopicCreated(String originTopicId) {
						dismissProgressDialog();
						forwardInProgress = false;
						ToastUtil.showToast(context, originTopicId);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The keyboard is shown again 100 ms later whatever the result, since each search launch
		// hid it.
		ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
			
			@Override
			public void run() {
				ImageUtils2.showSoftInput2(context, editText);
				
			}
		}), 100L);
		// Each request code expects its own result code: 1 needs RESULT_OK, 2 needs 3, 3 needs
		// 1001; other codes are ignored.
		switch (requestCode) {
		
		case 1:

			if (Activity.RESULT_OK == resultCode && data != null) {
				insertRecipelFromIntent(data);
			}
			break;
		case 2:
			if (3 == resultCode && data != null) {
				KRegist.KUserId userId = (KRegist.KUserId) data.getExtras().get("KUserId.id");
				LogEntry l = new LogEntry();
				l.setTimestamp(System.currentTimeMillis());
				// When the search came from a typed @, the last character of the text (that @) is
				// removed so the "@nickname" object takes its place.
				if (data.getExtras().getBoolean("v1")) {
					editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
				}
				l.setMessage("@" + userId.getNickName());
				editText.setObject(l);
			}

			break;

		case 3:
			if (1001 == resultCode && data != null) {
				KModelTopic.KSubject subject = (KModelTopic.KSubject) data.getExtras().get("KSubject");
				LogEntry l = new LogEntry();
				l.setTimestamp(System.currentTimeMillis());
				// A subject is inserted as "#name#", which the send paths pass through unchanged.
				l.setMessage("#" + subject.getName() + "#");
				editText.setObject(l);
			}

			break;
		}
	}

	/**
	 * Only selection type 1 (a prescription book) inserts anything; the object text is
	 * glyph+name+"("+book+")", the form the send paths turn back into a tag.
	 */
	private void insertRecipelFromIntent(Intent intent) {
		int type = intent.getExtras().getInt("select.recipel.type");
		if (type == 1) {
			KModelRecipel.KRecipelBook book = (KModelRecipel.KRecipelBook) intent.getExtras().get("KRecipelBook");
			LogEntry l = new LogEntry();
			l.setTimestamp(System.currentTimeMillis());
			l.setMessage(PriceFormatter.escapeRegex(context.getResources().getString(
					R.string.ttf_icon_recipel))
					+ book.getName()
					+ "("
					+ book.getBookName()
					+ ")");
			editText.setObject(l);
		}
	}

	/**
	 * Writes the bitmap as JPEG into the upload directory under "<millis>.jpg" and deletes any
	 * file already at that path. Returns the path, or null if the write fails or throws
	 * IOException.
	 */
	private String saveBitmap(Bitmap bitmap) {
		long now = System.currentTimeMillis();

		byte[] bytes = BitmapCacheManager.toJpegBytes(bitmap);
		String filename = now + ".jpg";
		String filepath = AppConfig.getToUploadImageDir() + filename;
		boolean result = false;
		try {
			if (FileUtils.exists(filepath)) {
				FileUtils.deleteFile(filepath);
			}
			File file = new File(filepath);
			result = FileUtils.writeBytes(file, bytes);
		} catch (IOException e) {
		}
		if (result == false)
			return null;
		return filepath;
	}

	/**
	 * Makes a new dialog on each call, so dismissProgressDialog only affects the latest one.
	 */
	private void showProgressDialog(String message) {
        progressDialog = new LoadingDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Watches inserted text: when the inserted source is exactly "@" or the full-width "＠", it
	 * opens user search in typed-@ mode. It returns source unchanged, so the character stays until
	 * the search result removes it.
	 */
	class AtMentionFilter implements InputFilter {
		private AtMentionFilter() {
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
				openUserSearch(true);
			}

			return source;
		}
	}

	/**
	 * Returns the trimmed text as draft "v3" with RESULT_CANCELED, the same as a tap outside, and
	 * returns true so the back press is consumed.
	 */
	@Override
	public boolean onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("v3", editText.getText().toString().trim());
		getBaseActivity().setResult(Activity.RESULT_CANCELED, intent);
		getBaseActivity().finish();
		return true;
	}
}
