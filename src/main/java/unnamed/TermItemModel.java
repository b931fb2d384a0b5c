/*
 * Makes a full-size term row with zero side padding, whose ColumnContentBinder in slot 1 reads a
 * TermItemData kept in termData. bind is public, so calling it again replaces the data and the
 * binder. getTerm and updateTerm go through whatever data is current.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.base.media.music.service.AudioPlayService;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTColumnContentItemView;

/**
 * 栏目条款项数据模型
 */
public class TermItemModel extends ElementItemModel {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;

    private TermItemData termData;

    public TermItemModel(KModelSubscribe.KTerm term, int type, NTColumnContentItemView.TermClickListener
            termClickListener, AudioPlayService service) {
        super((short) 13, 5);
        bind(term, type, termClickListener, service);
    }

    public void bind(KModelSubscribe.KTerm term, int type, NTColumnContentItemView.TermClickListener
            termClickListener, AudioPlayService service) {
        setTag(term);
        setPaddingLeft(0);
        setPaddingRight(0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only type 1 gets the transparent decor drawable. Other types leave the decor as it was,
        // which matters when bind is called again on the same row.
        if (type == 1) {
            setDecor(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_transparent));
        }
        setLayoutParams(lp);
        // The type argument is stored as the data's mode.
        termData = new TermItemData(term, type, termClickListener, service);
        ColumnContentBinder binder = new ColumnContentBinder(termData);
        binders[1] = binder;
    }

    public KModelSubscribe.KTerm getTerm() {
        return termData.getTerm();
    }

    public void updateTerm(KModelSubscribe.KTerm term, boolean update) {
        termData.updateTerm(term, update);
    }
}
