/*
 * Edits one inquiry question, which can be single choice, multiple choice or fill in the blank,
 * and hands the result back to the calling activity. init reads the type, the existing subject and
 * the edit flag from the launching intent's extras before the base init. createTitleBar and
 * initViews then use them to pick the title, the visible layout and the initial options. submit
 * validates the question and options, builds a KInquirySubject and returns it as "obj0" with
 * result -1 (Activity.RESULT_OK). A touch listener on the scroll view hides the soft keyboard
 * after an upward swipe.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelInquiry;

import uilib.components.NTAddInquiryChioceView;

public class InquiryChoicePage extends BasePage implements View.OnClickListener {

    View addLayout, choiceLayout, fillLayout;
    ScrollView scrollView;
    NTAddInquiryChioceView choiceView;
    CheckBox mustCheckBox;

    private EditText questionEdit, fillEdit;

    /**
     * These three codes arrive as the "v1" extra and select both the title and which input layout
     * is shown.
     */
    public static final int TYPE_SINGLE_CHOICE = 1001;
    public static final int TYPE_MULTI_CHOICE = 1002;
    public static final int TYPE_FILL_BLANK = 1003;
    /**
     * Stays 0 until init reads "v1". Code that reads it before then matches no type.
     */
    private int type = 0;
    private boolean editMode = false; // 是否是编辑模式

    private KModelInquiry.KInquirySubject subject;
    private CommonDialog discardDialog;
    /**
     * Initial option rows handed to choiceView. What submit uses is read back from
     * choiceView.getOptionsList, not from this list.
     */
    ArrayList<KModelInquiry.KInquirySubjectOption> options = new ArrayList<KModelInquiry.KInquirySubjectOption>();

    public InquiryChoicePage(Context con) {
        super(con, R.layout.layout_inquiry_add_selection);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String title = "";
        // An unrecognised type leaves the title empty.
        switch (type) {
            case TYPE_SINGLE_CHOICE:
                title = editMode ? "编辑单选" : "添加单选";
                break;
            case TYPE_MULTI_CHOICE:
                title = editMode ? "编辑多选" : "添加多选";
                break;
            case TYPE_FILL_BLANK:
                title = editMode ? "编辑填空" : "添加填空";
                break;

            default:
                break;
        }

        TitleBar tx = new TitleBar(context, title, "",
                null, null,
                null, null, null, null, null);
        tx.setTitleTextColor(R.color.item_text_33);
        tx.applyDefaultStyle();
        tx.setLeftText("关闭");
        tx.setLeftTextColor(R.color.black);
        tx.setLeftIconVisible(false);
        // The back listener returns false for every back click.
        tx.setOnBackListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackClick() {
                return false;
            }

        });

        return tx;
    }

    private void showDiscardDialog() {

        // The dialog is created once and reused. Its message and buttons are set again on each
        // show, so the listeners always refer to this page.
        if (discardDialog == null) {
            discardDialog = new CommonDialog(context);
        }

        discardDialog.setTitleIcon(-1);
        discardDialog.setMessage("确定放弃编辑吗？");
        discardDialog.setButtonTwo("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
            }
        });

        discardDialog.setButtonOne("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it does not outlive the activity.
                dismissDiscardDialog();
                getBaseActivity().finish();
            }
        });

        discardDialog.show();
    }

    private void dismissDiscardDialog() {
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound in onCreate, after init has set type, subject and editMode, which the
        // view setup depends on.
        initViews();

    }

    @Override
    protected void init(Intent aIntent) {
        // "v1" is required, because a missing extra fails on the Integer unboxing. The extras are
        // read before super.init runs, and createTitleBar depends on type and editMode.
        type = (Integer) getBaseActivity().getIntent().getExtras().get("v1");
        subject = (KModelInquiry.KInquirySubject) getBaseActivity().getIntent().getExtras().get("obj0");
        editMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode", false);

        super.init(aIntent);
    }

    float downX, downY, moveX, moveY;

    protected void initViews() {
        scrollView = (ScrollView) view.findViewById(R.id.sv_view);
        questionEdit = (EditText) view.findViewById(R.id.et_name);
        fillEdit = (EditText) view.findViewById(R.id.et_fill);
        Button btDone = (Button) view.findViewById(R.id.bt_done);
        mustCheckBox = (CheckBox) view.findViewById(R.id.must_checkBox);

        addLayout = view.findViewById(R.id.ll_add);
        choiceLayout = view.findViewById(R.id.ll_choice);
        fillLayout = view.findViewById(R.id.ll_fill);
        choiceView = (NTAddInquiryChioceView) view.findViewById(R.id.mNTAddInquiryChioceView);

        btDone.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        mustCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 控件保持原样，不做逻辑操作
            }
        });

        // Choice types show the option editor and fill-blank shows the answer field. Any other
        // type leaves both layouts as the layout file defines them.
        if (type == TYPE_SINGLE_CHOICE || type == TYPE_MULTI_CHOICE) {
            choiceLayout.setVisibility(View.VISIBLE);
            fillLayout.setVisibility(View.GONE);
        } else if (type == TYPE_FILL_BLANK) {
            choiceLayout.setVisibility(View.GONE);
            fillLayout.setVisibility(View.VISIBLE);
        }

        // In edit mode subject must be non-null: its question, required flag and options fill the
        // form.
        if (editMode) {
            options.clear();
            options.addAll(subject.getOptionsList());

            questionEdit.setText(subject.getQuestion());
            mustCheckBox.setChecked(subject.getRequire());

            // A blank-type subject keeps its answer text in its first option, which fills the
            // answer field. If there are no options the field stays empty.
            if (subject.getType() == KModelInquiry.ESubjectType.ESJT_BLANK && options.size() > 0) {
                KModelInquiry.KInquirySubjectOption fillOp = options.get(0);
                fillEdit.setText(fillOp.getContent());
            }

        } else {
            options.clear();

            // A new choice question starts with two blank option rows, the minimum submit accepts.
            // The same empty option instance is added twice.
            KModelInquiry.KInquirySubjectOption op = KModelInquiry.KInquirySubjectOption.newBuilder().build();
            options.add(op);
            options.add(op);
        }

        choiceView.setType(type);
        choiceView.setOptions(options);

        // Tracks the vertical travel of each gesture. The move values are reset on ACTION_DOWN so
        // a tap without movement gives a delta of 0.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        moveX = downX;
                        moveY = downY;


                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a vertical delta larger than 25 px counts as a swipe. For example,
                        // pressing at y=300 and releasing after moving to y=260 gives -40, an
                        // upward swipe that hides the keyboard. A downward swipe does nothing.
                        if (moveY - downY > 0
                                && Math.abs(moveY - downY) > 25) {
                            // 下滑
                        } else if (moveY - downY < 0
                                && Math.abs(moveY - downY) > 25) {
                            // 上滑
                            hideKeyboard();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    private void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getBaseActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token identifies the window whose keyboard is hidden. Flag 0
            // requests no special hide behaviour.
            imm.hideSoftInputFromWindow(getBaseActivity().getWindow()
                            .getDecorView().getWindowToken(),
                    0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only bt_done acts here. Clicks from addLayout, which also uses this listener, have no
        // effect in this method.
        if (v.getId() == R.id.bt_done) {
            submit();
        }
    }

    public void submit() {
        // A question made only of whitespace is rejected before any options are checked.
        if (StringUtils.isBlank(questionEdit.getText().toString())) {
            ToastUtil.show(context, "请填写问题标题！");
            return;
        }

        KModelInquiry.KInquirySubject.Builder builder = KModelInquiry.KInquirySubject.newBuilder()
                .setQuestion(questionEdit.getText().toString()).setRequire(mustCheckBox.isChecked());

        if (type == TYPE_SINGLE_CHOICE || type == TYPE_MULTI_CHOICE) {
            // The options are taken from the editor view as the user left them, so rows added or
            // removed there count here.
            ArrayList<KModelInquiry.KInquirySubjectOption> useOptions = choiceView.getOptionsList();
            if (useOptions.size() < 2) {
                ToastUtil.show(context, "选项不能少于两个！");
                return;
            }

            if (useOptions.size() <= 0) {
                ToastUtil.show(context, "请添加选项！");
                return;
            }
            if (useOptions.size() < 2) {
                ToastUtil.show(context, "选项不能少于两个！");
                return;
            }

            //判断答案不能为空
            for (int i = 0; i < useOptions.size(); i++) {
                if (StringUtils.isBlank(useOptions.get(i).getContent())) {
                    ToastUtil.show(context, "选项内容不能为空！");
                    return;
                }
            }

            // Single choice maps to ESJT_SGQ and every other choice type reaching this branch maps
            // to ESJT_MCQ.
            KModelInquiry.ESubjectType esubjectType = type == TYPE_SINGLE_CHOICE ? KModelInquiry.ESubjectType.ESJT_SGQ : KModelInquiry.ESubjectType.ESJT_MCQ;
            builder.setType(esubjectType).addAllOptions(useOptions);
        } else if (type == TYPE_FILL_BLANK) {
            // A fill-blank question stores its expected answer as one option marked as the answer,
            // the same slot initViews reads back in edit mode. The answer text is not checked for
            // emptiness.
            KModelInquiry.KInquirySubjectOption op = KModelInquiry.KInquirySubjectOption.newBuilder()
                    .setAnswer(true)
                    .setContent(fillEdit.getText().toString())
                    .build();
            builder.setType(KModelInquiry.ESubjectType.ESJT_BLANK).addOptions(op);
        }

        KModelInquiry.KInquirySubject sub = builder.build();

        // The result reuses the launching intent, so its other extras are returned too, with
        // "obj0" replaced by the new subject.
        Intent intent = getBaseActivity().getIntent();
        intent.putExtra("obj0", sub);
        getBaseActivity().setResult(-1, intent);
        getBaseActivity().finish();
    }

}
