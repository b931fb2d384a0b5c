/*
 * Keeps a registry of live activities keyed by their hash codes and builds the intents that open
 * the app's screens. Activities join through addActivity and leave through removeActivity2 or a
 * close method. Every close path goes through closeActivity, which removes the entry and then
 * finishes the activity, so the map shrinks as they run. The LinkedHashMap keeps insertion order,
 * which lets finishLastActivity and closeActivities treat the last entry as the newest activity.
 * The open methods fill extras such as show.id, type.page, from.nt and nt.id and hand the intent
 * to ActivityUtil.startActivity or startActivityResult, and the web view methods first offer the
 * URL to DeepLinkRouter.handleLink and stop when it returns true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.ui.activity.AddedOutpatientInfoActivity;
import com.belnora.zyj.ui.activity.AudioPlayActivity;
import com.belnora.zyj.ui.activity.BillDetailActivity;
import com.belnora.zyj.ui.activity.BookingDetailActivity;
import com.base.emchat.ui.ChatActivity;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.activity.ColumnOrderActivity;
import com.belnora.zyj.ui.activity.CourseListActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.GetOfferJobActivity;
import com.belnora.zyj.ui.activity.IncomeDetailsActivity;
import com.belnora.zyj.ui.activity.InquiryCreateActivity;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.activity.PersonScoresActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.PurchaseOrderActivity;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;
import com.belnora.zyj.ui.activity.RecipelHelperActivity;
import com.belnora.zyj.ui.activity.RedBagHistoryActivity;
import com.belnora.zyj.ui.activity.RedBagSquareActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.activity.SendBagActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.ui.activity.TeamDetailActivity;
import com.belnora.zyj.ui.activity.TopicCommentActivity;
import com.belnora.zyj.ui.activity.UserInfoActivity;
import com.belnora.zyj.ui.activity.WebViewActivity;
import com.belnora.zyj.ui.activity.YouzanActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelBase.KOutpatient;
import cyviro.model.KModelBase.KUserInfo;
import cyviro.model.KModelCell.ETopicType;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelInquiry.EConfirmFrom;
import cyviro.model.KModelInquiry.KInquiryTemplate;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelSubscribe.KSubscribeDetail;
import cyviro.model.KModelSubscribe.KTerm;
import cyviro.model.KModelTopic.KSubject;
import cyviro.model.KModelTopic.SCGrabRedPackage;

import uilib.frame.BaseActivity;

public class ActivityUtil2
{
    /**
     * Log tag for every debug line in this class; it reads "ActivityUtil", so log filters must use
     * that string rather than the class name.
     */
    protected final static String TAG = "ActivityUtil";

    /**
     * Returns without logging when the class is null; otherwise it logs the class name and starts
     * the class with a plain intent that carries no extras and no flags.
     */
    public static void startActivity3(Context context, Class<?> cls)
    {
        if (cls == null) {
            return;
        }
        Logger.logDebug(TAG, "startActivity()", "name", cls.getName());

        context.startActivity(new Intent(context, cls));
    }

    /**
     * Has no null guard, unlike startActivity3; the intent is logged and then passed as given to
     * context.startActivity.
     */
    public static void startActivity2(Context context, Intent intent)
    {
        Logger.logDebug(TAG, "startActivity()", "intent", intent);

        context.startActivity(intent);
    }

    /**
     * Registry of tracked activities keyed by Activity.hashCode(), iterated from the earliest
     * added to the latest. Two activities with equal hash codes share one slot: a later put
     * replaces the value but keeps the earlier key's position.
     */
    private static LinkedHashMap<Integer, Activity> activities = new LinkedHashMap<>();

    /**
     * Looks the activity up by hash code, so only a registered activity is finished; an
     * unregistered one is left running.
     */
    public static void closeActivity3(Activity activity)
    {
        if (activity == null) {
            return;
        }

        closeActivity(activity.hashCode());
    }

    /**
     * Finishes the newest registered activity but leaves its entry in the map until
     * removeActivity2 or a close method drops it. If reflection fails, the stack trace is printed
     * and nothing is finished.
     */
    public static void finishLastActivity() {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        Activity activity = null;
        try {
            // The tail entry is the last one in insertion order, which is the most recently added
            // activity.
            activity = getTailEntry(activities).getValue();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 利用反射获取LinkedHashMap的末尾结点
     */
    public static <K, V> Map.Entry<K, V> getTailEntry(LinkedHashMap<K, V> map)
            throws NoSuchFieldException, IllegalAccessException
    {
        // The field is looked up only on the map's runtime class, so a LinkedHashMap subclass
        // would make getDeclaredField throw NoSuchFieldException.
        Field tailField = map.getClass().getDeclaredField("tail");
        // Lifts the access check so that the non-public field can be read.
        tailField.setAccessible(true);
        // 利用反射获取tail字段可以做缓存
        Map.Entry<K, V> tail = (Map.Entry<K, V>) tailField.get(map);

        return tail;
    }

    /**
     * Registers the activity under its hash code, and a null activity throws NullPointerException
     * at hashCode(). Adding the same activity again keeps its original place in the order.
     */
    public static void addActivity(Activity activity)
    {
        final int hashCode = activity.hashCode();
        Logger.logDebug(TAG, "addPiActivity()", hashCode);

        activities.put(hashCode, activity);
    }

    /**
     * Only forgets the entry and does not call finish(), unlike closeActivity3; a null argument
     * throws NullPointerException.
     */
    public static void removeActivity2(Activity activity)
    {
        final int hashCode = activity.hashCode();
        Logger.logDebug(TAG, "removeActivity()", hashCode);

        activities.remove(hashCode);
    }

    /**
     * Removes the entry before finishing, so the registry no longer holds the activity once
     * finish() runs. An unknown hash code is logged and otherwise ignored.
     */
    private static void closeActivity(int hashCode)
    {
        Logger.logDebug(TAG, "closeActivity()", hashCode);

        final Activity activity = activities.remove(hashCode);
        if (activity != null) {
            activity.finish();
        }
    }

    public static void closeAllActivity2()
    {
        Logger.logDebug(TAG, "closeAllActivity()");

        // Keys are copied first because closeActivity removes from the map, and removing during
        // keySet iteration would throw ConcurrentModificationException. Activities close oldest
        // first.
        ArrayList<Integer> hashList = new ArrayList<>();
        for (Integer i : activities.keySet()) {
            hashList.add(i);
        }
        for (Integer i : hashList) {
            closeActivity(i);
        }
    }

    /**
     * Keeps the registered activities whose hash codes equal activityId or activityId2 and
     * finishes the rest, oldest first; only activityId is logged. For example, with keys 11, 22
     * and 33 and arguments 22 and 99, hashCode1 becomes 22, hashCode2 stays -1, and 11 and 33 are
     * closed.
     */
    public static void closeAllOtherActivity2(int activityId,int activityId2)
    {
        Logger.logDebug(TAG, "closeAllOtherActivity()", activityId);

        // -1 remains when the matching id is not in the registry.
        int hashCode1 = -1;
        int hashCode2 = -1;
        // This pass only records which of the two ids are present; its result is used by the
        // comparisons in the next pass.
        for (Integer i : activities.keySet()) {
            if (i == activityId) {
                hashCode1 = i;
            }
            if (i == activityId2) {
                hashCode2 = i;
            }
        }

        // Keys are gathered before closing, as in closeAllActivity2, because closeActivity removes
        // entries from the map.
        ArrayList<Integer> hashList = new ArrayList<>();
        for (Integer i : activities.keySet()) {
            if (i != hashCode1 && i != hashCode2) {
                hashList.add(i);
            }
        }
        for (Integer i : hashList) {
            closeActivity(i);
        }
    }

    /**
     * True while any entry is registered, even if that activity is already finishing.
     */
    public static boolean hasActivities()
    {
        return !activities.isEmpty();
    }

    /**
     * Checks only the activity's own state, not the registry. Activity.isDestroyed needs API level
     * 17 or higher.
     */
    public static boolean isActivityAlive(Activity activity)
    {
        if (activity == null) {
            return false;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }


    /**
     * Opens the recipe content screen with select.mode set to false.
     */
    public static void openRecipeContent(Context context, KRecipelBook recipelBook, int id){
        openRecipeContent(context,recipelBook,id,false);
    }

    /**
     * The caller's id goes straight into show.id instead of a loading constant.
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a context that is not an activity.
     */
    public static void openRecipeContent(Context context, KRecipelBook recipelBook, int id, boolean isSelect) {
        Intent intent = new Intent(context, RecipeContentDetailActivity.class);
        intent.putExtra("show.id", id);
        intent.putExtra("recipe.book.content.info", recipelBook);
        intent.putExtra("select.mode",isSelect);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 打开课程
     */
    public static void openTopic(Context context, final KTopic cell) {
        // A null topic is logged and nothing opens.
        if (cell == null) {
            Logger.logMessage(TAG, "onClick() IItemClickListener null");
        } else {
            // Chooses the screen by topic type: subject topics open SubjectActivity, Q&A ad topics
            // open a web page, and every other type opens ShowTopicActivity by topic id.
            if (cell.getTopicType() == ETopicType.ETT_Subject) {
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                try {
                    // cell.getData() holds a serialized KSubject. If parsing fails or the subject
                    // id is empty, the intent built above is dropped and nothing starts.
                    KSubject subject = KSubject.parseFrom(cell.getData());
                    if ((subject != null) && (StringUtils.isEmpty(subject.getSubjectId()) == false)) {
                        intent.putExtra("KSubject_Id", subject.getSubjectId());
                        ActivityUtil.startActivity(context, intent);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }else if (cell.getTopicType() == ETopicType.ETT_Qa_Ad) {
                // The rich URL is first offered to the deep-link router. The summary becomes extra
                // v0, and 236 is passed as the page index stored under type.page.
                openWebView(context,true, cell.getTitle(), cell.getRichUrl(), cell.getSummary(), 236);
            }
            else {
                Logger.logDebug(TAG, "onClick() IItemClickListener", cell.getId());
                Intent intent = new Intent(context, ShowTopicActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KTopic.id", cell.getId());
                ActivityUtil.startActivity(context, intent);
            }
        }
    }

    /**
     * Routes like openTopic(KTopic) but sets FLAG_ACTIVITY_NEW_TASK and has no Q&A ad branch, so
     * those topics open ShowTopicActivity. The subject screen starts even when parsing fails, in
     * which case it gets no subject id.
     */
    public static void openTopicNewTask(Context context, final KTopic cell) {
        if (cell == null) {
            return;
        }
        if (cell.getTopicType() == ETopicType.ETT_Subject) {
            Intent intent = new Intent(context, SubjectActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            try {
                KSubject subject = KSubject.parseFrom(cell.getData());
                if (subject != null) {
                    intent.putExtra("KSubject_Id", subject.getSubjectId());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // setFlags replaces any earlier flags, unlike the addFlags used elsewhere; on this new
            // intent the result is the same.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivity(context, intent);
        } else {
            Intent intent = new Intent(context, ShowTopicActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KTopic.id", cell.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivity(context, intent);
        }
    }

    /**
     * Opens a topic by id; an empty id starts nothing.
     */
    public static void openTopic(Context context, String strId) {
        if (StringUtils.isEmpty(strId)) {
            return;
        }
        Intent intent = new Intent(context, ShowTopicActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KTopic.id", strId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Adds from.nt and nt.id so the topic screen receives the caller's flag and number alongside
     * the topic id.
     */
    public static void openTopic(Context context, String strId,boolean isFromNt,int ntId) {
        if (StringUtils.isEmpty(strId)) {
            return;
        }
        Intent intent = new Intent(context, ShowTopicActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("from.nt",isFromNt);
        intent.putExtra("nt.id",ntId);
        intent.putExtra("KTopic.id", strId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * An empty name starts nothing; the name travels under the same KUserId.username key the user
     * screens read.
     */
    public static void openMyCard(Context context, String strName) {
        if (StringUtils.isEmpty(strName)) {
            return;
        }
        Intent intent = new Intent(context, MyCardActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KUserId.username", strName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Delegates with an empty string, which ends up as the KTerm_Id extra.
     */
    public static void openSubject(Context context, String strId) {
        openSubject(context,strId,"");
    }

    /**
     * The name argument is stored under KTerm_Id. Unlike the from.nt variant, this one adds no
     * NEW_TASK flag.
     */
    public static void openSubject(Context context, String strId,String name) {
        if (StringUtils.isEmpty(strId)) {
            return;
        }
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KSubject_Id", strId);
        intent.putExtra("KTerm_Id", name);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * An empty id is ignored; the from.nt and nt.id extras are passed along with the subject id.
     */
    public static void openSubject(Context context, String strId,boolean isFromNt,int ntId) {
        if (StringUtils.isEmpty(strId)) {
            return;
        }
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("from.nt",isFromNt);
        intent.putExtra("nt.id",ntId);
        intent.putExtra("KSubject_Id", strId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * When the deep-link router claims the URL, no web view opens.
     */
    public static void openWebView(Context context, String strName, String strUrl,boolean isFromNt,int ntId) {
        if (DeepLinkRouter.handleLink(context, strUrl)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);

        intent.putExtra("from.nt",isFromNt);
        intent.putExtra("nt.id",ntId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * descrip goes to v0 and showShare to v1, and this is the only web opener that also sends an
     * id extra.
     */
    public static void openWebView(Context context,String id, boolean showShare,String strName, String strUrl,int indexPlace,String descrip) {
        if (DeepLinkRouter.handleLink(context, strUrl)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.putExtra("v0", descrip);
        intent.putExtra("type.page", indexPlace);
        intent.putExtra("id", id);
        intent.putExtra("v1", showShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * When bDeeplink is false, the router is skipped and the URL always opens in the web view.
     */
    public static void openWebView(Context context, boolean bDeeplink, String strName, String strUrl) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Started for a result, so the context must be a BaseActivity or the cast throws
     * ClassCastException. The detail URL and record id ride along, and no NEW_TASK flag is added.
     */
    public static void openWebViewForResult(Context context, boolean bDeeplink, String strName, String strUrl, String detailUrl,String recordId, int requestCode) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.putExtra("detail.url", detailUrl);
        intent.putExtra("KRecipelRecordId", recordId);
        ActivityUtil.startActivityResult((BaseActivity) context, intent, requestCode);
    }

    /**
     * Passes the caller's is_video flag to the web screen.
     */
    public static void openWebView(Context context, boolean bDeeplink, String strName, String strUrl, boolean isVideo) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.putExtra("is_video", isVideo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Stores indexPlace under type.page so the web screen knows the caller's page index.
     */
    public static void openWebView(Context context, boolean bDeeplink, String strName, String strUrl, int indexPlace) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.putExtra("type.page", indexPlace);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }
    /**
     * Combines the v0 description with the type.page index; openTopic uses this overload for Q&A
     * ads.
     */
    public static void openWebView(Context context, boolean bDeeplink, String strName, String strUrl, String descrip, int indexPlace) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        intent.putExtra("v0", descrip);
        intent.putExtra("type.page", indexPlace);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Like the other result variant, this needs a BaseActivity context and adds no NEW_TASK flag.
     */
    public static void openWebViewForResult(Context context, boolean bDeeplink, String strName, String strUrl, int requestCode) {
        if (bDeeplink) {
            if (DeepLinkRouter.handleLink(context, strUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web.view.url.name", strName);
        intent.putExtra("web.view.url", strUrl);
        ActivityUtil.startActivityResult((BaseActivity) context, intent, requestCode);
    }

    /**
     * Delegates with from.nt false, nt.id 0 and an empty user name.
     */
    public static void openColumnOrder(Context context, String strId,int indexPlace) {
        openColumnOrder(context,strId,false,0,"",indexPlace);
    }

    /**
     * Delegates with page index 0.
     */
    public static void openColumnOrder(Context context, String strId) {
        openColumnOrder(context,strId,false,0,"",0);
    }

    /**
     * Delegates with the given user name and page index 0.
     */
    public static void openColumnOrder(Context context, String strId,String userName) {
        openColumnOrder(context,strId,false,0,userName,0);
    }

    /**
     * An empty id starts nothing. show.id is 0 here rather than the SHOW_LOADING constant used by
     * most other openers.
     */
    public static void openColumnOrder(Context context, String strId,boolean isFromNt,int id,String userName, int indexPlace) {
        if (StringUtils.isEmpty(strId)) {
            return;
        }
        Intent intent = new Intent(context, ColumnOrderActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("id", strId);
        intent.putExtra("from.nt",isFromNt);
        intent.putExtra("nt.id",id);
        intent.putExtra("KUserId.username", userName);
        intent.putExtra("type.page", indexPlace);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    public static void openColumn(Context context, String userId, String columnId) {
        openColumn(context,userId,columnId,false,0);
    }

    /**
     * Each id is attached only when it is non-empty, so with both empty the screen gets neither
     * extra; the intent still starts.
     */
    public static void openColumn(Context context, String userId, String columnId,boolean isFromNt,int id) {
        Intent intent = new Intent(context, ColumnActivity.class);
        intent.putExtra("show.id", 0);
        if (!StringUtils.isEmpty(userId))
            intent.putExtra("KUserId.username", userId);
        if (!StringUtils.isEmpty(columnId))
            intent.putExtra("id", columnId);
        intent.putExtra("from.nt",isFromNt);
        intent.putExtra("nt.id",id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Sends the whole record, while the String overload sends only its id under KRecipelRecordId,
     * so the purchase screen receives one or the other.
     */
    public static void openPurchaseOrder(Context context, KModelRecipel.KRecipelRecord record) {
        Intent intent = new Intent(context, PurchaseOrderActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KRecipelRecord", record);
        ActivityUtil.startActivity(context, intent);
    }

    public static void openPurchaseOrder(Context context, String recordId) {
        Intent intent = new Intent(context, PurchaseOrderActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KRecipelRecordId", recordId);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The team id takes priority: onlyDoctorId is sent as v2 only when teamId is empty, and with
     * both empty neither extra is set.
     */
    public static void openTeamDetail(Context context, String teamId,String onlyDoctorId) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        if (!StringUtils.isEmpty(teamId)){
            intent.putExtra("v1", teamId);
        }else if (!StringUtils.isEmpty(onlyDoctorId)){
            intent.putExtra("v2", onlyDoctorId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * show.id is SHOW_SUCC rather than SHOW_LOADING, and the whole term list travels with the
     * selected term.
     */
    public static void openAudioPlay(Context context,KTerm term,ArrayList<KTerm> terms){
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra("KTermList",terms);
        intent.putExtra("KTerm",term);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Needs a BaseActivity context, and the result returns under request code 102. A null template
     * is left out of the extras.
     */
    public static void openInquiryCreate(Context context, KInquiryTemplate template,int loadType,int subReason) {
        Intent intent = new Intent(context, InquiryCreateActivity.class);
        if(null != template){
            intent.putExtra("obj0", template);
        }
        intent.putExtra("v0",loadType);
        intent.putExtra("v1",subReason);
        ActivityUtil.startActivityResult((BaseActivity) context, intent, 102);
    }

    /**
     * subReason defaults to 0.
     */
    public static void openInquiryCreate(Context context, KInquiryTemplate template, int loadType) {
        openInquiryCreate(context,template,loadType,0);
    }

    /**
     * A null user starts nothing; otherwise both the nick name and the user name are read from it.
     */
    public static void openUserInfo(Context context, KUserId user) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("name", user.getNickName());
        intent.putExtra("KUserId.username", user.getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * When userName is empty, a KUserInfo is attached and the username extra becomes an empty
     * string. For example, a null userName with nickName "doc" gives a KUserInfo user name of
     * "doc", name "doc" and KUserId.username "". When userName is present, nickName is passed as
     * given, even if null.
     */
    public static void openUserInfo(Context context, String userName, String nickName) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        if (StringUtils.isEmpty(userName)) {
            userName = "";
            if (StringUtils.isEmpty(nickName)) {
                nickName = "";
            }
            // setUserName receives the nick name, not the empty user name.
            KUserInfo info = KUserInfo.newBuilder().setUserName(nickName).build();
            intent.putExtra("KUserInfo", info);
        }
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("name", nickName);
        intent.putExtra("KUserId.username", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Opens the helper only when PageUtil.checkBindPhone passes; checkCard is sent as
     * check.cert.result.
     */
    public static void openRecipelHelper(Context context,boolean checkCard) {
        if(!PageUtil.checkBindPhone(context)){
            return;
        }
        Intent intent = new Intent(context, RecipelHelperActivity.class);
        intent.putExtra("select.mode",false);
        intent.putExtra("check.cert.result",checkCard);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Opens the send screen on SEND_BAG_PAGE_2 with page type 1.
     */
    public static void openSendBag(Context context) {
        Intent intent = new Intent(context, SendBagActivity.class);
        intent.putExtra("show.id", SendBagActivity.SEND_BAG_PAGE_2);
        intent.putExtra("type.page", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * A blank record id starts nothing.
     */
    public static void openRecipelRecord(Context context,String recordId) {
        if(StringUtils.isBlank(recordId)){
            return;
        }
        Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KRecipelRecordId", recordId);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * A blank id starts nothing; the fixed v3 title is sent with the activity name and id.
     */
    public static void openRegistration(Context context,String activityName,String id) {
        if(StringUtils.isBlank(id)){
            return;
        }
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v1", activityName);
        intent.putExtra("v2", id);
        intent.putExtra("v3", "活动报名");
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * show.id is 1, and the grab result is attached only when it is present.
     */
    public static void openRedBagHistory(Context context,String id, SCGrabRedPackage entity) {
        Intent intent = new Intent(context, RedBagHistoryActivity.class);
        intent.putExtra("show.id", 1);
        if(null != entity){
            intent.putExtra("obj0",entity);
        }
        intent.putExtra("id",id);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * An empty user id starts nothing; otherwise chatType 3 is sent with the id.
     */
    public static void openChat(Context context,String userId) {
        if(!StringUtils.isEmpty(userId)){
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("chatType", 3);
            ActivityUtil.startActivity(context, intent);
        }
    }

    /**
     * Opens the verify screen in MODE_ONE and sends setResult as set.cert.result.
     */
    public static void openPersonVerify(Context context,boolean setResult) {
        Intent intent = new Intent(context, PersonVerifyActivity.class);
        intent.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
        intent.putExtra("set.cert.result",setResult);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Needs a BaseActivity context for the result; the item position goes under the
     * postion.outpatient.info key.
     */
    public static void openAddedOutpatientInfo(Context context, int pageType, int itemPosition, KOutpatient outpatient, int requestCode) {
        Intent intent = new Intent(context, AddedOutpatientInfoActivity.class);
        intent.putExtra("type.outpatient.info.edit", pageType);
        intent.putExtra("postion.outpatient.info", itemPosition);
        intent.putExtra("KOutpatientItem", outpatient);
        ActivityUtil.startActivityResult((BaseActivity) context, intent, requestCode);
    }

    /**
     * Calls context.startActivity directly instead of ActivityUtil.startActivity, and adds no
     * NEW_TASK flag.
     */
    public static void openBillDetail(Context context, String orderId) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v0", orderId);
        context.startActivity(intent);
    }

    /**
     * The EConfirmFrom value is stored under type.page, not an int page index as elsewhere.
     */
    public static void openBookingDetail(Context context,String id,EConfirmFrom from){
        Intent intent = new Intent(context, BookingDetailActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("id", id);
        intent.putExtra("type.page", from);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The integral flag travels as v0.
     */
    public static void openPersonScores(Context context,boolean integral) {
        Intent intent = new Intent(context, PersonScoresActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v0", integral);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The id travels as v1.
     */
    public static void openGetOfferJob(Context context, String id) {
        Intent intent = new Intent(context, GetOfferJobActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v1", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The user name travels as v0.
     */
    public static void openIncomeDetails(Context context, String userName) {
        Intent intent = new Intent(context, IncomeDetailsActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v0", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Sends no extras, only FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openRedBagSquare(Context context) {
        Intent intent = new Intent(context, RedBagSquareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Adds no NEW_TASK flag, unlike openCourseList.
     */
    public static void openRegistrationList(Context context,int indexPlace) {
        Intent intent = new Intent(context, RegistrationListActivity.class);
        intent.putExtra("type.page", indexPlace);
        ActivityUtil.startActivity(context, intent);
    }

    public static void openCourseList(Context context,int indexPlace) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("type.page", indexPlace);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The result returns under request code 133; detail must be non-null because getMyCollage is
     * called on it.
     */
    public static void openFullScreen(BaseActivity context, KSubscribeDetail detail) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("KSubcrible", detail);
        intent.putExtra("KCollageInfo", detail.getMyCollage());
        intent.putExtra("fs.v5", 99);
        ActivityUtil.startActivityResult(context, intent, 133);
    }

    /**
     * Uses the activity's own startActivityForResult with code 108 instead of ActivityUtil, and
     * sends no collage info.
     */
    public static void openFullScreenForResult(BaseActivity context, KSubscribeDetail detail) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("fs.v5", 107);
        intent.putExtra("KSubcrible", detail);
        context.startActivityForResult(intent,108);
    }

    public static void openYouzan(Context context,String youzanId) {
        Intent intent = new Intent(context, YouzanActivity.class);
        intent.putExtra("v0", youzanId);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Finishes up to count activities opened before the newest one, newest first. The newest
     * activity and the main activity stay.
     */
    public static void closeActivities(int count)
    {
        Logger.logDebug(TAG, "closeActivities()", count);
        // Takes a snapshot of the keys in insertion order, and starting at size minus 2 skips the
        // newest entry. For example, keys A, B, C and D with count 2 close C and then B, leaving A
        // and D. A key equal to MODE is passed over without using up count, and a count of 0 or
        // less closes nothing.
        ArrayList<Integer> hashList = new ArrayList<>(activities.keySet());
        for (int i = hashList.size() - 2; i >= 0 && count > 0; i--) {
            if (hashList.get(i) != AppConfig.ActivityState.MODE) {
                closeActivity(hashList.get(i));
                count--;
            }
        }
    }

    /**
     * Thin wrapper with no checks of its own.
     */
    public static void openIntentWithContext(Context context, Intent intent) {
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The comments of a topic.
     */
    public static void openComments(Context context, KTopic topic) {
        // A null topic starts nothing; the whole topic is placed in the extras.
        if (topic == null) {
            return;
        }
        Intent intent = new Intent(context, TopicCommentActivity.class);
        intent.putExtra("KTopic", topic);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Alias of openComments.
     */
    public static void openTopicComment(Context context, KTopic topic) {
        openComments(context, topic);
    }

    /**
     * Alias of openRecipeContent in view mode.
     */
    public static void openRecipel(Context context, KRecipelBook recipelBook, int id) {
        openRecipeContent(context, recipelBook, id);
    }

    /**
     * Same as openRecipel.
     */
    public static void openRecipelBook(Context context, KRecipelBook recipelBook, int id) {
        openRecipeContent(context, recipelBook, id);
    }

    /**
     * Alias of openTeamDetail, so the same team-id-first rule applies.
     */
    public static void openTeam(Context context, String teamId, String onlyDoctorId) {
        openTeamDetail(context, teamId, onlyDoctorId);
    }

    /**
     * Alias of openAddedOutpatientInfo; it needs a BaseActivity context.
     */
    public static void openOutpatientInfo(Context context, int pageType, int itemPosition, KOutpatient outpatient, int requestCode) {
        openAddedOutpatientInfo(context, pageType, itemPosition, outpatient, requestCode);
    }

    /**
     * Alias of the four-argument openWebView.
     */
    public static void openWebPage(Context context, boolean bDeeplink, String strName, String strUrl) {
        openWebView(context, bDeeplink, strName, strUrl);
    }
}
