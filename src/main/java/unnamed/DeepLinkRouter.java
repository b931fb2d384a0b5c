/*
 * Turns a jump string from a share link, a web page or another caller into an in-app action and
 * reports whether it was handled. handleLink tests the string in a fixed order: http(s) share URLs
 * matched by IpPlot predicates go to the open*Link helpers, then the tel:, sms: and "assist"
 * prefixes, then a mini-program path, and last a custom-scheme route cut up by splitLinkSegments,
 * whose first segment is compared with the LinkPath names. Many routes first switch the main
 * screen's tab through selectMainTab, then start an activity with FLAG_ACTIVITY_NEW_TASK. Query
 * values come from two splitters, one that URL-decodes and one that does not. Apart from the
 * static LinkPath strings, no state is kept between calls.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.qrcode.MipcaActivityCapture;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.AllAttentionActivity;
import com.belnora.zyj.ui.activity.AllDiscussionActivity;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.CaseListActivity;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.ExchangeCouponActivity;
import com.belnora.zyj.ui.activity.HomeColumnsActivity;
import com.belnora.zyj.ui.activity.JobMarketActivity;
import com.belnora.zyj.ui.activity.MyFavoriteActivity;
import com.belnora.zyj.ui.activity.MyRegistrationListActivity;
import com.belnora.zyj.ui.activity.NoteActivity;
import com.belnora.zyj.ui.activity.PersonScoresActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.ReceiptCouponActivity;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;
import com.belnora.zyj.ui.activity.RecipelMainActivity;
import com.belnora.zyj.ui.activity.RedBagSquareActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.SetConsultingFeeActivity;
import com.belnora.zyj.ui.activity.SettingActivity;
import com.belnora.zyj.ui.activity.ShowRecipelActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.ui.activity.SubjectListChoiceActivity;
import com.belnora.zyj.ui.activity.WalletActivity;
import com.belnora.zyj.ui.activity.WelfareCenterActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;
import com.belnora.zyj.ui.main.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

/**
 * 深链路由。
 */
public class DeepLinkRouter {

    /**
     * Passes false for the web-view flag. An http(s) URL that matches none of the share patterns
     * is then rejected with false, not opened in a web view.
     */
    public static boolean handleLink(Context context, String jumpInfo) {
        return handleLink(context, jumpInfo, false);
    }

