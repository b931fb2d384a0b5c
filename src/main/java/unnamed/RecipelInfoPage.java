/*
 * Shows one recipe book read from an intent extra, taking it from getShowIdItent when that intent
 * is present and falling back to the activity's own intent. init resolves the book and calls
 * setupViews, which binds the header and bottom bar and then shows either the missing-record
 * state, when the book id is blank, or the follow header and the three-page pager built in
 * initViews. One click listener routes every header and bottom-bar tap by view id. The share tap
 * starts FullScreenActivity with request code 108, and onActivityResult hands that result to
 * shareResult. While the page lives, event 10011 on the event bus refreshes the first tab.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RecipelFollowersActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;
import uilib.frame.BaseActivity;

/**
 * Detail page for one recipel book: a header with name, content and follower count, three
 * swipeable tabs, and a bottom bar of actions. Everything depends on recipelBook, which init sets
 * before setupViews runs.
 */
public class RecipelInfoPage extends BasePage {
    /**
     * Null until init resolves it; setupViews calls getId on it without a check, so init must
     * assign it before calling setupViews.
     */
    private KModelRecipel.KRecipelBook recipelBook;
    /**
     * Built on the first showMoreMenu call with the row labels chosen then; later calls only show
     * the same dialog again.
     */
    private Dialog moreDialog;

    private ScrollableLayout scrollLayout;
    private RecipelTabViewGroup tabView;
    private TTHomeViewPager pager;
    /**
     * The index order here is the pager position order and the tab title order: 0 and 1 are topic
     * lists with types 1 and 2, 2 is the detail page; the event observer and the scroll owner both
     * rely on these indexes.
     */
    private List<BaseFragment> fragments;

    private View defaultNullView, infoView, bottomView;
    NTTextView titleView;
    private TextView nameView, contentView, attentionView;

