/*
 * Static helpers that each build one protobuf request, send it through the NetworkEngine
 * singleton's sendItem2 with a matching command id, and turn the single reply into toasts, error
 * pages, activity launches, EventCenter notifications or calls on a small caller-supplied callback
 * interface. Most methods follow one path: builder, build(), sendItem2, then an anonymous
 * NetworkCallback whose onFinish checks retCode and dataRetCode, casts dataItem to the matching
 * response type and passes on its fields. The class keeps no state besides the EMPTY constant; its
 * shared inputs are the NetworkEngine user id and info and AppConfig.APP_CONTEXT. The
 * inquiry-sharing methods chain two requests, sending the share request only after the inquiry is
 * created and carrying the new inquiry id. The delete dialog sends nothing until its confirm
 * button is pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.PurchaseOrderActivity;
import com.belnora.zyj.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelOrder;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

/**
 * Only static methods and nested callback interfaces live here. Each interface serves one or a few
 * request methods, and each reply handler below calls its callback at most once per onFinish. A
 * handler either returns early on failure or runs to the success path, never both.
 */
public class ServerRequests {

    /**
     * Blank string passed as the log tag in every Logger call in this class. It is also the prefix
     * used by the two short delete-dialog overloads, and the template id reported with succ ==
     * false by the three inquiry-template methods.
     */
    private static final String EMPTY = "";

