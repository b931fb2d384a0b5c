package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelMy;

/**
 * Part of the backend stand-in: the work tab's bookings (预约管理) and inquiry forms (问诊单).
 * Tables: reservation (KReservation, keys "doctorUserId/reservationId", day as yyyyMMdd),
 * inquiryTemplate (KInquiryTemplate, "doctorUserId/templateId"), inquiry (KInquiry,
 * "doctorUserId/inquiryId"), outpatient (the doctor's outpatient times, KOutpatient,
 * "doctorUserId/outpatientId", in the doctor's order).
 */
final class WorkHandlers {

    private static final int PAGE_SIZE = 15;

    private final Store store;

    private WorkHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        WorkHandlers h = new WorkHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetReservationNoByPeriod, h::getReservationNoByPeriod);
        server.register(KCore.ECmd.Cmd_CSGetReservations, h::getReservations);
        server.register(KCore.ECmd.Cmd_CSGetInquiryTemplateList, h::getInquiryTemplateList);
        server.register(KCore.ECmd.Cmd_CSGetInquiryTemplate, h::getInquiryTemplate);
        server.register(KCore.ECmd.Cmd_CSCreateInquiryTemplate, h::createInquiryTemplate);
        server.register(KCore.ECmd.Cmd_CSUpdateInquiryTemplate, h::updateInquiryTemplate);
        server.register(KCore.ECmd.Cmd_CSDelInquiryTemplate, h::delInquiryTemplate);
        server.register(KCore.ECmd.Cmd_CSGetInquiryList, h::getInquiryList);
        server.register(KCore.ECmd.Cmd_CSGetInquiry, h::getInquiry);
        server.register(KCore.ECmd.Cmd_CSGetOutpatient, h::getOutpatient);
        server.register(KCore.ECmd.Cmd_CSAddOutpatient, h::addOutpatient);
        server.register(KCore.ECmd.Cmd_CSUpdateOutpatient, h::updateOutpatient);
        server.register(KCore.ECmd.Cmd_CSDelOutpatient, h::delOutpatient);
        server.register(KCore.ECmd.Cmd_CSUpdateOutpatientOrder, h::updateOutpatientOrder);
    }

    /**
     * The doctor's booking counts per day, from today on (am/pm by the time's 上午/下午).
     */
    private Reply getReservationNoByPeriod(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetReservationNoByPeriod req = c.parse(KModelInquiry.CSGetReservationNoByPeriod.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        Map<String, KModelInquiry.KReservationNum.Builder> days = new TreeMap<String, KModelInquiry.KReservationNum.Builder>();
        for (KModelInquiry.KReservation r : store.list("reservation", c.userId, KModelInquiry.KReservation.parser())) {
            if (r.getDay().compareTo(req.getToday()) < 0 || r.getRStatus() == KModelInquiry.EReservationStatus.ERTS_CANCEL) {
                continue;
            }
            KModelInquiry.KReservationNum.Builder n = days.get(r.getDay());
            if (n == null) {
                days.put(r.getDay(), n = KModelInquiry.KReservationNum.newBuilder());
            }
            boolean done = r.getRStatus() == KModelInquiry.EReservationStatus.ERTS_FINISH;
            n.setSum(n.getSum() + 1).setNum(n.getNum() + (done ? 1 : 0));
            if (r.getTime().contains("上午")) {
                n.setAmSum(n.getAmSum() + 1).setAmNum(n.getAmNum() + (done ? 1 : 0));
            } else if (r.getTime().contains("下午")) {
                n.setPmSum(n.getPmSum() + 1).setPmNum(n.getPmNum() + (done ? 1 : 0));
            }
        }
        KModelInquiry.SCGetReservationNoByPeriod.Builder out = KModelInquiry.SCGetReservationNoByPeriod.newBuilder();
        for (Map.Entry<String, KModelInquiry.KReservationNum.Builder> e : days.entrySet()) {
            out.addReserNum(KModelInquiry.KDayReserNum.newBuilder().setDay(e.getKey()).setNum(e.getValue()));
        }
        return Reply.ok(out.build());
    }

    /**
     * The doctor's bookings of one day (or of every day when none is given), or the one with a
     * booking number.
     */
    private Reply getReservations(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetReservations req = c.parse(KModelInquiry.CSGetReservations.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelInquiry.KReservation> found = new ArrayList<KModelInquiry.KReservation>();
        for (KModelInquiry.KReservation r : store.list("reservation", c.userId, KModelInquiry.KReservation.parser())) {
            if ((req.getDay().isEmpty() || req.getDay().equals(r.getDay()))
                    && (req.getReserveNo().isEmpty() || req.getReserveNo().equals(r.getReserveNo()))) {
                found.add(r);
            }
        }
        KModelInquiry.KListReservation list = KModelInquiry.KListReservation.newBuilder()
                .addAllReservations(page(found, req.getFetchInfo())).build();
        return Reply.ok(KModelInquiry.SCGetReservations.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(found.size())).build());
    }

    private Reply getInquiryTemplateList(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelInquiry.CSGetInquiryTemplateList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelInquiry.SCGetInquiryTemplateList.newBuilder()
                .addAllTemplates(store.list("inquiryTemplate", c.userId, KModelInquiry.KInquiryTemplate.parser())).build());
    }

    private Reply getInquiryTemplate(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetInquiryTemplate req = c.parse(KModelInquiry.CSGetInquiryTemplate.parser());
        KModelInquiry.KInquiryTemplate t = c.signedIn()
                ? store.get("inquiryTemplate", c.userId + "/" + req.getInquiryTmplId(), KModelInquiry.KInquiryTemplate.parser()) : null;
        if (t == null) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        return Reply.ok(KModelInquiry.SCGetInquiryTemplate.newBuilder().setTemplate(t).build());
    }

    private Reply createInquiryTemplate(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSCreateInquiryTemplate req = c.parse(KModelInquiry.CSCreateInquiryTemplate.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = String.valueOf(store.next("inquiryTemplateId", 1));
        store.put("inquiryTemplate", c.userId + "/" + id, template(id, req.getTitle(), req.getSubjectList()));
        return Reply.ok(KModelInquiry.SCCreateInquiryTemplate.newBuilder().setInquiryTmplId(id).build());
    }

    /**
     * The template keeps its id and place in the list; its title and subjects are replaced.
     */
    private Reply updateInquiryTemplate(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSUpdateInquiryTemplate req = c.parse(KModelInquiry.CSUpdateInquiryTemplate.parser());
        String key = c.userId + "/" + req.getInquiryTmplId();
        if (!c.signedIn() || !store.contains("inquiryTemplate", key)) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        store.put("inquiryTemplate", key, template(req.getInquiryTmplId(), req.getTitle(), req.getSubjectList()));
        return Reply.ok(KModelInquiry.SCUpdateInquiryTemplate.newBuilder().setNewInquiryTmplId(req.getInquiryTmplId()).build());
    }

    private Reply delInquiryTemplate(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSDelInquiryTemplate req = c.parse(KModelInquiry.CSDelInquiryTemplate.parser());
        if (!c.signedIn() || !store.delete("inquiryTemplate", c.userId + "/" + req.getInquiryTmplId())) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        return Reply.ok(KModelInquiry.SCDelInquiryTemplate.getDefaultInstance());
    }

    /**
     * The inquiries patients filled in for the doctor, newest first.
     */
    private Reply getInquiryList(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetInquiryList req = c.parse(KModelInquiry.CSGetInquiryList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelInquiry.KInquiry> all = new ArrayList<KModelInquiry.KInquiry>();
        for (KModelInquiry.KInquiry i : store.list("inquiry", c.userId, KModelInquiry.KInquiry.parser())) {
            all.add(0, i);
        }
        KModelInquiry.KListInquiry list = KModelInquiry.KListInquiry.newBuilder().addAllList(page(all, req.getFetchInfo())).build();
        return Reply.ok(KModelInquiry.SCGetInquiryList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(all.size())).build());
    }

    private Reply getInquiry(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetInquiry req = c.parse(KModelInquiry.CSGetInquiry.parser());
        KModelInquiry.KInquiry i = c.signedIn() ? store.get("inquiry", c.userId + "/" + req.getId(), KModelInquiry.KInquiry.parser()) : null;
        if (i == null) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        return Reply.ok(KModelInquiry.SCGetInquiry.newBuilder().setInquiry(i).build());
    }

    /**
     * A user's outpatient times, by user id or user name (the signed-in user's when neither is
     * given), with the count of their open bookings in each.
     */
    private Reply getOutpatient(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetOutpatient req = c.parse(KModelMy.CSGetOutpatient.parser());
        String userId = !req.getUserId().isEmpty() ? req.getUserId()
                : !req.getUserName().isEmpty() ? store.getString("userName", req.getUserName()) : c.userId;
        if (userId == null || !store.contains("user", userId)) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        return Reply.ok(KModelMy.SCGetOutpatient.newBuilder().addAllOutpatients(outpatients(userId)).build());
    }

    private List<KModelBase.KOutpatient> outpatients(String userId) {
        List<KModelBase.KOutpatient> out = new ArrayList<KModelBase.KOutpatient>();
        List<KModelInquiry.KReservation> reservations = store.list("reservation", userId, KModelInquiry.KReservation.parser());
        for (KModelBase.KOutpatient o : store.list("outpatient", userId, KModelBase.KOutpatient.parser())) {
            int num = 0;
            long last = 0;
            for (KModelInquiry.KReservation r : reservations) {
                if (o.getPlace().getPlace().equals(r.getHospital()) && r.getRStatus() == KModelInquiry.EReservationStatus.ERTS_DUE) {
                    num++;
                    last = Math.max(last, r.getTimestamp());
                }
            }
            out.add(o.toBuilder().setReservationSet(o.getReservationSet().toBuilder()
                    .setReservationNum(num).setLastReserveTime(last)).build());
        }
        return out;
    }

    private Reply addOutpatient(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSAddOutpatient req = c.parse(KModelMy.CSAddOutpatient.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = String.valueOf(store.next("outpatientId", 0));
        KModelBase.KOutpatient o = req.getOutpatient().toBuilder().setId(id).build();
        store.put("outpatient", c.userId + "/" + id, o);
        return Reply.ok(KModelMy.SCAddOutpatient.newBuilder().setOutpatient(o).build());
    }

    private Reply updateOutpatient(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSUpdateOutpatient req = c.parse(KModelMy.CSUpdateOutpatient.parser());
        String key = c.userId + "/" + req.getOutpatient().getId();
        boolean found = c.signedIn() && store.contains("outpatient", key);
        if (found) {
            store.put("outpatient", key, req.getOutpatient());
        }
        return Reply.ok(KModelMy.SCUpdateOutpatient.newBuilder().setSucc(found).build());
    }

    private Reply delOutpatient(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSDelOutpatient req = c.parse(KModelMy.CSDelOutpatient.parser());
        boolean found = c.signedIn() && store.delete("outpatient", c.userId + "/" + req.getOutpatientId());
        return Reply.ok(KModelMy.SCDelOutpatient.newBuilder().setSucc(found).build());
    }

    /**
     * Puts the doctor's outpatient times in the order of the ids given (those not named follow).
     */
    private Reply updateOutpatientOrder(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSUpdateOutpatientOrder req = c.parse(KModelMy.CSUpdateOutpatientOrder.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<String> keys = new ArrayList<String>();
        for (String id : req.getOutpatientIdsList()) {
            if (store.contains("outpatient", c.userId + "/" + id)) {
                keys.add(c.userId + "/" + id);
            }
        }
        for (String k : store.keys("outpatient", c.userId)) {
            if (!keys.contains(k)) {
                keys.add(k);
            }
        }
        for (String k : keys) {
            byte[] row = store.getBytes("outpatient", k);
            store.delete("outpatient", k);
            store.putBytes("outpatient", k, row);
        }
        return Reply.ok(KModelMy.SCUpdateOutpatientOrder.newBuilder().setSucc(true).build());
    }

    private static KModelInquiry.KInquiryTemplate template(String id, String title, List<KModelInquiry.KInquirySubject> subjects) {
        return KModelInquiry.KInquiryTemplate.newBuilder().setInquiryTmplId(id).setTitle(title)
                .addSubjects(KModelInquiry.KInquirySubjectWrapper.newBuilder().addAllSubject(subjects)).build();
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
