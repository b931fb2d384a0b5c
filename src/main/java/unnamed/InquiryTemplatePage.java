/*
 * Shows an inquiry template split into three tabs of subjects, and offers sending it, sharing it
 * or creating a new inquiry from it. init takes the template and the fromSend and fromChat flags
 * from getShowIdItent, or from the activity intent if that gives no template. createTitleBar and
 * initViews then depend on those values. The bottom button either creates and shares the inquiry
 * directly (fromSend) or opens FullScreenActivity for request 108. onActivityResult routes a
 * RESULT_OK reply to handleSendResult, which shares the template or opens the patient list. The
 * tab strip and the pager keep each other's selection in step through their listeners.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelInquiry;

import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class InquiryTemplatePage extends BasePage{
    /**
     * Set in init and read by the title bar, the menu, the send button and initPages. It must be
     * non-null before createTitleBar runs.
     */
    KModelInquiry.KInquiryTemplate template;
    private RecipelTabViewGroup tabGroup;

    private List<Fragment> fragments;
    private TTHomeViewPager viewPager;
    /**
     * Tab order matches the group codes 1, 2 and 4 passed to filterSubjects in initPages.
     */
    private String[] tabTitles = new String[]{"成人(女)","成人(男)","小儿"};
    private boolean fromSend;
    private boolean fromChat;

    public InquiryTemplatePage(Context con) {
        super(con, R.layout.layout_tab_work_inquiry);
    }

    @Override
    public BaseTitleBar createTitleBar() {

        View.OnClickListener rightListner = null;
        // When opened from a chat, no menu listener is attached, although the menu icon is still
        // set.
        if (!fromChat) {
            rightListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTemplateMenu();
                }
            };
        }

        // template must already be set by init; a null template fails here.
        TitleBar tx = new TitleBar(context, template.getTitle(), null,
                null, null,
                null, null, null, rightListner, null);
        tx.applyDefaultStyle();
        tx.setRightIcon(R.drawable.icon_menu_more);

        return tx;
    }

    private void showTemplateMenu() {
        AlertDialogs.showRadioMenu(context, "", new String[]{
                "以成人(女)为模板创建问诊单", "以成人(男)为模板创建问诊单", "以小儿为模板创建问诊单"}, new AlertDialogs.SelectionListener() {
            @Override
            public void confirm(String msg) {
                // The chosen label decides the group code: 1 for the first entry, 2 for the second
                // and 4 for the third. These are the same codes used to filter the tabs. The label
                // strings must match the menu entries exactly, or nothing starts.
                if("以成人(女)为模板创建问诊单".equals(msg)){
                    //女模板
                    ActivityUtil.startAddInquiry(context, template, 1003, 1);

                }else if("以成人(男)为模板创建问诊单".equals(msg)){
                    //男模板
                    ActivityUtil.startAddInquiry(context, template, 1003, 2);

                }else if("以小儿为模板创建问诊单".equals(msg)){
                    ActivityUtil.startAddInquiry(context, template, 1003, 4);

                }

            }
        }, null);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Flattens the template's subject groups into one list, keeping group order and then subject
     * order within each group.
     */
    public List<KModelInquiry.KInquirySubject> getAllSubjects() {
        List<KModelInquiry.KInquirySubject> all = new ArrayList<>();

        for (int i = 0; i < template.getSubjectsList().size(); i++) {
            all.addAll(template.getSubjects(i).getSubjectList());
        }
        return  all;
    }


    @Override
    protected void init(Intent aIntent) {
        // The show intent is preferred. Its flags are kept only if it also carries a template,
        // because a null template falls through and the flags are read again from the activity
        // intent.
        if(getBaseActivity().getShowIdItent()!=null){
            template = (KModelInquiry.KInquiryTemplate) (getBaseActivity().getShowIdItent().getExtras().getSerializable("obj0"));
            fromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false);
            fromChat = getBaseActivity().getShowIdItent().getBooleanExtra("extra_from_chat", false);
        }
        if(template == null){
            template = (KModelInquiry.KInquiryTemplate) (getBaseActivity().getIntent().getSerializableExtra("obj0"));
            fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
            fromChat = getBaseActivity().getIntent().getBooleanExtra("extra_from_chat", false);
        }
        super.init(aIntent);
    }

    protected void initViews() {

        Button btn = (Button) view.findViewById(R.id.bt_send);


        // In send mode the button creates and shares the inquiry on the server. The result goes
        // back to the caller only when a non-empty topicId arrives.
        if (fromSend) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerRequests.createInquiryAndShare(template.getInquiryTmplId(), new ServerRequests.InquiryShareCallback() {
                        @Override
                        public void onShared(String topicId, String shareId) {
                            // The topic id goes out as "v1", the share id as "v2" and the template
                            // as "KInquiryTemplate", with result -1 (RESULT_OK).
                            if(!StringUtils.isEmpty(topicId)){
                                Intent intent = new Intent();
                                intent.putExtra("v1",topicId);
                                intent.putExtra("v2",shareId);
                                intent.putExtra("KInquiryTemplate",template);
                                getBaseActivity().setResult(-1,intent);
                                getBaseActivity().finish();
                            }
                        }
                        @Override
                        public void onNoShare() {

                        }
                    });
                }
            });
        } else {
            // Outside send mode the button opens FullScreenActivity with the template for request
            // 108. Its answer comes back through onActivityResult.
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    intent.putExtra("fs.vt", 1);
                    intent.putExtra("fs.v5", 129);
                    intent.putExtra("KInquiryTemplate",template);
                    ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
                }
            });

        }

        // This runs after both branches, so a chat launch hides the button even though a click
        // listener is set.
        if (fromChat) {
            btn.setVisibility(View.GONE);
        }

        tabGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
        // The listener reads viewPager only when a tab is chosen, so assigning viewPager
        // afterwards is enough.
        tabGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            @Override
            public void onPageChoose(int index) {
                viewPager.setCurrentItem(index,true);
            }
        });

        tabGroup.setmTabsWidth(60);
        tabGroup.setTabTitles(tabTitles);

        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        viewPager.setOffscreenPageLimit(0);

        initPages();

        FragmentTabAdapter fragAdapter = new FragmentTabAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragAdapter);
        // Swiping the pager selects the matching tab, the reverse of the tab listener above.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                tabGroup.selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies are handled, and of those only request 108 from the send button.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 108:
                    handleSendResult(data);
                    break;
            }
        }
    }


    private void handleSendResult(Intent data) {
        if (data == null) {
            return;
        }
        // A reply without "fs.v3" is treated as type 1, the share action.
        int type = data.getExtras().getInt("fs.v3", 1);
        // This local template, taken from the reply, shadows the field and is the one that is
        // shared or forwarded.
        KModelInquiry.KInquiryTemplate template = (KModelInquiry.KInquiryTemplate) data.getExtras().get("KInquiryTemplate");
        switch (type) {
            // 分享
            case 1:
                // Sharing is skipped when the template id is blank.
                if (!StringUtils.isBlank(template.getInquiryTmplId())) {
                    ServerRequests.shareInquiry(context, template.getInquiryTmplId(),true);
                }
                break;
            // 问诊
            case 7:
                // Type 7 opens the patient list in send mode, passing the template on. Other type
                // values are ignored.
                Intent intent = new Intent(context, AllPatientsActivity.class);
                intent.putExtra("is_from_send", true);
                intent.putExtra("type.page", 1);
                intent.putExtra("KInquiryTemplate", template);
                ActivityUtil.startActivity(getBaseActivity(), intent);
                break;
        }
    }

    private void initPages() {
        fragments = new ArrayList<>();
        // With no template or no subjects the list stays empty and the pager shows no pages, while
        // the tab strip still shows all three titles.
        if (template != null && template.getSubjectsCount() > 0) {
            fragments.add(InquiryFragment.newInstance(1, PriceFormatter.filterSubjects(template, 1)));
            fragments.add(InquiryFragment.newInstance(2, PriceFormatter.filterSubjects(template, 2)));
            fragments.add(InquiryFragment.newInstance(4, PriceFormatter.filterSubjects(template, 4)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
