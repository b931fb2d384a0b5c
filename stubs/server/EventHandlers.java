package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: the community's events (活动) and sign-ups to them (报名).
 * Tables: actionTopic (KActionTopic by the event topic's id, shared: events are made by their
 * organisers, not in this app), actionCity (the event topic's id -> the code of its city, as the
 * city picker's cities carry it), actionJoin ("userId/key of the event's row" -> GetMyJoinAction,
 * as 我的报名 (CSGetMyJoinActionList) reads it, its action carrying the name and phone typed),
 * actionPaid (the joinActionId of a sign-up paid for -> its user) and actionCollage (the
 * joinActionId of a group-buy's sign-up -> the group joined, or NEW_COLLAGE for one started; once
 * paid, the group of two is CourseHandlers' collage, "topicId/collageId"). The stand-in starts
 * with the tables actionTopic and actionCity, when empty: EVENTS. An event's page is its topic
 * (HomeHandlers' CSGetTopic asks topicOf), whose body holds the event with the asker's sign-up (a
 * resource EAT_Action of MyJoinAction).
 */
final class EventHandlers {

    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The events the stand-in starts with: topic id, title, address (none: online), type, days from the start to it, price
     * (fen, its one price tier), city code (杭州, 北京), group-buy price (fen, 0: none), fee note, hotline.
     */
    private static final Object[][] EVENTS = {
            {"e1", "经方研习班", "杭州市西湖区", KModelTopic.EActionType.EATP_TRAIN, 5, 0, "330100", 0, "免费，限30人", "0571-87001234"},
            {"e2", "针灸手法线上讲座", "", KModelTopic.EActionType.EATP_ACU, 20, 9900, "110100", 6900, "¥99/人，两人拼团¥69/人", "010-65001234"}};

    private final Store store;

    private EventHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        EventHandlers h = new EventHandlers(server);
        if (h.store.count("actionTopic", null) == 0) {
            long now = System.currentTimeMillis();
            for (Object[] e : EVENTS) {
                long start = now + (Integer) e[4] * DAY;
                KModelTopic.KAction action = KModelTopic.KAction.newBuilder().setId("action-" + e[0]).setTitle((String) e[1])
                        .setAddress((String) e[2]).setType((KModelTopic.EActionType) e[3]).setStartTime(start)
                        .setEndTime(start + DAY).setDeadline(start - DAY).setFloorPrice((Integer) e[5])
                        .setShareSell((Integer) e[5] > 0).setEarnMoney((Integer) e[5] / 10)
                        .setPriceRemark((String) e[8]).setHotline((String) e[9])
                        .addPrices(KModelTopic.KPrice.newBuilder().setId("price-" + e[0]).setDiscountFee((Integer) e[5])
                                .setFree((Integer) e[5] == 0).setDescription("报名费"))
                        .setStatus(KModelTopic.EActionStatus.EACS_PROCESSING).setCollage((Integer) e[7] > 0)
                        .setCollagePrice((Integer) e[7]).setCollageEndTime(start - DAY).setCollageStatus((Integer) e[7] > 0
                                ? KModelBase.ECollageStatus.ECSS_PROCESSING : KModelBase.ECollageStatus.ECSS_END).build();
                KModelCell.KTopic topic = KModelCell.KTopic.newBuilder().setId((String) e[0]).setTitle((String) e[1])
                        .setSummary((String) e[1]).setTimeStamp(now).build();
                h.store.put("actionTopic", (String) e[0], KModelTopic.KActionTopic.newBuilder().setKtopic(topic).setAction(action).build());
                h.store.putString("actionCity", (String) e[0], (String) e[6]);
            }
        }
        server.register(KCore.ECmd.Cmd_CSGetActionList, h::getActionList);
        server.register(KCore.ECmd.Cmd_CSGetMyJoinAction, h::getMyJoinAction);
        server.register(KCore.ECmd.Cmd_CSJoinAction, h::joinAction);
        server.register(KCore.ECmd.Cmd_CSCancelJoinAction, h::cancelJoinAction);
    }

    /**
     * The page of an event's topic, as the asker sees it: its title as text, then the event with
     * its open groups and the asker's sign-up and group, its counts and the asker's like and favorite; null
     * when no event has this topic id.
     */
    static KModelCell.KTopic topicOf(Store store, String topicId, String viewer) {
        KModelTopic.KActionTopic e = store.get("actionTopic", topicId, KModelTopic.KActionTopic.parser());
        if (e == null) {
            return null;
        }
        KModelTopic.GetMyJoinAction join = viewer == null ? null
                : store.get("actionJoin", viewer + "/" + topicId, KModelTopic.GetMyJoinAction.parser());
        KModelTopic.KAction.Builder action = e.getAction().toBuilder();
        for (KModelBase.KCollageInfo g : store.list("collage", topicId, KModelBase.KCollageInfo.parser())) {
            if (g.getCollageInfoStatus() == KModelBase.ECollageInfoStatus.ECIS_PROCESSING && g.getExipireTime() > System.currentTimeMillis()) {
                action.addCollageInfo(g);
            }
        }
        KModelTopic.MyJoinAction mine = KModelTopic.MyJoinAction.newBuilder().setAction(action).setMyCollage(myCollage(store, topicId, viewer))
                .setJoinStatus(status(store, e.getAction(), join)).setJoinActionId(join == null ? "" : join.getJoinActionId()).build();
        KModelCell.KTopicBody body = KModelCell.KTopicBody.newBuilder()
                .addResourceList(KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_Text).setText(e.getAction().getTitle()))
                .addResourceList(KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_Action)
                        .setExtraId(e.getAction().getId()).setExtraData(mine.toByteString())).build();
        KModelCell.KTopic seen = TopicHandlers.view(store, e.getKtopic(), viewer);
        return e.getKtopic().toBuilder().setSum(seen.getSum()).setLikeIt(seen.getLikeIt()).setFavorite(seen.getFavorite()).setData(body.toByteString()).build();
    }

    /** The topic of an event, as it is stored; null when no event has this topic id. */
    static KModelCell.KTopic ktopic(Store store, String topicId) {
        KModelTopic.KActionTopic e = store.get("actionTopic", topicId, KModelTopic.KActionTopic.parser());
        return e == null ? null : e.getKtopic();
    }

    /**
     * The events that pass every filter the request sets: search (title or address), type, status,
     * free or paid, starting within 7 or 30 days, online (no address) or not, the sponsoring team,
     * the city; soonest first, one page. The page's list (KListActionTopic) and actionTopics
     * hold the same page.
     */
    private Reply getActionList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetActionList req = c.parse(KModelTopic.CSGetActionList.parser());
        long now = System.currentTimeMillis();
        List<KModelTopic.KActionTopic> events = new ArrayList<KModelTopic.KActionTopic>();
        for (KModelTopic.KActionTopic e : store.list("actionTopic", null, KModelTopic.KActionTopic.parser())) {
            KModelTopic.KAction a = e.getAction();
            long days = req.getPeriod() == KModelTopic.EActionPeriodType.EAPD_L7 ? 7 : req.getPeriod() == KModelTopic.EActionPeriodType.EAPD_L30 ? 30 : 0;
            if ((!req.getSearch().isEmpty() && !a.getTitle().contains(req.getSearch()) && !a.getAddress().contains(req.getSearch()))
                    || (req.getActionType() != KModelTopic.EActionType.EATP_NONE && a.getType() != req.getActionType())
                    || (req.getStatus() != KModelTopic.EActionStatus.EACS_NONE && a.getStatus() != req.getStatus())
                    || (req.getPriceType() == KModelTopic.EPriceType.EPRT_FREE && a.getFloorPrice() > 0)
                    || (req.getPriceType() == KModelTopic.EPriceType.EPRT_CHARGE && a.getFloorPrice() == 0)
                    || (days > 0 && a.getStartTime() > now + days * DAY)
                    || (req.getOnLineType() == KModelTopic.EOnLineType.EOLT_ONLINE && !a.getAddress().isEmpty())
                    || (req.getOnLineType() == KModelTopic.EOnLineType.EOLT_OFFLINE && a.getAddress().isEmpty())
                    || (!req.getTeamId().isEmpty() && !a.getSponsor().getTeamId().equals(req.getTeamId()))
                    || (!req.getCityId().isEmpty() && !req.getCityId().equals(store.getString("actionCity", e.getKtopic().getId())))) {
                continue;
            }
            int i = 0;
            while (i < events.size() && events.get(i).getAction().getStartTime() <= a.getStartTime()) {
                i++;
            }
            events.add(i, e);
        }
        List<KModelTopic.KActionTopic> page = TopicHandlers.page(events, req.getPageRequest());
        return Reply.ok(KModelTopic.SCGetActionList.newBuilder().addAllActionTopics(page).setPage(KModelBase.KPage.newBuilder()
                .setList(KModelTopic.KListActionTopic.newBuilder().addAllList(page).build().toByteString())
                .setTotalCount(events.size())).build());
    }

    /** The asker's sign-up to an event (by the event's id, or the sign-up's), with what they typed and their group. */
    private Reply getMyJoinAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetMyJoinAction req = c.parse(KModelTopic.CSGetMyJoinAction.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (String key : store.keys("actionJoin", c.userId)) {
            KModelTopic.GetMyJoinAction join = store.get("actionJoin", key, KModelTopic.GetMyJoinAction.parser());
            if (join != null && (join.getJoinActionId().equals(req.getJoinActionId()) || join.getAction().getId().equals(req.getActionId()))) {
                String topicId = key.substring(key.indexOf('/') + 1);
                KModelTopic.KActionTopic e = store.get("actionTopic", topicId, KModelTopic.KActionTopic.parser());
                KModelTopic.KAction action = e == null ? join.getAction() : e.getAction().toBuilder().setJoin(join.getAction().getJoin()).build();
                return Reply.ok(KModelTopic.SCGetMyJoinAction.newBuilder().setAction(action).setJoinStatus(status(store, action, join))
                        .setMyCollage(myCollage(store, topicId, c.userId))
                        .setJoinActionId(join.getJoinActionId()).setActionCode(join.getJoinActionId()).setTopicId(topicId)
                        .setCover(join.getImg()).build());
            }
        }
        for (KModelTopic.KActionTopic e : store.list("actionTopic", null, KModelTopic.KActionTopic.parser())) {
            if (e.getAction().getId().equals(req.getActionId())) {
                return Reply.ok(KModelTopic.SCGetMyJoinAction.newBuilder().setAction(e.getAction()).setJoinStatus(status(store, e.getAction(), null))
                        .setTopicId(e.getKtopic().getId()).setCover(e.getKtopic().getCover()).build());
            }
        }
        return Reply.error(Reply.NOT_FOUND, "活动不存在");
    }

    /**
     * Signs the user up at the price chosen, with the name and phone given; a user signs up
     * once to an event. A price above 0 is then paid through the app's pay page; a group-buy's
     * sign-up joins its group (or starts one) once paid.
     */
    private Reply joinAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSJoinAction req = c.parse(KModelTopic.CSJoinAction.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (String key : store.keys("actionTopic", null)) {
            KModelTopic.KActionTopic event = store.get("actionTopic", key, KModelTopic.KActionTopic.parser());
            if (!event.getAction().getId().equals(req.getActionId())) {
                continue;
            }
            if (req.getJoin().getName().trim().isEmpty() || req.getJoin().getPhone().trim().isEmpty()) {
                return Reply.error(Reply.BAD_REQUEST, "请填写姓名和手机号");
            }
            if (store.contains("actionJoin", c.userId + "/" + key)) {
                return Reply.error(Reply.BAD_REQUEST, "您已报名该活动");
            }
            String id = Long.toString(store.next("joinActionId", 0));
            store.put("actionJoin", c.userId + "/" + key, KModelTopic.GetMyJoinAction.newBuilder().setAction(event.getAction().toBuilder()
                    .setJoin(req.getJoin())).setImg(event.getKtopic().getCover()).setFee(req.getFee()).setJoinActionId(id).build());
            if (req.getJoinCollage() && event.getAction().getCollage()) {
                store.putString("actionCollage", id, req.getCollageId().isEmpty() ? CourseHandlers.NEW_COLLAGE : req.getCollageId());
            }
            return Reply.ok(KModelTopic.SCJoinAction.newBuilder().setSucc(true).setJoinActionId(id).build());
        }
        return Reply.error(Reply.NOT_FOUND, "活动不存在");
    }

    private Reply cancelJoinAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSCancelJoinAction req = c.parse(KModelTopic.CSCancelJoinAction.parser());
        if (c.signedIn()) {
            for (String key : store.keys("actionJoin", c.userId)) {
                if (store.get("actionJoin", key, KModelTopic.GetMyJoinAction.parser()).getJoinActionId().equals(req.getJoinActionId())) {
                    store.delete("actionJoin", key);
                    return Reply.ok(KModelTopic.SCCancelJoinAction.newBuilder().setSucc(true).build());
                }
            }
        }
        return Reply.ok(KModelTopic.SCCancelJoinAction.newBuilder().setSucc(false).build());
    }

    /** The event with this action id, null when none has it. */
    static KModelTopic.KAction action(Store store, String actionId) {
        for (KModelTopic.KActionTopic e : store.list("actionTopic", null, KModelTopic.KActionTopic.parser())) {
            if (e.getAction().getId().equals(actionId)) {
                return e.getAction();
            }
        }
        return null;
    }

    /** The user's sign-up to the event of this action id paid for: it is done, and its group joined. */
    static void paid(Store store, String userId, String actionId) {
        for (String key : store.keys("actionJoin", userId)) {
            KModelTopic.GetMyJoinAction join = store.get("actionJoin", key, KModelTopic.GetMyJoinAction.parser());
            if (join.getAction().getId().equals(actionId)) {
                store.putString("actionPaid", join.getJoinActionId(), userId);
                String group = store.getString("actionCollage", join.getJoinActionId());
                if (group != null) {
                    CourseHandlers.joinCollage(store, userId, key.substring(key.indexOf('/') + 1), group, 2);
                }
            }
        }
    }

    /** The user's group of the event of this topic id (empty without one). */
    private static KModelBase.KCollageInfo myCollage(Store store, String topicId, String userId) {
        for (KModelBase.KCollageInfo g : store.list("collage", topicId, KModelBase.KCollageInfo.parser())) {
            if (store.contains("collageUser", g.getId() + "/" + userId)) {
                return g;
            }
        }
        return KModelBase.KCollageInfo.getDefaultInstance();
    }

    /**
     * Ended once the event's deadline passed; else none without a sign-up, a sign-up at a price
     * waits for its payment until it is paid, a free one is done.
     */
    private static KModelTopic.EJoinActionStatus status(Store store, KModelTopic.KAction action, KModelTopic.GetMyJoinAction join) {
        if (action.getDeadline() > 0 && action.getDeadline() < System.currentTimeMillis()) {
            return KModelTopic.EJoinActionStatus.EJAS_END;
        }
        return join == null ? KModelTopic.EJoinActionStatus.EJAS_NONE
                : join.getFee() > 0 && !store.contains("actionPaid", join.getJoinActionId()) ? KModelTopic.EJoinActionStatus.EJAS_WAIT_PAY
                : KModelTopic.EJoinActionStatus.EJAS_FINISH;
    }
}
