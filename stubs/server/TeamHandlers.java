package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelTeam;

/**
 * Part of the backend stand-in: teams (医家号), which doctors follow, apply to join, and which
 * their leaders run. Teams are made on the web (入驻), not in the app, so the stand-in starts with
 * a few, and with their types, when those tables are empty. Tables: teamType (type id -> KPair),
 * team ("typeId/teamId" -> KTeam, no counts), teamMember ("teamId/userId" -> "leader" or
 * "member"), teamFollow ("teamId/userId"), teamPv (teamId -> visits), teamApply
 * ("teamId/applyId" -> KTeamApply, userName the applicant's).
 */
final class TeamHandlers {

    private static final int PAGE_SIZE = 20;
    private static final String LEADER = "leader";
    private static final String MEMBER = "member";

    private final Store store;

    private TeamHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        TeamHandlers h = new TeamHandlers(server);
        h.startingTables();
        server.register(KCore.ECmd.Cmd_CSGetTeamTypes, h::getTeamTypes);
        server.register(KCore.ECmd.Cmd_CSGetTeams, h::getTeams);
        server.register(KCore.ECmd.Cmd_CSGetTeam, h::getTeam);
        server.register(KCore.ECmd.Cmd_CSGetTeamLeaders, h::getTeamLeaders);
        server.register(KCore.ECmd.Cmd_CSGetTeamMembers, h::getTeamMembers);
        server.register(KCore.ECmd.Cmd_CSFollowTeam, h::followTeam);
        server.register(KCore.ECmd.Cmd_CSApplyJoinTeam, h::applyJoinTeam);
        server.register(KCore.ECmd.Cmd_CSGetTeamByApplyId, h::getTeamByApplyId);
        server.register(KCore.ECmd.Cmd_CSCheckApplyJoinTeamV2, h::checkApplyJoinTeam);
        server.register(KCore.ECmd.Cmd_CSQuitTeam, h::quitTeam);
        server.register(KCore.ECmd.Cmd_CSUpdateTeam, h::updateTeam);
    }

    private void startingTables() {
        if (store.count("teamType", null) == 0) {
            String[] types = {"名医工作室", "中医馆", "学术团体"};
            for (int i = 0; i < types.length; i++) {
                String key = Integer.toString(i + 1);
                store.put("teamType", key, KModelBase.KPair.newBuilder().setKey(key).setValue(types[i]).build());
            }
        }
        if (store.count("team", null) == 0) {
            String[][] teams = {
                    {"1", "1", "岐黄名医工作室", "传承岐黄之术，专注内科疑难杂症"},
                    {"2", "2", "仁和堂中医馆", "百年老字号，针灸推拿与中药调理"},
                    {"3", "3", "经方研究会", "研读伤寒金匮，交流经方临证心得"},
                    {"4", "1", "妇科名医工作室", "中医妇科调经助孕"}};
            for (String[] t : teams) {
                store.put("team", t[1] + "/" + t[0], KModelTeam.KTeam.newBuilder().setTeamId(t[0]).setName(t[2])
                        .setIntro(t[3]).setContent("<p>" + t[3] + "</p>").build());
            }
        }
    }

    private Reply getTeamTypes(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelTeam.CSGetTeamTypes.parser());
        return Reply.ok(KModelTeam.SCGetTeamTypes.newBuilder()
                .addAllTypes(store.list("teamType", null, KModelBase.KPair.parser())).build());
    }

    /**
     * A team type's teams when teamType is set; else the teams whose name or intro holds the
     * search; else the asker's teams: joined (leader or member) or followed, as type says.
     */
    private Reply getTeams(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSGetTeams req = c.parse(KModelTeam.CSGetTeams.parser());
        List<KModelTeam.KTeam> found = new ArrayList<KModelTeam.KTeam>();
        for (String key : store.keys("team", null)) {
            KModelTeam.KTeam team = withSums(store.get("team", key, KModelTeam.KTeam.parser()), c.userId);
            boolean keep;
            if (req.getTeamType() != 0) {
                keep = key.startsWith(req.getTeamType() + "/");
            } else if (!req.getSearch().isEmpty()) {
                keep = team.getName().contains(req.getSearch()) || team.getIntro().contains(req.getSearch());
            } else if (req.getType() == KModelTeam.ETeamListType.ETLP_Join) {
                keep = role(team.getTeamId(), c.userId) != null;
            } else {
                keep = team.getFollowed();
            }
            if (keep) {
                found.add(team);
            }
        }
        return Reply.ok(KModelTeam.SCGetTeams.newBuilder().addAllTeams(page(found, req.getPageRequest()))
                .setTotalCount(found.size()).build());
    }

    /**
     * A team by id, or else by name (or by a leader's user id or name, as a doctor's link gives
     * it), as the asker sees it; each look counts as a visit.
     */
    private Reply getTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSGetTeam req = c.parse(KModelTeam.CSGetTeam.parser());
        KModelTeam.KTeam team = req.getTeamId().isEmpty() ? null : team(req.getTeamId());
        if (team == null && !req.getName().isEmpty()) {
            String leader = store.getString("userName", req.getName());
            for (KModelTeam.KTeam t : store.list("team", null, KModelTeam.KTeam.parser())) {
                if (team == null && (t.getName().equals(req.getName())
                        || LEADER.equals(role(t.getTeamId(), req.getName())) || LEADER.equals(role(t.getTeamId(), leader)))) {
                    team = t;
                }
            }
        }
        if (team == null) {
            return Reply.error(Reply.NOT_FOUND, "医家号不存在");
        }
        String pv = store.getString("teamPv", team.getTeamId());
        store.putString("teamPv", team.getTeamId(), Integer.toString(pv == null ? 1 : Integer.parseInt(pv) + 1));
        team = withSums(team, c.userId);
        String role = role(team.getTeamId(), c.userId);
        return Reply.ok(KModelTeam.SCGetTeam.newBuilder().setTeam(KModelTeam.KTeamDetail.newBuilder()
                .setTeamId(team.getTeamId()).setName(team.getName()).setIntro(team.getIntro())
                .setContent(team.getContent()).setLogo(team.getLogo()).setBg(team.getBg())
                .setTeamSum(team.getTeamSum()).setFollowed(team.getFollowed())
                .setAdmin(LEADER.equals(role)).setMember(MEMBER.equals(role))
                .addAllLeaders(people(team.getTeamId(), LEADER, c.userId))
                .addAllMembers(people(team.getTeamId(), MEMBER, c.userId))).build());
    }

    private Reply getTeamLeaders(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSGetTeamLeaders req = c.parse(KModelTeam.CSGetTeamLeaders.parser());
        return Reply.ok(KModelTeam.SCGetTeamLeaders.newBuilder()
                .addAllLeaders(people(req.getTeamId(), LEADER, c.userId)).build());
    }

    /** The members who are not leaders, one page, packed as a KListTeamMember. */
    private Reply getTeamMembers(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSGetTeamMembers req = c.parse(KModelTeam.CSGetTeamMembers.parser());
        List<KRegist.KUserId> members = people(req.getTeamId(), MEMBER, c.userId);
        KModelTeam.KListTeamMember list = KModelTeam.KListTeamMember.newBuilder()
                .addAllMembers(page(members, req.getPageRequest())).build();
        return Reply.ok(KModelTeam.SCGetTeamMembers.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(members.size())).build());
    }

    private Reply followTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSFollowTeam req = c.parse(KModelTeam.CSFollowTeam.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (team(req.getTeamId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "医家号不存在");
        }
        String key = req.getTeamId() + "/" + c.userId;
        if (req.getUnFollow()) {
            store.delete("teamFollow", key);
        } else {
            store.putString("teamFollow", key, "");
        }
        return Reply.ok(KModelTeam.SCFollowTeam.newBuilder().setFollowed(!req.getUnFollow()).build());
    }

    /**
     * Keeps an application of the asker, waiting for a leader, with the asker's name, phone and
     * reason; one who is in the team or already waits is refused.
     */
    private Reply applyJoinTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSApplyJoinTeam req = c.parse(KModelTeam.CSApplyJoinTeam.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (team(req.getTeamId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "医家号不存在");
        }
        if (role(req.getTeamId(), c.userId) != null) {
            return Reply.error(Reply.BAD_REQUEST, "您已是医家号成员");
        }
        KModelBase.KUserInfo user = AccountHandlers.userInfo(store, c.userId, c.userId);
        for (KModelTeam.KTeamApply a : store.list("teamApply", req.getTeamId(), KModelTeam.KTeamApply.parser())) {
            if (a.getUserName().equals(user.getUserName()) && a.getStatus() == KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS) {
                return Reply.error(Reply.BAD_REQUEST, "申请已提交，请等待审核");
            }
        }
        String applyId = Long.toString(store.next("teamApplyId", 0));
        store.put("teamApply", req.getTeamId() + "/" + applyId, KModelTeam.KTeamApply.newBuilder()
                .setStatus(KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS).setUserName(user.getUserName())
                .setNickName(user.getNickName()).setAvatar(user.getAvatar())
                .setPhone(user.getBindInfo().getPhone()).setReamrk(req.getReason()).build());
        BackendServer.log("team " + req.getTeamId() + ": application " + applyId + " from user " + c.userId);
        return Reply.ok(KModelTeam.SCApplyJoinTeam.getDefaultInstance());
    }

    /** An application and its team, for a leader of that team. */
    private Reply getTeamByApplyId(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSGetTeamByApplyId req = c.parse(KModelTeam.CSGetTeamByApplyId.parser());
        String key = applyKey(req.getApplyId());
        Reply refused = refuseApply(c, key);
        if (refused != null) {
            return refused;
        }
        String teamId = key.substring(0, key.indexOf('/'));
        return Reply.ok(KModelTeam.SCGetTeamByApplyId.newBuilder()
                .setApply(store.get("teamApply", key, KModelTeam.KTeamApply.parser()))
                .setTeam(withSums(team(teamId), c.userId)).build());
    }

    /**
     * A leader's answer to a waiting application: passed makes the applicant a member. An
     * application already answered keeps its answer.
     */
    private Reply checkApplyJoinTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSCheckApplyJoinTeamV2 req = c.parse(KModelTeam.CSCheckApplyJoinTeamV2.parser());
        String key = applyKey(req.getApplyId());
        Reply refused = refuseApply(c, key);
        if (refused != null) {
            return refused;
        }
        KModelTeam.KTeamApply apply = store.get("teamApply", key, KModelTeam.KTeamApply.parser());
        if (apply.getStatus() == KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS) {
            apply = apply.toBuilder().setStatus(req.getPass() ? KModelTeam.ETeamApplyStatus.ETAS_PASSED
                    : KModelTeam.ETeamApplyStatus.ETAS_REJECTED).build();
            store.put("teamApply", key, apply);
            String applicant = store.getString("userName", apply.getUserName());
            String teamId = key.substring(0, key.indexOf('/'));
            if (req.getPass() && applicant != null && role(teamId, applicant) == null) {
                store.putString("teamMember", teamId + "/" + applicant, MEMBER);
            }
        }
        return Reply.ok(KModelTeam.SCCheckApplyJoinTeamV2.newBuilder().setStatus(apply.getStatus()).build());
    }

    private Reply quitTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSQuitTeam req = c.parse(KModelTeam.CSQuitTeam.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!store.delete("teamMember", req.getTeamId() + "/" + c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "您不是医家号成员");
        }
        return Reply.ok(KModelTeam.SCQuitTeam.getDefaultInstance());
    }

    /** A leader sets the team's intro. */
    private Reply updateTeam(Call c) throws InvalidProtocolBufferException {
        KModelTeam.CSUpdateTeam req = c.parse(KModelTeam.CSUpdateTeam.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!LEADER.equals(role(req.getTeamId(), c.userId))) {
            return Reply.error(Reply.BAD_REQUEST, "只有管理员可以编辑");
        }
        String key = teamKey(req.getTeamId());
        store.put("team", key, store.get("team", key, KModelTeam.KTeam.parser()).toBuilder().setIntro(req.getIntro()).build());
        return Reply.ok(KModelTeam.SCUpdateTeam.getDefaultInstance());
    }

    // ---- helpers

    private String teamKey(String teamId) {
        for (String key : store.keys("team", null)) {
            if (key.endsWith("/" + teamId)) {
                return key;
            }
        }
        return null;
    }

    private KModelTeam.KTeam team(String teamId) {
        String key = teamKey(teamId);
        return key == null ? null : store.get("team", key, KModelTeam.KTeam.parser());
    }

    /** "leader", "member" or null. */
    private String role(String teamId, String userId) {
        return userId == null ? null : store.getString("teamMember", teamId + "/" + userId);
    }

    /** A team with its counts (its online offers: the recruit part's offerJob) and whether the viewer follows it. */
    private KModelTeam.KTeam withSums(KModelTeam.KTeam team, String viewer) {
        String pv = store.getString("teamPv", team.getTeamId());
        return team.toBuilder().setFollowed(viewer != null && store.contains("teamFollow", team.getTeamId() + "/" + viewer))
                .setTeamSum(KModelTeam.KTeamSum.newBuilder().setFollowCount(store.count("teamFollow", team.getTeamId()))
                        .setPvCount(pv == null ? 0 : Integer.parseInt(pv)).setMemberCount(people(team.getTeamId(), MEMBER, viewer).size())
                        .setOfferingJob(RecruitHandlers.offeringJobs(store, team.getTeamId()))).build();
    }

    private List<KRegist.KUserId> people(String teamId, String role, String viewer) {
        List<KRegist.KUserId> out = new ArrayList<KRegist.KUserId>();
        for (String key : store.keys("teamMember", teamId)) {
            KRegist.KUserId user = AccountHandlers.userId(store, key.substring(teamId.length() + 1), viewer);
            if (role.equals(store.getString("teamMember", key)) && user != null) {
                out.add(user);
            }
        }
        return out;
    }

    private String applyKey(String applyId) {
        for (String key : store.keys("teamApply", null)) {
            if (key.endsWith("/" + applyId)) {
                return key;
            }
        }
        return null;
    }

    /** Why the asker may not see or answer the application under key, or null. */
    private Reply refuseApply(Call c, String key) {
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "申请不存在");
        }
        if (!LEADER.equals(role(key.substring(0, key.indexOf('/')), c.userId))) {
            return Reply.error(Reply.BAD_REQUEST, "只有管理员可以审核");
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
