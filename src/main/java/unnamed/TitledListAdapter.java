/*
 * Lists patient items with a title row at the start of each run of equal sort letters. Each row is
 * a vertical layout holding an inflated title view above a patient view, and getView shows the
 * title only on a run's first item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.NTTextView;
import uilib.components.item.NTPatienterItemView;

/**
 * Patients grouped by letter: the first row of each group shows the letter above the patient.
 */
public class TitledListAdapter extends BaseAdapter {

    private final Context context;
    private List<PatientItem> items;

    public TitledListAdapter(Context context, List<PatientItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PatientItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PatientItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first position whose letter is section, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // Compares the letter's first character with section as a char code, so section 'B'
            // (66) matches the first item whose letter starts with "B".
            if (items.get(i).getSortLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the title view at index 0 and the patient view at index 1,
        // which the lookups below rely on.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(LayoutInflater.from(context).inflate(R.layout.item_title_select_patient, row, false));
            row.addView(new NTPatienterItemView(context));
        }
        PatientItem item = items.get(position);
        NTTextView title = (NTTextView) row.findViewById(R.id.titled_text);
        // For letters A, A, B the title shows at positions 0 and 2; a letter that appears in two
        // separate runs gets a title on each run.
        boolean first = position == 0 || !item.getSortLetter().equals(items.get(position - 1).getSortLetter());
        title.setVisibility(first ? View.VISIBLE : View.GONE);
        title.setText(item.getSortLetter());
        ((NTPatienterItemView) row.getChildAt(1)).setPatient(item.getPatient(), false);
        return row;
    }
}
