/*
 * createView reads the choices from the host activity's intent and binds them through an
 * ArrayAdapter. A row tap sets the result on that activity and finishes it, so the caller sees the
 * choice in its activity result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list of choices over the transparent select screen: the choices come as extra "v1" (a String
 * array); the tapped one goes back as "v1" with RESULT_OK.
 */
public class SelectListView extends BasePage {

    public SelectListView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        Intent intent = getBaseActivity().getIntent();
        // A missing intent or extra becomes an empty array, which gives an empty list rather than
        // a failure.
        String[] choices = intent == null ? null : intent.getStringArrayExtra("v1");
        if (choices == null) {
            choices = new String[0];
        }
        ListView list = new ListView(context);
        // White fills the list behind its rows, because the screen beneath is transparent.
        list.setBackgroundColor(Color.WHITE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The adapter returns the same string it was given at that position, so the caller
                // gets the exact choice.
                result.putExtra("v1", adapter.getItem(position));
                getBaseActivity().setResult(Activity.RESULT_OK, result);
                getBaseActivity().finish();
            }
        });
        return list;
    }
}
