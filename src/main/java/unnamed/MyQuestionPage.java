/*
 * Shows the user's Q&A in three tabs: asked, answered and viewed. A banner shows the price others
 * pay to ask the user. init reads the starting tab, lets the base class set up, then builds the
 * banner and tabs. The price comes from the cached user info or, when that is 0, from a server
 * request answered by a weakly held listener. An observer registered in onCreate and removed in
 * onDestroy routes detail updates to the matching tab and price changes to the banner.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.SettingActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCard;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;

public class MyQuestionPage extends BaseTabListPage {
    /**
     * These indices match the order in which initTab adds the tabs.
     */
    public final static int TAB_ASKED = 0;
    public final static int TAB_ANSWERED = 1;
    public final static int TAB_VIEWED = 2;

    private LinearLayout paymentLayout;
    private NTTextView paymentText;

    @Override
    public BaseTitleBar createTitleBar() {
        // The right button of the title bar opens SearchActivity on the Q&A search screen.
        TitleBar titleBar = new TitleBar(context, "我的问答", null, null, null, null,
                null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1026);
                ActivityUtil.startActivity(context, intent);
            }
        }, null, null);
        titleBar.setRightIcon(R.drawable.icon_nav_search);
        titleBar.build();
        return titleBar;
    }

    public MyQuestionPage(Context context) {
        super(context, R.layout.layout_my_question);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registrations follow the ids handled in answerObserver; adding a case there needs a
        // matching line here.
        EventCenter.getInstance().addListener(10122, answerObserver);
        EventCenter.getInstance().addListener(10124, answerObserver);
        EventCenter.getInstance().addListener(10123, answerObserver);
        EventCenter.getInstance().addListener(10126, answerObserver);
        EventCenter.getInstance().addListener(10127, answerObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(answerObserver);
    }

    @Override
    protected void init(Intent intent) {
        // The starting tab comes from the "v0" extra and defaults to 0. It is set before
        // super.init so the base class uses it. getExtras() returns null when the intent has no
        // extras, so the launching intent must carry some.
        defaultTabIndex = getBaseActivity().getIntent().getExtras().getInt("v0", 0);
        super.init(intent);
        initTab();
    }

    private void initTab(){
        // These views exist only after the base init has inflated the layout, which is why initTab
        // runs after super.init.
        paymentText = (NTTextView)view.findViewById(R.id.tv_payment);
        paymentLayout = (LinearLayout)view.findViewById(R.id.ll_payment);
        // Drawable alpha ranges from 0 to 255, so 30 leaves the banner background mostly
        // transparent.
        paymentLayout.getBackground().setAlpha(30);
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the price banner opens SettingActivity with page type 1.
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity(context, intent);
            }
        });

        askedPage = new MyQaAskTab(context, "", false);
        answeredPage = new MyQaAnswerTab(context, "", false);
        viewedPage = new MyQaSeeTab(context, "", false);
        List<TabModel> tabModels = new ArrayList<TabModel>();
        tabModels.add(new TabModel("我问的", askedPage));
        tabModels.add(new TabModel("我答的", answeredPage));
        tabModels.add(new TabModel("我看过", viewedPage));
        // The order of this list fixes the TAB_ASKED, TAB_ANSWERED and TAB_VIEWED indices.
        setTabModels(tabModels);

        updateAskMoneyHint();
    }

    private MyQaAskTab askedPage;
    private MyQaAnswerTab answeredPage;
    private MyQaSeeTab viewedPage;

    /**
     * A cached price of 0 triggers a fetch, and the banner is shown only when the callback
     * succeeds. For any other value, the banner shows at once with the cached price.
     */
    private void updateAskMoneyHint(){
        int money = NetworkEngine.getInstance().getUserInfo().getAskMoney();
        if (money == 0){
            CommonEngine.getInstance().fetchUserSum2(askMoneyListener);
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
            paymentText.setText("向我提问需支付" + PriceFormatter.formatPrice(true, money, 2, null));
        }
    }

    private com.base.common.Observer answerObserver = new com.base.common.Observer() {
        @Override
        public void onNotify(Object observerable, int event, Object... args) {
            switch (event) {
                case 10122:
                case 10124:
                    // The tab updates run on whatever thread sends the event, and only the price
                    // update is posted to the UI thread. Events 10122 and 10124 both go to the
                    // answered tab.
                    answeredPage.updateDetail((KModelCell.KQaAskDetail)args[0]);
                    break;

                case 10123:
                    askedPage.updateDetail((KModelCell.KQaAskDetail)args[0]);
                    break;

                case 10126:
                    viewedPage.updateDetail((KModelCell.KQaAskDetail)args[0]);
                    break;

                case 10127: {
                    // The new price arrives as an Integer in args[0]. It is copied to a final
                    // local so the posted runnable can read it.
                    final int money = (Integer)args[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            paymentText.setText("向我提问需支付" + PriceFormatter.formatPrice(true, money, 2, null));
                        }
                    }));
                }
                break;
            }
        }
    };

    private AskMoneyListener askMoneyListener = new AskMoneyListener(this);

    // Holds the page weakly so a pending request does not keep it alive
    static class AskMoneyListener implements CommonEngine.UserSumCallback{
        private WeakReference<MyQuestionPage> pageRef;

        private AskMoneyListener(MyQuestionPage page){
            pageRef = new WeakReference<MyQuestionPage>(page);
        }

        @Override
        public void onSuccess(KModelCard.SCGetUserSum msg) {
            // The page is checked here and again inside the runnable, because it can be collected
            // between the callback and the UI-thread run.
            if(pageRef.get() == null || pageRef.get().context == null){
                return;
            }
            final KModelCard.SCGetUserSum sum = msg;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    MyQuestionPage page = pageRef.get();
                    if (page == null) {
                        return;
                    }
                    page.paymentLayout.setVisibility(View.VISIBLE);
                    page.paymentText.setText("向我提问需支付" + PriceFormatter.formatPrice(true, sum.getAskMoney(), 2, null));
                }
            }));
        }

        /**
         * On failure nothing changes, so the banner keeps whatever visibility it had before.
         */
        @Override
        public void onFail() {

        }
    }
}
