package com.belnora.zyj.enump;

/**
 * The kinds of bill the wallet's bill filter offers: the number is the bill list asked for (1, 2
 * and 3 are the wallet's award, pending and withdrawal lists), the note its label.
 */
public enum BillType {
    REBATE(1, "平台奖励"),
    STAY(2, "待到账"),
    WITHDRAW(3, "提现记录"),
    ADVISORY(14, "问诊"),
    RESERVATION(24, "预约"),
    SUBSCRIBE(34, "订阅"),
    TOPIC_REWARD(44, "赞赏"),
    RED_PACKAGE(54, "红包"),
    MEDICINE(64, "药品"),
    POINT_EXCHANGE(74, "积分兑换"),
    REFUND(84, "退款");

    private final int value;
    private final String note;

    BillType(int value, String note) {
        this.value = value;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /** The type of a number, or null for an unknown one. */
    public static BillType valueOf(int value) {
        for (BillType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
