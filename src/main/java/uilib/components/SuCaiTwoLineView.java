/*
 * Splits a resource list across two one-line views: the first line gets four items, and the second
 * gets up to four more along with the total count and the last resource. Both lines share one
 * click listener, and refresh resets the blocks of both.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell.KResource;

import unnamed.Logger;
import unnamed.ResourceClickListener;
import unnamed.ViewInflater;

/**
 * @Description:素材中心两行
 */
public class SuCaiTwoLineView extends LinearLayout {
    private static final String TAG = "SuCaiTwoLineView";
    private SuCaiOneLineView firstLineSucai, secondLineSucai;
    
    public SuCaiTwoLineView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiTwoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void setISucaiLineOnClick(ResourceClickListener iSucaiOnClick){
        firstLineSucai.setISuCaiLineOnClick(iSucaiOnClick);
        secondLineSucai.setISuCaiLineOnClick(iSucaiOnClick);
    }
    
    public void refresh() {
    	firstLineSucai.resetBlocks();
		secondLineSucai.resetBlocks();
	}
    
    public void setResources(boolean isShowDeleteBtn, List<KResource> resources, boolean isBlocksClickable) {
        // A null list, or a list of three or fewer items, returns without touching either line.
        if(resources == null)
            return;
        Logger.debug(TAG, "setList()",resources.size());
        if(resources.size() <= 3)
            return;
        // subList returns a view backed by resources, so both lines read the caller's list.
        List<KResource> list1 = resources.subList(0, 4);
        firstLineSucai.setList2(false, isShowDeleteBtn, list1, false, 0, null);
        Logger.debug(TAG, "setList() 1", list1.size());
        
        // The second line takes indexes 4 to 7. With 10 items it gets items 4 to 7 plus count 10
        // and item 9; with exactly 4 items, subList(4, 4) is empty.
        List<KResource> list2 = resources.subList(4, Math.min(8, resources.size()));
        Logger.debug(TAG, "setList() 2", list2.size());
        secondLineSucai.setList2(false, isShowDeleteBtn, list2, true, resources.size(), resources.get(resources.size() - 1));
    }
    
    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_two_line, null);
        firstLineSucai = (SuCaiOneLineView)root.findViewById (R.id.layout_line1);
        secondLineSucai = (SuCaiOneLineView)root.findViewById (R.id.layout_line2);
        addView(root);
    }
}
