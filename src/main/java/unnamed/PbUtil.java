/*
 * Turns raw protocol-buffer bytes into typed message objects, and turns messages back into bytes,
 * for a protocol in which each command or push code names the message class of its payload.
 * parseClientKing and parseServerKing decode the two KCore frame types directly.
 * parseCommandMessage and parsePushMessage take a code plus bytes, and a switch chooses which
 * generated class's parseFrom to call. The single-structure helpers near the end decode KModelCell
 * types from a ByteString in the same way. Nothing here holds mutable state, and on malformed
 * input each decoder logs the failure and returns null rather than throwing, so callers must check
 * every result for null.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KLogout;
import cyviro.core.KPush;
import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelEvent;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelLocationName;
import cyviro.model.KModelMsg;
import cyviro.model.KModelMy;
import cyviro.model.KModelOrder;
import cyviro.model.KModelPoint;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelUpdate;
import cyviro.model.KModelUpdateLocation;
import cyviro.model.KModelWallet;

/**
 * 消息帮助类
 */
public class PbUtil {
    /**
     * Log tag for parsePushMessage, parseCommandMessage and the structure helpers. parseClientKing
     * and parseServerKing log under the literal KingNetwork instead, so a log search by this tag
     * alone misses failures of those two methods.
     */
    private final static String TAG = "PBUtil";

    /**
     * Produces the protobuf wire encoding of msg. The resulting array is the input form that
     * parseClientKing, parseServerKing and the byte[] overload of parseCommandMessage decode. msg
     * must be non-null, because calling toByteArray on null throws NullPointerException here.
     */
    public static byte[] toBytes(GeneratedMessage msg) {
        return msg.toByteArray();
    }

    /**
     * Decodes a whole KCore.ClientKing from an array. Both catch blocks end in null, so no
     * Exception escapes to the caller, and a null result covers both malformed bytes and any other
     * failure during parsing. The InvalidProtocolBufferException catch must stay above the
     * Exception catch: it is a subclass, and Java refuses to compile a catch that an earlier,
     * broader one already covers.
     */
    public static KCore.ClientKing parseClientKing(byte[] bytes) {
        try {
            // A zero-length array is valid protobuf input and yields a message with every field
            // unset. If the message type declares required fields, parseFrom throws instead and
            // the first catch returns null.
            return KCore.ClientKing.parseFrom(bytes);
        } catch (InvalidProtocolBufferException ipb) {
            // The log label reads bytes2ClientKing(), so search logs for that text rather than for
            // this method's name. The trailing argument carries the exception's text.
            Logger.log("KingNetwork", "bytes2ClientKing() ipb e", ipb.toString());
            ipb.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("KingNetwork", "bytes2ClientKing() e", e.toString());
            return null;
        }
    }

    /**
     * Same contract as parseClientKing, for KCore.ServerKing: it returns null for malformed bytes
     * and null for any other Exception raised while parsing. Only the log line tells the two
     * apart, by a label ending in ipb e or in plain e.
     */
    public static KCore.ServerKing parseServerKing(byte[] bytes) {
        try {
            return KCore.ServerKing.parseFrom(bytes);
        } catch (InvalidProtocolBufferException ipb) {
            ipb.printStackTrace();
            Logger.log("KingNetwork", "bytes2ServerKing() ipb e", ipb.toString());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("KingNetwork", "bytes2ServerKing() e", e.toString());
            return null;
        }
    }

    /**
     * Returns the same wire encoding as toBytes, wrapped in a ByteString. That is the form taken
     * by the ByteString overload of parseCommandMessage, by parsePushMessage and by the structure
     * helpers, so no byte[] conversion is needed at the call site. msg must be non-null.
     */
    public static ByteString toByteString(GeneratedMessage msg) {
        return msg.toByteString();
    }

    /**
     * Picks the message class for a KPush.EPushCmd and decodes bytes with it. Six codes have
     * cases: the CS and SC variants of three payloads. Unlike the King parsers, this method
     * catches only InvalidProtocolBufferException, so any other exception raised while decoding
     * reaches the caller instead of becoming null.
     */
    public static GeneratedMessage parsePushMessage(KPush.EPushCmd cmd, ByteString bytes) {
        try {
            // In Java, switching on a null enum throws NullPointerException. The catch below does
            // not cover it, so a null cmd propagates out of this method.
            switch (cmd) {
                // Each case returns directly, so none falls through. CSGetStuff and CSReceiveMsg
                // resolve in KModelMsg, but the notification pair resolves in KModelCell, so the
                // outer class cannot be derived from the push code's name.
                case EPC_CSGetStuff:
                    return KModelMsg.CSGetStuff.parseFrom(bytes);
                case EPC_CSReceiveMsg:
                    return KModelMsg.CSReceiveMsg.parseFrom(bytes);
                // For example, EPC_CSNotification with valid bytes returns a
                // KModelCell.CSNotification. The caller must cast it from GeneratedMessage before
                // reading its fields.
                case EPC_CSNotification:
                    return KModelCell.CSNotification.parseFrom(bytes);
                case EPC_SCGetStuff:
                    return KModelMsg.SCGetStuff.parseFrom(bytes);
                case EPC_SCReceiveMsg:
                    return KModelMsg.SCReceiveMsg.parseFrom(bytes);
                case EPC_SCNotification:
                    return KModelCell.SCNotification.parseFrom(bytes);
                // A code with no case returns null without reading bytes, the same value a parse
                // failure gives. From the result alone, a caller cannot tell an unsupported code
                // from a corrupt payload.
                default:
                    return null;
            }
        } catch (InvalidProtocolBufferException ipb) {
            ipb.printStackTrace();
            // parseCommandMessage's failure log uses the same label. The command parser also logs
            // the payload size, which is how the two kinds of entry differ.
            Logger.log(TAG, "ByteString2GeneratedMessage", ipb.toString());
            return null;
        }
    }

