package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecipel;
import server.LocalBackend;
import server.Store;

/**
 * A doctor photographs a prescription (拍方抓药) from 开方购药; once the pharmacist has written it
 * out (开电子处方), it opens with its photos and drugs, and the doctor buys its medicine on the
 * patient's behalf (代拍购药) from the wallet, follows the order (to the address chosen, with the
 * remark typed) in 医生购药, confirms its receipt and deletes the order.
 */
@RunWith(PhoneRunner.class)
public class PhotoRecipelTest {

    private static final String PHONE = "13912340052";

    @Test
    public void photoPrescriptionIsBoughtReceivedAndDeleted() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        openHelper(phone);
        phone.tap("拍照处方");
        phone.waitIdle();
        phone.type("et_patient_name", "李华");
        phone.tap("et_sex");
        phone.tap("女");
        // a woman's pregnancy is asked, and the answer stays in sight
        phone.tap("et_pregnant");
        phone.tap("孕妇");
        shows(phone, "et_pregnant  NTEditText  \"孕妇\"");
        phone.tap("生成电子处方");
        shows(phone, "toast: 请上传处方照片");
        photograph(phone);
        // the one photo shows alone, with no empty slots beside it
        assertTrue(phone.screen(), phone.shows("iv1") && !phone.shows("iv2") && !phone.shows("iv1_last"));
        List<KModelRecipel.KRecipelRecord> records = store.list("recipelRecord", userId, KModelRecipel.KRecipelRecord.parser());
        assertEquals(1, records.size());
        assertEquals(KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING, records.get(0).getBuyStatus());
        assertEquals(1, records.get(0).getImgFilesCount());
        // 开方购药's row of the record opens its waiting page
        phone.back();
        phone.back();
        phone.waitIdle();
        openHelper(phone);
        openRow(phone, "药师审核中");
        shows(phone, "\"药师正在为您生成电子处方\"", "\"李华  女  \"");
        // 医生购药 holds no record while the pharmacist works on it
        phone.back();
        phone.waitIdle();
        phone.tap("ll_doctor_purchase");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.shows("李华"));

        // the pharmacist writes the photographed prescription out, for the pharmacy 仁心药房
        String key = userId + "/" + records.get(0).getId();
        LocalBackend.patient("/prescription", "doctor=" + PatientsTest.doctorName(PHONE), "record=" + records.get(0).getId(),
                "pharmacy=e1", "drug=当归", "num=10", "drug=黄芪", "num=30");
        phone.back();
        phone.back();
        phone.waitIdle();
        openHelper(phone);
        // written out, its row opens the written-out page: the pharmacist's drugs
        openRow(phone, "已生成电子处方");
        shows(phone, "\"李华  女  \"", "\"处方 (2味)\"", "\"当归\"", "\"黄芪\"");
        phone.back();
        phone.waitIdle();
        phone.tap("开电子处方");
        phone.waitIdle();
        shows(phone, "\"李华 女\"", "\"已生成电子处方\"");
        phone.tap("代拍购药");
        phone.waitIdle();
        String purchase = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.PurchaseMedicineActivity", phone.top().getClass().getName());
        // 40 g a dose at 0.30 a gram, seven doses
        assertTrue(purchase, purchase.contains("\"当归10g  黄芪30g  \"") && purchase.contains("\"¥84.00\""));
        assertEquals(KModelRecipel.EBuyUser.EBU_DOCTOR, store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser()).getBuyUser());
        phone.tap("rl_recipel_detail");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        shows(phone, "ll_recipel_photo", "tv_pharmacy_value  TextView  \"仁心药房\"");
        assertTrue(phone.screen(), phone.shows("iv1") && !phone.shows("iv2") && !phone.shows("iv3"));
        scrollTo(phone, "黄芪");
        // its fees: the treatment fee only, labelled; no consultation fee (the doctor buys) nor total
        scrollTo(phone, "\"诊疗费\"");
        assertTrue(phone.screen(), !phone.shows("tv_consultation_fee") && !phone.shows("tv_amount") && !phone.shows("tv_drug_money"));
        phone.back();
        phone.type("et_remarks", "饭后服用");
        buy(phone, PHONE);
        phone.back();
        ordered(phone, "饭后服用");

        // sent off by the pharmacy
        store.put("recipelRecord", key, store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser()).toBuilder()
                .setBuyStatus(KModelRecipel.EBuyStatus.EBS_DELIVERY).build());
        phone.back();
        phone.tap("ll_doctor_purchase");
        phone.waitIdle();
        phone.tap("待收货");
        phone.waitIdle();
        shows(phone, "\"配送中\"");
        phone.tap("配送中");
        phone.waitIdle();
        scrollTo(phone, "订单号：RX0000000001");
        phone.back();
        phone.tap("确认收货");
        phone.waitIdle();
        assertEquals(KModelRecipel.EBuyStatus.EBS_CONFIRMATION,
                store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser()).getBuyStatus());
        phone.back();
        phone.tap("ll_doctor_purchase");
        phone.waitIdle();
        shows(phone, "\"已签收\"");
        phone.tap("删除订单");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        assertEquals(0, store.count("recipelRecord", userId));
    }

    /**
     * 拍方抓药 shows no fee rows while the pharmacist works, and the pharmacist's number, which 联系药师
     * offers to call; written out, each row reads its label with its value.
     */
    @Test
    public void writtenOutPrescriptionReadsItsLabels() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340057");
        openHelper(phone);
        phone.tap("拍照处方");
        phone.waitIdle();
        // the example page (拍方样例) reads its two examples
        phone.tap("iv_recipel_example");
        assertTrue(phone.screen(), phone.shows("拍方样例") && phone.shows("样例一") && phone.shows("样例二"));
        phone.back();
        photograph(phone);
        assertTrue(phone.screen(), !phone.shows("ll_set_cost") && !phone.shows("ll_select_consulting_fees") && !phone.shows("ll_medical_expense"));
        shows(phone, "\"如需更改药方，请联系药师0571-87005678\"");
        phone.tap("联系药师");
        shows(phone, "\"0571-87005678\"", "\"呼叫\"");
        phone.tap("取消");
        Store store = LocalBackend.get().store();
        String id = store.list("recipelRecord", store.getString("phone", "13912340057"), KModelRecipel.KRecipelRecord.parser()).get(0).getId();
        LocalBackend.patient("/prescription", "doctor=" + PatientsTest.doctorName("13912340057"), "record=" + id, "pharmacy=e1", "drug=当归", "num=10");
        phone.back();
        phone.back();
        phone.waitIdle();
        openHelper(phone);
        phone.tap("开电子处方");
        phone.waitIdle();
        phone.tap("发给患者");
        phone.waitIdle();
        phone.tap("咨询费");
        phone.tap("免费");
        String[] rows = {"tv_type_value", "类型 中药饮片", "tv_pharmacy_value", "药房 仁心药房", "tv_dosage_value", "用量 共7剂，每日1剂，1剂分2次服用",
                "tv_method_value", "用法 内服", "tv_advice_value", "医嘱 无", "tv_set_cost", "设置费用", "tv_consulting_fees", "咨询费 免费", "tv_medical_expense", "诊疗费 ¥1"};
        for (int i = 0; i < rows.length; i += 2) {
            assertEquals(phone.screen(), rows[i + 1], row(phone, rows[i]));
        }
        // a fee of the doctor's own (¥30) goes with it to the patient
        phone.tap("咨询费");
        phone.tap("自定义");
        phone.waitIdle();
        phone.type("edit_value", "30");
        phone.tap("确定");
        phone.waitIdle();
        phone.tap("tv_send");
        phone.waitIdle();
        phone.tap("full_share_wx");
        phone.waitIdle();
        String key = store.getString("phone", "13912340057") + "/" + id;
        assertEquals(3000, store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser()).getBalance());
    }

    /** The texts of the row that holds the view with this id, one after another. */
    static String row(Phone phone, String id) {
        ViewGroup row = (ViewGroup) phone.find(id).getParent();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            s.append(row.getChildAt(i) instanceof TextView ? ((TextView) row.getChildAt(i)).getText() + " " : "");
        }
        return s.toString().trim();
    }

    /** The screen (its toast once) holds each text. */
    static void shows(Phone phone, String... texts) {
        String screen = phone.screen();
        for (String t : texts) {
            assertTrue(screen, screen.contains(t));
        }
    }

    /** Scrolls the shown page up, a screen at a time, until the text shows. */
    static void scrollTo(Phone phone, String text) {
        assertTrue(phone.screen(), phone.scrollTo(text));
    }

    /** Photographs a prescription of 7 doses, 1 a day in 2 takes, and sends it to the pharmacist. */
    static void photograph(Phone phone) throws Exception {
        phone.tap("ll_photo_recipel");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.type("et_dose", "7");
        phone.type("et_day_dose", "1");
        phone.type("et_times", "2");
        phone.tap("生成电子处方");
        phone.waitIdle();
        shows(phone, "\"药师正在为您生成电子处方\"");
    }

    /** On 开方购药: the list's row that reads this status opens the record's 拍方抓药 page. */
    static void openRow(Phone phone, String status) throws Exception {
        scrollTo(phone, status);
        phone.tap(status);
        phone.waitIdle();
        assertEquals(phone.screen(), "com.belnora.zyj.ui.activity.PhotoRecipelActivity", phone.top().getClass().getName());
    }

    static void openHelper(Phone phone) throws Exception {
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.waitIdle();
    }

    /**
     * On 代拍购药: the medicine sent to the second of two addresses the doctor saved on the address
     * page, paid from the wallet (a wrong pay password first).
     */
    static void buy(Phone phone, String number) throws Exception {
        String doctor = "doctor=" + PatientsTest.doctorName(number);
        LocalBackend.patient("/address", doctor, "name=王五", "phone=13900000003", "city=北京市", "address=东单1号");
        String address = LocalBackend.field(LocalBackend.patient("/address", doctor, "name=李四", "phone=13900000002",
                "city=杭州市", "address=文三路1号"), "address");
        PayPasswordTest.deposit(number, 20000);
        phone.tap("ll_select_address");
        phone.page("shippingAddr", address);
        phone.waitIdle();
        shows(phone, "\"收件地址：杭州市文三路1号\"");
        phone.tap("btn_pay");
        phone.waitIdle();
        PayPasswordTest.payFromWallet(phone, "654321");
        phone.tap("确定");
        phone.waitIdle();
    }

    /**
     * From 开方购药: 医生购药 lists the medicine bought as 配药审核中, its order sent to the address chosen in buy,
     * with the remark typed at 代拍购药, if any, and no remark row where none was typed.
     */
    static void ordered(Phone phone, String... remark) throws Exception {
        phone.tap("ll_doctor_purchase");
        phone.waitIdle();
        phone.tap("配药审核中");
        phone.waitIdle();
        // a 中药饮片 order: none of a patent-medicine order's rows
        for (String row : new String[]{"tv_pharmacy", "tv_payment", "ll_invoice_type", "line_invoice_type", "ll_invoice_title",
                "line_invoice_title", "ll_remark", "line_remark"}) {
            assertFalse(row + phone.screen(), phone.shows(row));
        }
        scrollTo(phone, "收件地址：");
        shows(phone, "\"收件人：李四  13900000002\"", "\"收件地址：杭州市文三路1号\"");
        assertEquals(phone.screen(), remark.length > 0, phone.shows("ll_remarks"));
        assertTrue(phone.screen(), remark.length == 0 || row(phone, "tv_remarks").equals(remark[0]));
        phone.back();
    }
}
