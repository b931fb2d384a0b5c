/*
 * Builds a list row from one UserCardModel, wrapped in a CardInfoBinder in binder slot 1. Slot 0
 * is left for the icon binder that ElementItemModel creates on demand. The constructor picks the
 * background from the type, then bind stores the model so getUserId and getType2 can read from it
 * later.
 */
package unnamed;

import cyviro.core.KRegist;

import uilib.components.item.NTCardInfoItemView;

public class CardInfoItemModel extends ElementItemModel {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;

    public static final int TYPE_FIVE = 5;

    public static final int TYPE_SIX = 6;

    public static final int TYPE_SEVEN = 7;

    public static final int TYPE_EIGHT = 8;

    public static final int TYPE_NINE = 9;


    private UserCardModel data;

    public CardInfoItemModel(KRegist.KUserId userId, NTCardInfoItemView.UserClickListener ulistener, int type, boolean
            clickable) {

        super((short) 13, 5);
        // Only types 4, 6, 7, 8 and 9 skip the gray background; types 1, 2, 3 and 5 get it, and so
        // does any value outside the constants, such as 0 or 10.
        if (TYPE_SIX != type && TYPE_FOUR != type && TYPE_SEVEN != type && TYPE_EIGHT != type && TYPE_NINE != type) {
            setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        }
        bind(userId, ulistener, type, clickable);
    }


    private void bind(KRegist.KUserId session, NTCardInfoItemView.UserClickListener ulistener, int type, boolean
            clickable) {
        setTag(session);
        data = new UserCardModel(session, ulistener, type, clickable);
        CardInfoBinder binder = new CardInfoBinder(data);
        binders[1] = binder;

    }

    public KRegist.KUserId getUserId() {
        return data.getUserId();
    }

    public int getType2() {
        return data.getIndex();
    }

    public interface CardInfoCallback {
        void onAction();
    }
}
