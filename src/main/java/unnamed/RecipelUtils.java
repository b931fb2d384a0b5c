/*
 * Converts between recipel model enums and display text, and adds up order totals. Recipel and
 * pill types map to positions in the resource arrays drug_type_list and pill_type_list, with the
 * parse methods reversing those lookups; drug-use types and unit types map to fixed labels. The
 * index-based methods need both arrays to hold at least five entries in a fixed order, and each
 * mapping and its reverse must change together. Resources are read through AppConfig.APP_CONTEXT
 * on every call, so that context must be set before any of these run.
 */
package unnamed;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

public class RecipelUtils {
    /**
     * For recipel type 4, a non-null pill type replaces the generic entry with the pill label.
     * Type 5 gives drugTypeArray[1]; an unlisted number such as 2 keeps the default
     * drugTypeArray[0].
     */
    public static String getDrugTypeName(KModelRecipel.ERecipelType eRecipelType, KModelRecipel.EPillType ePillType) {
        String[] drugTypeArray = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.drug_type_list);
        String name = drugTypeArray[0];

        // Recipel type numbers mapped to entries of drug_type_list
        switch (eRecipelType.getNumber()) {
            case 1:
                name = drugTypeArray[0];
                break;

            case 5:
                name = drugTypeArray[1];
                break;

            case 4:
                name = drugTypeArray[2];
                if (ePillType != null) {
                    name = getPillTypeName(ePillType);
                }
                break;

            case 6:
                name = drugTypeArray[3];
                break;

            case 3:
                name = drugTypeArray[4];
                break;
        }

