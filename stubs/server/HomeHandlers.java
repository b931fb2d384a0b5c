package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMsg;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: what the main page's home and course tabs load when they show,
 * and what the main page sends at its start. Tables: topic (KTopic by id, shared), follow (keys
 * "userId/followedUserId"), teamTopic ("teamId/topicId"), hotTrend (KNtItem under "current"),
 * actionTopic (KActionTopic, shared), actionJoin ("userId/actionTopicKey" -> GetMyJoinAction),
 * recipelSetting (SCBeforeRecipelRecord under "current") and stuff (the message sync mark each
 * user or device last uploaded). The stand-in starts with the table topicCategory (KPair: channel
 * number, name), the home tab's channels, when it is empty: CATEGORIES; and with recipelSetting
 * when it has no row: the treatment fee a prescription may ask, from 5 to 30 per cent of its
 * drugs' price (lowRebate, highRebate).
 */
final class HomeHandlers {

    private static final int PAGE_SIZE = 20;

    /**
     * The home tab's channels in order: the first two pages are the followed users' topics and
     * the recommended ones; 20 (问答) shows the Q&A doctors above its topics, 17 (医家号) the entries
     * to my teams and all teams; the others list the topics of that category (ETopicCategory).
     */
    private static final String[][] CATEGORIES = {{"21", "关注"}, {"2", "推荐"}, {"6", "医案"}, {"4", "论道"}, {"20", "问答"},
            {"17", "医家号"}};

    private final Store store;

