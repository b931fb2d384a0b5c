package unnamed;

import android.text.Html;
import android.view.MotionEvent;

import com.belnora.zyj.R;
import com.belnora.zyj.enump.BillType;
import com.belnora.zyj.enump.VisitType;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelWallet;

/**
 * Turns values into the text the screens show, and shown text back into values.
 *
 * Money is kept in fen (1/100 yuan) everywhere; the price formats show yuan, with "¥" in front
 * when the first argument is true. Times are in milliseconds (a value that can only be seconds is
 * taken as seconds). A coded field (job nature, salary, qualification, ...) stores its label's
 * position in the list the pickers show, counted from 1; 0 means not set.
 */
public final class PriceFormatter {

    public static final String YUAN = "¥";

    /** The job-status labels the intention pages offer, in the order their codes follow. */
    private static final String[] JOB_WANT = {"目前在职，考虑换个新环境", "目前已离职，可快速到岗", "暂时不想找工作",
            "应届毕业生，含学生"};
    private static final String[] CULTURE = {"已规培", "未规培"};
    private static final String[] MARRIAGE = {"已婚", "未婚", "保密"};
    private static final String[] RELATE_TYPE = {"本人", "父母", "配偶", "子女", "亲属", "朋友", "其他"};
    private static final String[] DRUG_CATEGORY = {"处方药", "甲类OTC", "乙类OTC"};
    /** Visit type codes in the order the settings list shows them. */
    private static final int[] VISIT_TYPES = {1, 2, 11, 20, 21, 22, 0};
    /** Bill type codes in the order the bill filter shows them. */
    private static final int[] BILL_TYPES = {1, 14, 24, 34, 44, 54, 64, 74, 2, 84, 3};

    private PriceFormatter() {
    }

    /** Joins two parts of an address, e.g. a city and "市". */
    public static final class AddressFormatter {

        private AddressFormatter() {
        }

        public static String concat(String name, String suffix) {
            return (name == null ? "" : name) + (suffix == null ? "" : suffix);
        }

        public static String appendSuffix(String name, String suffix) {
            return concat(name, suffix);
        }
    }

    // ---------------------------------------------------------------- money

