/*
 * Shows an update notice in three text views: version info, a title and a message. init inflates
 * the update layout once, looks up the three views and adds the layout as this view's only child.
 * The setters write text straight into those views, which the constructors have already set up.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class CheckUpdateView extends LinearLayout {


    private NTTextView versionInfoView;
    private NTTextView versionTitleView;
    private NTTextView versionMessageView;

    public CheckUpdateView(Context context) {
        super(context);
        init(context);
    }

    public CheckUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setVersionInfo(String versionInfo) {
        this.versionInfoView.setText(versionInfo);
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitleView.setText(versionTitle);
    }

    public void setVersionMessage(String versionMessage) {
        this.versionMessageView.setText(versionMessage);
    }

    private void init(Context context) {
        // This one parameter object, full width with wrapped height and centered gravity, serves
        // both as this view's own layout parameters and as the inflated child's.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_update_info, null);
        // Looked up in the inflated layout rather than in this view, because the layout is only
        // added below.
        versionInfoView = (NTTextView) linearLayout.findViewById(R.id.tv_version_info);
        versionTitleView = (NTTextView) linearLayout.findViewById(R.id.tv_version_title);
        versionMessageView = (NTTextView) linearLayout.findViewById(R.id.tv_version_msg);
        addView(linearLayout, layoutParams);
    }
}
