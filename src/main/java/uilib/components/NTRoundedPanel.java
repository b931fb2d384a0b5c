/*
 * Vertical LinearLayout that holds a list of views supplied by the caller, on a settings-style
 * background. setViewList appends the views in list order, and sets the background only when the
 * list is not empty. removeViews clears the children but leaves the background in place.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import unnamed.ViewInflater;

public class NTRoundedPanel extends LinearLayout{

    public NTRoundedPanel(Context context){
        super(context);
        setVerticalOrientation();
    }

    public NTRoundedPanel(Context context, AttributeSet attrs){
        super(context, attrs);
        setVerticalOrientation();
    }

    private void setVerticalOrientation(){
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewList(List<View> viewList){
        // An empty list returns at once and sets no background. A null list throws at size().
        if(viewList.size() <= 0) {
            return;
        }
        ViewInflater.setBackground(this, R.drawable.content_setting_bg);
        for (View view : viewList){
            // Repeated calls append rather than replace, so call removeViews first. Android's
            // addView throws if a view already has a parent.
            this.addView(view);
        }
    }

    public void removeViews(){
        this.removeAllViews();
    }

}
