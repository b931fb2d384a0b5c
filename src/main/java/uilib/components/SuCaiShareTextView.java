/*
 * Shows a resource's text with clickable tag spans and sends taps on them to subject, user or
 * recipe screens. setResource passes the text to applyText, which builds the spans through
 * PageUtil with the current topic and clickListener. A tap is resolved by matching the tapped text
 * against the lists given to setReferences. setTopic and setReferences should therefore be called
 * before setResource and before the user can tap.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.util.List;

import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KAtUser;
import cyviro.model.KModelCell.KRefRecipel;
import cyviro.model.KModelCell.KRefSubject;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelTopic.KSubject;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil;
import unnamed.ClickableSpanMovement;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

import uilib.frame.BaseActivity;

public class SuCaiShareTextView extends LinearLayout {
    private static final String TAG = "SuCaiShareItemView";
    /**
     * Size modes for applyText; only TYPE_LARGE changes the size, to 16.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LARGE = 1;
    private KTopic topic;
    private List<KRefSubject> subjects;
    private List<KAtUser> atUsers;
    private List<KRefRecipel> recipels;
    private PageUtil.ClickCallback clickListener = new PageUtil.ClickCallback() {
        @Override
        public void onClick(String str, int section, KModelCell.KTopic topic) {
            Logger.debug(TAG, "onClick()");
            String tagName = "";
            // Section 215 is a subject tag. Every '#' is removed, and the last subject whose tag
            // name equals the rest supplies the id, because the loop has no break.
            if (section == 215) {
                tagName = str.replaceAll("#", "");
                String subjectId = "";
                for (int i = 0; i < subjects.size(); i++) {
                    if (subjects.get(i).getTagName().equals(tagName)) {
                        subjectId = subjects.get(i).getSubjectId();
                    }
                }
                // With no matching id, the subject screen gets a KSubject built from the name and
                // the SHOW_SUCC state; with an id, it gets only the id and SHOW_LOADING.
                // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context.
                if (StringUtils.isEmpty(subjectId)) {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    intent.putExtra("KSubject", KSubject.newBuilder().setName(tagName).build());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity2(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KSubject_Id", subjectId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtil.startActivity2(getContext(), intent);
                }
            } else if (section == 216) {
                // Section 216 is a mention. Every '@' is removed, and the last user with that
                // nickname supplies the user name, which stays empty when nothing matches. The
                // nickname is passed along either way.
                String userName = "";
                tagName = str.replaceAll("@", "");
                for (int j = 0; j < atUsers.size(); j++) {
                    if (atUsers.get(j).getNickName().equals(tagName)) {
                        userName = atUsers.get(j).getUserName();
                    }
                }
                if (StringUtils.isEmpty(userName)) {
                    ActivityUtil.openUserInfo(getContext(), userName, tagName);
                } else {
                    ActivityUtil.openUserInfo(getContext(), userName, tagName);
                }
            } else if (section == 217) {
                // Section 217 is a recipe tag. The first match of the formatted recipe icon, used
                // as a regex, is removed, and the first recipe with an equal name supplies the id.
                String drugId = "";
                tagName = str.replaceFirst(
                        PriceFormatter.formatIcon(getContext().getResources().getString(R.string.ttf_icon_recipel)), "");
                for (int i = 0; i < recipels.size(); i++) {
                    if (recipels.get(i).getName().equals(tagName)) {
                        drugId = recipels.get(i).getRecipelId();
                        break;
                    }
                }
                // With no id the recipe opens by name with mode 2; otherwise it opens by id with
                // mode 0.
                if (StringUtils.isEmpty(drugId)) { 
                    ActivityUtil.openRecipeContent(getContext(), KRecipelBook.newBuilder().setName(tagName).build(),
                            2);
                } else {
                    ActivityUtil.openRecipeContent(getContext(), KRecipelBook.newBuilder().setId(drugId).build(),
                            0);
                }
            }
        }
    };
    private NTTextView textView;
    private FrameLayout frame;
    
    public SuCaiShareTextView(Context context) {
        super(context);
        initView(context);
    }
    
    public SuCaiShareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void setResource(KResource res) {
        if (res == null)
            return;
        setTag(res);
        // Always uses TYPE_NORMAL, so the size comes from the layout or from setWordSize.
        bindText(res.getText(), TYPE_NORMAL);
    }

    private void bindText(String body, int type) {
        frame.setVisibility(View.VISIBLE);
        applyText(body, type);
    }

    /**
     * TextView.setTextSize with one argument treats the value as sp.
     */
    public void setWordSize(int size){
    	textView.setTextSize(size);
    }
    
    private void applyText(String body, int type) {
        Logger.debug(TAG, "setTextByRes()", topic == null);
        // A new PageUtil builds the spannable on each call, and the topic may be null, as the
        // debug line records. ClickableSpanMovement is installed next so the spans receive taps.
        textView.setText(new PageUtil().getClickableSpan2(getContext(), body, topic, clickListener));
        textView.setMovementMethod(new ClickableSpanMovement());
        if (type == TYPE_LARGE)
            textView.setTextSize(16);
    }
    
    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_text, null);
        frame = (FrameLayout) root.findViewById(R.id.sucai_text_frame);
        textView = (NTTextView) root.findViewById(R.id.sucai_text_value);
        addView(root, lp);
        
        // The font is loaded from assets on every construction and applied to the whole text view,
        // so icon code points in the text draw from it.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/icomoon.ttf");
        textView.setTypeface(typeFace);
    }

	public void setTopic(KTopic topic) {
		this.topic = topic;
	}

	/**
	 * The lists are stored as given and read on each tap. Each one must be non-null before a tap
	 * in its section.
	 */
	public void setReferences(List<KRefSubject> subjects,
			List<KAtUser> atUsers, List<KRefRecipel> recipels) {
		this.subjects = subjects;
		this.atUsers = atUsers;
		this.recipels = recipels;
	}
}