    /**
     * Resolves a KCore.ECmd to its generated message class and decodes bytes through that class's
     * static parseFrom. The result is typed GeneratedMessage, so the caller casts it to the class
     * chosen by the matching case, and a wrong cast fails in the caller, not here. Unknown codes,
     * the four codes mapped to null and malformed payloads all return null. Only
     * InvalidProtocolBufferException is caught, and a null cmd throws NullPointerException from
     * the switch.
     */
    public static GeneratedMessage parseCommandMessage(KCore.ECmd cmd, ByteString bytes) {
        try {
            // Client-to-server codes (CS prefix) come first, and server-to-client codes (SC
            // prefix) follow the marker comment. Order has no effect on behavior because an enum
            // switch matches by constant. Java rejects duplicate case labels, so each constant can
            // appear only once, and adding a command that is already listed fails to compile.
            switch (cmd) {
                // Returns null without decoding, so this code's payload is never turned into a
                // message here. A caller that receives null cannot tell this case from an unknown
                // code or a parse failure.
                case Cmd_CSRSA:
                    return null;
                // Device registration, check-code and registration requests decode from KRegist.
                // The bind, password and phone cases much further down also use KRegist even
                // though they sit far from this run.
                case Cmd_CSRegistDevice:
                    return KRegist.CSRegistDevice.parseFrom(bytes);
                case Cmd_CSUpdateRegistDevice:
                    return KRegist.CSUpdateRegistDevice.parseFrom(bytes);
                case Cmd_CSGetCheckCode:
                    return KRegist.CSGetCheckCode.parseFrom(bytes);
                case Cmd_CSRegist:
                    return KRegist.CSRegist.parseFrom(bytes);
                // Like Cmd_CSRSA, this code has an explicit case that yields null, which behaves
                // exactly as if it had fallen to default.
                case Cmd_CSIPList:
                    return null;
                // Login, keep-alive, forgot-password and pre-login requests come from KLogin.
                // Logout uses KLogout, and password setting uses KRegist. For example,
                // Cmd_CSForgotPwd decodes as KLogin.CSForgotPwd, but Cmd_CSSetPwd decodes as
                // KRegist.CSSetPwd.
                case Cmd_CSLogin:
                    return KLogin.CSLogin.parseFrom(bytes);
                // KPush supplies both this wrapper and CSPoke below. Payloads keyed by EPushCmd
                // are decoded by parsePushMessage, since this switch takes only ECmd constants.
                case Cmd_CSPush:
                    return KPush.CSPush.parseFrom(bytes);
                case Cmd_CSAlive:
                    return KLogin.CSAlive.parseFrom(bytes);
                // KModelUpdateLocation, KModelLocationName, KModelUpdate and KModelEvent each
                // appear in this switch only for one request and its matching reply. A new command
                // in any of these areas would be the first additional use of that outer class
                // here.
                case Cmd_CSUpdateLocation:
                    return KModelUpdateLocation.CSUpdateLocation.parseFrom(bytes);
                case Cmd_CSLocationName:
                    return KModelLocationName.CSLocationName.parseFrom(bytes);
                // File upload decodes from KCore, the same outer class as the ClientKing and
                // ServerKing frames handled by the first two parsers.
                case Cmd_CSUploadFile:
                    return KCore.CSUploadFile.parseFrom(bytes);
                case Cmd_CSCheckUpdateApp:
                    return KModelUpdate.CSCheckUpdateApp.parseFrom(bytes);
                case Cmd_CSUploadEvent:
                    return KModelEvent.CSUploadEvent.parseFrom(bytes);
                // Stuff upload and message sending come from KModelMsg. parsePushMessage also uses
                // KModelMsg for the get-stuff and receive-message pushes.
                case Cmd_CSUploadStuff:
                    return KModelMsg.CSUploadStuff.parseFrom(bytes);
                case Cmd_CSSendMsg:
                    return KModelMsg.CSSendMsg.parseFrom(bytes);
                // Order prepay is in KModelOrder, and so are cancel-pay, pay-status,
                // confirm-receipt and pay further down. Cmd_CSGetPayInfo, by contrast, decodes
                // from KModelCoupon.
                case Cmd_CSGetOrderPrepay:
                    return KModelOrder.CSGetOrderPrepay.parseFrom(bytes);
                // KModelBase supplies a scattered set of cases, despite their sitting among other
                // outer classes in this list. User info, share, bind info, report, follow, sign,
                // card, chat-user lookup, favorite, params and collage commands all resolve there.
                case Cmd_CSGetUserInfo:
                    return KModelBase.CSGetUserInfo.parseFrom(bytes);
                case Cmd_CSUpdateUserInfo:
                    return KModelBase.CSUpdateUserInfo.parseFrom(bytes);
                // From here a long run resolves in KModelCell and covers cell, lesson, topic,
                // comment, like, stat and notification-report requests. The run is broken by
                // Cmd_CSShare (KModelBase), Cmd_CSForgotPwd (KLogin) and Cmd_CSPoke (KPush).
                case Cmd_CSCreateCell:
                    return KModelCell.CSCreateCell.parseFrom(bytes);
                case Cmd_CSAddResToCell:
                    return KModelCell.CSAddResToCell.parseFrom(bytes);
                case Cmd_CSUpdateResToCell:
                    return KModelCell.CSUpdateResToCell.parseFrom(bytes);
                case Cmd_CSUpdateRelationIdToCell:
                    return KModelCell.CSUpdateRelationIdToCell.parseFrom(bytes);
                case Cmd_CSCreateLesson:
                    return KModelCell.CSCreateLesson.parseFrom(bytes);
                case Cmd_CSAddResToLesson:
                    return KModelCell.CSAddResToLesson.parseFrom(bytes);
                // Topic creation and comments here use KModelCell, while topic lists, favorites
                // and search lower down use KModelTopic. For example, Cmd_CSCreateTopic gives
                // KModelCell.CSCreateTopic, but Cmd_CSGetTopicList gives
                // KModelTopic.CSGetTopicList.
                case Cmd_CSCreateTopic:
                    return KModelCell.CSCreateTopic.parseFrom(bytes);
                case Cmd_CSAddComToTopic:
                    return KModelCell.CSAddComToTopic.parseFrom(bytes);
                case Cmd_CSCreateShareTopic:
                    return KModelCell.CSCreateShareTopic.parseFrom(bytes);
                case Cmd_CSFetchCell:
                    return KModelCell.CSFetchCell.parseFrom(bytes);
                case Cmd_CSFetchTopic:
                    return KModelCell.CSFetchTopic.parseFrom(bytes);
                case Cmd_CSFetchResource:
                    return KModelCell.CSFetchResource.parseFrom(bytes);
                case Cmd_CSFetchComment:
                    return KModelCell.CSFetchComment.parseFrom(bytes);
                case Cmd_CSGetCell:
                    return KModelCell.CSGetCell.parseFrom(bytes);
                case Cmd_CSGetTopic:
                    return KModelCell.CSGetTopic.parseFrom(bytes);
                case Cmd_CSGetSum:
                    return KModelCell.CSGetSum.parseFrom(bytes);
                case Cmd_CSLikeIt:
                    return KModelCell.CSLikeIt.parseFrom(bytes);
                case Cmd_CSGetStatInfo:
                    return KModelCell.CSGetStatInfo.parseFrom(bytes);
                case Cmd_CSUpdateNoteNameToCell:
                    return KModelCell.CSUpdateNoteNameToCell.parseFrom(bytes);
                case Cmd_CSDelResFromCell:
                    return KModelCell.CSDelResFromCell.parseFrom(bytes);
                case Cmd_CSFetchTopicByUserId:
                    return KModelCell.CSFetchTopicByUserId.parseFrom(bytes);
                case Cmd_CSShare:
                    return KModelBase.CSShare.parseFrom(bytes);
                case Cmd_CSDelTopic:
                    return KModelCell.CSDelTopic.parseFrom(bytes);
                case Cmd_CSDelComFromTopic:
                    return KModelCell.CSDelComFromTopic.parseFrom(bytes);
                case Cmd_CSForgotPwd:
                    return KLogin.CSForgotPwd.parseFrom(bytes);
                case Cmd_CSPoke:
                    return KPush.CSPoke.parseFrom(bytes);
                case Cmd_CSNotificationReport:
                    return KModelCell.CSNotificationReport.parseFrom(bytes);
                // Outpatient get, add, delete, update and reorder requests decode from KModelMy.
                // KModelMy also supplies the follower, certification, favorite-list and
                // address-related requests further on.
                case Cmd_CSGetOutpatient:
                    return KModelMy.CSGetOutpatient.parseFrom(bytes);
                case Cmd_CSAddOutpatient:
                    return KModelMy.CSAddOutpatient.parseFrom(bytes);
                case Cmd_CSDelOutpatient:
                    return KModelMy.CSDelOutpatient.parseFrom(bytes);
                case Cmd_CSUpdateOutpatient:
                    return KModelMy.CSUpdateOutpatient.parseFrom(bytes);
                case Cmd_CSUpdateOutpatientOrder:
                    return KModelMy.CSUpdateOutpatientOrder.parseFrom(bytes);
                // KModelCase covers case fetch, create and delete, base update, and PItem add,
                // delete and update here. The case-folder commands much further down decode from
                // the same outer class.
                case Cmd_CSFetchCase:
                    return KModelCase.CSFetchCase.parseFrom(bytes);
                case Cmd_CSCreateCase:
                    return KModelCase.CSCreateCase.parseFrom(bytes);
                case Cmd_CSDelCase:
                    return KModelCase.CSDelCase.parseFrom(bytes);
                case Cmd_CSUpdateCaseBase:
                    return KModelCase.CSUpdateCaseBase.parseFrom(bytes);
                case Cmd_CSAddPItemToCase:
                    return KModelCase.CSAddPItemToCase.parseFrom(bytes);
                case Cmd_CSDelPItemFromCase:
                    return KModelCase.CSDelPItemFromCase.parseFrom(bytes);
                case Cmd_CSUpdateCasePItem:
                    return KModelCase.CSUpdateCasePItem.parseFrom(bytes);
                case Cmd_CSGetCase:
                    return KModelCase.CSGetCase.parseFrom(bytes);
                case Cmd_CSLogout:
                    return KLogout.CSLogout.parseFrom(bytes);
                // A long run decodes from KModelRecipel, covering drugs, Recipel records,
                // patients, Recipel books and combined search. Cmd_CSGetBarItems, right after the
                // run, switches to KModelTopic.
                case Cmd_CSGetDrugs:
                    return KModelRecipel.CSGetDrugs.parseFrom(bytes);
                case Cmd_CSSearchDrugs:
                    return KModelRecipel.CSSearchDrugs.parseFrom(bytes);
                case Cmd_CSCreateRecipel:
                    return KModelRecipel.CSCreateRecipel.parseFrom(bytes);
                case Cmd_CSDelRecipel:
                    return KModelRecipel.CSDelRecipel.parseFrom(bytes);
                case Cmd_CSUpdateRecipel:
                    return KModelRecipel.CSUpdateRecipel.parseFrom(bytes);
                case Cmd_CSGetRecipel:
                    return KModelRecipel.CSGetRecipel.parseFrom(bytes);
                case Cmd_CSCreateRecipelRecord:
                    return KModelRecipel.CSCreateRecipelRecord.parseFrom(bytes);
                case Cmd_CSDelRecipelRecord:
                    return KModelRecipel.CSDelRecipelRecord.parseFrom(bytes);
                case Cmd_CSUpdateRecipelRecord:
                    return KModelRecipel.CSUpdateRecipelRecord.parseFrom(bytes);
                case Cmd_CSGetRecipelRecord:
                    return KModelRecipel.CSGetRecipelRecord.parseFrom(bytes);
                // Patient fetch, create, delete and update are Recipel-class messages, as are
                // Cmd_CSSearchPatient, Cmd_CSGetPatient and Cmd_CSGetPatientRecord later.
                // Cmd_CSHandleInquiryPatient decodes from KModelInquiry instead.
                case Cmd_CSFetchPatient:
                    return KModelRecipel.CSFetchPatient.parseFrom(bytes);
                case Cmd_CSCreatePatient:
                    return KModelRecipel.CSCreatePatient.parseFrom(bytes);
                case Cmd_CSDelPatient:
                    return KModelRecipel.CSDelPatient.parseFrom(bytes);
                case Cmd_CSUpdatePatient:
                    return KModelRecipel.CSUpdatePatient.parseFrom(bytes);
                case Cmd_CSFetchRecipel:
                    return KModelRecipel.CSFetchRecipel.parseFrom(bytes);
                case Cmd_CSFetchRecipelByBook:
                    return KModelRecipel.CSFetchRecipelByBook.parseFrom(bytes);
                case Cmd_CSGetRecipelBook:
                    return KModelRecipel.CSGetRecipelBook.parseFrom(bytes);
                case Cmd_CSGetRecipelStat:
                    return KModelRecipel.CSGetRecipelStat.parseFrom(bytes);
                case Cmd_CSSearchRecipelBook:
                    return KModelRecipel.CSSearchRecipelBook.parseFrom(bytes);
                case Cmd_CSGetPatientList:
                    return KModelRecipel.CSGetPatientList.parseFrom(bytes);
                case Cmd_CSGetRecipelList:
                    return KModelRecipel.CSGetRecipelList.parseFrom(bytes);
                case Cmd_CSGetRecipelListByBook:
                    return KModelRecipel.CSGetRecipelListByBook.parseFrom(bytes);
                case Cmd_CSSearchRecipelAndDrugs:
                    return KModelRecipel.CSSearchRecipelAndDrugs.parseFrom(bytes);
                // Bar items decode from KModelTopic, even though the cases around this one are
                // Recipel and Inquiry commands.
                case Cmd_CSGetBarItems:
                    return KModelTopic.CSGetBarItems.parseFrom(bytes);
                // KModelInquiry supplies inquiry creation, lookup and list requests, plus the
                // lookups between Recipel records and inquiries. Work info, inquiry templates,
                // reservations and visit confirmation further down also decode from it.
                case Cmd_CSCreateInquiry:
                    return KModelInquiry.CSCreateInquiry.parseFrom(bytes);
                case Cmd_CSGetInquiry:
                    return KModelInquiry.CSGetInquiry.parseFrom(bytes);
                case Cmd_CSGetInquiryList:
                    return KModelInquiry.CSGetInquiryList.parseFrom(bytes);
                case Cmd_CSGetRecipelRecordByInquiryId:
                    return KModelInquiry.CSGetRecipelRecordByInquiryId.parseFrom(bytes);
                case Cmd_CSGetInquiryByRecipelRecordId:
                    return KModelInquiry.CSGetInquiryByRecipelRecordId.parseFrom(bytes);
                // Wallet detail, item list and withdraw decode from KModelWallet. The bill and
                // share-sell commands further down do too.
                case Cmd_CSGetWalletDetail:
                    return KModelWallet.CSGetWalletDetail.parseFrom(bytes);
                case Cmd_CSGetWalletItemList:
                    return KModelWallet.CSGetWalletItemList.parseFrom(bytes);
                case Cmd_CSWithdraw:
                    return KModelWallet.CSWithdraw.parseFrom(bytes);
                // Cmd_CSBind decodes from KRegist, while Cmd_CSGetBindInfo a few cases later
                // decodes from KModelBase, so the bind request and the bind-info lookup live in
                // different outer classes.
                case Cmd_CSBind:
                    return KRegist.CSBind.parseFrom(bytes);
                // KModelTopic starts here with topic lists and attach URLs. Further down it also
                // covers subjects, actions, rewards, search, home page, lots, columns and red
                // packages.
                case Cmd_CSGetTopicList:
                    return KModelTopic.CSGetTopicList.parseFrom(bytes);
                case Cmd_CSGetAttachUrl:
                    return KModelTopic.CSGetAttachUrl.parseFrom(bytes);
                case Cmd_CSGetBindInfo:
                    return KModelBase.CSGetBindInfo.parseFrom(bytes);
                case Cmd_CSHandleInquiryPatient:
                    return KModelInquiry.CSHandleInquiryPatient.parseFrom(bytes);
                // Favoriting is split across outer classes by target. A topic favorite comes from
                // KModelTopic, a card favorite from KModelCard and the generic Cmd_CSFavorite from
                // KModelBase, while the generic favorite list is in KModelMy.
                case Cmd_CSFavoriteTopic:
                    return KModelTopic.CSFavoriteTopic.parseFrom(bytes);
                case Cmd_CSGetFavoriteTopicList:
                    return KModelTopic.CSGetFavoriteTopicList.parseFrom(bytes);
                case Cmd_CSCheckAttachUrl:
                    return KModelTopic.CSCheckAttachUrl.parseFrom(bytes);
                // Work info decodes from KModelInquiry, although it sits between topic cases and
                // the report case.
                case Cmd_CSGetWorkInfo:
                    return KModelInquiry.CSGetWorkInfo.parseFrom(bytes);
                // The three report commands use three outer classes: Cmd_CSReport uses KModelBase,
                // Cmd_CSReportTopic uses KModelTopic and Cmd_CSReportCommon uses KModelRecruit.
                case Cmd_CSReport:
                    return KModelBase.CSReport.parseFrom(bytes);
                // These card commands use the KModelCard outer class, which is separate from
                // KModelCell.KCard, the type parseCard decodes. Cmd_CSGetCard and Cmd_CSUpdateCard
                // use KModelBase instead.
                case Cmd_CSGetHotCardList:
                    return KModelCard.CSGetHotCardList.parseFrom(bytes);
                case Cmd_CSSearchCard:
                    return KModelCard.CSSearchCard.parseFrom(bytes);
                case Cmd_CSFavoriteCard:
                    return KModelCard.CSFavoriteCard.parseFrom(bytes);
                // Patient search and lookup come from KModelRecipel, although they sit between the
                // card and advisory commands.
                case Cmd_CSSearchPatient:
                    return KModelRecipel.CSSearchPatient.parseFrom(bytes);
                case Cmd_CSGetPatient:
                    return KModelRecipel.CSGetPatient.parseFrom(bytes);
                // KModelAdvisory begins here with the advisory and price lists, chat lists and
                // mass messages. Further down it also supplies chat sending, reminders, replies,
                // visits, education, refunds, presentations, treatment lists, Emr and user
                // settings.
                case Cmd_CSGetAdvisoryList:
                    return KModelAdvisory.CSGetAdvisoryList.parseFrom(bytes);
                case Cmd_CSGetAdvisoryPriceList:
                    return KModelAdvisory.CSGetAdvisoryPriceList.parseFrom(bytes);
                case Cmd_CSGetFavoriteCardList:
                    return KModelCard.CSGetFavoriteCardList.parseFrom(bytes);
                case Cmd_CSGetExtChatList:
                    return KModelAdvisory.CSGetExtChatList.parseFrom(bytes);
                case Cmd_CSGetHisChatList:
                    return KModelAdvisory.CSGetHisChatList.parseFrom(bytes);
                case Cmd_CSGetMassList:
                    return KModelAdvisory.CSGetMassList.parseFrom(bytes);
                case Cmd_CSMass:
                    return KModelAdvisory.CSMass.parseFrom(bytes);
                // Subject and action commands decode from KModelTopic. That includes joining,
                // cancelling and paying for an action, so Cmd_CSPayAction gives
                // KModelTopic.CSPayAction rather than a KModelOrder class.
                case Cmd_CSGetSubject:
                    return KModelTopic.CSGetSubject.parseFrom(bytes);
                case Cmd_CSGetSubjectTopicList:
                    return KModelTopic.CSGetSubjectTopicList.parseFrom(bytes);
                case Cmd_CSJoinAction:
                    return KModelTopic.CSJoinAction.parseFrom(bytes);
                case Cmd_CSCancelJoinAction:
                    return KModelTopic.CSCancelJoinAction.parseFrom(bytes);
                case Cmd_CSGetMyJoinAction:
                    return KModelTopic.CSGetMyJoinAction.parseFrom(bytes);
                case Cmd_CSPayAction:
                    return KModelTopic.CSPayAction.parseFrom(bytes);
                // The user-sum request decodes from KModelCard, between the action and chat cases.
                case Cmd_CSGetUserSum:
                    return KModelCard.CSGetUserSum.parseFrom(bytes);
                case Cmd_CSSendChat:
                    return KModelAdvisory.CSSendChat.parseFrom(bytes);
                case Cmd_CSRemind:
                    return KModelAdvisory.CSRemind.parseFrom(bytes);
                // Pre-login is another KLogin message, listed far below the login and keep-alive
                // cases.
                case Cmd_CSPreLogin:
                    return KLogin.CSPreLogin.parseFrom(bytes);
                case Cmd_CSGetMyJoinActionList:
                    return KModelTopic.CSGetMyJoinActionList.parseFrom(bytes);
                // The follower list, friend list and follow relation decode from KModelMy. The
                // follow action itself, Cmd_CSFollow, decodes from KModelBase.
                case Cmd_CSGetFollowerList:
                    return KModelMy.CSGetFollowerList.parseFrom(bytes);
                case Cmd_CSGetFriendList:
                    return KModelMy.CSGetFriendList.parseFrom(bytes);
                case Cmd_CSFollow:
                    return KModelBase.CSFollow.parseFrom(bytes);
                case Cmd_CSGetFollowRelation:
                    return KModelMy.CSGetFollowRelation.parseFrom(bytes);
                // Certification result and certificate requests decode from KModelMy, like the
                // later result-2, OCR, face and cert-info requests.
                case Cmd_CSGetCertResult:
                    return KModelMy.CSGetCertResult.parseFrom(bytes);
                case Cmd_CSCertificate:
                    return KModelMy.CSCertificate.parseFrom(bytes);
                // Comment voting, reward fee list, reward, reward users, top and trends all decode
                // from KModelTopic.
                case Cmd_CSUpComment:
                    return KModelTopic.CSUpComment.parseFrom(bytes);
                case Cmd_CSGetRewardFeeList:
                    return KModelTopic.CSGetRewardFeeList.parseFrom(bytes);
                case Cmd_CSReward:
                    return KModelTopic.CSReward.parseFrom(bytes);
                case Cmd_CSGetRewardUsers:
                    return KModelTopic.CSGetRewardUsers.parseFrom(bytes);
                case Cmd_CSTop:
                    return KModelTopic.CSTop.parseFrom(bytes);
                case Cmd_CSGetMyTrends:
                    return KModelTopic.CSGetMyTrends.parseFrom(bytes);
                // Hot words, search, home page, the popular users, Recipels and subjects, and the
                // action list decode from KModelTopic.
                case Cmd_CSGetHotWords:
                    return KModelTopic.CSGetHotWords.parseFrom(bytes);
                case Cmd_CSSearch:
                    return KModelTopic.CSSearch.parseFrom(bytes);
                case Cmd_CSGetHomePage:
                    return KModelTopic.CSGetHomePage.parseFrom(bytes);
                case Cmd_CSGetPopUsers:
                    return KModelTopic.CSGetPopUsers.parseFrom(bytes);
                case Cmd_CSGetPopRecipels:
                    return KModelTopic.CSGetPopRecipels.parseFrom(bytes);
                case Cmd_CSGetGreatSubjects:
                    return KModelTopic.CSGetGreatSubjects.parseFrom(bytes);
                case Cmd_CSGetActionList:
                    return KModelTopic.CSGetActionList.parseFrom(bytes);
                // Following a Recipel book and the followed-book list decode from KModelRecipel.
                // Recommended topics and the subject list between them use KModelTopic.
                case Cmd_CSFollowRecipelBook:
                    return KModelRecipel.CSFollowRecipelBook.parseFrom(bytes);
                case Cmd_CSGetRecommendTopics:
                    return KModelTopic.CSGetRecommendTopics.parseFrom(bytes);
                case Cmd_CSGetSubjectList:
                    return KModelTopic.CSGetSubjectList.parseFrom(bytes);
                case Cmd_CSGetRecipelBookFollowedList:
                    return KModelRecipel.CSGetRecipelBookFollowedList.parseFrom(bytes);
                // Notification list and notify decode from KModelCell, the same outer class as the
                // notification pushes in parsePushMessage.
                case Cmd_CSGetNotificationList:
                    return KModelCell.CSGetNotificationList.parseFrom(bytes);
                case Cmd_CSGetNotify:
                    return KModelCell.CSGetNotify.parseFrom(bytes);
                case Cmd_CSGetPatientRecord:
                    return KModelRecipel.CSGetPatientRecord.parseFrom(bytes);
                case Cmd_CSGetDrugPrice:
                    return KModelRecipel.CSGetDrugPrice.parseFrom(bytes);
                case Cmd_CSGetLots:
                    return KModelTopic.CSGetLots.parseFrom(bytes);
                case Cmd_CSLikeLot:
                    return KModelTopic.CSLikeLot.parseFrom(bytes);
                // Suffix-2 and V2 commands, such as this one, Cmd_CSUpdateUserInfoV2 and
                // Cmd_CSCheckApplyJoinTeamV2, each name their own class. The code picks the class
                // by constant alone. The protobuf wire format carries no type name, so bytes
                // decoded under the unsuffixed command may parse without error yet fill the wrong
                // fields.
                case Cmd_CSGetCertResult2:
                    return KModelMy.CSGetCertResult2.parseFrom(bytes);
                case Cmd_CSGetStartImgs:
                    return KModelTopic.CSGetStartImgs.parseFrom(bytes);
                case Cmd_CSUpdateUserInfoV2:
                    return KModelBase.CSUpdateUserInfoV2.parseFrom(bytes);
                // KModelPoint supplies point tasks, points and add-point here, and home point
                // further down.
                case Cmd_CSGetPointTasks:
                    return KModelPoint.CSGetPointTasks.parseFrom(bytes);
                case Cmd_CSGetPoints:
                    return KModelPoint.CSGetPoints.parseFrom(bytes);
                case Cmd_CSAddPoint:
                    return KModelPoint.CSAddPoint.parseFrom(bytes);
                // Coupon list, available coupons, exchange, delete, receipt, clear, issue list and
                // pay info all decode from KModelCoupon.
                case Cmd_CSGetCoupons:
                    return KModelCoupon.CSGetCoupons.parseFrom(bytes);
                case Cmd_CSGetAvailableCoupons:
                    return KModelCoupon.CSGetAvailableCoupons.parseFrom(bytes);
                case Cmd_CSExchange:
                    return KModelCoupon.CSExchange.parseFrom(bytes);
                case Cmd_CSDelCoupon:
                    return KModelCoupon.CSDelCoupon.parseFrom(bytes);
                case Cmd_CSReceiptCoupon:
                    return KModelCoupon.CSReceiptCoupon.parseFrom(bytes);
                case Cmd_CSClearCoupon:
                    return KModelCoupon.CSClearCoupon.parseFrom(bytes);
                case Cmd_CSGetIssueCoupons:
                    return KModelCoupon.CSGetIssueCoupons.parseFrom(bytes);
                case Cmd_CSGetPayInfo:
                    return KModelCoupon.CSGetPayInfo.parseFrom(bytes);
                // Sign and sign info decode from KModelBase, between the coupon and column cases.
                case Cmd_CSSign:
                    return KModelBase.CSSign.parseFrom(bytes);
                case Cmd_CSGetSignInfo:
                    return KModelBase.CSGetSignInfo.parseFrom(bytes);
                // Column info, profile column and coupon action decode from KModelTopic.
                // Cmd_CSGetCouponAction uses KModelTopic even though the coupon commands
                // themselves use KModelCoupon.
                case Cmd_CSGetColumnInfo:
                    return KModelTopic.CSGetColumnInfo.parseFrom(bytes);
                case Cmd_CSGetProfileColumn:
                    return KModelTopic.CSGetProfileColumn.parseFrom(bytes);
                case Cmd_CSGetCouponAction:
                    return KModelTopic.CSGetCouponAction.parseFrom(bytes);
                // Cancel-pay decodes from KModelOrder, like pay status, confirm receipt and pay.
                case Cmd_CSCancelPay:
                    return KModelOrder.CSCancelPay.parseFrom(bytes);
                // KModelSubscribe covers subscriptions, terms, term comments and term likes.
                // Cmd_CSGetPayStatus breaks the run and uses KModelOrder.
                case Cmd_CSGetSubscribe:
                    return KModelSubscribe.CSGetSubscribe.parseFrom(bytes);
                case Cmd_CSGetSubscribeList:
                    return KModelSubscribe.CSGetSubscribeList.parseFrom(bytes);
                case Cmd_CSGetMySubscribes:
                    return KModelSubscribe.CSGetMySubscribes.parseFrom(bytes);
                case Cmd_CSGetTermList:
                    return KModelSubscribe.CSGetTermList.parseFrom(bytes);
                case Cmd_CSSubscribe:
                    return KModelSubscribe.CSSubscribe.parseFrom(bytes);
                case Cmd_CSGetPayStatus:
                    return KModelOrder.CSGetPayStatus.parseFrom(bytes);
                case Cmd_CSUpTermComment:
                    return KModelSubscribe.CSUpTermComment.parseFrom(bytes);
                case Cmd_CSGetTermComments:
                    return KModelSubscribe.CSGetTermComments.parseFrom(bytes);
                case Cmd_CSAddComToTerm:
                    return KModelSubscribe.CSAddComToTerm.parseFrom(bytes);
                case Cmd_CSLikeTerm:
                    return KModelSubscribe.CSLikeTerm.parseFrom(bytes);
                case Cmd_CSDelComFromTerm:
                    return KModelSubscribe.CSDelComFromTerm.parseFrom(bytes);
                case Cmd_CSGetTerm:
                    return KModelSubscribe.CSGetTerm.parseFrom(bytes);
                // Pay-password setting, password update and password check decode from KRegist,
                // the outer class of the registration cases near the top.
                case Cmd_CSSetPayPwd:
                    return KRegist.CSSetPayPwd.parseFrom(bytes);
                case Cmd_CSUpdatePwd:
                    return KRegist.CSUpdatePwd.parseFrom(bytes);
                case Cmd_CSCheckPwd:
                    return KRegist.CSCheckPwd.parseFrom(bytes);
                // KModelTeam supplies follow, get, update, members, leaders, apply, apply check,
                // lookup by apply id, my teams, team types, team list and quit. Cmd_CSGetPopTeams,
                // Cmd_CSReportTopic and Cmd_CSGetPopSubject inside this run use KModelTopic
                // instead.
                case Cmd_CSFollowTeam:
                    return KModelTeam.CSFollowTeam.parseFrom(bytes);
                case Cmd_CSGetPopTeams:
                    return KModelTopic.CSGetPopTeams.parseFrom(bytes);
                case Cmd_CSReportTopic:
                    return KModelTopic.CSReportTopic.parseFrom(bytes);
                case Cmd_CSGetTeam:
                    return KModelTeam.CSGetTeam.parseFrom(bytes);
                case Cmd_CSUpdateTeam:
                    return KModelTeam.CSUpdateTeam.parseFrom(bytes);
                case Cmd_CSGetTeamMembers:
                    return KModelTeam.CSGetTeamMembers.parseFrom(bytes);
                case Cmd_CSGetTeamLeaders:
                    return KModelTeam.CSGetTeamLeaders.parseFrom(bytes);
                case Cmd_CSGetPopSubject:
                    return KModelTopic.CSGetPopSubject.parseFrom(bytes);
                case Cmd_CSApplyJoinTeam:
                    return KModelTeam.CSApplyJoinTeam.parseFrom(bytes);
                case Cmd_CSCheckApplyJoinTeam:
                    return KModelTeam.CSCheckApplyJoinTeam.parseFrom(bytes);
                case Cmd_CSGetTeamByApplyId:
                    return KModelTeam.CSGetTeamByApplyId.parseFrom(bytes);
                // Recipel pay info, the Recipel record list, record payment, record order and the
                // buy-user report decode from KModelRecipel. The shipping-address and
                // address-friends requests between them come from KModelMy.
                case Cmd_CSGetRecipelPayInfo:
                    return KModelRecipel.CSGetRecipelPayInfo.parseFrom(bytes);
                case Cmd_CSGetShippingAddr:
                    return KModelMy.CSGetShippingAddr.parseFrom(bytes);
                case Cmd_CSGetRecipelRecordList:
                    return KModelRecipel.CSGetRecipelRecordList.parseFrom(bytes);
                case Cmd_CSPayRecipelRecord:
                    return KModelRecipel.CSPayRecipelRecord.parseFrom(bytes);
                case Cmd_CSGetAdrFriends:
                    return KModelMy.CSGetAdrFriends.parseFrom(bytes);
                case Cmd_CSGetMyTeams:
                    return KModelTeam.CSGetMyTeams.parseFrom(bytes);
                case Cmd_CSCheckApplyJoinTeamV2:
                    return KModelTeam.CSCheckApplyJoinTeamV2.parseFrom(bytes);
                case Cmd_CSGetRecipelRecordOrder:
                    return KModelRecipel.CSGetRecipelRecordOrder.parseFrom(bytes);
                case Cmd_CSReportRecipelRecordBuyUser:
                    return KModelRecipel.CSReportRecipelRecordBuyUser.parseFrom(bytes);
                case Cmd_CSConfirmReceipt:
                    return KModelOrder.CSConfirmReceipt.parseFrom(bytes);
                // The five inquiry-template commands decode from KModelInquiry, and their replies
                // sit near the top of the SC cases.
                case Cmd_CSGetInquiryTemplateList:
                    return KModelInquiry.CSGetInquiryTemplateList.parseFrom(bytes);
                case Cmd_CSCreateInquiryTemplate:
                    return KModelInquiry.CSCreateInquiryTemplate.parseFrom(bytes);
                case Cmd_CSUpdateInquiryTemplate:
                    return KModelInquiry.CSUpdateInquiryTemplate.parseFrom(bytes);
                case Cmd_CSDelInquiryTemplate:
                    return KModelInquiry.CSDelInquiryTemplate.parseFrom(bytes);
                case Cmd_CSGetInquiryTemplate:
                    return KModelInquiry.CSGetInquiryTemplate.parseFrom(bytes);
                // Medicine search is a KModelRecipel message, while the column list that follows
                // uses KModelTopic.
                case Cmd_CSSearchMedicine:
                    return KModelRecipel.CSSearchMedicine.parseFrom(bytes);
                case Cmd_CSGetColumns:
                    return KModelTopic.CSGetColumns.parseFrom(bytes);
                // Advisory settings, advisory price update and the reply commands (list, create,
                // update, delete, reorder) decode from KModelAdvisory.
                case Cmd_CSGetAdvisorySet:
                    return KModelAdvisory.CSGetAdvisorySet.parseFrom(bytes);
                case Cmd_CSUpdateAdvisorySet:
                    return KModelAdvisory.CSUpdateAdvisorySet.parseFrom(bytes);
                case Cmd_CSUpdateMyAdvisoryPrice:
                    return KModelAdvisory.CSUpdateMyAdvisoryPrice.parseFrom(bytes);
                case Cmd_CSGetReplyList:
                    return KModelAdvisory.CSGetReplyList.parseFrom(bytes);
                case Cmd_CSCreateReply:
                    return KModelAdvisory.CSCreateReply.parseFrom(bytes);
                case Cmd_CSUpdateReply:
                    return KModelAdvisory.CSUpdateReply.parseFrom(bytes);
                case Cmd_CSDeleteReply:
                    return KModelAdvisory.CSDeleteReply.parseFrom(bytes);
                case Cmd_CSUpdateReplyOrder:
                    return KModelAdvisory.CSUpdateReplyOrder.parseFrom(bytes);
                // Column update returns to KModelTopic in the middle of the advisory cases.
                case Cmd_CSUpdateColumn:
                    return KModelTopic.CSUpdateColumn.parseFrom(bytes);
                // Visit list and creation, the patient education list, the education database and
                // education type decode from KModelAdvisory. Cmd_CSConfirmVisit further down
                // decodes from KModelInquiry instead.
                case Cmd_CSGetVisitList:
                    return KModelAdvisory.CSGetVisitList.parseFrom(bytes);
                case Cmd_CSCreateVisit:
                    return KModelAdvisory.CSCreateVisit.parseFrom(bytes);
                case Cmd_CSGetMyPatientEduList:
                    return KModelAdvisory.CSGetMyPatientEduList.parseFrom(bytes);
                case Cmd_CSGetEduDB:
                    return KModelAdvisory.CSGetEduDB.parseFrom(bytes);
                case Cmd_CSGetEduType:
                    return KModelAdvisory.CSGetEduType.parseFrom(bytes);
                // Team types and the team list decode from KModelTeam, and the hot trend after
                // them from KModelTopic.
                case Cmd_CSGetTeamTypes:
                    return KModelTeam.CSGetTeamTypes.parseFrom(bytes);
                case Cmd_CSGetTeams:
                    return KModelTeam.CSGetTeams.parseFrom(bytes);
                case Cmd_CSGetHotTrend:
                    return KModelTopic.CSGetHotTrend.parseFrom(bytes);
                // Transfer link and the education add, delete and update commands decode from
                // KModelAdvisory.
                case Cmd_CSTransferLink:
                    return KModelAdvisory.CSTransferLink.parseFrom(bytes);
                case Cmd_CSAddToEduDB:
                    return KModelAdvisory.CSAddToEduDB.parseFrom(bytes);
                case Cmd_CSDelEdu:
                    return KModelAdvisory.CSDelEdu.parseFrom(bytes);
                case Cmd_CSUpdateEdu:
                    return KModelAdvisory.CSUpdateEdu.parseFrom(bytes);
                // Card get and update come from KModelBase, not from KModelCard.
                case Cmd_CSGetCard:
                    return KModelBase.CSGetCard.parseFrom(bytes);
                case Cmd_CSUpdateCard:
                    return KModelBase.CSUpdateCard.parseFrom(bytes);
                // The treatment list by patient id and Emr decode from KModelAdvisory rather than
                // from KModelRecipel.
                case Cmd_CSGetTreatListByPatId:
                    return KModelAdvisory.CSGetTreatListByPatId.parseFrom(bytes);
                case Cmd_CSGetEmr:
                    return KModelAdvisory.CSGetEmr.parseFrom(bytes);
                // The case-folder commands (list, add, rename, delete, move a case into a folder)
                // and the case list decode from KModelCase, like the earlier case commands.
                case Cmd_CSGetCaseFolders:
                    return KModelCase.CSGetCaseFolders.parseFrom(bytes);
                case Cmd_CSAddCaseFolder:
                    return KModelCase.CSAddCaseFolder.parseFrom(bytes);
                case Cmd_CSRenameCaseFolder:
                    return KModelCase.CSRenameCaseFolder.parseFrom(bytes);
                case Cmd_CSGetCaseList:
                    return KModelCase.CSGetCaseList.parseFrom(bytes);
                case Cmd_CSDelCaseFolder:
                    return KModelCase.CSDelCaseFolder.parseFrom(bytes);
                case Cmd_CSMoveCaseToFolder:
                    return KModelCase.CSMoveCaseToFolder.parseFrom(bytes);
                // Visit lookup, presentation create and get, refund and refund lookup decode from
                // KModelAdvisory. Cmd_CSGetChatUserByUserName, between them, uses KModelBase.
                case Cmd_CSGetVisit:
                    return KModelAdvisory.CSGetVisit.parseFrom(bytes);
                case Cmd_CSCreatePresentation:
                    return KModelAdvisory.CSCreatePresentation.parseFrom(bytes);
                case Cmd_CSGetPresentation:
                    return KModelAdvisory.CSGetPresentation.parseFrom(bytes);
                case Cmd_CSGetChatUserByUserName:
                    return KModelBase.CSGetChatUserByUserName.parseFrom(bytes);
                case Cmd_CSAdvisoryRefund:
                    return KModelAdvisory.CSAdvisoryRefund.parseFrom(bytes);
                case Cmd_CSGetAdvisoryRefund:
                    return KModelAdvisory.CSGetAdvisoryRefund.parseFrom(bytes);
                // The bill decodes from KModelWallet, and the topic category from KModelTopic.
                case Cmd_CSGetBill:
                    return KModelWallet.CSGetBill.parseFrom(bytes);
                case Cmd_CSGetTopicCategory:
                    return KModelTopic.CSGetTopicCategory.parseFrom(bytes);
                // Knowledge-base search and the Kb lookups (Macc, MatchPoint, MpdEntity) decode
                // from KModelRecipel.
                case Cmd_CSSearchKnowledgeBase:
                    return KModelRecipel.CSSearchKnowledgeBase.parseFrom(bytes);
                case Cmd_CSGetKbMacc:
                    return KModelRecipel.CSGetKbMacc.parseFrom(bytes);
                case Cmd_CSGetKbMatchPoint:
                    return KModelRecipel.CSGetKbMatchPoint.parseFrom(bytes);
                case Cmd_CSGetKbMpdEntity:
                    return KModelRecipel.CSGetKbMpdEntity.parseFrom(bytes);
                // The red-package commands (grab, mine, grab list, create, pay, info) and the fest
                // setting decode from KModelTopic. The list of my red packages further down does
                // too.
                case Cmd_CSGrabRedPackage:
                    return KModelTopic.CSGrabRedPackage.parseFrom(bytes);
                case Cmd_CSGetMyRedPackage:
                    return KModelTopic.CSGetMyRedPackage.parseFrom(bytes);
                case Cmd_CSGetRedPackageGrabList:
                    return KModelTopic.CSGetRedPackageGrabList.parseFrom(bytes);
                case Cmd_CSCreateRedPackage:
                    return KModelTopic.CSCreateRedPackage.parseFrom(bytes);
                case Cmd_CSPayRedPackage:
                    return KModelTopic.CSPayRedPackage.parseFrom(bytes);
                case Cmd_CSGetRedPackageInfo:
                    return KModelTopic.CSGetRedPackageInfo.parseFrom(bytes);
                case Cmd_CSGetFestSetting:
                    return KModelTopic.CSGetFestSetting.parseFrom(bytes);
                // The reservation number by period, the reservation list and visit confirmation
                // decode from KModelInquiry, as does the single-reservation lookup further down.
                case Cmd_CSGetReservationNoByPeriod:
                    return KModelInquiry.CSGetReservationNoByPeriod.parseFrom(bytes);
                case Cmd_CSGetReservations:
                    return KModelInquiry.CSGetReservations.parseFrom(bytes);
                case Cmd_CSConfirmVisit:
                    return KModelInquiry.CSConfirmVisit.parseFrom(bytes);
                // OCR and face certification decode from KModelMy, like the other certification
                // requests.
                case Cmd_CSCertOCR:
                    return KModelMy.CSCertOCR.parseFrom(bytes);
                case Cmd_CSCertFace:
                    return KModelMy.CSCertFace.parseFrom(bytes);
                // These four requests decode from KRegist, the outer class of the registration and
                // password cases.
                case Cmd_CSChangePhone:
                    return KRegist.CSChangePhone.parseFrom(bytes);
                case Cmd_CSUnbindWx:
                    return KRegist.CSUnbindWx.parseFrom(bytes);
                case Cmd_CSCheckCode:
                    return KRegist.CSCheckCode.parseFrom(bytes);
                case Cmd_CSSetPwd:
                    return KRegist.CSSetPwd.parseFrom(bytes);
                // The favorite list comes from KModelMy, while the favorite action beside it comes
                // from KModelBase.
                case Cmd_CSGetFavoriteList:
                    return KModelMy.CSGetFavoriteList.parseFrom(bytes);
                case Cmd_CSFavorite:
                    return KModelBase.CSFavorite.parseFrom(bytes);
                case Cmd_CSGetMyRedPackageList:
                    return KModelTopic.CSGetMyRedPackageList.parseFrom(bytes);
                // Resource list and note album list decode from KModelCell, the outer class of the
                // cell and topic commands.
                case Cmd_CSGetResourceList:
                    return KModelCell.CSGetResourceList.parseFrom(bytes);
                case Cmd_CSGetNoteAlbumList:
                    return KModelCell.CSGetNoteAlbumList.parseFrom(bytes);
                case Cmd_CSGetReservation:
                    return KModelInquiry.CSGetReservation.parseFrom(bytes);
                // Cert info and institution search decode from KModelMy.
                case Cmd_CSGetCertInfo:
                    return KModelMy.CSGetCertInfo.parseFrom(bytes);
                case Cmd_CSSearchInstitution:
                    return KModelMy.CSSearchInstitution.parseFrom(bytes);
                // The Qa commands decode from KModelCell, not from KModelInquiry, even for Qa
                // inquiries. For example, Cmd_CSCreateQaInquiry gives
                // KModelCell.CSCreateQaInquiry, while Cmd_CSCreateInquiry gives
                // KModelInquiry.CSCreateInquiry.
                case Cmd_CSGetQaDoctorPage:
                    return KModelCell.CSGetQaDoctorPage.parseFrom(bytes);
                case Cmd_CSGetQaDoctor:
                    return KModelCell.CSGetQaDoctor.parseFrom(bytes);
                case Cmd_CSCreateQaAsk:
                    return KModelCell.CSCreateQaAsk.parseFrom(bytes);
                case Cmd_CSGetMyQaList:
                    return KModelCell.CSGetMyQaList.parseFrom(bytes);
                case Cmd_CSCreateQaInquiry:
                    return KModelCell.CSCreateQaInquiry.parseFrom(bytes);
                case Cmd_CSGetQaInquiry:
                    return KModelCell.CSGetQaInquiry.parseFrom(bytes);
                // Pay decodes from KModelOrder in the middle of the Qa run.
                case Cmd_CSPay:
                    return KModelOrder.CSPay.parseFrom(bytes);
                case Cmd_CSCreateQaAnswer:
                    return KModelCell.CSCreateQaAnswer.parseFrom(bytes);
                case Cmd_CSRefuseAnswer:
                    return KModelCell.CSRefuseAnswer.parseFrom(bytes);
                case Cmd_CSGoodQaAsk:
                    return KModelCell.CSGoodQaAsk.parseFrom(bytes);
                case Cmd_CSSetQaDoctor:
                    return KModelCell.CSSetQaDoctor.parseFrom(bytes);
                case Cmd_CSUpdateQaInquiry:
                    return KModelCell.CSUpdateQaInquiry.parseFrom(bytes);
                // KModelRecruit covers resumes, sent items, offer-job lookups and lists, saving
                // and status update, intent-job search, the common report and the common shield.
                // Cmd_CSGetParams (KModelBase) and Cmd_CSQuitTeam (KModelTeam) interrupt the run.
                case Cmd_CSUpdateResume:
                    return KModelRecruit.CSUpdateResume.parseFrom(bytes);
                case Cmd_CSGetResume:
                    return KModelRecruit.CSGetResume.parseFrom(bytes);
                case Cmd_CSGetMySend:
                    return KModelRecruit.CSGetMySend.parseFrom(bytes);
                case Cmd_CSGetOfferJob:
                    return KModelRecruit.CSGetOfferJob.parseFrom(bytes);
                case Cmd_CSGetOfferJobList:
                    return KModelRecruit.CSGetOfferJobList.parseFrom(bytes);
                case Cmd_CSSendResume:
                    return KModelRecruit.CSSendResume.parseFrom(bytes);
                case Cmd_CSReportCommon:
                    return KModelRecruit.CSReportCommon.parseFrom(bytes);
                case Cmd_CSSaveOfferJob:
                    return KModelRecruit.CSSaveOfferJob.parseFrom(bytes);
                case Cmd_CSGetParams:
                    return KModelBase.CSGetParams.parseFrom(bytes);
                case Cmd_CSUpdateOfferJobStatus:
                    return KModelRecruit.CSUpdateOfferJobStatus.parseFrom(bytes);
                case Cmd_CSQuitTeam:
                    return KModelTeam.CSQuitTeam.parseFrom(bytes);
                case Cmd_CSSearchIntentJob:
                    return KModelRecruit.CSSearchIntentJob.parseFrom(bytes);
                // The share-sell list, detail and sum, and the invited list, decode from
                // KModelWallet.
                case Cmd_CSGetShareSellList:
                    return KModelWallet.CSGetShareSellList.parseFrom(bytes);
                case Cmd_CSGetShareSell:
                    return KModelWallet.CSGetShareSell.parseFrom(bytes);
                case Cmd_CSShareSellSum:
                    return KModelWallet.CSShareSellSum.parseFrom(bytes);
                case Cmd_CSGetShareInvitedList:
                    return KModelWallet.CSGetShareInvitedList.parseFrom(bytes);
                case Cmd_CSShieldCommon:
                    return KModelRecruit.CSShieldCommon.parseFrom(bytes);
                // User-settings update and lookup decode from KModelAdvisory.
                case Cmd_CSUpdateUserSet:
                    return KModelAdvisory.CSUpdateUserSet.parseFrom(bytes);
                case Cmd_CSGetUserSet:
                    return KModelAdvisory.CSGetUserSet.parseFrom(bytes);
                // The before-record step and the doctor-advice update and list decode from
                // KModelRecipel.
                case Cmd_CSBeforeRecipelRecord:
                    return KModelRecipel.CSBeforeRecipelRecord.parseFrom(bytes);
                case Cmd_CSUpdateDoctorAdvice:
                    return KModelRecipel.CSUpdateDoctorAdvice.parseFrom(bytes);
                case Cmd_CSGetDoctorAdviceList:
                    return KModelRecipel.CSGetDoctorAdviceList.parseFrom(bytes);
                // The collage user page and share-image URL decode from KModelBase.
                case Cmd_CSCollageUserPage:
                    return KModelBase.CSCollageUserPage.parseFrom(bytes);
                case Cmd_CSGetCollageShareImgUrl:
                    return KModelBase.CSGetCollageShareImgUrl.parseFrom(bytes);
                // Home point decodes from KModelPoint, and enter-app, classroom page and clock
                // info from KModelTopic. The one case among them that differs uses KModelMy.
                case Cmd_CSGetHomePoint:
                    return KModelPoint.CSGetHomePoint.parseFrom(bytes);
                case Cmd_CSGetEnterApp:
                    return KModelTopic.CSGetEnterApp.parseFrom(bytes);
                case Cmd_CSGetClassroomPage:
                    return KModelTopic.CSGetClassroomPage.parseFrom(bytes);
                case Cmd_CSGetYouZanLogin:
                    return KModelMy.CSGetYouZanLogin.parseFrom(bytes);
                case Cmd_CSGetClockInfo:
                    return KModelTopic.CSGetClockInfo.parseFrom(bytes);

                // Server Command
                case Cmd_SCCertFace:
                    // Reply cases start here and are listed in a different order from the request
                    // cases, so look up a reply's case by name rather than by position. As in this
                    // pair, where Cmd_SCCertFace and Cmd_CSCertFace both use KModelMy, a reply
                    // generally decodes from the same outer class as its request.
                    return KModelMy.SCCertFace.parseFrom(bytes);
                case Cmd_SCCertOCR:
                    return KModelMy.SCCertOCR.parseFrom(bytes);
                // The red-package replies come from KModelTopic, and the Kb replies after them
                // from KModelRecipel, matching their requests.
                case Cmd_SCGetRedPackageInfo:
                    return KModelTopic.SCGetRedPackageInfo.parseFrom(bytes);
                case Cmd_SCCreateRedPackage:
                    return KModelTopic.SCCreateRedPackage.parseFrom(bytes);
                case Cmd_SCPayRedPackage:
                    return KModelTopic.SCPayRedPackage.parseFrom(bytes);
                case Cmd_SCGetRedPackageGrabList:
                    return KModelTopic.SCGetRedPackageGrabList.parseFrom(bytes);
                case Cmd_SCGrabRedPackage:
                    return KModelTopic.SCGrabRedPackage.parseFrom(bytes);
                case Cmd_SCGetMyRedPackage:
                    return KModelTopic.SCGetMyRedPackage.parseFrom(bytes);
                case Cmd_SCGetKbMatchPoint:
                    return KModelRecipel.SCGetKbMatchPoint.parseFrom(bytes);
                case Cmd_SCGetKbMpdEntity:
                    return KModelRecipel.SCGetKbMpdEntity.parseFrom(bytes);
                case Cmd_SCGetKbMacc:
                    return KModelRecipel.SCGetKbMacc.parseFrom(bytes);
                case Cmd_SCSearchKnowledgeBase:
                    return KModelRecipel.SCSearchKnowledgeBase.parseFrom(bytes);
                case Cmd_SCGetTopicCategory:
                    return KModelTopic.SCGetTopicCategory.parseFrom(bytes);
                // The bill reply comes from KModelWallet, the refund and presentation replies from
                // KModelAdvisory, and the card replies from KModelBase.
                case Cmd_SCGetBill:
                    return KModelWallet.SCGetBill.parseFrom(bytes);
                case Cmd_SCAdvisoryRefund:
                    return KModelAdvisory.SCAdvisoryRefund.parseFrom(bytes);
                case Cmd_SCGetAdvisoryRefund:
                    return KModelAdvisory.SCGetAdvisoryRefund.parseFrom(bytes);
                case Cmd_SCCreatePresentation:
                    return KModelAdvisory.SCCreatePresentation.parseFrom(bytes);
                case Cmd_SCGetPresentation:
                    return KModelAdvisory.SCGetPresentation.parseFrom(bytes);
                case Cmd_SCUpdateCard:
                    return KModelBase.SCUpdateCard.parseFrom(bytes);
                case Cmd_SCGetCard:
                    return KModelBase.SCGetCard.parseFrom(bytes);
                // Team-type and team-list replies decode from KModelTeam. The hot-trend,
                // column-update and column-list replies decode from KModelTopic.
                case Cmd_SCGetTeamTypes:
                    return KModelTeam.SCGetTeamTypes.parseFrom(bytes);
                case Cmd_SCGetTeams:
                    return KModelTeam.SCGetTeams.parseFrom(bytes);
                case Cmd_SCGetHotTrend:
                    return KModelTopic.SCGetHotTrend.parseFrom(bytes);
                case Cmd_SCUpdateColumn:
                    return KModelTopic.SCUpdateColumn.parseFrom(bytes);
                case Cmd_SCGetColumns:
                    return KModelTopic.SCGetColumns.parseFrom(bytes);
                // The medicine-search reply is a KModelRecipel class, and the five
                // inquiry-template replies that follow come from KModelInquiry.
                case Cmd_SCSearchMedicine:
                    return KModelRecipel.SCSearchMedicine.parseFrom(bytes);
                case Cmd_SCGetInquiryTemplate:
                    return KModelInquiry.SCGetInquiryTemplate.parseFrom(bytes);
                case Cmd_SCGetInquiryTemplateList:
                    return KModelInquiry.SCGetInquiryTemplateList.parseFrom(bytes);
                case Cmd_SCCreateInquiryTemplate:
                    return KModelInquiry.SCCreateInquiryTemplate.parseFrom(bytes);
                case Cmd_SCUpdateInquiryTemplate:
                    return KModelInquiry.SCUpdateInquiryTemplate.parseFrom(bytes);
                case Cmd_SCDelInquiryTemplate:
                    return KModelInquiry.SCDelInquiryTemplate.parseFrom(bytes);
                // Cmd_SCRSA and Cmd_SCIPList both return null without decoding, matching the
                // request-side cases of the same names.
                case Cmd_SCRSA:
                    return null;
                // Device-registration, check-code and registration replies decode from KRegist,
                // mirroring the request cases.
                case Cmd_SCRegistDevice:
                    return KRegist.SCRegistDevice.parseFrom(bytes);
                case Cmd_SCUpdateRegistDevice:
                    return KRegist.SCUpdateRegistDevice.parseFrom(bytes);
                case Cmd_SCGetCheckCode:
                    return KRegist.SCGetCheckCode.parseFrom(bytes);
                case Cmd_SCRegist:
                    return KRegist.SCRegist.parseFrom(bytes);
                case Cmd_SCIPList:
                    return null;
                // Login and keep-alive replies decode from KLogin, and the push reply from KPush.
                case Cmd_SCLogin:
                    return KLogin.SCLogin.parseFrom(bytes);
                case Cmd_SCPush:
                    return KPush.SCPush.parseFrom(bytes);
                case Cmd_SCAlive:
                    return KLogin.SCAlive.parseFrom(bytes);
                case Cmd_SCUpdateLocation:
                    return KModelUpdateLocation.SCUpdateLocation.parseFrom(bytes);
                case Cmd_SCLocationName:
                    return KModelLocationName.SCLocationName.parseFrom(bytes);
                // The upload-file reply decodes from KCore, like its request.
                case Cmd_SCUploadFile:
                    return KCore.SCUploadFile.parseFrom(bytes);
                case Cmd_SCCheckUpdateApp:
                    return KModelUpdate.SCCheckUpdateApp.parseFrom(bytes);
                case Cmd_SCUploadEvent:
                    return KModelEvent.SCUploadEvent.parseFrom(bytes);
                case Cmd_SCUploadStuff:
                    return KModelMsg.SCUploadStuff.parseFrom(bytes);
                case Cmd_SCSendMsg:
                    return KModelMsg.SCSendMsg.parseFrom(bytes);
                // The order-prepay reply comes from KModelOrder, and the user-info replies from
                // KModelBase.
                case Cmd_SCGetOrderPrepay:
                    return KModelOrder.SCGetOrderPrepay.parseFrom(bytes);
                case Cmd_SCGetUserInfo:
                    return KModelBase.SCGetUserInfo.parseFrom(bytes);
                case Cmd_SCUpdateUserInfo:
                    return KModelBase.SCUpdateUserInfo.parseFrom(bytes);
                // KModelCell supplies the cell, lesson, topic, comment, fetch, sum, like and stat
                // replies. Cmd_SCShare interrupts the run with KModelBase, as on the request side.
                case Cmd_SCCreateCell:
                    return KModelCell.SCCreateCell.parseFrom(bytes);
                case Cmd_SCAddResToCell:
                    return KModelCell.SCAddResToCell.parseFrom(bytes);
                case Cmd_SCUpdateResToCell:
                    return KModelCell.SCUpdateResToCell.parseFrom(bytes);
                case Cmd_SCUpdateRelationIdToCell:
                    return KModelCell.SCUpdateRelationIdToCell.parseFrom(bytes);
                case Cmd_SCCreateLesson:
                    return KModelCell.SCCreateLesson.parseFrom(bytes);
                case Cmd_SCAddResToLesson:
                    return KModelCell.SCAddResToLesson.parseFrom(bytes);
                case Cmd_SCCreateTopic:
                    return KModelCell.SCCreateTopic.parseFrom(bytes);
                case Cmd_SCAddComToTopic:
                    return KModelCell.SCAddComToTopic.parseFrom(bytes);
                case Cmd_SCCreateShareTopic:
                    return KModelCell.SCCreateShareTopic.parseFrom(bytes);
                case Cmd_SCFetchCell:
                    return KModelCell.SCFetchCell.parseFrom(bytes);
                case Cmd_SCFetchTopic:
                    return KModelCell.SCFetchTopic.parseFrom(bytes);
                case Cmd_SCFetchResource:
                    return KModelCell.SCFetchResource.parseFrom(bytes);
                case Cmd_SCFetchComment:
                    return KModelCell.SCFetchComment.parseFrom(bytes);
                case Cmd_SCGetCell:
                    return KModelCell.SCGetCell.parseFrom(bytes);
                case Cmd_SCGetTopic:
                    return KModelCell.SCGetTopic.parseFrom(bytes);
                case Cmd_SCGetSum:
                    return KModelCell.SCGetSum.parseFrom(bytes);
                case Cmd_SCLikeIt:
                    return KModelCell.SCLikeIt.parseFrom(bytes);
                case Cmd_SCGetStatInfo:
                    return KModelCell.SCGetStatInfo.parseFrom(bytes);
                case Cmd_SCUpdateNoteNameToCell:
                    return KModelCell.SCUpdateNoteNameToCell.parseFrom(bytes);
                case Cmd_SCDelResFromCell:
                    return KModelCell.SCDelResFromCell.parseFrom(bytes);
                case Cmd_SCFetchTopicByUserId:
                    return KModelCell.SCFetchTopicByUserId.parseFrom(bytes);
                case Cmd_SCShare:
                    return KModelBase.SCShare.parseFrom(bytes);
                case Cmd_SCDelTopic:
                    return KModelCell.SCDelTopic.parseFrom(bytes);
                case Cmd_SCDelComFromTopic:
                    return KModelCell.SCDelComFromTopic.parseFrom(bytes);
                // The forgot-password reply decodes from KLogin and the poke reply from KPush,
                // while the notification report returns to KModelCell.
                case Cmd_SCForgotPwd:
                    return KLogin.SCForgotPwd.parseFrom(bytes);
                case Cmd_SCPoke:
                    return KPush.SCPoke.parseFrom(bytes);
                case Cmd_SCNotificationReport:
                    return KModelCell.SCNotificationReport.parseFrom(bytes);
                // Outpatient replies decode from KModelMy, and the case replies that follow from
                // KModelCase.
                case Cmd_SCGetOutpatient:
                    return KModelMy.SCGetOutpatient.parseFrom(bytes);
                case Cmd_SCAddOutpatient:
                    return KModelMy.SCAddOutpatient.parseFrom(bytes);
                case Cmd_SCDelOutpatient:
                    return KModelMy.SCDelOutpatient.parseFrom(bytes);
                case Cmd_SCUpdateOutpatient:
                    return KModelMy.SCUpdateOutpatient.parseFrom(bytes);
                case Cmd_SCUpdateOutpatientOrder:
                    return KModelMy.SCUpdateOutpatientOrder.parseFrom(bytes);
                case Cmd_SCFetchCase:
                    return KModelCase.SCFetchCase.parseFrom(bytes);
                case Cmd_SCCreateCase:
                    return KModelCase.SCCreateCase.parseFrom(bytes);
                case Cmd_SCDelCase:
                    return KModelCase.SCDelCase.parseFrom(bytes);
                case Cmd_SCUpdateCaseBase:
                    return KModelCase.SCUpdateCaseBase.parseFrom(bytes);
                case Cmd_SCAddPItemToCase:
                    return KModelCase.SCAddPItemToCase.parseFrom(bytes);
                case Cmd_SCDelPItemFromCase:
                    return KModelCase.SCDelPItemFromCase.parseFrom(bytes);
                case Cmd_SCUpdateCasePItem:
                    return KModelCase.SCUpdateCasePItem.parseFrom(bytes);
                case Cmd_SCGetCase:
                    return KModelCase.SCGetCase.parseFrom(bytes);
                case Cmd_SCLogout:
                    return KLogout.SCLogout.parseFrom(bytes);
                // A long run of Recipel replies decodes from KModelRecipel, ending at the combined
                // Recipel-and-drugs search.
                case Cmd_SCGetDrugs:
                    return KModelRecipel.SCGetDrugs.parseFrom(bytes);
                case Cmd_SCSearchDrugs:
                    return KModelRecipel.SCSearchDrugs.parseFrom(bytes);
                case Cmd_SCCreateRecipel:
                    return KModelRecipel.SCCreateRecipel.parseFrom(bytes);
                case Cmd_SCDelRecipel:
                    return KModelRecipel.SCDelRecipel.parseFrom(bytes);
                case Cmd_SCUpdateRecipel:
                    return KModelRecipel.SCUpdateRecipel.parseFrom(bytes);
                case Cmd_SCGetRecipel:
                    return KModelRecipel.SCGetRecipel.parseFrom(bytes);
                case Cmd_SCCreateRecipelRecord:
                    return KModelRecipel.SCCreateRecipelRecord.parseFrom(bytes);
                case Cmd_SCDelRecipelRecord:
                    return KModelRecipel.SCDelRecipelRecord.parseFrom(bytes);
                case Cmd_SCUpdateRecipelRecord:
                    return KModelRecipel.SCUpdateRecipelRecord.parseFrom(bytes);
                case Cmd_SCGetRecipelRecord:
                    return KModelRecipel.SCGetRecipelRecord.parseFrom(bytes);
                case Cmd_SCFetchPatient:
                    return KModelRecipel.SCFetchPatient.parseFrom(bytes);
                case Cmd_SCCreatePatient:
                    return KModelRecipel.SCCreatePatient.parseFrom(bytes);
                case Cmd_SCDelPatient:
                    return KModelRecipel.SCDelPatient.parseFrom(bytes);
                case Cmd_SCUpdatePatient:
                    return KModelRecipel.SCUpdatePatient.parseFrom(bytes);
                case Cmd_SCFetchRecipel:
                    return KModelRecipel.SCFetchRecipel.parseFrom(bytes);
                case Cmd_SCFetchRecipelByBook:
                    return KModelRecipel.SCFetchRecipelByBook.parseFrom(bytes);
                case Cmd_SCGetRecipelBook:
                    return KModelRecipel.SCGetRecipelBook.parseFrom(bytes);
                case Cmd_SCGetRecipelStat:
                    return KModelRecipel.SCGetRecipelStat.parseFrom(bytes);
                case Cmd_SCSearchRecipelBook:
                    return KModelRecipel.SCSearchRecipelBook.parseFrom(bytes);
                case Cmd_SCGetPatientList:
                    return KModelRecipel.SCGetPatientList.parseFrom(bytes);
                case Cmd_SCGetRecipelList:
                    return KModelRecipel.SCGetRecipelList.parseFrom(bytes);
                case Cmd_SCGetRecipelListByBook:
                    return KModelRecipel.SCGetRecipelListByBook.parseFrom(bytes);
                case Cmd_SCSearchRecipelAndDrugs:
                    return KModelRecipel.SCSearchRecipelAndDrugs.parseFrom(bytes);
                // The bar-items reply decodes from KModelTopic, and the inquiry replies after it
                // from KModelInquiry.
                case Cmd_SCGetBarItems:
                    return KModelTopic.SCGetBarItems.parseFrom(bytes);
                case Cmd_SCCreateInquiry:
                    return KModelInquiry.SCCreateInquiry.parseFrom(bytes);
                case Cmd_SCGetInquiry:
                    return KModelInquiry.SCGetInquiry.parseFrom(bytes);
                case Cmd_SCGetInquiryList:
                    return KModelInquiry.SCGetInquiryList.parseFrom(bytes);
                case Cmd_SCGetRecipelRecordByInquiryId:
                    return KModelInquiry.SCGetRecipelRecordByInquiryId.parseFrom(bytes);
                case Cmd_SCGetInquiryByRecipelRecordId:
                    return KModelInquiry.SCGetInquiryByRecipelRecordId.parseFrom(bytes);
                // Wallet replies decode from KModelWallet, and the bind reply from KRegist.
                case Cmd_SCGetWalletDetail:
                    return KModelWallet.SCGetWalletDetail.parseFrom(bytes);
                case Cmd_SCGetWalletItemList:
                    return KModelWallet.SCGetWalletItemList.parseFrom(bytes);
                case Cmd_SCWithdraw:
                    return KModelWallet.SCWithdraw.parseFrom(bytes);
                case Cmd_SCBind:
                    return KRegist.SCBind.parseFrom(bytes);
                // Topic-list, attach-URL and favorite-topic replies decode from KModelTopic. The
                // bind-info reply is KModelBase, and handle-inquiry-patient and work info are
                // KModelInquiry.
                case Cmd_SCGetTopicList:
                    return KModelTopic.SCGetTopicList.parseFrom(bytes);
                case Cmd_SCGetAttachUrl:
                    return KModelTopic.SCGetAttachUrl.parseFrom(bytes);
                case Cmd_SCGetBindInfo:
                    return KModelBase.SCGetBindInfo.parseFrom(bytes);
                case Cmd_SCHandleInquiryPatient:
                    return KModelInquiry.SCHandleInquiryPatient.parseFrom(bytes);
                case Cmd_SCFavoriteTopic:
                    return KModelTopic.SCFavoriteTopic.parseFrom(bytes);
                case Cmd_SCGetFavoriteTopicList:
                    return KModelTopic.SCGetFavoriteTopicList.parseFrom(bytes);
                case Cmd_SCCheckAttachUrl:
                    return KModelTopic.SCCheckAttachUrl.parseFrom(bytes);
                case Cmd_SCGetWorkInfo:
                    return KModelInquiry.SCGetWorkInfo.parseFrom(bytes);
                case Cmd_SCReport:
                    return KModelBase.SCReport.parseFrom(bytes);
                // Card replies decode from KModelCard, and the patient search and lookup replies
                // from KModelRecipel.
                case Cmd_SCGetHotCardList:
                    return KModelCard.SCGetHotCardList.parseFrom(bytes);
                case Cmd_SCSearchCard:
                    return KModelCard.SCSearchCard.parseFrom(bytes);
                case Cmd_SCFavoriteCard:
                    return KModelCard.SCFavoriteCard.parseFrom(bytes);
                case Cmd_SCSearchPatient:
                    return KModelRecipel.SCSearchPatient.parseFrom(bytes);
                case Cmd_SCGetPatient:
                    return KModelRecipel.SCGetPatient.parseFrom(bytes);
                // Advisory, chat and mass replies decode from KModelAdvisory. The
                // favorite-card-list reply inside this run comes from KModelCard.
                case Cmd_SCGetAdvisoryList:
                    return KModelAdvisory.SCGetAdvisoryList.parseFrom(bytes);
                case Cmd_SCGetAdvisoryPriceList:
                    return KModelAdvisory.SCGetAdvisoryPriceList.parseFrom(bytes);
                case Cmd_SCGetFavoriteCardList:
                    return KModelCard.SCGetFavoriteCardList.parseFrom(bytes);
                case Cmd_SCGetExtChatList:
                    return KModelAdvisory.SCGetExtChatList.parseFrom(bytes);
                case Cmd_SCGetHisChatList:
                    return KModelAdvisory.SCGetHisChatList.parseFrom(bytes);
                case Cmd_SCGetMassList:
                    return KModelAdvisory.SCGetMassList.parseFrom(bytes);
                case Cmd_SCMass:
                    return KModelAdvisory.SCMass.parseFrom(bytes);
                // Subject and action replies, including the pay-action reply, decode from
                // KModelTopic. The user-sum reply after them comes from KModelCard.
                case Cmd_SCGetSubject:
                    return KModelTopic.SCGetSubject.parseFrom(bytes);
                case Cmd_SCGetSubjectTopicList:
                    return KModelTopic.SCGetSubjectTopicList.parseFrom(bytes);
                case Cmd_SCJoinAction:
                    return KModelTopic.SCJoinAction.parseFrom(bytes);
                case Cmd_SCCancelJoinAction:
                    return KModelTopic.SCCancelJoinAction.parseFrom(bytes);
                case Cmd_SCGetMyJoinAction:
                    return KModelTopic.SCGetMyJoinAction.parseFrom(bytes);
                case Cmd_SCPayAction:
                    return KModelTopic.SCPayAction.parseFrom(bytes);
                case Cmd_SCGetUserSum:
                    return KModelCard.SCGetUserSum.parseFrom(bytes);
                case Cmd_SCSendChat:
                    return KModelAdvisory.SCSendChat.parseFrom(bytes);
                case Cmd_SCRemind:
                    return KModelAdvisory.SCRemind.parseFrom(bytes);
                // The pre-login reply is a KLogin class, listed among the action and follower
                // replies.
                case Cmd_SCPreLogin:
                    return KLogin.SCPreLogin.parseFrom(bytes);
                case Cmd_SCGetMyJoinActionList:
                    return KModelTopic.SCGetMyJoinActionList.parseFrom(bytes);
                // Follower, friend, follow-relation and certification replies decode from
                // KModelMy. The follow reply itself decodes from KModelBase.
                case Cmd_SCGetFollowerList:
                    return KModelMy.SCGetFollowerList.parseFrom(bytes);
                case Cmd_SCGetFriendList:
                    return KModelMy.SCGetFriendList.parseFrom(bytes);
                case Cmd_SCFollow:
                    return KModelBase.SCFollow.parseFrom(bytes);
                case Cmd_SCGetFollowRelation:
                    return KModelMy.SCGetFollowRelation.parseFrom(bytes);
                case Cmd_SCGetCertResult:
                    return KModelMy.SCGetCertResult.parseFrom(bytes);
                case Cmd_SCCertificate:
                    return KModelMy.SCCertificate.parseFrom(bytes);
                // Comment-voting, reward, top, trend, search, home-page, popularity and
                // action-list replies decode from KModelTopic.
                case Cmd_SCUpComment:
                    return KModelTopic.SCUpComment.parseFrom(bytes);
                case Cmd_SCGetRewardFeeList:
                    return KModelTopic.SCGetRewardFeeList.parseFrom(bytes);
                case Cmd_SCReward:
                    return KModelTopic.SCReward.parseFrom(bytes);
                case Cmd_SCGetRewardUsers:
                    return KModelTopic.SCGetRewardUsers.parseFrom(bytes);
                case Cmd_SCTop:
                    return KModelTopic.SCTop.parseFrom(bytes);
                case Cmd_SCGetMyTrends:
                    return KModelTopic.SCGetMyTrends.parseFrom(bytes);
                case Cmd_SCGetHotWords:
                    return KModelTopic.SCGetHotWords.parseFrom(bytes);
                case Cmd_SCSearch:
                    return KModelTopic.SCSearch.parseFrom(bytes);
                case Cmd_SCGetHomePage:
                    return KModelTopic.SCGetHomePage.parseFrom(bytes);
                case Cmd_SCGetPopUsers:
                    return KModelTopic.SCGetPopUsers.parseFrom(bytes);
                case Cmd_SCGetPopRecipels:
                    return KModelTopic.SCGetPopRecipels.parseFrom(bytes);
                case Cmd_SCGetGreatSubjects:
                    return KModelTopic.SCGetGreatSubjects.parseFrom(bytes);
                case Cmd_SCGetActionList:
                    return KModelTopic.SCGetActionList.parseFrom(bytes);
                // Recipel-book follow replies come from KModelRecipel, and the notification
                // replies from KModelCell.
                case Cmd_SCFollowRecipelBook:
                    return KModelRecipel.SCFollowRecipelBook.parseFrom(bytes);
                case Cmd_SCGetRecommendTopics:
                    return KModelTopic.SCGetRecommendTopics.parseFrom(bytes);
                case Cmd_SCGetSubjectList:
                    return KModelTopic.SCGetSubjectList.parseFrom(bytes);
                case Cmd_SCGetRecipelBookFollowedList:
                    return KModelRecipel.SCGetRecipelBookFollowedList.parseFrom(bytes);
                case Cmd_SCGetNotificationList:
                    return KModelCell.SCGetNotificationList.parseFrom(bytes);
                case Cmd_SCGetNotify:
                    return KModelCell.SCGetNotify.parseFrom(bytes);
                case Cmd_SCGetPatientRecord:
                    return KModelRecipel.SCGetPatientRecord.parseFrom(bytes);
                case Cmd_SCGetDrugPrice:
                    return KModelRecipel.SCGetDrugPrice.parseFrom(bytes);
                case Cmd_SCGetLots:
                    return KModelTopic.SCGetLots.parseFrom(bytes);
                case Cmd_SCLikeLot:
                    return KModelTopic.SCLikeLot.parseFrom(bytes);
                // This suffix-2 reply has its own KModelMy class, separate from
                // Cmd_SCGetCertResult. A reply decoded under the wrong constant may still parse
                // without error.
                case Cmd_SCGetCertResult2:
                    return KModelMy.SCGetCertResult2.parseFrom(bytes);
                case Cmd_SCGetStartImgs:
                    return KModelTopic.SCGetStartImgs.parseFrom(bytes);
                case Cmd_SCUpdateUserInfoV2:
                    return KModelBase.SCUpdateUserInfoV2.parseFrom(bytes);
                // Point replies decode from KModelPoint, and the coupon replies after them from
                // KModelCoupon.
                case Cmd_SCGetPointTasks:
                    return KModelPoint.SCGetPointTasks.parseFrom(bytes);
                case Cmd_SCGetPoints:
                    return KModelPoint.SCGetPoints.parseFrom(bytes);
                case Cmd_SCAddPoint:
                    return KModelPoint.SCAddPoint.parseFrom(bytes);
                case Cmd_SCGetCoupons:
                    return KModelCoupon.SCGetCoupons.parseFrom(bytes);
                case Cmd_SCGetAvailableCoupons:
                    return KModelCoupon.SCGetAvailableCoupons.parseFrom(bytes);
                case Cmd_SCExchange:
                    return KModelCoupon.SCExchange.parseFrom(bytes);
                case Cmd_SCDelCoupon:
                    return KModelCoupon.SCDelCoupon.parseFrom(bytes);
                case Cmd_SCReceiptCoupon:
                    return KModelCoupon.SCReceiptCoupon.parseFrom(bytes);
                case Cmd_SCClearCoupon:
                    return KModelCoupon.SCClearCoupon.parseFrom(bytes);
                case Cmd_SCGetIssueCoupons:
                    return KModelCoupon.SCGetIssueCoupons.parseFrom(bytes);
                case Cmd_SCGetPayInfo:
                    return KModelCoupon.SCGetPayInfo.parseFrom(bytes);
                // Sign replies come from KModelBase, and column and coupon-action replies from
                // KModelTopic.
                case Cmd_SCSign:
                    return KModelBase.SCSign.parseFrom(bytes);
                case Cmd_SCGetSignInfo:
                    return KModelBase.SCGetSignInfo.parseFrom(bytes);
                case Cmd_SCGetColumnInfo:
                    return KModelTopic.SCGetColumnInfo.parseFrom(bytes);
                case Cmd_SCGetProfileColumn:
                    return KModelTopic.SCGetProfileColumn.parseFrom(bytes);
                case Cmd_SCGetCouponAction:
                    return KModelTopic.SCGetCouponAction.parseFrom(bytes);
                // Cancel-pay and pay-status replies come from KModelOrder, while the surrounding
                // subscription and term replies come from KModelSubscribe.
                case Cmd_SCCancelPay:
                    return KModelOrder.SCCancelPay.parseFrom(bytes);
                case Cmd_SCGetSubscribe:
                    return KModelSubscribe.SCGetSubscribe.parseFrom(bytes);
                case Cmd_SCGetSubscribeList:
                    return KModelSubscribe.SCGetSubscribeList.parseFrom(bytes);
                case Cmd_SCGetMySubscribes:
                    return KModelSubscribe.SCGetMySubscribes.parseFrom(bytes);
                case Cmd_SCGetTermList:
                    return KModelSubscribe.SCGetTermList.parseFrom(bytes);
                case Cmd_SCSubscribe:
                    return KModelSubscribe.SCSubscribe.parseFrom(bytes);
                case Cmd_SCGetPayStatus:
                    return KModelOrder.SCGetPayStatus.parseFrom(bytes);
                case Cmd_SCUpTermComment:
                    return KModelSubscribe.SCUpTermComment.parseFrom(bytes);
                case Cmd_SCGetTermComments:
                    return KModelSubscribe.SCGetTermComments.parseFrom(bytes);
                case Cmd_SCAddComToTerm:
                    return KModelSubscribe.SCAddComToTerm.parseFrom(bytes);
                case Cmd_SCLikeTerm:
                    return KModelSubscribe.SCLikeTerm.parseFrom(bytes);
                case Cmd_SCDelComFromTerm:
                    return KModelSubscribe.SCDelComFromTerm.parseFrom(bytes);
                case Cmd_SCGetTerm:
                    return KModelSubscribe.SCGetTerm.parseFrom(bytes);
                // Password-update and password-check replies decode from KRegist.
                case Cmd_SCUpdatePwd:
                    return KRegist.SCUpdatePwd.parseFrom(bytes);
                case Cmd_SCCheckPwd:
                    return KRegist.SCCheckPwd.parseFrom(bytes);
                // Team replies come from KModelTeam. The popular-teams, report-topic and
                // popular-subject replies in this run come from KModelTopic.
                case Cmd_SCFollowTeam:
                    return KModelTeam.SCFollowTeam.parseFrom(bytes);
                case Cmd_SCGetPopTeams:
                    return KModelTopic.SCGetPopTeams.parseFrom(bytes);
                case Cmd_SCReportTopic:
                    return KModelTopic.SCReportTopic.parseFrom(bytes);
                case Cmd_SCGetTeam:
                    return KModelTeam.SCGetTeam.parseFrom(bytes);
                case Cmd_SCUpdateTeam:
                    return KModelTeam.SCUpdateTeam.parseFrom(bytes);
                case Cmd_SCGetTeamMembers:
                    return KModelTeam.SCGetTeamMembers.parseFrom(bytes);
                case Cmd_SCGetTeamLeaders:
                    return KModelTeam.SCGetTeamLeaders.parseFrom(bytes);
                case Cmd_SCGetPopSubject:
                    return KModelTopic.SCGetPopSubject.parseFrom(bytes);
                case Cmd_SCApplyJoinTeam:
                    return KModelTeam.SCApplyJoinTeam.parseFrom(bytes);
                case Cmd_SCCheckApplyJoinTeam:
                    return KModelTeam.SCCheckApplyJoinTeam.parseFrom(bytes);
                case Cmd_SCGetTeamByApplyId:
                    return KModelTeam.SCGetTeamByApplyId.parseFrom(bytes);
                // Recipel pay and record replies come from KModelRecipel, interleaved with
                // KModelMy address replies and KModelTeam team replies.
                case Cmd_SCGetRecipelPayInfo:
                    return KModelRecipel.SCGetRecipelPayInfo.parseFrom(bytes);
                case Cmd_SCGetShippingAddr:
                    return KModelMy.SCGetShippingAddr.parseFrom(bytes);
                case Cmd_SCGetRecipelRecordList:
                    return KModelRecipel.SCGetRecipelRecordList.parseFrom(bytes);
                case Cmd_SCPayRecipelRecord:
                    return KModelRecipel.SCPayRecipelRecord.parseFrom(bytes);
                case Cmd_SCGetAdrFriends:
                    return KModelMy.SCGetAdrFriends.parseFrom(bytes);
                case Cmd_SCGetMyTeams:
                    return KModelTeam.SCGetMyTeams.parseFrom(bytes);
                case Cmd_SCCheckApplyJoinTeamV2:
                    return KModelTeam.SCCheckApplyJoinTeamV2.parseFrom(bytes);
                case Cmd_SCGetRecipelRecordOrder:
                    return KModelRecipel.SCGetRecipelRecordOrder.parseFrom(bytes);
                case Cmd_SCReportRecipelRecordBuyUser:
                    return KModelRecipel.SCReportRecipelRecordBuyUser.parseFrom(bytes);
                case Cmd_SCConfirmReceipt:
                    return KModelOrder.SCConfirmReceipt.parseFrom(bytes);
                // From here a run of reply cases decodes only from KModelAdvisory, covering
                // settings, replies, visits, education, transfer link, treatment lists and Emr.
                case Cmd_SCGetAdvisorySet:
                    return KModelAdvisory.SCGetAdvisorySet.parseFrom(bytes);
                case Cmd_SCUpdateAdvisorySet:
                    return KModelAdvisory.SCUpdateAdvisorySet.parseFrom(bytes);
                case Cmd_SCUpdateMyAdvisoryPrice:
                    return KModelAdvisory.SCUpdateMyAdvisoryPrice.parseFrom(bytes);
                case Cmd_SCGetReplyList:
                    return KModelAdvisory.SCGetReplyList.parseFrom(bytes);
                case Cmd_SCCreateReply:
                    return KModelAdvisory.SCCreateReply.parseFrom(bytes);
                case Cmd_SCUpdateReply:
                    return KModelAdvisory.SCUpdateReply.parseFrom(bytes);
                case Cmd_SCDeleteReply:
                    return KModelAdvisory.SCDeleteReply.parseFrom(bytes);
                case Cmd_SCUpdateReplyOrder:
                    return KModelAdvisory.SCUpdateReplyOrder.parseFrom(bytes);
                case Cmd_SCGetVisitList:
                    return KModelAdvisory.SCGetVisitList.parseFrom(bytes);
                case Cmd_SCCreateVisit:
                    return KModelAdvisory.SCCreateVisit.parseFrom(bytes);
                case Cmd_SCGetEduDB:
                    return KModelAdvisory.SCGetEduDB.parseFrom(bytes);
                case Cmd_SCGetEduType:
                    return KModelAdvisory.SCGetEduType.parseFrom(bytes);
                case Cmd_SCTransferLink:
                    return KModelAdvisory.SCTransferLink.parseFrom(bytes);
                case Cmd_SCAddToEduDB:
                    return KModelAdvisory.SCAddToEduDB.parseFrom(bytes);
                case Cmd_SCDelEdu:
                    return KModelAdvisory.SCDelEdu.parseFrom(bytes);
                case Cmd_SCUpdateEdu:
                    return KModelAdvisory.SCUpdateEdu.parseFrom(bytes);
                case Cmd_SCGetTreatListByPatId:
                    return KModelAdvisory.SCGetTreatListByPatId.parseFrom(bytes);
                case Cmd_SCGetEmr:
                    return KModelAdvisory.SCGetEmr.parseFrom(bytes);
                // Case-folder and case-list replies decode from KModelCase.
                case Cmd_SCGetCaseFolders:
                    return KModelCase.SCGetCaseFolders.parseFrom(bytes);
                case Cmd_SCAddCaseFolder:
                    return KModelCase.SCAddCaseFolder.parseFrom(bytes);
                case Cmd_SCRenameCaseFolder:
                    return KModelCase.SCRenameCaseFolder.parseFrom(bytes);
                case Cmd_SCGetCaseList:
                    return KModelCase.SCGetCaseList.parseFrom(bytes);
                case Cmd_SCDelCaseFolder:
                    return KModelCase.SCDelCaseFolder.parseFrom(bytes);
                case Cmd_SCMoveCaseToFolder:
                    return KModelCase.SCMoveCaseToFolder.parseFrom(bytes);
                // The visit reply is KModelAdvisory, the chat-user reply KModelBase and the
                // fest-setting reply KModelTopic.
                case Cmd_SCGetVisit:
                    return KModelAdvisory.SCGetVisit.parseFrom(bytes);
                case Cmd_SCGetChatUserByUserName:
                    return KModelBase.SCGetChatUserByUserName.parseFrom(bytes);
                case Cmd_SCGetFestSetting:
                    return KModelTopic.SCGetFestSetting.parseFrom(bytes);
                // Reservation and visit-confirmation replies decode from KModelInquiry.
                case Cmd_SCGetReservationNoByPeriod:
                    return KModelInquiry.SCGetReservationNoByPeriod.parseFrom(bytes);
                case Cmd_SCGetReservations:
                    return KModelInquiry.SCGetReservations.parseFrom(bytes);
                case Cmd_SCConfirmVisit:
                    return KModelInquiry.SCConfirmVisit.parseFrom(bytes);
                // These four replies decode from KRegist, mirroring the requests.
                case Cmd_SCChangePhone:
                    return KRegist.SCChangePhone.parseFrom(bytes);
                case Cmd_SCUnbindWx:
                    return KRegist.SCUnbindWx.parseFrom(bytes);
                case Cmd_SCCheckCode:
                    return KRegist.SCCheckCode.parseFrom(bytes);
                case Cmd_SCSetPwd:
                    return KRegist.SCSetPwd.parseFrom(bytes);
                // The favorite-list reply comes from KModelMy, and the favorite reply from
                // KModelBase.
                case Cmd_SCGetFavoriteList:
                    return KModelMy.SCGetFavoriteList.parseFrom(bytes);
                case Cmd_SCFavorite:
                    return KModelBase.SCFavorite.parseFrom(bytes);
                case Cmd_SCGetMyRedPackageList:
                    return KModelTopic.SCGetMyRedPackageList.parseFrom(bytes);
                // Resource-list and note-album replies decode from KModelCell. The reservation
                // reply is KModelInquiry, and the cert-info and institution replies are KModelMy.
                case Cmd_SCGetResourceList:
                    return KModelCell.SCGetResourceList.parseFrom(bytes);
                case Cmd_SCGetNoteAlbumList:
                    return KModelCell.SCGetNoteAlbumList.parseFrom(bytes);
                case Cmd_SCGetReservation:
                    return KModelInquiry.SCGetReservation.parseFrom(bytes);
                case Cmd_SCGetCertInfo:
                    return KModelMy.SCGetCertInfo.parseFrom(bytes);
                case Cmd_SCSearchInstitution:
                    return KModelMy.SCSearchInstitution.parseFrom(bytes);
                // Qa replies decode from KModelCell. The pay reply inside the run decodes from
                // KModelOrder.
                case Cmd_SCGetQaDoctorPage:
                    return KModelCell.SCGetQaDoctorPage.parseFrom(bytes);
                case Cmd_SCCreateQaAsk:
                    return KModelCell.SCCreateQaAsk.parseFrom(bytes);
                case Cmd_SCGetMyQaList:
                    return KModelCell.SCGetMyQaList.parseFrom(bytes);
                case Cmd_SCCreateQaInquiry:
                    return KModelCell.SCCreateQaInquiry.parseFrom(bytes);
                case Cmd_SCGetQaInquiry:
                    return KModelCell.SCGetQaInquiry.parseFrom(bytes);
                case Cmd_SCPay:
                    return KModelOrder.SCPay.parseFrom(bytes);
                case Cmd_SCCreateQaAnswer:
                    return KModelCell.SCCreateQaAnswer.parseFrom(bytes);
                case Cmd_SCRefuseAnswer:
                    return KModelCell.SCRefuseAnswer.parseFrom(bytes);
                case Cmd_SCGoodQaAsk:
                    return KModelCell.SCGoodQaAsk.parseFrom(bytes);
                case Cmd_SCSetQaDoctor:
                    return KModelCell.SCSetQaDoctor.parseFrom(bytes);
                case Cmd_SCGetQaDoctor:
                    return KModelCell.SCGetQaDoctor.parseFrom(bytes);
                case Cmd_SCUpdateQaInquiry:
                    return KModelCell.SCUpdateQaInquiry.parseFrom(bytes);
                // Recruit replies decode from KModelRecruit. The params reply (KModelBase) and
                // quit-team reply (KModelTeam) interrupt the run.
                case Cmd_SCUpdateResume:
                    return KModelRecruit.SCUpdateResume.parseFrom(bytes);
                case Cmd_SCGetResume:
                    return KModelRecruit.SCGetResume.parseFrom(bytes);
                case Cmd_SCGetMySend:
                    return KModelRecruit.SCGetMySend.parseFrom(bytes);
                case Cmd_SCGetOfferJob:
                    return KModelRecruit.SCGetOfferJob.parseFrom(bytes);
                case Cmd_SCGetOfferJobList:
                    return KModelRecruit.SCGetOfferJobList.parseFrom(bytes);
                case Cmd_SCSendResume:
                    return KModelRecruit.SCSendResume.parseFrom(bytes);
                case Cmd_SCReportCommon:
                    return KModelRecruit.SCReportCommon.parseFrom(bytes);
                case Cmd_SCSaveOfferJob:
                    return KModelRecruit.SCSaveOfferJob.parseFrom(bytes);
                case Cmd_SCGetParams:
                    return KModelBase.SCGetParams.parseFrom(bytes);
                case Cmd_SCUpdateOfferJobStatus:
                    return KModelRecruit.SCUpdateOfferJobStatus.parseFrom(bytes);
                case Cmd_SCQuitTeam:
                    return KModelTeam.SCQuitTeam.parseFrom(bytes);
                case Cmd_SCSearchIntentJob:
                    return KModelRecruit.SCSearchIntentJob.parseFrom(bytes);
                // Share-sell and invited-list replies decode from KModelWallet.
                case Cmd_SCGetShareSellList:
                    return KModelWallet.SCGetShareSellList.parseFrom(bytes);
                case Cmd_SCGetShareSell:
                    return KModelWallet.SCGetShareSell.parseFrom(bytes);
                case Cmd_SCShareSellSum:
                    return KModelWallet.SCShareSellSum.parseFrom(bytes);
                case Cmd_SCGetShareInvitedList:
                    return KModelWallet.SCGetShareInvitedList.parseFrom(bytes);
                case Cmd_SCShieldCommon:
                    return KModelRecruit.SCShieldCommon.parseFrom(bytes);
                // User-settings replies come from KModelAdvisory, and the doctor-advice and
                // before-record replies from KModelRecipel.
                case Cmd_SCUpdateUserSet:
                    return KModelAdvisory.SCUpdateUserSet.parseFrom(bytes);
                case Cmd_SCGetUserSet:
                    return KModelAdvisory.SCGetUserSet.parseFrom(bytes);
                case Cmd_SCBeforeRecipelRecord:
                    return KModelRecipel.SCBeforeRecipelRecord.parseFrom(bytes);
                case Cmd_SCUpdateDoctorAdvice:
                    return KModelRecipel.SCUpdateDoctorAdvice.parseFrom(bytes);
                case Cmd_SCGetDoctorAdviceList:
                    return KModelRecipel.SCGetDoctorAdviceList.parseFrom(bytes);
                // Collage replies come from KModelBase, the home-point reply from KModelPoint, and
                // the remaining replies from KModelTopic except for one KModelMy case.
                case Cmd_SCCollageUserPage:
                    return KModelBase.SCCollageUserPage.parseFrom(bytes);
                case Cmd_SCGetCollageShareImgUrl:
                    return KModelBase.SCGetCollageShareImgUrl.parseFrom(bytes);
                case Cmd_SCGetHomePoint:
                    return KModelPoint.SCGetHomePoint.parseFrom(bytes);
                case Cmd_SCGetEnterApp:
                    return KModelTopic.SCGetEnterApp.parseFrom(bytes);
                case Cmd_SCGetClassroomPage:
                    return KModelTopic.SCGetClassroomPage.parseFrom(bytes);
                case Cmd_SCGetYouZanLogin:
                    return KModelMy.SCGetYouZanLogin.parseFrom(bytes);
                case Cmd_SCGetClockInfo:
                    return KModelTopic.SCGetClockInfo.parseFrom(bytes);
                // An ECmd constant without a case lands here and yields null without decoding.
                // This is the same value as the explicit null cases and a parse failure.
                default:
                    return null;
            }
        } catch (InvalidProtocolBufferException ipb) {
            ipb.printStackTrace();
            // Besides the exception text, this logs the payload length in bytes, which helps
            // separate an empty or truncated body from a full body decoded under the wrong command
            // code.
            Logger.log(TAG, "ByteString2GeneratedMessage", bytes.size(), ipb.toString());
            return null;
        }
    }

