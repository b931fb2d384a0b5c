package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: the work tab's bookings (预约管理) and inquiry forms (问诊单).
 * Tables: reservation (KReservation, keys "doctorUserId/reservationId", day as yyyyMMdd),
 * inquiryTemplate (KInquiryTemplate, "doctorUserId/templateId", the doctor's own of type 3),
 * inquiry (a form a patient filled in, KInquiry, "doctorUserId/inquiryId"), inquirySent (a form
 * made from a template to send, not yet filled in, same keys), outpatient (the doctor's outpatient times, KOutpatient,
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
        server.register(KCore.ECmd.Cmd_CSCreateInquiry, h::createInquiry);
        server.register(KCore.ECmd.Cmd_CSGetRecipelRecordByInquiryId, h::getRecipelRecordByInquiryId);
        server.register(KCore.ECmd.Cmd_CSHandleInquiryPatient, h::handleInquiryPatient);
        server.register(KCore.ECmd.Cmd_CSGetReservation, h::getReservation);
        server.register(KCore.ECmd.Cmd_CSConfirmVisit, h::confirmVisit);
        server.register(KCore.ECmd.Cmd_CSGetOutpatient, h::getOutpatient);
        server.register(KCore.ECmd.Cmd_CSAddOutpatient, h::addOutpatient);
        server.register(KCore.ECmd.Cmd_CSUpdateOutpatient, h::updateOutpatient);
        server.register(KCore.ECmd.Cmd_CSDelOutpatient, h::delOutpatient);
        server.register(KCore.ECmd.Cmd_CSUpdateOutpatientOrder, h::updateOutpatientOrder);
        server.patients().register("/inquiry", form -> h.fillInquiry(server, form));
        server.patients().register("/book", form -> h.book(server, form));
    }

    // ---- the patients' side

    /**
     * A patient fills in an inquiry form the doctor sent (inquiry: its id, patient: the patient's
     * id) with one answer per question, in order: a fill-in question's text, or the chosen
     * option(s) of a choice question ("|" between several); and the patient's data as written on
     * the form (name, age, phone; chief complaint, history, allergy, height, weight). Where that
     * data differs from the doctor's record, the doctor is asked which to keep.
     */
    private Map<String, String> fillInquiry(BackendServer server, PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = PatientHandlers.doctorOf(store, patientId);
        String key = doctorId + "/" + form.get("inquiry");
        KModelInquiry.KInquiry sent = store.get("inquirySent", key, KModelInquiry.KInquiry.parser());
        if (sent == null) {
            throw new PatientSide.Refused(404, "no inquiry form " + form.get("inquiry") + " from this patient's doctor");
        }
        List<String> answers = form.all("answer");
        KModelInquiry.KInquiry.Builder filled = sent.toBuilder().clearSubjects();
        int n = 0;
        for (KModelInquiry.KInquirySubjectWrapper w : sent.getSubjectsList()) {
            KModelInquiry.KInquirySubjectWrapper.Builder wb = w.toBuilder().clearSubject();
            for (KModelInquiry.KInquirySubject q : w.getSubjectList()) {
                String answer = n < answers.size() ? answers.get(n).trim() : "";
                n++;
                if (answer.isEmpty() && q.getRequire()) {
                    throw new PatientSide.Refused(400, "question " + n + " needs an answer");
                }
                KModelInquiry.KInquirySubject.Builder qb = q.toBuilder().clearOptions();
                if (q.getType() == KModelInquiry.ESubjectType.ESJT_BLANK || q.getOptionsCount() == 0) {
                    qb.addOptions(KModelInquiry.KInquirySubjectOption.newBuilder().setContent(answer).setAnswer(true));
                } else {
                    List<String> chosen = Arrays.asList(answer.split("\\|"));
                    for (KModelInquiry.KInquirySubjectOption o : q.getOptionsList()) {
                        qb.addOptions(o.toBuilder().setAnswer(chosen.contains(o.getContent())));
                    }
                }
                wb.addSubject(qb);
            }
            filled.addSubjects(wb);
        }
        if (n < answers.size()) {
            throw new PatientSide.Refused(400, "the form has " + n + " questions, not " + answers.size());
        }
        KModelCell.KPatient old = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        String age = form.opt("age", old.getAge());
        KModelCell.KPatient written = old.toBuilder().setName(form.opt("name", old.getName())).setAge(age)
                .setBirth(age.equals(old.getAge()) ? old.getBirth() : PatientHandlers.birthOf(age))
                .setPhone(form.opt("phone", old.getPhone())).build();
        boolean differs = !written.getName().equals(old.getName()) || !written.getAge().equals(old.getAge()) || !written.getPhone().equals(old.getPhone());
        filled.setPatientOld(old).setPatientNew(written).setTimestamp(System.currentTimeMillis())
                .setShowtype(differs ? KModelInquiry.EShowType.ESTP_CHECK_SELECT : KModelInquiry.EShowType.ESTP_CHECK_ADD)
                .setState(KModelInquiry.EInquiryState.EIS_HaveFill).setChief(form.opt("chief", "")).setHistory(form.opt("history", ""))
                .setAllergy(form.opt("allergy", ""));
        try {
            filled.setHeight(Integer.parseInt(form.opt("height", "0"))).setWeight(Integer.parseInt(form.opt("weight", "0")));
        } catch (NumberFormatException e) {
            throw new PatientSide.Refused(400, "height and weight are whole numbers");
        }
        store.delete("inquirySent", key);
        store.put("inquiry", key, filled.build());
        PatientHandlers.notifyDoctor(server, doctorId, KModelCell.ECommonType.ECT_Inquiry, "问诊单", old.getName() + "填写了问诊单",
                KModelCell.KCommonInquiry.newBuilder().setId(sent.getId()).build());
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("inquiry", sent.getId());
        return out;
    }

    /**
     * A patient books a time at one of the doctor's outpatient places that takes bookings
     * (outpatient: its id; day: yyyyMMdd; time: 上午 or 下午; remark: what ails them), while that
     * half-day has places left (the outpatient's offerNum).
     */
    private Map<String, String> book(BackendServer server, PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = PatientHandlers.doctorOf(store, patientId);
        KModelBase.KOutpatient o = store.get("outpatient", doctorId + "/" + form.get("outpatient"), KModelBase.KOutpatient.parser());
        if (o == null || !o.getBookable()) {
            throw new PatientSide.Refused(404, "the doctor takes no bookings at outpatient " + form.get("outpatient"));
        }
        String day = form.get("day");
        String time = form.get("time");
        if (!day.matches("\\d{8}") || !time.matches("上午|下午")) {
            throw new PatientSide.Refused(400, "day is yyyyMMdd, time 上午 or 下午");
        }
        if (!open(o.getReservationSet(), day, time)) {
            throw new PatientSide.Refused(400, "the doctor sees no patients on " + day + " " + time);
        }
        int taken = 0;
        for (KModelInquiry.KReservation r : store.list("reservation", doctorId, KModelInquiry.KReservation.parser())) {
            if (r.getDay().equals(day) && r.getTime().equals(time) && r.getHospital().equals(o.getPlace().getPlace())
                    && r.getRStatus() != KModelInquiry.EReservationStatus.ERTS_CANCEL) {
                taken++;
            }
        }
        if (o.getReservationSet().getOfferNum() > 0 && taken >= o.getReservationSet().getOfferNum()) {
            throw new PatientSide.Refused(400, "no places left on " + day + " " + time);
        }
        KModelCell.KPatient patient = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        String id = String.valueOf(store.next("reservationId", 0));
        KModelInquiry.KReservation r = KModelInquiry.KReservation.newBuilder().setId(id).setOrderNo("R" + id)
                .setReserveNo(String.format("%08d", 10000000 + Long.parseLong(id))).setPatient(patient).setAvatar(patient.getUserId().getAvatar())
                .setTimestamp(System.currentTimeMillis()).setDay(day).setTime(time).setAddress(o.getAddress().getName())
                .setHospital(o.getPlace().getPlace()).setMobile(patient.getPhone()).setFee(o.getReservationSet().getFee())
                .setRemark(form.opt("remark", "")).setRStatus(KModelInquiry.EReservationStatus.ERTS_WAIT).build();
        store.put("reservation", doctorId + "/" + id, r);
        PatientHandlers.notifyDoctor(server, doctorId, KModelCell.ECommonType.ECT_Patient, "新预约",
                patient.getName() + "预约了" + day + " " + time, KModelCell.KCommonPatient.newBuilder().setId(patientId).build());
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("reservation", id);
        out.put("reserveNo", r.getReserveNo());
        return out;
    }

    /** Week types by java.time's day of the week, Monday first. */
    private static final KModelBase.KWeekType[] WEEK = {KModelBase.KWeekType.KWT_MON, KModelBase.KWeekType.KWT_TUES,
            KModelBase.KWeekType.KWT_WED, KModelBase.KWeekType.KWT_THUR, KModelBase.KWeekType.KWT_FRI,
            KModelBase.KWeekType.KWT_SAT, KModelBase.KWeekType.KWT_SUN};

    /**
     * Whether the doctor sees patients on that half-day (day yyyyMMdd, time 上午 or 下午): a special
     * day of that date (yyyy-MM-dd) decides, else the week's duty of that weekday.
     */
    private static boolean open(KModelBase.KReservationSet set, String day, String time) {
        KModelBase.KMTime half = time.equals("上午") ? KModelBase.KMTime.KMT_AM : KModelBase.KMTime.KMT_PM;
        for (KModelBase.KSpecialDay s : set.getSpecialDayList()) {
            if (s.getDay().replace("-", "").equals(day) && s.getMTime() == half) {
                return !s.getRest();
            }
        }
        KModelBase.KWeekType week = WEEK[java.time.LocalDate.parse(day, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() - 1];
        for (KModelBase.KWeekDuty w : set.getWeekDutyList()) {
            if (w.getWeekType() == week && w.getMTime() == half) {
                return !w.getRest();
            }
        }
        return false;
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
            all.add(0, withState(c.userId, i));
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
        return Reply.ok(KModelInquiry.SCGetInquiry.newBuilder().setInquiry(withState(c.userId, i)).build());
    }

    /** A filled inquiry has a prescription once the doctor wrote one from it. */
    private KModelInquiry.KInquiry withState(String doctorId, KModelInquiry.KInquiry i) {
        return recipelOf(doctorId, i.getId()) == null ? i : i.toBuilder().setState(KModelInquiry.EInquiryState.EIS_HaveRecipel).build();
    }

    private KModelRecipel.KRecipelRecord recipelOf(String doctorId, String inquiryId) {
        for (KModelRecipel.KRecipelRecord r : store.list("recipelRecord", doctorId, KModelRecipel.KRecipelRecord.parser())) {
            if (r.getInquiryId().equals(inquiryId)) {
                return r;
            }
        }
        return null;
    }

    /**
     * An inquiry form made from one of the doctor's templates, to send to a patient.
     */
    private Reply createInquiry(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSCreateInquiry req = c.parse(KModelInquiry.CSCreateInquiry.parser());
        KModelInquiry.KInquiryTemplate t = c.signedIn()
                ? store.get("inquiryTemplate", c.userId + "/" + req.getInquiryTmplId(), KModelInquiry.KInquiryTemplate.parser()) : null;
        if (t == null) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        String id = String.valueOf(store.next("inquiryId", 0));
        KModelInquiry.KInquiry i = KModelInquiry.KInquiry.newBuilder().setId(id).addAllSubjects(t.getSubjectsList())
                .setTimestamp(System.currentTimeMillis()).build();
        store.put("inquirySent", c.userId + "/" + id, i);
        BackendServer.log("inquiry form " + id + " (" + t.getTitle() + ") made for user " + c.userId);
        return Reply.ok(KModelInquiry.SCCreateInquiry.newBuilder().setInquiry(i).build());
    }

    private Reply getRecipelRecordByInquiryId(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetRecipelRecordByInquiryId req = c.parse(KModelInquiry.CSGetRecipelRecordByInquiryId.parser());
        KModelRecipel.KRecipelRecord r = c.signedIn() ? recipelOf(c.userId, req.getInquiryId()) : null;
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        return Reply.ok(KModelInquiry.SCGetRecipelRecordByInquiryId.newBuilder().setRecipelRecord(r).build());
    }

    /**
     * The doctor's answer to a filled form whose patient data differs from the record: keep the
     * record (typeValue 1) or take the chosen values (2: name, age and phone of the patient
     * given). Either way the form asks no more.
     */
    private Reply handleInquiryPatient(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSHandleInquiryPatient req = c.parse(KModelInquiry.CSHandleInquiryPatient.parser());
        String key = c.userId + "/" + req.getInquiryId();
        KModelInquiry.KInquiry i = c.signedIn() ? store.get("inquiry", key, KModelInquiry.KInquiry.parser()) : null;
        if (i == null) {
            return Reply.error(Reply.NOT_FOUND, "问诊单不存在");
        }
        String patientKey = c.userId + "/" + i.getPatientOld().getId();
        KModelCell.KPatient patient = store.get("patient", patientKey, KModelCell.KPatient.parser());
        if (req.getTypeValue() == 2 && patient != null) {
            patient = patient.toBuilder().setName(req.getPatient().getName()).setAge(req.getPatient().getAge())
                    .setBirth(req.getPatient().getAge().equals(patient.getAge()) ? patient.getBirth() : i.getPatientNew().getBirth())
                    .setPhone(req.getPatient().getPhone()).build();
            store.put("patient", patientKey, patient);
        }
        store.put("inquiry", key, i.toBuilder().setPatientOld(patient == null ? i.getPatientOld() : patient)
                .setShowtype(KModelInquiry.EShowType.ESTP_CHECK_ADD).build());
        return Reply.ok(KModelInquiry.SCHandleInquiryPatient.getDefaultInstance());
    }

    private Reply getReservation(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSGetReservation req = c.parse(KModelInquiry.CSGetReservation.parser());
        KModelInquiry.KReservation r = c.signedIn() ? store.get("reservation", c.userId + "/" + req.getId(), KModelInquiry.KReservation.parser()) : null;
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "预约不存在");
        }
        return Reply.ok(KModelInquiry.SCGetReservation.newBuilder().setReservation(r).build());
    }

    /**
     * The doctor marks a booking (by order number) as seen (visit: the patient takes the next
     * number of that day) or as missed.
     */
    private Reply confirmVisit(Call c) throws InvalidProtocolBufferException {
        KModelInquiry.CSConfirmVisit req = c.parse(KModelInquiry.CSConfirmVisit.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelInquiry.KReservation> all = store.list("reservation", c.userId, KModelInquiry.KReservation.parser());
        for (KModelInquiry.KReservation r : all) {
            if (!r.getOrderNo().equals(req.getOrderNo())) {
                continue;
            }
            if (r.getRStatus() != KModelInquiry.EReservationStatus.ERTS_WAIT) {
                return Reply.error(Reply.BAD_REQUEST, "该预约已处理");
            }
            int offerNo = 0;
            if (req.getVisit()) {
                for (KModelInquiry.KReservation other : all) {
                    if (other.getDay().equals(r.getDay()) && other.getRStatus() == KModelInquiry.EReservationStatus.ERTS_FINISH) {
                        offerNo = Math.max(offerNo, other.getOfferNo());
                    }
                }
                offerNo++;
            }
            KModelInquiry.KReservation done = r.toBuilder().setOfferNo(offerNo).setRStatus(req.getVisit()
                    ? KModelInquiry.EReservationStatus.ERTS_FINISH : KModelInquiry.EReservationStatus.ERTS_DUE).build();
            store.put("reservation", c.userId + "/" + r.getId(), done);
            return Reply.ok(KModelInquiry.SCConfirmVisit.newBuilder().setRStatus(done.getRStatus()).setOfferNo(offerNo).build());
        }
        return Reply.error(Reply.NOT_FOUND, "预约不存在");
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
        return Reply.ok(KModelMy.SCGetOutpatient.newBuilder().addAllOutpatients(outpatients(store, userId)).build());
    }

    static List<KModelBase.KOutpatient> outpatients(Store store, String userId) {
        List<KModelBase.KOutpatient> out = new ArrayList<KModelBase.KOutpatient>();
        List<KModelInquiry.KReservation> reservations = store.list("reservation", userId, KModelInquiry.KReservation.parser());
        for (KModelBase.KOutpatient o : store.list("outpatient", userId, KModelBase.KOutpatient.parser())) {
            int num = 0;
            long last = 0;
            for (KModelInquiry.KReservation r : reservations) {
                if (o.getPlace().getPlace().equals(r.getHospital()) && r.getRStatus() == KModelInquiry.EReservationStatus.ERTS_WAIT) {
                    num++;
                    last = Math.max(last, java.time.LocalDate.parse(r.getDay(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                            .atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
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
        BackendServer.log("outpatient " + id + " (" + o.getPlace().getPlace() + ") added by user " + c.userId);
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
        reorder(store, "outpatient", c.userId, req.getOutpatientIdsList());
        return Reply.ok(KModelMy.SCUpdateOutpatientOrder.newBuilder().setSucc(true).build());
    }

    /**
     * Puts a user's rows of a table in the order of the ids given; rows not named follow.
     */
    static void reorder(Store store, String table, String userId, List<String> ids) {
        List<String> keys = new ArrayList<String>();
        for (String id : ids) {
            if (store.contains(table, userId + "/" + id)) {
                keys.add(userId + "/" + id);
            }
        }
        for (String k : store.keys(table, userId)) {
            if (!keys.contains(k)) {
                keys.add(k);
            }
        }
        for (String k : keys) {
            byte[] row = store.getBytes(table, k);
            store.delete(table, k);
            store.putBytes(table, k, row);
        }
    }

    private static KModelInquiry.KInquiryTemplate template(String id, String title, List<KModelInquiry.KInquirySubject> subjects) {
        return KModelInquiry.KInquiryTemplate.newBuilder().setInquiryTmplId(id).setTitle(title).setTypeValue(3)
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