    private HomeHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        HomeHandlers h = new HomeHandlers(server);
        if (h.store.count("topicCategory", null) == 0) {
            for (String[] c : CATEGORIES) {
                h.store.put("topicCategory", c[0], KModelBase.KPair.newBuilder().setKey(c[0]).setValue(c[1]).build());
            }
        }
        if (h.store.get("recipelSetting", "current", KModelRecipel.SCBeforeRecipelRecord.parser()) == null) {
            h.store.put("recipelSetting", "current", KModelRecipel.SCBeforeRecipelRecord.newBuilder().setLowRebate(5).setHighRebate(30).build());
        }
        server.register(KCore.ECmd.Cmd_CSGetTopicList, h::getTopicList);
        server.register(KCore.ECmd.Cmd_CSCreateShareTopic, h::createShareTopic);
        server.register(KCore.ECmd.Cmd_CSGetHotTrend, h::getHotTrend);
        server.register(KCore.ECmd.Cmd_CSGetMyJoinActionList, h::getMyJoinActionList);
        server.register(KCore.ECmd.Cmd_CSBeforeRecipelRecord, h::beforeRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSUploadStuff, h::uploadStuff);
        server.register(KCore.ECmd.Cmd_CSGetTopic, h::getTopic);
    }

    /**
     * Topics, newest first: the list type "great" puts the most liked first; a category or a home
     * channel (tab) keeps only topics of that category, the 问答 channel (20) the questions not
     * waiting for their payment; with no list type (the dynamic page) only
     * the user's own topics and those of the users they follow; a profile list only the topics of
     * the user named by id, a team list those kept in teamTopic ("teamId/topicId") for team id;
     * none deleted or shielded by the asking user (TopicHandlers.visible).
     */
    private Reply getTopicList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetTopicList req = c.parse(KModelTopic.CSGetTopicList.parser());
        KModelCell.ETopicListType type = req.getListType();
        List<String> publishers = null;
        if (type == KModelCell.ETopicListType.ETLT_NONE) {
            publishers = new ArrayList<String>();
            if (c.signedIn()) {
                publishers.add(c.userId);
                for (String key : store.keys("follow", c.userId)) {
                    publishers.add(key.substring(key.indexOf('/') + 1));
                }
            }
        } else if (type == KModelCell.ETopicListType.ETLT_Topic_Profile) {
            publishers = Collections.singletonList(req.getId());
        }
        int category = req.getCategory() == KModelCell.ETopicCategory.ETC_All ? 0 : req.getCategoryValue();
        if (category == 0) {
            category = req.getTab();
        }
        List<KModelCell.KTopic> topics = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : TopicHandlers.visible(store, c.userId)) {
            boolean qa = category == 20 && t.getTopicType() == KModelCell.ETopicType.ETT_Qa_Ask
                    && KModelCell.KQaAskDetail.parseFrom(t.getData()).getStatus() != KModelCell.EQaAskStatus.EQAS_WAIT_PAY;
            if ((category != 0 && t.getTopicCgValue() != category && !qa)
                    || (publishers != null && !publishers.contains(t.getPublisherId().getUserId()))
                    || (type == KModelCell.ETopicListType.ETLT_Topic_Team && !store.contains("teamTopic", req.getId() + "/" + t.getId()))
                    || (type == KModelCell.ETopicListType.ETLT_Topic_RedPackage && t.getRedPackageId().isEmpty())
                    || ((type == KModelCell.ETopicListType.ETLT_Topic_Recipel_Hot || type == KModelCell.ETopicListType.ETLT_Topic_Recipel_New)
                    && t.getRefRecipelCount() == 0)) {
                continue;
            }
            topics.add(t);
        }
        if (type == KModelCell.ETopicListType.ETLT_Topic_Home_Great || type == KModelCell.ETopicListType.ETLT_Topic_Recipel_Hot) {
            Collections.sort(topics, new Comparator<KModelCell.KTopic>() {
                @Override
                public int compare(KModelCell.KTopic a, KModelCell.KTopic b) {
                    return b.getSum().getLikeCount() - a.getSum().getLikeCount();
                }
            });
        }
        return Reply.ok(KModelTopic.SCGetTopicList.newBuilder().addAllTopics(page(topics, req.getPageRequest())).build());
    }

    /**
     * A new topic by the signed-in user, kept in the topic table under a new id, as the lists read it,
     * and in userTopic; the subjects its text names as "#name#" are its refSubject.
     */
    private Reply createShareTopic(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSCreateShareTopic req = c.parse(KModelCell.CSCreateShareTopic.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        // the list rows show the summary: the body and the text rows of the topic's data
        // and its first picture, as the rows' thumb
        StringBuilder summary = new StringBuilder(req.getBody());
        KCore.KFileUrl thumb = KCore.KFileUrl.getDefaultInstance();
        for (KModelCell.KResource r : KModelCell.KTopicBody.parseFrom(req.getData()).getResourceListList()) {
            if (r.getType() == KModelCell.EAttachType.EAT_Text && !r.getText().isEmpty()) {
                summary.append(summary.length() > 0 ? "\n" : "").append(r.getText());
            }
            if (r.getType() == KModelCell.EAttachType.EAT_Image && thumb.getRelativeUrl().isEmpty()) {
                thumb = r.getFileUrl();
            }
        }
        // a forward carries the topic forwarded (refTopicId), which the rows and the topic's page show
        // as their viewer sees it (TopicHandlers.view), an event's topic among them; with comment the
        // forward's words are also a comment on the topic on screen (commentToTopicId)
        KModelCell.KTopic ref = TopicHandlers.found(store, req.getRefTopicId());
        String id = Long.toString(store.next("topicId", 0));
        KModelCell.KTopic topic = KModelCell.KTopic.newBuilder().setId(id)
                .setPublisherId(AccountHandlers.userId(store, c.userId, c.userId)).setTimeStamp(System.currentTimeMillis())
                .setClientTimeStamp(req.getClientTimeStamp()).setTopicType(req.getTopicType()).setTopicCg(req.getTopicCg())
                .setTitle(req.getTitle()).setBody(req.getBody()).setSummary(summary.toString()).setData(req.getData()).setCover(req.getCover()).setThumb(thumb)
                .setOriginal(req.getOriginal()).setFromShow(req.getFromShow()).addAllRefLink(req.getRefLinkList())
                .addAllTags(req.getTagsList())
                .addAllRefSubject(TopicHandlers.subjectsOf(store, summary.toString(), req.getTagsList())).build();
        if (ref != null) {
            topic = topic.toBuilder().setRefTopic(ref).build();
        }
        topic = MessageHandlers.mentioned(c.server, topic);
        store.put("topic", id, topic);
        topic = CourseHandlers.intoColumn(store, c.userId, req.getColId(), topic);
        store.putString("userTopic", c.userId + "/" + id, Long.toString(topic.getTimeStamp()));
        KModelCell.KTopic commented = req.getComment() ? TopicHandlers.found(store, req.getCommentToTopicId()) : null;
        if (commented != null) {
            CommentHandlers.add(c.server, c.userId, commented, KModelCell.KComment.newBuilder().setType(KModelCell.EAttachType.EAT_Text)
                    .setContent(req.getBody()).setClientTimeStamp(req.getClientTimeStamp()).build());
        }
        return Reply.ok(KModelCell.SCCreateShareTopic.newBuilder().setNewTopic(topic).build());
    }

    /**
     * One stored topic as the asking user sees it (TopicHandlers.view): a favorite of the user when
     * the favorite table holds "userId/7/topicId" (7: a topic favorite, as CSFavorite keeps it);
     * an event's topic (EventHandlers.topicOf) when the id is an event's.
     */
    private Reply getTopic(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetTopic req = c.parse(KModelCell.CSGetTopic.parser());
        KModelCell.KTopic topic = store.get("topic", req.getTopicId(), KModelCell.KTopic.parser());
        KModelCell.KTopic event = topic == null ? EventHandlers.topicOf(store, req.getTopicId(), c.userId) : null;
        if (event != null) {
            return Reply.ok(KModelCell.SCGetTopic.newBuilder().setTopic(event).build());
        }
        if (topic == null || topic.getDeleted()) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        return Reply.ok(KModelCell.SCGetTopic.newBuilder().setTopic(TopicHandlers.view(store, topic, c.userId)).build());
    }

    private Reply getHotTrend(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetHotTrend.parser());
        KModelCell.KNtItem item = store.get("hotTrend", "current", KModelCell.KNtItem.parser());
        KModelTopic.SCGetHotTrend.Builder out = KModelTopic.SCGetHotTrend.newBuilder();
        if (item != null) {
            out.setItem(item);
        }
        return Reply.ok(out.build());
    }

    /**
     * The actions the user joined, with their topics.
     */
    private Reply getMyJoinActionList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetMyJoinActionList req = c.parse(KModelTopic.CSGetMyJoinActionList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelTopic.GetMyJoinAction> joins = new ArrayList<KModelTopic.GetMyJoinAction>();
        List<KModelTopic.KActionTopic> topics = new ArrayList<KModelTopic.KActionTopic>();
        for (String key : store.keys("actionJoin", c.userId)) {
            String actionKey = key.substring(key.indexOf('/') + 1);
            KModelTopic.KActionTopic topic = store.get("actionTopic", actionKey, KModelTopic.KActionTopic.parser());
            if (topic == null) {
                continue;
            }
            joins.add(0, store.get("actionJoin", key, KModelTopic.GetMyJoinAction.parser()));
            topics.add(0, topic);
        }
        return Reply.ok(KModelTopic.SCGetMyJoinActionList.newBuilder().addAllJoinActions(page(joins, req.getPageRequest()))
                .addAllActionTopics(page(topics, req.getPageRequest())).build());
    }

    private Reply beforeRecipelRecord(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelRecipel.CSBeforeRecipelRecord.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelRecipel.SCBeforeRecipelRecord setting = store.get("recipelSetting", "current", KModelRecipel.SCBeforeRecipelRecord.parser());
        return Reply.ok(setting != null ? setting : KModelRecipel.SCBeforeRecipelRecord.getDefaultInstance());
    }

    private Reply uploadStuff(Call c) throws InvalidProtocolBufferException {
        KModelMsg.CSUploadStuff req = c.parse(KModelMsg.CSUploadStuff.parser());
        store.putString("stuff", c.signedIn() ? c.userId : "guid:" + c.guid(), req.getStuff());
        return Reply.ok(KModelMsg.SCUploadStuff.newBuilder().setSucc(true).build());
    }

    /**
     * One page of a list (pageIndex from 0).
     */
    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
