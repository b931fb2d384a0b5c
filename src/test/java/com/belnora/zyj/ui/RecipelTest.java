package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.scrollTo;
import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecipel;
import server.LocalBackend;
import server.Store;

/**
 * A doctor opens 开方购药 from the work tab and writes an electronic prescription of two drugs
 * found by the drug search (a drug left at 0 g is refused), sees what each pharmacy asks for it,
 * picks a treatment fee in the range the backend allows, saves it to buy the medicine (代拍购药),
 * where paying stops for want of an address; the prescription shows in the records list and
 * opens there. A patent medicine's count, two digits long, stops at 99.
 */
@RunWith(PhoneRunner.class)
public class RecipelTest {

    private static final String PHONE = "13912340051";

    @Test
    public void doctorWritesPrescription() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.type("et_diagnosis", "气血两虚");
        phone.tap("添加药物");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        phone.type("edit_earch_drugs", "当归");
        phone.waitIdle();
        phone.tap("当归");
        phone.type("tv_value", "10");
        phone.type("edit_earch_drugs", "黄芪");
        phone.waitIdle();
        phone.tap("黄芪");
        phone.tap("确定");
        shows(phone, "\"药物剂量不能为0\"");
        phone.tap("知道了");
        phone.type("tv_value", "30");
        phone.tap("确定");
        phone.waitIdle();
        // 40 g a dose: 0.30 a gram at 仁心药房, 0.25 at 同济堂
        scrollTo(phone, "\"单剂：¥12.00\"");
        scrollTo(phone, "\"单剂：¥10.00\"");
        phone.tap("仁心药房");
        // its fee: 5 to 30 per cent of the drugs' ¥60; ¥20 is refused, ¥10 taken
        phone.tap("ll_medical_expense");
        phone.type("numberpicker_input", "20");
        assertFalse(phone.screen(), phone.screen().contains("\"20\""));
        for (int i = 0; i < 10 && !phone.screen().contains("CustomEditText  \"10\""); i++) {
            phone.swipe("down");
        }
        phone.tap("确定");
        phone.tap("医嘱");
        phone.waitIdle();
        phone.type("et_doctor_advice", "忌食生冷");
        phone.tap("保存");
        phone.waitIdle();
        phone.tap("代拍购药");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.PurchaseMedicineActivity", phone.top().getClass().getName());
        // five doses
        shows(phone, "\"中药饮片5剂\"", "\"¥60.00\"");
        phone.tap("立即支付");
        shows(phone, "toast: 请选择收货地址");

        phone.back();
        phone.waitIdle();
        scrollTo(phone, "\"处方：当归10g  黄芪30g  \"");
        shows(phone, "\"王小明 男\"", "\"未购药\"");
        phone.tap("支付");
        phone.waitIdle();
        phone.tap("处方详情");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.ShowRecipelRecordActivity", phone.top().getClass().getName());
        shows(phone, "\"气血两虚\"", "\"仁心药房\"");
        // no photos and no fees received: none of their rows
        assertFalse(phone.screen(), phone.shows("iv1") || phone.shows("iv2") || phone.shows("iv3") || phone.shows("ll_fees"));
        // its fees: the treatment fee only, labelled; drugs, processing, consultation (the doctor buys) and total hidden
        scrollTo(phone, "\"诊疗费\"");
        shows(phone, "tv_treat_fee  NTTextView  \"¥10.00\"");
        assertFalse(phone.screen(), phone.shows("tv_drug_money") || phone.shows("tv_process_cost")
                || phone.shows("tv_consultation_fee") || phone.shows("tv_amount"));
        Store store = LocalBackend.get().store();
        List<KModelRecipel.KRecipelRecord> records = store.list("recipelRecord", store.getString("phone", PHONE),
                KModelRecipel.KRecipelRecord.parser());
        assertEquals(1, records.size());
        assertEquals("忌食生冷", records.get(0).getAdvice());
        assertEquals(30, records.get(0).getDrugItems(1).getNum());
        assertEquals(6000, records.get(0).getDrugPrice());
        assertEquals(1000, records.get(0).getTreatmentFee());
    }

    @Test
    public void patentCountHoldsTwoDigits() throws Exception {
        Phone phone = Phone.start();
        newPrescriptionWithAngelica(phone, "13912340058", "中成药");
        // a patent medicine's count takes two digits: + at 99 keeps 99, not the 10 of a cut 100
        phone.type("tv_value", "99");
        phone.tap("image_add");
        shows(phone, "tv_value  NTEditText  \"99\"");
    }

    /** A drug search of more than one page loads its next page at the list's end, not the first again. */
    @Test
    public void drugSearchLoadsItsNextPage() throws Exception {
        Store store = LocalBackend.get().store();
        for (int i = 1; i <= 25; i++) {
            String id = String.format("t%02d", i);
            store.put("drug", id, KModelRecipel.KDrug.newBuilder().setId(id).setName(String.format("续断%02d", i))
                    .setUnitType(KModelRecipel.EUnitType.EUT_G).setCodexDose(10)
                    .setDrugBuyStatus(KModelRecipel.EDrugBuyStatus.EDBT_CAN).build());
        }
        Phone phone = Phone.start();
        newPrescriptionWithAngelica(phone, "13912340066", "丸剂");
        phone.type("edit_earch_drugs", "续断");
        phone.waitIdle();
        // the list, laid out to its end, has loaded the next page once: 续断01 to 续断25, each once
        android.view.ViewGroup list = (android.view.ViewGroup) phone.find("search_drugs_list_view");
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View name = list.getChildAt(i).findViewById(com.belnora.zyj.R.id.tv_name);
            names += name instanceof android.widget.TextView ? ((android.widget.TextView) name).getText() + " " : "";
        }
        assertEquals(names, 25, names.split("续断").length - 1);
        assertTrue(names, names.endsWith("续断25 "));
    }

    /** A pill prescription kept as a draft opens again with its method, 2 takes a day, and is bought. */
    @Test
    public void pillPrescriptionDraftIsUsedAgain() throws Exception {
        Phone phone = Phone.start();
        newPrescriptionWithAngelica(phone, "13912340059", "丸剂");
        phone.type("tv_value", "10");
        phone.tap("确定");
        phone.waitIdle();
        phone.back();
        phone.tap("是");
        phone.waitIdle();
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.tap("使用草稿");
        phone.waitIdle();
        scrollTo(phone, "et_day_times  EditText  \"2\"");
        phone.tap("代拍购药");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.PurchaseMedicineActivity", phone.top().getClass().getName());
        shows(phone, "\"蜜丸1剂\"", "\"当归10g  \"");
    }

    /** A new doctor's 电子处方 of the dosage form given, for 王小明, with 当归 picked. */
    private static void newPrescriptionWithAngelica(Phone phone, String number, String dosage) throws Exception {
        phone.signUp(number);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.tap("中药饮片");
        phone.tap(dosage);
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.type("et_diagnosis", "气血两虚");
        phone.tap("添加药物");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        phone.type("edit_earch_drugs", "当归");
        phone.waitIdle();
        phone.tap("当归");
    }
}
