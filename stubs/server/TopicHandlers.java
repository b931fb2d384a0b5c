package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: what a doctor does to a topic and its comments, the topic lists
 * of a person and of a subject, the recommended topics, subjects, and links pasted into a post.
 * Tables, each row's value the time (ms) it was made unless named: like ("topicId/userId": the
 * user likes the topic), commentUp ("topicId/commentId/userId": the user likes the comment),
 * lotLike ("lotId/userId"), topicReport ("topicId/userId" -> CSReportTopic), shield
 * ("userId/topicId" -> the EShieldTopicType number: the topic is kept out of the user's lists),
 * userTopic ("userId/topicId": the user's topics, as the user's sum counts them), subject
 * (KSubject by subject id, shared). The topic's publisher is in the topic table's row. The
 * stand-in starts with the table subject, when it is empty: SUBJECTS.
 */
final class TopicHandlers {

    private static final int PAGE_SIZE = 20;
    static final String DELETED_COMMENT = "该评论已删除";

    /** The subjects (话题) the stand-in starts with: id, name, summary; 针灸 a clock-in (打卡) one, the others plain. */
    private static final String[][] SUBJECTS = {
            {"1", "舌诊", "望舌辨证的心得与病例"},
            {"2", "经方", "经方的运用与加减"},
            {"3", "针灸", "取穴、手法与临床"}};

    private final Store store;

    private TopicHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        TopicHandlers h = new TopicHandlers(server);
        if (h.store.count("subject", null) == 0) {
            for (String[] s : SUBJECTS) {
                boolean clock = s[1].equals("针灸");
                KModelTopic.KSubject.Builder subject = KModelTopic.KSubject.newBuilder().setSubjectId(s[0]).setName(s[1])
                        .setTitle(s[1]).setSummary(s[2]).setSubjectGenre(clock ? KModelTopic.ESubjectGenre.ESBG_CLOCK
                                : KModelTopic.ESubjectGenre.ESBG_NORMAL).addBtnActions(KModelBase.KBtnAction.newBuilder()
                                .setBtnType(clock ? KModelBase.EBtnType.EBT_Clock : KModelBase.EBtnType.EBT_Join)
                                .setBtnName(clock ? "打卡" : "参与"));
                if (clock) {
                    // the clock-in head's buttons: the theme shows the summary, the achievement the doctor's card
                    subject.addBtnActions(KModelBase.KBtnAction.newBuilder().setBtnType(KModelBase.EBtnType.EBT_ClockTheme).setBtnName("打卡主题"))
                            .addBtnActions(KModelBase.KBtnAction.newBuilder().setBtnType(KModelBase.EBtnType.EBT_Achievement).setBtnName("我的打卡"));
                }
                h.store.put("subject", s[0], subject.build());
            }
        }
        server.register(KCore.ECmd.Cmd_CSLikeIt, h::likeIt);
        server.register(KCore.ECmd.Cmd_CSUpComment, h::upComment);
        server.register(KCore.ECmd.Cmd_CSLikeLot, h::likeLot);
        server.register(KCore.ECmd.Cmd_CSDelTopic, h::delTopic);
        server.register(KCore.ECmd.Cmd_CSDelComFromTopic, h::delComFromTopic);
        server.register(KCore.ECmd.Cmd_CSReportTopic, h::reportTopic);
        server.register(KCore.ECmd.Cmd_CSShieldCommon, h::shieldCommon);
        server.register(KCore.ECmd.Cmd_CSTop, h::top);
        server.register(KCore.ECmd.Cmd_CSFetchTopicByUserId, h::fetchTopicByUserId);
        server.register(KCore.ECmd.Cmd_CSGetRecommendTopics, h::getRecommendTopics);
        server.register(KCore.ECmd.Cmd_CSGetPopSubject, h::getPopSubject);
        server.register(KCore.ECmd.Cmd_CSGetSubject, h::getSubject);
        server.register(KCore.ECmd.Cmd_CSGetSubjectList, h::getSubjectList);
        server.register(KCore.ECmd.Cmd_CSGetSubjectTopicList, h::getSubjectTopicList);
        server.register(KCore.ECmd.Cmd_CSTransferLink, h::transferLink);
        server.register(KCore.ECmd.Cmd_CSUpdateEdu, h::updateEdu);
    }

    /**
     * A topic as the viewer sees it: its publisher now, the viewer's like and favourite, whether they
     * grabbed its red packet, and the counts of its likes, of its comments not deleted and of its rewards;
     * a question's answer to a viewer who paid to see it (ConsultHandlers' qaSee) and the viewer's 觉得值
     * mark on it (QaHandlers' qaGood).
     */
    static KModelCell.KTopic view(Store store, KModelCell.KTopic t, String viewer) {
        KModelCell.KTopic.Builder b = t.toBuilder();
        if (t.hasRefTopic()) {
            b.setRefTopic(view(store, t.getRefTopic(), viewer));
        }
        String publisher = t.getPublisherId().getUserId();
        cyviro.core.KRegist.KUserId p = AccountHandlers.userId(store, publisher, viewer);
        if (p != null) {
            b.setPublisherId(p).setRelationType(p.getRelationType());
        }
        int comments = 0;
        for (KModelCell.KComment k : store.list("comment", t.getId(), KModelCell.KComment.parser())) {
            comments += k.getDeleted() ? 0 : 1;
        }
        b.setSum(t.getSum().toBuilder().setLikeCount(store.count("like", t.getId())).setCommentCount(comments)
                .setRewardCount(store.count("reward", t.getId())));
        // another's topic may be rewarded (RedPacketHandlers keeps the rewards)
        b.setAllowReward(viewer != null && !viewer.equals(publisher));
        if (viewer != null) {
            b.setLikeIt(store.contains("like", t.getId() + "/" + viewer)).setFavorite(store.contains("favorite",
                    viewer + "/" + KModelBase.EFavType.EFVT_TOPIC.getNumber() + "/" + t.getId()))
                    .setGrabbed(!t.getRedPackageId().isEmpty() && store.contains("redPackageGrab", t.getRedPackageId() + "/" + viewer));
        }
        if (t.getTopicType() == KModelCell.ETopicType.ETT_Qa_Ask) {
            // a field appended to a message's bytes replaces the one before it (a false one is not written)
            b.setData(t.getData().concat(KModelCell.KQaAskDetail.newBuilder()
                    .setHasPaySee(store.contains("qaSee", viewer + "/" + t.getId()))
                    .setHasGood(store.contains("qaGood", t.getId() + "/" + viewer)).build().toByteString()));
        }
        return b.build();
    }

    /**
     * The stored topics, newest first, as the viewer sees them: none deleted, none the viewer
     * shielded.
     */
    static List<KModelCell.KTopic> visible(Store store, String viewer) {
        List<KModelCell.KTopic> out = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : store.list("topic", null, KModelCell.KTopic.parser())) {
            if (!t.getDeleted() && (viewer == null || !store.contains("shield", viewer + "/" + t.getId()))) {
                out.add(0, view(store, t, viewer));
            }
        }
        return out;
    }

    /** The subjects a topic's text names as "#name#" or its tags name. */
    static List<KModelCell.KRefSubject> subjectsOf(Store store, String text, List<KModelCell.KTag> tags) {
        List<KModelCell.KRefSubject> out = new ArrayList<KModelCell.KRefSubject>();
        for (KModelTopic.KSubject s : store.list("subject", null, KModelTopic.KSubject.parser())) {
            boolean named = text.contains("#" + s.getName() + "#");
            for (KModelCell.KTag tag : tags) {
                named |= tag.getTagType() == KModelCell.ETagType.ETGT_Subject && tag.getTag().equals(s.getName());
            }
            if (named) {
                out.add(KModelCell.KRefSubject.newBuilder().setSubjectId(s.getSubjectId()).setTagName(s.getName()).build());
            }
        }
        return out;
    }

    /** Likes or, with unlike, takes back the like of the signed-in user on a topic (an event's among them). */
    private Reply likeIt(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSLikeIt req = c.parse(KModelCell.CSLikeIt.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic == null) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        if (!req.getUnlike() && !store.contains("like", topic.getId() + "/" + c.userId)) {
            MessageHandlers.liked(c.server, topic, c.userId);
        }
        toggle("like", topic.getId() + "/" + c.userId, !req.getUnlike());
        KModelCell.KTopic seen = view(store, topic, c.userId);
        return Reply.ok(KModelCell.SCLikeIt.newBuilder().setSum(seen.getSum()).setLiked(seen.getLikeIt()).build());
    }

    /** Likes or, with unUp, takes back the like of the signed-in user on a comment. */
    private Reply upComment(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSUpComment req = c.parse(KModelTopic.CSUpComment.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String comment = req.getTopicId() + "/" + req.getCommentId();
        KModelCell.KComment k = store.get("comment", comment, KModelCell.KComment.parser());
        if (k == null || k.getDeleted()) {
            return Reply.error(Reply.NOT_FOUND, "评论不存在");
        }
        toggle("commentUp", comment + "/" + c.userId, !req.getUnUp());
        return Reply.ok(KModelTopic.SCUpComment.newBuilder().setUpped(!req.getUnUp())
                .setUpCount(store.count("commentUp", comment)).build());
    }

    /** Likes or takes back the like of a day's card: its lotId is its day, yyyyMMdd, from the first card given (lotStart) on. */
    private Reply likeLot(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSLikeLot req = c.parse(KModelTopic.CSLikeLot.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String first = store.getString("lotStart", "day");
        if (first == null || !req.getLotId().matches("\\d{8}") || req.getLotId().compareTo(first) < 0) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        toggle("lotLike", req.getLotId() + "/" + c.userId, !req.getUnlike());
        return Reply.ok(KModelTopic.SCLikeLot.newBuilder().setLiked(!req.getUnlike())
                .setLikeSum(store.count("lotLike", req.getLotId())).build());
    }

    /** Its publisher deletes a topic: it stays in the table, marked deleted, and leaves every list. */
    private Reply delTopic(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSDelTopic req = c.parse(KModelCell.CSDelTopic.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic == null) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        if (!c.userId.equals(topic.getPublisherId().getUserId())) {
            return Reply.error(Reply.BAD_REQUEST, "您不能删除他人的帖子");
        }
        store.put("topic", topic.getId(), topic.toBuilder().setDeleted(true).build());
        store.delete("userTopic", c.userId + "/" + topic.getId());
        return Reply.ok(KModelCell.SCDelTopic.newBuilder().setSucc(true).build());
    }

    /** A comment deleted by its writer or by the topic's publisher: marked deleted, as the page then shows it. */
    private Reply delComFromTopic(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSDelComFromTopic req = c.parse(KModelCell.CSDelComFromTopic.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = req.getTopicId() + "/" + req.getCommentId();
        KModelCell.KComment k = store.get("comment", key, KModelCell.KComment.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (k == null || k.getDeleted() || topic == null) {
            return Reply.error(Reply.NOT_FOUND, "评论不存在");
        }
        if (!c.userId.equals(k.getCommenter().getUserId()) && !c.userId.equals(topic.getPublisherId().getUserId())) {
            return Reply.error(Reply.BAD_REQUEST, "您不能删除他人的评论");
        }
        store.put("comment", key, k.toBuilder().setDeleted(true).build());
        return Reply.ok(KModelCell.SCDelComFromTopic.newBuilder().setSucc(true).setDeleteText(DELETED_COMMENT).build());
    }

    /** A report of someone else's topic (or an event's), kept with its reasons; one per user and topic. */
    private Reply reportTopic(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSReportTopic req = c.parse(KModelTopic.CSReportTopic.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic == null) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        if (req.getReportTopicsCount() == 0 || c.userId.equals(topic.getPublisherId().getUserId())) {
            return Reply.error(Reply.BAD_REQUEST, "请选择举报原因！");
        }
        if (store.contains("topicReport", topic.getId() + "/" + c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "您已举报过该帖子");
        }
        store.put("topicReport", topic.getId() + "/" + c.userId, req);
        return Reply.ok(KModelTopic.SCReportTopic.getDefaultInstance());
    }

    /** Keeps a topic out of the signed-in user's lists from now on. */
    private Reply shieldCommon(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSShieldCommon req = c.parse(KModelRecruit.CSShieldCommon.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic(req.getRefId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        store.putString("shield", c.userId + "/" + req.getRefId(), Integer.toString(req.getType()));
        return Reply.ok(KModelRecruit.SCShieldCommon.getDefaultInstance());
    }

    /** Its publisher puts a topic on top of the profile's list, or (unTop) takes it off. */
    private Reply top(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSTop req = c.parse(KModelTopic.CSTop.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic == null || !c.userId.equals(topic.getPublisherId().getUserId())) {
            return Reply.ok(KModelTopic.SCTop.newBuilder().setSucc(false).build());
        }
        store.put("topic", topic.getId(), topic.toBuilder().setProfileTop(!req.getUnTop()).build());
        return Reply.ok(KModelTopic.SCTop.newBuilder().setSucc(true).build());
    }

    /** The topics of the user named by userName, those put on top first, then newest first. */
    private Reply fetchTopicByUserId(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSFetchTopicByUserId req = c.parse(KModelCell.CSFetchTopicByUserId.parser());
        String userId = store.getString("userName", req.getUserName());
        List<KModelCell.KTopic> topics = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : visible(store, c.userId)) {
            if (t.getPublisherId().getUserId().equals(userId)) {
                topics.add(t);
            }
        }
        Collections.sort(topics, new Comparator<KModelCell.KTopic>() {
            @Override
            public int compare(KModelCell.KTopic a, KModelCell.KTopic b) {
                return Boolean.compare(b.getProfileTop(), a.getProfileTop());
            }
        });
        return Reply.ok(KModelCell.SCFetchTopicByUserId.newBuilder().addAllTopics(page(topics, req.getPageRequest())).build());
    }

    /** The topics of the last week most liked first, then newest first. */
    private Reply getRecommendTopics(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetRecommendTopics req = c.parse(KModelTopic.CSGetRecommendTopics.parser());
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        List<KModelCell.KTopic> topics = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : visible(store, c.userId)) {
            if (t.getTimeStamp() >= since) {
                topics.add(t);
            }
        }
        Collections.sort(topics, new Comparator<KModelCell.KTopic>() {
            @Override
            public int compare(KModelCell.KTopic a, KModelCell.KTopic b) {
                return b.getSum().getLikeCount() - a.getSum().getLikeCount();
            }
        });
        return Reply.ok(KModelTopic.SCGetRecommendTopics.newBuilder().addAllTopics(page(topics, req.getPageRequest())).build());
    }

    /** The subjects with the most topics first (at most ten). */
    private Reply getPopSubject(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTopic.CSGetPopSubject.parser());
        return Reply.ok(KModelTopic.SCGetPopSubject.newBuilder().addAllSubjects(popSubjects(c.server, c.userId)).build());
    }

    /** The ten subjects with the most topics (更多专题's square; the home page's discussion strip). */
    static List<KModelTopic.KSubject> popSubjects(BackendServer server, String viewer) {
        List<KModelTopic.KSubject> subjects = new TopicHandlers(server).subjects(viewer, "");
        Collections.sort(subjects, new Comparator<KModelTopic.KSubject>() {
            @Override
            public int compare(KModelTopic.KSubject a, KModelTopic.KSubject b) {
                return b.getTopicCount() - a.getTopicCount();
            }
        });
        return subjects.subList(0, Math.min(10, subjects.size()));
    }

    private Reply getSubject(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetSubject req = c.parse(KModelTopic.CSGetSubject.parser());
        KModelTopic.KSubject s = store.get("subject", req.getSubjectId(), KModelTopic.KSubject.parser());
        if (s == null) {
            return Reply.error(Reply.NOT_FOUND, "话题不存在");
        }
        return Reply.ok(KModelTopic.SCGetSubject.newBuilder().setSubject(counted(s, c.userId)).build());
    }

    /** The subjects whose name holds the search (all without one), one page. */
    private Reply getSubjectList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetSubjectList req = c.parse(KModelTopic.CSGetSubjectList.parser());
        List<KModelTopic.KSubject> subjects = subjects(c.userId, req.getSearch());
        return Reply.ok(KModelTopic.SCGetSubjectList.newBuilder().addAllSubjects(page(subjects, req.getPageRequest()))
                .setTotalCount(subjects.size()).build());
    }

    /** A subject's topics, newest first or (ESTT_Pop) most liked first, one page of KListTopic. */
    private Reply getSubjectTopicList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetSubjectTopicList req = c.parse(KModelTopic.CSGetSubjectTopicList.parser());
        List<KModelCell.KTopic> topics = subjectTopics(req.getSubjectId(), c.userId);
        if (req.getType() == KModelTopic.ESubjectTopicType.ESTT_Pop) {
            Collections.sort(topics, new Comparator<KModelCell.KTopic>() {
                @Override
                public int compare(KModelCell.KTopic a, KModelCell.KTopic b) {
                    return b.getSum().getLikeCount() - a.getSum().getLikeCount();
                }
            });
        }
        KModelCell.KListTopic list = KModelCell.KListTopic.newBuilder().addAllList(page(topics, req.getPageRequest())).build();
        return Reply.ok(KModelTopic.SCGetSubjectTopicList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(topics.size())).build());
    }

    /**
     * A web link pasted as a patient-education article: kept as a new topic of the user (category
     * ETC_EDU) that links to the page, titled by the link's last path part or its host, as no page
     * can be fetched here. A text that is no http(s) link is refused.
     */
    private Reply transferLink(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSTransferLink req = c.parse(KModelAdvisory.CSTransferLink.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        URI uri;
        try {
            uri = new URI(req.getSrcLink().trim());
        } catch (java.net.URISyntaxException e) {
            uri = null;
        }
        if (uri == null || uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return Reply.error(Reply.BAD_REQUEST, "请输入正确的网页链接");
        }
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        String title = path.isEmpty() ? uri.getHost() : path.substring(path.lastIndexOf('/') + 1);
        String id = Long.toString(store.next("topicId", 0));
        KModelCell.KTopic topic = KModelCell.KTopic.newBuilder().setId(id).setTitle(title).setSummary(title)
                .setPublisherId(AccountHandlers.userId(store, c.userId, c.userId)).setTimeStamp(System.currentTimeMillis())
                .setTopicType(KModelCell.ETopicType.ETT_Topic_Edu).setTopicCg(KModelCell.ETopicCategory.ETC_EDU)
                .setIsRich(true).setRichUrl(uri.toString())
                .addRefLink(KModelCell.KRefLink.newBuilder().setLink(uri.toString()).setAlt(title)).build();
        store.put("topic", id, topic);
        store.putString("userTopic", c.userId + "/" + id, Long.toString(topic.getTimeStamp()));
        return Reply.ok(KModelAdvisory.SCTransferLink.newBuilder().setTitle(title).setDestLink(uri.toString())
                .setTopicId(id).build());
    }

    /** The publisher's new title (and summary) for an article made from a link. */
    private Reply updateEdu(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSUpdateEdu req = c.parse(KModelAdvisory.CSUpdateEdu.parser());
        KModelCell.KTopic topic = topic(req.getTopicId());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (topic == null || !c.userId.equals(topic.getPublisherId().getUserId())) {
            return Reply.error(Reply.NOT_FOUND, "文章不存在");
        }
        if (req.getTitle().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入标题");
        }
        store.put("topic", topic.getId(), topic.toBuilder().setTitle(req.getTitle().trim()).setSummary(req.getTitle().trim()).build());
        return Reply.ok(KModelAdvisory.SCUpdateEdu.getDefaultInstance());
    }

    private List<KModelTopic.KSubject> subjects(String viewer, String search) {
        List<KModelTopic.KSubject> out = new ArrayList<KModelTopic.KSubject>();
        for (KModelTopic.KSubject s : store.list("subject", null, KModelTopic.KSubject.parser())) {
            if (s.getName().contains(search)) {
                out.add(counted(s, viewer));
            }
        }
        return out;
    }

    /**
     * A subject with its counts: topics, their authors, and the doctors taking part (talk), each once:
     * who posted a topic under it, commented on one there or liked one.
     */
    private KModelTopic.KSubject counted(KModelTopic.KSubject s, String viewer) {
        List<KModelCell.KTopic> topics = subjectTopics(s.getSubjectId(), viewer);
        Set<String> authors = new HashSet<String>();
        Set<String> talk = new HashSet<String>();
        for (KModelCell.KTopic t : topics) {
            authors.add(t.getPublisherId().getUserId());
            for (KModelCell.KComment k : store.list("comment", t.getId(), KModelCell.KComment.parser())) {
                if (!k.getDeleted()) {
                    talk.add(k.getCommenter().getUserId());
                }
            }
            for (String like : store.keys("like", t.getId())) {
                talk.add(like.substring(t.getId().length() + 1));
            }
        }
        talk.addAll(authors);
        // clock-in takes no sign-up here: every signed-in doctor may clock in
        return s.toBuilder().setTopicCount(topics.size()).setAuthorCount(authors.size()).setTalkCount(talk.size())
                .setJoinedMaction(viewer != null).build();
    }

    private List<KModelCell.KTopic> subjectTopics(String subjectId, String viewer) {
        List<KModelCell.KTopic> out = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : visible(store, viewer)) {
            for (KModelCell.KRefSubject r : t.getRefSubjectList()) {
                if (r.getSubjectId().equals(subjectId)) {
                    out.add(t);
                    break;
                }
            }
        }
        return out;
    }

    private KModelCell.KTopic topic(String id) {
        return found(store, id);
    }

    /** A stored topic not deleted, or else an event's topic (EventHandlers.ktopic); null when neither has the id. */
    static KModelCell.KTopic found(Store store, String id) {
        KModelCell.KTopic t = store.get("topic", id, KModelCell.KTopic.parser());
        return t == null ? EventHandlers.ktopic(store, id) : t.getDeleted() ? null : t;
    }

    private void toggle(String table, String key, boolean on) {
        if (on && !store.contains(table, key)) {
            store.putString(table, key, Long.toString(System.currentTimeMillis()));
        } else if (!on) {
            store.delete(table, key);
        }
    }

    /** One page of a list (pageIndex from 0). */
    static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
