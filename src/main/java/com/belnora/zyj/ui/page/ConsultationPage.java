/*
 * Drives an editable consultation record. It starts blank for page type 1, or is pre-filled from a
 * record passed in the launch intent for type 2. Saving reads every field, checks the required
 * ones in a fixed order, builds a KQaInquiry and sends a create or update request. On success the
 * page returns the id and a short summary as the activity result and finishes. Photos come from
 * the camera or the gallery and are decoded and uploaded; the returned URLs go into imageUrls, a
 * list shared with the grid adapter, which shows them plus an add tile. Once location permission
 * is granted, a location listener presets the area picker from the reverse-geocoded province and
 * city.
 */
package com.belnora.zyj.ui.page;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.core.KRegist;
import cyviro.core.KRegist.ESexType;
import cyviro.model.KModelCell.CSCreateQaInquiry;
import cyviro.model.KModelCell.CSUpdateQaInquiry;
import cyviro.model.KModelCell.KQaInquiry;
import cyviro.model.KModelCell.SCCreateQaInquiry;
import cyviro.model.KModelCell.SCUpdateQaInquiry;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.AddressPickerDialog;
import unnamed.AddressPickerDialog.OnAddressSelectedListener;
import unnamed.AlertDialogs;
import unnamed.AlertDialogs.SelectionListener;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager.GotBitmapListener;
import unnamed.CommonDialog;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImagePickerIntents;
import unnamed.CommonEngine.UploadCallback;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.LocationManager;
import unnamed.LocationManager.LocationListener;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.OptionsPicker;
import unnamed.OptionsPicker.OnOptionsSelectListener;
import unnamed.PageUtil;
import unnamed.PermissionHelper;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.TitleBar.TitleBarListener;
import unnamed.ToastUtil;
import unnamed.ActivityUtil;

/**
 * Implements OnTouchListener so the page itself can be attached to every text field. See onTouch
 * for how scrolling inside a field is kept from the surrounding container.
 */
public class ConsultationPage extends BasePage implements OnTouchListener{
	@BindView(R.id.ll_age_select) LinearLayout mLinearLayoutAgeSel;
	@BindView(R.id.ll_time_select) LinearLayout mLinearLayoutTimeSel;
	@BindView(R.id.ll_area_select) LinearLayout mLinearLayoutAreaSel;
	@BindView(R.id.sex) RadioGroup mRadioGroupSex;
	@BindView(R.id.nan) RadioButton mRadioGroupNan;
	@BindView(R.id.nv) RadioButton mRadioGroupNv;
	@BindView(R.id.tv_age) NTTextView mNTTextViewAge;
	@BindView(R.id.tv_time) NTTextView mNTTextViewTime;
	@BindView(R.id.tv_province) NTTextView mNTTextViewProvince;
	@BindView(R.id.tv_city) NTTextView mNTTextViewCity;
	@BindView(R.id.et_name) NTEditText mNTEditTextName;
	@BindView(R.id.et_chief) NTEditText mNTEditTextChief;
	@BindView(R.id.et_history) NTEditText mNTEditTextHistory;
	@BindView(R.id.et_body) NTEditText mNTEditTextBody;
	@BindView(R.id.et_face) NTEditText mNTEditTextFace;
	@BindView(R.id.et_emotions) NTEditText mNTEditTextEmotions;
	@BindView(R.id.et_voice) NTEditText mNTEditTextVoice;
	@BindView(R.id.et_breathe) NTEditText mNTEditTextBreathe;
	@BindView(R.id.et_drink) NTEditText mNTEditTextDrink;
	@BindView(R.id.et_illness) NTEditText mNTEditTextIllness;
	@BindView(R.id.et_fever) NTEditText mNTEditTextFever;
	@BindView(R.id.et_sweat) NTEditText mNTEditTextSweat;
	@BindView(R.id.et_sleep) NTEditText mNTEditTextSleep;
	@BindView(R.id.et_abdomen) NTEditText mNTEditTextAdbomen;
	@BindView(R.id.et_diet) NTEditText mNTEditTextDiet;
	@BindView(R.id.et_urination) NTEditText mNTEditTextUrination;
	@BindView(R.id.et_tongue) NTEditText mNTEditTextTongue;
	@BindView(R.id.et_pulse) NTEditText mNTEditTextPulse;
	@BindView(R.id.ll_belt) LinearLayout mLinearLayoutBelt;
	@BindView(R.id.et_belt) NTEditText mNTEditTextBelt;
	@BindView(R.id.view_line_belt) View mViewLineBelt;
	@BindView(R.id.et_factor) NTEditText mNTEditTextFactor;
	@BindView(R.id.et_quality) NTEditText mNTEditTextQuality;
	@BindView(R.id.et_dose) NTEditText mNTEditTextDose;
	@BindView(R.id.et_predict) NTEditText mNTEditTextPredict;
	@BindView(R.id.et_visit) NTEditText mNTEditTextVisit;
	@BindView(R.id.et_remark) NTEditText mNTEditTextRemark;
	@BindView(R.id.gridview) NoScrollGridView gridView;

