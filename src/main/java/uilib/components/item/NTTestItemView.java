/*
 * Shows only a team's name in a single text view, as a minimal list item. initView inflates the
 * layout and caches the text view, and refreshViews writes the inherited item's name into it.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.model.KModelTeam;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTTestItemView extends BaseItemView<KModelTeam.KTeam>{



    TextView testView;


    public NTTestItemView(Context context) {
        super(context);
        initView(context);
    }


    public NTTestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", ret,
                PriceFormatter.actionName(event.getAction()));
        return ret;
    }



    private void initView(Context context) {



        View mainLayout = ViewInflater.inflate(R.layout.test, null);

        testView = (TextView) mainLayout.findViewById(R.id.tv_test);

        // Added with no layout params, so the child gets this container's default params rather
        // than explicit full-size ones.
        this.addView(mainLayout);
    }

    @Override
    public void refreshViews() {
        showName(item);
    }

    /**
     * Nothing is cleared here, so the previous name stays until the next refresh overwrites it.
     */
    @Override
    public void clearViews() {

    }


    private void showName(KModelTeam.KTeam team){
        testView.setText(team.getName());
    }






}
