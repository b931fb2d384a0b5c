package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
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
 * A doctor photographs a prescription (拍方抓药) from 开方购药; once the pharmacist has written it
 * out (开电子处方), the doctor buys its medicine on the patient's behalf (代拍购药), follows the order in
 * 医生购药, confirms its receipt and deletes the order.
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
        phone.tap("btn_create_electron_recipel");
        shows(phone, "toast: 请上传处方照片");
        phone.tap("ll_photo_recipel");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.type("et_dose", "7");
        phone.type("et_day_dose", "1");
        phone.type("et_times", "2");
        phone.tap("btn_create_electron_recipel");
        phone.waitIdle();
        shows(phone, "\"药师正在为您生成电子处方\"");
        List<KModelRecipel.KRecipelRecord> records = store.list("recipelRecord", userId, KModelRecipel.KRecipelRecord.parser());
        assertEquals(1, records.size());
        assertEquals(KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING, records.get(0).getBuyStatus());
        assertEquals(1, records.get(0).getImgFilesCount());

        // the pharmacist writes the photographed prescription out, for the pharmacy 仁心药房
        String key = userId + "/" + records.get(0).getId();
        store.put("recipelRecord", key, records.get(0).toBuilder().setEntId("e1")
                .setBuyStatus(KModelRecipel.EBuyStatus.EBS_RECIPEL_CREATED)
                .addDrugItems(item(store, "d1", 10)).addDrugItems(item(store, "d2", 30)).build());
        phone.back();
        phone.back();
        phone.waitIdle();
        openHelper(phone);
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

        // paid by the payment service and sent off by the pharmacy
        store.put("recipelRecord", key, store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser()).toBuilder()
                .setBuyStatus(KModelRecipel.EBuyStatus.EBS_DELIVERY).build());
        phone.back();
        phone.back();
        phone.back();
        phone.waitIdle();
        openHelper(phone);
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

    private static void openHelper(Phone phone) throws Exception {
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.waitIdle();
    }

    private static KModelRecipel.KDrugItem item(Store store, String drugId, int grams) {
        return KModelRecipel.KDrugItem.newBuilder().setDrug(store.get("drug", drugId, KModelRecipel.KDrug.parser())).setNum(grams).build();
    }
}
