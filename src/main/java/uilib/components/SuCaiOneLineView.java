/*
 * Shows one row of up to four resource blocks plus an add block, all inflated from one layout in
 * initView. Both constructors call initView, so every field is set before setList2 or resetBlocks
 * runs. setList2 picks which blocks are visible and binds each shown block to an item; only the
 * third or fourth block ever receives the count. It then calls checkAddView2 to toggle the temp
 * view and the add block. Every bound block and the add block share blockClickListener, which
 * forwards taps to the listener given to setISuCaiLineOnClick.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ResourceClickListener;
import unnamed.ViewInflater;

public class SuCaiOneLineView extends LinearLayout {
    private static final String TAG = "SuCaiOneLineView";
    private SuCaiViewBlock block1;
    private SuCaiViewBlock block2;
    private SuCaiViewBlock block3;
    private SuCaiViewBlock block4;
    private View addTempView;
    private SuCaiViewBlock addBlock;

    /**
     * Receives block taps; while it is null, blockClickListener drops every tap.
     */
    private ResourceClickListener lineClickListener;

    public SuCaiOneLineView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiOneLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Logs whether the event was handled and its action, then returns the superclass result
     * unchanged, so touch routing is not altered.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "SuCaiOneLineView dispatchTouchEvent", ret, PriceFormatter.actionToString(ev.getAction()));
        return ret;
    }

    /**
     * Same as above: logging only, the superclass decides the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.info("CheckClick", "SuCaiOneLineView onTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
        return ret;
    }

    public void setISuCaiLineOnClick(ResourceClickListener listener) {
        this.lineClickListener = listener;
    }

    /**
     * Resets only the images of the four data blocks; visibility, bound data and the add block are
     * left as they are.
     */
    public void resetBlocks() {
        block1.resetImage();
        block2.resetImage();
        block3.resetImage();
        block4.resetImage();
    }

    /**
     * 设置一行素材
     */
    public void setList2(boolean isRead, boolean isApply, List<KModelCell.KResource> dataList, boolean isOneLine, int count, KModelCell.KResource ovkr) {
        // With isApply set, no path below calls checkAddView2, so the temp view and add block keep
        // whatever state they had from an earlier call.
        Logger.debug(TAG, "setList()", isApply);
        // A null list changes nothing, not even visibility.
        if (dataList == null) {
            return;
        }

        int curSize = dataList.size();
        Logger.debug(TAG, "setList()", curSize, isOneLine);
        // A list of more than four items matches none of the size branches below, so this
        // visibility change is all it gets.
        if (curSize > 0) {
            setVisibility(View.VISIBLE);
        }

        // An empty list outside one-line mode keeps the row's current visibility and blocks.
        if (curSize == 0 && !isOneLine) {
            // 无下面"+"按钮时
            return;
        }

        else if (curSize == 0 && isApply) {
            // An empty list in one-line apply mode hides the whole row.
            setVisibility(View.GONE);
            return;
        }
        else if (curSize == 0) {
            // 无数据
            block1.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            block3.setVisibility(View.GONE);
            block4.setVisibility(View.GONE);
            // Only reached with isOneLine true and isApply false, so this always hides the temp
            // view and shows the add block.
            checkAddView2(true, isOneLine);
        }
        else if (1 == curSize) {
            // 1个数据
            block1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.GONE);
            block3.setVisibility(View.GONE);
            block4.setVisibility(View.GONE);

            // set data
            setBlockData(block1, dataList.get(0), 0, isRead);
            // In the one- and two-item cases every shown block gets count 0.
            if (!isApply) {
                checkAddView2(false, isOneLine);
            }
        }
        else if (2 == curSize) {
            // 2个数据
            block1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.VISIBLE);
            block3.setVisibility(View.GONE);
            block4.setVisibility(View.GONE);
            // set data
            setBlockData(block1, dataList.get(0), 0, isRead);
            setBlockData(block2, dataList.get(1), 0, isRead);

            if (!isApply) {
                checkAddView2(false, isOneLine);
            }
        }
        else if (3 == curSize) {
            // 3个数据
            block1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.VISIBLE);
            block3.setVisibility(View.VISIBLE);
            block4.setVisibility(View.GONE);
            // set data
            setBlockData(block1, dataList.get(0), 0, isRead);
            setBlockData(block2, dataList.get(1), 0, isRead);

            // Block3 carries count only when the add controls are shown; in apply mode it gets 0.
            if (isApply) {
                setBlockData(block3, dataList.get(2), 0, isRead);
            }
            else {
                setBlockData(block3, dataList.get(2), count, isRead);
                checkAddView2(false, isOneLine);
            }
        }
        else if (4 == curSize) {
            if (isApply) {
                // 无加号
                block1.setVisibility(View.VISIBLE);
                block2.setVisibility(View.VISIBLE);
                block3.setVisibility(View.VISIBLE);
                block4.setVisibility(View.VISIBLE);
                // set data
                setBlockData(block1, dataList.get(0), 0, isRead);
                setBlockData(block2, dataList.get(1), 0, isRead);
                setBlockData(block3, dataList.get(2), 0, isRead);
                // With four items in apply mode the count moves to block4, and no add controls are
                // touched.
                setBlockData(block4, dataList.get(3), count, isRead);
            }
            else {
                block1.setVisibility(View.VISIBLE);
                block2.setVisibility(View.VISIBLE);
                block3.setVisibility(View.VISIBLE);
                // set data
                setBlockData(block1, dataList.get(0), 0, isRead);
                setBlockData(block2, dataList.get(1), 0, isRead);

                // count reaches block3 only in one-line mode; otherwise block3 gets 0.
                int ttt = isOneLine ? count : 0;
                KModelCell.KResource tmpkr;
                // In one-line mode with count above 7 and a non-null ovkr, block3 shows ovkr
                // instead of the third item. For example, count 9 shows ovkr with 9, while count 7
                // shows dataList.get(2) with 7.
                if (isOneLine && count > 7 && ovkr != null) {
                    tmpkr = ovkr;
                }
                else {
                    tmpkr = dataList.get(2);
                }

                setBlockData(block3, tmpkr, ttt, isRead);

                // In one-line mode block4 is hidden here.
                if (!isOneLine) {
                    block4.setVisibility(View.VISIBLE);
                    setBlockData(block4, dataList.get(3), 0, isRead);
                }
                else {
                    block4.setVisibility(View.GONE);
                }

                checkAddView2(false, isOneLine);
            }
        }
    }

    /**
     * A true showAddTmp hides addTempView and false shows it. The add block is only ever made
     * visible here and tagged type 4, so the click listener routes it to onClose; a false
     * showAddBlock leaves its visibility unchanged.
     */
    private void checkAddView2(boolean showAddTmp, boolean showAddBlock) {
        Logger.debug(TAG, "checkAddView()", showAddTmp, showAddBlock);
        if (showAddTmp) {
            addTempView.setVisibility(View.GONE);
        }
        else {
            addTempView.setVisibility(View.VISIBLE);
        }

        if (showAddBlock) {
            addBlock.setVisibility(View.VISIBLE);
            // 4: 加号块
            addBlock.setType(4);
            addBlock.setOnClickListener(blockClickListener);
        }
    }

    /**
     * Binds the item and count and attaches the shared click listener, so a block becomes
     * clickable only once it has been bound.
     */
    private void setBlockData(SuCaiViewBlock block, KModelCell.KResource data, int count, boolean isRead) {
        Logger.debug(TAG, "setData()");
        block.setResource(data, count, isRead);
        block.setOnClickListener(blockClickListener);
    }


    /**
     * Inflates the row layout without a parent, adds it as the single child and caches the six
     * views by id. Each cast requires the matching id to be a SuCaiViewBlock in that layout,
     * except the temp view.
     */
    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(lp);

        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_one_line, null);
        addView(root);

        block1 = (SuCaiViewBlock) root.findViewById(R.id.sucai_view_1);
        block2 = (SuCaiViewBlock) root.findViewById(R.id.sucai_view_2);
        block3 = (SuCaiViewBlock) root.findViewById(R.id.sucai_view_3);
        block4 = (SuCaiViewBlock) root.findViewById(R.id.sucai_view_4);
        addTempView = root.findViewById(R.id.sucai_view_add_temp);
        addBlock = (SuCaiViewBlock) root.findViewById(R.id.sucai_view_add);
    }

    /**
     * Taps on views that are not SuCaiViewBlock, or with no listener set, do nothing. Type 4 calls
     * onClose; any other type calls onClick with the block's tag cast to KResource, so that tag
     * must be a KResource or null or the cast throws.
     */
    private OnClickListener blockClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof SuCaiViewBlock) {
                int type = ((SuCaiViewBlock)v).getType();
                Logger.debug(TAG, "onClick() type", type);
                if (lineClickListener != null) {
                    if (4 == type) {
                        // add click
                        lineClickListener.onClose();
                    }
                    else {
                        lineClickListener.onClick((KModelCell.KResource)v.getTag());
                    }
                }
            }
        }
    };

}
