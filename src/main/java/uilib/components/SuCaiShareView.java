/*
 * Builds a share card with a bold body text above a list holding one child view per image, text or
 * audio resource. setResourceList2 clears the list and picks the image sizing from expandSpread.
 * It then creates a child for each non-null resource of a known type. When there is exactly one
 * resource, it also picks the share icon from that resource's tags. getFirstBitmap and
 * getResourceList read back what the last non-empty call stored.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelCell.KResource;

import unnamed.AppConfig;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class SuCaiShareView extends LinearLayout {
    private static final String TAG = "SuCaiShareView";
    private SuCaiShareListView listView;
    private NTTextView bodyText;
    private ArrayList<KResource> resources;
 
    public SuCaiShareView(Context context) {
        super(context);
        initView(context);
    }
    
    public SuCaiShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns null for an empty list. resources is assigned only by setResourceList2, so that
     * method must run first. The first child is cast to SuCaiShareItemView.
     */
    public Bitmap getFirstBitmap() {
        if (resources.size() <= 0)
            return null;
        SuCaiShareItemView img = (SuCaiShareItemView) listView.getChildAt(0);
        return img.getBitmap();
    }
    
    public ArrayList<KResource> getResourceList() {
        return resources;
    }

    public void setResourceList2(ArrayList<KResource> list, boolean expandSpread, boolean showOrigin, boolean isChatSender) {
        int size = list.size();
        // An empty list returns before anything changes, so the previous children and resources
        // stay in place.
        if (size <= 0)
            return;
        setTag(list);
        
        this.resources = list;
        listView.removeAllViews();

        int imageStyle = SuCaiShareImageView.SIZE_FIT_BITMAP;
        
        int imageRatioMode = SuCaiShareImageView.DISPLAY_1;
        
        // Expanded spread switches the images from SIZE_FIT_BITMAP and DISPLAY_1 to
        // SIZE_FIT_WIDTH and DISPLAY_2.
        if (expandSpread) {
            imageStyle = SuCaiShareImageView.SIZE_FIT_WIDTH;
            imageRatioMode = SuCaiShareImageView.DISPLAY_2;
        }
        
        // One params object with a 5dp top margin is shared by every child created below.
        LayoutParams spacerlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spacerlp.topMargin = ImageUtils2.dpToPx(getContext(), 5);
        
        for (KResource res : list) {
            if (res == null)
                continue;
            // Resource types other than image, text and audio get no view.
            switch (res.getType()) {
            case EAT_Image:
                SuCaiShareImageView shareImg = new SuCaiShareImageView(getContext());
                shareImg.setLayoutParams(spacerlp);
                shareImg.setResource(res, imageStyle, imageRatioMode, showOrigin);
                // Each child is also added through addViewWithMargin with the argument 18.
                listView.addViewWithMargin(shareImg, 18);
                break;
            case EAT_Text:
            	SuCaiShareTextView shareText = new SuCaiShareTextView(getContext());
                shareText.setLayoutParams(spacerlp);
                shareText.setResource(res);
                listView.addViewWithMargin(shareText, 18);
                break;
            case EAT_Audio:
                SuCaiShareAudioView shareAudio = new SuCaiShareAudioView(getContext());
                shareAudio.setLayoutParams(spacerlp);
                shareAudio.setResource(res, isChatSender);
                listView.addViewWithMargin(shareAudio, 18);
                break;
            default:
                break;
            }
        }

        setName(NetworkEngine.getInstance().getUserInfo().getNickName());
        setTime(System.currentTimeMillis());

        // For a single resource the icon starts as the generic one, and each non-null tag then
        // overwrites it, so the last tag wins. For example, tags tongue and then an unknown tag
        // end with share_other.
        if(1 == size){
        	KResource res = list.get(0);

        	SkinManager.getInstance().setShareIcon(R.drawable.share_other);
            for(String tag : res.getTagsList()){
            	if(null == tag)
            		continue;
            	
            	Logger.info(TAG, "setResourceList()", tag);
            	if("舌象".equals(tag)){
            		SkinManager.getInstance().setShareIcon(R.drawable.share_tongue);
            	}else if("面相".equals(tag)){
            		SkinManager.getInstance().setShareIcon(R.drawable.share_face);
            	}else if("处方".equals(tag)){
            		SkinManager.getInstance().setShareIcon(R.drawable.share_recipel);
            	}else{
            		SkinManager.getInstance().setShareIcon(R.drawable.share_other);
            	}
            }

            // The time is then taken from that resource's client timestamp instead of the current
            // time.
            setTime(list.get(0).getClientTimeStamp());
        }
    }
    
	public void setBody(String body){
		// The width is the screen width minus 40dp. For example, a 1080px screen at density 3
		// gives 1080 - 120 = 960px.
		int width = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 40);
		bodyText.setVisibility(View.VISIBLE);
		bodyText.setWidth(width);
		bodyText.setText(body);
	}

	public void setName(String userName){
		
    }

    public void setTime(long clientTimeStamp){

    }

    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setBackgroundColor(ViewInflater.getColor(getContext(), R.color.white));
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent and added with full-width, wrapped-height params, centred
        // horizontally.
        RelativeLayout root = (RelativeLayout) ViewInflater.inflate(R.layout.layout_sucai_share_view, null);
        
        bodyText = (NTTextView)root.findViewById(R.id.sucai_share_body);
        bodyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        listView = (SuCaiShareListView) root
                .findViewById(R.id.sucai_share_listview);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(root, lp2);
    }

    @SuppressWarnings("unused")
    private int scaleBySourceRatio(int an, int ad, int v) {
        return (int) (ad * ((float) v / (float) an));
    }

    @SuppressWarnings("unused")
    private int scaleByTargetRatio(int v, int an, int ad) {
        return (int) (v * ((float) ad / (float) an));
    }
}
