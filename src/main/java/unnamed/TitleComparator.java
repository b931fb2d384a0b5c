/*
 * Sorts patient items for a grouped list: "#" after every other letter, letters in string order,
 * then patients by the pinyin of their names.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders patients by their letter, A to Z, with "#" last; names break ties.
 */
public class TitleComparator implements Comparator<PatientItem> {

    @Override
    public int compare(PatientItem a, PatientItem b) {
        boolean aOther = "#".equals(a.getSortLetter());
        boolean bOther = "#".equals(b.getSortLetter());
        if (aOther != bOther) {
            // Plain string order would put "#" before "A", so when exactly one side is "#" that
            // side is sent after the other here.
            return aOther ? 1 : -1;
        }
        int c = a.getSortLetter().compareTo(b.getSortLetter());
        if (c != 0) {
            return c;
        }
        String na = a.getPatient().getName();
        String nb = b.getPatient().getName();
        return PinyinHelper.getInstance().toPinyin(na).compareTo(PinyinHelper.getInstance().toPinyin(nb));
    }
}
