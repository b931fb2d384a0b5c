package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: the classroom's columns, courses and open classes (one kind,
 * subscriptions) with their lessons (terms), and the doctors' original columns (专栏 of articles).
 * Tables, shared: subscribe (KSubscribe by subscription id, the list row, in the order offered;
 * the home page and the search read it), subscribeDetail (KSubscribeDetail by the same id: its
 * kind, subscribeType, and the page's texts), term ("subscriptionId/termId" -> KTerm),
 * profileColumn (KProfileColumn by colId: a doctor's original column; the search reads it too).
 * Per user or lesson: userSubscribe ("userId/subscriptionId" -> ESubscribeType number, in the
 * order subscribed), termLike ("termId/userId"), termView ("termId/userId"), termComment ("termId/commentId" ->
 * KComment), columnTopic ("userId/topicId", the articles of a doctor's column), collage
 * ("subscriptionId/collageId" -> KCollageInfo, the group-buys) with collageUser ("collageId/userId" ->
 * KCollageUser, its members, the captain first to join). A fresh stand-in
 * starts subscribe, subscribeDetail, term, collage and profileColumn with a few rows of other
 * teachers and buyers (no screen of this app makes them), the teachers users of the stand-in
 * (user rows, no phone); the lessons' audio is in the file table. A subscription that costs
 * money is paid through PayHandlers (kind "subscribe") and
 * subscribed once that payment is settled; the part the pay service takes stays unpaid. Clock-in on a subject counts the days of the
 * user's topics in it. It also starts lot, the texts of the day cards, when empty.
 */
final class CourseHandlers {

    private static final int PAGE_SIZE = 20;
    private static final int LATEST_TERMS = 3;
    static final String NEW_COLLAGE = "new";

    private final Store store;

    private CourseHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        CourseHandlers h = new CourseHandlers(server);
        if (server.store().keys("subscribe", null).isEmpty()) {
            h.startingTables();
        }
        if (server.store().keys("lot", null).isEmpty()) {
            h.dayCards();
        }
        server.register(KCore.ECmd.Cmd_CSGetSubscribeList, h::getSubscribeList);
        server.register(KCore.ECmd.Cmd_CSGetMySubscribes, h::getMySubscribes);
        server.register(KCore.ECmd.Cmd_CSGetSubscribe, h::getSubscribe);
        server.register(KCore.ECmd.Cmd_CSSubscribe, h::subscribe);
        server.register(KCore.ECmd.Cmd_CSGetTermList, h::getTermList);
        server.register(KCore.ECmd.Cmd_CSGetTerm, h::getTerm);
        server.register(KCore.ECmd.Cmd_CSLikeTerm, h::likeTerm);
        server.register(KCore.ECmd.Cmd_CSAddComToTerm, h::addComToTerm);
        server.register(KCore.ECmd.Cmd_CSGetProfileColumn, h::getProfileColumn);
        server.register(KCore.ECmd.Cmd_CSGetColumnInfo, h::getColumnInfo);
        server.register(KCore.ECmd.Cmd_CSUpdateColumn, h::updateColumn);
        server.register(KCore.ECmd.Cmd_CSGetClockInfo, h::getClockInfo);
        server.register(KCore.ECmd.Cmd_CSGetCollageShareImgUrl, h::getCollageShareImgUrl);
    }

    // ---- subscriptions

    /**
     * What is on offer of one kind: newest first (ESORTT_New), those with a group-buy price below
     * their fee, the biggest saving first (ESORTT_Discount), or by price, free ones as 0
     * (ESORTT_PriceAdd rising, ESORTT_PriceDrop falling); one page.
     */
    private Reply getSubscribeList(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSGetSubscribeList req = c.parse(KModelSubscribe.CSGetSubscribeList.parser());
        List<KModelSubscribe.KSubscribe> rows = new ArrayList<KModelSubscribe.KSubscribe>();
        for (String id : store.keys("subscribe", null)) {
            KModelSubscribe.KSubscribe s = row(id);
            if (s != null && type(id) == req.getType()
                    && (req.getSortType() != KModelSubscribe.ESubSortType.ESORTT_Discount || (s.getCollage() && s.getCollagePrice() < price(s)))) {
                rows.add(0, s);
            }
        }
        final KModelSubscribe.ESubSortType sort = req.getSortType();
        if (sort != KModelSubscribe.ESubSortType.ESORTT_New) {
            Collections.sort(rows, new Comparator<KModelSubscribe.KSubscribe>() {
                @Override
                public int compare(KModelSubscribe.KSubscribe a, KModelSubscribe.KSubscribe b) {
                    if (sort == KModelSubscribe.ESubSortType.ESORTT_Discount) {
                        return (price(b) - b.getCollagePrice()) - (price(a) - a.getCollagePrice());
                    }
                    return sort == KModelSubscribe.ESubSortType.ESORTT_PriceAdd ? price(a) - price(b) : price(b) - price(a);
                }
            });
        }
        return Reply.ok(KModelSubscribe.SCGetSubscribeList.newBuilder().addAllSubscribes(page(rows, req.getPageRequest())).build());
    }

    /**
     * The user's subscriptions of one kind (columns when none is named), the latest first.
     */
    private Reply getMySubscribes(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSGetMySubscribes req = c.parse(KModelSubscribe.CSGetMySubscribes.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelSubscribe.KSubscribe> rows = new ArrayList<KModelSubscribe.KSubscribe>();
        for (String key : store.keys("userSubscribe", c.userId)) {
            String id = key.substring(key.indexOf('/') + 1);
            KModelSubscribe.KSubscribe s = row(id);
            if (s != null && type(id) == req.getType()) {
                rows.add(0, s);
            }
        }
        return Reply.ok(KModelSubscribe.SCGetMySubscribes.newBuilder().addAllSubscribes(page(rows, req.getPageRequest()))
                .setTotalCount(rows.size()).build());
    }

    /**
     * A subscription's page: whether the asker has it, its members and its latest lessons.
     */
    private Reply getSubscribe(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSGetSubscribe req = c.parse(KModelSubscribe.CSGetSubscribe.parser());
        KModelSubscribe.KSubscribeDetail d = store.get("subscribeDetail", req.getSubscribeId(), KModelSubscribe.KSubscribeDetail.parser());
        if (d == null) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        List<KModelSubscribe.KTerm> terms = terms(d.getSubscribeId(), c.userId);
        Collections.reverse(terms);
        KModelSubscribe.KSubscribe s = row(d.getSubscribeId());
        List<KModelBase.KCollageInfo> collages = new ArrayList<KModelBase.KCollageInfo>();
        KModelSubscribe.KSubscribeDetail.Builder page = d.toBuilder();
        for (KModelBase.KCollageInfo g : store.list("collage", d.getSubscribeId(), KModelBase.KCollageInfo.parser())) {
            if (g.getCollageInfoStatus() == KModelBase.ECollageInfoStatus.ECIS_PROCESSING && g.getExipireTime() > System.currentTimeMillis()) {
                collages.add(g);
            }
            if (store.contains("collageUser", g.getId() + "/" + c.userId)) {
                page.setMyCollage(g);
            }
        }
        return Reply.ok(KModelSubscribe.SCGetSubscribe.newBuilder().setSubscribe(page.addAllCollageInfo(collages)
                .setSubscriber(subscribed(c.userId, d.getSubscribeId())).setMemberCount(s.getMemberCount())
                .setLatestTermTitle(s.getLatestTermTitle())
                .addAllLatestTerms(terms.subList(0, Math.min(LATEST_TERMS, terms.size())))).build());
    }

    /**
     * Subscribes the user: a free one at once; one with a fee (the group-buy price when joining
     * one) is paid through PayHandlers, which subscribes the user once the payment is settled
     * (paid), and leaves the order unpaid while the pay service has a part of it.
     */
    private Reply subscribe(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSSubscribe req = c.parse(KModelSubscribe.CSSubscribe.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelSubscribe.KSubscribeDetail d = store.get("subscribeDetail", req.getSubscribeId(), KModelSubscribe.KSubscribeDetail.parser());
        if (d == null) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        if (subscribed(c.userId, d.getSubscribeId())) {
            return Reply.error(Reply.BAD_REQUEST, "已经订阅过了");
        }
        if (d.getFree() || d.getFee() <= 0) {
            paid(store, c.userId, d.getSubscribeId());
            return Reply.ok(KModelSubscribe.SCSubscribe.newBuilder().setBody(d.getTitle()).build());
        }
        try {
            boolean collage = req.getJoinCollage() && d.getCollage();
            KModelWallet.KWalletItem flow = PayHandlers.start(c, "subscribe", d.getSubscribeId()
                    + (collage ? "/" + (req.getCollageId().isEmpty() ? NEW_COLLAGE : req.getCollageId()) : ""),
                    collage ? d.getCollagePrice() : d.getFee(), req.getPayType(), req.getAcctFee(),
                    req.getThirdFee(), req.getPayPwd(), req.getCouponCode());
            return Reply.ok(KModelSubscribe.SCSubscribe.newBuilder().setFlowNo(flow.getId()).setAliTitle(d.getTitle())
                    .setBody(d.getTitle()).setThirdFee(PayHandlers.thirdFee(flow)).setNotifyUrl(PayHandlers.notifyUrlOf(c.server)).build());
        } catch (PayHandlers.Refusal r) {
            return r.reply;
        }
    }

    /**
     * The user has a subscription (free, or its payment settled), and it one member more. A
     * group-buy's payment ("subscriptionId/collageId", or NEW_COLLAGE for one the user starts)
     * also puts the user in that group.
     */
    static void paid(Store store, String userId, String ref) {
        String subscribeId = ref.contains("/") ? ref.substring(0, ref.indexOf('/')) : ref;
        if (!subscribeId.equals(ref)) {
            joinCollage(store, userId, subscribeId, ref.substring(subscribeId.length() + 1), 3);
        }
        KModelSubscribe.KSubscribeDetail d = store.get("subscribeDetail", subscribeId, KModelSubscribe.KSubscribeDetail.parser());
        KModelSubscribe.KSubscribe s = store.get("subscribe", subscribeId, KModelSubscribe.KSubscribe.parser());
        if (d == null || s == null || store.contains("userSubscribe", userId + "/" + subscribeId)) {
            return;
        }
        store.putString("userSubscribe", userId + "/" + subscribeId, Integer.toString(d.getSubscribeTypeValue()));
        store.put("subscribe", subscribeId, s.toBuilder().setMemberCount(s.getMemberCount() + 1).build());
    }

    /**
     * Starts a group of size (a course's: three) with the user as its captain, open for a day, or
     * adds the user to an open one, which is complete once full. An event's groups are kept here
     * too, under its topic id in place of the subscription's.
     */
    static void joinCollage(Store store, String userId, String subscribeId, String collageId, int size) {
        long now = System.currentTimeMillis();
        KModelBase.KCollageInfo g = store.get("collage", subscribeId + "/" + collageId, KModelBase.KCollageInfo.parser());
        if (collageId.equals(NEW_COLLAGE)) {
            g = KModelBase.KCollageInfo.newBuilder().setId("g" + store.next("collageId", 100)).setCollageNum(size).setCollagedNum(1)
                    .setCollageInfoStatus(KModelBase.ECollageInfoStatus.ECIS_PROCESSING).setStartTime(now)
                    .setExipireTime(now + 24L * 3600 * 1000).setUserId(AccountHandlers.userId(store, userId, userId)).build();
        } else if (g == null || g.getCollageInfoStatus() != KModelBase.ECollageInfoStatus.ECIS_PROCESSING
                || store.contains("collageUser", collageId + "/" + userId)) {
            return;
        } else {
            g = g.toBuilder().setCollagedNum(g.getCollagedNum() + 1).build();
            if (g.getCollagedNum() >= g.getCollageNum()) {
                g = g.toBuilder().setCollageInfoStatus(KModelBase.ECollageInfoStatus.ECIS_COMPLETE).setSuccTime(now).build();
            }
        }
        store.put("collage", subscribeId + "/" + g.getId(), g);
        store.put("collageUser", g.getId() + "/" + userId, KModelBase.KCollageUser.newBuilder()
                .setUserId(KRegist.KUserId.newBuilder().setUserId(userId)).setCaptain(collageId.equals(NEW_COLLAGE)).setJoinTime(now).build());
    }

    // ---- lessons

    /**
     * The lessons of a subscription, oldest first (ESTE_ASC) or newest first, one page; to one who
     * has not subscribed, only its preview lessons.
     */
    private Reply getTermList(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSGetTermList req = c.parse(KModelSubscribe.CSGetTermList.parser());
        if (!store.contains("subscribeDetail", req.getSubscribeId())) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        List<KModelSubscribe.KTerm> terms = new ArrayList<KModelSubscribe.KTerm>();
        for (KModelSubscribe.KTerm t : terms(req.getSubscribeId(), c.userId)) {
            if (t.getSubscriber() || t.getPreview()) {
                terms.add(t);
            }
        }
        if (req.getSortType() == KModelSubscribe.ESortType.ESTE_DESC) {
            Collections.reverse(terms);
        }
        return Reply.ok(KModelSubscribe.SCGetTermList.newBuilder().addAllTerms(page(terms, req.getPageRequest()))
                .setTotalCount(terms.size()).build());
    }

    /**
     * One lesson, counted as viewed by the asker.
     */
    private Reply getTerm(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSGetTerm req = c.parse(KModelSubscribe.CSGetTerm.parser());
        String key = termKey(req.getTermId());
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        if (c.signedIn()) {
            store.putString("termView", req.getTermId() + "/" + c.userId, Long.toString(System.currentTimeMillis()));
        }
        return Reply.ok(KModelSubscribe.SCGetTerm.newBuilder().setTerm(term(key, c.userId)).build());
    }

    private Reply likeTerm(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSLikeTerm req = c.parse(KModelSubscribe.CSLikeTerm.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = termKey(req.getTermId());
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        if (req.getUnlike()) {
            store.delete("termLike", req.getTermId() + "/" + c.userId);
        } else {
            store.putString("termLike", req.getTermId() + "/" + c.userId, Long.toString(System.currentTimeMillis()));
        }
        KModelSubscribe.KTerm t = term(key, c.userId);
        return Reply.ok(KModelSubscribe.SCLikeTerm.newBuilder().setLiked(t.getLiked()).setTermSum(t.getTermSum()).build());
    }

    /**
     * A comment by the user on a lesson (a reply names the comment it answers in commentToId).
     */
    private Reply addComToTerm(Call c) throws InvalidProtocolBufferException {
        KModelSubscribe.CSAddComToTerm req = c.parse(KModelSubscribe.CSAddComToTerm.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (termKey(req.getTermId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "内容不存在");
        }
        if (req.getCommentRaw().getContent().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "评论内容不能为空");
        }
        KModelCell.KComment.Builder comment = req.getCommentRaw().toBuilder()
                .setId(Long.toString(store.next("termCommentId", 0)))
                .setCommenter(AccountHandlers.userId(store, c.userId, c.userId)).setTimeStamp(System.currentTimeMillis());
        if (!req.getCommentRaw().getCommentToId().isEmpty()) {
            KModelCell.KComment to = store.get("termComment", req.getTermId() + "/" + req.getCommentRaw().getCommentToId(),
                    KModelCell.KComment.parser());
            if (to == null) {
                return Reply.error(Reply.NOT_FOUND, "评论不存在");
            }
            comment.setCommentToUserId(to.getCommenter());
        }
        store.put("termComment", req.getTermId() + "/" + comment.getId(), comment.build());
        return Reply.ok(KModelSubscribe.SCAddComToTerm.newBuilder().setComment(comment).build());
    }

    // ---- doctors' original columns

    /**
     * With a user name: the articles of that doctor's column, newest first, one page, and the
     * column; without: the columns, those whose title, summary or author has the search word.
     */
    private Reply getProfileColumn(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetProfileColumn req = c.parse(KModelTopic.CSGetProfileColumn.parser());
        KModelTopic.SCGetProfileColumn.Builder out = KModelTopic.SCGetProfileColumn.newBuilder();
        if (!req.getUserName().isEmpty()) {
            KRegist.KProfileColumn column = columnOfUser(req.getUserName(), c.userId);
            if (column == null) {
                return Reply.error(Reply.NOT_FOUND, "专栏不存在");
            }
            List<KModelCell.KTopic> topics = columnTopics(column.getColId());
            return Reply.ok(out.addColumns(column).setTopicPage(KModelBase.KPage.newBuilder().setTotalCount(topics.size())
                    .setList(KModelCell.KListTopic.newBuilder().addAllList(page(topics, req.getPageRequest())).build().toByteString())).build());
        }
        List<KRegist.KProfileColumn> columns = new ArrayList<KRegist.KProfileColumn>();
        String word = req.getSearch().trim();
        for (String id : store.keys("profileColumn", null)) {
            KRegist.KProfileColumn col = column(id, c.userId);
            if (col != null && (word.isEmpty() || col.getTitle().contains(word) || col.getSummary().contains(word)
                    || col.getNickName().contains(word))) {
                columns.add(col);
            }
        }
        return Reply.ok(out.addAllColumns(page(columns, req.getPageRequest())).build());
    }

    private Reply getColumnInfo(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetColumnInfo req = c.parse(KModelTopic.CSGetColumnInfo.parser());
        KRegist.KProfileColumn column = req.getUserName().isEmpty() ? column(req.getColId(), c.userId) : columnOfUser(req.getUserName(), c.userId);
        if (column == null) {
            return Reply.error(Reply.NOT_FOUND, "专栏不存在");
        }
        return Reply.ok(KModelTopic.SCGetColumnInfo.newBuilder().setColumn(column).build());
    }

    /**
     * The column's owner changes its title and summary.
     */
    private Reply updateColumn(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSUpdateColumn req = c.parse(KModelTopic.CSUpdateColumn.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KRegist.KProfileColumn column = store.get("profileColumn", req.getColId(), KRegist.KProfileColumn.parser());
        KModelBase.KUserInfo me = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        if (column == null || !column.getUserName().equals(me.getUserName())) {
            return Reply.error(Reply.NOT_FOUND, "专栏不存在");
        }
        if (req.getTitle().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "标题不能为空");
        }
        store.put("profileColumn", column.getColId(), column.toBuilder().setTitle(req.getTitle().trim()).setSummary(req.getSummary()).build());
        return Reply.ok(KModelTopic.SCUpdateColumn.getDefaultInstance());
    }

    /**
     * A topic the user posts into their own column (colId) is kept as one of its articles; the
     * topic is given back with its column set (unchanged for no column or another's).
     */
    static KModelCell.KTopic intoColumn(Store store, String userId, String colId, KModelCell.KTopic topic) {
        KRegist.KProfileColumn column = colId.isEmpty() ? null : store.get("profileColumn", colId, KRegist.KProfileColumn.parser());
        KModelBase.KUserInfo me = store.get("user", userId, KModelBase.KUserInfo.parser());
        if (column == null || me == null || !column.getUserName().equals(me.getUserName())) {
            return topic;
        }
        KModelCell.KTopic t = topic.toBuilder().setColumn(column).build();
        store.put("topic", t.getId(), t);
        store.putString("columnTopic", userId + "/" + t.getId(), colId);
        return t;
    }

    /**
     * The invite card of a group-buy, an image the stand-in serves (/collage/ID.png in its file
     * table, a plain card in the group-buy's colour).
     */
    private Reply getCollageShareImgUrl(Call c) throws Exception {
        KModelBase.CSGetCollageShareImgUrl req = c.parse(KModelBase.CSGetCollageShareImgUrl.parser());
        boolean found = false;
        for (String key : store.keys("collage", null)) {
            found |= key.endsWith("/" + req.getCollageId());
        }
        if (!found) {
            return Reply.error(Reply.NOT_FOUND, "拼团不存在");
        }
        String path = "/collage/" + req.getCollageId() + ".png";
        if (store.getBytes("file", path) == null) {
            java.awt.image.BufferedImage card = new java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < card.getHeight(); y++) {
                for (int x = 0; x < card.getWidth(); x++) {
                    boolean edge = x < 12 || y < 12 || x >= card.getWidth() - 12 || y >= card.getHeight() - 12;
                    card.setRGB(x, y, edge ? 0xFFFFFF : 0xE8833A);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(card, "png", png);
            store.putBytes("file", path, png.toByteArray());
        }
        return Reply.ok(KModelBase.SCGetCollageShareImgUrl.newBuilder().setUrl("http://" + c.server.getAddress() + path).build());
    }

    // ---- clock-in on a subject

    /**
     * The days the user clocked in on a subject (days with a topic of theirs in it), the share of
     * the others who clocked in there on fewer days, and today's day card as the slogan.
     */
    private Reply getClockInfo(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetClockInfo req = c.parse(KModelTopic.CSGetClockInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        java.util.Map<String, java.util.Set<String>> days = new java.util.HashMap<String, java.util.Set<String>>();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        for (String key : store.keys("topic", null)) {
            KModelCell.KTopic t = store.get("topic", key, KModelCell.KTopic.parser());
            List<KModelCell.KRefSubject> refs = new ArrayList<KModelCell.KRefSubject>(t.getOfSubjectsList());
            refs.addAll(t.getRefSubjectList());
            for (KModelCell.KRefSubject r : refs) {
                if (!t.getDeleted() && r.getSubjectId().equals(req.getSubjectId())) {
                    String who = t.getPublisherId().getUserId();
                    if (!days.containsKey(who)) {
                        days.put(who, new java.util.HashSet<String>());
                    }
                    days.get(who).add(day.format(new java.util.Date(t.getTimeStamp())));
                }
            }
        }
        java.util.Set<String> mine = days.get(c.userId);
        int my = mine == null ? 0 : mine.size();
        int fewer = 0;
        for (java.util.Map.Entry<String, java.util.Set<String>> e : days.entrySet()) {
            if (!e.getKey().equals(c.userId) && e.getValue().size() < my) {
                fewer++;
            }
        }
        int others = days.size() - (mine == null ? 0 : 1);
        KModelTopic.SCGetClockInfo.Builder out = KModelTopic.SCGetClockInfo.newBuilder().setClockSumDay(my)
                .setOverCount((others == 0 ? (my > 0 ? 100 : 0) : fewer * 100 / others) + "%");
        List<KModelTopic.KLot> cards = store.list("lot", null, KModelTopic.KLot.parser());
        if (!cards.isEmpty()) {
            KModelTopic.KLot card = cards.get((int) (System.currentTimeMillis() / (24L * 3600 * 1000) % cards.size()));
            out.setSlogan(card.getContent()).setSloganFrom(card.getRef());
        }
        return Reply.ok(out.build());
    }

    // ---- helpers

    private KModelSubscribe.KSubscribe row(String id) {
        return store.get("subscribe", id, KModelSubscribe.KSubscribe.parser());
    }

    private KModelSubscribe.ESubscribeType type(String id) {
        KModelSubscribe.KSubscribeDetail d = store.get("subscribeDetail", id, KModelSubscribe.KSubscribeDetail.parser());
        return d == null ? null : d.getSubscribeType();
    }

    private static int price(KModelSubscribe.KSubscribe s) {
        return s.getFree() ? 0 : s.getFee();
    }

    private boolean subscribed(String userId, String subscribeId) {
        return userId != null && store.contains("userSubscribe", userId + "/" + subscribeId);
    }

    /** A subscription's lessons, oldest first, as the viewer sees them. */
    private List<KModelSubscribe.KTerm> terms(String subscribeId, String viewer) {
        List<KModelSubscribe.KTerm> out = new ArrayList<KModelSubscribe.KTerm>();
        for (String key : store.keys("term", subscribeId)) {
            out.add(term(key, viewer));
        }
        return out;
    }

    private KModelSubscribe.KTerm term(String key, String viewer) {
        KModelSubscribe.KTerm t = store.get("term", key, KModelSubscribe.KTerm.parser());
        return t.toBuilder().setLiked(viewer != null && store.contains("termLike", t.getTermId() + "/" + viewer))
                .setSubscriber(subscribed(viewer, t.getSubscribeId()))
                .setTermSum(KModelSubscribe.KTermSum.newBuilder().setLikeCount(store.count("termLike", t.getTermId()))
                        .setViewCount(store.count("termView", t.getTermId()))).build();
    }

    private String termKey(String termId) {
        for (String key : store.keys("term", null)) {
            if (key.endsWith("/" + termId)) {
                return key;
            }
        }
        return null;
    }

    /** A column with its count of articles, its owner's followers and the viewer's relation to the owner. */
    private KRegist.KProfileColumn column(String colId, String viewer) {
        KRegist.KProfileColumn col = store.get("profileColumn", colId, KRegist.KProfileColumn.parser());
        String owner = col == null ? null : store.getString("userName", col.getUserName());
        return col == null ? null : col.toBuilder().setTopicNum(columnTopics(colId).size())
                .setFollowNum(owner == null ? 0 : store.count("follower", owner))
                .setRelationType(AccountHandlers.relation(store, viewer, owner)).build();
    }

    private KRegist.KProfileColumn columnOfUser(String userName, String viewer) {
        for (String id : store.keys("profileColumn", null)) {
            KRegist.KProfileColumn col = column(id, viewer);
            if (col != null && col.getUserName().equalsIgnoreCase(userName)) {
                return col;
            }
        }
        return null;
    }

    private List<KModelCell.KTopic> columnTopics(String colId) {
        List<KModelCell.KTopic> out = new ArrayList<KModelCell.KTopic>();
        for (String key : store.keys("topic", null)) {
            KModelCell.KTopic t = store.get("topic", key, KModelCell.KTopic.parser());
            if (t != null && !t.getDeleted() && t.getColumn().getColId().equals(colId)) {
                out.add(0, t);
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- the starting tables

    private void startingTables() {
        long day = 24L * 3600 * 1000;
        long start = System.currentTimeMillis() - 30 * day;
        offer("s1", KModelSubscribe.ESubscribeType.ESST_Column, "伤寒论六经辨证精讲", "王清和", "wangqinghe", "中医内科主任医师，从事经方临床三十年",
                9900, 6900, new String[]{"太阳病提纲", "阳明病与承气汤", "少阳病与小柴胡汤"}, start);
        offer("s2", KModelSubscribe.ESubscribeType.ESST_Column, "舌诊入门三十讲", "李素问", "lisuwen", "中医诊断学副教授",
                0, 0, new String[]{"舌质与舌苔", "常见病理舌象"}, start + day);
        offer("s3", KModelSubscribe.ESubscribeType.ESST_Lesson, "针灸取穴实操课", "张明堂", "zhangmingtang", "针灸科主治医师",
                0, 0, new String[]{"骨度分寸定位法", "手太阴肺经穴位"}, start + 2 * day);
        offer("s4", KModelSubscribe.ESubscribeType.ESST_Lesson, "经方临床应用", "陈仲景", "chenzhongjing", "经方研究会理事",
                19900, 0, new String[]{"桂枝汤类方", "麻黄汤类方"}, start + 3 * day);
        offer("s5", KModelSubscribe.ESubscribeType.ESST_OpenClass, "春季养生公开课", "赵春生", "zhaochunsheng", "治未病中心医师",
                0, 0, new String[]{"春季养肝"}, start + 4 * day);
        offer("s6", KModelSubscribe.ESubscribeType.ESST_OpenClass, "小儿推拿公开课", "孙小方", "sunxiaofang", "儿科推拿师",
                990, 0, new String[]{"小儿推拿手法", "小儿常见病推拿"}, start + 5 * day);
        store.put("collage", "s1/g1", KModelBase.KCollageInfo.newBuilder().setId("g1").setCollageNum(3).setCollagedNum(1)
                .setCollageInfoStatus(KModelBase.ECollageInfoStatus.ECIS_PROCESSING).setStartTime(System.currentTimeMillis() - day)
                .setExipireTime(System.currentTimeMillis() + 365 * day)
                .setUserId(KRegist.KUserId.newBuilder().setUserId("9001").setUserName("zhoutongxue").setNickName("周同学")).build());
        store.put("profileColumn", "c1", KRegist.KProfileColumn.newBuilder().setColId("c1").setUserName("wangqinghe")
                .setNickName("王清和").setTitle("经方札记").setSummary("经方临床心得与医案").build());
        store.put("profileColumn", "c2", KRegist.KProfileColumn.newBuilder().setColId("c2").setUserName("lisuwen")
                .setNickName("李素问").setTitle("望诊漫谈").setSummary("舌诊、面诊的日常观察").build());
    }

    /** The lessons' audio, as the stand-in serves it: one second of a quiet 440 Hz tone (WAV, 8 kHz, 8 bits). */
    private static final byte[] AUDIO = wav(8000);

    private static byte[] wav(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }

    /** A teacher is a user of the stand-in (no phone or password: no one signs in as them). */
    private void teacher(String nickName, String userName, String about) {
        if (store.getString("userName", userName) == null) {
            String userId = Long.toString(store.next("teacherId", 9100));
            store.put("user", userId, KModelBase.KUserInfo.newBuilder().setUserId(userId).setUserName(userName)
                    .setNickName(nickName).setShortIntro(about).build());
            store.putString("userName", userName, userId);
        }
    }

    /** The texts of the day cards (table lot; StartHandlers gives one a day). */
    private void dayCards() {
        String[][] cards = {{"治未病", "上工治未病，不治已病。", "《黄帝内经》"}, {"养生", "饮食有节，起居有常，不妄作劳。", "《黄帝内经》"},
                {"医德", "凡大医治病，必当安神定志，无欲无求。", "孙思邈"}, {"为学", "博涉知病，多诊识脉，屡用达药。", "《医学源流论》"}};
        for (int i = 0; i < cards.length; i++) {
            store.put("lot", Integer.toString(i + 1), KModelTopic.KLot.newBuilder().setTitle(cards[i][0]).setContent(cards[i][1])
                    .setRef(cards[i][2]).build());
        }
    }

    private void offer(String id, KModelSubscribe.ESubscribeType type, String title, String author, String userName, String about,
                       int fee, int collagePrice, String[] terms, long time) {
        boolean free = fee == 0;
        teacher(author, userName, about);
        int minutes = 0;
        for (int i = 0; i < terms.length; i++) {
            String termId = id + "t" + (i + 1);
            int duration = 600 + 120 * i;
            minutes += duration;
            String audio = "/audio/" + termId + ".wav";
            store.putBytes("file", audio, AUDIO);
            store.put("term", id + "/" + termId, KModelSubscribe.KTerm.newBuilder().setTermId(termId).setSubscribeId(id)
                    .setTitle(terms[i]).setSubscribeAuthor(author).setSubscribeType(type).setAudioPath(audio)
                    .setAllowDown(true).setPreview(i == 0).setDuration(duration).setSize(AUDIO.length)
                    .setTimeStamp(time + i * 3600 * 1000L).setSubjectId("0").build());
        }
        store.put("subscribe", id, KModelSubscribe.KSubscribe.newBuilder().setSubscribeId(id).setTitle(title).setAuthor(author)
                .setAuthorAbout(about).setFree(free).setFee(fee).setCollage(collagePrice > 0).setCollagePrice(collagePrice)
                .setShareSell(!free).setEarnMoney(fee / 10).setDuration(minutes).setLatestTermTitle(terms[terms.length - 1]).build());
        store.put("subscribeDetail", id, KModelSubscribe.KSubscribeDetail.newBuilder().setSubscribeId(id).setSubscribeType(type)
                .setTitle(title).setAuthor(author).setAuthorAbout(about).setAuthorDetail(author + "，" + about).setFree(free)
                .setFee(fee).setCollage(collagePrice > 0).setCollagePrice(collagePrice).setShareSell(!free).setEarnMoney(fee / 10)
                .setCollageStatus(collagePrice > 0 ? KModelBase.ECollageStatus.ECSS_PROCESSING : KModelBase.ECollageStatus.ECSS_END)
                .setIntro(title + "，共" + terms.length + "讲。").setAppropriate("中医师、中医学生").setCondition("无").build());
    }
}