    /**
     * Wraps the given pairs in a CSUpdateUserInfoV2 request and forwards all six reply values to
     * callback unchanged. No success test is made here, so the caller must check retCode,
     * dataRetCode and a null dataItem itself. The callback is invoked without a null check, so it
     * must be non-null.
     */
    public static void updateUserInfo(ArrayList<KModelBase.KPair> params, final ResponseCallback callback) {
        KModelBase.CSUpdateUserInfoV2.Builder builder = KModelBase.CSUpdateUserInfoV2.newBuilder();
        builder.addAllParams(params);
        KModelBase.CSUpdateUserInfoV2 item = builder.build();
        // The adapter exists only to turn the library NetworkCallback.onFinish into
        // ResponseCallback.onResponse. The arguments keep the same order, so nothing is lost or
        // reinterpreted.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateUserInfoV2, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                callback.onResponse(seqNo, cmdId, retCode, dataRetCode, dataRetString, dataItem);
            }
        });
    }

    /**
     * Same request as updateUserInfo, but the caller's NetworkCallback is handed straight to
     * sendItem2 with no adapter in between. Callers that already implement NetworkCallback use
     * this one and do their own result checks.
     */
    public static void updateUserInfoRaw(ArrayList<KModelBase.KPair> params, NetworkCallback callback) {
        KModelBase.CSUpdateUserInfoV2.Builder builder = KModelBase.CSUpdateUserInfoV2.newBuilder();
        builder.addAllParams(params);
        KModelBase.CSUpdateUserInfoV2 item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateUserInfoV2, item, true, callback);
    }

    /**
     * Has exactly the parameter list of NetworkCallback.onFinish, which lets updateUserInfo
     * forward a reply verbatim. A successful reply still has to be recognised by the receiver, as
     * retCode 0, dataRetCode 0 and a non-null dataItem.
     */
    public interface ResponseCallback {
        void onResponse(int seqNo,
                        KCore.ECmd cmdId,
                        int retCode,
                        int dataRetCode,
                        String dataRetString,
                        GeneratedMessage dataItem);
    }

    /**
     * Sends the settings pairs as CSUpdateUserSet and reports the outcome only through toasts on
     * the application context. Nothing tells the caller when the reply arrives, so use
     * updateUserSetWithCallback when later work depends on it.
     */
    public static void updateUserSet2(List<KModelBase.KPair> params) {
        KModelAdvisory.CSUpdateUserSet.Builder builder = KModelAdvisory.CSUpdateUserSet.newBuilder().addAllParams(params);
        KModelAdvisory.CSUpdateUserSet item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateUserSet, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "onFinish", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // A reply counts as failed if either return code is non-zero or no response
                // message came back. On failure the toast shows the server's dataRetString, so the
                // user sees whatever text the server returned.
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "updateUserSet() onFinish() failed");
                    ToastUtil.show(AppConfig.APP_CONTEXT, dataRetString);
                    return;
                }

                Logger.info(EMPTY, "fetchInfo() onFinish() Succ");
                ToastUtil.show(AppConfig.APP_CONTEXT, "");
            }
        });
    }

    /**
     * Same request and toasts as updateUserSet2, plus a notification on success. On failure only
     * the error toast appears and callback is never called, so a caller that waits on
     * onUserSetUpdated gets no signal for errors.
     */
    public static void updateUserSetWithCallback(List<KModelBase.KPair> params, final UserSetCallback callback) {
        KModelAdvisory.CSUpdateUserSet.Builder builder = KModelAdvisory.CSUpdateUserSet.newBuilder().addAllParams(params);
        KModelAdvisory.CSUpdateUserSet item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateUserSet, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "onFinish", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "updateUserSet() onFinish() failed");
                    ToastUtil.show(AppConfig.APP_CONTEXT, dataRetString);
                    return;
                }

                Logger.info(EMPTY, "fetchInfo() onFinish() Succ");
                ToastUtil.show(AppConfig.APP_CONTEXT, "");
                // Runs last, after the success log and toast, and only on the success path. The
                // callback is dereferenced without a null check.
                callback.onUserSetUpdated();
            }
        });
    }

    public interface UserSetCallback {
        void onUserSetUpdated();
    }

    /**
     * Builds a CSShieldCommon from refId, shieldCategory and type, all copied as given. On failure
     * the user sees dataRetString as a toast and the callback is skipped. On success onShielded is
     * called with no data, because the reply's content is not read.
     */
    public static void shieldCommon2(final String refId,
                                     final KModelRecruit.EShieldCategory shieldCategory,
                                     final int type,
                                     final ShieldCallback callback) {
        KModelRecruit.CSShieldCommon.Builder builder = KModelRecruit.CSShieldCommon.newBuilder();
        builder.setRefId(refId);
        builder.setShieldCategory(shieldCategory);
        builder.setType(type);
        KModelRecruit.CSShieldCommon item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShieldCommon, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "onFinish", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "shieldCommon() onFinish() failed");
                    ToastUtil.show(AppConfig.APP_CONTEXT, dataRetString);
                    return;
                }

                Logger.info(EMPTY, "shieldCommon() onFinish() Succ");
                callback.onShielded();
            }
        });
    }

    public interface ShieldCallback {
        void onShielded();
    }

    /**
     * Updates one field of the doctor-advice record with the given id, since the request holds a
     * single KPair. Errors go to PageUtil.showNetworkErrorWithContext with the application context
     * and false as the last flag, not to a plain toast. On success the whole typed response
     * reaches the callback.
     */
    public static void updateDoctorAdvice(String id, KModelBase.KPair param, final DoctorAdviceCallback callback) {
        KModelRecipel.CSUpdateDoctorAdvice.Builder builder = KModelRecipel.CSUpdateDoctorAdvice.newBuilder();
        builder.setId(id);
        builder.setParam(param);
        KModelRecipel.CSUpdateDoctorAdvice item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateDoctorAdvice, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    PageUtil.showNetworkErrorWithContext(AppConfig.APP_CONTEXT, retCode, dataRetCode, dataRetString, false);
                    return;
                }

                // The cast assumes the server answers Cmd_CSUpdateDoctorAdvice with an
                // SCUpdateDoctorAdvice. Any other GeneratedMessage subtype would throw
                // ClassCastException here, inside the network callback.
                KModelRecipel.SCUpdateDoctorAdvice item = (KModelRecipel.SCUpdateDoctorAdvice) dataItem;
                callback.onAdviceUpdated(item);
            }
        });
    }

    public interface DoctorAdviceCallback {
        void onAdviceUpdated(KModelRecipel.SCUpdateDoctorAdvice resp);
    }

    /**
     * Does not use sendItem2: the upload goes through BitmapCacheManager.uploadBitmapPath2 with 0L
     * as its first argument. Every upload result is re-emitted with the original filePath and flag
     * in front. This lets one callback tell concurrent uploads apart. errCode is passed through
     * unchecked, so success must be judged by the receiver.
     */
    public static void uploadFile(final String filePath, final boolean flag, final UploadCallback callback) {
        BitmapCacheManager.uploadBitmapPath2(0L, filePath, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long uid,
                                   int type,
                                   int errCode,
                                   String indexId,
                                   String remotePath,
                                   String absoluteUrl,
                                   String relativeUrl,
                                   KCore.KFileUrl url) {
                callback.onUploaded2(filePath, flag, uid, type, errCode, indexId, remotePath, absoluteUrl, relativeUrl, url);
            }
        });
    }

    /**
     * Carries the request-side filePath and flag ahead of the fields of
     * CommonEngine.UploadCallback.onUploaded, which come after them in the same order. flag is
     * only echoed back; this class does not read it.
     */
    public interface UploadCallback {
        void onUploaded2(String filePath,
                         boolean flag,
                         long uid,
                         int type,
                         int errCode,
                         String indexId,
                         String remotePath,
                         String absoluteUrl,
                         String relativeUrl,
                         KCore.KFileUrl url);
    }

    /**
     * Asks for an app-invitation share link for the signed-in user and returns it through
     * callback. The request has share type EST_APP_INVITATION, target 8 and one pair whose key is
     * "KUserId.userId" and whose value is the current user id. Network errors show a network error
     * page. An empty URL list or a missing entry ends quietly and never calls the callback.
     */
    public static void shareAppInvitationUrl(final ShareUrlCallback callback) {
        List<KModelBase.KPair> list = new ArrayList<KModelBase.KPair>();
        String userId = NetworkEngine.getInstance().getUserId2().getUserId();
        KModelBase.KPair kv1 = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
        list.add(kv1);

        KModelBase.CSShare.Builder builder = KModelBase.CSShare.newBuilder();
        builder.setShareType(KModelBase.EShareType.EST_APP_INVITATION);
        builder.setTarget(8);
        builder.addAllParams(list);
        KModelBase.CSShare item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShare, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "share()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "share() failed");
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    return;
                }

                KModelBase.SCShare resp = (KModelBase.SCShare) dataItem;
                List<KModelBase.KPair> pairs = resp.getShareUrlListList();
                // The null test guards the list before size() is called. A reply with zero entries
                // is treated like no link at all.
                if (pairs == null
                        || pairs.size() <= 0) {
                    return;
                }
                Logger.debug(EMPTY, "pairs", pairs);
                String shareUrl = ShareEngine.findShareUrl(pairs, "8");
                if (shareUrl == null) {
                    return;
                }

                callback.onShareUrl(shareUrl);
            }
        });
    }

    public interface ShareUrlCallback{
        void onShareUrl(String url);
    }

    /**
     * Sends the same invitation request as shareAppInvitationUrl, with target 8 and the current
     * user id. Instead of returning the link, it opens WebViewActivity on the URL that
     * findShareUrl returns for key "8". Error handling and the silent early returns match that
     * method.
     */
    public static void shareAppInvitation(final Context context) {
        List<KModelBase.KPair> list = new ArrayList<KModelBase.KPair>();
        String userId = NetworkEngine.getInstance().getUserId2().getUserId();
        KModelBase.KPair kv1 = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
        list.add(kv1);

        KModelBase.CSShare.Builder builder = KModelBase.CSShare.newBuilder();
        builder.setShareType(KModelBase.EShareType.EST_APP_INVITATION);
        builder.setTarget(8);
        builder.addAllParams(list);
        KModelBase.CSShare item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShare, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "share()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "share() failed");
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    return;
                }

                KModelBase.SCShare resp = (KModelBase.SCShare) dataItem;
                List<KModelBase.KPair> pairs = resp.getShareUrlListList();
                if (pairs == null
                        || pairs.size() <= 0) {
                    return;
                }
                Logger.debug(EMPTY, "pairs", pairs);
                String shareUrl = ShareEngine.findShareUrl(pairs, "8");
                if (shareUrl == null) {
                    return;
                }

                // The extra "web.view.url" carries the link and "web.view.url.name" gets a blank
                // title. These are the two keys this launch supplies to WebViewActivity.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web.view.url.name", "");
                intent.putExtra("web.view.url", shareUrl);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // Context that is not an Activity, such as the application context. With this flag
                // any Context may be passed in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(context, intent);
            }
        });
    }

    /**
     * Claims a coupon, and type picks which object supplies the ids. With type 1 only
     * coupon.getId() is sent, and userCoupon is never touched. With type 2, for example, a
     * userCoupon whose couponId is "c1" and code is "k9" sends both fields, and coupon is never
     * touched. The object that the chosen type does not use may be null.
     */
    public static void receiptCoupon2(final Context context, final int type, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon) {
        KModelCoupon.CSReceiptCoupon item;
        if (type == 1) {
            String couponId = coupon.getId();
            item = KModelCoupon.CSReceiptCoupon.newBuilder().setCouponId(couponId).build();
        } else if (type == 2) {
            String couponId = userCoupon.getCouponId();
            item = KModelCoupon.CSReceiptCoupon.newBuilder().setCouponId(couponId).setCode(userCoupon.getCode()).build();
        } else {
            item = null;
        }

        // The anonymous callback reads the coupon objects after this method has returned, so they
        // are copied into final locals that Java lets an inner class capture.
        final KModelCoupon.KCoupon finalCoupon = coupon;
        final KModelCoupon.KUserCoupon finalUserCoupon = userCoupon;
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReceiptCoupon, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "receiptCoupon()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "receiptCoupon() failed");
                    ToastUtil.show(context, dataRetString);
                    return;
                }

                KModelCoupon.SCReceiptCoupon resp = (KModelCoupon.SCReceiptCoupon) dataItem;
                ToastUtil.show(context, "领取卡券成功");
                // On success, event 10060 gets two items: the type, and a rebuilt copy of the
                // coupon whose status is set to the claimed value. Type 1 sets ECPS_GET on the
                // KCoupon, and type 2 sets EUCS_GET on the KUserCoupon. Protobuf messages are
                // immutable, so newBuilder(original) is how the changed copy is made. The caller's
                // object keeps its old status.
                if (type == 1) {
                    EventCenter.getInstance().notify(null, 10060, new Object[]{type,
                            KModelCoupon.KCoupon.newBuilder(finalCoupon).setStatus(KModelCoupon.ECouponStatus.ECPS_GET).build()});
                } else if (type == 2) {
                    EventCenter.getInstance().notify(null, 10060, new Object[]{type,
                            KModelCoupon.KUserCoupon.newBuilder(finalUserCoupon).setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET).build()});
                }
            }
        });
    }

    /**
     * Fetches a prescription record by id and opens the screen that fits its state. A failed fetch
     * only shows a fixed toast. A record whose inner recipel id is blank opens
     * PurchaseOrderActivity in MODE_TWO with no record attached. Otherwise the buy status chooses
     * among three screens, as the switch below shows.
     */
    public static void openRecipelRecord(final Context context, String recipelRecordId) {
        KModelRecipel.CSGetRecipelRecord.Builder _builder = KModelRecipel.CSGetRecipelRecord.newBuilder();
        _builder.setId(recipelRecordId);
        KModelRecipel.CSGetRecipelRecord item = _builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRecipelRecord, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY, "onFinish", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                if (retCode != 0 || dataRetCode != 0 || dataItem == null) {
                    Logger.error(EMPTY, "处方记录获取失败");
                    ToastUtil.show(context, "获取处方记录失败");
                    return;
                }

                KModelRecipel.SCGetRecipelRecord scGetRecipelRecord = (KModelRecipel.SCGetRecipelRecord) dataItem;
                if (StringUtils.isBlank(scGetRecipelRecord.getRecipel().getId())) {
                    Intent intent = new Intent(context, PurchaseOrderActivity.class);
                    intent.putExtra("show.id", PurchaseOrderActivity.MODE_TWO);
                    ActivityUtil.startActivity(context, intent);
                } else {
                    // Statuses fall into three groups. EBS_NOT_BUY opens the purchase-medicine
                    // screen. The checking, refused and created states open the photo-prescription
                    // screen. The payment, dispensing, delivery, confirmation and return states
                    // open order detail. Any status outside these cases reaches default and opens
                    // nothing, with no message to the user.
                    switch (scGetRecipelRecord.getRecipel().getBuyStatus()) {
                        case EBS_NOT_BUY:
                            // This branch and the photo branch pass the whole KRecipelRecord under
                            // the "KRecipelRecord" extra, together with a show.id mode. The
                            // order-detail branch below passes only the id.
                            Intent intent = new Intent(context, PurchaseMedicineActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("KRecipelRecord", scGetRecipelRecord.getRecipel());
                            ActivityUtil.startActivity(context, intent);
                            break;
                        case EBS_RECIPEL_CHECKING:
                        case EBS_RECIPEL_CHECK_REFUSE:
                        case EBS_RECIPEL_CREATED:
                            Intent photoRecipelIntent = new Intent(context, PhotoRecipelActivity.class);
                            photoRecipelIntent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
                            photoRecipelIntent.putExtra("KRecipelRecord", scGetRecipelRecord.getRecipel());
                            ActivityUtil.startActivity(context, photoRecipelIntent);
                            break;
                        case EBS_PAY_FAIL:
                        case EBS_PAY_PROCESSING:
                        case EBS_DRUG_CHECKING:
                        case EBS_DRUG_CHECK_REFUSE:
                        case EBS_DISPENSING:
                        case EBS_DELIVERY:
                        case EBS_CONFIRMATION:
                        case EBS_RETURN:
                            // order detail
                            Intent orderDetailIntent = new Intent(context, PurchaseOrderActivity.class);
                            orderDetailIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            orderDetailIntent.putExtra("KRecipelRecordId", scGetRecipelRecord.getRecipel().getId());
                            orderDetailIntent.putExtra("obj0", true);
                            ActivityUtil.startActivity(context, orderDetailIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Creates a prescription record with autoCase and autoRecipel set as given, and sends illness
     * as recipelName. On success the caller receives a copy of the record it passed in with the
     * server-assigned id set, together with the raw response. Unlike createRecipelRecord, this
     * copy gets no pharmacist phone.
     */
    public static void createRecipelRecordWithOptions(KModelRecipel.KRecipelRecord recipel,
                                                      boolean autoCase,
                                                      boolean autoRecipel,
                                                      String illness,
                                                      final RecipelRecordCallback callback) {
        KModelRecipel.CSCreateRecipelRecord.Builder builder = KModelRecipel.CSCreateRecipelRecord.newBuilder();
        builder.setAutoCase(autoCase);
        builder.setAutoRecipel(autoRecipel);
        builder.setRecipelName(illness);
        builder.setRecipel(recipel);
        final KModelRecipel.KRecipelRecord finalRecipel = recipel;
        KModelRecipel.CSCreateRecipelRecord item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateRecipelRecord, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    // The failure path logs, shows the network error page and then calls onError2.
                    // The order matters: the error is already on screen when the caller reacts.
                    Logger.error(EMPTY, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    callback.onError2();
                    return;
                }

                KModelRecipel.SCCreateRecipelRecord resp = (KModelRecipel.SCCreateRecipelRecord) dataItem;
                // Example: the caller passes a record with an empty id and the server replies with
                // id "r42". The callback then receives a KRecipelRecord with every field as given
                // except id, which is "r42".
                KModelRecipel.KRecipelRecord createdRecipel = KModelRecipel.KRecipelRecord.newBuilder(finalRecipel).setId(resp.getId()).build();
                callback.onCreated(createdRecipel, resp);
            }
        });
    }

    /**
     * Creates a record from the KRecipelRecord alone, leaving every option field unset. Failure
     * handling matches createRecipelRecordWithOptions. On success, both the server's id and its
     * pharmacistPhone are merged into the copy handed to onCreated.
     */
    public static void createRecipelRecord(KModelRecipel.KRecipelRecord recipel, final RecipelRecordCallback callback) {
        KModelRecipel.CSCreateRecipelRecord.Builder builder = KModelRecipel.CSCreateRecipelRecord.newBuilder();
        builder.setRecipel(recipel);
        final KModelRecipel.KRecipelRecord finalRecipel = recipel;
        KModelRecipel.CSCreateRecipelRecord item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateRecipelRecord, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    callback.onError2();
                    return;
                }

                KModelRecipel.SCCreateRecipelRecord resp = (KModelRecipel.SCCreateRecipelRecord) dataItem;
                KModelRecipel.KRecipelRecord createdRecipel = KModelRecipel.KRecipelRecord.newBuilder(finalRecipel)
                        .setId(resp.getId())
                        .setPharmacistPhone(resp.getPharmacistPhone())
                        .build();
                callback.onCreated(createdRecipel, resp);
            }
        });
    }

    /**
     * Exactly one of the two methods fires for each reply: onError2 after the error page is shown,
     * or onCreated with the merged record and the raw response.
     */
    public interface RecipelRecordCallback {
        void onError2();

        void onCreated(KModelRecipel.KRecipelRecord record, KModelRecipel.SCCreateRecipelRecord resp);
    }

    /**
     * Sends an empty CSCreateVisit request. Two cases end in onNoVisit: a failed request, and a
     * reply that arrived but has no visit. Each reply therefore triggers exactly one of
     * onVisitCreated or onNoVisit.
     */
    public static void createVisit2(final VisitCallback callback) {
        Logger.debug(EMPTY, "createVisit()");
        KModelAdvisory.CSCreateVisit.Builder _builder = KModelAdvisory.CSCreateVisit.newBuilder();
        KModelAdvisory.CSCreateVisit item = _builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateVisit, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    callback.onNoVisit();
                    return;
                }

                KModelAdvisory.SCCreateVisit resp = (KModelAdvisory.SCCreateVisit) dataItem;
                // hasVisit separates an absent visit from a default-valued one. Without this test
                // getVisit() would return an empty KVisit instead of failing.
                if (!resp.hasVisit()) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, "");
                    callback.onNoVisit();
                    return;
                }

                callback.onVisitCreated(resp.getVisit());
            }
        });
    }

    public interface VisitCallback{
        void onVisitCreated(KModelAdvisory.KVisit visit);

        void onNoVisit();
    }

    /**
     * Two requests in sequence. First an inquiry is created from the template. Only when that
     * succeeds is a share request sent, with type EST_INQUIRY, target 1 and pairs for the current
     * user id and the new inquiry id. The returned link, a title built from the user's nickname
     * and the app icon are then passed to the share engine. Every failure ends in a toast, and no
     * callback exists.
     */
    public static final void shareInquiry(final Context context,
                                          String inquiryTemplateId,
                                          final boolean finishAfterShare) {
        ToastUtil.show(context, "\u6b63\u5728\u83b7\u53d6\u5206\u4eab\u94fe\u63a5...");
        KModelInquiry.CSCreateInquiry.Builder inquiryBuilder = KModelInquiry.CSCreateInquiry.newBuilder();
        inquiryBuilder.setInquiryTmplId(inquiryTemplateId);
        KModelInquiry.CSCreateInquiry inquiryRequest = inquiryBuilder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateInquiry, inquiryRequest, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    // The error toast joins the raw codes. For example, retCode 0, dataRetCode 5
                    // and dataRetString "x" give the text "0,5,x)".
                    ToastUtil.show(context, "" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                    return;
                }

                KModelInquiry.SCCreateInquiry scInquiry = (KModelInquiry.SCCreateInquiry) dataItem;

                List<KModelBase.KPair> list = new ArrayList<KModelBase.KPair>();
                String userId = NetworkEngine.getInstance().getUserId2().getUserId();
                KModelBase.KPair kv1 = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
                // The second pair ties the share to the inquiry just created. It is built inside
                // the first reply handler because the id only exists after that reply.
                KModelBase.KPair kv2 = KModelBase.KPair.newBuilder().setKey("KInquiry.id").setValue(scInquiry.getInquiry().getId()).build();
                list.add(kv1);
                list.add(kv2);

                KModelBase.CSShare.Builder builder = KModelBase.CSShare.newBuilder();
                builder.setShareType(KModelBase.EShareType.EST_INQUIRY);
                builder.setTarget(1);
                builder.addAllParams(list);
                KModelBase.CSShare item = builder.build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShare, item, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo,
                                         KCore.ECmd cmdId,
                                         int retCode,
                                         int dataRetCode,
                                         String dataRetString,
                                         GeneratedMessage dataItem) {
                        Logger.debug(EMPTY,
                                "share()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                        if (retCode != 0
                                || dataRetCode != 0
                                || dataItem == null) {
                            Logger.error(EMPTY, "share() failed");
                            ToastUtil.show(context, "" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                            return;
                        }

                        KModelBase.SCShare resp = (KModelBase.SCShare) dataItem;
                        List<KModelBase.KPair> pairs = resp.getShareUrlListList();
                        if (pairs == null
                                || pairs.size() <= 0) {
                            ToastUtil.show(context, "");
                            return;
                        }
                        String shareUrl = ShareEngine.findShareUrl(pairs, "1");
                        // Both a null and a blank URL count as missing here. The app-invitation
                        // methods above test only for null.
                        if (StringUtils.isBlank(shareUrl)) {
                            ToastUtil.show(context, "");
                            return;
                        }

                        String title = "" + NetworkEngine.getInstance().getUserInfo().getNickName() + "";
                        // The R.drawable.icon resource is fetched through SkinManager and turned
                        // into a Bitmap. The share call takes this Bitmap alongside the title, the
                        // link and the fixed description text.
                        Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                        WeixinEngine.getInstance2().share(1, title, shareUrl,
                                "\u4e3a\u4e86\u8ba9\u533b\u751f\u66f4\u51c6\u786e\u5730\u4e86\u89e3\u4f60\u7684\u60c5\u51b5\uff0c\u8bf7\u5982\u5b9e\uff0c\u8be6\u5c3d\u5730\u586b\u5199\u6b64\u95ee\u8bca\u5355",
                                bitmap, null, null, 0, new WeixinEngine.Callback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        Logger.debug(EMPTY, "shareRecipelPage() \u5206\u4eab\u95ee\u8bca\u5355\u6210\u529f");
                                        // This runs on any onResult, whatever the success value
                                        // is. When finishAfterShare is true, context is cast to
                                        // Activity and finished, so the caller must then pass an
                                        // Activity or the cast throws.
                                        if (finishAfterShare) {
                                            ((Activity) context).finish();
                                        }
                                    }

                                    // A failed share leaves the current screen open and shows
                                    // nothing.
                                    @Override
                                    public void onFailure() {
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Same two-step chain as shareInquiry, but with target 16 and lookup key "16". No external
     * share happens; the link and the new inquiry id go back to the caller. All four failure exits
     * call onNoShare: creation failure, share failure, an empty URL list and a blank URL. Each
     * callback use is null-guarded, so passing null just runs the requests.
     */
    public static void createInquiryAndShare(final String inquiryTemplateId,
                                             final InquiryShareCallback callback) {
        KModelInquiry.CSCreateInquiry.Builder inquiryBuilder = KModelInquiry.CSCreateInquiry.newBuilder();
        inquiryBuilder.setInquiryTmplId(inquiryTemplateId);
        KModelInquiry.CSCreateInquiry inquiryRequest = inquiryBuilder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateInquiry, inquiryRequest, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                    if (callback != null) {
                        callback.onNoShare();
                    }
                    return;
                }

                final KModelInquiry.SCCreateInquiry scInquiry = (KModelInquiry.SCCreateInquiry) dataItem;

                List<KModelBase.KPair> list = new ArrayList<KModelBase.KPair>();
                String userId = NetworkEngine.getInstance().getUserId2().getUserId();
                KModelBase.KPair kv1 = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
                KModelBase.KPair kv2 = KModelBase.KPair.newBuilder().setKey("KInquiry.id").setValue(scInquiry.getInquiry().getId()).build();
                list.add(kv1);
                list.add(kv2);

                KModelBase.CSShare.Builder builder = KModelBase.CSShare.newBuilder();
                builder.setShareType(KModelBase.EShareType.EST_INQUIRY);
                builder.setTarget(16);
                builder.addAllParams(list);
                KModelBase.CSShare item = builder.build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShare, item, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo,
                                         KCore.ECmd cmdId,
                                         int retCode,
                                         int dataRetCode,
                                         String dataRetString,
                                         GeneratedMessage dataItem) {
                        Logger.debug(EMPTY,
                                "share()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                        if (retCode != 0
                                || dataRetCode != 0
                                || dataItem == null) {
                            Logger.error(EMPTY, "share() failed");
                            PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
                            if (callback != null) {
                                callback.onNoShare();
                            }
                            return;
                        }

                        KModelBase.SCShare resp = (KModelBase.SCShare) dataItem;
                        List<KModelBase.KPair> pairs = resp.getShareUrlListList();
                        if (pairs == null
                                || pairs.size() <= 0) {
                            ToastUtil.show(AppConfig.APP_CONTEXT, "");
                            if (callback != null) {
                                callback.onNoShare();
                            }
                            return;
                        }
                        Logger.debug(EMPTY, "pairs()", pairs);
                        String shareUrl = ShareEngine.findShareUrl(pairs, "16");
                        if (StringUtils.isBlank(shareUrl)) {
                            ToastUtil.show(AppConfig.APP_CONTEXT, "");
                            if (callback != null) {
                                callback.onNoShare();
                            }
                            return;
                        }

                        if (callback != null) {
                            callback.onShared(shareUrl, scInquiry.getInquiry().getId());
                        }
                    }
                });
            }
        });
    }

    /** The inquiry made from a template and its share link, or nulls when there is none. */
    public interface InquiryCallback {
        void onResult(String shareUrl, String inquiryId);
    }

    /** Makes an inquiry from the template for sending in a chat; see createInquiryAndShare. */
    public static void sendInquiryTemplate(String inquiryTemplateId, final InquiryCallback callback) {
        // Adapts the two-method InquiryShareCallback to the single-method InquiryCallback. Any
        // onNoShare becomes onResult(null, null). Both branches use callback without a null check,
        // so this wrapper needs a non-null callback, while createInquiryAndShare itself accepts
        // null.
        createInquiryAndShare(inquiryTemplateId, new InquiryShareCallback() {
            @Override
            public void onShared(String url, String inquiryId) {
                callback.onResult(url, inquiryId);
            }

            @Override
            public void onNoShare() {
                callback.onResult(null, null);
            }
        });
    }

    /**
     * For each call to createInquiryAndShare, exactly one of these methods fires, unless the
     * callback passed there was null.
     */
    public interface InquiryShareCallback{
        void onShared(String url, String inquiryId);

        void onNoShare();
    }

    /**
     * Sends an empty CSGetHotTrend request. A failure is reported as onHotTrend(null), not as a
     * separate method, so receivers must null-check the item. On success getItem() is passed
     * through as it came.
     */
    public static void getHotTrend(final HotTrendCallback callback) {
        KModelTopic.CSGetHotTrend.Builder builder = KModelTopic.CSGetHotTrend.newBuilder();
        KModelTopic.CSGetHotTrend item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetHotTrend, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "doGetTabDynamicHeadDatas() failed");
                    callback.onHotTrend(null);
                    return;
                }

                KModelTopic.SCGetHotTrend scHotTrend = (KModelTopic.SCGetHotTrend) dataItem;
                callback.onHotTrend(scHotTrend.getItem());
            }
        });
    }

    public interface HotTrendCallback{
        void onHotTrend(KModelCell.KNtItem item);
    }

    /**
     * Sends an empty CSGetTeamTypes request. Failure is signalled by a null list. On success
     * getTypesList() is passed through and may be empty, so a null list and an empty list mean
     * different things to the receiver.
     */
    public static void getTeamTypes(final TeamTypesCallback callback) {
        KModelTeam.CSGetTeamTypes.Builder builder = KModelTeam.CSGetTeamTypes.newBuilder();
        KModelTeam.CSGetTeamTypes item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeamTypes, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "doGetTeamTypeDatas() failed");
                    callback.onTeamTypes(null);
                    return;
                }

                KModelTeam.SCGetTeamTypes scTeamTypes = (KModelTeam.SCGetTeamTypes) dataItem;
                callback.onTeamTypes(scTeamTypes.getTypesList());
            }
        });
    }

    public interface TeamTypesCallback{
        void onTeamTypes(List<KModelBase.KPair> typesList);
    }

    /**
     * Same as showDelRecipelDialogWithPrefix with the EMPTY prefix. The given callback runs only
     * after a confirmed and successful delete.
     */
    public static void showDelRecipelDialogWithCallback(final CommonDialog dialog,
                                                        final LoadingDialog loadingDialog,
                                                        final Context context,
                                                        final KModelRecipel.KRecipelRecord record,
                                                        final ReportCallback callback) {
        showDelRecipelDialogWithPrefix(EMPTY, dialog, loadingDialog, context, record, callback);
    }

    /**
     * Sets up and shows a caller-owned CommonDialog. Button two only dismisses it. Button one
     * dismisses it, shows loadingDialog with prefixStr as its message, and sends a delete for
     * record.getId(). The reply closes the loading dialog first, then checks for transport
     * failure, then checks the server's succ flag. Only a success broadcasts event 10027 and calls
     * the optional callback.
     */
    public static void showDelRecipelDialogWithPrefix(final String prefixStr,
                                                      final CommonDialog dialog,
                                                      final LoadingDialog loadingDialog,
                                                      final Context context,
                                                      final KModelRecipel.KRecipelRecord record,
                                                      final ReportCallback callback) {
        Logger.debug(EMPTY, "showDialogDelRecipelRecord()");
        dialog.setMessage("" + prefixStr + "");
        dialog.setButtonTwo("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(EMPTY, "showDialogDelRecipelRecord() 取消");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setButtonOne("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(EMPTY, "showDialogDelRecipelRecord() 删除");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                loadingDialog.setMessage("" + prefixStr);
                loadingDialog.show();
                KModelRecipel.CSDelRecipelRecord.Builder builder = KModelRecipel.CSDelRecipelRecord.newBuilder();
                builder.setId(record.getId());
                KModelRecipel.CSDelRecipelRecord item = builder.build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelRecipelRecord, item, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo,
                                         KCore.ECmd cmdId,
                                         int retCode,
                                         int dataRetCode,
                                         String dataRetString,
                                         GeneratedMessage dataItem) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (retCode != 0
                                || dataRetCode != 0
                                || dataItem == null) {
                            Logger.error(EMPTY, "showDialogDelRecipelRecord() failed", retCode, dataRetCode, dataRetString);
                            ToastUtil.show(context, "" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                            return;
                        }

                        KModelRecipel.SCDelRecipelRecord scDelRecipelRecord = (KModelRecipel.SCDelRecipelRecord) dataItem;
                        // A reply can arrive with zero codes and still report succ == false. That
                        // case gets its own toast and, like a transport failure, does not
                        // broadcast or call back.
                        if (!scDelRecipelRecord.getSucc()) {
                            ToastUtil.show(context, "");
                            return;
                        }

                        ToastUtil.show(context, "");
                        // The broadcast carries the deleted record as its only argument, with a
                        // null sender. It fires before the caller's callback.
                        EventCenter.getInstance().notify(null, 10027, new Object[]{record});
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
            }
        });
        // Only the dialog is shown here. No request is sent until the user presses button one, and
        // pressing button two sends nothing.
        dialog.show();
    }

    public interface ReportCallback{
        void onDone();
    }

    /**
     * Passes a null callback. This is allowed because the success path tests callback for null
     * before calling onDone.
     */
    public static void showDelRecipelDialog(final CommonDialog dialog,
                                            final LoadingDialog loadingDialog,
                                            final Context context,
                                            final KModelRecipel.KRecipelRecord record) {
        showDelRecipelDialogWithPrefix(EMPTY, dialog, loadingDialog, context, record, null);
    }

    /**
     * Deletes a template by id. Failure toasts dataRetString and reports (false, EMPTY). Success
     * reports true together with the same inquiryTemplateId the caller passed, since the reply
     * holds no id for this handler to read. The callback is not null-checked.
     */
    public static void deleteInquiryTemplate(final Context context,
                                             final String inquiryTemplateId,
                                             final InquiryTemplateCallback callback) {
        KModelInquiry.CSDelInquiryTemplate.Builder builder = KModelInquiry.CSDelInquiryTemplate.newBuilder();
        builder.setInquiryTmplId(inquiryTemplateId);
        KModelInquiry.CSDelInquiryTemplate item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelInquiryTemplate, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "doRefreshFriends()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "doRefreshFriends() failed");
                    ToastUtil.show(context, "" + dataRetString);
                    callback.onTemplateResult(false, EMPTY);
                    return;
                }

                KModelInquiry.SCDelInquiryTemplate resp = (KModelInquiry.SCDelInquiryTemplate) dataItem;
                callback.onTemplateResult(true, inquiryTemplateId);
            }
        });
    }

    /**
     * Sends the template id, the new title and the full subject list in a single request. On
     * success it reports resp.getNewInquiryTmplId() and not the id that was sent. Callers that
     * keep the template id should take it from this callback argument. Failure reports (false,
     * EMPTY) after a toast.
     */
    public static void updateInquiryTemplate(final Context context,
                                             final String inquiryTemplateId,
                                             final String templateName,
                                             final List<KModelInquiry.KInquirySubject> inquirySubjects,
                                             final InquiryTemplateCallback callback) {
        KModelInquiry.CSUpdateInquiryTemplate.Builder builder = KModelInquiry.CSUpdateInquiryTemplate.newBuilder();
        builder.setInquiryTmplId(inquiryTemplateId);
        builder.setTitle(templateName);
        builder.addAllSubject(inquirySubjects);
        KModelInquiry.CSUpdateInquiryTemplate item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateInquiryTemplate, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "doRefreshFriends()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "doRefreshFriends() failed");
                    ToastUtil.show(context, "" + dataRetString);
                    callback.onTemplateResult(false, EMPTY);
                    return;
                }

                KModelInquiry.SCUpdateInquiryTemplate resp = (KModelInquiry.SCUpdateInquiryTemplate) dataItem;
                callback.onTemplateResult(true, resp.getNewInquiryTmplId());
            }
        });
    }

    /**
     * In deleteInquiryTemplate, updateInquiryTemplate and createInquiryTemplate, succ == false
     * always comes with the EMPTY id, so the id is only meaningful when succ is true.
     */
    public interface InquiryTemplateCallback{
        void onTemplateResult(boolean succ, String inquiryTemplateId);
    }

    /**
     * Creates a template from a title and subjects. On success the callback receives the
     * server-assigned id from getInquiryTmplId(); on failure, (false, EMPTY) after a toast.
     */
    public static void createInquiryTemplate(final Context context,
                                             String templateName,
                                             List<KModelInquiry.KInquirySubject> inquirySubjects,
                                             final InquiryTemplateCallback callback) {
        KModelInquiry.CSCreateInquiryTemplate.Builder builder = KModelInquiry.CSCreateInquiryTemplate.newBuilder();
        builder.setTitle(templateName);
        builder.addAllSubject(inquirySubjects);
        KModelInquiry.CSCreateInquiryTemplate item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateInquiryTemplate, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "doRefreshFriends()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "doRefreshFriends() failed");
                    ToastUtil.show(context, "" + dataRetString);
                    callback.onTemplateResult(false, EMPTY);
                    return;
                }

                KModelInquiry.SCCreateInquiryTemplate resp = (KModelInquiry.SCCreateInquiryTemplate) dataItem;
                callback.onTemplateResult(true, resp.getInquiryTmplId());
            }
        });
    }

    /**
     * Reports who buys the prescription with no payment details. It delegates with EPMT_NONE as
     * the payment type and a balance of 0.
     */
    public static final void reportRecipelBuyUser(Context context,
                                                  KModelRecipel.KRecipelRecord recipelRecord,
                                                  KModelRecipel.EBuyUser buyUser,
                                                  ReportCallback callback) {
        reportRecipelBuyUserPayment(context, recipelRecord, buyUser, KModelRecipel.EPaymentType.EPMT_NONE, 0L, callback);
    }

    /**
     * Sends the record id, buyer, payment type and balance. On success onDone runs first and then
     * one event fires, chosen by buyer. EBU_DOCTOR fires 10084 and EBU_PATIENT fires 10086, each
     * with the record as sender and no arguments. Any other EBuyUser value fires nothing. Failure
     * only toasts dataRetString and skips the callback, which must be non-null.
     */
    public static final void reportRecipelBuyUserPayment(Context context,
                                                         KModelRecipel.KRecipelRecord recipelRecord,
                                                         KModelRecipel.EBuyUser buyUser,
                                                         KModelRecipel.EPaymentType p,
                                                         long balance,
                                                         final ReportCallback callback) {
        Logger.debug(EMPTY, "reportRecipelRecordBuyUser()");
        // Copies into final locals so the anonymous callback can read them after this method
        // returns. buyUser is read directly, because as an unchanged parameter it is effectively
        // final.
        final KModelRecipel.KRecipelRecord finalRecipelRecord = recipelRecord;
        final Context finalContext = context;
        KModelRecipel.CSReportRecipelRecordBuyUser item = KModelRecipel.CSReportRecipelRecordBuyUser.newBuilder()
                .setRecipelRecordId(recipelRecord.getId())
                .setBuyUser(buyUser)
                .setPaymentType(p)
                .setBalance(balance)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReportRecipelRecordBuyUser, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "reportRecipelRecordBuyUser() get failed");
                    ToastUtil.show(finalContext, dataRetString);
                    return;
                }

                Logger.debug(EMPTY, "reportRecipelRecordBuyUser() Succ");
                callback.onDone();
                if (KModelRecipel.EBuyUser.EBU_DOCTOR == buyUser) {
                    EventCenter.getInstance().notify(finalRecipelRecord, 10084, new Object[0]);
                } else if (KModelRecipel.EBuyUser.EBU_PATIENT == buyUser) {
                    EventCenter.getInstance().notify(finalRecipelRecord, 10086, new Object[0]);
                }
            }
        });
    }

    /**
     * Confirms receipt for one prescription record. On success it shows a toast and fires event
     * 10087 with a null sender and no arguments, so listeners do not learn which record changed.
     * On failure it only toasts dataRetString.
     */
    public static final void confirmReceipt2(final Context context,
                                             final String recordId) {
        Logger.debug(EMPTY, "confirmReceipt()");
        KModelOrder.CSConfirmReceipt item = KModelOrder.CSConfirmReceipt.newBuilder()
                .setRecipelRecordId(recordId)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSConfirmReceipt, item, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "confirmReceipt() get failed");
                    ToastUtil.show(context, dataRetString);
                    return;
                }

                Logger.debug(EMPTY, "confirmReceipt() Succ");
                ToastUtil.show(context, "");
                EventCenter.getInstance().notify(null, 10087, new Object[0]);
            }
        });
    }

    /**
     * Verifies the payment password and returns at once, without any request, when pwd, checkCode
     * and phone are all empty. An empty pwd means the check uses checkCode and phone with
     * checkTypeValue 2. For example, pwd "" with checkCode "123456" takes that path. A failure
     * calls onFail with the server text. A success calls clear() on the listener.
     */
    public static void checkPayPwd(String pwd,
                                   String checkCode,
                                   String phone,
                                   final DataListLoader.RecipelRecordListView callback) {
        if (StringUtils.isEmpty(pwd)
                && StringUtils.isEmpty(checkCode)
                && StringUtils.isEmpty(phone)) {
            return;
        }

        KRegist.CSCheckPwd item;
        if (StringUtils.isEmpty(pwd)) {
            // no password given: verify by phone check code
            item = KRegist.CSCheckPwd.newBuilder()
                    .setCheckCode(checkCode)
                    .setPhone(phone)
                    .setPwdType(KRegist.EPasswordType.EPWT_PWD_PAY)
                    .setCheckTypeValue(2)
                    .build();
        } else {
            // When a password is present, checkCode and phone are ignored even if they are set.
            // Only pwd goes out, with checkTypeValue 1.
            item = KRegist.CSCheckPwd.newBuilder()
                    .setPwd(pwd)
                    .setPwdType(KRegist.EPasswordType.EPWT_PWD_PAY)
                    .setCheckTypeValue(1)
                    .build();
        }
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCheckPwd, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataItem) {
                Logger.debug(EMPTY, "doLoadTerms()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // Only the two return codes are tested here, not dataItem. The following cast
                // relies on a successful reply carrying an SCCheckPwd.
                if (retCode != 0
                        || dataRetCode != 0) {
                    Logger.error(EMPTY, "doLoadTerms() failed");
                    callback.onFail(dataRetString);
                    return;
                }

                KRegist.SCCheckPwd scCheckPayPwd = (KRegist.SCCheckPwd) dataItem;
                callback.clear();
            }
        });
    }

    /**
     * Changes the payment password, skipping the request only when both passwords are empty. If
     * just one is empty, the request is still sent as is. Failure calls onFail with dataRetString
     * and success calls notifyDataChanged.
     */
    public static void updatePayPwd(String oldPwd,
                                    String newPwd,
                                    final DataListLoader.RecipelRecordListView callback) {
        if (StringUtils.isEmpty(oldPwd)
                && StringUtils.isEmpty(newPwd)) {
            return;
        }

        KRegist.CSUpdatePwd item = KRegist.CSUpdatePwd.newBuilder()
                .setOldPwd(oldPwd)
                .setNewPwd(newPwd)
                .setPwdType(KRegist.EPasswordType.EPWT_PWD_PAY)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdatePwd, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataItem) {
                Logger.debug(EMPTY, "doLoadTerms()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0) {
                    Logger.error(EMPTY, "doLoadTerms() failed");
                    callback.onFail(dataRetString);
                    return;
                }

                KRegist.SCUpdatePwd scUpdatePayPwd = (KRegist.SCUpdatePwd) dataItem;
                callback.notifyDataChanged();
            }
        });
    }

    /**
     * Sends pwd as both the password and its confirmation, so any comparison of two typed entries
     * has to happen before this call. Unlike the other two password methods, it does not check for
     * an empty pwd first.
     */
    public static void setPayPwd(String pwd, final DataListLoader.RecipelRecordListView callback) {
        KRegist.CSSetPayPwd item = KRegist.CSSetPayPwd.newBuilder().setPwd(pwd).setPwdConfirm(pwd).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSetPayPwd, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "doLoadTerms()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode != 0
                        || dataRetCode != 0) {
                    Logger.error(EMPTY, "doLoadTerms() failed");
                    callback.onFail(dataRetString);
                    return;
                }

                KRegist.SCSetPayPwd scSetPayPwd = (KRegist.SCSetPayPwd) dataItem;
                callback.notifyDataChanged();
            }
        });
    }

    /**
     * Requests the totals for a single topic id. Only the first KSum in the reply goes to
     * onSucceed. A failure or an empty sums list returns without calling the callback, so a caller
     * waiting on it gets no signal in those cases.
     */
    public static void getSum2(String id, final SumCallback callback) {
        KModelCell.CSGetSum.Builder builder = KModelCell.CSGetSum.newBuilder();
        builder.addTopicIds(id);
        KModelCell.CSGetSum item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSum, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                Logger.debug(EMPTY,
                        "getSum()", "seqNo", seqNo, "cmdId", cmdId, EMPTY, retCode, "dataRetCode", dataRetCode);
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    Logger.error(EMPTY, "getSum() failed");
                    return;
                }

                KModelCell.SCGetSum scSum = (KModelCell.SCGetSum) dataItem;
                List<KModelCell.KSum> sums = scSum.getSumsList();
                if (sums.size() <= 0) {
                    return;
                }
                KModelCell.KSum sum = sums.get(0);
                Logger.info(EMPTY, "getSum()", "rewardCount", sum.getRewardCount());
                callback.onSucceed(sum);
            }
        });
    }

    public interface SumCallback {
        void onSucceed(KModelCell.KSum sum);
    }

    /**
     * Fetches settings of the given paramType and hands back resp.getData() as raw bytes. Parsing
     * those bytes is up to the receiver according to the type it asked for. Errors pass all three
     * codes to onFailure.
     */
    public static void getParams(KModelBase.EParamType paramType, final ParamsCallback paramsCallback) {
        KModelBase.CSGetParams.Builder builder = KModelBase.CSGetParams.newBuilder();
        builder.setParamType(paramType);
        KModelBase.CSGetParams item = builder.build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetParams, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    paramsCallback.onFailure(retCode, dataRetCode, dataRetString);
                    return;
                }

                KModelBase.SCGetParams resp = (KModelBase.SCGetParams) dataItem;
                paramsCallback.onParams(resp.getData());
            }
        });
    }

    public interface ParamsCallback {
        void onFailure(int retCode, int dataRetCode, String dataRetString);

        void onParams(ByteString paramsData);
    }

    /**
     * Two kinds of failure reach the callback. A transport or server error goes to onFailure with
     * the codes. A reply that arrived calls onSaved with resp.getSucc(), which can itself be
     * false.
     */
    public static void saveOfferJob(KModelRecruit.KOfferJob offerJob, final SaveOfferJobCallback callback) {
        KModelRecruit.CSSaveOfferJob item = KModelRecruit.CSSaveOfferJob.newBuilder().setOfferJob(offerJob).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSaveOfferJob, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    callback.onFailure(retCode, dataRetCode, dataRetString);
                    return;
                }

                KModelRecruit.SCSaveOfferJob resp = (KModelRecruit.SCSaveOfferJob) dataItem;
                callback.onSaved(resp.getSucc());
            }
        });
    }

    public interface SaveOfferJobCallback {
        void onFailure(int retCode, int dataRetCode, String dataRetString);

        void onSaved(boolean succ);
    }

    /**
     * Sends an edit to one resume section as the method, the model and an opaque comData payload.
     * On success it reports the server's completeRatio and the resume id. Failures pass the raw
     * codes and text to onFailure.
     */
    public static void updateResume(KModelRecruit.EMethod method,
                                    KModelRecruit.EResumeModel resumeModel,
                                    ByteString comData,
                                    final ResumeCallback callback) {
        KModelRecruit.CSUpdateResume item = KModelRecruit.CSUpdateResume.newBuilder()
                .setEMethod(method)
                .setResumeModel(resumeModel)
                .setComData(comData)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateResume, item, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo,
                                 KCore.ECmd cmdId,
                                 int retCode,
                                 int dataRetCode,
                                 String dataRetString,
                                 GeneratedMessage dataItem) {
                if (retCode != 0
                        || dataRetCode != 0
                        || dataItem == null) {
                    callback.onFailure(retCode, dataRetCode, dataRetString);
                    return;
                }

                KModelRecruit.SCUpdateResume resp = (KModelRecruit.SCUpdateResume) dataItem;
                callback.onUpdated(resp.getCompleteRatio(), resp.getId());
            }
        });
    }

    /**
     * onUpdated receives the ratio exactly as the server sent it, with no scaling. The resume id
     * comes from the reply, not from the request.
     */
    public interface ResumeCallback {
        void onFailure(int retCode, int dataRetCode, String dataRetString);

        void onUpdated(int ratio, String resumeId);
    }
}
