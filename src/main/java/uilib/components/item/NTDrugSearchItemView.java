/*
 * Renders one medicine search result as a vertical row of text views: name, self-supplied marker,
 * tips, category, norms and origin. setMedicine records the last KMedicine in the view tag and
 * calls updateViews. updateViews hides the optional views and decodes the medicine payload
 * according to its type, as a drug, recipe book or recipe protobuf message. Drug rows show
 * different details depending on the page code. A payload that fails to parse leaves the name as
 * it was and the optional views hidden.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelRecipel;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class NTDrugSearchItemView extends LinearLayout implements View.OnClickListener{

    /**
     * 药物名称
     */
    private TextView nameView;
    /**
     * 自备药品
     */
    private TextView selfView;
    /**
     * tips
     */
    private TextView tipsView;

    /**
     * These views show the drug category, goods norms and goods origin. Only page 3 reveals them.
     */
    private TextView typeView,dosageView,pharmacyView;
    
    public NTDrugSearchItemView(Context context) {
        super(context);
        initView(context);
    }
    
    public NTDrugSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        View view = ViewInflater.inflate(R.layout.layout_item_drug_search_info, null);
        
        // The children are looked up in the inflated layout before it is added. A missing id
        // leaves its field null.
        nameView = (TextView) view.findViewById(R.id.tv_name);
        selfView = (TextView) view.findViewById(R.id.tv_self);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        dosageView = (TextView) view.findViewById(R.id.tv_dosage);
        pharmacyView = (TextView) view.findViewById(R.id.tv_pharmacy);
        
        // The inflated child wraps its own height, while this container fills its parent.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        addView(view, params1);
    }


    public void setMedicine(KModelRecipel.KMedicine info, SelectListener listener,int page,boolean isSelf) {
        
        // The tag holds the KMedicine shown last. Passing that same instance again, compared by
        // reference and not with equals, returns without redrawing.
        Object tag = getTag();
        if (tag != null) {
            boolean hasChanged = tag != info;
            if (!hasChanged)
                return;
            updateViews(info, listener,page,isSelf);
        }
        
        // A null info is stored as a null tag, so the next call is handled like a first call, with
        // no identity check.
        setTag(info);
        updateViews(info, listener,page,isSelf);
    }

    /**
     * page is the page code from setMedicine. Code 3 shows category, norms and origin. Code 1
     * alone shows the self-supplied hint.
     */
    private void updateViews(KModelRecipel.KMedicine info, final SelectListener listener,int page,boolean isSelf) {

        // A null info blanks all six texts but leaves each view's visibility as it was.
        if (info == null) {
            nameView.setText("");
            selfView.setText("");
            tipsView.setText("");
            typeView.setText("");
            dosageView.setText("");
            pharmacyView.setText("");
        }else {
            
            // Every optional view starts hidden so that markers from a previously shown medicine
            // do not remain visible. The branches below reveal only what applies to this entry.
            // nameView is not reset here.
            selfView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            typeView.setVisibility(View.GONE);
            dosageView.setVisibility(View.GONE);
            pharmacyView.setVisibility(View.GONE);
            
            if (info.getType() == KModelRecipel.EMedicineType.EMCT_DRUG) {
                KModelRecipel.KDrug drug = null;
                try {
                    // The medicine field carries the serialized typed message. If parsing fails,
                    // drug stays null and nothing below changes the row.
                    drug = KModelRecipel.KDrug.parseFrom(info.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (drug != null) {
                    if (page == 3) {
                        nameView.setText(drug.getName());
                        // typeView appears only when the category maps to a non-empty name. Norms
                        // and origin are shown even when their texts are empty.
                        if (!StringUtils.isEmpty(PriceFormatter.drugCategoryName(drug.getDrugCategory()))) {
                            typeView.setVisibility(View.VISIBLE);
                            typeView.setText(PriceFormatter.drugCategoryName(drug.getDrugCategory()));
                        }
                        
                        dosageView.setVisibility(View.VISIBLE);
                        pharmacyView.setVisibility(View.VISIBLE);
                        
                        dosageView.setText(drug.getGoodsNorms());
                        pharmacyView.setText(drug.getGoodsOrgin());
                    } else {
                        // Outside page 3, only the name and the buy-status tip are filled in. The
                        // category, norms and origin stay hidden.
                        nameView.setText(drug.getName());
                        // The tip depends on the buy status. Self-supplied shows a tip only on
                        // page 1, cannot-buy shows one on any page, and none or can hide it. For
                        // example, page 2 with EDBT_SELF shows no tip. Any other status keeps the
                        // tip hidden from the reset above.
                        if (drug.getDrugBuyStatus() == KModelRecipel.EDrugBuyStatus.EDBT_SELF) {
                            if (page == 1) {
                                tipsView.setVisibility(View.VISIBLE);
                                tipsView.setText("(饮片自备)");
                            }else{
                                tipsView.setVisibility(View.GONE);
                            }
                        }else if(drug.getDrugBuyStatus() == KModelRecipel.EDrugBuyStatus.EDBT_CANNOT){
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText("(不支持购买)");
                        }else if (drug.getDrugBuyStatus() == KModelRecipel.EDrugBuyStatus.EDBT_NONE) {
                            tipsView.setVisibility(View.GONE);
                        }else if (drug.getDrugBuyStatus() == KModelRecipel.EDrugBuyStatus.EDBT_CAN) {
                            tipsView.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (info.getType() == KModelRecipel.EMedicineType.EMCT_RECIPELBOOK) {
                KModelRecipel.KRecipelBook book = null;
                try {
                    book = KModelRecipel.KRecipelBook.parseFrom(info.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (book != null) {
                    // A recipe book shows its name followed by its book name in parentheses. For
                    // example, name A with book B gives A(B).
                    nameView.setText(book.getName() + "(" + book.getBookName() + ")");
                }
            }else if(info.getType() == KModelRecipel.EMedicineType.EMCT_RECIPEL){
                KModelRecipel.KRecipel recipel = null;
                try {
                    recipel = KModelRecipel.KRecipel.parseFrom(info.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (recipel != null) {
                    // selfView is shown for every successfully parsed recipe entry, with no page
                    // or buy-status check.
                    selfView.setVisibility(View.VISIBLE);
                    nameView.setText(recipel.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * This is the callback type that setMedicine accepts and passes on to updateViews.
     */
    public static interface SelectListener {
        void onUserSelected(KRegist.KUserId userId);
    }

}