    ImageView leftReturnView;
    TextView rightFollow;
    /**
     * Seeded from the book's follow sum in refreshFollowInfo, then moved by one on each follow
     * change reported by FollowEngine.
     */
    private int followNum;
    private FragmentManager fragmentManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 108 is the request code openFullScreen starts with, so only its successful result
            // reaches shareResult.
            if (requestCode == 108) {
                shareResult(resultCode, data);
            }
        }
    }

    protected void initViews() {

        scrollLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        tabView = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
        pager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        // A limit of 6 is above the three pages, so once created every fragment stays attached and
        // none is rebuilt while swiping.
        pager.setOffscreenPageLimit(6);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(TopicListFragment.newInstance(1, recipelBook.getId()));
        fragments.add(TopicListFragment.newInstance(2, recipelBook.getId()));

        fragments.add(RecipelDetailFragment.newInstance(recipelBook));
        // Position 0 is shown first, so the first fragment starts as owner of the scroll helper;
        // onPageSelected moves ownership as the page changes.
        scrollLayout.getHelper().setOwner(fragments.get(0));
        List<String> tabs = new ArrayList<>();
        tabs.add("新帖");
        tabs.add("热帖");
        tabs.add("资料");
        // The titles must stay in the same order as the fragments list, since tab index and pager
        // position are used interchangeably.
        String arys[] = tabs.toArray(new String[tabs.size()]);
        tabView.setTabTitles(arys);
        // Tab taps drive the pager with a smooth scroll, and pager changes call selectTab below,
        // so the two stay in step whichever one the user touches.
        tabView.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            @Override
            public void onPageChoose(int pagerIndex) {
                pager.setCurrentItem(pagerIndex, true);
            }
        });
        // fragmentManager is set by the two-argument constructor, or taken from the hosting
        // FragmentActivity by the one-argument constructor.
        RecipelPagerAdapter pagerAdapter = new RecipelPagerAdapter(
                fragmentManager,
                fragments);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Tab highlight and scroll owner move to the same index; swiping to position 2
                // selects the third tab and makes the detail fragment the owner.
                tabView.selectTab(position);
                scrollLayout.getHelper().setOwner(
                        fragments.get(position));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void shareResult(int resultCode, Intent data) {
        // A result without data is ignored, so nothing is shared.
        if (Activity.RESULT_OK == resultCode && data != null) {
            ToastUtil.show(context, "正在准备分享...");
            // The share type defaults to 7 when the extra is absent; the book comes back under
            // "fs.v10", the key openFullScreen wrote it under.
            int shareType = data.getExtras().getInt("fs.v3", 7);
            KModelRecipel.KRecipelBook recipel = (KModelRecipel.KRecipelBook) data.getExtras().get("fs.v10");
            ShareUtil.shareRecipelBook2(shareType, recipel);
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    public RecipelInfoPage(Context context) {
        super(context, R.layout.layout_recipel_info);
        // With any other context fragmentManager stays null and is passed to the pager adapter as
        // is.
        if (context instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    public RecipelInfoPage(Context context, FragmentManager fm) {
        super(context, R.layout.layout_recipel_info);
        this.fragmentManager = fm;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // The show-id intent wins; the activity's own intent is read only when that intent is
        // absent or has no book under this key.
        if (getBaseActivity().getShowIdItent() != null) {
            recipelBook = (KModelRecipel.KRecipelBook) getBaseActivity().getShowIdItent().getExtras().get("recipe.book.content.info");
        }
        if (recipelBook == null) {
            recipelBook = (KModelRecipel.KRecipelBook) getBaseActivity().getIntent().getExtras().get("recipe.book.content.info");
        }
        // Runs only after the book is resolved, since every view setup below reads it.
        setupViews();
    }

    private Observer notifyObserver = new Observer() {
        @Override
        public void onNotify(Object src, int eventId, Object... args) {
            switch (eventId) {
                case 10011:
                    // The size check covers an event that arrives before initViews has filled the
                    // list; with a blank book id initViews never runs and the list stays null.
                    if (fragments != null && fragments.size() > 0) {
                        BaseFragment f = fragments.get(0);
                        f.refresh();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy. Both must stay, or the bus keeps calling a
        // destroyed page.
        EventCenter.getInstance().addListener(10011, notifyObserver);
    }

    private void setupViews() {
        defaultNullView = view.findViewById(R.id.post_default_null);
        //除去defaultNullView的其他布局
        infoView = view.findViewById(R.id.info_view);
        SkinManager.getInstance();
        bottomView = SkinManager.findView(view, R.id.rl_bottom);
        leftReturnView = (ImageView) view.findViewById(R.id.left_top_return);
        // Header views and actions are bound before the id check because both branches below write
        // to nameView, contentView and attentionView.
        initHeadView();
        bindActions();

        //处方不存在
        if (StringUtils.isBlank(recipelBook.getId())) {
            // In this branch the tabs and pager are never built, so fragments stays null.
            showRecipelMissing();
        } else {
            refreshFollowInfo();
            initViews();
        }
    }

    private void showRecipelMissing() {
        // Hides the content area, bottom bar and follower count; the header keeps only the name
        // and a fixed not-found message.
        defaultNullView.setVisibility(View.VISIBLE);

        infoView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        attentionView.setVisibility(View.GONE);

        nameView.setText(recipelBook.getName());
        contentView.setText("该处方不存在");
    }

    private void bindActions() {
        View logBtn = SkinManager.findView(view, R.id.rl_recipel);
        View commentBtn = SkinManager.findView(view, R.id.rl_comment);
        View shareBtn = SkinManager.findView(view, R.id.rl_share);
        View moreBtn = SkinManager.findView(view, R.id.rl_more);
        shareBtn.setOnClickListener(clickListener);
        commentBtn.setOnClickListener(clickListener);
        moreBtn.setOnClickListener(clickListener);
        logBtn.setOnClickListener(clickListener);
    }

    private void initHeadView() {
        LinearLayout llHead = (LinearLayout) view.findViewById(R.id.head_view);
        leftReturnView = (ImageView) llHead.findViewById(R.id.left_top_return);
        rightFollow = (TextView) llHead.findViewById(R.id.right_top_follow);
        titleView = (NTTextView) llHead.findViewById(R.id.tv_titile);
        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.black));

        attentionView = (TextView) llHead.findViewById(R.id.tv_attention);
        nameView = (TextView) llHead.findViewById(R.id.tv_name);
        contentView = (TextView) llHead.findViewById(R.id.tv_content);

        leftReturnView.setOnClickListener(clickListener);
        rightFollow.setOnClickListener(clickListener);
        attentionView.setOnClickListener(clickListener);
    }

    private void refreshFollowInfo() {
        if (recipelBook == null) {
            return;
        }
        // followNum and the initial text below both come from the same sum, so the callback's
        // counting starts from the shown value.
        followNum = recipelBook.getSum().getFollowNum();
        FollowEngine.bindRecipelBook(recipelBook, recipelBook.getFollowed(), rightFollow, new FollowEngine.FollowCallback() {
            @Override
            public void onFollowChanged(boolean follow) {
                // The counter moves before formatting: at 5 followers a follow shows 6, and an
                // unfollow at 1 drops to 0 and hides the view.
                attentionView.setText(PriceFormatter.formatCount(follow ? ++followNum : --followNum) + "人关注");
                if (followNum <= 0) {
                    attentionView.setVisibility(View.GONE);
                } else {
                    attentionView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows the name with the book name in brackets, e.g. name A and book B give "A(B)".
        nameView.setText(recipelBook.getName() + "(" + recipelBook.getBookName() + ")");
        contentView.setText(recipelBook.getContent());
        if (recipelBook.getSum() != null) {
            // A count above zero shows the view; zero or below hides it.
            if (recipelBook.getSum().getFollowNum() > 0) {
                attentionView.setVisibility(View.VISIBLE);
                attentionView.setText(PriceFormatter.formatCount(recipelBook.getSum().getFollowNum()) + "人关注");
            } else {
                attentionView.setVisibility(View.GONE);
            }
        }
    }

    private void showMoreMenu() {
        if (recipelBook == null) {
            return;
        }
        String[] row = {"添加到自备良方", "纠错",};
        // Books that are not structured offer only the correction entry, e.g. a structured book
        // gets two rows and an unstructured one gets one.
        if (!recipelBook.getStructured()) {
            row = new String[]{"纠错",};
        }
        if (moreDialog == null) {
            moreDialog = AlertDialogs.showRadioMenu(getBaseActivity(), "", row, new AlertDialogs.SelectionListener() {
                @Override
                public void confirm(String value) {
                    // The choice is matched on label text, so these strings must stay identical to
                    // the row entries above.
                    if ("纠错".equals(value)) {
                        ActivityUtil.openWebView(context, false, "帮助与反馈", IpPlot.getAssistantShareUrl());
                    } else if ("添加到自备良方".equals(value)) {
                        // Copies the book's name, drug items and use method into a new KRecipel,
                        // then rebuilds it below to add the advice.
                        KModelRecipel.KRecipel recipel = KModelRecipel.KRecipel.newBuilder()
                                .setName(recipelBook.getName())
                                .addAllDrugItems(recipelBook.getDrugItemsList())
                                .setMethod(recipelBook.getUseMethod()).build();
                        // The user's own advice in the "recipel" prefs wins; the service advice is
                        // used only when it is empty, and an empty string remains if both are.
                        String defAdvice = PrefsManager.getInstance().getPrefs("recipel").getString("set_advice", "");
                        if (StringUtils.isEmpty(defAdvice)) {
                            defAdvice = PrefsManager.getInstance().getPrefs("recipel").getString("service_advice", "");
                        }
                        recipel = KModelRecipel.KRecipel.newBuilder(recipel).setAdvice(defAdvice).build();
                        Intent intent = new Intent(context, EditRecipelActivity.class);
                        intent.putExtra("show.id", 1);
                        intent.putExtra("KRecipel", recipel);
                        ActivityUtil.startActivity2(context, intent);
                    }
                }
            }, null);
        } else {
            moreDialog.show();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Header and bottom-bar views share this listener; any id not listed is ignored.
            switch (v.getId()) {
                case R.id.left_top_return:
                    ((Activity) context).finish();
                    break;
                case R.id.tv_attention:
                    Intent intent = new Intent(context, RecipelFollowersActivity.class);
                    intent.putExtra("show.id", 1);
                    intent.putExtra("recipe.id", recipelBook.getId());
                    ActivityUtil.startActivity2(context, intent);
                    break;
                case R.id.rl_recipel: {
                    KModelRecipel.KMethod method = recipelBook.getUseMethod();
                    // When the use method has no content, a default is substituted: count 3, once
                    // a day, after lunch.
                    if (StringUtils.isEmpty(recipelBook.getUseMethod().getContent())) {
                        method = KModelRecipel.KMethod.newBuilder().setCount(3).setFrequence(KModelRecipel.EFrequnceType.EFT_ONE_DAY).setTimeing(KModelRecipel.ETimeType.ETTM_AFTER_LUNCH).build();
                    }
                    // The record carries only the drug items and method; the book's name is not
                    // copied here.
                    KModelRecipel.KRecipelRecord kRecipelRecord = KModelRecipel.KRecipelRecord.newBuilder()
                            .addAllDrugItems(recipelBook.getDrugItemsList())
                            .setMethod(method).build();
                    Intent recordIntent = new Intent(context, EditRecipelRecordActivity.class);
                    // Marks the record as coming from a recipe book so the editor opens in that
                    // mode.
                    recordIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    recordIntent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_BOOK);
                    recordIntent.putExtra("KRecipelRecord", kRecipelRecord);
                    ActivityUtil.startActivity2(context, recordIntent);
                    break;
                }
                case R.id.rl_comment: {
                    Intent commentIntent = new Intent(context, TakeTopicActivity.class);
                    // The whole book goes to the topic editor with type.page 2.
                    commentIntent.putExtra("KRecipelBook", recipelBook);
                    commentIntent.putExtra("type.page", 2);
                    ActivityUtil.startActivity2(getBaseActivity(), commentIntent);
                }
                break;
                case R.id.rl_share: {
                    openFullScreen();
                }
                break;
                case R.id.rl_more:
                    showMoreMenu();
                    break;
            }
        }
    };



    private void openFullScreen() {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        // The request code 108 below must match the check in onActivityResult, and the book passed
        // under "fs.v10" is what shareResult later reads back.
        intent.putExtra("fs.v5", 0x63);
        intent.putExtra("fs.v10", recipelBook);
        intent.putExtra("fs.v8", "");
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the addListener in onCreate.
        EventCenter.getInstance().remove(notifyObserver);
    }
}