    /** fen as yuan with two decimals, e.g. (true, 1250) gives "¥12.50". */
    public static String format(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    /** fen as yuan with scale decimals, then suffix when it is not null. */
    public static String format(boolean symbol, double fen, int scale, String suffix) {
        return money(symbol, fen, scale, suffix);
    }

    public static String formatPrice(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatPrice(boolean symbol, double fen, int scale, String suffix) {
        return money(symbol, fen, scale, suffix);
    }

    /** Puts "¥" before a yuan amount that is already text. */
    public static String formatPrice(String yuan) {
        return YUAN + (yuan == null ? "" : yuan.trim());
    }

    public static String formatMoney(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatMoney(boolean symbol, double fen, int scale, String suffix) {
        return money(symbol, fen, scale, suffix);
    }

    public static String formatMoneyWithScale(boolean symbol, double fen, int scale, String suffix) {
        return money(symbol, fen, scale, suffix);
    }

    public static String formatMoneyDouble(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatMoneyFloat(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatAmount(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatAmount(boolean symbol, double fen, int scale, String suffix) {
        return money(symbol, fen, scale, suffix);
    }

    public static String formatFee(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    public static String formatCent(boolean symbol, double fen) {
        return money(symbol, fen, 2, null);
    }

    /** The currency mark shown before an amount, e.g. ("") gives "¥". */
    public static String pricePrefix(String text) {
        return YUAN + (text == null ? "" : text);
    }

    /** Takes the currency mark off shown money, "¥12.50" gives "12.50". */
    public static String stripCurrency(String text) {
        if (text == null) {
            return "";
        }
        return text.replace(YUAN, "").replace("￥", "").replace("元", "").trim();
    }

    /** A yuan amount typed or picked as text, as shown: "12" gives "¥12". */
    public static String toMoneyText(String yuan) {
        return formatPrice(yuan);
    }

    /** Shown money back to the yuan text it holds. */
    public static String fromMoneyText(String text) {
        return stripCurrency(text);
    }

    /** yuan to fen, rounded: 12.5 gives 1250. */
    public static int toCents(float yuan) {
        return Math.round(yuan * 100);
    }

    public static int toCent(float yuan) {
        return toCents(yuan);
    }

    public static int toFen(float yuan) {
        return toCents(yuan);
    }

    public static int yuanToFen(float yuan) {
        return toCents(yuan);
    }

    public static int toFee(float yuan) {
        return toCents(yuan);
    }

    /** True for a yuan amount as typed: digits with at most two decimals ("12", "0.5", "3."). */
    public static boolean isValidPrice(String text) {
        return text != null && text.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?");
    }

    /** A plain number with scale decimals, e.g. (3.5, 2) gives "3.50". */
    public static String format(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String money(boolean symbol, double fen, int scale, String suffix) {
        String yuan = new BigDecimal(fen).movePointLeft(2).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        return (symbol ? YUAN : "") + yuan + (suffix == null ? "" : suffix);
    }

    // ---------------------------------------------------------------- counts

    /** Counts up to 9999 as they are; from 10000 in 万 with one decimal, e.g. 12345 gives "1.2万". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new BigDecimal(count).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
    }

    public static String format(long count) {
        return formatCount(count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatPoints(long points) {
        return formatCount(points);
    }

    /** A badge shows at most "99+". */
    public static String formatBadgeCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    // ---------------------------------------------------------------- touch actions (for logs)

    public static String actionName(int action) {
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            case MotionEvent.ACTION_OUTSIDE:
                return "OUTSIDE";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "POINTER_UP";
            default:
                return "ACTION_" + action;
        }
    }

    public static String actionToString(int action) {
        return actionName(action);
    }

    public static String getActionName(int action) {
        return actionName(action);
    }

    public static String describeAction(int action) {
        return actionName(action);
    }

    public static String motionActionName(int action) {
        return actionName(action);
    }

    public static String formatAction(int action) {
        return actionName(action);
    }

    // ---------------------------------------------------------------- times

    /**
     * How long ago time was, seen at now: "刚刚", "5分钟前", "3小时前", "昨天 08:30", "06-04" in
     * this year, "2018-06-04" before.
     */
    public static String formatTime(long now, long time) {
        now = millis(now);
        time = millis(time);
        long diff = now - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L && DateUtil.isSameDay(now, time)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (DateUtil.daysBetween(now, time) == 1) {
            return "昨天 " + pattern("HH:mm", time);
        }
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(now);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time);
        if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR)) {
            return pattern("MM-dd", time);
        }
        return pattern("yyyy-MM-dd", time);
    }

    public static String formatRelativeTime(long now, long time) {
        return formatTime(now, time);
    }

    public static String formatElapsedTime(long now, long time) {
        return formatTime(now, time);
    }

    public static String formatTimeAgo(long now, long time) {
        return formatTime(now, time);
    }

    public static String formatTimeSpan(long now, long time) {
        return formatTime(now, time);
    }

    public static String formatReceivedTime(long now, long time) {
        return formatTime(now, time);
    }

    /** A moment as "2019-06-04 15:30". */
    public static String formatTime(long time) {
        return pattern("yyyy-MM-dd HH:mm", millis(time));
    }

    /** A day as "2019-06-04". */
    public static String formatDate(long time) {
        return pattern("yyyy-MM-dd", millis(time));
    }

    public static String formatDate(Date date) {
        return pattern("yyyy-MM-dd", date.getTime());
    }

    public static String formatBirthday(Date date) {
        return formatDate(date);
    }

    /** Milliseconds as a clock, "03:25", or "1:03:25" from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Milliseconds as a clock ("03:25") when clock is true, else as a recording length: 12" or 1'05". */
    public static String formatDuration(long millis, boolean clock) {
        if (clock) {
            return formatDuration(millis);
        }
        long seconds = Math.max(0L, millis) / 1000;
        if (seconds < 60) {
            return seconds + "\"";
        }
        return seconds / 60 + "'" + String.format(Locale.US, "%02d", seconds % 60) + "\"";
    }

    public static String format(long millis, boolean clock) {
        return formatDuration(millis, clock);
    }

    public static String formatTime(long millis, boolean clock) {
        return formatDuration(millis, clock);
    }

    /** A time left, e.g. "2天3小时", "5小时20分钟", "8分钟". */
    public static String formatRemainingTime(long millis) {
        long minutes = Math.max(0L, millis) / (60 * 1000L);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long mins = minutes % 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + mins + "分钟";
        }
        return Math.max(1L, mins) + "分钟";
    }

    /** Milliseconds of text in the given pattern; 0 when it does not parse. */
    public static long parseTime(String text, String pattern) {
        if (text == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static long parseBirthday(String text, String pattern) {
        return parseTime(text, pattern);
    }

    /** "2019-06", "2019.6" or "2019年6月" as {2019, 6}; null when there is no year. */
    public static int[] splitDate(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile("(\\d{4})\\D*(\\d{1,2})?").matcher(text);
        if (!m.find()) {
            return null;
        }
        int year = Integer.parseInt(m.group(1));
        int month = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        return new int[]{year, month};
    }

    public static int[] parseYearMonth(String text) {
        return splitDate(text);
    }

    private static String pattern(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** A value below 10^11 can't be a millisecond time of this century, so it is seconds. */
    private static long millis(long time) {
        return time > 0 && time < 100000000000L ? time * 1000 : time;
    }

    // ---------------------------------------------------------------- ages

    /** Age from years and months: "3岁", "3岁2个月", "5个月". */
    public static String formatAge(int years, int months) {
        if (years > 0 && months > 0) {
            return years + "岁" + months + "个月";
        }
        if (years > 0) {
            return years + "岁";
        }
        return Math.max(0, months) + "个月";
    }

    public static String formatAgeFromYearMonth(int years, int months) {
        return formatAge(years, months);
    }

    public static String formatAgeRange(int years, int months) {
        return formatAge(years, months);
    }

    public static String formatAgeByYearMonth(int years, int months) {
        return formatAge(years, months);
    }

    /** Age now of someone born at birth (ms): "32岁", or "5个月" in the first year; "" if unset. */
    public static String formatBirth(long birth) {
        if (birth == 0) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(millis(birth) > System.currentTimeMillis() ? birth : millis(birth));
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        months = Math.max(0, months);
        return months >= 12 ? months / 12 + "岁" : months + "个月";
    }

    public static String getAgeText(long birth) {
        return formatBirth(birth);
    }

    public static String formatAgeFromBirth(long birth) {
        return formatBirth(birth);
    }

    public static String getAgeTextFromDate(Date birth) {
        return formatBirth(birth.getTime());
    }

    public static String formatAgeFromDate(Date birth) {
        return formatBirth(birth.getTime());
    }

    public static String formatAge(Date birth) {
        return formatBirth(birth.getTime());
    }

    public static String formatAge(long birth) {
        return formatBirth(birth);
    }

    public static String formatAgeByBirth(long birth) {
        return formatBirth(birth);
    }

    // ---------------------------------------------------------------- people

    public static String sexText(KRegist.ESexType sex) {
        if (sex == KRegist.ESexType.EST_Male) {
            return "男";
        }
        if (sex == KRegist.ESexType.EST_Female) {
            return "女";
        }
        return "";
    }

    public static String sexTypeText(KRegist.ESexType sex) {
        return sexText(sex);
    }

    public static String formatSexType(KRegist.ESexType sex) {
        return sexText(sex);
    }

    public static KRegist.ESexType parseSexType(String text) {
        if ("男".equals(text)) {
            return KRegist.ESexType.EST_Male;
        }
        if ("女".equals(text)) {
            return KRegist.ESexType.EST_Female;
        }
        return KRegist.ESexType.EST_NONE;
    }

    public static String relateTypeName(int relateType) {
        return label(RELATE_TYPE, relateType);
    }

    public static String formatRelateType(int relateType) {
        return label(RELATE_TYPE, relateType);
    }

    public static String getRelateTypeName(int relateType) {
        return relateTypeName(relateType);
    }

    public static String getRelationName(int relateType) {
        return relateTypeName(relateType);
    }

    /** The patient's name with the relation in brackets, e.g. "张三(父母)". */
    public static String getPatientName(KModelCell.KPatient patient) {
        return formatPatientName(patient);
    }

    public static String formatPatientName(KModelCell.KPatient patient) {
        String relation = relateTypeName(patient.getRelateType());
        return StringUtils.isEmpty(relation) ? patient.getName() : patient.getName() + "(" + relation + ")";
    }

    /** "张三 男 32岁": name, sex and age, the parts that are known. */
    private static String patientLine(KModelCell.KPatient patient) {
        StringBuilder sb = new StringBuilder(patient.getName());
        appendPart(sb, sexText(patient.getSexType()), " ");
        appendPart(sb, patient.getBirth() != 0 ? formatBirth(patient.getBirth()) : patient.getAge(), " ");
        return sb.toString();
    }

    public static String formatRecipelTitle(KModelRecipel.KRecipelRecord record) {
        return patientLine(record.getPatient());
    }

    public static String formatRecipel(KModelRecipel.KRecipelRecord record) {
        return patientLine(record.getPatient());
    }

    public static String formatPatientInfo(KModelRecipel.KRecipelRecord record) {
        return patientLine(record.getPatient());
    }

    public static String getPatientInfoText(KModelRecipel.KRecipelRecord record) {
        return patientLine(record.getPatient());
    }

    /** Keeps the first three and last four digits: "138****5678". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    // ---------------------------------------------------------------- recruitment

    public static String formatJobNature(int code) {
        return label(array(R.array.job_nature_list), code);
    }

    public static int parseJobNature(String text) {
        return code(array(R.array.job_nature_list), text);
    }

    public static String formatSalaryWant(int code) {
        return label(array(R.array.salary_range_list), code);
    }

    public static String salaryWantText(int code) {
        return formatSalaryWant(code);
    }

    public static String formatSalary(int code) {
        return formatSalaryWant(code);
    }

    public static int parseSalaryWant(String text) {
        return code(array(R.array.salary_range_list), text);
    }

    public static String formatJobWant(int code) {
        return label(JOB_WANT, code);
    }

    public static String jobWantText(int code) {
        return formatJobWant(code);
    }

    public static int parseJobWant(String text) {
        return code(JOB_WANT, text);
    }

    public static String formatQualification(int code) {
        return label(array(R.array.education_list), code);
    }

    public static String getQualificationName(int code) {
        return formatQualification(code);
    }

    public static int parseQualification(String text) {
        return code(array(R.array.education_list), text);
    }

    public static int toQualification(String text) {
        return parseQualification(text);
    }

    /**
     * Work experience asked for by a job offer. Work years share one code (1 is "1年以下", the
     * first label of work_time_list); an offer's 0 means "不限", the first of work_year_list.
     */
    public static String formatWorkYear(int code) {
        return label(array(R.array.work_year_list), code + 1);
    }

    /** A résumé's own work years. */
    public static String workYearText(int code) {
        return label(array(R.array.work_time_list), code);
    }

    /** The code of a label of either work year list ("不限" gives 0). */
    public static int parseWorkYear(String text) {
        return code(array(R.array.work_time_list), text);
    }

    public static int parseJobCategory(String text) {
        return code(array(R.array.job_category_list), text);
    }

    public static int parseSalary(String text) {
        return parseSalaryWant(text);
    }

    public static String cultureText(int code) {
        return formatCulture(code);
    }

    public static int parseCulture(String text) {
        return code(CULTURE, text);
    }

    public static String marriageText(int code) {
        return formatMarriage(code);
    }

    public static int parseMarriage(String text) {
        return code(MARRIAGE, text);
    }

    public static String formatJobCategory(int code) {
        return label(array(R.array.job_category_list), code);
    }

    public static String formatCulture(int code) {
        return label(CULTURE, code);
    }

    public static String formatMarriage(int code) {
        return label(MARRIAGE, code);
    }

    /** A résumé's summary line: "男 | 32岁 | 3-5年 | 北京". */
    public static String formatBaseInfo(KModelRecruit.KBase base) {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, sexText(base.getSexType()), " | ");
        appendPart(sb, formatBirth(base.getBirth()), " | ");
        appendPart(sb, label(array(R.array.work_time_list), base.getWorkYear()), " | ");
        appendPart(sb, base.getCity(), " | ");
        return sb.toString();
    }

    public static String format(KModelRecruit.KBase base) {
        return formatBaseInfo(base);
    }

    /** A received résumé's line: "男 | 32岁 | 3-5年". sex is an ESexType or its number. */
    public static String formatResumeInfo(Object sex, long birth, int workYear) {
        KRegist.ESexType sexType = sex instanceof KRegist.ESexType ? (KRegist.ESexType) sex
                : sex instanceof Number ? KRegist.ESexType.forNumber(((Number) sex).intValue()) : null;
        StringBuilder sb = new StringBuilder();
        appendPart(sb, sexText(sexType), " | ");
        appendPart(sb, formatBirth(birth), " | ");
        appendPart(sb, label(array(R.array.work_time_list), workYear), " | ");
        return sb.toString();
    }

    // ---------------------------------------------------------------- drugs and prescriptions

    public static String drugCategoryName(int category) {
        return label(DRUG_CATEGORY, category);
    }

    public static String formatCategory(int category) {
        return drugCategoryName(category);
    }

    public static String getCategoryName(int category) {
        return drugCategoryName(category);
    }

    public static String getCategoryText(int category) {
        return drugCategoryName(category);
    }

    /** The drugs of a prescription: "黄芪 10g、当归 6g". */
    public static String formatDrugItems(List<KModelRecipel.KDrugItem> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (KModelRecipel.KDrugItem item : items) {
                appendPart(sb, item.getDrug().getName() + " " + RecipelUtils.getNumWithUnit(item), "、");
            }
        }
        return sb.toString();
    }

    public static String format(List<KModelRecipel.KDrugItem> items) {
        return formatDrugItems(items);
    }

    /** A recipe from the book as report text: "【name】drugs". */
    public static String recipelBookToText(KModelRecipel.KRecipelBook book) {
        return "【" + book.getName() + "】" + formatDrugItems(book.getDrugItemsList());
    }

    public static String recipelToText(KModelRecipel.KRecipel recipel) {
        String drugs = formatDrugItems(recipel.getDrugItemsList());
        return StringUtils.isEmpty(recipel.getName()) ? drugs : "【" + recipel.getName() + "】" + drugs;
    }

    public static String recipelRecordToText(KModelRecipel.KRecipelRecord record) {
        return patientLine(record.getPatient()) + "：" + formatDrugItems(record.getDrugItemsList());
    }

    /** An inquiry as report text: patient, chief complaint, history and allergies. */
    public static String inquiryToText(KModelInquiry.KInquiry inquiry) {
        StringBuilder sb = new StringBuilder(patientLine(inquiry.getPatientNew()));
        appendPart(sb, StringUtils.isEmpty(inquiry.getChief()) ? "" : "主诉：" + inquiry.getChief(), "\n");
        appendPart(sb, StringUtils.isEmpty(inquiry.getHistory()) ? "" : "病史：" + inquiry.getHistory(), "\n");
        appendPart(sb, StringUtils.isEmpty(inquiry.getAllergy()) ? "" : "过敏史：" + inquiry.getAllergy(), "\n");
        return sb.toString();
    }

    /**
     * The subject groups of a template shown on one tab: 1 adult women, 2 adult men, 4 children.
     * A group's category holds the sum of the tabs it belongs to; a group without one is on all.
     */
    public static List<KModelInquiry.KInquirySubjectWrapper> filterSubjectWrappers(KModelInquiry.KInquiryTemplate template, int tab) {
        return filterSubjects(template, tab);
    }

    public static List<KModelInquiry.KInquirySubjectWrapper> filterSubjects(KModelInquiry.KInquiryTemplate template, int tab) {
        List<KModelInquiry.KInquirySubjectWrapper> out = new ArrayList<KModelInquiry.KInquirySubjectWrapper>();
        for (KModelInquiry.KInquirySubjectWrapper wrapper : template.getSubjectsList()) {
            int mask;
            try {
                mask = Integer.parseInt(wrapper.getCategory().trim());
            } catch (NumberFormatException e) {
                mask = 0;
            }
            if (mask == 0 || (mask & tab) != 0) {
                out.add(wrapper);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- other

    /** The file a resource shows: its marked copy when it has one, else its file. */
    public static KCore.KFileUrl getFileUrl(KModelCell.KResource resource) {
        if (resource.hasFileUrlMark() && !StringUtils.isEmpty(resource.getFileUrlMark().getRelativeUrl())) {
            return resource.getFileUrlMark();
        }
        return resource.getFileUrl();
    }

    /** The last part of a path or url, without a query. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The update line of a column: "更新至：" and its latest lesson; "" when it has none. */
    public static String getSubscribeTimeText(KModelSubscribe.KSubscribe subscribe) {
        String latest = subscribe.getLatestTermTitle();
        return StringUtils.isEmpty(latest) ? "" : "更新至：" + latest;
    }

    public static String formatUpdateInstructions(KModelSubscribe.KSubscribeDetail detail) {
        String latest = detail.getLatestTermTitle();
        return StringUtils.isEmpty(latest) ? "" : "更新至：" + latest;
    }

    /** Links a mention: each key in html becomes a link to value. */
    public static String replaceKey(String html, String value, String key) {
        if (html == null || StringUtils.isEmpty(key)) {
            return html;
        }
        return html.replace(key, "<a href=\"" + value + "\">" + key + "</a>");
    }

    /** The notification type of a push's type number; unknown numbers count as common. */
    public static KModelCell.ENtType toNtType(int type) {
        KModelCell.ENtType ntType = KModelCell.ENtType.forNumber(type);
        return ntType == null ? KModelCell.ENtType.ENT_COMMON : ntType;
    }

    /** The bill list to show for a bill type's name; unknown names give the whole list. */
    public static KModelWallet.EWalletListType toWalletListType(String name) {
        for (int code : BILL_TYPES) {
            if (BillType.valueOf(code).getNote().equals(name)) {
                KModelWallet.EWalletListType type = KModelWallet.EWalletListType.forNumber(code);
                return type == null ? KModelWallet.EWalletListType.EWLT_ALL : type;
            }
        }
        return KModelWallet.EWalletListType.EWLT_ALL;
    }

    /** The visit type code of a visit type's name; 0 when none has that name. */
    public static int parseVisitType(String name) {
        for (int code : VISIT_TYPES) {
            if (VisitType.valueOf(code).getNote().equals(name)) {
                return code;
            }
        }
        return 0;
    }

    public static int parseValue(String name) {
        return parseVisitType(name);
    }

    /** Text as a regular expression that matches it literally (for icon-font characters). */
    public static String escapeRegex(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String formatIcon(String text) {
        return escapeRegex(text);
    }

    public static String quoteRegex(String text) {
        return escapeRegex(text);
    }

    // ---------------------------------------------------------------- case content

    /** A resource's block in a case's content: its text (HTML) for a text resource, empty for others. */
    private static final Pattern RESOURCE_BLOCK = Pattern.compile("<div data-res=\"\\d+\">(.*?)</div>(?=<div data-res=\"\\d+\">|$)", Pattern.DOTALL);
    /** How long a case's summary may be. */
    private static final int SUMMARY_LENGTH = 50;

    /** The resources of a case as one HTML text, one block per resource in order. */
    public static String encodeResources(List<KModelCell.KResource> resources) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resources.size(); i++) {
            KModelCell.KResource resource = resources.get(i);
            sb.append("<div data-res=\"").append(i).append("\">");
            if (resource.getType() == KModelCell.EAttachType.EAT_Text) {
                sb.append(resource.getText());
            }
            sb.append("</div>");
        }
        return sb.toString();
    }

    /** The resources' texts back from encodeResources' text, in order. */
    public static List<KModelCell.KResource> decodeResources(String content) {
        List<KModelCell.KResource> resources = new ArrayList<KModelCell.KResource>();
        if (content != null) {
            Matcher m = RESOURCE_BLOCK.matcher(content);
            while (m.find()) {
                resources.add(KModelCell.KResource.newBuilder().setText(m.group(1)).build());
            }
        }
        return resources;
    }

    /** The plain text of a rich text, cut to SUMMARY_LENGTH characters. */
    public static String summarize(String html) {
        if (html == null) {
            return "";
        }
        String text = Html.fromHtml(html).toString().trim();
        return text.length() > SUMMARY_LENGTH ? text.substring(0, SUMMARY_LENGTH) : text;
    }

    // ---------------------------------------------------------------- topic text

    /** A prescription mark in a topic's text: "#name[处方]#" (name may hold "(book)"). */
    private static final Pattern RECIPEL_TAG = Pattern.compile("#([^#]+?)\\[处方\\]#");
    /** A subject mark: "#subject#". */
    private static final Pattern THEME_TAG = Pattern.compile("#[^#]+#");
    /** A mention: "@nickname", up to a space or punctuation. */
    private static final Pattern AT_USER = Pattern.compile("@[^\\s@#:：,，。!！?？]+");

    /** The marks of a topic's text: "recipel" holds the prescription names, "theme" the subject marks. */
    public static Map<String, Set<String>> parseRefs(String text) {
        Map<String, Set<String>> map = new HashMap<String, Set<String>>();
        Set<String> recipels = new LinkedHashSet<String>();
        if (text != null) {
            Matcher m = RECIPEL_TAG.matcher(text);
            while (m.find()) {
                recipels.add(m.group(1));
            }
        }
        map.put("recipel", recipels);
        map.put("theme", findThemes(text));
        return map;
    }

    public static Map<String, Set<String>> parseTags(String text) {
        return parseRefs(text);
    }

    /** The whole prescription marks, "#name[处方]#". */
    public static Set<String> findRecipels(String text) {
        return find(RECIPEL_TAG, text);
    }

    /** The subject marks "#subject#", without the prescription marks. */
    public static Set<String> findThemes(String text) {
        return find(THEME_TAG, text == null ? null : RECIPEL_TAG.matcher(text).replaceAll(" "));
    }

    /** The mentions, "@nickname". */
    public static Set<String> findAtUsers(String text) {
        return find(AT_USER, text);
    }

    private static Set<String> find(Pattern pattern, String text) {
        Set<String> out = new LinkedHashSet<String>();
        if (text != null) {
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                out.add(m.group());
            }
        }
        return out;
    }

    /** A link to this app's own server. */
    public static boolean isZyjLink(String link) {
        String host = host(link);
        return host != null && (host.equalsIgnoreCase(host(IpPlot.getServerUrl()))
                || host.equalsIgnoreCase(IpPlot.WWW_DOMAIN) || host.equalsIgnoreCase(IpPlot.HD_DOMAIN));
    }

    /** A WeChat official account article. */
    public static boolean isWxMpLink(String link) {
        return "mp.weixin.qq.com".equalsIgnoreCase(host(link));
    }

    private static String host(String link) {
        if (link == null) {
            return null;
        }
        try {
            return new URI(link.trim()).getHost();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static String toIconText(String text) {
        return escapeRegex(text);
    }

    public static String toRegex(String text) {
        return escapeRegex(text);
    }

    public static String parseIconText(String text) {
        return escapeRegex(text);
    }

    public static String formatIconText(String text) {
        return escapeRegex(text);
    }

    public static String getIconText(String text) {
        return escapeRegex(text);
    }

    public static String toPattern(String text) {
        return escapeRegex(text);
    }

    private static String[] array(int resId) {
        return AppConfig.APP_CONTEXT.getResources().getStringArray(resId);
    }

    private static String label(String[] labels, int code) {
        return code >= 1 && code <= labels.length ? labels[code - 1] : "";
    }

    private static int code(String[] labels, String text) {
        if (text != null) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i].equals(text.trim())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    private static void appendPart(StringBuilder sb, String part, String separator) {
        if (StringUtils.isEmpty(part)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(part);
    }
}
