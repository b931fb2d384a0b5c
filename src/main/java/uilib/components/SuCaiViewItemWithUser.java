/*
 * Puts a user avatar next to a SuCaiViewItem taken from its own inflated layout and passes
 * resource data through to that inner item. The wrapper and the inner item both end up tagged with
 * the same object, and the given user id is kept on the wrapper.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import unnamed.SkinManager;
import unnamed.ViewInflater;

public class SuCaiViewItemWithUser extends  LinearLayout {


    private final static String TAG = "SuCaiViewItemWithUser";
    private NtBorderImageView avatarView;
    private SuCaiViewItem itemView;
    private KRegist.KUserId userId;

    public SuCaiViewItemWithUser(Context context) {
        super(context);
        initViews(context);
    }

    public SuCaiViewItemWithUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        // 主容器
        LayoutParams baseP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        baseP.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        setBackgroundColor(ViewInflater.getColor(getContext(), R.color.bg_gray_color));
        setLayoutParams(baseP);

        setOrientation(LinearLayout.VERTICAL);

        LinearLayout mainLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_item_with_user, null);
        avatarView = (NtBorderImageView) mainLayout.findViewById(R.id.layout_comment_user_avatar);

        avatarView.setCoverTyoe(2);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The inner item comes from the inflated layout, so its own constructor has already built
        // its views before setType is called here. The image section set here is replaced by
        // whatever type a later setData chooses.
        itemView = (SuCaiViewItem) mainLayout.findViewById(R.id.layout_cell_title_peaple_name);
        itemView.setType(SuCaiViewItem.TYPE_IMAGE);
        addView(mainLayout, baseP);


    }


    /**
     * Tags this wrapper as well as the inner item, whose setData also calls setTag, so a lookup on
     * either view yields the same object. A null userId replaces the stored one.
     */
    public void setData(Object object, String text, KModelCell.EAttachType attachType, KCore.KFileUrl urlType, long value,KRegist.KUserId userId) {
        setTag(object);
        this.userId = userId;
        itemView.setData(object,text,attachType,urlType,value);
    }



}
