package com.belnora.zyj.enump;

/**
 * When a follow-up visit form goes to the patient, as the consulting settings and the chat's
 * menu offer it: the number is KAdvisorySet.visitType, the note its label.
 */
public enum VisitType {
    NONE(0, "不发送"),
    DAYS_3(1, "3天后"),
    DAYS_7(2, "7天后"),
    DAYS_15(11, "15天后"),
    MONTH_1(20, "1个月后"),
    MONTHS_2(21, "2个月后"),
    MONTHS_3(22, "3个月后");

    private final int value;
    private final String note;

    VisitType(int value, String note) {
        this.value = value;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /** The type of a number; an unknown number is NONE. */
    public static VisitType valueOf(int value) {
        for (VisitType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
