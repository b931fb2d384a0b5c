/*
 * Builds a list row showing one patient's name, circular avatar and a type icon. Each constructor
 * calls init, which inflates the row layout once and caches the three child views that later
 * binding writes to. setPatient stores the patient as the view's tag and then fills the cached
 * views from it. Touch dispatch and handling go to LinearLayout unchanged, and each result is
 * logged together with the event action.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTPatienterItemView extends LinearLayout {
    private NTTextView nameView;
    private NtBorderImageView avatarView;
    private ImageView typeView;

    /**
     * Callback type with one method for a click on the patient and one for an action on it, each
     * given the patient object.
     */
    public interface PatienterClickListener {
        void onPatienterClick(KModelCell.KPatient patient);

        void onPatienterAction(KModelCell.KPatient patient);
    }

    public NTPatienterItemView(Context context) {
        super(context);
        init(context);
    }

    public NTPatienterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The value from LinearLayout says whether this view or a child consumed the event, and it
        // is returned unchanged so the logging never alters touch handling.
        boolean result=super.dispatchTouchEvent(event);
        Logger.log("CheckClick","NTPatienterItemView dispatchTouchEvent",result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result=super.onTouchEvent(event);
        Logger.log("CheckClick","NTPatienterItemView onTouchEvent",result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    private void init(Context context) {
        // These params fill the parent and centre the row vertically; a parent that adds this view
        // with its own params replaces them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with a null parent, so the root gets no layout params from the layout file; the
        // params built below are supplied when it is added at the end of init.
        RelativeLayout content = (RelativeLayout) ViewInflater.inflate(R.layout.layout_patienter_item, null);
        nameView = (NTTextView) content.findViewById(R.id.tv_patient_name);
        avatarView = (NtBorderImageView) content.findViewById(R.id.iv_patient_avatar);
        // The avatar is drawn with the circular cover type, so later loads show a round image.
        avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        typeView = (ImageView) content.findViewById(R.id.iv_patient_type);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        addView(content, params1);
    }

    /**
     * A null patient returns at once and touches no view. The type icon is green only when the
     * user id string is non-blank. A missing user id object gives gray and skips the avatar load,
     * clearing any earlier avatar.
     */
    private void bindPatient(KModelCell.KPatient data, boolean selected) {
        if (data == null) return;
        nameView.setText(data.getName());
        KRegist.KUserId userId = data.getUserId();
        if (userId != null) {
            if (StringUtils.isBlank(userId.getUserId())) {
                typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
            } else {
                typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_green));
            }
            // The avatar is fetched by relative URL through setUserAvatar, and it replaces
            // whatever image the view showed before.
            setUserAvatar(userId.getAvatar().getRelativeUrl());
        } else {
            typeView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_private_gray));
            avatarView.setImageDrawable(null);
        }
    }

    public void setPatient(KModelCell.KPatient data, boolean selected) {
        // A non-null tag marks a row that was bound before. bindPatient returns at once for null,
        // so this call changes no view, and old values stay until the new bind below overwrites
        // them.
        if (this.getTag() != null) {
            bindPatient(null, false);
        }
        // The tag always holds the patient most recently passed in, even a null one.
        this.setTag(data);
        bindPatient(data, selected);
    }
    public void setIPatienterViewOnClick(NTPatienterItemView.PatienterClickListener listener) {
    }
    private void setUserAvatar(String url) {
        // The loader resolves the relative URL against the context; the trailing 4 is passed
        // through unchanged.
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, url, 4);
    }

}
