package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import cyviro.model.KModelPoint;

/**
 * Part of the backend stand-in: the points page, its tasks and the points record. Tables:
 * pointTask (the tasks on offer, "day/type" or "fresh/type" -> KPointTask; a small table it
 * starts with), pointTaskGot ("userId/type" -> the day, yyyyMMdd, a task's reward was taken; a
 * fresh task is taken once), pointRecord ("userId/recordId" -> KPoint, each change of a user's
 * points) and point (userId -> the user's points, as the user's sum reads it). A day task is done
 * when the user's rows of today show it (a topic posted, a comment made, a topic kept as a
 * favorite); a fresh task when the user's profile does (a bound phone, a nickname and avatar).
 * signGift (the day of a week of signs in a row -> KSignGift, the points that day gives; a small
 * table it starts with).
 */
final class PointHandlers {

    private static final int PAGE_SIZE = 15;

    private final Store store;

    private PointHandlers(BackendServer server) {
        this.store = server.store();
        if (store.count("pointTask", null) == 0) {
            task("day/1", 1, "发帖", 5, "每天发表一篇帖子");
            task("day/5", 5, "评论帖子", 2, "每天评论一篇帖子");
            task("fresh/92", 92, "绑定手机", 10, "绑定您的手机号");
            task("fresh/91", 91, "完善资料", 10, "上传头像并填写昵称");
        }
        if (store.count("signGift", null) == 0) {
            for (int day = 1; day <= 7; day++) {
                store.put("signGift", Integer.toString(day), KModelPoint.KSignGift.newBuilder().setDayNum(day)
                        .setGiftNum(day == 7 ? 20 : 5).build());
            }
        }
    }

