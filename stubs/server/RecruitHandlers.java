package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTeam;

/**
 * Part of the backend stand-in: résumés, job offers and the résumés sent to them. Tables: resume
 * (KResume under the userId), offerJob (KOfferJob under "userId/jobId", userId being who posted
 * it; job ids count up, so a higher id is a newer offer), resumeSend (KResumeInfo under
 * "jobId/senderId", its resumeSendId being "jobId-senderId"), reportCommon (CSReportCommon under
 * "userId/reportId"). Starting tables, filled when empty: institution (KInstitution under a number,
 * the medical institutions the institution search finds) and intentJob (job names under a number,
 * what the intended-job search finds).
 */
final class RecruitHandlers {

    private static final int PAGE_SIZE = 20;

    private static final String[] INSTITUTIONS = {"北京中医医院", "北京中医药大学东直门医院", "中国中医科学院广安门医院",
            "上海中医药大学附属龙华医院", "广东省中医院", "成都中医药大学附属医院"};
    private static final String[] INTENT_JOBS = {"中医内科医师", "中医外科医师", "中医妇科医师", "中医儿科医师",
            "中医全科医师", "针灸推拿医师", "中药师", "康复理疗师"};

    private final Store store;

    private RecruitHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        RecruitHandlers h = new RecruitHandlers(server);
        Store store = server.store();
        if (store.count("institution", null) == 0) {
            for (int i = 0; i < INSTITUTIONS.length; i++) {
                store.put("institution", Integer.toString(i + 1), KModelMy.KInstitution.newBuilder().setName(INSTITUTIONS[i]).build());
            }
        }
        if (store.count("intentJob", null) == 0) {
            for (int i = 0; i < INTENT_JOBS.length; i++) {
                store.putString("intentJob", Integer.toString(i + 1), INTENT_JOBS[i]);
            }
        }
        server.register(KCore.ECmd.Cmd_CSGetResume, h::getResume);
        server.register(KCore.ECmd.Cmd_CSUpdateResume, h::updateResume);
        server.register(KCore.ECmd.Cmd_CSSearchInstitution, h::searchInstitution);
        server.register(KCore.ECmd.Cmd_CSSearchIntentJob, h::searchIntentJob);
        server.register(KCore.ECmd.Cmd_CSSaveOfferJob, h::saveOfferJob);
        server.register(KCore.ECmd.Cmd_CSGetOfferJob, h::getOfferJob);
        server.register(KCore.ECmd.Cmd_CSGetOfferJobList, h::getOfferJobList);
        server.register(KCore.ECmd.Cmd_CSUpdateOfferJobStatus, h::updateOfferJobStatus);
        server.register(KCore.ECmd.Cmd_CSSendResume, h::sendResume);
        server.register(KCore.ECmd.Cmd_CSReportCommon, h::reportCommon);
    }

    // ---- résumés

    /**
     * A résumé: the one sent to an offer of the asker's (resumeSendId), which marks it seen; else
     * the user's named by userName (the asker's own when empty). Another user's résumé set to be
     * shown only to the offers it was sent to (EPL_Employer) is not given by name.
     */
    private Reply getResume(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSGetResume req = c.parse(KModelRecruit.CSGetResume.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String owner;
        if (!req.getResumeSendId().isEmpty()) {
            String[] ids = req.getResumeSendId().split("-", 2);
            String sendKey = ids[0] + "/" + (ids.length > 1 ? ids[1] : "");
            KModelRecruit.KResumeInfo sent = store.get("resumeSend", sendKey, KModelRecruit.KResumeInfo.parser());
            String jobKey = jobKey(ids[0]);
            if (sent == null || jobKey == null || !jobKey.startsWith(c.userId + "/")) {
                return Reply.error(Reply.NOT_FOUND, "简历不存在");
            }
            store.put("resumeSend", sendKey, sent.toBuilder().setResumeSeeStatus(KModelRecruit.EResumeSeeStatus.ERSS_seen).build());
            owner = ids[1];
        } else {
            owner = req.getUserName().isEmpty() ? c.userId : store.getString("userName", req.getUserName());
            if (owner == null) {
                return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
            }
            if (!owner.equals(c.userId) && resume(owner).getPrivacy().getPrivacyLevel() == KModelRecruit.EPrivacyLevel.EPL_Employer) {
                return Reply.error(Reply.NOT_FOUND, "该简历仅对投递的职位公开");
            }
        }
        KModelRecruit.KResume resume = resume(owner);
        return Reply.ok(KModelRecruit.SCGetResume.newBuilder().setResume(resume).setCompleteRatio(ratio(resume)).build());
    }

    /**
     * Adds, changes or deletes one part of the asker's résumé: a work or education entry by its id
     * (an added one gets a new id, answered with the new completeness), any other part is set
     * whole. Once the basic information, an education and the intention are there, the résumé is
     * complete (unRestart) and opens as a whole from then on.
     */
    private Reply updateResume(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSUpdateResume req = c.parse(KModelRecruit.CSUpdateResume.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelRecruit.KResume.Builder resume = resume(c.userId).toBuilder();
        ByteString data = req.getComData();
        String id = "";
        boolean add = req.getEMethod() == KModelRecruit.EMethod.EMD_Add;
        boolean del = req.getEMethod() == KModelRecruit.EMethod.EMD_Del;
        switch (req.getResumeModel()) {
            case ERM_Base:
                resume.setBase(KModelRecruit.KBase.parseFrom(data));
                break;
            case ERM_Intent:
                resume.setIntent(KModelRecruit.KIntent.parseFrom(data));
                break;
            case ERM_Evaluation:
                resume.setEvaluation(KModelRecruit.KEvaluation.parseFrom(data));
                break;
            case ERM_Project:
                resume.setProject(KModelRecruit.KProject.parseFrom(data));
                break;
            case ERM_Paper:
                resume.setPaper(KModelRecruit.KPaper.parseFrom(data));
                break;
            case ERM_Skill:
                resume.setSkill(KModelRecruit.KSkill.parseFrom(data));
                break;
            case ERM_Meeting:
                resume.setMeeting(KModelRecruit.KMeeting.parseFrom(data));
                break;
            case ERM_Privacy:
                resume.setPrivacy(KModelRecruit.KPrivacy.parseFrom(data));
                break;
            case ERM_Work: {
                KModelRecruit.KWork work = KModelRecruit.KWork.parseFrom(data);
                List<KModelRecruit.KWork> works = new ArrayList<KModelRecruit.KWork>(resume.getWorkList());
                id = add ? Long.toString(store.next("resumeItemId", 0)) : work.getId();
                if (!entry(works, id, del ? null : work.toBuilder().setId(id).build(), add)) {
                    return Reply.error(Reply.NOT_FOUND, "该工作经历不存在");
                }
                resume.clearWork().addAllWork(works);
                break;
            }
            case ERM_Education: {
                KModelRecruit.KEducation education = KModelRecruit.KEducation.parseFrom(data);
                List<KModelRecruit.KEducation> educations = new ArrayList<KModelRecruit.KEducation>(resume.getEducationList());
                id = add ? Long.toString(store.next("resumeItemId", 0)) : education.getId();
                if (!entry(educations, id, del ? null : education.toBuilder().setId(id).build(), add)) {
                    return Reply.error(Reply.NOT_FOUND, "该教育经历不存在");
                }
                resume.clearEducation().addAllEducation(educations);
                break;
            }
            default:
                return Reply.error(Reply.BAD_REQUEST, "无法修改该栏目");
        }
        resume.setUnRestart(resume.hasBase() && resume.getEducationCount() > 0 && resume.hasIntent());
        store.put("resume", c.userId, resume.build());
        return Reply.ok(KModelRecruit.SCUpdateResume.newBuilder().setCompleteRatio(ratio(resume.build())).setId(id).build());
    }

    /**
     * Puts value (or removes the entry, for a null value) under id in a list of work or education
     * entries, appended when added; false for a change or deletion of a missing entry.
     */
    private static <T extends com.google.protobuf.Message> boolean entry(List<T> entries, String id, T value, boolean add) {
        for (int i = 0; i < entries.size(); i++) {
            T e = entries.get(i);
            if (id.equals(e.getField(e.getDescriptorForType().findFieldByName("id")))) {
                if (value == null) {
                    entries.remove(i);
                } else {
                    entries.set(i, value);
                }
                return true;
            }
        }
        if (!add) {
            return false;
        }
        entries.add(value);
        return true;
    }

    private KModelRecruit.KResume resume(String userId) {
        KModelRecruit.KResume resume = store.get("resume", userId, KModelRecruit.KResume.parser());
        return resume == null ? KModelRecruit.KResume.getDefaultInstance() : resume;
    }

    /**
     * How complete a résumé is, in percent: the basic information 30, an education, a work and the
     * intention 15 each, the evaluation, projects, papers, skills and meetings 5 each.
     */
    static int ratio(KModelRecruit.KResume r) {
        return (r.hasBase() ? 30 : 0) + (r.getEducationCount() > 0 ? 15 : 0) + (r.getWorkCount() > 0 ? 15 : 0)
                + (r.hasIntent() ? 15 : 0) + (r.getEvaluation().getEvaluation().isEmpty() ? 0 : 5)
                + (r.getProject().getKProject().isEmpty() ? 0 : 5) + (r.getPaper().getPaper().isEmpty() ? 0 : 5)
                + (r.getSkill().getSkill().isEmpty() ? 0 : 5) + (r.getMeeting().getMeeting().isEmpty() ? 0 : 5);
    }

    /** How complete a user's résumé is (0 with none), for the user's counts. */
    static int resumeRatio(Store store, String userId) {
        KModelRecruit.KResume resume = store.get("resume", userId, KModelRecruit.KResume.parser());
        return resume == null ? 0 : ratio(resume);
    }

    /** The institutions whose name holds the search key, a page of them. */
    private Reply searchInstitution(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSSearchInstitution req = c.parse(KModelMy.CSSearchInstitution.parser());
        List<KModelMy.KInstitution> found = new ArrayList<KModelMy.KInstitution>();
        for (KModelMy.KInstitution i : store.list("institution", null, KModelMy.KInstitution.parser())) {
            if (!req.getSearchKey().isEmpty() && i.getName().contains(req.getSearchKey())) {
                found.add(i);
            }
        }
        KModelMy.KListInstitution list = KModelMy.KListInstitution.newBuilder().addAllList(page(found, req.getPageRequest())).build();
        return Reply.ok(KModelMy.SCSearchInstitution.newBuilder().setKInstitutionPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(found.size())).build());
    }

    /** The job names (of the intentJob table) that hold the search key. */
    private Reply searchIntentJob(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSSearchIntentJob req = c.parse(KModelRecruit.CSSearchIntentJob.parser());
        KModelRecruit.SCSearchIntentJob.Builder out = KModelRecruit.SCSearchIntentJob.newBuilder();
        for (String key : store.keys("intentJob", null)) {
            String job = store.getString("intentJob", key);
            if (!req.getSearch().isEmpty() && job.contains(req.getSearch())) {
                out.addJobs(job);
            }
        }
        return Reply.ok(out.build());
    }

    // ---- job offers

    /**
     * Posts a new offer of the asker's (no id: it gets one and is online) or changes one of theirs.
     * An offer that names no team is one of the team the asker leads.
     */
    private Reply saveOfferJob(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSSaveOfferJob req = c.parse(KModelRecruit.CSSaveOfferJob.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelRecruit.KOfferJob.Builder job = req.getOfferJob().toBuilder().clearTeam().clearLeader().clearFavourite();
        if (job.getJob().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请填写职位名称");
        }
        if (job.getTeamId().isEmpty()) {
            job.setTeamId(ledTeam(c.userId));
        }
        if (job.getId().isEmpty()) {
            job.setId(Long.toString(store.next("offerJobId", 0))).setStatus(KModelRecruit.EOJStatus.EOJS_On_Line);
        } else {
            KModelRecruit.KOfferJob old = store.get("offerJob", c.userId + "/" + job.getId(), KModelRecruit.KOfferJob.parser());
            if (old == null) {
                return Reply.error(Reply.NOT_FOUND, "职位不存在");
            }
            job.setStatus(old.getStatus());
        }
        store.put("offerJob", c.userId + "/" + job.getId(), job.build());
        return Reply.ok(KModelRecruit.SCSaveOfferJob.newBuilder().setSucc(true).build());
    }

    private Reply getOfferJob(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSGetOfferJob req = c.parse(KModelRecruit.CSGetOfferJob.parser());
        String key = jobKey(req.getId());
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "职位不存在");
        }
        return Reply.ok(KModelRecruit.SCGetOfferJob.newBuilder().setOfferJob(shown(key, c.userId)).build());
    }

    /**
     * The offers of a list type, newest first: the latest (all online offers), the recommended
     * (online offers of others; with an intention in the asker's résumé, those whose name or labels
     * meet the intended job), a team's online or offline ones (search or teamId: the team; none:
     * the asker's own), or the résumés received for one of the asker's offers (search: the offer;
     * none: all of them).
     */
    private Reply getOfferJobList(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSGetOfferJobList req = c.parse(KModelRecruit.CSGetOfferJobList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<String> keys = store.keys("offerJob", null);
        Collections.sort(keys, (a, b) -> Long.compare(number(b), number(a)));
        String team = !req.getTeamId().isEmpty() ? req.getTeamId() : req.getSearch();
        KModelRecruit.SCGetOfferJobList.Builder out = KModelRecruit.SCGetOfferJobList.newBuilder();
        if (req.getType() == KModelRecruit.EOJListType.EOJLT_Received) {
            List<KModelRecruit.KResumeInfo> sent = new ArrayList<KModelRecruit.KResumeInfo>();
            for (String key : keys) {
                String jobId = key.substring(key.indexOf('/') + 1);
                if (key.startsWith(c.userId + "/") && (team.isEmpty() || team.equals(jobId))) {
                    sent.addAll(store.list("resumeSend", jobId, KModelRecruit.KResumeInfo.parser()));
                }
            }
            Collections.sort(sent, (a, b) -> Long.compare(b.getReceivedTime(), a.getReceivedTime()));
            return Reply.ok(out.addAllResumes(page(sent, req.getPageRequest())).build());
        }
        KModelRecruit.KIntent intent = resume(c.userId).getIntent();
        List<KModelRecruit.KOfferJob> jobs = new ArrayList<KModelRecruit.KOfferJob>();
        for (String key : keys) {
            KModelRecruit.KOfferJob job = store.get("offerJob", key, KModelRecruit.KOfferJob.parser());
            boolean mine = key.startsWith(c.userId + "/");
            boolean online = job.getStatus() == KModelRecruit.EOJStatus.EOJS_On_Line;
            boolean keep;
            switch (req.getType()) {
                case EOJLT_Latest:
                    keep = online;
                    break;
                case EOJLT_Recommend:
                    keep = online && !mine && (intent.getIntentJob().isEmpty() || job.getJob().contains(intent.getIntentJob())
                            || intent.getIntentJob().contains(job.getJob()) || job.getTagListList().contains(intent.getIntentJob()));
                    break;
                case EOJLT_OffLine:
                    keep = !online && (team.isEmpty() ? mine : team.equals(job.getTeamId()));
                    break;
                default:
                    keep = online && (team.isEmpty() ? mine : team.equals(job.getTeamId()));
            }
            if (keep) {
                jobs.add(shown(key, c.userId));
            }
        }
        return Reply.ok(out.addAllOfferJobs(page(jobs, req.getPageRequest())).build());
    }

    /** Puts an offer of the asker's online or offline, or deletes it. */
    private Reply updateOfferJobStatus(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSUpdateOfferJobStatus req = c.parse(KModelRecruit.CSUpdateOfferJobStatus.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = c.userId + "/" + req.getId();
        KModelRecruit.KOfferJob job = store.get("offerJob", key, KModelRecruit.KOfferJob.parser());
        if (job == null) {
            return Reply.error(Reply.NOT_FOUND, "职位不存在");
        }
        if (req.getStatus() == KModelRecruit.EOJStatus.EOJS_Del) {
            store.delete("offerJob", key);
        } else {
            store.put("offerJob", key, job.toBuilder().setStatus(req.getStatus()).build());
        }
        return Reply.ok(KModelRecruit.SCUpdateOfferJobStatus.newBuilder().setSucc(true).build());
    }

    /**
     * Sends the asker's résumé to an online offer of someone else's: the poster then finds it,
     * unseen, among the résumés received. A résumé sent again to the same offer counts as new.
     */
    private Reply sendResume(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSSendResume req = c.parse(KModelRecruit.CSSendResume.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = jobKey(req.getOfferJobId());
        KModelRecruit.KOfferJob job = key == null ? null : store.get("offerJob", key, KModelRecruit.KOfferJob.parser());
        if (job == null || job.getStatus() != KModelRecruit.EOJStatus.EOJS_On_Line) {
            return Reply.error(Reply.NOT_FOUND, "该职位已下线");
        }
        if (key.startsWith(c.userId + "/")) {
            return Reply.error(Reply.BAD_REQUEST, "不能投递自己发布的职位");
        }
        KModelRecruit.KResume resume = resume(c.userId);
        if (!resume.getUnRestart()) {
            return Reply.error(Reply.BAD_REQUEST, "请先完善简历");
        }
        KModelRecruit.KBase base = resume.getBase();
        store.put("resumeSend", job.getId() + "/" + c.userId, KModelRecruit.KResumeInfo.newBuilder()
                .setResumeSeeStatus(KModelRecruit.EResumeSeeStatus.ERSS_No_See).setNickName(base.getNickName())
                .setAvatar(base.getAvatar()).setDegree(base.getDegree().isEmpty() ? base.getNewTechTitle() : base.getDegree())
                .setSexType(base.getSexType()).setBirth(base.getBirth()).setWorkYear(base.getWorkYear())
                .setReceivedTime(System.currentTimeMillis()).setResumeSendId(job.getId() + "-" + c.userId).build());
        return Reply.ok(KModelRecruit.SCSendResume.newBuilder().setSucc(true).build());
    }

    /** Keeps a report of an offer that exists. */
    private Reply reportCommon(Call c) throws InvalidProtocolBufferException {
        KModelRecruit.CSReportCommon req = c.parse(KModelRecruit.CSReportCommon.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getTypeCount() == 0) {
            return Reply.error(Reply.BAD_REQUEST, "请选择举报原因！");
        }
        if (req.getReportCategory() == KModelRecruit.EReportCategory.ERT_OfferJob && jobKey(req.getRefId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "职位不存在");
        }
        store.put("reportCommon", c.userId + "/" + store.next("reportCommonId", 0), req);
        return Reply.ok(KModelRecruit.SCReportCommon.getDefaultInstance());
    }

    /**
     * An offer as the viewer sees it: whether they posted it (leader) or keep it as a favorite, and
     * its team (of the teams part's team table, "typeId/teamId") with the number of the team's
     * online offers.
     */
    private KModelRecruit.KOfferJob shown(String key, String viewer) {
        KModelRecruit.KOfferJob job = store.get("offerJob", key, KModelRecruit.KOfferJob.parser());
        KModelRecruit.KOfferJob.Builder out = job.toBuilder().setLeader(viewer != null && key.startsWith(viewer + "/"))
                .setFavourite(viewer != null && store.contains("favorite",
                        viewer + "/" + KModelBase.EFavType.EFVT_OFFER_JOB.getNumber() + "/" + job.getId()));
        KModelTeam.KTeam team = null;
        for (String teamKey : store.keys("team", null)) {
            if (!job.getTeamId().isEmpty() && teamKey.endsWith("/" + job.getTeamId())) {
                team = store.get("team", teamKey, KModelTeam.KTeam.parser());
            }
        }
        if (team != null) {
            out.setTeam(team.toBuilder().setTeamSum(team.getTeamSum().toBuilder().setOfferingJob(offeringJobs(store, job.getTeamId()))));
        }
        return out.build();
    }

    /** The number of a team's online offers (the teams part's team sum reads it too). */
    static int offeringJobs(Store store, String teamId) {
        int offering = 0;
        for (KModelRecruit.KOfferJob j : store.list("offerJob", null, KModelRecruit.KOfferJob.parser())) {
            if (j.getTeamId().equals(teamId) && j.getStatus() == KModelRecruit.EOJStatus.EOJS_On_Line) {
                offering++;
            }
        }
        return offering;
    }

    /** The id of a team the user leads (of the teams part's teamMember table), or "". */
    private String ledTeam(String userId) {
        for (String key : store.keys("teamMember", null)) {
            if (key.endsWith("/" + userId) && "leader".equals(store.getString("teamMember", key))) {
                return key.substring(0, key.indexOf('/'));
            }
        }
        return "";
    }

    /** The key ("userId/jobId") of the offer with that id, or null. */
    private String jobKey(String jobId) {
        for (String key : store.keys("offerJob", null)) {
            if (!jobId.isEmpty() && key.endsWith("/" + jobId)) {
                return key;
            }
        }
        return null;
    }

    private static long number(String key) {
        return Long.parseLong(key.substring(key.indexOf('/') + 1));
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