        return name;
    }

    /**
     * Uses the same number-to-position table as getDrugTypeName but reads no resources; unlisted
     * numbers, including 1, give 0. Type 6 gives 3.
     */
    public static int getPillTypeIndex(KModelRecipel.ERecipelType eRecipelType) {
        int index = 0;
        switch (eRecipelType.getNumber()) {
            case 5:
                index = 1;
                break;

            case 4:
                index = 2;
                break;

            case 6:
                index = 3;
                break;

            case 3:
                index = 4;
                break;
        }
        return index;
    }

    /**
     * Reverses getDrugTypeName by comparing the label with each array entry and returning the type
     * number. An unmatched label falls back to 1, the same result as the first entry; name must be
     * non-null because equals is called on it.
     */
    public static int getDrugTypeIndex(String name) {
        String[] drugTypeArray = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.drug_type_list);
        int drugType = 1;
        if (name.equals(drugTypeArray[0])) {
            drugType = 1;

        } else if (name.equals(drugTypeArray[1])) {
            drugType = 5;

        } else if (name.equals(drugTypeArray[2])) {
            drugType = 4;

        } else if (name.equals(drugTypeArray[3])) {
            drugType = 6;

        } else if (name.equals(drugTypeArray[4])) {
            drugType = 3;

        }

        return drugType;
    }


    /**
     * Adds drug money, freight, treatment fee and process cost, plus the per-dose amount times the
     * dose count only when requested and positive. Drug 1000, freight 500, fee 200, process 300
     * and per-dose 50 over 7 doses give 2000 + 350 = 2350. The sum is int arithmetic, so an
     * overflow wraps.
     */
    public static int calcPayInfoTotal(KModelRecipel.SCGetRecipelPayInfo payInfo, boolean includePerOd) {
        int total = 0;
        total += payInfo.getEntPrice().getDrugMoney();
        total += payInfo.getFreight();
        total += payInfo.getTreatmentFee();
        total += payInfo.getEntPrice().getProcessCost();
        if (includePerOd && payInfo.getEntPrice().getPerODMoney() > 0) {
            total += payInfo.getEntPrice().getPerODMoney() * payInfo.getDoseNum();

        }
        return total;
    }

    /**
     * Applies the same formula as calcPayInfoTotal to an order record; the two must be kept in
     * step for totals to agree.
     */
    public static int calcOrderTotal(KModelRecipel.SCGetRecipelRecordOrder order, boolean includePerOd) {
        int total = 0;
        total += order.getEntPrice().getDrugMoney();
        total += order.getFreight();
        total += order.getTreatmentFee();
        total += order.getEntPrice().getProcessCost();
        if (includePerOd && order.getEntPrice().getPerODMoney() > 0) {
            total += order.getEntPrice().getPerODMoney() * order.getDoseNum();

        }
        return total;
    }

    /**
     * Pill numbers do not follow array order: 1 gives [4], 2 gives [3], 3 gives [0], 4 gives [1]
     * and 5 gives [2]; unlisted numbers keep [0].
     */
    public static String getPillTypeName(KModelRecipel.EPillType ePillType) {
        String[] pillTypeArray = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.pill_type_list);
        String name = pillTypeArray[0];
        // Pill type numbers mapped to entries of pill_type_list
        switch (ePillType.getNumber()) {
            case 5:
                name = pillTypeArray[2];
                break;

            case 3:
                name = pillTypeArray[0];
                break;

            case 1:
                name = pillTypeArray[4];
                break;

            case 4:
                name = pillTypeArray[1];
                break;

            case 2:
                name = pillTypeArray[3];
                break;

        }

        return name;
    }

    /**
     * Reverses getPillTypeName through the enum constants; an unmatched label gives EPTE_NONE. A
     * round trip holds only if each constant's number matches the switch in getPillTypeName.
     */
    public static KModelRecipel.EPillType parsePillType(String name) {
        KModelRecipel.EPillType type = KModelRecipel.EPillType.EPTE_NONE;
        String[] pillTypeArray = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.pill_type_list);

        if (name.equals(pillTypeArray[0])) {
            type = KModelRecipel.EPillType.EPTE_HONEY;

        } else if (name.equals(pillTypeArray[1])) {
            type = KModelRecipel.EPillType.EPTE_WATER_HONEYED;

        } else if (name.equals(pillTypeArray[2])) {
            type = KModelRecipel.EPillType.EPTE_CONCENTRATED;

        } else if (name.equals(pillTypeArray[3])) {
            type = KModelRecipel.EPillType.EPTE_WATER;

        } else if (name.equals(pillTypeArray[4])) {
            type = KModelRecipel.EPillType.EPTE_VEGETARIAN;

        }

        return type;
    }

    /**
     * True only for 3, the type number that getDrugTypeName maps to drugTypeArray[4].
     */
    public static boolean isTypeThree(int type) {
        boolean isTypeThree = false;

        if (type == 3) {
            isTypeThree = true;
        }
        return isTypeThree;
    }

    /**
     * Compares enum identity with ERCT_PATENT, so a null argument returns false.
     */
    public static boolean isPatentType(KModelRecipel.ERecipelType typeName) {
        boolean isPatentType = false;

        if (typeName == KModelRecipel.ERecipelType.ERCT_PATENT) {
            isPatentType = true;
        }

        return isPatentType;
    }

    /**
     * Only an exact match on one of the two labels sets a type; anything else, including an empty
     * string, gives EDUT_NONE, and a null string throws NullPointerException from the switch.
     */
    public static KModelRecipel.EDrugUseType parseDrugUseType(String useTypeString) {
        KModelRecipel.EDrugUseType useType = KModelRecipel.EDrugUseType.EDUT_NONE;
        switch (useTypeString) {
            case "内服":
                useType = KModelRecipel.EDrugUseType.EDUT_WITHIN;
                break;

            case "外用":
                useType = KModelRecipel.EDrugUseType.EPTE_OUTTER;
                break;
        }

        return useType;
    }

    /**
     * The default label is the internal-use one, so EDUT_NONE also displays that way and parses
     * back as EDUT_WITHIN; a null argument throws NullPointerException from the enum switch.
     */
    public static String getDrugUseTypeName(KModelRecipel.EDrugUseType drugUseType) {
        String name = "内服";
        switch (drugUseType) {
            case EDUT_WITHIN:
                name = "内服";
                break;

            case EPTE_OUTTER:
                name = "外用";
                break;
        }
        return name;
    }

    /**
     * Checks the drug's unit type against eight constants in turn; an unknown unit gives an empty
     * string. The three methods below repeat this same chain.
     */
    public static String getUnitName(KModelRecipel.KDrugItem drugItem) {
        if (KModelRecipel.EUnitType.EUT_G == drugItem.getDrug().getUnitType()) {
            return "g";
        } else if (KModelRecipel.EUnitType.EUT_Dui == drugItem.getDrug().getUnitType()) {
            return "对";
        } else if (KModelRecipel.EUnitType.EUT_Tiao == drugItem.getDrug().getUnitType()) {
            return "条";
        } else if (KModelRecipel.EUnitType.EUT_Ge == drugItem.getDrug().getUnitType()) {
            return "个";
        } else if (KModelRecipel.EUnitType.EUT_Mei == drugItem.getDrug().getUnitType()) {
            return "枚";
        } else if (KModelRecipel.EUnitType.EUT_Sheng == drugItem.getDrug().getUnitType()) {
            return "升";
        } else if (KModelRecipel.EUnitType.EUT_Li == drugItem.getDrug().getUnitType()) {
            return "粒";
        } else if (KModelRecipel.EUnitType.EUT_Pian == drugItem.getDrug().getUnitType()) {
            return "片";
        }

        return "";
    }

    /**
     * An unknown unit returns the bare number; getMaxDoseWithUnit returns an empty string in that
     * case instead.
     */
    public static String getNumWithUnit(KModelRecipel.KDrugItem drugItem) {
        if (KModelRecipel.EUnitType.EUT_G == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "g";
        } else if (KModelRecipel.EUnitType.EUT_Dui == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "对";
        } else if (KModelRecipel.EUnitType.EUT_Tiao == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "条";
        } else if (KModelRecipel.EUnitType.EUT_Ge == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "个";
        } else if (KModelRecipel.EUnitType.EUT_Mei == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "枚";
        } else if (KModelRecipel.EUnitType.EUT_Sheng == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "升";
        } else if (KModelRecipel.EUnitType.EUT_Li == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "粒";
        } else if (KModelRecipel.EUnitType.EUT_Pian == drugItem.getDrug().getUnitType()) {
            return drugItem.getNum() + "片";
        }

        return drugItem.getNum() + "";
    }

    /**
     * Carries no unit: a quantity of 3 gives "x3".
     */
    public static String getQuantityLabel(KModelRecipel.KDrugItem drugItem) {
        return "x"+drugItem.getNum();
    }

    /**
     * An unknown unit gives an empty string even when a maximum dose exists.
     */
    public static String getMaxDoseWithUnit(KModelRecipel.KDrugItem drugItem) {
        if (KModelRecipel.EUnitType.EUT_G == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "g";
        } else if (KModelRecipel.EUnitType.EUT_Dui == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "对";
        } else if (KModelRecipel.EUnitType.EUT_Tiao == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "条";
        } else if (KModelRecipel.EUnitType.EUT_Ge == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "个";
        } else if (KModelRecipel.EUnitType.EUT_Mei == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "枚";
        } else if (KModelRecipel.EUnitType.EUT_Sheng == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "升";
        } else if (KModelRecipel.EUnitType.EUT_Li == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "粒";
        } else if (KModelRecipel.EUnitType.EUT_Pian == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getMaxDose() + "片";
        }

        return "";
    }

    /**
     * An unknown unit falls back to the bare codex dose.
     */
    public static String getCodexDoseWithUnit(KModelRecipel.KDrugItem drugItem) {
        if (KModelRecipel.EUnitType.EUT_G == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "g";
        } else if (KModelRecipel.EUnitType.EUT_Dui == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "对";
        } else if (KModelRecipel.EUnitType.EUT_Tiao == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "条";
        } else if (KModelRecipel.EUnitType.EUT_Ge == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "个";
        } else if (KModelRecipel.EUnitType.EUT_Mei == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "枚";
        } else if (KModelRecipel.EUnitType.EUT_Sheng == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "升";
        } else if (KModelRecipel.EUnitType.EUT_Li == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "粒";
        } else if (KModelRecipel.EUnitType.EUT_Pian == drugItem.getDrug().getUnitType()) {
            return drugItem.getDrug().getCodexDose() + "片";
        }

        return drugItem.getDrug().getCodexDose() + "";
    }
}
