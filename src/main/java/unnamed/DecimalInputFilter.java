package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a yuan amount as typed valid: digits with at most two decimals (see PriceFormatter.isValidPrice).
 * A leading "." becomes "0."; any other edit that would break the form is dropped.
 */
public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0 || PriceFormatter.isValidPrice(result)) {
            return null;
        }
        if (dstart == 0 && PriceFormatter.isValidPrice("0" + result)) {
            return "0" + source.subSequence(start, end);
        }
        return dest.subSequence(dstart, dend);
    }
}
