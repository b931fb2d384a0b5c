/*
 * Shows one inquiry form in detail and lets the doctor act on it: open its prescription, start a
 * new prescription, view the form online, or, in select mode, hand the inquiry back to the caller.
 * init reads the inquiry (plus prescription and mode flags) from the launching intents and then
 * builds the views. loadInquiryInfo sets the button label, can launch a reminder screen, and asks
 * the server for a share link. The list shows patient and summary headers above the answered
 * questions. Three EventCenter events registered in onCreate update the shared inquiry,
 * recipelRecord and button later, either directly or through a refetch, or close the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.InquiryQuestionBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.InquiryDetailTempActivity;
import com.belnora.zyj.ui.activity.QuestionnaireRemindActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import uilib.components.NTInquiryDetailCommonHeadView;
import uilib.components.NTInquiryInfoFootView;
import uilib.components.NTInquiryInfoHeadPatientView;
import uilib.components.SuCaiShareItemView;
import uilib.frame.BaseActivity;

/**
 * 问诊单详情
 * 被用于问诊的详情和选择问诊 select.mode=true
 * is_hide_send=true 或 select.mode=true 时隐藏提交按钮
 */
public class InquiryDetailFragment extends BasePage implements View.OnClickListener {
    /**
     * Current inquiry; onRecipelCreated and refreshInquiry replace it with a new instance, so
     * every handler reads its state at click time.
     */
    private KModelInquiry.KInquiry inquiry;
    /**
     * Read from "v2" only when the inquiry already has a prescription, or created with just an id
     * by onRecipelCreated; the view-prescription branch of onClick reads its id.
     */
    private KModelRecipel.KRecipelRecord recipelRecord;//所开具的处方(有可能无)
    ListView listView;
    private Button submitButton;
    private String shareUrl;
    /**
     * When true, starting a prescription uses the advisory source, the chat from-type and the
     * new-style patient.
     */
    private boolean isFromSend;//是否来自发送 聊天页面
    private boolean selectMode = false;// 是否是问诊选择状态
    /**
     * Resource list of the current inquiry, kept so the full-screen viewer can page through all of
     * them.
     */
    private List<KModelCell.KResource> resources;

