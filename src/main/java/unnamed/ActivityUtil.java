/*
 * Routes the app's navigation through static helpers built on ActivityUtil2. It opens screens,
 * system settings and an app's details page, and it turns notification payloads into jumps between
 * screens. An incoming intent reaches handleJumpCommand, which reads the int extra handle.cmd. For
 * notification items and common notifications it first reports the notification as read through
 * MessageDispatcher, then parses a protobuf payload to pick the target screen. Many jumps start
 * from AppConfig.ActivityState.currentActivity, so that activity must be set before a command is
 * handled, and most public methods after the jump logic are thin aliases that forward to one
 * helper each.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.ui.activity.NotificaionActivity;
import com.belnora.zyj.ui.activity.PatientDetailActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.WalletActivity;
import com.belnora.zyj.ui.main.MainActivity;

import java.util.ArrayList;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelSubscribe;

import uilib.frame.BaseActivity;

public class ActivityUtil extends unnamed.ActivityUtil2 {
	/**
	 * Keys and component names used only by openAppDetails. The package scheme builds the data URI
	 * on API 9 and above, and the remaining constants address the settings app's installed-app
	 * screen on older releases.
	 */
	private static final String PACKAGE_SCHEME = "package";
	private static final String APP_PKG_NAME_EXTRA = "com.android.settings.ApplicationPkgName";
	private static final String PKG_EXTRA_OLD = "pkg";
	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";

	/**
	 * Plain pass-through to the activity's own startActivityForResult, so the result comes back to
	 * that activity's onActivityResult with the same requestCode. Both startActivityForResult and
	 * startAcitivtyForResult below end here.
	 */
	public static void startActivityResult(FragmentActivity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开一个新的Activity视图。
	 */
	public static void openActivity(Class<?> cls) {
		// Passes the current mode and tab 0 first, then starts the class from
		// AppConfig.APP_CONTEXT rather than from an activity.
		closeAllOtherActivity2(AppConfig.ActivityState.MODE, 0);
		startActivity3(AppConfig.APP_CONTEXT, cls);
	}

	/**
	 * 显示主界面第tab项，并关闭其它界面
	 */
	public static void closeActivity2(int tabIndex) {
		// The cast on the next line needs currentActivity to be a MainActivity once
		// closeAllOtherActivity2 returns; any other activity there throws ClassCastException.
		closeAllOtherActivity2(AppConfig.ActivityState.MODE, 0);
		((MainActivity) AppConfig.ActivityState.currentActivity).showPage(tabIndex);
	}

	/**
	 * Same call as openMainTabAt(0).
	 */
	public static void openMainPage() {
		closeAllOtherActivity2(AppConfig.ActivityState.MODE, 0);
	}

	/**
	 * Hands the tab index straight to closeAllOtherActivity2 instead of calling showPage
	 * afterwards as closeActivity2 does.
	 */
	public static void openMainTabAt(int index) {
		closeAllOtherActivity2(AppConfig.ActivityState.MODE, index);
	}

	/**
	 * 打开系统的settings界面，供用户设定。
	 */
	public static void openSystemSettings(Context context) {
		Intent intent;
		// API 11 and up open the general settings screen, while API 10 and below open the wireless
		// settings screen instead. Both branches set FLAG_ACTIVITY_NEW_TASK, so any context can
		// launch it.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			// 标志位，本Activity从后台（或不存在）到前台
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity2(context, intent);
	}

	/**
	 * 打开App的详情设置界面，供用户强制停止应用，修改权限分配等。
	 */
	public static void openAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// API 9 and up address the details screen by action plus a package URI; for example, the
		// package name com.example becomes the data package:com.example.
		if (apiLevel >= 9) { // above 2.3
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts(PACKAGE_SCHEME, packageName, null));
		} else { // below 2.3
			// Before API 9 the settings app reads the package name from a version-specific extra:
			// API 8 uses the key pkg, and lower levels use
			// com.android.settings.ApplicationPkgName.
			final String appPkgName = (apiLevel == 8 ? PKG_EXTRA_OLD : APP_PKG_NAME_EXTRA);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
			intent.putExtra(appPkgName, packageName);
		}
		startActivity2(context, intent);
	}

	/**
	 * 查询是否有handle.cmd跳转指令，有则执行相应的跳转命令。
	 */
	public static void handleJumpCommand(Intent intent) {
		Logger.debug("ActivityUtil", "checkJumpCmd()");

		// A null intent, or one without extras, carries no command, so the method returns without
		// logging a value.
		if (intent == null) {
			return;
		}

		if (intent.getExtras() == null)
			return;

		// getInt yields 0 when the key is missing, so an absent command falls into the return
		// below, as does any negative value.
		int handleCmd = intent.getExtras().getInt("handle.cmd");
		if (handleCmd <= 0)
			return;
		Logger.logValues("ActivityUtil", "checkJumpCmd()", handleCmd);

		// Commands 1 to 6 map to topic, notification item, common notification, subject,
		// notification list and deep link. Any other positive value logs and does nothing.
		switch (handleCmd) {
		case 1: {
			// Each notification case reads from.nt and nt.id and forwards them unchanged, together
			// with the target id, to the opening helper.
			boolean fromNotification = intent.getExtras().getBoolean("from.nt");
			String topicId = intent.getExtras().getString("KTopic.id");
			int notId = intent.getExtras().getInt("nt.id");

			Logger.logValues("ActivityUtil", "checkJumpCmd()", handleCmd, "fromNotification", fromNotification, "topicId",
					topicId);

			unnamed.ActivityUtil2.openTopic(AppConfig.ActivityState.currentActivity, topicId, fromNotification, notId);
			break;
		}
		case 2: {
			boolean fromNotification = intent.getExtras().getBoolean("from.nt");
			// The item is cast from the raw extra. The id that gets marked read travels separately
			// under KNotificationId, not inside the item.
			KModelCell.KNtItem item = (KModelCell.KNtItem) intent.getExtras().get("KNtItem");
			String notificationId = intent.getExtras().getString("KNotificationId");

			int notId = intent.getExtras().getInt("nt.id");

			handleNotificationItem(notificationId, fromNotification, notId, item);
			break;
		}
		case 3: {
			boolean fromNotification = intent.getExtras().getBoolean("from.nt");
			KModelCell.KNtCommon common = (KModelCell.KNtCommon) intent.getExtras().get("KNtCommon");
			String notificationId = intent.getExtras().getString("KNotificationId");
			int notId = intent.getExtras().getInt("nt.id");

			handleNtCommon(notificationId, fromNotification, notId, common);
			break;
		}
		case 4: {
			boolean fromNotification = intent.getExtras().getBoolean("from.nt");
			String subjectId = intent.getExtras().getString("KSubject_Id");
			int notId = intent.getExtras().getInt("nt.id");

			Logger.logValues("ActivityUtil", "checkJumpCmd()", handleCmd, "fromNotification", fromNotification, "subjectId",
					subjectId);

			unnamed.ActivityUtil2.openSubject(AppConfig.ActivityState.currentActivity, subjectId, fromNotification, notId);
			break;
		}
		case 5: {
			// 将此条消息标已读
			KModelCell.KNotification notification = (KModelCell.KNotification) intent.getExtras().getSerializable(
					"KNotification");
			// A missing notification skips both the read report and the opening of the
			// notification list.
			if (notification == null) {
				break;
			}
			ArrayList<String> notificationIds = new ArrayList<>();
			notificationIds.add(notification.getId());
			// The read report is sent before the list screen opens.
			MessageDispatcher.getInstance().report(KModelCell.EReportType.ERP_READ, notificationIds, null, null);

			startActivity3(AppConfig.ActivityState.currentActivity, NotificaionActivity.class);
			break;
		}
		case 6: {
			String jumpUrl = intent.getExtras().getString("handle.cmd.jump.url");
			// The jump URL goes to DeepLinkRouter with the flag set to true; a missing extra gives
			// a null URL.
			DeepLinkRouter.handleLink(AppConfig.ActivityState.currentActivity, jumpUrl, true);
			break;
		}
		default:
			break;

		}
	}

	/**
	 * Reports this single id as read, then resolves the item from AppConfig.APP_CONTEXT rather
	 * than from the current activity.
	 */
	private static void handleNotificationItem(String notificationId, boolean fromNotification, int notId,
			KModelCell.KNtItem item) {
		// 将此条消息标已读
		ArrayList<String> notificationIds = new ArrayList<>();
		notificationIds.add(notificationId);
		MessageDispatcher.getInstance().report(KModelCell.EReportType.ERP_READ, notificationIds, null, null);

		handleNtItem2(AppConfig.APP_CONTEXT, fromNotification, notId, item);
	}

	public static void handleNtItem2(Context context, boolean fromNotification, int notId, KModelCell.KNtItem item) {
		// Each item type carries a protobuf payload in its op data. A payload that fails to parse
		// is logged, leaves its variable null and ends the method with nothing opened. Unknown
		// types fall to default and do nothing.
		switch (item.getItemType()) {
		case EIT_Open_Url:
		case EIT_Open_Scheme: {
			KModelCell.KUiInfo uiInfo = null;
			try {
				// The UI data only supplies the page title, so a parse failure here is tolerated
				// and the title becomes an empty string below.
				uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}

			KModelCell.KOpUrl opUrl = null;
			try {
				opUrl = KModelCell.KOpUrl.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (opUrl == null) {
				return;
			}

			// The raw URL from the payload passes through NetworkEngine.getDoUrl2 before the web
			// view opens it.
			String url = NetworkEngine.getDoUrl2(opUrl.getUrl());

			Logger.logValues("ActivityUtil", "handleNtItem() EIT_Open_Url", "fromNotification", fromNotification, "url",
					url);

			ActivityUtil2.openWebView(context, uiInfo != null ? uiInfo.getTitle() : "", url, fromNotification, notId);
			break;
		}
		case EIT_Open_Topic: {
			KModelCell.KOpTopic opTopic = null;
			try {
				opTopic = KModelCell.KOpTopic.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (opTopic == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtItem() EIT_Open_Topic", "fromNotification", fromNotification,
					"topicId", opTopic.getTopicId());
			ActivityUtil2.openTopic(context, opTopic.getTopicId(), fromNotification, notId);
			break;
		}
		// Follows the same pattern as the topic case but reads the subject id from the payload.
		case EIT_Open_Subject:
			KModelCell.KOpSubject opSubject = null;
			try {
				opSubject = KModelCell.KOpSubject.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (opSubject == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtItem() EIT_Open_Topic", "fromNotification", fromNotification,
					"topicId", opSubject.getSubjectId());
			ActivityUtil2.openSubject(context, opSubject.getSubjectId(), fromNotification, notId);
			break;
		case EIT_Open_Subscribe: {
			KModelCell.KOpSubscribe subscribe = null;
			try {
				subscribe = KModelCell.KOpSubscribe.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (subscribe == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "onClick() EIT_Open_Subscribe", "subscribe", subscribe);

			// A subscription opens the column order screen with an empty string and 0 for the last
			// two arguments.
			openColumnOrder(context, subscribe.getSubscribeId(), fromNotification, notId, "", 0);
			break;
		}
		case EIT_Open_Column: {
			KModelCell.KOpColumn column = null;
			try {
				column = KModelCell.KOpColumn.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (column == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "onClick() EIT_Open_Column", "column", column);
			// The second argument is passed as null; only the column id comes from the payload.
			ActivityUtil2.openColumn(context, null, column.getColumnId(), fromNotification, notId);
			break;
		}
		// The red packet jump needs no payload, so its op data is never parsed.
		case EIT_Open_RedPackage:
			ActivityUtil2.openRedBagSquare(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Like handleNotificationItem, it marks the id read first, so the report is sent even when the
	 * payload below fails to parse or its type is unknown.
	 */
	private static void handleNtCommon(String notificationId, boolean fromNotification, int notId,
			KModelCell.KNtCommon common) {
		// 将此条消息标已读
		ArrayList<String> notificationIds = new ArrayList<>();
		notificationIds.add(notificationId);
		MessageDispatcher.getInstance().report(KModelCell.EReportType.ERP_READ, notificationIds, null, null);

		// Every screen opened here gets show.id set to SHOW_LOADING and starts from
		// currentActivity through startActivity2, without the non-activity check that
		// startActivity applies.
		switch (common.getCommonType()) {
		case ECT_Wallet: {
			KModelCell.KCommonWallet wallet = null;
			try {
				wallet = KModelCell.KCommonWallet.parseFrom(common.getComData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (wallet == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtCommon() ECT_Wallet", "fromNotification", fromNotification);

			Intent intent = new Intent(AppConfig.ActivityState.currentActivity, WalletActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			// The wallet screen gets only the notification-bar origin; no field of the parsed
			// payload goes into its intent.
			intent.putExtra("EFromType", KModelBase.EFromType.EFROMT_FROM_NOTIFICATION_BAR);
			startActivity2(AppConfig.ActivityState.currentActivity, intent);
			break;
		}
		case ECT_Inquiry: {
			KModelCell.KCommonInquiry inquiry = null;
			try {
				inquiry = KModelCell.KCommonInquiry.parseFrom(common.getComData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (inquiry == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtCommon() ECT_Inquiry", "fromNotification", fromNotification,
					"InquiryId", inquiry.getId());

			Intent intent = new Intent(AppConfig.ActivityState.currentActivity, PatientInformationActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			// The inquiry id travels under the generic key v1.
			intent.putExtra("v1", inquiry.getId());
			startActivity2(AppConfig.ActivityState.currentActivity, intent);
			break;
		}
		case ECT_Patient: {
			KModelCell.KCommonPatient patient = null;
			try {
				patient = KModelCell.KCommonPatient.parseFrom(common.getComData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (patient == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtCommon() ECT_Inquiry", "fromNotification", fromNotification,
					"PatientId", patient.getId());

			Intent intent = new Intent(AppConfig.ActivityState.currentActivity, PatientDetailActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			// Unlike the inquiry case, the patient id uses the named key KPatient.id.
			intent.putExtra("KPatient.id", patient.getId());
			startActivity2(AppConfig.ActivityState.currentActivity, intent);
			break;
		}
		case ECT_Action: {
			KModelCell.KCommonAction action = null;
			try {
				action = KModelCell.KCommonAction.parseFrom(common.getComData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (action == null) {
				return;
			}

			Logger.logValues("ActivityUtil", "handleNtCommon() ECT_Action", "fromNotification", "ActionId",
					action.getActionId(), action.getJoinActionId());

			Intent intent = new Intent(AppConfig.ActivityState.currentActivity, RegistrationActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			// The join id goes in v1, the action id in v2 and a fixed success label in v3. These
			// are the same extras that openActionDetail builds.
			intent.putExtra("v1", action.getJoinActionId());
			intent.putExtra("v2", action.getActionId());
			intent.putExtra("v3", "报名成功");
			startActivity2(AppConfig.ActivityState.currentActivity, intent);
			break;
		}
		default:
			break;
		}
	}

	// ---- starting activities

	/**
	 * Starts the intent; from a context that is no activity it starts in a new task.
	 */
	public static void startActivity(Context context, Intent intent) {
		// Android throws when a context that is not an Activity starts an activity without
		// FLAG_ACTIVITY_NEW_TASK, so services or the application context get a new task. The flag
		// is added to the caller's own intent object.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity2(context, intent);
	}

	/**
	 * Forwards to startActivity3 unchanged; openActivity(Context, Class) and openActivityInContext
	 * do the same.
	 */
	public static void startActivity(Context context, Class<?> cls) {
		startActivity3(context, cls);
	}

	/**
	 * Opens the activity over the current one; openActivity(Class) closes the others first.
	 */
	public static void openActivity(Context context, Class<?> cls) {
		startActivity3(context, cls);
	}

	public static void openActivityInContext(Context context, Class<?> cls) {
		startActivity3(context, cls);
	}

	/**
	 * startIntent, start, launchIntent, openIntent and a are all aliases of startActivity(Context,
	 * Intent) and share its NEW_TASK handling.
	 */
	public static void startIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void start(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void launchIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void openIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void a(Context context, Intent intent) {
		startActivity(context, intent);
	}

	/**
	 * Both result variants route to startActivityResult, which needs a FragmentActivity so the
	 * result can return to it.
	 */
	public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
		startActivityResult(activity, intent, requestCode);
	}

	public static void startAcitivtyForResult(FragmentActivity activity, Intent intent, int requestCode) {
		startActivityResult(activity, intent, requestCode);
	}

	// ---- users

	public static void openUserPage(Context context, String userName, String nickName) {
		// The user page aliases forward either the name pair or a KUserId to openUserInfo;
		// openProfile passes an empty nickname.
		openUserInfo(context, userName, nickName);
	}

	public static void openUserPage(Context context, KRegist.KUserId user) {
		openUserInfo(context, user);
	}

	public static void openUserHome(Context context, String userName, String nickName) {
		openUserInfo(context, userName, nickName);
	}

	public static void openUserHome(Context context, KRegist.KUserId user) {
		openUserInfo(context, user);
	}

	public static void openUserProfile(Context context, String userName, String nickName) {
		openUserInfo(context, userName, nickName);
	}

	public static void openUserProfile(Context context, KRegist.KUserId user) {
		openUserInfo(context, user);
	}

	public static void showUserInfo(Context context, KRegist.KUserId user) {
		openUserInfo(context, user);
	}

	public static void openAtUser(Context context, String userName, String nickName) {
		openUserInfo(context, userName, nickName);
	}

	public static void openAuthorPage(Context context, String userName, String nickName) {
		openUserInfo(context, userName, nickName);
	}

	public static void openProfile(Context context, String userName) {
		openUserInfo(context, userName, "");
	}

	/**
	 * The user's card.
	 */
	public static void openUserCard(Context context, String userName) {
		// Both card aliases call openMyCard with the user name.
		openMyCard(context, userName);
	}

	public static void openCard(Context context, String userName) {
		openMyCard(context, userName);
	}

	/**
	 * An advisory opens the chat with the patient's user name.
	 */
	public static void openAdvisory(Context context, String patientUserName) {
		openChat(context, patientUserName);
	}

	// ---- web pages

	/**
	 * A link is first offered to the deep link router, then opened in the web page.
	 */
	public static void openUrl(Context context, String title, String url) {
		// Always passes true for the deep link flag; open and openPage forward here and so get the
		// same behaviour.
		openWebView(context, true, title, url);
	}

	public static void open(Context context, String title, String url) {
		openUrl(context, title, url);
	}

	public static void openPage(Context context, String title, String url) {
		openUrl(context, title, url);
	}

	/**
	 * The int and boolean overloads select different openWebView variants, one taking indexPlace
	 * and the other isVideo, and the deep link flag is left to the caller.
	 */
	public static void openWebPage(Context context, boolean bDeeplink, String strName, String strUrl, int indexPlace) {
		openWebView(context, bDeeplink, strName, strUrl, indexPlace);
	}

	public static void openWebPage(Context context, boolean bDeeplink, String strName, String strUrl, boolean isVideo) {
		openWebView(context, bDeeplink, strName, strUrl, isVideo);
	}

	public static void openBrowser(Context context, boolean bDeeplink, String strName, String strUrl, int indexPlace) {
		openWebView(context, bDeeplink, strName, strUrl, indexPlace);
	}

	public static void openLinkPage(Context context, boolean bDeeplink, String strName, String strUrl, boolean isVideo) {
		openWebView(context, bDeeplink, strName, strUrl, isVideo);
	}

	/**
	 * A knowledge or favourite item is shown as a web page with its description.
	 */
	public static void openFavoriteItem(Context context, String id, boolean showShare, String name, String url, int indexPlace, String description) {
		// The three item aliases forward all seven arguments unchanged.
		openWebView(context, id, showShare, name, url, indexPlace, description);
	}

	public static void openNtItem(Context context, String id, boolean showShare, String name, String url, int indexPlace, String description) {
		openWebView(context, id, showShare, name, url, indexPlace, description);
	}

	public static void openKnowledgeDetail(Context context, String id, boolean showShare, String name, String url, int indexPlace, String description) {
		openWebView(context, id, showShare, name, url, indexPlace, description);
	}

	// ---- columns, courses, subjects

	public static void openSubscribeDetail(Context context, String subscribeId) {
		// The subscription, column and course aliases all resolve to openColumnOrder, with or
		// without the indexPlace argument.
		openColumnOrder(context, subscribeId);
	}

	public static void openSubscribeDetail(Context context, String subscribeId, int indexPlace) {
		openColumnOrder(context, subscribeId, indexPlace);
	}

	public static void openSubscribe(Context context, String subscribeId) {
		openColumnOrder(context, subscribeId);
	}

	public static void openSubscribeResult(Context context, String subscribeId) {
		openColumnOrder(context, subscribeId);
	}

	public static void openColumnDetail(Context context, String subscribeId) {
		openColumnOrder(context, subscribeId);
	}

	public static void openCourseDetail(Context context, String subscribeId, int indexPlace) {
		openColumnOrder(context, subscribeId, indexPlace);
	}

	/**
	 * openSubjectDetail and c both forward the subject id to openSubject.
	 */
	public static void openSubjectDetail(Context context, String subjectId) {
		openSubject(context, subjectId);
	}

	public static void c(Context context, String subjectId) {
		openSubject(context, subjectId);
	}

	/**
	 * Passes the chosen term together with the full term list to openAudioPlay.
	 */
	public static void openAudioPlayer(Context context, KModelSubscribe.KTerm term, ArrayList<KModelSubscribe.KTerm> terms) {
		openAudioPlay(context, term, terms);
	}

	// ---- teams, recipels, orders, inquiries

	public static void openTeamPage(Context context, String teamId, String onlyDoctorId) {
		openTeamDetail(context, teamId, onlyDoctorId);
	}

	/**
	 * The purchase order of a record, to pay again or to follow it.
	 */
	public static void openRecord(Context context, KModelRecipel.KRecipelRecord record) {
		// The record overload hands over the whole record, while openMedicine passes only its id.
		openPurchaseOrder(context, record);
	}

	public static void openMedicine(Context context, String recordId) {
		openPurchaseOrder(context, recordId);
	}

	/**
	 * The sign-up of an action, as its notification opens it.
	 */
	public static void openActionDetail(Context context, String joinActionId, String actionId) {
		// Builds the same extras as the ECT_Action notification branch but starts through
		// startActivity, which adds NEW_TASK when the context is not an activity.
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("v1", joinActionId);
		intent.putExtra("v2", actionId);
		intent.putExtra("v3", "报名成功");
		startActivity(context, intent);
	}

	public static void openRedBag(Context context) {
		openSendBag(context);
	}

	/**
	 * Both certificate aliases pass setResult straight through to openPersonVerify.
	 */
	public static void openDoctorCert(Context context, boolean setResult) {
		openPersonVerify(context, setResult);
	}

	public static void openDoctorCertPage(Context context, boolean setResult) {
		openPersonVerify(context, setResult);
	}

	/**
	 * The inquiry template aliases pass loadType through, and startAddInquiry also passes
	 * subReason to the four-argument overload.
	 */
	public static void openInquiryTemplate(Context context, KModelInquiry.KInquiryTemplate template, int loadType) {
		openInquiryCreate(context, template, loadType);
	}

	public static void startInquiryTemplate(Context context, KModelInquiry.KInquiryTemplate template, int loadType) {
		openInquiryCreate(context, template, loadType);
	}

	public static void startAddInquiry(Context context, KModelInquiry.KInquiryTemplate template, int loadType, int subReason) {
		openInquiryCreate(context, template, loadType, subReason);
	}

	/**
	 * Forwards the booking id and its confirmation source to openBookingDetail.
	 */
	public static void startBookingDetail(Context context, String id, KModelInquiry.EConfirmFrom from) {
		openBookingDetail(context, id, from);
	}
}
