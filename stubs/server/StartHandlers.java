package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cyviro.core.KCore;
import cyviro.core.KPush;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCell;
import cyviro.model.KModelEvent;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: what the main tabs load at start, answered from the tables the
 * other commands fill. Per user (keys "userId/rowId"): sign (days signed, yyyyMMdd), noteAlbum
 * (KNoteAlbum), reply (KReply), recipel, notification (KNotification) with notificationState
 * ("read"/"saved"), workItem (KNtItem). Shared: topic (KTopic), subscribe (KSubscribe, with its
 * kind in subscribeDetail: CourseHandlers), recipelBook (KRecipelBook), subject (KSubject),
 * actionTopic (KActionTopic), qaDoctor (KQaDoctor), startImg (KStartImg), lot (day card texts, KLot),
 * topicCategory (KPair), rewardFee (KRewardFee), eduType (KPair), barItem (KNtItem), hotWord
 * (word -> searches), and festSetting / homeTips under "current". Reports and events are kept
 * in report and event.
 */
final class StartHandlers {

    private static final int HOME_LIST_SIZE = 10;
    private static final int CLASSROOM_SIZE = 3;

    private final Store store;

    private StartHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        StartHandlers s = new StartHandlers(server);
        server.register(KCore.ECmd.Cmd_CSSign, s::sign);
        server.register(KCore.ECmd.Cmd_CSGetSignInfo, s::getSignInfo);
        server.register(KCore.ECmd.Cmd_CSGetUserSum, s::getUserSum);
        server.register(KCore.ECmd.Cmd_CSGetNoteAlbumList, s::getNoteAlbumList);
        server.register(KCore.ECmd.Cmd_CSGetReplyList, s::getReplyList);
        server.register(KCore.ECmd.Cmd_CSGetHomePage, s::getHomePage);
        server.register(KCore.ECmd.Cmd_CSGetQaDoctorPage, s::getQaDoctorPage);
        server.register(KCore.ECmd.Cmd_CSGetClassroomPage, s::getClassroomPage);
        server.register(KCore.ECmd.Cmd_CSGetFestSetting, s::getFestSetting);
        server.register(KCore.ECmd.Cmd_CSGetStartImgs, s::getStartImgs);
        server.register(KCore.ECmd.Cmd_CSGetLots, s::getLots);
        server.register(KCore.ECmd.Cmd_CSGetTopicCategory, s::getTopicCategory);
        server.register(KCore.ECmd.Cmd_CSGetRecipelStat, s::getRecipelStat);
        server.register(KCore.ECmd.Cmd_CSGetRewardFeeList, s::getRewardFeeList);
        server.register(KCore.ECmd.Cmd_CSGetEduType, s::getEduType);
        server.register(KCore.ECmd.Cmd_CSGetNotificationList, s::getNotificationList);
        server.register(KCore.ECmd.Cmd_CSGetNotify, s::getNotify);
        server.register(KCore.ECmd.Cmd_CSNotificationReport, s::notificationReport);
        server.register(KCore.ECmd.Cmd_CSGetBarItems, s::getBarItems);
        server.register(KCore.ECmd.Cmd_CSGetWorkInfo, s::getWorkInfo);
        server.register(KCore.ECmd.Cmd_CSGetEnterApp, s::getEnterApp);
        server.register(KCore.ECmd.Cmd_CSGetHotWords, s::getHotWords);
        server.register(KCore.ECmd.Cmd_CSReport, s::report);
        server.register(KCore.ECmd.Cmd_CSUploadEvent, s::uploadEvent);
    }

    /**
     * Stores a notification for a user and pushes it (EPC_SCNotification) to the user's app, and
     * through the push service to the devices signed in as the user.
     */
    static void notify(BackendServer server, String userId, KModelCell.ENtType type, String summary, MessageLite data) {
        Store store = server.store();
        String id = Long.toString(store.next("notificationId", 0));
        KModelCell.KNotification nt = KModelCell.KNotification.newBuilder().setId(id).setNtType(type).setCount("1")
                .setSummary(summary).setTimeStamp(System.currentTimeMillis())
                .setData(data == null ? com.google.protobuf.ByteString.EMPTY : data.toByteString()).build();
        store.put("notification", userId + "/" + id, nt);
        server.push(userId, KPush.EPushCmd.EPC_SCNotification, KModelCell.SCNotification.newBuilder().addNts(nt).build());
        MessageHandlers.pushToDevices(server, userId, nt);
    }

    static void markNotification(Store store, String userId, String id, String state) {
        String key = userId + "/" + id;
        if (store.contains("notification", key) && !"read".equals(store.getString("notificationState", key))) {
            store.putString("notificationState", key, state);
        }
    }

    // ---- the day sign and the counts of the "me" tab

    private Reply sign(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelBase.CSSign.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String today = day(0);
        if (store.contains("sign", c.userId + "/" + today)) {
            return Reply.error(Reply.BAD_REQUEST, "今天已经签到");
        }
        store.putString("sign", c.userId + "/" + today, Long.toString(System.currentTimeMillis()));
        int days = signedDays(c.userId);
        int gift = PointHandlers.signGift(store, days);
        PointHandlers.add(store, c.userId, gift, "签到");
        return Reply.ok(KModelBase.SCSign.newBuilder().setTimeStamp(System.currentTimeMillis())
                .setDayNum(days).setPointInc(gift).build());
    }

    private Reply getSignInfo(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelBase.CSGetSignInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelBase.SCGetSignInfo.newBuilder()
                .setSigned(store.contains("sign", c.userId + "/" + day(0)))
                .setTimeStamp(System.currentTimeMillis()).setDayNum(signedDays(c.userId)).build());
    }

    private Reply getUserSum(Call c) throws InvalidProtocolBufferException {
        KModelCard.CSGetUserSum req = c.parse(KModelCard.CSGetUserSum.parser());
        String userId = req.getUserName().isEmpty() ? c.userId : store.getString("userName", req.getUserName());
        KModelBase.KUserInfo info = userId == null ? null : AccountHandlers.userInfo(store, userId, c.userId);
        if (info == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        return Reply.ok(KModelCard.SCGetUserSum.newBuilder().setUserSum(info.getUserSum()).setUserQrcode(info.getUserQrcode())
                .setCertStatus(info.getCertStatus()).setColumn(info.getColumn()).setAskMoney(info.getAskMoney())
                .setIdentifyCert(info.getIdentifyCert()).setSchoolCert(info.getSchoolCert()).setDoctorCert(info.getDoctorCert())
                .setReservation(info.getReservation() || reserveInterest(userId)).setSignName(info.getSignName()).setCertTitle(info.getCertTitle()).build());
    }

    /**
     * Booking opens for a doctor who answered 感兴趣 to the booking trial (a report
     * ERPT_Reserve_Interest, from the outpatient settings), until a later 不感兴趣.
     */
    private boolean reserveInterest(String userId) {
        boolean on = false;
        for (KModelBase.CSReport r : store.list("report", userId, KModelBase.CSReport.parser())) {
            if (r.getRt() == KModelBase.EReport.ERPT_Reserve_Interest || r.getRt() == KModelBase.EReport.ERPT_Reserve_UnInterest) {
                on = r.getRt() == KModelBase.EReport.ERPT_Reserve_Interest;
            }
        }
        return on;
    }

    // ---- lists of the tabs

    private Reply getNoteAlbumList(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelCell.CSGetNoteAlbumList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelCell.SCGetNoteAlbumList.newBuilder()
                .addAllNoteAlbums(store.list("noteAlbum", c.userId, KModelCell.KNoteAlbum.parser())).build());
    }

    private Reply getReplyList(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelAdvisory.CSGetReplyList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelAdvisory.SCGetReplyList.newBuilder()
                .addAllReplies(store.list("reply", c.userId, KModelAdvisory.KReply.parser())).build());
    }

    /**
     * The newest topics, subscriptions, recipel books and subjects, and the newest other doctors;
     * the strips of 大家都在关注 (the doctors of CSGetPopUsers, most followers first, then most
     * topics, and the teams the user follows, as the lists behind 更多关注) and of 大家都在讨论 (the
     * subjects behind 更多专题).
     */
    private Reply getHomePage(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetHomePage.parser());
        List<cyviro.core.KRegist.KUserId> users = new ArrayList<cyviro.core.KRegist.KUserId>();
        for (String id : newest(store.keys("user", null), HOME_LIST_SIZE + 1)) {
            if (!id.equals(c.userId) && users.size() < HOME_LIST_SIZE) {
                users.add(AccountHandlers.userId(store, id, c.userId));
            }
        }
        List<cyviro.core.KRegist.KUserId> pop = PeopleHandlers.popUsers(store, c.userId);
        List<KModelTopic.KComunityFocus> focus = new ArrayList<KModelTopic.KComunityFocus>();
        for (cyviro.core.KRegist.KUserId u : pop.subList(0, Math.min(HOME_LIST_SIZE, pop.size()))) {
            focus.add(KModelTopic.KComunityFocus.newBuilder().setFocusType(KModelTopic.EFocusType.EFCT_User)
                    .setName(u.getNickName()).setSummary(u.getGoodAt()).setImg(u.getAvatar()).setParam(u.getUserName())
                    .setFollowed(u.getRelationType() == cyviro.core.KRegist.EFollowRelationType.EFRT_FRIEND
                            || u.getRelationType() == cyviro.core.KRegist.EFollowRelationType.EFRT_BOTH).build());
        }
        for (KModelTeam.KTeam t : store.list("team", null, KModelTeam.KTeam.parser())) {
            if (c.signedIn() && store.contains("teamFollow", t.getTeamId() + "/" + c.userId)) {
                focus.add(KModelTopic.KComunityFocus.newBuilder().setFocusType(KModelTopic.EFocusType.EFCT_Team)
                        .setName(t.getName()).setSummary(t.getIntro()).setImg(t.getLogo()).setParam(t.getTeamId())
                        .setFollowed(true).build());
            }
        }
        List<KModelTopic.KComunityDiscuss> discuss = new ArrayList<KModelTopic.KComunityDiscuss>();
        for (KModelTopic.KSubject s : TopicHandlers.popSubjects(c.server, c.userId)) {
            discuss.add(KModelTopic.KComunityDiscuss.newBuilder().setDiscussType(KModelTopic.EDiscussType.EDCT_Subject)
                    .setName(s.getName()).setSummary(s.getSummary()).setCount1(s.getAuthorCount()).setParam(s.getSubjectId()).build());
        }
        List<KModelCell.KTopic> topics = TopicHandlers.visible(store, c.userId);
        return Reply.ok(KModelTopic.SCGetHomePage.newBuilder()
                .addAllFocusData(focus).addAllDiscussData(discuss)
                .setRecommendTopics(KModelTopic.KListRecommendTopic.newBuilder().addAllTopics(topics.subList(0, Math.min(HOME_LIST_SIZE, topics.size()))))
                .setRecommendSubscribes(KModelTopic.KListRecommendSubscribe.newBuilder().addAllSubscribes(newest("subscribe", KModelSubscribe.KSubscribe.parser())))
                .setPopUsers(KModelTopic.KListPopUser.newBuilder().addAllPopUsers(users))
                .setPopRecipels(KModelTopic.KListPopRecipel.newBuilder().addAllRecipels(newest("recipelBook", KModelRecipel.KRecipelBook.parser())))
                .setSubjectList(KModelTopic.KListSubject.newBuilder().addAllSubjects(newest("subject", KModelTopic.KSubject.parser())))
                .build());
    }

    private Reply getQaDoctorPage(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetQaDoctorPage req = c.parse(KModelCell.CSGetQaDoctorPage.parser());
        List<KModelCell.KQaDoctor> doctors = store.list("qaDoctor", null, KModelCell.KQaDoctor.parser());
        if (req.getPop()) {
            doctors = new ArrayList<KModelCell.KQaDoctor>(doctors);
            Collections.sort(doctors, new Comparator<KModelCell.KQaDoctor>() {
                @Override
                public int compare(KModelCell.KQaDoctor a, KModelCell.KQaDoctor b) {
                    return b.getAnswerNum() - a.getAnswerNum();
                }
            });
        }
        return Reply.ok(KModelCell.SCGetQaDoctorPage.newBuilder().setPage(page(
                KModelCell.KListQaDoctor.newBuilder().addAllList(doctors).build(), doctors.size())).build());
    }

    /**
     * The newest subscriptions on offer of each kind (subscribeDetail gives the kind), and the
     * actions on offer.
     */
    private Reply getClassroomPage(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetClassroomPage.parser());
        KModelTopic.SCGetClassroomPage.Builder out = KModelTopic.SCGetClassroomPage.newBuilder()
                .addAllListTopic(store.list("actionTopic", null, KModelTopic.KActionTopic.parser()));
        for (String key : newest(store.keys("subscribe", null), Integer.MAX_VALUE)) {
            KModelSubscribe.KSubscribe s = store.get("subscribe", key, KModelSubscribe.KSubscribe.parser());
            KModelSubscribe.KSubscribeDetail d = store.get("subscribeDetail", key, KModelSubscribe.KSubscribeDetail.parser());
            if (s == null || d == null) {
                continue;
            }
            if (d.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson && out.getListSubscribeLessonCount() < CLASSROOM_SIZE) {
                out.addListSubscribeLesson(s);
            } else if (d.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass && out.getListSubscribeOpenClassCount() < CLASSROOM_SIZE) {
                out.addListSubscribeOpenClass(s);
            } else if (d.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Column && out.getListSubscribeColumnCount() < CLASSROOM_SIZE) {
                out.addListSubscribeColumn(s);
            }
        }
        return Reply.ok(out.build());
    }

    private Reply getFestSetting(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetFestSetting.parser());
        KModelTopic.SCGetFestSetting fest = store.get("festSetting", "current", KModelTopic.SCGetFestSetting.parser());
        long now = System.currentTimeMillis();
        boolean current = fest != null && fest.getStartStamp() <= now && (fest.getExpireStamp() == 0 || now < fest.getExpireStamp());
        return Reply.ok(current ? fest : KModelTopic.SCGetFestSetting.getDefaultInstance());
    }

    private Reply getStartImgs(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetStartImgs.parser());
        long now = System.currentTimeMillis();
        KModelTopic.SCGetStartImgs.Builder out = KModelTopic.SCGetStartImgs.newBuilder();
        for (KModelTopic.KStartImg img : store.list("startImg", null, KModelTopic.KStartImg.parser())) {
            if (img.getNeverExpires() || (img.getStartStamp() <= now && now < img.getExpiresStamp())) {
                out.addStartImg(img);
            }
        }
        return Reply.ok(out.build());
    }

    /**
     * The day cards up to today, newest first, a page of those before since (from today when 0).
     * A day's card is the text of table lot (KLot: title, content, ref) at the day's number modulo
     * their count, with that day, its weekday and lotId yyyyMMdd, liked as lotLike ("lotId/userId")
     * holds; cards begin a week before the stand-in first gave one (lotStart).
     */
    private Reply getLots(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetLots req = c.parse(KModelTopic.CSGetLots.parser());
        List<KModelTopic.KLot> texts = store.list("lot", null, KModelTopic.KLot.parser());
        KModelTopic.SCGetLots.Builder out = KModelTopic.SCGetLots.newBuilder();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (store.getString("lotStart", "day") == null) {
            store.putString("lotStart", "day", day(7));
        }
        String first = store.getString("lotStart", "day");
        SimpleDateFormat id = new SimpleDateFormat("yyyyMMdd", Locale.US);
        while (!texts.isEmpty() && out.getLotsCount() < HOME_LIST_SIZE * 2 && id.format(day.getTime()).compareTo(first) >= 0) {
            if (req.getSince() == 0 || day.getTimeInMillis() < req.getSince()) {
                String lotId = id.format(day.getTime());
                out.addLots(texts.get((int) ((day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET)) / (24L * 3600 * 1000) % texts.size()))
                        .toBuilder().setLotId(lotId).setDay(day.getTimeInMillis()).setWeek(day.get(Calendar.DAY_OF_WEEK))
                        .setLiked(c.signedIn() && store.contains("lotLike", lotId + "/" + c.userId)).setLikeSum(store.count("lotLike", lotId)));
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return Reply.ok(out.build());
    }

    private Reply getTopicCategory(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetTopicCategory.parser());
        return Reply.ok(KModelTopic.SCGetTopicCategory.newBuilder().addAllTypes(store.list("topicCategory", null, KModelBase.KPair.parser())).build());
    }

    private Reply getRecipelStat(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelRecipel.CSGetRecipelStat.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelRecipel.SCGetRecipelStat.newBuilder().setRecipelCount(store.count("recipelBook", null)).build());
    }

    private Reply getRewardFeeList(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetRewardFeeList.parser());
        return Reply.ok(KModelTopic.SCGetRewardFeeList.newBuilder()
                .addAllFeeList(store.list("rewardFee", null, KModelTopic.KRewardFee.parser())).build());
    }

    private Reply getEduType(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelAdvisory.CSGetEduType.parser());
        return Reply.ok(KModelAdvisory.SCGetEduType.newBuilder()
                .addAllTypes(store.list("eduType", null, KModelBase.KPair.parser())).build());
    }

    private Reply getBarItems(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetBarItems.parser());
        return Reply.ok(KModelTopic.SCGetBarItems.newBuilder()
                .addAllItems(store.list("barItem", null, KModelCell.KNtItem.parser())).build());
    }

    private Reply getWorkInfo(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelInquiry.CSGetWorkInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelInquiry.SCGetWorkInfo.newBuilder()
                .setRecipelCount(store.count("recipel", c.userId))
                .setPatientBuyNum(RecipelHandlers.countRecords(store, c.userId, KModelRecipel.ERecipelRecordListType.ERRLT_PATIENT_BUY))
                .setDoctorBuyNum(RecipelHandlers.countRecords(store, c.userId, KModelRecipel.ERecipelRecordListType.ERRLT_DOCTOR_BUY))
                .setProducingRecipelNum(RecipelHandlers.countRecords(store, c.userId, KModelRecipel.ERecipelRecordListType.ERRLT_PRODUCING))
                .addAllNtItems(store.list("workItem", c.userId, KModelCell.KNtItem.parser())).build());
    }

    private Reply getEnterApp(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetEnterApp.parser());
        KModelTopic.SCGetEnterApp.Builder out = KModelTopic.SCGetEnterApp.newBuilder();
        KModelTopic.KHomeTips tips = store.get("homeTips", "current", KModelTopic.KHomeTips.parser());
        if (tips != null) {
            out.setHomeTips(tips);
        }
        if (c.signedIn()) {
            out.setReportViewNum(store.count("reportView", c.userId));
        }
        return Reply.ok(out.build());
    }

    /**
     * The words searched most (table hotWord: word -> number of searches).
     */
    private Reply getHotWords(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetHotWords.parser());
        List<String> words = new ArrayList<String>(store.keys("hotWord", null));
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(Long.parseLong(store.getString("hotWord", b)), Long.parseLong(store.getString("hotWord", a)));
            }
        });
        return Reply.ok(KModelTopic.SCGetHotWords.newBuilder().addAllWords(words.subList(0, Math.min(HOME_LIST_SIZE, words.size()))).build());
    }

    // ---- notifications

    private Reply getNotificationList(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetNotificationList req = c.parse(KModelCell.CSGetNotificationList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelCell.SCGetNotificationList.newBuilder().setPage(notifications(c.userId, null, req.getPageRequest())).build());
    }

    private Reply getNotify(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetNotify req = c.parse(KModelCell.CSGetNotify.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelCell.SCGetNotify.newBuilder().setPage(notifications(c.userId, req.getNtType(), req.getPageRequest())).build());
    }

    /**
     * Read marks notifications read (all, or all of a type, with allRead or a type and no ids),
     * clear deletes them, saved records that the app has them.
     */
    private Reply notificationReport(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSNotificationReport req = c.parse(KModelCell.CSNotificationReport.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<String> ids = new ArrayList<String>(req.getNotificationIdsList());
        // a type with no ids is all of that type (the lists' read and 清空 reports)
        if (req.getAllRead() || ids.isEmpty() && req.getNtType() != KModelCell.ENtType.ENT_NONE) {
            for (KModelCell.KNotification nt : store.list("notification", c.userId, KModelCell.KNotification.parser())) {
                if (req.getNtType() == KModelCell.ENtType.ENT_NONE || nt.getNtType() == req.getNtType()) {
                    ids.add(nt.getId());
                }
            }
        }
        for (String id : ids) {
            String key = c.userId + "/" + id;
            if (req.getRt() == KModelCell.EReportType.ERP_CLEAR) {
                store.delete("notification", key);
                store.delete("notificationState", key);
            } else {
                markNotification(store, c.userId, id, req.getRt() == KModelCell.EReportType.ERP_READ ? "read" : "saved");
            }
        }
        return Reply.ok(KModelCell.SCNotificationReport.newBuilder().setSucc(true).build());
    }

    // ---- what the app reports

    private Reply report(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSReport req = c.parse(KModelBase.CSReport.parser());
        store.put("report", (c.signedIn() ? c.userId : c.guid()) + "/" + store.next("reportId", 0), req);
        return Reply.ok(KModelBase.SCReport.getDefaultInstance());
    }

    private Reply uploadEvent(Call c) throws InvalidProtocolBufferException {
        KModelEvent.CSUploadEvent req = c.parse(KModelEvent.CSUploadEvent.parser());
        store.put("event", (c.signedIn() ? c.userId : c.guid()) + "/" + store.next("eventId", 0), req);
        return Reply.ok(KModelEvent.SCUploadEvent.getDefaultInstance());
    }

    // ---- helpers

    /**
     * A user's notifications, newest first, of one type or all, paged (pageIndex from 0).
     */
    private KModelBase.KPage notifications(String userId, KModelCell.ENtType type, KModelBase.KPageRequest request) {
        List<KModelCell.KNotification> all = new ArrayList<KModelCell.KNotification>();
        for (KModelCell.KNotification nt : store.list("notification", userId, KModelCell.KNotification.parser())) {
            if (type == null || type == KModelCell.ENtType.ENT_NONE || nt.getNtType() == type) {
                all.add(0, nt);
            }
        }
        int size = request.getPageSize() > 0 ? request.getPageSize() : 20;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        List<KModelCell.KNotification> page = all.subList(from, Math.min(all.size(), from + size));
        return page(KModelCell.KListNotification.newBuilder().addAllList(page).build(), all.size());
    }

    private static KModelBase.KPage page(MessageLite list, int total) {
        return KModelBase.KPage.newBuilder().setList(list.toByteString()).setTotalCount(total).build();
    }

    private <T> List<T> newest(String table, Parser<T> parser) {
        List<T> out = new ArrayList<T>();
        for (String key : newest(store.keys(table, null), HOME_LIST_SIZE)) {
            T t = store.get(table, key, parser);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<String> newest(List<String> keys, int n) {
        List<String> out = new ArrayList<String>();
        for (int i = keys.size() - 1; i >= 0 && out.size() < n; i--) {
            out.add(keys.get(i));
        }
        return out;
    }

    /**
     * Days signed in a row, up to today (or up to yesterday when today is not signed yet).
     */
    private int signedDays(String userId) {
        int n = 0;
        int back = store.contains("sign", userId + "/" + day(0)) ? 0 : 1;
        while (store.contains("sign", userId + "/" + day(back + n))) {
            n++;
        }
        return n;
    }

    private static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }
}