    /**
     * 根据jumpInfo进行跳转
     *
     * @param context
     * @param jumpInfo
     * @param isFromWebActivity: 本地浏览器过来的链接
     */
    public static boolean handleLink(Context context, String jumpInfo, boolean isFromWebActivity) {
        // Null or empty input is rejected before any prefix test, so the startsWith calls below
        // never see null.
        if (StringUtils.isEmpty(jumpInfo))
            return false;

        if (URLUtil.isNetworkUrl(jumpInfo)) {
            // 检测话题url
            if (IpPlot.isTopicShareUrl(jumpInfo))
                return openTopicLink(jumpInfo, context);
            // 检测专栏分享链接
            else if (IpPlot.isColumnShareUrl(jumpInfo))
                return openColumnLink(jumpInfo, context);
            // 检测订阅分享链接
            else if (IpPlot.isSubscribeShareUrl(jumpInfo))
                return openSubscribeLink(jumpInfo, context);
            // 检测团队分享链接
            else if (IpPlot.isTeamShareUrl(jumpInfo))
                return openTeamLink(jumpInfo, context);
            // 检测个人名片的分享链接
            else if (IpPlot.isProfileShareUrl(jumpInfo))
                return openProfileLink(jumpInfo, context);
            // 检测待领取offerjob的分享链接
            else if (IpPlot.isOfferJobUrl(jumpInfo))
                return openOfferJobLink(jumpInfo, context);
            else {
                // Unrecognized web URLs are opened only for links that came from the in-app
                // browser. Otherwise false tells the caller that nothing was done.
                if (!isFromWebActivity)
                    return false;

                // Opens with the application context, not the caller's, and then falls through to
                // the final return true.
                ActivityUtil2.openWebView(AppConfig.APP_CONTEXT, false, "", jumpInfo);
            }
        } else if (jumpInfo.startsWith("tel:")) {
            // The whole tel: string goes to the dialer. This branch reports true whatever the
            // dialer does.
            PhoneDialer.dial(context, jumpInfo, false);
        } else if (jumpInfo.startsWith("sms:")) {
            // Uri.parse keeps the sms: scheme, so ACTION_VIEW resolves to whichever installed app
            // handles that scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpInfo));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // A device with no SMS handler only logs the failure. The method still returns
                // true.
                anfe.printStackTrace();
            }

        } else if (jumpInfo.startsWith("assist")) {
            // A raw string beginning with "assist" opens the assistant page at once, without any
            // route parsing.
            ActivityUtil2.openWebView(context, false, "中医家小助手", IpPlot.getAssistantShareUrl());
        } else {
            // 小程序跳转方式: 检测小程序的分享路径
            String miniProgramPath = extractMiniProgramPath(jumpInfo);
            // A non-null result means the text contained "rpzyjxcx" followed by something after a
            // "//". For example, "rpzyjxcx//a/b" hands "a/b" to the launcher.
            if (miniProgramPath != null) {
                // The launch result is not checked: finding a path is enough to report the link as
                // handled.
                WeixinEngine.getInstance2().launchMiniProgram(miniProgramPath);
                return true;
            }

            // 内部链接跳转方式: 处理应用内部的的分享路径
            // jumpInfo带的数据
            List<String> splitPathLs = splitLinkSegments(jumpInfo);
            // Null means there was no text after the first "//". An empty list means the part
            // after "//" had other than exactly one "?". In both cases the string is not a route.
            if (splitPathLs == null || splitPathLs.size() == 0) return false;
            // Only the first path segment picks the branch. Later segments serve as ids or
            // usernames, and the splitter has already dropped the query text.
            String firstQueryPath = splitPathLs.get(0);

            // Any first segment that starts with "assist" is caught here, before the exact-name
            // comparisons below.
            if (firstQueryPath.startsWith("assist")) {
                ActivityUtil2.openWebView(context, false, "中医家小助手", IpPlot.getAssistantShareUrl());
            } else if (firstQueryPath.equals(LinkPath.topicPath)) {
                if (((splitPathLs.size() != 3) && (splitPathLs.size() != 4))
                        || (jumpInfo.contains("?") && (!StringUtils.isEmpty(extractRawQueryParam(jumpInfo, "subjectId"))
                        || !StringUtils.isEmpty(extractRawQueryParam(jumpInfo, "topicId"))))) {
                    // Its boolean is returned as is, so a missing id reports the link as
                    // unhandled.
                    return openSubjectOrTopicLink(jumpInfo, context);
                }

                Intent intent;
                if (splitPathLs.get(1).equals("4")) {
                    intent = new Intent(context, SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KTopic.id", splitPathLs.get(2));
                } else {
                    intent = new Intent(context, ShowTopicActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KTopic.id", splitPathLs.get(2));
                    // The optional fourth segment is sent as the username. A three-segment path
                    // sends no username extra.
                    if (splitPathLs.size() == 4) {
                        intent.putExtra("KUserId.username", splitPathLs.get(3));
                    }
                }

                // Android requires NEW_TASK when an activity is started from a context that is not
                // an Activity. Every route here sets it because the caller's context type is not
                // known.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);

            } else if (firstQueryPath.equals(LinkPath.homePagePath)) {
                // Same tab switch as selectMainTab(context, 0), written out inline. When the
                // caller is not MainActivity, event 10063 carries the tab index as a string.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showPage(0);
                } else {
                    EventCenter.getInstance().notify(null, 10063, "0");
                }
            } else if (firstQueryPath.equals(LinkPath.trendPath)) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showPage(4);
                } else {
                    EventCenter.getInstance().notify(null, 10063, "4");
                }
            } else if (firstQueryPath.equals(LinkPath.studioPath)) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showPage(2);
                } else {
                    EventCenter.getInstance().notify(null, 10063, "2");
                }
            } else if (firstQueryPath.equals(LinkPath.myPath)) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showPage(3);
                } else {
                    EventCenter.getInstance().notify(null, 10063, "3");
                }
            } else if (firstQueryPath.equals(LinkPath.actionsPath)) {
                // 活动
                Intent intent = new Intent(context, RegistrationListActivity.class);
                // The activity list opens with "type.page" set to 1. The marketPath branch passes
                // the same key to a different screen.
                intent.putExtra("type.page", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.subjectsPath)) {
                // 话题
                Intent intent = new Intent(context, SubjectListChoiceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.popFollowPath)) {
                // 医圈的关注 广场
                Intent intent = new Intent(context, AllAttentionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.popDiscussPath)) {
                // 医圈的话题讨论 广场
                Intent intent = new Intent(context, AllDiscussionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.recipelBookPath)) {
                // 锦囊妙方
                selectMainTab(context, 2);
                // recipelBook/<id> opens the detail page, and bare recipelBook opens the recipe
                // main screen with v1 = 2. Three or more segments open nothing beyond the tab
                // switch, yet the method still returns true.
                if (splitPathLs.size() == 2) {
                    // 详情展示
                    Intent intent = new Intent(context, RecipeContentDetailActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    // The detail page receives a recipe-book object built from the id segment
                    // alone, together with SHOW_LOADING.
                    intent.putExtra("recipe.book.content.info", KModelRecipel.KRecipelBook.newBuilder().setId(splitPathLs.get(1)).build());
                    intent.putExtra("select.mode", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                } else if (splitPathLs.size() == 1) {
                    Intent intent = new Intent(context, RecipelMainActivity.class);
                    intent.putExtra("select.mode", false);
                    intent.putExtra("v1", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                }

            } else if (firstQueryPath.equals(LinkPath.recipelPath)) {
                // 电子处方详情
                selectMainTab(context, 2);
                // recipel/<id> opens one prescription by KRecipelId, and bare recipel opens the
                // main screen with v1 = 1. The three recipel routes differ only in this v1 value
                // (2, 1, 0) and in their detail activity.
                if (splitPathLs.size() == 2) {
                    Intent intent = new Intent(context, ShowRecipelActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelId", splitPathLs.get(1));
                    intent.putExtra("select.mode", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                } else if (splitPathLs.size() == 1) {
                    Intent intent = new Intent(context, RecipelMainActivity.class);
                    intent.putExtra("select.mode", false);
                    intent.putExtra("v1", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                }

            } else if (firstQueryPath.equals(LinkPath.recipelRecordPath)) {
                // 电子处方流水详情
                selectMainTab(context, 2);
                // recipelRecord/<id> opens one record by KRecipelRecordId, and bare recipelRecord
                // opens the main screen with v1 = 0. Other sizes do nothing past the tab switch.
                if (splitPathLs.size() == 2) {
                    Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", splitPathLs.get(1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                } else if (splitPathLs.size() == 1) {
                    Intent intent = new Intent(context, RecipelMainActivity.class);
                    intent.putExtra("select.mode", false);
                    intent.putExtra("v1", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                }

            } else if (firstQueryPath.equals(LinkPath.inquirysPath)) {
                // 视频问诊
                selectMainTab(context, 2);
                // No path segment is read here, so any extra segments after "inquirys" are
                // ignored.
                Intent intent = new Intent(context, QuestionnaireActivity.class);
                intent.putExtra("select.mode", false);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);

            } else if (firstQueryPath.equals(LinkPath.casesPath)) {
                // 智能病历
                selectMainTab(context, 2);
                Intent intent = new Intent(context, CaseListActivity.class);
                // show.id is the literal 1 here, not a BaseActivity constant as in the
                // neighbouring routes.
                intent.putExtra("show.id", 1);
                intent.putExtra("select.mode", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.patientsPath)) {
                // 全部患者列表的界面
                selectMainTab(context, 2);
                Intent intent = new Intent(context, AllPatientsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.newPatientPath)) {
                // 新建患者
                selectMainTab(context, 2);
                Intent intent = new Intent(context, AddPatientActivity.class);
                // The add-patient form is passed the logged-in user's info from NetworkEngine and
                // add.patient.type 213.
                intent.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
                intent.putExtra("add.patient.type", 213);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.cellsPath)) {
                // 我的格子
                selectMainTab(context, 2);
                Intent intent = new Intent(context, NoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.advisoryFeePath)) {
                // 电子会诊单
                selectMainTab(context, 2);
                Intent intent = new Intent(context, SetConsultingFeeActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.newRecipelPath)) {
                // 录入电子处方
                selectMainTab(context, 2);
                Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.pennantPath)) {
                // 拿锦旗
                selectMainTab(context, 2);
                // The banner URL is rewritten by NetworkEngine.getDoUrl2 before it is shown in the
                // web view.
                String url = IpPlot.getBannerUrl();
                url = NetworkEngine.getDoUrl2(url);
                ActivityUtil2.openWebView(context, false, "锦旗榜", url);
            } else if (firstQueryPath.equals(LinkPath.cardPath)) {
                // 我的名片
                selectMainTab(context, 2);
                // card/<name> opens that user's card. Bare card opens the logged-in user's card,
                // taking the name from getUserInfo().
                if (splitPathLs.size() == 2) {
                    ActivityUtil2.openMyCard(context, splitPathLs.get(1));
                } else if (splitPathLs.size() == 1) {
                    ActivityUtil2.openMyCard(context, NetworkEngine.getInstance().getUserInfo().getUserName());
                }
            } else if (firstQueryPath.equals(LinkPath.profilePath)) {
                // 医生主页
                selectMainTab(context, 2);
                // profile/<id> uses the three-argument openUserProfile with an empty third
                // argument. Bare profile passes the current user's id object from getUserId2().
                if (splitPathLs.size() == 2) {
                    ActivityUtil.openUserProfile(context, splitPathLs.get(1), "");
                } else if (splitPathLs.size() == 1) {
                    ActivityUtil.openUserProfile(context, NetworkEngine.getInstance().getUserId2());
                }
            } else if (firstQueryPath.equals(LinkPath.signPath)) {
                // 签到
                selectMainTab(context, 3);
                // Sign-in goes to tab 3 and then the scores page, with false as openPersonScores'
                // second argument.
                ActivityUtil2.openPersonScores(context, false);
            } else if (firstQueryPath.equals(LinkPath.scanPath)) {
                // 扫一扫
                selectMainTab(context, 4);
                // Scanning first selects tab 4, then opens the capture screen.
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.followsPath)) {
                // 我关注的人
                selectMainTab(context, 3);
                Intent intent = new Intent(context, SearchActivity.class);
                // follows and friends open the same SearchActivity page for the current user. They
                // differ only in EFromType: 1 here and 2 in the friends branch.
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
                intent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
                intent.putExtra("EFromType", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.friendsPath)) {
                // 关注我的人
                selectMainTab(context, 3);
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1001);
                intent.putExtra("KUserId.name", NetworkEngine.getInstance().getUserId2().getUserName());
                intent.putExtra("EFromType", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.certPath)) {
                // 我要认证
                selectMainTab(context, 3);
                Intent intent = new Intent(context, PersonVerifyActivity.class);
                // The verification screen starts in PersonVerifyActivity.MODE_ONE, passed as
                // show.id.
                intent.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.favoritePath)) {
                // 我的收藏
                selectMainTab(context, 3);
                Intent intent = new Intent(context, MyFavoriteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.myActionPath)) {
                // 我的活动
                selectMainTab(context, 3);
                Intent intent = new Intent(context, MyRegistrationListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.walletPath)) {
                // 我的钱包
                selectMainTab(context, 3);
                Intent walletIntent = new Intent(context, WalletActivity.class);
                walletIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                // The wallet receives the default EFromType from the model enum rather than a
                // plain number.
                walletIntent.putExtra("EFromType", KModelBase.EFromType.EFROMT_FROM_DEFAULT);
                walletIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, walletIntent);
            } else if (firstQueryPath.equals(LinkPath.welfarePath)) {
                // 我的福利
                selectMainTab(context, 3);
                String url = IpPlot.getWelfareShareUrl();
                url = NetworkEngine.getDoUrl2(url);
                // The welfare web view is the only one here given an extra code, 221, after its
                // URL.
                ActivityUtil2.openWebView(context, false, "福利中心", url, 221);
            } else if (firstQueryPath.equals(LinkPath.invitePath)) {
                // 邀请同道朋友
                selectMainTab(context, 3);
                // Sharing is left entirely to ServerRequests.shareAppInvitation. No intent is
                // built in this branch.
                ServerRequests.shareAppInvitation(context);
            } else if (firstQueryPath.equals(LinkPath.settingPath)) {
                // 设置
                selectMainTab(context, 3);
                Intent intent = new Intent(context, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.feedbackPath)) {
                // 帮助与反馈
                selectMainTab(context, 3);
                ActivityUtil2.openWebView(context, false, "帮助与反馈", IpPlot.getAssistantShareUrl());
            } else if (firstQueryPath.equals(LinkPath.scorePath)) {
                // Rating passes the app's own package name, so the store shows this app's listing.
                // No tab is switched first.
                openMarketPage(context, context.getPackageName());
            } else if (firstQueryPath.equals(LinkPath.columnPath)) {
                selectMainTab(context, 3);
                // column/<name> opens that user's column, and bare column opens the logged-in
                // user's. Both pass null as the last argument.
                if (splitPathLs.size() == 2) {
                    ActivityUtil2.openColumn(context, splitPathLs.get(1), null);
                } else if (splitPathLs.size() == 1) {
                    ActivityUtil2.openColumn(context, NetworkEngine.getInstance().getUserId2().getUserName(), null);
                }
            } else if (firstQueryPath.equals(LinkPath.marketPath)) {
                selectMainTab(context, 3);
                Intent intent = new Intent(context, ReceiptCouponActivity.class);
                intent.putExtra("type.page", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.couponsPath)) {

                // The coupon and exchange routes change no tab before opening their screens.
                Intent intent = new Intent(context, WelfareCenterActivity.class);
                intent.putExtra("type.page", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.exchangePath)) {

                Intent intent = new Intent(context, ExchangeCouponActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.subscribePath)) {
                // subscribe/<a>/<b> passes both segments to ActivityUtil.openColumn.
                // subscribe/<id> opens the order page, and bare subscribe opens the columns home
                // list.
                if (splitPathLs.size() == 3) {
                    ActivityUtil.openColumn(context, splitPathLs.get(1), splitPathLs.get(2));
                } else if (splitPathLs.size() == 2) {
                    ActivityUtil.openColumnOrder(context, splitPathLs.get(1));
                } else if (splitPathLs.size() == 1) {
                    Intent intent = new Intent(context, HomeColumnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                }
            } else if (firstQueryPath.equals(LinkPath.teamPath)) {
                // team needs exactly one id segment. Bare team or extra segments open nothing, yet
                // still return true.
                if (splitPathLs.size() == 2) {
                    ActivityUtil.openTeam(context, splitPathLs.get(1), null);
                }
            } else if (firstQueryPath.equals(LinkPath.assistantPath)) {
                // 小助手
                ActivityUtil2.openWebView(context, false, "中医家小助手", IpPlot.getAssistantShareUrl());
            } else if (firstQueryPath.equals(LinkPath.integralPath)) {
                // 积分明细页面=我的积分
                Intent intent = new Intent(context, PersonScoresActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.reloginPath)) {
                // 重新登录
                openLoginPage(context);
            } else if (firstQueryPath.equals(LinkPath.redSquarePath)) {
                //红包广场
                Intent intent = new Intent(context, RedBagSquareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
            } else if (firstQueryPath.equals(LinkPath.offerJobPath)) {
                //oferjob
                if (splitPathLs.size() == 2) {
                    // offerJob/<id> opens the offer for that id, and bare offerJob opens the job
                    // market list.
                    ActivityUtil2.openGetOfferJob(context, splitPathLs.get(1));
                } else if (splitPathLs.size() == 1) {
                    Intent intent = new Intent(context, JobMarketActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startIntent(context, intent);
                }
            } else if (firstQueryPath.equals(LinkPath.classroomPath)) {
                selectMainTab(context, 1);
            } else if (firstQueryPath.equals(LinkPath.allColumnPath)) {
                // The three course lists differ only in the number passed: 2 for allColumn, 1 for
                // allLesson, 3 for allOpenClass.
                ActivityUtil2.openCourseList(context,2);
            } else if (firstQueryPath.equals(LinkPath.allLessonPath)) {
                ActivityUtil2.openCourseList(context,1);
            } else if (firstQueryPath.equals(LinkPath.allOpenClassPath)) {
                ActivityUtil2.openCourseList(context,3);
            } else {
                // An unknown first segment is the one internal-route case that returns false.
                // Every matched branch reaches the return true below, even when its size checks
                // opened nothing.
                return false;
            }
        }

        // Reached by every matched non-web branch, by the tel:, sms: and assist branches, and by
        // web URLs opened in the web view.
        return true;
    }

    private static void openLoginPage(Context context) {
        // The login screen opens with an empty string for its "v1" extra.
        Intent intent = new Intent(context, ZYJLoginActivity.class);
        intent.putExtra("v1", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startIntent(context, intent);
    }

    /**
     * A MainActivity caller flips its own page. Any other context posts event 10063 with the index
     * as text, so 3 becomes "3", and leaves the switch to whatever receives that event.
     */
    private static void selectMainTab(Context context, int index) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).showPage(index);
        } else {
            EventCenter.getInstance().notify(null, 10063, String.valueOf(index));
        }
    }

    /**
     * @param costomUrl 跳转路径
     */
    public static boolean openTopicLink(String costomUrl, Context context) {

        // The three values come from extractQueryParam, so they are URL-decoded. userName may be
        // empty and is still sent as an extra.
        String topicType = extractQueryParam(costomUrl, "topicType");
        String topicId = extractQueryParam(costomUrl, "topicId");
        String userName = extractQueryParam(costomUrl, "userName");
        // 如果话题的类型或话题的id为空, 则直接返回false
        if (StringUtils.isEmpty(topicType) || StringUtils.isEmpty(topicId))
            return false;
        int type;
        try {
            // A non-numeric type such as "abc" makes parseInt throw. That is reported as false
            // instead of crashing.
            type = Integer.parseInt(topicType);
        } catch (Exception e) {
            return false;
        }
        // Types 3 and 5 share the topic page, and 4 opens the exam page with the same extras. Any
        // other number returns false without starting anything.
        switch (type) {
            case 3:
            case 5:
                // 话题详情
                Intent intent = new Intent(context, ShowTopicActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KTopic.id", topicId);// 话题id
                intent.putExtra("KUserId.username", userName);// 话题用户名
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
                break;
            case 4:
                // 医学考试
                intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KTopic.id", topicId);// 话题id
                intent.putExtra("KUserId.username", userName);// 话题用户名
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startIntent(context, intent);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打开专栏
     *
     * @param costomUrl
     * @param context
     * @return
     */
    public static boolean openColumnLink(String costomUrl, Context context) {
        // Only userName is needed. A missing or empty value returns false before any intent is
        // built.
        String userName = extractQueryParam(costomUrl, "userName");
        if (StringUtils.isEmpty(userName)) {
            return false;
        }
        Intent intent = new Intent(context, ColumnActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("KUserId.username", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startIntent(context, intent);
        return true;
    }

    /**
     * 根据路由获取tab的索引.
     * 获取失败, 获取返回-1
     *
     * @param jumpStr 跳转路由
     * @return tab索引
     */
    public static int tabIndexOf(String jumpStr) {
        if (StringUtils.isEmpty(jumpStr)) {
            return -1;
        }
        switch (jumpStr) {
            case "rpzyj://homePage":
                return 0;
            case "rpzyj://trend":
                return 4;
            case "rpzyj://classroom":
                return 1;
            case "rpzyj://studio":
                return 2;
            case "rpzyj://my":
                return 3;

        }
        return -1;
    }

    /**
     * 打开订阅界面
     *
     * @param costomUrl
     * @param context
     * @return
     */
    public static boolean openSubscribeLink(String costomUrl, Context context) {
        try {
            // The id is the text after the last "/": ".../sub/77" gives "77" with an empty
            // userName. When that tail holds a "?", as in ".../sub?subscribeId=77&userName=u1",
            // both values are read from the decoded query instead.
            String subscribeId = costomUrl.substring(costomUrl.lastIndexOf("/") + 1);
            String userName = "";
            if (subscribeId.contains("?")) {
                subscribeId = extractQueryParam(costomUrl, "subscribeId");
                userName = extractQueryParam(costomUrl, "userName");
            }
            // A URL ending in "/" leaves an empty tail, so an empty id returns false here.
            if (StringUtils.isEmpty(subscribeId)) {
                return false;
            }
            ActivityUtil2.openColumnOrder(context, subscribeId, userName);
            return true;
        } catch (Exception e) {
            // Any exception from parsing the URL or opening the page is turned into false.
            return false;
        }

    }

    /**
     * 打开团队界面
     *
     * @param costomUrl
     * @param context
     * @return
     */
    public static boolean openTeamLink(String costomUrl, Context context) {
        try {
            // Uses the same tail-then-query reading as openSubscribeLink, with the teamId key. The
            // team page gets an empty string as its third argument.
            String teamId = costomUrl.substring(costomUrl.lastIndexOf("/") + 1);
            if (teamId.contains("?")) {
                teamId = extractQueryParam(costomUrl, "teamId");
            }
            if (StringUtils.isEmpty(teamId)) {
                return false;
            }
            ActivityUtil2.openTeamDetail(context, teamId, "");
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 打开个人名片界面
     *
     * @param costomUrl
     * @param context
     * @return
     */
    public static boolean openProfileLink(String costomUrl, Context context) {
        try {
            // Reads the tail, then the query, as above with the userName key. Here an empty name
            // is not an error: the logged-in user's profile opens instead and true is returned.
            String userName = costomUrl.substring(costomUrl.lastIndexOf("/") + 1);
            if (userName.contains("?")) {
                userName = extractQueryParam(costomUrl, "userName");
            }
            // 如果个人名片的名字为空, 则用当前登录者的名字替换
            if (StringUtils.isEmpty(userName)) {
                ActivityUtil.openProfile(context, NetworkEngine.getInstance().getUserId2().getUserName());
                return true;
            }
            ActivityUtil.openProfile(context, userName);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 打开领取offerjob的界面
     *
     * @param costomUrl
     * @param context
     * @return
     */
    public static boolean openOfferJobLink(String costomUrl, Context context) {
        try {
            // Reads the tail, then the offerJobId query value. An empty id returns false before
            // the offer page is opened.
            String offerJobId = costomUrl.substring(costomUrl.lastIndexOf("/") + 1);
            if (offerJobId.contains("?")) {
                offerJobId = extractQueryParam(costomUrl, "offerJobId");
            }
            if (StringUtils.isEmpty(offerJobId)) {
                return false;
            }
            ActivityUtil2.openGetOfferJob(context, offerJobId);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 从url里获取对应参数的value(先做URL解码)
     *
     * @param url        网络链接
     * @param queryParam 参数的key名称
     * @return 参数的值
     */
    public static String extractQueryParam(String url, String queryParam) {
        // The result is "" when no piece matches or decoding fails, and is never null.
        String param = "";
        // Without a "?", indexOf gives -1, so the substring starts at 0 and the whole URL is
        // searched.
        String subUrl = url.substring(url.indexOf("?") + 1);//去除?之前的链接
        try {
            // The query is split before the value is decoded, so the returned value is decoded.
            String[] params = subUrl.split("&"); // 按参数名和值之间的分隔符&，分割成多个字符串
            for (String s : params) {
                // The first &-piece containing the key text anywhere is used. replace then removes
                // every "key=" from that piece before decoding. For key "n", "a?n=x%2By" gives
                // "x+y", while "a?n=x+y" gives "x y" because URLDecoder turns "+" into a space.
                if (s.contains(queryParam)) {
                    param = URLDecoder.decode(s.replace(queryParam + "=", ""), "utf-8"); // 去掉参数名和分隔符，剩下的就是参数值
                    break;
                }
            }
            return param;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // A malformed escape such as "%zz" makes URLDecoder throw. The error is logged and ""
            // is returned, since param was never assigned.
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 获取指定的key对应的value值
     * 如: classroom/allLesson?type=activity&parent=adfwef
     * 输入参数名: type, 返回activity
     * 输入参数名: parent, 返回adfwef
     *
     * @param url      网址
     * @param requestKey 参数的key名称
     * @return 参数的值
     */
    public static String extractRawQueryParam(String url, String requestKey) {
        // Matches pieces exactly as extractQueryParam does but skips decoding, so "%20" or "+" are
        // returned as written.
        String param = "";
        String subUrl = url.substring(url.indexOf("?") + 1);//去除?之前的链接
        String[] params = subUrl.split("&");// 按参数名和值之间的分隔符&，分割成多个字符串
        for (String s : params) {
            if (s.contains(requestKey)) {
                param = s.replace(requestKey + "=", ""); // 去掉参数名和分隔符，剩下的就是参数值
                break;
            }
        }
        return param;
    }

    /**
     * 打开话题或考试, 指定话题或考试分享参数是由type=2时(type= 2: 考试分享; type 1: 话题分享;)
     *
     * @param path    "rpzyj://topic/path/topic?type=2&subjectId=051ddf07-a205-4c8c-9b2d-51fc239f132a"
     * @param context
     * @return
     */
    private static boolean openSubjectOrTopicLink(String path, Context context) {
        // 是否为考试分享
        if (extractRawQueryParam(path, "type").equals("2")) { // 考试
            // Only subjectId is decoded. type, topicId and userName are read raw. For example,
            // "type=2&subjectId=s1" opens SubjectActivity with KSubject_Id "s1", and
            // "type=5&topicId=t1&userName=u1" opens ShowTopicActivity with "t1" and "u1".
            String subjectId = extractQueryParam(path, "subjectId");
            if (StringUtils.isEmpty(subjectId)) {
                return false;
            }
            Intent intent = new Intent(context, SubjectActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KSubject_Id", subjectId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startIntent(context, intent);
        } else { // 话题
            // Any type other than "2", including a missing one, takes this topic branch.
            String topicId = extractRawQueryParam(path, "topicId");
            if (StringUtils.isEmpty(topicId)) {
                return false;
            }
            Intent intent = new Intent(context, ShowTopicActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KTopic.id", topicId);// 话题id
            intent.putExtra("KUserId.username", extractRawQueryParam(path, "userName"));// 话题用户名
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startIntent(context, intent);
        }

        // Both branches end here once a screen is started. Only a missing id gives false.
        return true;
    }

    /**
     * 通过applicationId打开应用市场
     *
     * @param applicationId 应用ID
     */
    public static void openMarketPage(Context context, String applicationId) {
        Uri uri = Uri.parse("market://details?id=" + applicationId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 手机里没有应用市场时会抛出异常
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * 以//为分割为首次分割(路由以//为分隔, 然后以/分割路由里路径参数, 以?分割参数)
     * 如: rpzyj://classroom/allLesson?type=activity&parent=adfwef
     * 以//为分隔符首次分割后返回路径参数和query参数: classroom/allLesson?type=activity&parent=adfwef, 所以需要切割下具体参数
     *
     * @param costomUrl '//'分割路径创建原始路径
     * @return 返回List<String>, 无效路由返回null
     */
    public static List<String> splitLinkSegments(String costomUrl) {
        List<String> queryPathLs = new ArrayList<>();
        // 将url的路径分割成层级路径, 以//为分隔符
        String[] splitUrlArr = costomUrl.split("\\/\\/");
        // ex: rpzyj://topic/path/topic?type=5&topicId=3b6ecf7b-ccd9-42eb-895f-def51a99b3bc
        // 如果以//为分隔符没在两个以上的数组, 表示无效的路由
        if (splitUrlArr.length <= 1)
            return null;

        if (!splitUrlArr[1].contains("?")) {
            Collections.addAll(queryPathLs, splitUrlArr[1].split("\\/"));
        } else {

            // ex: splitUrlArr = [classroom/allLesson, type=5&topicId=s541mn3l2m54l3wfff]
            String[] splitUrlStrArr = splitUrlArr[1].split("\\?");
            // Exactly one "?" is required. "a/b?x=1" yields [a, b]. "a?x?y" (three parts) or "a?"
            // (the empty tail is dropped, leaving one part) leaves the list empty, which
            // handleLink treats as no route.
            if (splitUrlStrArr.length == 2) {
                // ex: [subject, 051ddf07-a205-4c8c-9b2d-51fc239f132a]
                // ex: [topic, 3b6ecf7b-ccd9-42eb-895f-def51a99b3bc]
                Collections.addAll(queryPathLs, splitUrlStrArr[0].split("\\/"));
            }

        }

        for (int i = 0; i < queryPathLs.size(); i++) {
            String segment = queryPathLs.get(i);
        }

        // Segments come back in path order, and the query text is never part of them.
        return queryPathLs;
    }

    /**
     * 对分享链接中的小程序参数进行解析
     * ex: 中间状态: rpzyjxcx//rpxzzx--doctor
     * 截取rpzyjxcx//之后的rpxzzx--doctor, 就是该小程序的路径
     * ex: 中间状态: rpzyjxcx//classroom/allLesson?type=activity&parent=adfwef
     * 截取: classroom/allLesson?type=activity&parent=adfwef, 就是该小程序的路径
     *
     * @param customUrl 链接
     * @return 路径
     */
    public static String extractMiniProgramPath(String customUrl) {
        // The marker may sit anywhere in the string, not only at the start. The path is the text
        // between the first and second "//", so "x rpzyjxcx//p1//p2" yields "p1".
        if (customUrl.contains("rpzyjxcx")) {
            // 将包括app内的路径和app外的路径/进行分割
            String[] pathArr = customUrl.split("\\/\\/");
            if (pathArr.length > 1)
                // 返回小程序的路径
                return pathArr[1];
        }
        // Null with no marker, or with the marker but no text after a "//", lets handleLink go on
        // to internal routing.
        return null;
    }

    /**
     * Route names compared with equals against a link's first path segment. The fields are public
     * static and not final, so assigning one at runtime changes what handleLink matches.
     */
    public static class LinkPath {

        /**
         * "topic" accepts both the path form and the query form, which handleLink chooses between
         * by segment count and query keys.
         */
        public static String topicPath = "topic";   // 话题
        /**
         * These four names switch the main screen to tabs 0, 4, 2 and 3, matching tabIndexOf.
         */
        public static String homePagePath = "homePage"; // 主页
        public static String trendPath = "trend"; // 雷达
        public static String studioPath = "studio"; // 工作室
        public static String myPath = "my"; // 我的

        public static String actionsPath = "actions";// 活动
        public static String subjectsPath = "subjects";// 话题
        public static String popFollowPath = "popFollow";// 医圈的关注广场
        public static String popDiscussPath = "popDiscuss";// 医圈的话题讨论广场

        //主页筛选路由
        public static String recipelBookPath = "recipelBook"; // 锦囊妙方
        public static String recipelPath = "recipel"; // 电子处方条
        public static String recipelRecordPath = "recipelRecord"; // 电子处方条流水
        public static String inquirysPath = "inquirys";// 视频问诊
        public static String casesPath = "cases";// 智能病历
        public static String patientsPath = "patients";// 我的患者
        public static String newPatientPath = "newPatient";// 新建患者
        public static String cellsPath = "cells";// 我的格子
        public static String advisoryFeePath = "advisoryFee"; // 电子会诊单
        public static String newRecipelPath = "newRecipel"; // 录入电子处方
        public static String pennantPath = "pennant";// 我要锦旗
        public static String cardPath = "card"; // 我的名片
        public static String profilePath = "profile"; // 医生主页
        public static String signPath = "sign";// 签到
        public static String scanPath = "scan";// 扫一扫
        public static String followsPath = "follows";// 我关注的人
        public static String friendsPath = "friends";// 关注我的人

        // 我的一级路由
        public static String certPath = "cert";// 我要认证
        public static String favoritePath = "favorite";// 我的收藏
        public static String myActionPath = "myAction"; // 我的活动
        public static String walletPath = "wallet"; // 我的钱包
        public static String welfarePath = "welfare"; // 我的福利
        public static String invitePath = "invite"; // 邀请同道朋友
        public static String settingPath = "setting"; // 设置
        public static String feedbackPath = "feedback"; // 帮助与反馈
        /**
         * "score" leaves the app for the store listing instead of opening an in-app page.
         */
        public static String scorePath = "score"; // 给个好评
        public static String columnPath = "column"; // 我的专栏

        //我的二级路由
        public static String marketPath = "market"; // 领红包列表
        public static String couponsPath = "coupons"; // 领福利列表
        public static String exchangePath = "exchange"; // 兑换码

        //其他路由
        public static String subscribePath = "subscribe"; // 专栏课程
        /**
         * "team" acts only with exactly one id segment after it.
         */
        public static String teamPath = "team";//团队详情
        public static String assistantPath = "assistant";//中医家小助手

        public static String integralPath = "integral";//积分明细页面 = 我的积分
        public static String reloginPath = "relogin"; // 重新登录

        public static String redSquarePath = "redSquare";//红包广场
        public static String offerJobPath = "offerJob";//领取offerJob路由

        //课堂
        public static String classroomPath = "classroom";//课堂
        public static String allColumnPath = "allColumn";//全部专栏
        public static String allLessonPath = "allLesson";//全部讲义
        public static String allOpenClassPath = "allOpenClass";//全部公开课

    }

}
