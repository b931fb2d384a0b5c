/*
 * Shows one drug entry as an image plus its name and pinyin text. Construction sets this view to
 * fill its parent with vertical orientation, inflates the drug item layout, binds the three views
 * and sets the image cover type. refreshViews loads the item's image and texts. clearViews puts
 * back the default drawable obtained from SkinManager and blanks both texts.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTKnowledgeDrugItemView extends BaseItemView<KModelRecipel.KKbDrug> {

    public NTKnowledgeDrugItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTKnowledgeDrugItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", retValue, PriceFormatter.actionName(event.getAction()));
        return retValue;
    }

    /**
     * Package-private so the matching binder can assign and clear them.
     */
    @BindView(R.id.iv_bg)
    NtBorderImageView ivBg;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.tv_pinyin)
    NTTextView tvPinyin;

    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        View contentView = ViewInflater.inflate(R.layout.layout_knowledge_drug_item, null);
        ButterKnife.bind(this, contentView);
        // Must follow ButterKnife.bind, which is what makes ivBg non-null.
        ivBg.setCoverTyoe(1);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    @Override
    public void refreshViews() {
        bindContent();
    }


    @Override
    public void clearViews() {
        // The placeholder comes through SkinManager here, while bindContent passes the same
        // resource ID directly to the loader.
        ivBg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
        tvName.setText("");
        tvPinyin.setText("");

    }

    private void bindContent() {
        // item.getImg() must be non-null. The last argument gives the loader the default
        // drawable's resource ID along with the relative URL.
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), ivBg, item.getImg().getRelativeUrl(), 3, R.drawable.image_defalut);
        tvName.setText(item.getName());
        tvPinyin.setText(item.getPinYin());
    }
}
