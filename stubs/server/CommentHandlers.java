package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelPoint;

/**
 * Part of the backend stand-in: the comments of a topic page and the points a user earns.
 * Tables: comment ("topicId/commentId" -> KComment), point (userId -> points, as the user's sum
 * reads it), pointRule (point type -> points one add of that type earns) and pointDay
 * ("userId/type" -> the day, yyyy-MM-dd, that type last earned points).
 */
final class CommentHandlers {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private CommentHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        CommentHandlers h = new CommentHandlers(server);
        server.register(KCore.ECmd.Cmd_CSFetchComment, h::fetchComment);
        server.register(KCore.ECmd.Cmd_CSAddComToTopic, h::addComToTopic);
        server.register(KCore.ECmd.Cmd_CSAddPoint, h::addPoint);
    }

    /**
     * The comments of a topic that are not deleted, in floor order (the oldest first), one page,
     * each with its likes (TopicHandlers' table commentUp) and whether the asking user is among them.
     */
    private Reply fetchComment(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSFetchComment req = c.parse(KModelCell.CSFetchComment.parser());
        List<KModelCell.KComment> comments = new ArrayList<KModelCell.KComment>();
        for (KModelCell.KComment k : store.list("comment", req.getTopicId(), KModelCell.KComment.parser())) {
            if (!k.getDeleted()) {
                String key = k.getTopicId() + "/" + k.getId();
                comments.add(k.toBuilder().setUpCount(store.count("commentUp", key))
                        .setUp(c.signedIn() && store.contains("commentUp", key + "/" + c.userId)).build());
            }
        }
        Collections.sort(comments, new Comparator<KModelCell.KComment>() {
            @Override
            public int compare(KModelCell.KComment a, KModelCell.KComment b) {
                return Integer.compare(a.getFloor(), b.getFloor());
            }
        });
        return Reply.ok(KModelCell.SCFetchComment.newBuilder().addAllComments(page(comments, req.getPageRequest())).build());
    }

    /**
     * A comment by the signed-in user on a stored topic or an event's (a reply names the comment it
     * answers in commentToId), kept under a new id with the next floor of that topic.
     */
    private Reply addComToTopic(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSAddComToTopic req = c.parse(KModelCell.CSAddComToTopic.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KTopic topic = TopicHandlers.found(store, req.getTopicId());
        if (topic == null) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        KModelCell.KComment comment = add(c.server, c.userId, topic, req.getCommentRaw());
        if (comment == null) {
            return Reply.error(Reply.NOT_FOUND, "评论不存在");
        }
        return Reply.ok(KModelCell.SCAddComToTopic.newBuilder().setComment(comment).build());
    }

    /**
     * Keeps the user's comment on the topic under a new id with the topic's next floor, and tells
     * the topic's publisher; null when it answers a comment the topic doesn't hold.
     */
    static KModelCell.KComment add(BackendServer server, String userId, KModelCell.KTopic topic, KModelCell.KComment raw) {
        Store store = server.store();
        KModelCell.KComment.Builder comment = raw.toBuilder()
                .setId(Long.toString(store.next("commentId", 0))).setTopicId(topic.getId())
                .setCommenter(AccountHandlers.userId(store, userId, userId))
                .setTimeStamp(System.currentTimeMillis()).setFloor(store.count("comment", topic.getId()) + 1)
                .setUp(false).setUpCount(0).setDeleted(false);
        if (!raw.getCommentToId().isEmpty()) {
            KModelCell.KComment to = store.get("comment", topic.getId() + "/" + raw.getCommentToId(),
                    KModelCell.KComment.parser());
            if (to == null) {
                return null;
            }
            comment.setCommentToUserId(to.getCommenter());
        }
        store.put("comment", topic.getId() + "/" + comment.getId(), comment.build());
        MessageHandlers.commented(server, topic, comment.build());
        return comment.build();
    }

    /**
     * Adds to the user's points what the pointRule table gives for the type, once a day per type;
     * a type with no rule, or one already counted today, earns nothing (succ false).
     */
    private Reply addPoint(Call c) throws InvalidProtocolBufferException {
        KModelPoint.CSAddPoint req = c.parse(KModelPoint.CSAddPoint.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
        String rule = store.getString("pointRule", Integer.toString(req.getType()));
        String dayKey = c.userId + "/" + req.getType();
        KModelPoint.SCAddPoint.Builder out = KModelPoint.SCAddPoint.newBuilder().setTimeStamp(now);
        if (rule == null || today.equals(store.getString("pointDay", dayKey))) {
            return Reply.ok(out.setSucc(false).build());
        }
        String points = store.getString("point", c.userId);
        store.putString("point", c.userId, Integer.toString((points == null ? 0 : Integer.parseInt(points)) + Integer.parseInt(rule)));
        store.putString("pointDay", dayKey, today);
        PointHandlers.record(store, c.userId, Integer.parseInt(rule), "每日积分");
        return Reply.ok(out.setSucc(true).setPoint(Integer.parseInt(rule)).build());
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