    public InquiryDetailFragment(Context context) {
        super(context, R.layout.layout_inquiry_detail);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-side "选择" action exists only in select mode, so selectMode must already be set
        // when the title bar is built.
        String rightText = null;
        View.OnClickListener selectListener = null;
        if (selectMode) {
            rightText = "选择";
            selectListener = this.selectListener;
        }
        TitleBar titleBar = new TitleBar(context,
                "详情",
                rightText,
                null,
                null,
                null,
                null,
                null,
                null,
                selectListener);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackClick() {
                // Returning false leaves back handling to the default behaviour.
                return false;
            }
        });

        titleBar.setTitleTextColor(R.color.item_text_33);


        titleBar.refresh();
        return titleBar;
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //得到新Activity 关闭后要返回的数据
            Intent data = new Intent();

            //返回数据
            data.putExtra("KInquiry", inquiry);

            // Sends the current inquiry back under "KInquiry" with RESULT_OK, then closes, so the
            // caller gets the pick in its onActivityResult.
            getBaseActivity().setResult(Activity.RESULT_OK, data);

            //关闭Activity
            getBaseActivity().finish();
        }
    };

    /**
     * Both fields are set before super.init and initViews because initViews reads inquiry,
     * selectMode and isFromSend.
     */
    @Override
    protected void init(Intent intent) {
        //取上个界面传来的数据
        if (getBaseActivity().getShowIdItent() != null) {
            // Extras from the show-id intent take priority; the activity's own intent is read only
            // if this yields no inquiry.
            inquiry = (KModelInquiry.KInquiry) getBaseActivity().getShowIdItent().getExtras().get("v1");
            if (inquiry != null && inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel) {
                recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getShowIdItent().getExtras().get("v2");
            }

            // Missing boolean extras read as false, so both modes are off unless the launcher
            // turns them on.
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
            isFromSend = getBaseActivity().getShowIdItent().getExtras().getBoolean("is_from_send", false);
        }
        if (inquiry == null) {
            inquiry = (KModelInquiry.KInquiry) getBaseActivity().getIntent().getExtras().get("v1");
            if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel) {
                recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getIntent().getExtras().get("v2");
            }

            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
            isFromSend = getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);

        }
        super.init(intent);

        initViews();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three events go to one observer; onDestroy removes it for every event at once.
        EventCenter.getInstance().addListener(10029, eventObserver);
        EventCenter.getInstance().addListener(10026, eventObserver);

        EventCenter.getInstance().addListener(10104, eventObserver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCenter.getInstance().remove(eventObserver);
    }

    private void initViews() {
        // initViews needs inquiry, selectMode and isFromSend set by init, and the button must
        // exist before loadInquiryInfo sets its label.
        submitButton = (Button) view.findViewById(R.id.bt_submit);

        submitButton.setOnClickListener(this);

        loadInquiryInfo();

        // This flag is read only from the activity intent, not from the show-id intent; either it
        // or select mode hides the button.
        boolean isHideSend = getBaseActivity().getIntent().getExtras().getBoolean("is_hide_send");
        if (isHideSend) {
            submitButton.setVisibility(View.GONE);
        }

        if (selectMode) {
            submitButton.setVisibility(View.GONE);
        }

        initListView();
    }

    private void loadInquiryInfo() {
        // Also reached again from refreshInquiry, so every step here (resource views, label,
        // reminder, share request) repeats for each refetch.
        resources = inquiry.getResListList();
        //加载图片资源
        addResourceViews(resources);

        // Inquiry states other than these three leave the label unchanged, and onClick does
        // nothing for them.
        if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel) {
            submitButton.setText("查看处方");
        } else if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_NoRecipel
                || inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveFill) {
            submitButton.setText("开方");
        }

        //如果是选题型，则提醒一下
        switch (inquiry.getShowtype()) {
            case ESTP_CHECK_SELECT: {
                Intent intentNext = new Intent(context, QuestionnaireRemindActivity.class);
                intentNext.putExtra("v1", inquiry);
                ActivityUtil.startActivity(context, intentNext);

                break;
            }
            case ESTP_CHECK_ADD: {
                Intent intentNext = new Intent(context, QuestionnaireRemindActivity.class);
                intentNext.putExtra("v1", inquiry);
                ActivityUtil.startActivity(context, intentNext);
                break;
            }
        }

        //获取问诊单的link
        shareInquiry();
    }

    //加载图片资源
    private void addResourceViews(List<KModelCell.KResource> resources) {
        for (int i = 0; i < resources.size(); i++) {
            final KModelCell.KResource res = resources.get(i);

            // Null entries are skipped; each other resource gets its own item view with a 5dp top
            // margin.
            if (res != null) {
                SuCaiShareItemView share = new SuCaiShareItemView(context);

                // Only image resources get the click handler that opens the full-screen viewer.
                if (res.getType() == KModelCell.EAttachType.EAT_Image) {
                    //图例查看大图模式
                    share.setImageClickListener(resourceClickListener, res);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                lp.topMargin = ImageUtils2.dpToPx(context, 5f);

                share.setLayoutParams(lp);

                share.setData3(res, 2, 1, false, false);
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Reads recipelRecord, which is set only when the inquiry reached the prescribed
                // state through init's "v2" extra or onRecipelCreated.
                if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveRecipel) {

                    Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", recipelRecord.getId());
                    ActivityUtil.startActivity(context, intent);

                } else if (inquiry.getState() == KModelInquiry.EInquiryState.EIS_NoRecipel
                        || inquiry.getState() == KModelInquiry.EInquiryState.EIS_HaveFill) {
                    // Both branches pass a KRecipelRecord holding only the inquiry id and a
                    // patient; they differ in source enum, chat from-type and which patient field
                    // is used.
                    if (isFromSend) {
                        Intent intent = new Intent(getBaseActivity(), EditRecipelRecordActivity.class);
                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                        intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_ADVISORY);
                        intent.putExtra("EFromType", "erf_reciple_chat");
                        intent.putExtra("KRecipelRecord", KModelRecipel.KRecipelRecord.newBuilder()
                                .setInquiryId(inquiry.getId())
                                .setPatient(inquiry.getPatientNew())
                                .build());
                        ActivityUtil.startActivity(getBaseActivity(), intent);
                        return;
                    }
                    Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_INQUIRY);
                    intent.putExtra("KRecipelRecord", KModelRecipel.KRecipelRecord.newBuilder()
                            .setInquiryId(inquiry.getId())
                            .setPatient(inquiry.getPatientOld())
                            .build());
                    ActivityUtil.startActivity(context, intent);
                }

                break;

            case R.id.rl_view_questionnaire:

                // With no link yet, the tap starts another share request and shows a toast instead
                // of opening the page; the user has to tap again once the link arrives.
                if (StringUtils.isBlank(shareUrl)) {
                    shareInquiry();

                    ToastUtil.show(context, "正在获取问诊单链接...");

                    return;
                }
                ActivityUtil2.openWebView(context, true, "问诊单", shareUrl);

                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener resourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a tag are ignored; the tag holds the resource that was tapped and is
            // used as the starting item.
            if (v.getTag() == null)
                return;

            // The full resource list, non-image entries included, is copied into an ArrayList so
            // it can travel as one Intent extra beside the tapped item.
            ArrayList<KModelCell.KResource> list = new ArrayList<KModelCell.KResource>();
            list.addAll(resources);

            KModelCell.KResource mainRes = (KModelCell.KResource) v.getTag();

            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("fs.vt", 2);
            intent.putExtra("KResourceList", list);
            intent.putExtra("KResource", mainRes);
            ActivityUtil.startActivity(context, intent);

        }
    };

    private void shareInquiry() {
        // The request carries two key/value params, the current user id and the inquiry id, under
        // the share type for inquiry details.
        ArrayList<KModelBase.KPair> paramList = new ArrayList<KModelBase.KPair>();
        String userId = NetworkEngine.getInstance()
                .getUserId2().getUserId();

        paramList.add(KModelBase.KPair.newBuilder()
                .setKey("KUserId.userId")
                .setValue(userId)
                .build());


        paramList.add(KModelBase.KPair.newBuilder()
                .setKey("KInquiry.id")
                .setValue(inquiry.getId())
                .build());

        final KModelBase.CSShare cs = KModelBase.CSShare.newBuilder()
                .setShareType(KModelBase.EShareType.EST_INQUIRY_DETAIL)
                .setTarget(8)
                .addAllParams(paramList)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShare,
                cs,
                false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seq,
                                         KCore.ECmd cmd,
                                         int err,
                                         int info,
                                         String desc,
                                         GeneratedMessage parsedMsg) {
                        // Success needs err and info both 0 and a parsed reply; the failure toast
                        // shows err, info and desc to help diagnosis.
                        if (err == 0 && info == 0 && parsedMsg != null) {
                            KModelBase.SCShare cs = (KModelBase.SCShare) parsedMsg;

                            List<KModelBase.KPair> urlList = cs.getShareUrlListList();

                            if (urlList != null && urlList.size() > 0) {
                                // Picks the URL keyed "8", matching the target sent in the
                                // request; if none matches, shareUrl keeps its old value and no
                                // toast is shown.
                                String url = ShareEngine.findShareUrl(urlList, "8");

                                if (url != null)
                                    shareUrl = url;
                            } else {
                                ToastUtil.show(context, "分享失败,请重试");
                            }
                        } else {
                            ToastUtil.show(context, "分享失败,请重试(" + err + "," + info + "," + desc + ")");
                        }
                    }
                });
    }

    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object o, int event, final Object... args) {
            switch (event) {
                // args[0] must be the new prescription id as a String; the update runs on the UI
                // thread because it changes the button.
                case 10026: {
                    final String recipelId = (String) args[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onRecipelCreated(recipelId);
                        }
                    }));

                    break;
                }
                case 10029: {
                    // Starts a network refetch; its callback moves to the UI thread itself before
                    // touching fields.
                    refreshInquiry();
                    break;
                }
                case 10104: {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the hosting activity, posted to the UI thread.
                            getBaseActivity().finish();
                        }
                    }));

                    break;
                }
            }
        }
    };

    private void onRecipelCreated(String recipelId) {
        // An existing record is kept; otherwise a record holding only the id is enough for the
        // view-prescription branch of onClick.
        if (recipelRecord == null) {
            recipelRecord = KModelRecipel.KRecipelRecord.newBuilder()
                    .setId(recipelId)
                    .build();
        }

        // The inquiry is rebuilt with the prescribed state, so later button taps open the
        // prescription instead of starting a new one.
        inquiry = KModelInquiry.KInquiry.newBuilder(inquiry)
                .setState(KModelInquiry.EInquiryState.EIS_HaveRecipel)
                .build();

        if (submitButton != null) {
            submitButton.setText("查看处方");
        }
    }

    private void refreshInquiry() {
        KModelInquiry.CSGetInquiry cs = KModelInquiry.CSGetInquiry.newBuilder()
                .setId(inquiry.getId())
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetInquiry, cs, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int err, int info, String desc, GeneratedMessage parsedMsg) {
                // Failures and empty replies are ignored silently, leaving the current inquiry in
                // place.
                if (err == 0 && info == 0) {
                    if (parsedMsg != null) {
                        final KModelInquiry.KInquiry inquiryNew = ((KModelInquiry.SCGetInquiry) parsedMsg).getInquiry();

                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Only loadInquiryInfo reruns with the fetched inquiry;
                                // initListView is not called again here.
                                inquiry = inquiryNew;

                                loadInquiryInfo();
                            }
                        }));
                    }
                }
            }
        });
    }


    private NTInquiryInfoFootView.FootActionListener footListener=new NTInquiryInfoFootView.FootActionListener() {
        @Override
        public void onCheckClick() {
            //查看问诊单
            Intent intentNext = new Intent(context, InquiryDetailTempActivity.class);
            // Opens the form view screen with the current inquiry as "v1"; the save action does
            // nothing.
            intentNext.putExtra("v1", inquiry);
            ActivityUtil.startActivity(context, intentNext);
        }

        @Override
        public void onSaveClick() {

        }
    };


    private void initListView() {
        if (inquiry == null) {
            return;
        }

        listView = (ListView)view.findViewById(R.id.eList);

        // Built before the headers so the foot view can switch to its empty state when no question
        // has an answer.
        ArrayList<InquiryQuestionBean> questions=buildQuestions(inquiry);

        InquiryQuestionAdapter adapter=new InquiryQuestionAdapter(context,questions);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // An empty drawable with height 0 and a transparent selector remove row dividers and the
        // press highlight.
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 0));
        listView.setSelector(R.color.transparent);

        //添加头部view
        NTInquiryInfoHeadPatientView patientV=new NTInquiryInfoHeadPatientView(context);
        patientV.setKInquiry(inquiry);
        // Headers stack in the order added: patient view, then the common summary, then the foot
        // view, all above the question rows.
        listView.addHeaderView(patientV);

        NTInquiryDetailCommonHeadView headerView=new NTInquiryDetailCommonHeadView(context);
        headerView.setData(inquiry);
        listView.addHeaderView(headerView);

        NTInquiryInfoFootView footV=new NTInquiryInfoFootView(context);
        footV.setActionListener(inquiry,footListener);
        if(questions==null||questions.size()<1){
            footV.showNoOther();
        }
        listView.addHeaderView(footV);

        listView.setAdapter(adapter);
    }

    private ArrayList<InquiryQuestionBean> buildQuestions(KModelInquiry.KInquiry inquiry){

        ArrayList<InquiryQuestionBean> list=new ArrayList<InquiryQuestionBean>();

        // Nested loops walk subject groups, then subjects, then options; null groups and subjects
        // are skipped.
        for(int i=0;i<inquiry.getSubjectsCount();++i){
            KModelInquiry.KInquirySubjectWrapper wrapper=inquiry.getSubjectsList().get(i);
            if(wrapper==null){
                continue;
            }

            for(int j=0;j<wrapper.getSubjectCount();++j){
                KModelInquiry.KInquirySubject subject=wrapper.getSubjectList().get(j);
                if(subject==null){
                    continue;
                }
                StringBuilder builder=new StringBuilder();
                boolean hasAnswer=false;
                for(int k=0;k<subject.getOptionsCount();++k){
                    KModelInquiry.KInquirySubjectOption option=subject.getOptionsList().get(k);
                    // Each answered option's content is followed by "、": answered A and C of A, B,
                    // C give "A、C、", trailing mark included.
                    if(option!=null&&option.getAnswer()){
                        hasAnswer=true;
                        builder.append(option.getContent());
                        builder.append("、");
                    }
                }

                // Subjects with no answered option are left out, so the list only shows questions
                // the patient answered.
                if(hasAnswer){
                    InquiryQuestionBean bean=new InquiryQuestionBean();
                    bean.setName(subject.getQuestion());
                    bean.setAnswer(builder.toString());
                    bean.setMust(subject.getRequire());
                    list.add(bean);
                }
            }

        }

        return list;
    }
}