    static void register(BackendServer server) {
        PointHandlers h = new PointHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetHomePoint, h::getHomePoint);
        server.register(KCore.ECmd.Cmd_CSGetPointTasks, h::getPointTasks);
        server.register(KCore.ECmd.Cmd_CSGetPoints, h::getPoints);
        server.register(KCore.ECmd.Cmd_CSReportPoint, h::reportPoint);
    }

    private void task(String key, int type, String title, int point, String summary) {
        store.put("pointTask", key, KModelPoint.KPointTask.newBuilder().setType(type).setTitle(title).setPoint(point)
                .setSummary(summary).setStatus(KModelPoint.EPointTaskStatus.EPTS_NEW).build());
    }

    /**
     * The points page: today's and the fresh tasks with the user's state of each, the day sign
     * (signed today, days in a row, from the sign table; the week's gifts) and the coupons on offer.
     */
    private Reply getHomePoint(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelPoint.CSGetHomePoint.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int days = 0;
        boolean signed = store.contains("sign", c.userId + "/" + day(0));
        while (store.contains("sign", c.userId + "/" + day(days + (signed ? 0 : 1)))) {
            days++;
        }
        return Reply.ok(KModelPoint.SCGetHomePoint.newBuilder()
                .setPointTaskInfo(KModelPoint.KPointTaskInfo.newBuilder().addAllDayTasks(tasks(c.userId, "day"))
                        .addAllFreshTasks(tasks(c.userId, "fresh")))
                .setSignInfo(KModelPoint.KSignInfo.newBuilder().setSigned(signed).setDayNum(days)
                        .addAllSignGiftList(store.list("signGift", null, KModelPoint.KSignGift.parser()))
                        .setNextGiftTips((signed ? "已连续签到" + days + "天，明天" : "今天") + "签到可得"
                                + signGift(store, days + 1) + "积分"))
                .setListCoupon(CouponHandlers.onOffer(store, c.userId)).build());
    }

    private Reply getPointTasks(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelPoint.CSGetPointTasks.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelPoint.SCGetPointTasks.newBuilder().addAllDayTasks(tasks(c.userId, "day"))
                .addAllFreshTasks(tasks(c.userId, "fresh")).build());
    }

    /**
     * The user's points record, newest first, one page.
     */
    private Reply getPoints(Call c) throws InvalidProtocolBufferException {
        KModelPoint.CSGetPoints req = c.parse(KModelPoint.CSGetPoints.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelPoint.KPoint> points = store.list("pointRecord", c.userId, KModelPoint.KPoint.parser());
        Collections.reverse(points);
        int size = req.getPageRequest().getPageSize() > 0 ? req.getPageRequest().getPageSize() : PAGE_SIZE;
        int from = Math.min(points.size(), Math.max(0, req.getPageRequest().getPageIndex()) * size);
        return Reply.ok(KModelPoint.SCGetPoints.newBuilder().setPointPage(KModelBase.KPage.newBuilder()
                .setList(KModelPoint.KListPoint.newBuilder().addAllPoints(points.subList(from, Math.min(points.size(), from + size)))
                        .build().toByteString())
                .setTotalCount(points.size())).build());
    }

    /**
     * Takes the reward of a done task: its points are added to the user's once (a day task once a
     * day).
     */
    private Reply reportPoint(Call c) throws InvalidProtocolBufferException {
        KModelPoint.CSReportPoint req = c.parse(KModelPoint.CSReportPoint.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (String kind : new String[]{"day", "fresh"}) {
            KModelPoint.KPointTask task = store.get("pointTask", kind + "/" + req.getType(), KModelPoint.KPointTask.parser());
            if (task == null) {
                continue;
            }
            KModelPoint.EPointTaskStatus status = status(c.userId, kind, task.getType());
            if (status == KModelPoint.EPointTaskStatus.EPTS_GET) {
                return Reply.error(Reply.BAD_REQUEST, "奖励已领取");
            }
            if (status == KModelPoint.EPointTaskStatus.EPTS_NEW) {
                return Reply.error(Reply.BAD_REQUEST, "任务还未完成");
            }
            store.putString("pointTaskGot", c.userId + "/" + task.getType(), day(0));
            add(store, c.userId, task.getPoint(), task.getTitle());
            // the command has no answer message of its own: the points earned go back as CSAddPoint's
            return Reply.ok(KModelPoint.SCAddPoint.newBuilder().setSucc(true).setPoint(task.getPoint())
                    .setTimeStamp(System.currentTimeMillis()).build());
        }
        return Reply.error(Reply.NOT_FOUND, "任务不存在");
    }

    /**
     * The points a sign gives on that day of signs in a row (the week's gifts of signGift over
     * again after the seventh day).
     */
    static int signGift(Store store, int day) {
        KModelPoint.KSignGift gift = store.get("signGift", Integer.toString((day - 1) % 7 + 1), KModelPoint.KSignGift.parser());
        return gift == null ? 0 : gift.getGiftNum();
    }

    /**
     * Adds points (or takes them, when negative) to a user's and records the change.
     */
    static void add(Store store, String userId, int points, String summary) {
        String sum = store.getString("point", userId);
        store.putString("point", userId, Integer.toString((sum == null ? 0 : Integer.parseInt(sum)) + points));
        record(store, userId, points, summary);
    }

    /**
     * A row of the user's points record for a change already made to the user's points.
     */
    static void record(Store store, String userId, int points, String summary) {
        String id = Long.toString(store.next("pointRecordId", 0));
        store.put("pointRecord", userId + "/" + id, KModelPoint.KPoint.newBuilder().setPointId(id)
                .setTimestamp(System.currentTimeMillis()).setSummary(summary).setPlus(points >= 0)
                .setPoint(Math.abs(points)).build());
    }

    private List<KModelPoint.KPointTask> tasks(String userId, String kind) {
        List<KModelPoint.KPointTask> out = new ArrayList<KModelPoint.KPointTask>();
        for (KModelPoint.KPointTask t : store.list("pointTask", kind, KModelPoint.KPointTask.parser())) {
            out.add(t.toBuilder().setStatus(status(userId, kind, t.getType())).build());
        }
        return out;
    }

    private KModelPoint.EPointTaskStatus status(String userId, String kind, int type) {
        String got = store.getString("pointTaskGot", userId + "/" + type);
        if (got != null && (kind.equals("fresh") || got.equals(day(0)))) {
            return KModelPoint.EPointTaskStatus.EPTS_GET;
        }
        return done(userId, type) ? KModelPoint.EPointTaskStatus.EPTS_FINISH : KModelPoint.EPointTaskStatus.EPTS_NEW;
    }

    /**
     * Whether the user's rows show a task done: day tasks by rows made today.
     */
    private boolean done(String userId, int type) {
        String today = day(0);
        switch (type) {
            case 1:
                for (KModelCell.KTopic t : store.list("topic", null, KModelCell.KTopic.parser())) {
                    if (t.getPublisherId().getUserId().equals(userId) && dayOf(t.getTimeStamp()).equals(today)) {
                        return true;
                    }
                }
                return false;
            case 5:
                for (String key : store.keys("comment", null)) {
                    KModelCell.KComment k = store.get("comment", key, KModelCell.KComment.parser());
                    if (k.getCommenter().getUserId().equals(userId) && dayOf(k.getTimeStamp()).equals(today)) {
                        return true;
                    }
                }
                return false;
            case 2:
                for (KModelMy.KFavorite f : store.list("favorite", userId, KModelMy.KFavorite.parser())) {
                    if (f.getType() == KModelBase.EFavType.EFVT_TOPIC && dayOf(f.getTime()).equals(today)) {
                        return true;
                    }
                }
                return false;
            default:
                KModelBase.KUserInfo user = store.get("user", userId, KModelBase.KUserInfo.parser());
                if (user == null) {
                    return false;
                }
                return type == 92 ? !user.getBindInfo().getPhone().isEmpty()
                        : type == 91 && !user.getNickName().isEmpty() && !user.getAvatar().getRelativeUrl().isEmpty();
        }
    }

    private static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return dayOf(cal.getTimeInMillis());
    }

    private static String dayOf(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}
