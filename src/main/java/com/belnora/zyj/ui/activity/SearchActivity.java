/*
 * Hosts many search and list screens in one activity. createView maps the inherited mShowId, one
 * of the SEARCH_PAGE constants from 1001 to 1028, to a page, sets the window's soft input mode for
 * that page and gives the page this activity as its navigator. onCreate swaps the two slide flags
 * when the intent carries a true "v2" extra, fixes portrait, runs the base creation and then
 * attaches this activity to the SearchManager singleton. onDestroy detaches it after the base
 * teardown, so the manager's hold matches the activity's lifetime.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CaseListPage2;
import unnamed.CaseSearchPage;
import unnamed.ConsiliaListFragment;
import unnamed.EditDrugsPage;
import unnamed.FavoriteListPage;
import unnamed.InquiryReservationPage;
import unnamed.InstitutionSearchPage;
import unnamed.KnowledgeSearchPage;
import unnamed.AskDoctorPage;
import unnamed.DrugSearchFragment;
import unnamed.PointSearchFragment;
import unnamed.RecipeSearchFragment;
import unnamed.SearchGoodRecipelPage;
import unnamed.RecipelTopicPage;
import unnamed.SearchAddressPage;
import unnamed.SearchElectronRecipelPage;
import unnamed.SearchInputPage;
import unnamed.SearchPage;
import unnamed.SearchPatientPage;
import unnamed.SearchRecipelPage;
import unnamed.SearchRecipelRecordPage;
import unnamed.SearchRecipelRecordPage2;
import unnamed.SearchTabPage;
import unnamed.SearchVisitPage;
import unnamed.SearchManager;
import unnamed.TeacherSearchPage;
import unnamed.TeamSearchPage;
import unnamed.TopicListPage;
import unnamed.UserSearchPage;

/***
 * 用于各种搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {

    /**
     * 病案检索
     */
    public static final int SEARCH_PAGE_1001 = 1001;

    /**
     * Builds EditDrugsPage with the keyboard requested visible.
     */
    public static final int SEARCH_PAGE_1002 = 1002;

    /**
     * Builds RecipeSearchFragment with the keyboard kept hidden.
     */
    public static final int SEARCH_PAGE_1003 = 1003;

    /**
     * Builds SearchPage with the keyboard requested visible.
     */
    public static final int SEARCH_PAGE_1004 = 1004;

    /**
     * Builds RecipelTopicPage with the keyboard requested visible.
     */
    public static final int SEARCH_PAGE_1005 = 1005;

    /**
     * 收货地址列表
     */
    public static final int SEARCH_PAGE_1006 = 1006;

    /**
     * 电子处方搜索
     */
    public static final int SEARCH_PAGE_1007 = 1007;

    /**
     * 处方搜索结果
     */
    public static final int SEARCH_PAGE_1008 = 1008;
    /**
     * Builds SearchRecipelRecordPage with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1009 = 1009;
    /**
     * Builds SearchRecipelPage with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1010 = 1010;
    /**
     * Builds SearchRecipelRecordPage2 with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1011 = 1011;
    /**
     * Builds UserSearchPage with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1012 = 1012;
    /**
     * 话题搜索
     */
    public static final int SEARCH_PAGE_1013 = 1013;
    /**
     * 病案检索
     */
    public static final int SEARCH_PAGE_1014 = 1014;
    /**
     * 患者检索
     */
    public static final int SEARCH_PAGE_1015 = 1015;
    /**
     * 加入会诊团
     */
    public static final int SEARCH_PAGE_1016 = 1016;
    /**
     * 病案搜索
     */
    public static final int SEARCH_PAGE_1017 = 1017;

    /**
     * 老师搜索
     */
    public static final int SEARCH_PAGE_1018 = 1018;

    /**
     * 就诊记录检索
     */
    public static final int SEARCH_PAGE_1019 = 1019;

    /**
     * 搜索知识
     */
    public static final int SEARCH_PAGE_1020 = 1020;

    /**
     * Builds PointSearchFragment with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1021 = 1021;

    /**
     * 药品
     */
    public static final int SEARCH_PAGE_1022 = 1022;

    /**
     * Builds FavoriteListPage with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1023 = 1023;

    /**
     * 患者预约
     */
    public static final int SEARCH_PAGE_1024 = 1024;

    /**
     * 问医生
     */
    public static final int SEARCH_PAGE_1025 = 1025;

    /**
     * Builds SearchTabPage with the keyboard visible.
     */
    public static final int SEARCH_PAGE_1026 = 1026;

    /**
     * 通用搜索
     */
    public static final int SEARCH_PAGE_1027 = 1027;

    /**
     * 机构搜索
     */
    public static final int SEARCH_PAGE_1028 = 1028;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getBooleanExtra returns false when the extra is absent, so the two flags are swapped
        // only when an intent explicitly sets v2 to true. They are assigned before super.onCreate,
        // so they are already in place when the base class runs its creation.
        if (getIntent().getBooleanExtra("v2", false)) {
            mWithSlideRigntinLeftout = false;
            mWithSlideBottominTopout = true;
        }
        // Portrait is also requested ahead of super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Attached only after super.onCreate has finished, so the manager gets this activity once
        // the base setup has run.
        SearchManager.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detach follows the base teardown and passes no activity, so it depends on being paired
        // with the attach made in onCreate.
        SearchManager.getInstance().detach();
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            // Each case constructs its page first and then sets the window's soft input mode, so
            // the mode is in place before createView returns.
            case SEARCH_PAGE_1001:
                view = new ConsiliaListFragment(this);

                // SOFT_INPUT_STATE_HIDDEN asks the system to keep the soft keyboard closed when
                // the window is entered; only cases 1001, 1003 and 1013 use it.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;

            case SEARCH_PAGE_1002:
                view = new EditDrugsPage(this);
                // SOFT_INPUT_STATE_VISIBLE asks the system to open the soft keyboard when the
                // window is entered, the mode most of the search cases use.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1003:
                view = new RecipeSearchFragment(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;

            case SEARCH_PAGE_1004:
                view = new SearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1005:
                view = new RecipelTopicPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            // Case 1006 is the only one that leaves the soft input mode unchanged, so the window
            // keeps whatever mode it already has.
            case SEARCH_PAGE_1006:
                view = new SearchAddressPage(this);
                break;

            case SEARCH_PAGE_1007:
                view = new SearchElectronRecipelPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1008:
                view = new SearchGoodRecipelPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1009:
                view = new SearchRecipelRecordPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1010:
                view = new SearchRecipelPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1011:
                view = new SearchRecipelRecordPage2(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1012:
                view = new UserSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1013:
                view = new TopicListPage(this);

                // One of three cases, with 1001 and 1003, that hide the keyboard; every id from
                // 1014 upward shows it.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;
            // Shares its doc label with 1001 but builds CaseListPage2 and shows the keyboard,
            // where 1001 hides it.
            case SEARCH_PAGE_1014:
                view = new CaseListPage2(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1015:
                view = new SearchPatientPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1016:
                view = new TeamSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1017:
                view = new CaseSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1018:
                view = new TeacherSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1019:
                view = new SearchVisitPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1020:
                view = new KnowledgeSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1021:
                view = new PointSearchFragment(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1022:
                view = new DrugSearchFragment(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1023:
                view = new FavoriteListPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1024:
                view = new InquiryReservationPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1025:
                view = new AskDoctorPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;

            case SEARCH_PAGE_1026:
                view = new SearchTabPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1027:
                // The general search input, 1027, and the institution search, 1028, both open with
                // the keyboard up.
                view = new SearchInputPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case SEARCH_PAGE_1028:
                view = new InstitutionSearchPage(this);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the switch for every id, so the page built in any case gets this activity as
        // its navigator, whatever its keyboard mode.
        view.setNavigator(this);
        return view;
    }

}
