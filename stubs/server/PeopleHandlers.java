package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: doctors following doctors, their attention (friend) and fans
 * lists, popular doctors, card search, the members of a group buy and the jobs a doctor applied
 * for. Tables: follow ("userId/followedId" -> the time, ms, the user followed), follower
 * ("followedId/userId", the same rows turned round) and collageUser ("collageId/userId" ->
 * KCollageUser, who joined a group buy); group buys and the jobs applied for are read from the
 * course, recruit and team tables.
 */
final class PeopleHandlers {

    private final Store store;

    private PeopleHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        PeopleHandlers h = new PeopleHandlers(server);
        server.register(KCore.ECmd.Cmd_CSFollow, h::follow);
        server.register(KCore.ECmd.Cmd_CSGetFollowRelation, h::getFollowRelation);
        server.register(KCore.ECmd.Cmd_CSGetFriendList, h::getFriendList);
        server.register(KCore.ECmd.Cmd_CSGetFollowerList, h::getFollowerList);
        server.register(KCore.ECmd.Cmd_CSGetPopUsers, h::getPopUsers);
        server.register(KCore.ECmd.Cmd_CSSearchCard, h::searchCard);
        server.register(KCore.ECmd.Cmd_CSCollageUserPage, h::collageUserPage);
        server.register(KCore.ECmd.Cmd_CSGetMySend, h::getMySend);
    }

    /** The signed-in user follows, or (unFollow) stops following, the user named by userName. */
    private Reply follow(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSFollow req = c.parse(KModelBase.CSFollow.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String target = store.getString("userName", req.getUserName());
        if (target == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        if (target.equals(c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "不能关注自己");
        }
        if (req.getUnFollow()) {
            store.delete("follow", c.userId + "/" + target);
            store.delete("follower", target + "/" + c.userId);
        } else if (!store.contains("follow", c.userId + "/" + target)) {
            String now = Long.toString(System.currentTimeMillis());
            store.putString("follow", c.userId + "/" + target, now);
            store.putString("follower", target + "/" + c.userId, now);
            MessageHandlers.followed(c.server, target, c.userId);
        }
        return Reply.ok(KModelBase.SCFollow.newBuilder().setRelationType(AccountHandlers.relation(store, c.userId, target)).build());
    }

    private Reply getFollowRelation(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetFollowRelation req = c.parse(KModelMy.CSGetFollowRelation.parser());
        String me = store.getString("userName", req.getMyUserName());
        String by = store.getString("userName", req.getByUserName());
        if (me == null || by == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        return Reply.ok(KModelMy.SCGetFollowRelation.newBuilder().setRelationType(AccountHandlers.relation(store, me, by)).build());
    }

    /** The users the named user follows (the asker's own without a name), latest first, by nickname search. */
    private Reply getFriendList(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetFriendList req = c.parse(KModelMy.CSGetFriendList.parser());
        List<KRegist.KUserId> users = related("follow", owner(c, req.getUserName()), req.getSearch(), c.userId);
        return Reply.ok(KModelMy.SCGetFriendList.newBuilder().addAllUsers(TopicHandlers.page(users, req.getPageRequest()))
                .setTotalCount(users.size()).build());
    }

    /** The users who follow the named user (the asker without a name), latest first. */
    private Reply getFollowerList(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetFollowerList req = c.parse(KModelMy.CSGetFollowerList.parser());
        List<KRegist.KUserId> users = related("follower", owner(c, req.getUserName()), "", c.userId);
        return Reply.ok(KModelMy.SCGetFollowerList.newBuilder().addAllUsers(TopicHandlers.page(users, req.getPageRequest()))
                .setTotalCount(users.size()).build());
    }

    /** Every doctor but the asker, the most followed first, then those with more topics. */
    private Reply getPopUsers(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetPopUsers req = c.parse(KModelTopic.CSGetPopUsers.parser());
        List<KRegist.KUserId> users = popUsers(store, c.userId);
        KModelTopic.KListPopUser list = KModelTopic.KListPopUser.newBuilder()
                .addAllPopUsers(TopicHandlers.page(users, req.getPageRequest())).build();
        return Reply.ok(KModelTopic.SCGetPopUsers.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(users.size())).build());
    }

    /** Every doctor but the viewer, the most followed first, then those with more topics. */
    static List<KRegist.KUserId> popUsers(Store store, String viewer) {
        List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
        for (String id : store.keys("user", null)) {
            if (!id.equals(viewer)) {
                users.add(AccountHandlers.userId(store, id, viewer));
            }
        }
        Collections.sort(users, new Comparator<KRegist.KUserId>() {
            @Override
            public int compare(KRegist.KUserId a, KRegist.KUserId b) {
                int fans = b.getUserSum().getFollowerNum() - a.getUserSum().getFollowerNum();
                return fans != 0 ? fans : b.getUserSum().getTopicCount() - a.getUserSum().getTopicCount();
            }
        });
        return users;
    }

    /** The doctors whose nickname, user name, specialty or introduction holds the search. */
    private Reply searchCard(Call c) throws InvalidProtocolBufferException {
        KModelCard.CSSearchCard req = c.parse(KModelCard.CSSearchCard.parser());
        String key = req.getSearch().trim();
        if (key.isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入搜索内容");
        }
        List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
        for (String id : store.keys("user", null)) {
            KRegist.KUserId u = AccountHandlers.userId(store, id, c.userId);
            if (u != null && (u.getNickName().contains(key) || u.getUserName().contains(key)
                    || u.getGoodAt().contains(key) || u.getShortIntro().contains(key))) {
                users.add(u);
            }
        }
        return Reply.ok(KModelCard.SCSearchCard.newBuilder().addAllUsers(TopicHandlers.page(users, req.getPageRequest()))
                .setTotalCount(users.size()).build());
    }

    /**
     * The members of a group buy, the captain first: the one who opened it (CourseHandlers' collage,
     * "subscriptionId/collageId"), then those who joined (collageUser, where the captain's own row is not repeated).
     */
    private Reply collageUserPage(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSCollageUserPage req = c.parse(KModelBase.CSCollageUserPage.parser());
        List<KModelBase.KCollageUser> users = new ArrayList<KModelBase.KCollageUser>();
        for (String key : store.keys("collage", null)) {
            KModelBase.KCollageInfo g = key.endsWith("/" + req.getCollageId()) ? store.get("collage", key, KModelBase.KCollageInfo.parser()) : null;
            if (g != null) {
                users.add(KModelBase.KCollageUser.newBuilder().setUserId(g.getUserId()).setCaptain(true).setJoinTime(g.getStartTime()).build());
            }
        }
        for (KModelBase.KCollageUser u : store.list("collageUser", req.getCollageId(), KModelBase.KCollageUser.parser())) {
            KRegist.KUserId now = AccountHandlers.userId(store, u.getUserId().getUserId(), c.userId);
            if (!u.getCaptain()) {
                users.add(now == null ? u : u.toBuilder().setUserId(now).build());
            }
        }
        return Reply.ok(KModelBase.SCCollageUserPage.newBuilder().addAllUsers(TopicHandlers.page(users, req.getPageRequest())).build());
    }

    /**
     * The jobs the signed-in user sent a résumé to, latest first: the résumés sent (RecruitHandlers'
     * resumeSend, "jobId/senderId") with their offers (offerJob, "userId/jobId") and teams, and whether seen.
     */
    private Reply getMySend(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSGetMySend req = c.parse(KModelRecruit.CSGetMySend.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelRecruit.KMySendJob> jobs = new ArrayList<KModelRecruit.KMySendJob>();
        for (String sendKey : store.keys("resumeSend", null)) {
            String jobId = sendKey.substring(0, sendKey.indexOf('/'));
            for (String jobKey : store.keys("offerJob", null)) {
                if (sendKey.endsWith("/" + c.userId) && jobKey.endsWith("/" + jobId)) {
                    KModelRecruit.KResumeInfo sent = store.get("resumeSend", sendKey, KModelRecruit.KResumeInfo.parser());
                    KModelRecruit.KOfferJob job = store.get("offerJob", jobKey, KModelRecruit.KOfferJob.parser());
                    // an offer keeps its team's id; the team is the teams part's row ("typeId/teamId")
                    KModelTeam.KTeam team = job.getTeam();
                    for (String teamKey : store.keys("team", null)) {
                        if (!job.getTeamId().isEmpty() && teamKey.endsWith("/" + job.getTeamId())) {
                            team = store.get("team", teamKey, KModelTeam.KTeam.parser());
                        }
                    }
                    jobs.add(KModelRecruit.KMySendJob.newBuilder().setResumeSeeStatus(sent.getResumeSeeStatus()).setTeam(team)
                            .setJob(job.getJob()).setTown(job.getTown()).setSalaryWant(job.getSalaryWant())
                            .setReceivedTime(sent.getReceivedTime()).setOfferJobId(jobId).build());
                }
            }
        }
        Collections.sort(jobs, new Comparator<KModelRecruit.KMySendJob>() {
            @Override
            public int compare(KModelRecruit.KMySendJob a, KModelRecruit.KMySendJob b) {
                return Long.compare(b.getReceivedTime(), a.getReceivedTime());
            }
        });
        return Reply.ok(KModelRecruit.SCGetMySend.newBuilder().addAllSendJobs(TopicHandlers.page(jobs, req.getPageRequest())).build());
    }

    /** The user a list is asked for: the one named, else the asker. */
    private String owner(Call c, String userName) {
        return userName.isEmpty() ? c.userId : store.getString("userName", userName);
    }

    /** The users in a follow table's rows of owner, latest first, whose nickname holds search. */
    private List<KRegist.KUserId> related(String table, String owner, String search, String viewer) {
        List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
        if (owner == null) {
            return users;
        }
        for (String key : store.keys(table, owner)) {
            KRegist.KUserId u = AccountHandlers.userId(store, key.substring(key.indexOf('/') + 1), viewer);
            if (u != null && u.getNickName().contains(search)) {
                users.add(0, u);
            }
        }
        return users;
    }
}