    /**
     * ByteString.copyFrom copies the array, so later changes to the caller's array do not affect
     * decoding. The call then defers to the ByteString overload, so its null-return contract and
     * logging apply, with the logged size equal to bytes.length.
     */
    public static GeneratedMessage parseCommandMessage(KCore.ECmd cmd, byte[] bytes) {
        return parseCommandMessage(cmd, ByteString.copyFrom(bytes));
    }

    /**
     * Decodes a KModelCell.KTopicBody and returns null on malformed input. None of the structure
     * types decoded by the helpers from here on appears among the command or push classes above,
     * so these helpers are the only decoders for them in this class. Like the others, this one
     * catches only InvalidProtocolBufferException.
     */
    public static KModelCell.KTopicBody parseTopicBody(ByteString byteString) {
        KModelCell.KTopicBody topicBody;
        try {
            topicBody = KModelCell.KTopicBody.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            // The local variable must be definitely assigned on both paths before the single
            // return, so Java's definite-assignment rule requires this null.
            topicBody = null;
            // No stack trace is printed here, unlike the King parsers, so a failure leaves one log
            // line under TAG and nothing on standard error.
            Logger.log(TAG, "parseKTopicBody()", e.toString());
        }
        return topicBody;
    }

    /**
     * Same null-on-failure pattern as parseTopicBody, applied to KModelCell.KQaAskDetail. An empty
     * ByteString yields a message with no fields set unless the type declares required fields.
     */
    public static KModelCell.KQaAskDetail parseQaAskDetail(ByteString byteString) {
        KModelCell.KQaAskDetail topicBody;
        try {
            topicBody = KModelCell.KQaAskDetail.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            topicBody = null;
            Logger.log(TAG, "parseKTopicBody()", e.toString());
        }
        return topicBody;
    }

