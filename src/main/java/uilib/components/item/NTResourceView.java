/*
 * A vertical LinearLayout row that shows a timestamp header above a non-scrolling grid of
 * resources taken from a ResourceBean, and reports grid taps to a listener. init inflates
 * layout_cell, binds the two fields against that inflated layout, attaches an empty
 * NotesGridAdapter and adds the layout as the row's child. setData keeps the bound bean in the
 * view tag and skips work when the same object comes again. When a previous bean is given, the
 * header is hidden if both beans carry the same timestamp, so consecutive rows share one header. A
 * grid tap passes the tagged bean and the tapped resource to the listener.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.Bean.ResourceBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

import unnamed.NotesGridAdapter;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTResourceView extends LinearLayout {

    @BindView(R.id.tv_time)
    NTTextView mNTTextView;

    @BindView(R.id.gl_cell)
    NoScrollGridView mGridViewCell;

    /**
     * Created in init with no items; every later bind replaces its content through setItems.
     */
    NotesGridAdapter mAdapter;

    /**
     * Stays null until setICellViewOnClick is called; grid taps are ignored while it is null.
     */
    private CellClickListener mClickListener;

    public void setICellViewOnClick(CellClickListener listener) {
        this.mClickListener = listener;
    }

    public NTResourceView(Context context) {
        super(context);
        init(context);
    }

    public NTResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch handling is left to LinearLayout; the result is only logged under the "CheckClick"
        // tag and returned unchanged.
        boolean b = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTCellView dispatchTouchEvent", b, PriceFormatter.actionToString(ev.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCellView onTouchEvent", b, PriceFormatter.actionToString(event.getAction()));
        return b;
    }


    private void init(Context context) {
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(flp);
        this.setOrientation(VERTICAL);

        LinearLayout ll = (LinearLayout) ViewInflater.inflate(R.layout.layout_cell, null);
        // The fields are resolved from the inflated layout, not from this view, so this must run
        // before mGridViewCell is used on the next lines, or they would be null.
        ButterKnife.bind(this, ll);
        mAdapter = new NotesGridAdapter(context, null, R.layout.layout_notes_grid_item);
        mGridViewCell.setAdapter(mAdapter);
        // 添加点击事件
        mGridViewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KModelCell.KResource resource = mAdapter.getItem(position);
                if (mClickListener != null && resource != null) {
                    // The bean comes from the view tag set in setData, so the bean sent always
                    // matches the row's current data, and it is null if setData has not run yet.
                    mClickListener.onClick((ResourceBean) getTag(), resource);
                }
            }
        });

        flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.addView(ll, flp);
    }

    /**
     * With a null bean the header text and the grid are emptied. Otherwise the header is shown
     * with the bean's timestamp and the grid gets the bean's resource list.
     */
    private void updateResources(boolean refresh, ResourceBean resourceBean) {
        if (resourceBean == null) {
            mNTTextView.setText("");
            mAdapter.setItems(new ArrayList());
        } else {
            mNTTextView.setText(resourceBean.getTimestamp());
            mNTTextView.setVisibility(View.VISIBLE);
            List<KModelCell.KResource> kResources = resourceBean.getResources();

            mAdapter.setItems(kResources);
        }
    }


    /**
     * previousItem must be non-null, which setData guarantees. For example, if both beans carry
     * the same timestamp string, the header is set to GONE. If they differ, it is shown with the
     * current timestamp.
     */
    private void updateWithPrevious(boolean isMine, ResourceBean resourceBean, ResourceBean previousItem) {
        if (resourceBean == null) {
            return;
        }
        String currentDate = resourceBean.getTimestamp();
        String previousDate = previousItem.getTimestamp();
        // A previous bean without a timestamp cannot match, so the header is always shown.
        if (previousDate == null) {
            mNTTextView.setVisibility(View.VISIBLE);
            mNTTextView.setText(currentDate);
        } else {
            if (currentDate.equals(previousDate)) {
                mNTTextView.setVisibility(View.GONE);
            } else {
                mNTTextView.setVisibility(View.VISIBLE);
                mNTTextView.setText(currentDate);
            }
        }

        List<KModelCell.KResource> kResources = resourceBean.getResources();
        mAdapter.setItems(kResources);

    }


    /**
     * The comparison below is by identity, so an equal but different bean object still rebinds.
     * Any earlier content is cleared before the new bean is stored in the tag. The previous
     * argument chooses between the plain bind and the bind that compares timestamps.
     */
    public void setData(boolean mine, ResourceBean resourceBean, ResourceBean previous) {
        final Object another = getTag();
        if (another != null) {
            if (another == resourceBean) {
                return;
            }
            updateResources(mine, null);
        }
        this.setTag(resourceBean);
        if (previous == null) {
            updateResources(mine, resourceBean);
        } else {
            updateWithPrevious(mine, resourceBean, previous);
        }
    }

    /**
     * 资源的监听
     */
    public interface CellClickListener {
        void onClick(ResourceBean resourceBean, KModelCell.KResource resource);
    }


}
