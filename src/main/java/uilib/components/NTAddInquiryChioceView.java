/*
 * Edits the options of one inquiry question, kept as a list with one editable row per option
 * inside contentLayout. The add button appends a new option, but only when every existing option
 * has text. Each row writes its text back to the list as it changes. Its cancel icon deletes the
 * option unless two or fewer remain. After a removal, refreshOptions rebuilds all rows so row
 * order and list indexes stay aligned. setType chooses the marker icon, so it must be called
 * before rows are built to affect them.
 */
package uilib.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelInquiry;

import unnamed.AlertDialogs;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class NTAddInquiryChioceView extends LinearLayout {
  View addButton;
  LinearLayout contentLayout;
  /**
   * 1001 or 1002 per the comment in addOptionItem; the default 0 sets no background and leaves the
   * row layout's own checkbox look.
   */
  private int type;

  /**
   * Source of truth for the rows; getOptionsList returns this live list itself.
   */
  ArrayList<KModelInquiry.KInquirySubjectOption> options = new ArrayList<>();

  public NTAddInquiryChioceView(Context context) {
    super(context);
    initView(context);
  }

  public NTAddInquiryChioceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context ctx) {
    LinearLayout myView = (LinearLayout) ViewInflater.inflate(R.layout.layout_inquiry_add_choice, null);

    addButton = SkinManager.findView(myView, R.id.bt_add_one);
    contentLayout = (LinearLayout) SkinManager.findView(myView, R.id.ll_content);
    addButton.setOnClickListener(addClickListener);

    addView(myView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  private OnClickListener addClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.bt_add_one:
          // An empty list passes this check, so the first option can always be added.
          for (int i = 0; i < options.size(); i++) {
            if (StringUtils.isEmpty(options.get(i).getContent())) {
              ToastUtil.show(getContext(), "请先补充完选项内容！");
              return;
            }

          }
          KModelInquiry.KInquirySubjectOption option = KModelInquiry.KInquirySubjectOption.newBuilder().build();
          options.add(option);
          // Appends a single row for the new last index instead of rebuilding every row.
          addOptionItem(options.size() - 1);
          break;
      }
    }
  };

  public void addOptionItem(final int position) {
    RelativeLayout optionItem = (RelativeLayout) ViewInflater.inflate(R.layout.layout_inquiry_add_choice_item, null);
    final EditText editText = (EditText) SkinManager.findView(optionItem, R.id.et_content);
    CheckBox checkBox = (CheckBox) SkinManager.findView(optionItem, R.id.checkBox);
    // 1001: single choice, 1002: multiple choice
    if (type == 1001) {
      checkBox.setBackgroundResource(R.drawable.icon_wzd_radius_n);
    } else if (type == 1002) {
      checkBox.setBackgroundResource(R.drawable.icon_wzd_checkbox_n);
    }
    ImageView cancel = (ImageView) SkinManager.findView(optionItem, R.id.iv_cancel);
    // Filled before the watcher is attached, so loading the text does not trigger a write-back.
    editText.setText(options.get(position).getContent());
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each edit builds a copy of the current option with the new content and stores it at the
        // row's index.
        KModelInquiry.KInquirySubjectOption option = KModelInquiry.KInquirySubjectOption.newBuilder(options.get(position))
            .setContent(editText.getText().toString()).build();
        options.set(position, option);
      }
    });
    cancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Enforces a minimum of two options: with 3 options, one delete leaves 2, after which
        // further deletes are refused with a dialog.
        if (options.size() <= 2) {
          AlertDialogs.showButtonAlert(getContext(), 0, "删除失败", "选项不能少于两个！", "确定",
              null, new AlertDialogs.ConfirmListener() {
                @Override
                public void confirm(String text) {
                }

                @Override
                public void cancel() {

                }
              });
        } else {
          // Each row captured its index when built, so rebuilding after the removal gives the rows
          // after it their shifted indexes.
          options.remove(position);
          refreshOptions();
        }
      }
    });
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    contentLayout.addView(optionItem, lp);
  }

  public void removeFirstOptionItem() {
    RelativeLayout optionItem = (RelativeLayout) ViewInflater.inflate(R.layout.layout_inquiry_add_choice_item, null);
    final EditText editText = (EditText) SkinManager.findView(optionItem, R.id.et_name);
    ImageView cancel = (ImageView) SkinManager.findView(optionItem, R.id.iv_cancel);
    // Throws IndexOutOfBoundsException on an empty list, and skips the two-option minimum.
    options.remove(0);
    refreshOptions();
  }

  public void setOptions(ArrayList<KModelInquiry.KInquirySubjectOption> options2) {
    // Incoming options are copied into the existing list; a null argument leaves it empty.
    options.clear();
    if (options2 != null && options2.size() >= 0) {
      options.addAll(options2);
    }
    refreshOptions();
  }

  private void refreshOptions() {
    // Drops every row first so none keeps a stale index.
    contentLayout.removeAllViews();
    for (int i = 0; i < options.size(); i++) {
      addOptionItem(i);
    }

  }

  public ArrayList<KModelInquiry.KInquirySubjectOption> getOptionsList() {
    return options;
  }

  public void setType(int itemtype) {
    this.type = itemtype;
  }
}