    /**
     * Decodes a KModelCell.KListCell. Bytes produced by toByteString from a KListCell decode back
     * to an equal message, so this method and toByteString form a round trip.
     */
    public static KModelCell.KListCell parseListCell(ByteString byteString) {
        KModelCell.KListCell listCell;
        try {
            listCell = KModelCell.KListCell.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            listCell = null;
            Logger.log(TAG, "parseKListCell()", e.toString());
        }

        return listCell;
    }

    /**
     * Decodes a KModelCell.KListResource with the same catch-and-null rule. The caller must handle
     * null before reading any list from the result.
     */
    public static KModelCell.KListResource parseListResource(ByteString byteString) {
        KModelCell.KListResource listResource;
        try {
            listResource = KModelCell.KListResource.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            listResource = null;
            Logger.log(TAG, "parseKListCell()", e.toString());
        }

        return listResource;
    }

    /**
     * Decodes a single KModelCell.KCell. Malformed bytes give null and a log line under TAG with
     * label parseKCell().
     */
    public static KModelCell.KCell parseCell(ByteString byteString) {
        KModelCell.KCell cell;
        try {
            cell = KModelCell.KCell.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            cell = null;
            Logger.log(TAG, "parseKCell()", e.toString());
        }
        return cell;
    }

    /**
     * Decodes a KModelCell.KLesson. Only InvalidProtocolBufferException is handled, and any other
     * exception reaches the caller.
     */
    public static KModelCell.KLesson parseLesson(ByteString byteString) {
        KModelCell.KLesson lesson;
        try {
            lesson = KModelCell.KLesson.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            lesson = null;
            Logger.log(TAG, "parseKLesson()", e.toString());
        }
        return lesson;
    }

