/*
 * Edits a recipe held as an immutable KRecipel and saves it through the network engine. init reads
 * the recipe from an intent and snapshots it as originalRecipel, and each later edit rebuilds
 * recipel. Those edits come from the drug picker, the quality-recipe picker, the doctor-advice
 * screen and the use-type menu, the first three through onActivityResult. The title bar's save
 * action validates the form, builds the final recipe, sends it, and on success returns the saved
 * recipe with its new id to the calling activity. Back navigation compares the form with the
 * snapshot and asks before discarding changes.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.DoctorAdviceActivity;
import com.belnora.zyj.ui.activity.GoodRecipelActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.CSCreateRecipel;
import cyviro.model.KModelRecipel.ERecipelType;
import cyviro.model.KModelRecipel.KDrugItem;
import cyviro.model.KModelRecipel.KMethod;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.SCCreateRecipel;

import uilib.components.DrugAddDecViewNoEdit;
import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.CommonDialog;
import unnamed.EventCenter;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.BaseTitleBar;
import unnamed.RecipelUtils;
import unnamed.ToastUtil;
import unnamed.ActivityUtil;
import unnamed.StringUtils;
import unnamed.TitleBar;

public class CreateRecipelPage extends BasePage {
  /**
   * Current working copy: every edit replaces it with a rebuilt instance, and it must be set by
   * init before any view code reads it.
   */
  private KRecipel recipel;

  @BindView(R.id.et_recipel_name) NTEditText mNTEditTextRecipelName;
  @BindView(R.id.tv_edit_recipel) NTTextView mNTTextViewEditRecipel;
  @BindView(R.id.tv_recipel_num) NTTextView mNTTextViewNum;
  @BindView(R.id.view_draugs) View mViewDraugs;
  @BindView(R.id.drug_list_view) EditDrugListView mDrugListView;
  @BindView(R.id.view_placeHolder) View mViewPlaceHolder;

  @BindView(R.id.et_dose) EditText mEditTextDose;
  @BindView(R.id.et_day_dose) EditText mEditTextDayDose;
  @BindView(R.id.et_times) EditText mEditTextTimes;

  @BindView(R.id.ll_preparation_method) LinearLayout       mLinearLayoutPreparationMethod;
  @BindView(R.id.tv_preparation_method) NTTextView         mNTTextViewPreparationMethod;
  @BindView(R.id.ll_doctor_advice) LinearLayout            mLinearLayoutDoctorAdvice;
  @BindView(R.id.tv_doctor_advice) NTTextView              mNTTextViewDoctorAdvice;
  @BindView(R.id.et_remark) NTEditText                     mNTEditTextRemark;

  @Override
  public BaseTitleBar createTitleBar() {
    // The last argument is the handler for the title bar's save button.
    TitleBar titleBar = new TitleBar(context, "新增自备良方", "保存", null, null, null, null, null, null, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks run in a fixed order and only the first failure is toasted: name, at least one
        // drug, dose count, daily doses, then times per dose. A blank number field counts as 0 and
        // fails.
        if (StringUtils.isEmpty(mNTEditTextRecipelName.getText().toString())) {
          ToastUtil.show(context, "请填写方名");
        } else if (recipel.getDrugItemsList().size() <= 0) {
          ToastUtil.show(context, "请填写处方");
        } else if (getDoseNum() == 0) {
          ToastUtil.show(context, "请填写剂数");
        } else if (getDayDose() == 0) {
          ToastUtil.show(context, "请填写每日剂数");
        } else if (getTimes() == 0) {
          ToastUtil.show(context, "请填写每剂次数");
        } else {

          // The field is assigned before the request is sent, so dismissLoadingDialog in the
          // callback always finds a dialog.
          loadingDialog = new LoadingDialog(context);
          loadingDialog.setMessage("正在保存处方");
          loadingDialog.show();

          // Form values are merged into the working recipe only on save; day dose and times reach
          // it only inside the KMethod built by buildMethod.
          recipel = KRecipel.newBuilder(recipel)
                  .setName(mNTEditTextRecipelName.getText().toString())
                  .setMethod(buildMethod())
                  .setDrugUseType(RecipelUtils.parseDrugUseType(mNTTextViewPreparationMethod.getText().toString()))
                  .setAdvice(mNTTextViewDoctorAdvice.getText().toString())
                  .setDoseNum(getDoseNum())
                  .setRemark(mNTEditTextRemark.getText().toString())
                  .build();

          CSCreateRecipel req = KModelRecipel.CSCreateRecipel.newBuilder()
                  .setRecipel(recipel)
                  .build();

          // The network callback reads the response only when both error codes are 0 and a result
          // is present; any other outcome shows the network error and leaves the page open.
          NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCreateRecipel, req, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, ECmd cmd, int errCode, int appErrCode, String errStr, GeneratedMessage result) {
              dismissLoadingDialog();
              if (errCode == 0 && appErrCode == 0 && result != null) {
                SCCreateRecipel response = (SCCreateRecipel) result;
                // Only the server-assigned id is taken from the response; the rest of the recipe
                // stays as sent.
                recipel = KRecipel.newBuilder(recipel)
                        .setId(response.getId())
                        .build();

                ToastUtil.show(context, "保存成功");

                // Broadcasts the saved recipe to EventCenter listeners before this page finishes.
                EventCenter.getInstance().notify(recipel, 10023, new Object[0]);

                Intent intentResult = new Intent();
                // The result uses the same "KRecipel" extra key that init reads.
                intentResult.putExtra("KRecipel", recipel);
                // RESULT_OK together with the extra lets the caller tell a completed save from a
                // plain back press.
                getBaseActivity().setResult(Activity.RESULT_OK, intentResult);

                getBaseActivity().finish();
              } else {
                PageUtil.showNetworkError(errCode, appErrCode, errStr, true);
              }
            }
          });
        }
      }
    });

    // Returning true consumes the back action so the discard dialog can decide; returning false
    // lets the title bar go back normally.
    titleBar.setListener(new TitleBar.TitleBarListener() {
      @Override
      public boolean onBack() {
        if (hasChanges()) {
          showGiveUpDialog();
          return true;
        } else {
          ImageUtils2.hideSoftInput(context, mNTEditTextRecipelName);
        }
        return false;
      }
    });

    titleBar.setTextColor(R.color.blue_text);

    titleBar.refresh();

    return titleBar;
  }

  /**
   * Returns 0 for an empty field so the save checks can treat blank as missing; non-empty text
   * goes through Integer.parseInt as it is.
   */
  private int getDoseNum() {
    return !StringUtils.isEmpty(mEditTextDose.getText().toString()) ? Integer.parseInt(mEditTextDose.getText().toString()) : 0;
  }

  /**
   * A float because the day-dose watcher allows one decimal place, for example "1.5".
   */
  private float getDayDose() {
    return !StringUtils.isEmpty(mEditTextDayDose.getText().toString()) ? Float.parseFloat(mEditTextDayDose.getText().toString()) : 0;
  }

  private int getTimes() {
    return !StringUtils.isEmpty(mEditTextTimes.getText().toString()) ? Integer.parseInt(mEditTextTimes.getText().toString()) : 0;
  }

  /**
   * Builds the dosage instructions. The text is made from the raw field contents: dose "7", day
   * dose "1.5" and times "2" give "共7剂，每日1.5剂，1剂分2次服用".
   */
  private KMethod buildMethod() {

    float dayDose = !StringUtils.isEmpty(mEditTextDayDose.getText().toString()) ? Float.parseFloat(mEditTextDayDose.getText().toString()) : 0.0f;
    int times = !StringUtils.isEmpty(mEditTextTimes.getText().toString()) ? Integer.parseInt(mEditTextTimes.getText().toString()) : 0;

    String content = "共" + mEditTextDose.getText().toString() + "剂，" + "每日" + mEditTextDayDose.getText().toString() + "剂，1剂分"
            + mEditTextTimes.getText().toString() + "次服用";

    // Starts from the method of the snapshot taken in fillFields, so its other fields carry over
    // and only content, day dose and dose-per-take are overwritten.
    return KMethod.newBuilder(originalRecipel.getMethod())
            .setContent(content)
            .setDayPreDoseNew(dayDose)
            .setDosePreTake(times)
            .build();
  }

  /**
   * Returns true on the first difference between the snapshot and the current state. It compares
   * the name field, the drug list, the use-type label, the advice and the remark; the three dose
   * fields take no part.
   */
  private boolean hasChanges() {
    if (!originalRecipel.getName().equals(mNTEditTextRecipelName.getText().toString())) {
      return true;
    }

    // Drug lists are compared position by position, so the same drugs in a different order count
    // as a change.
    if (originalRecipel.getDrugItemsList().size() != recipel.getDrugItemsList().size()) {
      return true;
    } else {
      for (int i = 0; i < recipel.getDrugItemsList().size(); i++) {
        if (!originalRecipel.getDrugItemsList().get(i).getDrug().getId().equals(recipel.getDrugItemsList().get(i).getDrug().getId())) {
          return true;
        }

        if (originalRecipel.getDrugItemsList().get(i).getNum() != recipel.getDrugItemsList().get(i).getNum()) {
          return true;
        }

        if (!originalRecipel.getDrugItemsList().get(i).getRemark().equals(recipel.getDrugItemsList().get(i).getRemark())) {
          return true;
        }
      }
    }

    // The snapshot's use type is turned into its display name and compared with the label text,
    // not with recipel's use type.
    if (!RecipelUtils.getDrugUseTypeName(originalRecipel.getDrugUseType()).equals(mNTTextViewPreparationMethod.getText().toString())) {
      return true;
    }

    if (!originalRecipel.getAdvice().equals(mNTTextViewDoctorAdvice.getText().toString())) {
      return true;
    }

    if (!originalRecipel.getRemark().equals(mNTEditTextRemark.getText().toString())) {
      return true;
    }

    return false;
  }

  private void dismissLoadingDialog() {
    if (loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Created on first use and reused afterwards; showGiveUpDialog sets its message and buttons
   * again on every call.
   */
  private CommonDialog giveUpDialog;

  private void showGiveUpDialog() {
    if (giveUpDialog == null) {
      giveUpDialog = new CommonDialog(context);
    }

    giveUpDialog.setMode(-1);
    giveUpDialog.setMessage("放弃本次修改？");
    // Discarding finishes the activity directly, without setting a result.
    giveUpDialog.setPositiveButton("放弃", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissGiveUpDialog();
        getBaseActivity().finish();
      }
    });
    giveUpDialog.setNegativeButton("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissGiveUpDialog();
      }
    });

    giveUpDialog.show();
  }

  private void dismissGiveUpDialog() {
    if (giveUpDialog != null && giveUpDialog.isShowing()) {
      giveUpDialog.dismiss();
    }
  }

  /**
   * Looks for the recipe in the show-id intent first and falls back to the activity's own intent
   * under the same "KRecipel" key. The recipe must be resolved before initViews, because
   * fillFields reads it right away.
   */
  @Override
  public void init(Intent intent) {
    if (getBaseActivity().getShowIdItent() != null) {
      recipel = (KRecipel) getBaseActivity().getShowIdItent().getExtras().get("KRecipel");
    }

    if (recipel == null) {
      recipel = (KRecipel) getBaseActivity().getIntent().getExtras().get("KRecipel");
    }

    // The base init runs between resolving the recipe and binding the views.
    super.init(intent);

    initViews();
  }

  public CreateRecipelPage(Context context) {
    super(context, R.layout.layout_edit_recipel); // 布局文件
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  /**
   * Views are bound after super.init, against the page's root view.
   */
  private void initViews() {
    ButterKnife.bind(this, view);

    mNTEditTextRecipelName.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15));
    mNTEditTextRecipelName.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);

    mNTEditTextRemark.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15));
    mNTEditTextRemark.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);

    // The watcher is attached before fillFields, so it is already in place when the page writes to
    // the form.
    addDayDoseWatcher();

    // Fills the form and takes the snapshot that hasChanges and buildMethod depend on.
    fillFields();
  }

  private void addDayDoseWatcher() {
    mEditTextDayDose.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Whole numbers are capped at two digits: "123" becomes "12". setText calls the watcher
        // again with the shortened text, which then passes these checks.
        if (!s.toString().contains(".")) {
          if (s.length() > 2) {
            s = s.toString().subSequence(0, 2);
            mEditTextDayDose.setText(s);
            mEditTextDayDose.setSelection(s.length());
          }
        }

        //判断小数点后一位
        if (s.toString().contains(".")) {
          // Keeps one digit after the point: for "1.25" the point is at 1 and 4 - 1 - 1 = 2 > 1,
          // so the text is cut to "1.2".
          if (s.length() - 1 - s.toString().indexOf(".") > 1) {
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
            mEditTextDayDose.setText(s);
            mEditTextDayDose.setSelection(s.length());
          }
        }

        // A lone "." becomes "0." with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {

          s = "0" + s;
          mEditTextDayDose.setText(s);
          mEditTextDayDose.setSelection(2);
        }
        // A leading zero must be followed by a point: "05" is reset to "0", while "0.5" is kept.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {

          if (!s.toString().substring(1, 2).equals(".")) {
            mEditTextDayDose.setText(s.subSequence(0, 1));
            mEditTextDayDose.setSelection(1);
            return;
          }
        }
      }


      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }


  private void fillFields() {
    // An unset recipe type becomes decoction before the snapshot, so the default is not reported
    // as a change.
    if (recipel.getRecipelType() == ERecipelType.ERCT_NONE) {
      recipel = KModelRecipel.KRecipel.newBuilder(recipel)
              .setRecipelType(KModelRecipel.ERecipelType.ERCT_DECOCTION)
              .build();
    }

    // Snapshot copy of the recipe as it stands after the default; later edits replace recipel and
    // leave this copy as it is.
    originalRecipel = KRecipel.newBuilder(recipel).build();

    mNTEditTextRecipelName.setText(recipel.getName());
    mNTTextViewPreparationMethod.setText(RecipelUtils.getDrugUseTypeName(recipel.getDrugUseType()));
    mNTTextViewDoctorAdvice.setText(recipel.getAdvice());
    mNTEditTextRemark.setText(recipel.getRemark());

    refreshDrugList();
  }

  /**
   * Rebuilds the whole drug section from recipel: with 3 items the header reads "处方 (3味)" and the
   * placeholder is hidden; with none it reads "处方" and the placeholder shows.
   */
  private void refreshDrugList() {
    if (recipel.getDrugItemsList() != null && recipel.getDrugItemsList().size() > 0) {
      mNTTextViewNum.setText("处方 (" + recipel.getDrugItemsList().size() + "味)");

      // Rows are cleared first so each refresh does not add rows to the ones already there.
      mDrugListView.removeAllViews();
      for (KDrugItem kDrugItem : recipel.getDrugItemsList()) {
        DrugAddDecViewNoEdit view = new DrugAddDecViewNoEdit(context);
        // Each row carries its KDrugItem as its tag.
        view.setTag(kDrugItem);
        view.setName(kDrugItem.getDrug().getName());
        view.setMethod(kDrugItem.getRemark());
        view.setUnit(RecipelUtils.getNumWithUnit(kDrugItem));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ImageUtils2.dpToPx(context, 10);
        layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 10);
        view.setLayoutParams(layoutParams);
        mDrugListView.addItem(view);
      }
      setPlaceHolderVisible(false);
    } else {
      mNTTextViewNum.setText("处方");

      mDrugListView.removeAllViews();
      setPlaceHolderVisible(true);
    }
  }

  private void setPlaceHolderVisible(boolean visible) {
    if (visible) {
      mViewPlaceHolder.setVisibility(View.VISIBLE);
    } else {
      mViewPlaceHolder.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or empty results are ignored for every request code, so the cases below can read
    // data without a null check.
    if (Activity.RESULT_OK != resultCode || data == null) {
      return;
    }

    switch (requestCode) {
      // Quality-recipe pick from tv_edit_recipel: its drugs are merged into the current list, not
      // swapped in.
      case 106: // 选择优质处方
        KRecipel selectedRecipel = (KRecipel) data.getExtras().get("KRecipel");
        addDrugItems(selectedRecipel.getDrugItemsList());

        break;

      // Drug search result from view_draugs replaces the whole list with what the search screen
      // returns.
      case 110: // 选择药材
        List<KDrugItem> drugs = (List<KDrugItem>) data.getExtras().get("KDrugItemList");

        recipel = KRecipel.newBuilder(recipel)
                .clearDrugItems()
                .addAllDrugItems(drugs)
                .build();

        refreshDrugList();

        break;

      // Advice comes back under "v0", the same key onClick uses to send the current text.
      case 131: // 医嘱备注
        String advice = data.getExtras().getString("v0", "");
        mNTTextViewDoctorAdvice.setText(advice);
        recipel = KRecipel.newBuilder(recipel)
                .setAdvice(advice)
                .build();
        break;

      default:
        break;
    }
  }

  /**
   * Keeps the current drugs in order and appends only drugs whose ids are not already present.
   * Current [A, B] plus selected [B, C] gives [A, B, C], and B keeps its existing entry.
   */
  private void addDrugItems(List<KDrugItem> drugItems) {

    List<KDrugItem> items = new ArrayList<>();

    items.addAll(recipel.getDrugItemsList());

    // Checking against the growing list also drops a second copy of the same id within drugItems
    // itself.
    for (KDrugItem kDrugItem : drugItems) {
      if (!containsDrug(items, kDrugItem)) {
        items.add(kDrugItem);
      }
    }

    recipel = KRecipel.newBuilder(recipel)
            .clearDrugItems()
            .addAllDrugItems(items)
            .build();

    refreshDrugList();
  }

  /**
   * Matches on drug id only, so quantity and remark do not matter; a null or empty list never
   * contains anything.
   */
  private boolean containsDrug(List<KDrugItem> drugItems, KDrugItem kDrugItem) {
    if (drugItems == null || drugItems.size() <= 0) {
      return false;
    }
    for (KDrugItem drugItem : drugItems) {
      if (kDrugItem.getDrug().getId().equals(drugItem.getDrug().getId())) {
        return true;
      }
    }
    return false;
  }

  private KRecipel originalRecipel;
  private LoadingDialog loadingDialog;

  /**
   * Each request code started here is handled by the matching case in onActivityResult.
   */
  @OnClick({R.id.view_draugs, R.id.ll_preparation_method, R.id.ll_doctor_advice, R.id.tv_edit_recipel})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_edit_recipel:
        Intent intent = new Intent(context, GoodRecipelActivity.class);
        // Asks the quality-recipe screen to return a selection instead of just browsing.
        intent.putExtra("select.mode", true);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 106);

        break;

      case R.id.view_draugs:
        // Copied into an ArrayList so the current drugs can travel as an intent extra for the
        // search screen to edit.
        ArrayList<KDrugItem> drugItems = new ArrayList<>();
        drugItems.addAll(recipel.getDrugItemsList());

        intent = new Intent(context, SearchActivity.class);
        intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1002);
        intent.putExtra("recipel_type", recipel.getRecipelTypeValue());
        intent.putExtra("v1", false);
        intent.putExtra("KDrugItemList", drugItems);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 110);

        break;

      case R.id.ll_preparation_method:
        // The selected label is stored as shown and turned into a use type with
        // RecipelUtils.parseDrugUseType.
        String[] drugUseTypeNames = new String[]{"内服", "外用"};
        AlertDialogs.showRadioMenu(getBaseActivity(), "", drugUseTypeNames, new AlertDialogs.SelectionListener() {
          @Override
          public void confirm(String value) {

            mNTTextViewPreparationMethod.setText(value);
            recipel = KModelRecipel.KRecipel.newBuilder(recipel)
                    .setDrugUseType(RecipelUtils.parseDrugUseType(value))
                    .build();
          }
        }, null);
        break;

      case R.id.ll_doctor_advice:
        intent = new Intent(context, DoctorAdviceActivity.class);
        // The current advice is passed under "v0" so the advice screen starts from it.
        intent.putExtra("v0", mNTTextViewDoctorAdvice.getText().toString());
        ActivityUtil.startActivityResult(((BaseActivity) context), intent, 131);
  
        break;

      default:
        break;
    }
  }

  /**
   * The base handler runs first; true is returned only when there are unsaved changes, and the
   * discard dialog then decides whether to leave.
   */
  @Override
  public boolean onBackPressed() {
    super.onBackPressed();

    if (hasChanges()) {
      showGiveUpDialog();
      return true;
    } else {
      return false;
    }
  }
}