	/**
	 * Created in initViews over imageUrls, before fillForm needs it.
	 */
	ImageGridAdapter imageAdapter;
	/**
	 * This is the same list instance the adapter reads. It holds uploaded image URLs in display
	 * order and is sent as the record's imgs on save. After changing it, call
	 * imageAdapter.setImages so the grid redraws.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	private CommonDialog discardDialog;

	private OptionsPicker timePicker;
	private OptionsPicker agePicker;
	private AddressPickerDialog areaPicker;

	private LoadingDialog savingDialog;
	private LoadingDialog importDialog;

	/**
	 * A value of 1 creates a record and 2 updates one. Any other value makes submitInquiry
	 * validate and then send nothing.
	 */
	private int pageType;
	/**
	 * Set only when pageType is 2. Its id is copied into the update request, because the form has
	 * no id field.
	 */
	private KQaInquiry inquiry;
	/**
	 * The file path the camera writes to. It is set just before the camera is launched and read
	 * when request 113 returns.
	 */
	private String photoPath;

	/**
	 * The chosen visit date. The time picker or fillForm sets it, and its millisecond value is
	 * stored in the record.
	 */
	private Date patientTime;

	private GeoResultListener geoListener = new GeoResultListener(this);
	
	public ConsultationPage(Context context) {
		super(context, R.layout.layout_consultation);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// Titled as a consultation form. The right "save" button runs submitInquiry.
		TitleBar bar = new TitleBar(context,
				"会诊单",
				"保存", null, null, null, null, null, null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						submitInquiry();
					}
				});
		bar.showRightButton();
		bar.setRightTextColor(R.color.blue_text);
		bar.setTitleBarListener(new TitleBarListener() {
			@Override
			public boolean onBackClick() {
                // A back tap on the title bar only shows the confirm dialog. The page closes only
                // through that dialog's discard button.
                showDiscardDialog();
				return true;
			}
		});
		return bar;
	}

	@Override
	public boolean onBackPressed() {
		// Runs the base handling first, then asks for confirmation. Returning true reports the key
		// as handled.
		super.onBackPressed();
		showDiscardDialog();
		return true;
	}

	private void showDiscardDialog() {
		// Created once and reused. Message and buttons are set again on every show, so the latest
		// listeners are always in place.
		if (discardDialog == null) {
			discardDialog = new CommonDialog(context);
		}
		discardDialog.setTitleIcon(-1);
		discardDialog.setMessage("放弃本次修改？");
		discardDialog.setButtonTwo("放弃", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDiscardDialog();
				// Finishes the host activity without setting a result, unlike a successful save.
				getBaseActivity().finish();
			}
		});
		discardDialog.setButtonOne("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDiscardDialog();
			}
		});
		discardDialog.show();
	}

	private void dismissDiscardDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (discardDialog != null && discardDialog.isShowing()) {
			discardDialog.dismiss();
		}
	}

	private void submitInquiry() {
		// Reads every field up front, then checks them. Each check compares against these
		// snapshots, not the live views.
		String name = mNTEditTextName.getText().toString();
		String sexStr = "";
		// sexStr becomes the text of the first checked button, or stays empty if none is checked.
		// parseSexType maps that display text, so changing a button label changes the parsed sex.
		// Every child of the group is cast to RadioButton.
		for(int i=0;i<mRadioGroupSex.getChildCount();i++){
			RadioButton rbl=(RadioButton)mRadioGroupSex.getChildAt(i);
			if(rbl.isChecked()){
				sexStr = rbl.getText().toString();
				break;
			}
		}
		ESexType sex = PriceFormatter.parseSexType(sexStr);
		String age = mNTTextViewAge.getText().toString();
		String time = mNTTextViewTime.getText().toString();
		String province = mNTTextViewProvince.getText().toString();
		String city = mNTTextViewCity.getText().toString();
		String chief = mNTEditTextChief.getText().toString();
		String history = mNTEditTextHistory.getText().toString();
		String shape = mNTEditTextBody.getText().toString();
		String face = mNTEditTextFace.getText().toString();
		String emotion = mNTEditTextEmotions.getText().toString();
		String voice = mNTEditTextVoice.getText().toString();
		String breath = mNTEditTextBreathe.getText().toString();
		String thirsty = mNTEditTextDrink.getText().toString();
		String dayAndNight = mNTEditTextIllness.getText().toString();
		String cold = mNTEditTextFever.getText().toString();
		String sweat = mNTEditTextSweat.getText().toString();
		String sleep = mNTEditTextSleep.getText().toString();
		String abdomen = mNTEditTextAdbomen.getText().toString();
		String eat = mNTEditTextDiet.getText().toString();
		String stool = mNTEditTextUrination.getText().toString();
		String tongue = mNTEditTextTongue.getText().toString();
		String pulse = mNTEditTextPulse.getText().toString();
		String band = mNTEditTextBelt.getText().toString();
		String dialectical = mNTEditTextFactor.getText().toString();
		String treatment = mNTEditTextQuality.getText().toString();
		String recipel = mNTEditTextDose.getText().toString();
		String forecast = mNTEditTextPredict.getText().toString();
		String vist = mNTEditTextVisit.getText().toString();
		String remark = mNTEditTextRemark.getText().toString();

		// Checks run in form order. The first empty field shows its prompt and stops the save.
		// History, visit and remark are never checked and may be sent empty.
		if (StringUtils.isEmpty(name)) {
			ToastUtil.show(context, "请输入患者姓名");
			return;
		}
		if (StringUtils.isEmpty(age)) {
			ToastUtil.show(context, "请选择年龄");
			return;
		}
		if (StringUtils.isEmpty(time)) {
			ToastUtil.show(context, "请选择就诊时间");
			return;
		}
		if (StringUtils.isEmpty(province)) {
			ToastUtil.show(context, "请选择省份");
			return;
		}
		if (StringUtils.isEmpty(city)) {
			ToastUtil.show(context, "请选择城市");
			return;
		}
		if (StringUtils.isEmpty(chief)) {
			ToastUtil.show(context, "请填写主诉");
			return;
		}
		if (StringUtils.isEmpty(shape)) {
			ToastUtil.show(context, "请填写体型");
			return;
		}
		if (StringUtils.isEmpty(face)) {
			ToastUtil.show(context, "请填写面容");
			return;
		}
		if (StringUtils.isEmpty(emotion)) {
			ToastUtil.show(context, "请填写情志");
			return;
		}
		if (StringUtils.isEmpty(voice)) {
			ToastUtil.show(context, "请填写声音");
			return;
		}

		if (StringUtils.isEmpty(breath)) {
			ToastUtil.show(context, "请输入呼吸");
			return;
		}
		if (StringUtils.isEmpty(thirsty)) {
			ToastUtil.show(context, "请填写口渴饮水情况");
			return;
		}
		if (StringUtils.isEmpty(dayAndNight)) {
			ToastUtil.show(context, "请填写病情日夜轻重");
			return;
		}
		if (StringUtils.isEmpty(cold)) {
			ToastUtil.show(context, "请填写寒热情况");
			return;
		}
		if (StringUtils.isEmpty(sweat)) {
			ToastUtil.show(context, "请填写出汗情况");
			return;
		}
		if (StringUtils.isEmpty(sleep)) {
			ToastUtil.show(context, "请填写睡眠情况");
			return;
		}
		if (StringUtils.isEmpty(abdomen)) {
			ToastUtil.show(context, "请填写腹诊情况");
			return;
		}
		if (StringUtils.isEmpty(eat)) {
			ToastUtil.show(context, "请填写饮食喜恶多寡");
			return;
		}
		if (StringUtils.isEmpty(stool)) {
			ToastUtil.show(context, "请填写大小便情况");
			return;
		}
		if (StringUtils.isEmpty(tongue)) {
			ToastUtil.show(context, "请填写舌象描述");
			return;
		}
		if (StringUtils.isEmpty(pulse)) {
			ToastUtil.show(context, "请填写脉象");
			return;
		}
		// The belt field is required only for female patients, matching its visibility toggle. For
		// others its text is still sent, possibly empty.
		if(sex == ESexType.EST_Female){
			if (StringUtils.isEmpty(band)) {
				ToastUtil.show(context, "请填写经带");
				return;
			}
		}
		if (StringUtils.isEmpty(dialectical)) {
			ToastUtil.show(context, "请填写辨证结论");
			return;
		}
		if (StringUtils.isEmpty(treatment)) {
			ToastUtil.show(context, "请填写治法治则");
			return;
		}
		if (StringUtils.isEmpty(recipel)) {
			ToastUtil.show(context, "请填写方药剂量");
			return;
		}
		if (StringUtils.isEmpty(forecast)) {
			ToastUtil.show(context, "请填写药后预测");
			return;
		}
		// Within this class the time text is only set together with patientTime. Passing the time
		// check therefore means patientTime holds the chosen date.
		KQaInquiry qaInquiry = KQaInquiry.newBuilder()
				.setName(name)
				.setSexType(sex)
				.setAge(age)
				.setPatientTime(patientTime.getTime())
				.setProvince(province)
				.setTown(city)
				.setChief(chief)
				.setHistory(history)
				.setShape(shape)
				.setFace(face)
				.setEmotion(emotion)
				.setVoice(voice)
				.setBreath(breath)
				.setThirsty(thirsty)
				.setDayAndNight(dayAndNight)
				.setCold(cold)
				.setSweat(sweat)
				.setSleep(sleep)
				.setAbdomen(abdomen)
				.setEat(eat)
				.setStool(stool)
				.setTongue(tongue)
				.setPulse(pulse)
				.setBand(band)
				.setDialectical(dialectical)
				.setTreatment(treatment)
				.setRecipel(recipel)
				.setForecast(forecast)
				.setVist(vist)
				.setRemark(remark)
				.addAllImgs(imageUrls)
				.build();

		// Type 1 creates a record, and type 2 rebuilds the record with the loaded id so the server
		// updates it.
		if(pageType == 1){
			saveInquiry(qaInquiry);
		}else if(pageType == 2){
			updateInquiry(KQaInquiry.newBuilder(qaInquiry)
					.setId(this.inquiry.getId())
					.build());
		}
	}

	private void dismissSavingDialog() {
		// Only called from save and update callbacks, which run after those methods have created
		// savingDialog.
		if (savingDialog.isShowing()) {
			savingDialog.dismiss();
		}
	}

	/**
	 * 保存会诊单
	 */
	public void saveInquiry(final KQaInquiry inquiry){
		// A new dialog is created on every call and replaces the field, so the callback dismisses
		// the dialog for the latest request.
		savingDialog = new LoadingDialog(context);
		savingDialog.setMessage("正在保存...");
		savingDialog.show();

		final CSCreateQaInquiry csCreateQaInquiry = CSCreateQaInquiry.newBuilder()
				.setQaInquiry(inquiry)
				.build();
		NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSCreateQaInquiry, csCreateQaInquiry,8
				, true, new NetworkCallback() {
					@Override
					public void onFinish(int requestId, ECmd requestCmd, int errCode,
							int intAttach, String strAttach, GeneratedMessage response) {
						dismissSavingDialog();
						// Any non-zero error code, non-zero intAttach or missing response shows a
						// message. The page stays open so the user can retry.
						if (errCode != 0 || intAttach != 0 || response == null) {
							ToastUtil.show(context, PageUtil.getNetworkErrorMessage(errCode, intAttach, strAttach));
							return;
						}
						SCCreateQaInquiry scCreateQaInquiry=(SCCreateQaInquiry) response;
						ToastUtil.show(context, "保存成功");
						Intent mIntent = new Intent();
						// The caller receives the new id from the server, plus "v0" as name,
						// formatted sex and age separated by spaces, and "v1" as the chief
						// complaint.
						mIntent.putExtra("id", scCreateQaInquiry.getId());
						mIntent.putExtra("v0", inquiry.getName()+" "+PriceFormatter.formatSexType(inquiry.getSexType())+" "+inquiry.getAge());
						mIntent.putExtra("v1", inquiry.getChief());
						getBaseActivity().setResult(Activity.RESULT_OK, mIntent);
						getBaseActivity().finish();
					}
				});
	}

	/**
	 * 更新会诊单
	 */
	public void updateInquiry(final KQaInquiry inquiry){
		savingDialog = new LoadingDialog(context);
		savingDialog.setMessage("正在保存...");
		savingDialog.show();

		final CSUpdateQaInquiry csUpdateQaInquiry = CSUpdateQaInquiry.newBuilder()
				.setQaInquiry(inquiry)
				.build();
		NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSUpdateQaInquiry, csUpdateQaInquiry,8
				, true, new NetworkCallback() {
					@Override
					public void onFinish(int requestId, ECmd requestCmd, int errCode,
							int intAttach, String strAttach, GeneratedMessage response) {
						dismissSavingDialog();
						if (errCode != 0 || intAttach != 0 || response == null) {
							ToastUtil.show(context, PageUtil.getNetworkErrorMessage(errCode, intAttach, strAttach));
							return;
						}
						SCUpdateQaInquiry scUpdateQaInquiry=(SCUpdateQaInquiry) response;
						// The update reply also carries a success flag. A false flag counts as
						// failure even when the codes are zero.
						if(!scUpdateQaInquiry.getSucc()){
							ToastUtil.show(context, "保存失败，请重试");
							return;
						}
						ToastUtil.show(context, "保存成功");
						Intent mIntent = new Intent();
						// The id comes from the record sent, since the only field of the update
						// reply read here is the success flag.
						mIntent.putExtra("id", inquiry.getId());
						mIntent.putExtra("v0", inquiry.getName()+" "+PriceFormatter.formatSexType(inquiry.getSexType())+" "+inquiry.getAge());
						mIntent.putExtra("v1", inquiry.getChief());
						getBaseActivity().setResult(Activity.RESULT_OK, mIntent);
						getBaseActivity().finish();
					}
				});
	}


	/**
	 * Page type and the record to edit must be read before super.init and initViews, because
	 * initViews uses pageType to decide whether to fill the form. The shown-id intent wins over
	 * the activity intent, and type defaults to 1.
	 */
	@Override
	public void init(Intent bundle) {
		//获取参数
		if (getBaseActivity().getShowIdItent() != null) {
			pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page",1);
			if(pageType == 2){
				// The "v0" extra must be a KQaInquiry or this cast throws. In create mode inquiry
				// stays null.
				inquiry = (KQaInquiry) getBaseActivity().getShowIdItent().getExtras().get("v0");
			}
		}else{
			pageType = getBaseActivity().getIntent().getExtras().getInt("type.page",1);
			if(pageType == 2){
				inquiry = (KQaInquiry) getBaseActivity().getIntent().getExtras().get("v0");
			}
		}

		super.init(bundle);

		initViews();
	}

	private void initViews() {
		// Must run first. Every view field used below is null until this binds them.
		ButterKnife.bind(this,view);

		// Converts 15dp to pixels for each side of the two larger text areas.
		mNTEditTextFactor.setPadding(ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F));
		mNTEditTextRemark.setPadding(ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F)
				, ImageUtils2.dpToPx(context, 15.0F));
		// The adapter gets the imageUrls list itself, so later additions only need a redraw.
		imageAdapter = new ImageGridAdapter(imageUrls);
		gridView.setAdapter(imageAdapter);
		initTimePicker();
		initAgePicker();
		initAreaPicker();
		// Runs before fillForm. The sex listener is then already attached, so fillForm's
		// setChecked also shows or hides the belt row.
		bindTouchListeners();

		// geoListener is added only once permission is granted. Without it the area fields stay
		// empty until picked by hand.
		PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionGrantListener() {
			@Override
			public void onGetPermisson() {
				LocationManager.getInstance().addListener(geoListener);
			}
		});

		// Edit mode fills the form last, after the pickers, adapter and listeners exist.
		if(pageType == 2){
			fillForm();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The page is attached only to NTEditText fields in bindTouchListeners, which is what
		// makes this cast hold.
		if (canScrollText((EditText) v)) {
			//允许上下滑动
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				//手指离开后恢复
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		// Returns false so the field still handles the touch itself, for cursor placement and text
		// scrolling.
		return false;
	}

	private boolean canScrollText(EditText target) {
		// scrollDiff is the text height minus the field's inner height. For example, text 600px
		// high in a 300px field with 20px padding top and bottom gives 600 − 260 = 340.
		int scrollY = target.getScrollY();
		int scrollHeight = target.getLayout().getHeight();
		int scrollViewHeight = target.getHeight();
		int scrollDiff = scrollHeight - (scrollViewHeight - target.getCompoundPaddingTop() - target.getCompoundPaddingBottom());
		// A difference of zero means the text fits exactly, so there is nothing to scroll.
		if(scrollDiff == 0) {
			return false;
		}
		// With scrollDiff 340, scrollY 0 passes 0 < 339 and scrollY 339 passes 339 > 0. Short text
		// gives a negative diff, e.g. −100 with scrollY 0, and fails both tests.
		return scrollY > 0 || scrollY < scrollDiff - 1;
	}

	private void bindTouchListeners() {
		mNTEditTextName.setOnTouchListener(this);
		mNTEditTextChief.setOnTouchListener(this);
		mNTEditTextHistory.setOnTouchListener(this);
		mNTEditTextBody.setOnTouchListener(this);
		mNTEditTextFace.setOnTouchListener(this);
		mNTEditTextEmotions.setOnTouchListener(this);
		mNTEditTextVoice.setOnTouchListener(this);
		mNTEditTextBreathe.setOnTouchListener(this);
		mNTEditTextDrink.setOnTouchListener(this);
		mNTEditTextIllness.setOnTouchListener(this);
		mNTEditTextFever.setOnTouchListener(this);
		mNTEditTextSweat.setOnTouchListener(this);
		mNTEditTextSleep.setOnTouchListener(this);
		mNTEditTextAdbomen.setOnTouchListener(this);
		mNTEditTextDiet.setOnTouchListener(this);
		mNTEditTextUrination.setOnTouchListener(this);
		mNTEditTextTongue.setOnTouchListener(this);
		mNTEditTextPulse.setOnTouchListener(this);
		mNTEditTextBelt.setOnTouchListener(this);
		mNTEditTextFactor.setOnTouchListener(this);
		mNTEditTextQuality.setOnTouchListener(this);
		mNTEditTextDose.setOnTouchListener(this);
		mNTEditTextPredict.setOnTouchListener(this);
		mNTEditTextVisit.setOnTouchListener(this);
		mNTEditTextRemark.setOnTouchListener(this);

		// Male hides the belt row and its divider line, and female shows them. If neither button
		// is checked, the row keeps its layout default.
		mRadioGroupSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == mRadioGroupNan.getId()){
					mLinearLayoutBelt.setVisibility(View.GONE);
					mViewLineBelt.setVisibility(View.GONE);
				}else if(checkedId == mRadioGroupNv.getId()){
					mLinearLayoutBelt.setVisibility(View.VISIBLE);
					mViewLineBelt.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 修改界面
	 */
	private void fillForm() {
		// If edit mode arrives without a "v0" record, the form simply stays blank.
		if(inquiry != null){
			//基本信息
			mNTEditTextName.setText(inquiry.getName());
			// A sex value other than male or female leaves both buttons unchecked, and
			// submitInquiry then sends the type parsed from empty text.
			if(inquiry.getSexType() == KRegist.ESexType.EST_Male){
				mRadioGroupNan.setChecked(true);
			}else if(inquiry.getSexType() == KRegist.ESexType.EST_Female){
				mRadioGroupNv.setChecked(true);
			}
			mNTTextViewAge.setText(inquiry.getAge());
			// Restoring patientTime keeps the original visit date when saving without picking a
			// new one.
			patientTime = new Date(inquiry.getPatientTime());
			mNTTextViewTime.setText(DateUtil.formatTime(inquiry.getPatientTime(), "yyyy-MM-dd"));
			mNTTextViewProvince.setText(inquiry.getProvince());
			mNTTextViewCity.setText(inquiry.getTown());
			//望
			mNTEditTextChief.setText(inquiry.getChief());
			mNTEditTextHistory.setText(inquiry.getHistory());
			mNTEditTextBody.setText(inquiry.getShape());
			mNTEditTextFace.setText(inquiry.getFace());
			mNTEditTextEmotions.setText(inquiry.getEmotion());
			//闻
			mNTEditTextVoice.setText(inquiry.getVoice());
			mNTEditTextBreathe.setText(inquiry.getBreath());
			//问
			mNTEditTextDrink.setText(inquiry.getThirsty());
			mNTEditTextIllness.setText(inquiry.getDayAndNight());
			mNTEditTextFever.setText(inquiry.getCold());
			mNTEditTextSweat.setText(inquiry.getSweat());
			mNTEditTextSleep.setText(inquiry.getSleep());
			mNTEditTextAdbomen.setText(inquiry.getAbdomen());
			mNTEditTextDiet.setText(inquiry.getEat());
			mNTEditTextUrination.setText(inquiry.getStool());
			//切
			mNTEditTextTongue.setText(inquiry.getTongue());
			mNTEditTextPulse.setText(inquiry.getPulse());
			mNTEditTextBelt.setText(inquiry.getBand());
			//辨证论治
			mNTEditTextFactor.setText(inquiry.getDialectical());
			mNTEditTextQuality.setText(inquiry.getTreatment());
			mNTEditTextDose.setText(inquiry.getRecipel());
			//预测
			mNTEditTextPredict.setText(inquiry.getForecast());
			mNTEditTextVisit.setText(inquiry.getVist());
			//其他内容
			mNTEditTextRemark.setText(inquiry.getRemark());
			//照片
			for (KFileUrl fileUrl : inquiry.getFileUrlList()) {
				imageUrls.add(fileUrl.getRelativeUrl());
			}
			imageAdapter.setImages(imageUrls);
		}
	}

	private void initAreaPicker() {
		areaPicker = new AddressPickerDialog(context);
		areaPicker.setDistrictInitialized(true);
		areaPicker.setOnAddressSelectedListener(
				new OnAddressSelectedListener() {
					@Override
					public void onClick(String province, String city, String district) {
						mNTTextViewProvince.setText(province);
						mNTTextViewCity.setText(city);
					}
				}
		);
	}

	/**
	 * 时间选择器
	 */
	private void initTimePicker() {
		Calendar selectedDate = Calendar.getInstance();
		// Starts at patientTime when it is already set, otherwise at today.
		if(patientTime != null){
			selectedDate.setTime(patientTime);
		}else{
			selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
		}
		Calendar startDate = Calendar.getInstance();
		// Calendar months start at 0, so (1900, 0, 1) is 1 January 1900. Together with endDate
		// this limits choices to that day through today, and the type flags show year, month and
		// day only.
		startDate.set(1900, 0, 1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
		//时间选择器
		timePicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Stores the date and its yyyy-MM-dd text together, which is what submitInquiry
				// relies on.
				patientTime = date;
				mNTTextViewTime.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
			}
		}, null)
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabels("", "", "", "", "", "")
				.setCyclic(false)
				.setDividerColor(Color.DKGRAY)
				.setContentTextSize(21)
				.setDate(selectedDate)
				.setRangeDate(startDate, endDate)
				.setDecorView(null)
				.setTextGravity(1)
				.build();
	}

	/**
	 * 年龄选择器
	 */
	private void initAgePicker() {
		//因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
		Calendar selectedDate = Calendar.getInstance();
		// 12−1 = 11, which is December, so the date wheel opens at 8 December 1986.
		selectedDate.set(1986, 12-1, 8);
		Calendar startDate = Calendar.getInstance();
		startDate.set(1900, 1-1, 1);
		final Calendar nowDate = Calendar.getInstance();
		// Today's date becomes the upper bound of the date range. It is final because the options
		// listener also reads it.
		nowDate.set(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DAY_OF_MONTH));
		//年龄选择器
		agePicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				mNTTextViewAge.setText(PriceFormatter.formatAgeFromDate(date));
			}
		}, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				int yearsNum = nowDate.get(Calendar.YEAR) - options1;
				int monthsNum;
				if (nowDate.get(Calendar.MONTH) >= options2) {
					monthsNum = nowDate.get(Calendar.MONTH) - options2;
				} else {
					yearsNum--;
					monthsNum = (12 + nowDate.get(Calendar.MONTH)) - options2;
				}
				Calendar calendar = Calendar.getInstance();
				calendar.set(yearsNum, monthsNum, 0);
				// The label comes from the two wheel indices. For example, picking "35岁" and "6月"
				// passes 35 and 6, since each index equals the number shown.
				mNTTextViewAge.setText(PriceFormatter.formatAgeRange(options1, options2));
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabels("", "", "", "", "", "")
				.setCyclic(false)
				.setDividerColor(Color.DKGRAY)
				.setContentTextSize(21)
				.setDate(selectedDate)
				.setRangeDate(startDate, nowDate)
				.setDecorView(null)
				.build();

		// Builds a two-level list: ages in the first wheel, and for each age its list of months in
		// the second.
		ArrayList<String> agesArr = new ArrayList<String>();
		ArrayList<ArrayList<String>> monthsArr = new ArrayList<ArrayList<String>>();
		ArrayList<String> monthArr = new ArrayList<String>();
		for (int j = 0; j <= 11; j++) {
			monthArr.add(j+"月");
		}
		// 131 ages from 0 to 130. Every age shares the same 12-entry month list instance.
		for (int i = 0; i <= 130; i++) {
			agesArr.add(i+"岁");
			monthsArr.add(monthArr);
		}
		agePicker.setPicker(agesArr, monthsArr);
	}


	/**
	 * Fed from the reverse-geocode result. It drops a trailing province or city suffix before
	 * selecting, e.g. "浙江省" becomes "浙江".
	 */
	private void updateAreaText(String province, String city, String district) {
		String sheng = province;
		String shi = city;
		if (sheng.endsWith("省")) {
			sheng = sheng.substring(0, sheng.length() - 1);
		}
		if (shi.endsWith("市")) {
			shi = shi.substring(0, shi.length() - 1);
		}

		// Only moves the picker's selection. The province and city text views change only when the
		// user confirms in the picker.
		areaPicker.setSelection(sheng,
				shi
		);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@OnClick({R.id.ll_age_select,R.id.ll_time_select,R.id.ll_area_select})
	public void onClick(View v) {
		// One handler serves all three rows and dispatches on the clicked view's id.
		switch (v.getId()) {
			case R.id.ll_age_select:
				if(agePicker != null){
					agePicker.show(mLinearLayoutAgeSel);
				}
				break;
			case R.id.ll_time_select:
				if(timePicker != null){
					timePicker.show(mLinearLayoutTimeSel);
				}
				break;
			case R.id.ll_area_select:
				// No null check is needed here, since initViews always creates areaPicker.
				areaPicker.show();
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 112 is the gallery pick started from showImageSourceDialog. It imports only on
			// RESULT_OK with data.
			case 112:
				if (Activity.RESULT_OK == resultCode && data != null) {
					importImageFromIntent(data);
				}
				break;
			// 113 is the camera. resultCode is not checked; uploadCapturedPhoto proceeds only if
			// photoPath exists on disk.
			case 113:
				uploadCapturedPhoto();
				break;
			case 114:
				if (Activity.RESULT_OK == resultCode && data != null) {
					// 114 returns from the image preview. "v2" is the index to delete, and the
					// default −1 means nothing to remove.
					int position = data.getExtras().getInt("v2", -1);
					if(position != -1){
						// remove(int) removes by index, which matches the grid position sent to
						// the preview.
						imageUrls.remove(position);
						imageAdapter.setImages(imageUrls);
					}
				}
				break;
		}
	}
	private void dismissImportDialog() {
		// Only called on import paths that have already created importDialog.
		if (importDialog.isShowing()) {
			importDialog.dismiss();
		}

	}
	/**
	 * 照了照片后，上传照片
	 */
	private void uploadCapturedPhoto() {
		if (!FileUtils.exists(photoPath)) {
			return;
		}
		importImageFromPath(photoPath);
	}
	private void importImageFromPath(final String path) {
		// Shows progress until decoding and upload finish or fail.
		importDialog = new LoadingDialog(context);
		importDialog.setMessage("正在导入图片");
		importDialog.show();

		BitmapCacheManager.getInstance().getBitmap2(0L, path,false, path, 0,
				Integer.MAX_VALUE, false, new GotBitmapListener() {
					@Override
					public void onGotBitmapOnThread(long bitmapId, boolean bFromCache,
							int nImageSize, String url, String diskPath, Bitmap bitmap) {
						if (bitmap == null) {
							dismissImportDialog();
							ToastUtil.show(context, "导入图片失败");
							return;
						}
						// The camera file is deleted once decoded. A re-encoded JPEG named by the
						// current time in milliseconds is what gets uploaded.
						FileUtils.delete(path);
						final String savedPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap,
								System.currentTimeMillis() + ".jpg");
						BitmapCacheManager.uploadBitmapPath2(0L, savedPath, new UploadCallback() {
							@Override
							public void onUploaded(long bitmapId, int errCode, int intAttach, String strAttach,
									String localPath, final String url, String urlOriginal, KFileUrl fileUrl) {
								// On success the upload copy is deleted, and the URL is added and
								// the grid redrawn on the UI thread.
								if(errCode == 0 && intAttach == 0){
									FileUtils.delete(savedPath);
									ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
										@Override
										public void run() {
											dismissImportDialog();
											imageUrls.add(url);
											imageAdapter.setImages(imageUrls);
										}
									}));
								}else{
									dismissImportDialog();
									ToastUtil.show(context, "导入图片失败");
								}
							}
						});

					}
				});
	}

	/**
	 * deletePath is true only when path is a temporary copy made by importImageFromIntent, never
	 * the user's gallery file.
	 */
	private void uploadImage(final String path, final boolean deletePath) {
		BitmapCacheManager.uploadBitmapPath2(0L, path, new UploadCallback() {
			@Override
			public void onUploaded(long bitmapId, int errCode, int intAttach,
					String strAttach, String localPath, final String relative,
					String bigUrl, KFileUrl fileUrl) {
				if (errCode == 0 && intAttach == 0) {
					// A blank URL counts as failure even when the codes are zero.
					if (StringUtils.isBlank(relative)) {
						ToastUtil.show(context, "导入图片失败");
						dismissImportDialog();
						return;
					}
					if (deletePath) {
						FileUtils.delete(path); // 删除从相册复制的临时文件
					}
					// Clears any leftover camera path once an upload succeeds.
					photoPath = "";

					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							dismissImportDialog();
							imageUrls.add(relative);
							imageAdapter.setImages(imageUrls);
						}
					}));
				} else {
					ToastUtil.show(context, "导入图片失败");
					dismissImportDialog();
				}
			}
		});
	}

	private void importImageFromIntent(final Intent dataIntent) {
		if (dataIntent != null) {
			importDialog = new LoadingDialog(context);
			importDialog.setMessage("正在导入图片");
			importDialog.show();

			// Hands the content query, decoding and upload start to ThreadPool.run, so the result
			// handler returns right away.
			ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					ContentResolver cr = getBaseActivity().getContentResolver();
					final Uri uri = dataIntent.getData();
					String path = "";
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Asks the content provider for the DATA column to get a file path. A null
					// cursor means no queryable path.
					Cursor cursor = cr.query(uri, filePathColumn, null, null, null);

					boolean deletePath = false;
					// With no cursor, the image is read as a stream, saved as a timestamped JPEG
					// in the upload directory and recycled. The copy is marked for deletion after
					// upload.
					if (cursor == null) {
						Uri selectedImage = dataIntent.getData();
						Bitmap bitmap = null;
						InputStream is = null;
						try {
							is = cr.openInputStream(selectedImage);
							bitmap = BitmapFactory.decodeStream(is);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// A stream that fails to decode gives a null path, which the empty check
						// below reports.
						path = bitmap != null ? BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap,
								System.currentTimeMillis() + ".jpg") : null;
						if (bitmap != null) {
							bitmap.recycle();
						}
						deletePath = true;
					} else {
						int column = cursor.getColumnIndex(filePathColumn[0]);
						// No row or no DATA column also yields null, and is reported the same way.
						path = (cursor.moveToFirst() && column >= 0) ? cursor.getString(column) : null;
						cursor.close();
					}

					if (StringUtils.isEmpty(path)) {
						ToastUtil.showError(context, "获取图片失败");
						dismissImportDialog();
						return;
					}
					uploadImage(path, deletePath);
				}
			}));
		}
	}


	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object observerble, int eventCode, Object... args) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}


	private void showImageSourceDialog() {
		AlertDialogs.showRadioMenu(getBaseActivity(),
				"",
				new String[] { "拍照", "从本地相册" },
				new SelectionListener() {
					@Override
					public void confirm(String selected) {
						// Options are matched by their exact display text, so a label change needs
						// the matching comparison changed too.
						if (selected.equals("拍照")) {
							PermissionHelper.requestPermissions(getBaseActivity(), new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
								@Override
								public void onGetPermisson() {
									// The path is fixed before the camera starts, because the
									// camera result does not carry it; uploadCapturedPhoto reads
									// this field.
									photoPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis()
											+ ".jpg";
									ImagePickerIntents.startCamera(getBaseActivity(), photoPath,
											113);
								}
							});
						} else if (selected.equals("从本地相册")) {
							PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionGrantListener() {
								@Override
								public void onGetPermisson() {
									ImagePickerIntents.pickImage(getBaseActivity(), 112);
								}
							});
						}
					}
				}, null);
	}


	/**
	 * Passes the whole list and the tapped index. A deletion comes back on request 114 with the
	 * index in "v2".
	 */
	private void openImagePreview(ArrayList<String> images, int position) {
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_LIST);
		intent.putExtra("v1", true);
		intent.putExtra("obj1", images);
		intent.putExtra("obj2", position);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 114);
	}


	/**
	 * Shows up to 9 images, plus a trailing add tile while there are fewer than 9.
	 */
	class ImageGridAdapter extends BaseAdapter {
		ArrayList<String> images = null;

		public ImageGridAdapter(ArrayList<String> images){
			this.images = images;
		}

		@Override
		public int getCount() {
			// For example, 3 images give 4 cells, and cell 3 is the add tile. At 9 images the add
			// tile disappears, and a null list shows only the add tile.
			if (images != null) {
				if (images.size() == 9) {
					return 9;
				}
				return images.size() + 1;
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add tile.
			if (images != null) {
				if (position < images.size()) {
					return images.get(position);
				}
			}
			return null;
		}


		/**
		 * Accepts the page's shared list and notifies the grid to redraw.
		 */
		public void setImages(ArrayList<String> images) {
			this.images = images;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageViewHolder holder;

			// Reuses recycled cells through the tag holder to avoid repeated inflation and
			// lookups.
			if (convertView == null) {
				holder = new ImageViewHolder();
				convertView = SkinManager.getInstance().inflate(context, R.layout.layout_images_grid_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			// The listener is set again on every call, because a recycled cell may now show a
			// different position.
			holder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A position inside the list opens the preview. The cell past the end is the
					// add tile and opens the source menu.
					if (position < images.size()) {
						openImagePreview(images, position);
					} else {
						showImageSourceDialog();
					}
				}
			});

			if (position < images.size()) {
				GlideImageLoader.getInstance().loadRelativeImageWithSize(context, holder.photo, images.get(position), 3, R.drawable.image_defalut);
			} else {
				GlideImageLoader.getInstance().loadRes2(context, holder.photo, R.drawable.icon_add_pic);
			}

			return convertView;
		}

		class ImageViewHolder {
			public ImageView photo;
		}
	}

	/**
	 * Holds the page only through a weak reference, so registering with LocationManager does not
	 * keep the page reachable. Results arriving after the page is collected are dropped.
	 */
	static class GeoResultListener implements LocationListener {

		private final WeakReference<ConsultationPage> pageRef;

		private GeoResultListener(ConsultationPage page) {
			this.pageRef = new WeakReference<ConsultationPage>(page);
		}

		@Override
		public void onReverseGeoCodeResult(ReverseGeoCodeResult res) {
			// Updates the area only when the page is still reachable and the result carries
			// address details.
			if (pageRef.get() != null) {
				if (res != null) {
					ReverseGeoCodeResult.AddressComponent addressDetail = res.getAddressDetail();
					if (addressDetail != null) {
						pageRef.get().updateAreaText(res.getAddressDetail().province, res.getAddressDetail().city, res.getAddressDetail().district);
					}
				}
			}
		}
	}
}