    /**
     * Decodes a KModelCell.KNote, returning null and logging when the bytes are malformed.
     */
    public static KModelCell.KNote parseNote(ByteString byteString) {
        KModelCell.KNote note;
        try {
            note = KModelCell.KNote.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            note = null;
            Logger.log(TAG, "parseKNote()", e.toString());
        }
        return note;
    }

    /**
     * The result is KModelCell.KCard, a different type from the KModelCard outer class used by the
     * card commands, so it cannot stand in for a card-command reply.
     */
    public static KModelCell.KCard parseCard(ByteString byteString) {
        KModelCell.KCard card;
        try {
            card = KModelCell.KCard.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            card = null;
            Logger.log(TAG, "parseKCard()", e.toString());
        }
        return card;
    }

    /**
     * Decodes a KModelCell.KConsilia, with null on malformed bytes and one log line under TAG.
     */
    public static KModelCell.KConsilia parseConsilia(ByteString byteString) {
        KModelCell.KConsilia consilia;
        try {
            consilia = KModelCell.KConsilia.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            consilia = null;
            Logger.log(TAG, "parseKConsilia()", e.toString());
        }
        return consilia;
    }

    /**
     * Decodes a KModelCell.KConsult with the same contract as the other structure helpers: a value
     * on success, null plus a log line on malformed bytes.
     */
    public static KModelCell.KConsult parseConsult(ByteString byteString) {
        KModelCell.KConsult consult;
        try {
            consult = KModelCell.KConsult.parseFrom(byteString);
        } catch (InvalidProtocolBufferException e) {
            consult = null;
            Logger.log(TAG, "parseKConsult()", e.toString());
        }
        return consult;
    }

    /** Scales the value by 100000 and truncates it to an int. */
    public static int toScaledInt(double value) {
        // For example, 12.345678 becomes 1234567.8 and then 1234567, and -0.000015 becomes about
        // -1.5 and then -1, because the cast truncates toward zero instead of rounding. A product
        // that lands just under a whole number through floating-point error drops by one unit. The
        // double-to-int cast saturates, so inputs above about 21474.83647 give Integer.MAX_VALUE,
        // inputs below about -21474.83648 give Integer.MIN_VALUE, and NaN gives 0.
        return (int) (value * 100000.0);
    }
}
