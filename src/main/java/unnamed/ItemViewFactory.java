/*
 * Builds Android list rows from models that hold up to ten element slots. The static create
 * methods accept only an ElementItemModel, wrap it in an ElementItemView, and can hand the item to
 * the new view through ItemFilter. ElementItemView reads the model's binder array, where index i
 * is slot i. It creates one widget per non-null binder according to that binder's viewType, sizes
 * it from the style model that getElementStyle extracts, and reports widget taps to the model's
 * click listener with a location id. When a view is reused, applyItem rebinds the existing widgets
 * only if the element type matches the one the view was built for.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NTButton;
import uilib.components.NTCheckBox;
import uilib.components.NTCourseView;
import uilib.components.NTInvitedUsersItemView;
import uilib.components.NTProgressTextBarView;
import uilib.components.NTPromotionEarnsItemView;
import uilib.components.NTRadioButton;
import uilib.components.NTRatingBar;
import uilib.components.NTSwitchCheckBox;
import uilib.components.NTTextView;
import uilib.components.NTTitleView;
import uilib.components.NTTopicActionView;
import uilib.components.NtBorderImageView;
import uilib.components.item.NTAbsListRelativeItem;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.item.NTCaseClipItemView;
import uilib.components.item.NTCaseItemView;
import uilib.components.item.NTCellView;
import uilib.components.item.NTCollageMembersView;
import uilib.components.item.NTColumnContentItemView;
import uilib.components.item.NTColumnItemView;
import uilib.components.item.NTCommentView;
import uilib.components.item.NTCommonItemView;
import uilib.components.item.NTCouponItemView;
import uilib.components.item.NTDaySignItemView;
import uilib.components.item.NTDoctorAdviceView;
import uilib.components.item.NTDrugSearchItemView;
import uilib.components.item.NTEmrItemView;
import uilib.components.item.NTFavoriteItemView;
import uilib.components.item.NTFollowUpVisitItemView;
import uilib.components.item.NTGoodRecipelItemView;
import uilib.components.item.NTHomeColumnItemView;
import uilib.components.item.NTInstitutionItemView;
import uilib.components.item.NTIntentionJobItemView;
import uilib.components.item.NTJobMarketView;
import uilib.components.item.NTKnowledgeAcuPointItemView;
import uilib.components.item.NTKnowledgeDrugItemView;
import uilib.components.item.NTKnowledgeMaccItemView;
import uilib.components.item.NTKnowledgeRecipeItemView;
import uilib.components.item.NTMyQuestionItemView;
import uilib.components.item.NTMySeeItemView;
import uilib.components.item.NTMySendView;
import uilib.components.item.NTNewSubjectItemView;
import uilib.components.item.NTNewTopicView;
import uilib.components.item.NTNotificationFansView;
import uilib.components.item.NTNotificationItemView;
import uilib.components.item.NTNotificationTopicView;
import uilib.components.item.NTNotificationTypeItemView;
import uilib.components.item.NTOutpatientItemView;
import uilib.components.item.NTPatientItemView2;
import uilib.components.item.NTPatienterItemView;
import uilib.components.item.NTPoiInfoItemView;
import uilib.components.item.NTPointItemView;
import uilib.components.item.NTQAAdView;
import uilib.components.item.NTQAAskView;
import uilib.components.item.NTQuestionItemView;
import uilib.components.item.NTQuestionnaireItemView;
import uilib.components.item.NTRecTopicItemView;
import uilib.components.item.NTReceiveResumeView;
import uilib.components.item.NTRecipeContentItemView;
import uilib.components.item.NTRecipelRecordItemView;
import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.item.NTRedBagHistoryItemView;
import uilib.components.item.NTRedBagRecordReciveItemView;
import uilib.components.item.NTRedBagRecordSendItemView;
import uilib.components.item.NTRedBagTopicView;
import uilib.components.item.NTRegistrationItemView;
import uilib.components.item.NTRegistrationItemView2;
import uilib.components.item.NTReservationItemView;
import uilib.components.item.NTResourceView;
import uilib.components.item.NTRewardRecordItemView;
import uilib.components.item.NTShareTopicView;
import uilib.components.item.NTSubcribleItemView;
import uilib.components.item.NTSubjectItemView;
import uilib.components.item.NTTeacherCenterItemView;
import uilib.components.item.NTTeamItemView;
import uilib.components.item.NTTestItemView;
import uilib.components.item.NTWalletItemView;

/**
 * The static methods build whole rows and need no instance. The instance methods hand out text
 * views and icon sizes taken from the shared text and dimension factories.
 */
public class ItemViewFactory<T extends View> {
    /**
     * Log tag that the nested row view also uses when it logs type checks and slot creation.
     */
    private static final String TAG = "NTItemViewFactory";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object to every caller.
     */
    private static final ItemViewFactory INSTANCE = new ItemViewFactory();

    /** The factory whose instance methods build the parts of the plain single- and double-line rows. */
    public static ItemViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Delegates to TextViewFactory each time it is called, so every call returns a view from that
     * factory rather than a shared one. Subtitle and detail text both use a different factory
     * method from the title.
     */
    public TextView createTitleText() {
        return TextViewFactory.createNormal28Text();
    }

    /**
     * Makes the same factory call as createDetailText. A change to the subtitle look made here
     * does not change detail text.
     */
    public TextView createSubtitleText() {
        return TextViewFactory.createSecondary24Text();
    }

    /**
     * Identical to createSubtitleText today. Keeping two methods lets detail text change its style
     * on its own without touching subtitles.
     */
    public TextView createDetailText() {
        return TextViewFactory.createSecondary24Text();
    }

    /** Icon sizes of double-line, single-line and small-icon rows. */
    public int getLargeIconSize() {
        // Each size is read from the UiDimens singleton on every call and is not cached, so it
        // follows whatever that singleton reports at the moment of the call.
        return UiDimens.getInstance().getSize45();
    }

    /**
     * Sits between the large and small sizes and comes from the same UiDimens source.
     */
    public int getMediumIconSize() {
        return UiDimens.getInstance().getSize31();
    }

    /**
     * The smallest of the three icon sizes. Like the others, it is fetched fresh on each call.
     */
    public int getSmallIconSize() {
        return UiDimens.getInstance().getSize20();
    }

    /**
     * Returns null for a null model instead of throwing, so callers must check the result. A model
     * of any other type fails fast with a RuntimeException that names its class. For example, a
     * plain BaseItemModel subclass produces the message prefix followed by that subclass's full
     * name.
     */
    public static View create(Context context, BaseItemModel model) {
        if (model == null) {
            return null;
        }

        // The check happens before construction, so ElementItemView can treat its model as an
        // ElementItemModel without checking it again.
        if (!(model instanceof ElementItemModel)) {
            throw new RuntimeException("Need QElementItemModel:" + model.getClass().getName());
        }

        // Each call builds a new row. The view keeps this model's element type for its whole life
        // and later refuses models of a different type in applyItem.
        return new ElementItemView(context, ((ElementItemModel) model));
    }

    /** The row view of a list item (see create). */
    public static View createView(Context context, ListItem item) {
        // The item must also be a BaseItemModel, because this cast throws ClassCastException
        // before create can run its own checks. A null item passes the cast and produces null.
        return create(context, (BaseItemModel) item);
    }

    /** Builds the row view and binds the item to it. */
    public static View createAndBindView(Context context, BaseItemModel item) {
        // A null or unsupported model is handled inside create. If null comes back, the instanceof
        // test below fails and null is returned without any binding.
        View view = create(context, item);
        // Binding happens only for views that implement ItemFilter. Any other view is returned
        // with nothing more than what its constructor set up.
        if (view instanceof ItemFilter) {
            ((ItemFilter) view).accept(item);
        }
        return view;
    }



    /**
     * 绘制列表项
     */
    public static class ElementItemView<T extends View> extends NTAbsListRelativeItem<ElementItemModel> {
        /**
         * Fixed at construction from the first model. applyItem compares each new model's element
         * type against this value to decide whether the view can be reused.
         */
        private final int elementType;
        /**
         * Index i holds the widget built for slot i. It is null when the model had no binder there
         * or when the binder's viewType has no case in createView. applyItem and onClick index
         * this array with the same slot numbers the binder array uses.
         */
        protected T[] locationViews;

        /**
         * super runs first, so the superclass receives the model before this class reads anything
         * from it. elementType is then taken from the constructor's model argument.
         */
        public ElementItemView(Context context, ElementItemModel model) {
            super(context, model);
            elementType = model.getElementType();
        }

        /**
         * Returns false when this view cannot show newModel. Otherwise it rebinds every slot and
         * reports whether each binder accepted its widget.
         */
        @Override
        protected boolean applyItem(ElementItemModel newModel) {
            // Logs the view's own type next to the incoming type, so the log shows why a reuse was
            // refused.
            Logger.d(TAG, this.elementType, newModel.getElementType());
            // 类型不同时不能复用当前View
            if (elementType != newModel.getElementType()) {
                return false;
            }

            // Starts true and can only turn false. One failing binder makes the whole call report
            // false, but the loop still binds the remaining slots. For example, with binders in
            // slots 0, 1 and 2 where slot 1 returns false, all three are bound and the result is
            // false.
            boolean result = true;
            // 可以绘制的不看type，看有无明确指定
            ItemBinder[] locations = newModel.getItems();
            // The loop length comes from the new model's binder array, and the same index is used
            // for the widget array filled when the row was built.
            for (int i = 0; i < locations.length; i++) {
                // A null binder leaves that slot's widget untouched, so whatever it last displayed
                // stays on screen.
                if (locations[i] == null) {
                    continue;
                }

                View view = locationViews[i];
                // A slot without a widget is skipped and does not count as a failure. This
                // silently ignores a binder whose slot got no view when the row was built. The &&
                // order keeps bindView from ever receiving a null view.
                if (view != null && !locations[i].bindView(view)) {
                    result = false;
                }
            }
            // True also when every binder is null or every slot lacks a widget, since nothing then
            // sets it to false.
            return result;
        }

        /**
         * Allocates the slot array before super.initUILayout2 runs, so any create...View override
         * reached from there finds the array in place and can store its widget.
         */
        @Override
        public void initUILayout2(Context context) {
            // The array is created as View[] and cast to T[]. Ten entries match the ten
            // create...View overrides below, which cover slot indexes 0 to 9.
            locationViews = ((T[]) new View[10]);   // 10个位置各对应一个view
            super.initUILayout2(context);
        }

        /**
         * Each create...View override fills one fixed slot and returns that widget, or null. This
         * one fills slot index 0 with id number 1, so a type-1 text placed here gets id
         * 0x6000_1001.
         */
        @Override
        public View createIconView() {         // 对应model中参数位置同location
            Logger.d(TAG, "createLocation1View()");
            locationViews[0] = (T) createView(0, 1);
            return locationViews[0];
        }

        /**
         * Fills slot index 1 with id number 2. A type-2 button here gets id 0x6000_2002, and a tap
         * reports location id 1002.
         */
        @Override
        public View createTitleView() {
            Logger.d(TAG, "createLocation2View()");
            locationViews[1] = (T) createView(1, 2);
            return locationViews[1];
        }

        /**
         * Fills slot index 2 with id number 3. Its layout comes from createView2Params, which also
         * reads index 2. A tap reports 1003.
         */
        @Override
        public View createSubtitleView() {
            Logger.d(TAG, "createLocation3View()");
            locationViews[2] = (T) createView(2, 3);
            return locationViews[2];
        }

        /**
         * Fills slot index 3 with id number 4, so a type-3 image here gets 0x6000_3004. A tap
         * reports 1004.
         */
        @Override
        public View createActionView() {
            Logger.d(TAG, "createLocation4View()");
            locationViews[3] = (T) createView(3, 4);
            return locationViews[3];
        }

        /**
         * Fills slot index 4 with id number 5. createWrapWidthParams sizes this slot from the same
         * index. A tap reports 1005.
         */
        @Override
        public View createTagView() {
            Logger.d(TAG, "createLocation5View()");
            locationViews[4] = (T) createView(4, 5);
            return locationViews[4];
        }

        /**
         * Fills slot index 5 with id number 6. It is the last slot whose taps map to the
         * 1001-based ids, reporting 1006.
         */
        @Override
        public View createExtraView() {
            Logger.d(TAG, "createLocation6View()");
            locationViews[5] = (T) createView(5, 6);
            return locationViews[5];
        }

        /**
         * Fills slot index 6 with id number 7. It is the one slot positioned by
         * createLocation7Params with an anchor rule, and its taps report location id 1.
         */
        @Override
        public View createLocation7View2() {
            Logger.d(TAG, "createLocation7View()");
            locationViews[6] = (T) createView(6, 7);
            return locationViews[6];
        }

        /**
         * Fills slot index 7 with id number 8. toLocationId has no case for 7, so a tap on a
         * clickable element here reports -1.
         */
        @Override
        public View createBadgeView() {
            Logger.d(TAG, "createLocation8View()");
            locationViews[7] = (T) createView(7, 8);
            return locationViews[7];
        }

        /**
         * Fills slot index 8 with id number 9. createDefaultParams sizes it, and its taps report
         * -1 like slot 7.
         */
        @Override
        public View createArrowView() {
            Logger.d(TAG, "createLocation9View()");
            locationViews[8] = (T) createView(8, 9);
            return locationViews[8];
        }

        /**
         * Fills slot index 9 with id number 10, giving for example 0x6001_000A for a type-10 cell.
         * No params method in this class reads index 9, and its taps report -1.
         */
        @Override
        public View createCornerView() {
            Logger.d(TAG, "createLocation10View()");
            locationViews[9] = (T) createView(9, 10);
            return locationViews[9];
        }

        /**
         * 根据该位置元素的类型创建View
         *
         * @param location     元素所在位置的下标(从0开始)
         * @param locationView 用于生成View id的位置编号(从1开始)
         */
        private View createView(int location, int locationView) {
            // data is the inherited row model, so this must run only after the model is set.
            // location must be below the length of the binder array, or the read throws
            // ArrayIndexOutOfBoundsException. Every slot this view creates therefore needs an
            // entry in the array, null or not.
            ItemBinder element = data.getItems()[location];
            // A null binder means the slot is empty, and the method falls through to return null.
            if (element != null) {
                // The view class is chosen by element.viewType alone. The casts here and in
                // getElementStyle assume each type comes with one particular binder class; a
                // mismatch throws ClassCastException. Types with no case here (25, 38, and
                // anything outside 1 to 79) return null and leave the slot empty. A new type needs
                // a case here and, to carry its own size, a case in getElementStyle.
                switch (element.viewType) {
                    // Types 1 and 4 are the two cases that read their binder's model while the
                    // widget is built. Here the text style, single-line truncation and underline
                    // come from the TextElement's data. The text itself is not set at this point.
                    case 1: {
                        TextElement tmp = (TextElement) element;
                        NTTextView textView = new NTTextView(getContext(), tmp.getData().getTextStyle());
                        // Single-line mode with END ellipsis cuts overlong text to one line ending
                        // in an ellipsis instead of wrapping it.
                        if (tmp.getData().isSingleLine()) {
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        // ORing keeps whatever paint flags are already set and adds only the
                        // underline bit, so turning underline on never clears other flags.
                        if (tmp.getData().isUnderline()) {
                            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                        // The slot's id number fills the low bits of a per-widget constant. The
                        // constant's low twelve bits are zero, so the OR equals addition. For
                        // example, slot index 1 (number 2) gives 0x6000_1002.
                        textView.setId(locationView | 0x6000_1000);
                        // Only clickable elements get a listener. The listener is looked up on
                        // data when the tap happens, so a click listener added to the model after
                        // the row was built still receives the tap. A null listener makes the tap
                        // do nothing.
                        if (element.isClickable()) {
                            // Copied into a final local so the anonymous listener can capture it.
                            // On a tap the slot is converted by toLocationId, so slot 0 reports
                            // 1001.
                            final int finalLocation = location;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable textView onClick");
                                    if (data.getClickListener() != null) {
                                        // Passes the whole row model along with the location id,
                                        // so one listener can tell which row and which slot was
                                        // tapped.
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true textView");
                        } else {
                            Logger.d("testclick", "setClickable fasle textView");
                            // Clears any clickable flag the widget carries, so the element itself
                            // does not handle the tap.
                            textView.setClickable(false);
                        }

                        return textView;
                    }

                    // Type 2 builds a plain NTButton whose label and look are not set here. Its id
                    // constant is 0x6000_2000, so slot index 3 gives 0x6000_2004. getElementStyle
                    // reads this slot's size from a ButtonBinder.
                    case 2: {
                        NTButton button = new NTButton(getContext());
                        button.setId(locationView | 0x6000_2000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable button onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true button");
                        } else {
                            Logger.d("testclick", "setClickable fasle button");
                            button.setClickable(false);
                        }

                        return button;
                    }

                    // Type 3 builds an NtBorderImageView with no image set at creation. Slot index
                    // 0 gives id 0x6000_3001. Its style model comes from an ExpandImageBinder.
                    case 3: {
                        NtBorderImageView itemHeadImage = new NtBorderImageView(getContext());
                        itemHeadImage.setId(locationView | 0x6000_3000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            itemHeadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable imageView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true imageView");
                        } else {
                            Logger.d("testclick", "setClickable fasle imageView");
                            itemHeadImage.setClickable(false);
                        }

                        return itemHeadImage;
                    }
                    // Type 4 is a switch whose starting state is copied from the model's checked
                    // flag, so a freshly built row shows the stored state before any bind. Its
                    // size also comes from the SwitchCheckBoxElement's data.
                    case 4: {
                        SwitchCheckBoxElement switchCheckBoxItem = (SwitchCheckBoxElement) element;
                        final NTSwitchCheckBox switchCheckBox = new NTSwitchCheckBox(getContext());
                        switchCheckBox.setChecked(switchCheckBoxItem.getData().isChecked());
                        // Id constant 0x6000_4000, so for example slot index 5 gives 0x6000_4006.
                        switchCheckBox.setId(locationView | 0x6000_4000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            // The listener is given to the final local switchCheckBox so the
                            // handler can read the widget's state after Android has toggled it for
                            // this tap.
                            switchCheckBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable switchBox onClick");
                                    if (data.getClickListener() != null) {
                                        // The binder is fetched from data again at tap time rather
                                        // than reusing the one from creation. The state written
                                        // below therefore goes to the model the row holds when
                                        // tapped, and that binder must still be a
                                        // SwitchCheckBoxElement or the cast throws.
                                        ItemBinder[] items = data.getItems();
                                        SwitchCheckBoxElement switchCheckBoxItem = (SwitchCheckBoxElement) items[finalLocation];
                                        ItemStateModel itemStateModel = switchCheckBoxItem.getData();
                                        // With auto-check on, the widget's new checked state is
                                        // copied into the model before the listener runs, so the
                                        // listener reads the toggled value. With it off, the model
                                        // keeps its old value and the listener decides. The copy
                                        // sits inside the listener null check, so without a click
                                        // listener the model is never updated.
                                        if (itemStateModel.isAutoCheck()) {                // 自动勾选
                                            itemStateModel.setChecked(switchCheckBox.isChecked());
                                        }
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true switchBox");
                        } else {
                            Logger.d("testclick", "setClickable fasle switchBox");
                            switchCheckBox.setClickable(false);
                        }

                        return switchCheckBox;
                    }

                    // Type 5 builds an NTCheckBox. Unlike type 4, its checked state is not read
                    // from the model here. Id constant 0x6000_5000, so slot index 2 gives
                    // 0x6000_5003. Its size comes from a CheckBoxBinder.
                    case 5: {
                        NTCheckBox checkBox = new NTCheckBox(getContext());
                        checkBox.setId(locationView | 0x6000_5000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable checkBox onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true checkBox");
                        } else {
                            Logger.d("testclick", "setClickable fasle checkBox");
                            checkBox.setClickable(false);
                        }

                        return checkBox;
                    }

                    // Type 8 is written before types 6 and 7, but a switch matches by value, so
                    // the order has no effect. Its id constant is 0x6000_6000, which does not
                    // follow the type number: slot index 2 gives 0x6000_6003. Its size comes from
                    // a RadioButtonBinder.
                    case 8: {
                        NTRadioButton radioButton = new NTRadioButton(getContext());
                        radioButton.setId(locationView | 0x6000_6000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.info("testclick", "setClickable radioButton onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true radioButton");
                        } else {
                            Logger.d("testclick", "setClickable fasle radioButton");
                            radioButton.setClickable(false);
                        }

                        return radioButton;
                    }

                    // Type 6 builds an NTProgressTextBarView with id constant 0x6000_7000, so slot
                    // index 4 gives 0x6000_7005. getElementStyle reads its size from a
                    // ProgressTextBarBinder.
                    case 6: {
                        NTProgressTextBarView progress = new NTProgressTextBarView(getContext());
                        progress.setId(locationView | 0x6000_7000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            progress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable progress onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true progress");
                        } else {
                            Logger.d("testclick", "setClickable fasle progress");
                            progress.setClickable(false);
                        }

                        return progress;
                    }

                    // Type 7 builds an NTRatingBar with id constant 0x6000_8000, so slot index 0
                    // gives 0x6000_8001. A clickable rating bar here reports through the row's
                    // listener like the other elements. Its size comes from a RatingBarBinder.
                    case 7: {
                        NTRatingBar ratingBar = new NTRatingBar(getContext());
                        ratingBar.setId(locationView | 0x6000_8000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            ratingBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable ratingBar onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true ratingBar");
                        } else {
                            Logger.d("testclick", "setClickable fasle ratingBar");
                            ratingBar.setClickable(false);
                        }

                        return ratingBar;
                    }

                    // Type 9 builds an NTTitleView with id constant 0x6000_9000, the last of the
                    // 0x6000 constants. For its style, getElementStyle expects a
                    // SubjectNotificationElement, the same binder class it expects for type 30.
                    case 9: {
                        NTTitleView titleView = new NTTitleView(getContext());
                        titleView.setId(locationView | 0x6000_9000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable priceView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true titleView");
                        } else {
                            Logger.d("testclick", "setClickable fasle titleView");
                            titleView.setClickable(false);
                        }

                        return titleView;
                    }

                    // From type 10 upward every case uses the constant 0x6001_0000, so the id
                    // identifies only the slot and not the widget class. A type-10 cell and a
                    // type-79 view both get 0x6001_0003 in slot index 2. Type 10's style comes
                    // from a CellBinder.
                    case 10: {
                        NTCellView cellView = new NTCellView(getContext());
                        cellView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable cellView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true cellView");
                        } else {
                            Logger.d("testclick", "setClickable fasle cellView");
                            cellView.setClickable(false);
                        }
                        return cellView;
                    }

                    // Type 11 builds an NTNewTopicView with an id of 0x6001_0000 plus the slot
                    // number. getElementStyle reads its size from a NewTopicElement's data.
                    case 11: {
                        NTNewTopicView cellView = new NTNewTopicView(getContext());
                        cellView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable topicView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true topicView");
                        } else {
                            Logger.d("testclick", "setClickable fasle topicView");
                            cellView.setClickable(false);
                        }
                        return cellView;
                    }

                    // Type 12 builds an NTCommentView. Its style model comes from a CommentBinder,
                    // and a tap reports the row and the slot's location id.
                    case 12: {
                        NTCommentView cellView = new NTCommentView(getContext());
                        cellView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable commentView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true commentView");
                        } else {
                            Logger.d("testclick", "setClickable fasle commentView");
                            cellView.setClickable(false);
                        }
                        return cellView;
                    }

                    // Type 13 builds an NTNotificationTopicView, sized from a
                    // NotificationTopicBinder. In slot index 1 its id is 0x6001_0002.
                    case 13: {
                        NTNotificationTopicView cellView = new NTNotificationTopicView(getContext());
                        cellView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable notificationView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true notificationView");
                        } else {
                            Logger.d("testclick", "setClickable fasle notificationView");
                            cellView.setClickable(false);
                        }
                        return cellView;
                    }

                    // Type 14 builds an NTCaseItemView. getElementStyle has no case for 14, so its
                    // style model comes only from the CommonItemElement fallback and is null
                    // otherwise.
                    case 14: {
                        NTCaseItemView cellView = new NTCaseItemView(getContext());
                        cellView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable caseView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true caseView");
                        } else {
                            Logger.d("testclick", "setClickable fasle caseView");
                            cellView.setClickable(false);
                        }
                        return cellView;
                    }

                    // Type 15 builds an NTPatienterItemView, sized from a PatienterItemBinder.
                    // Type 16 builds a different patient view.
                    case 15: {
                        NTPatienterItemView patienterView = new NTPatienterItemView(getContext());
                        patienterView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            patienterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable patienterItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true patienterItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle patienterItemView");
                            patienterView.setClickable(false);
                        }
                        return patienterView;
                    }

                    // Type 16 builds an NTPatientItemView2, sized from a PatientItemBinder. A tap
                    // reports the row model and the slot's location id.
                    case 16: {
                        NTPatientItemView2 patientView = new NTPatientItemView2(getContext());
                        patientView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            patientView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable patientView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true patientView");
                        } else {
                            Logger.d("testclick", "setClickable fasle patientView");
                            patientView.setClickable(false);
                        }
                        return patientView;
                    }

                    // Type 17 builds an NTOutpatientItemView. getElementStyle reads its size from
                    // an OutpatientItemBinder.
                    case 17: {
                        NTOutpatientItemView patientView = new NTOutpatientItemView(getContext());
                        patientView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            patientView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable outpatientView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true outpatientView");
                        } else {
                            Logger.d("testclick", "setClickable fasle outpatientView");
                            patientView.setClickable(false);
                        }
                        return patientView;
                    }

                    // Type 18 builds an NTRecipeContentItemView, sized from a RecipeContentBinder.
                    case 18: {
                        NTRecipeContentItemView recipeContentView = new NTRecipeContentItemView(getContext());
                        recipeContentView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            recipeContentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable recipeContentView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true recipeContentView");
                        } else {
                            Logger.d("testclick", "setClickable fasle recipeContentView");
                            recipeContentView.setClickable(false);
                        }
                        return recipeContentView;
                    }

                    // Type 19 builds NTRecipelRecordItemView and is sized from a
                    // RecipelRecordBinder. Type 40 builds the NTRecipelRecordItemView2 variant,
                    // which has no style case.
                    case 19: {
                        NTRecipelRecordItemView recipelRecordItemView = new NTRecipelRecordItemView(getContext());
                        recipelRecordItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            recipelRecordItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable recipelRecordItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true recipelRecordItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle recipelRecordItemView");
                            recipelRecordItemView.setClickable(false);
                        }
                        return recipelRecordItemView;
                    }

                    // Type 20 builds an NTGoodRecipelItemView, sized from a GoodRecipelBinder.
                    case 20: {
                        NTGoodRecipelItemView goodRecipelItemView = new NTGoodRecipelItemView(getContext());
                        goodRecipelItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            goodRecipelItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable goodRecipelItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true goodRecipelItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle goodRecipelItemView");
                            goodRecipelItemView.setClickable(false);
                        }
                        return goodRecipelItemView;
                    }

                    // Type 21 builds an NTWalletItemView. getElementStyle has no case for 21, so
                    // sizing depends on the CommonItemElement fallback.
                    case 21: {
                        NTWalletItemView walletItemView = new NTWalletItemView(getContext());
                        walletItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            walletItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable walletItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true walletItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle walletItemView");
                            walletItemView.setClickable(false);
                        }
                        return walletItemView;
                    }

                    // Type 22 builds an NTQuestionnaireItemView. It has no style case either, so
                    // its binder must be a CommonItemElement to carry a size.
                    case 22: {
                        NTQuestionnaireItemView questionnaireItemView = new NTQuestionnaireItemView(getContext());
                        questionnaireItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            questionnaireItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable walletItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true questionnaireItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle questionnaireItemView");
                            questionnaireItemView.setClickable(false);
                        }
                        return questionnaireItemView;
                    }

                    // Type 23 builds an NTNotificationItemView, sized from a
                    // NotificationItemBinder.
                    case 23: {
                        NTNotificationItemView notificationItemView = new NTNotificationItemView(getContext());
                        notificationItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            notificationItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable notificationItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true notificationItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle notificationItemView");
                            notificationItemView.setClickable(false);
                        }
                        return notificationItemView;
                    }

                    // Type 24 builds an NTCardInfoItemView, sized from a CardInfoBinder. The
                    // switch has no case 25, so a binder of that type leaves its slot empty.
                    case 24: {
                        NTCardInfoItemView cardItemView = new NTCardInfoItemView(getContext());
                        cardItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            cardItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable cardItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true cardItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle cardItemView");
                            cardItemView.setClickable(false);
                        }
                        return cardItemView;
                    }

                    // Type 26 builds NTRegistrationItemView. Type 79 builds the
                    // NTRegistrationItemView2 variant. Neither has a style case.
                    case 26: {
                        NTRegistrationItemView patienterView = new NTRegistrationItemView(getContext());
                        patienterView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            patienterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable patienterItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true patienterItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle patienterItemView");
                            patienterView.setClickable(false);
                        }
                        return patienterView;
                    }

                    // Type 27 builds an NTRewardRecordItemView, sized from a RewardRecordBinder.
                    case 27: {
                        NTRewardRecordItemView patienterView = new NTRewardRecordItemView(getContext());
                        patienterView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            patienterView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable patienterItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true rewardRecordItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle rewardRecordItemView");
                            patienterView.setClickable(false);
                        }
                        return patienterView;
                    }
                    //通用元素类型
                    case 28: {
                        NTCommonItemView mNTCommonItemView = new NTCommonItemView(getContext());
                        mNTCommonItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTCommonItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable commonView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true commonView");
                        } else {
                            Logger.d("testclick", "setClickable fasle commonView");
                            mNTCommonItemView.setClickable(false);
                        }
                        return mNTCommonItemView;
                    }
                    // Type 29 builds an NTTopicActionView. It has no style case, so a size comes
                    // only from the CommonItemElement fallback.
                    case 29: {
                        NTTopicActionView topicActionView = new NTTopicActionView(getContext());
                        topicActionView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            topicActionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable topicActionView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true topicActionView");
                        } else {
                            Logger.d("testclick", "setClickable fasle topicActionView");
                            topicActionView.setClickable(false);
                        }
                        return topicActionView;
                    }

                    // Type 30 builds an NTSubjectItemView. Its style is read from a
                    // SubjectNotificationElement, the same binder class type 9 uses.
                    case 30: {
                        NTSubjectItemView topicSubject = new NTSubjectItemView(getContext());
                        topicSubject.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            topicSubject.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable topicSubject onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true topicSubject");
                        } else {
                            Logger.d("testclick", "setClickable fasle topicSubject");
                            topicSubject.setClickable(false);
                        }
                        return topicSubject;
                    }

                    // Type 31 builds an NTNotificationTypeItemView, sized from a
                    // NotificationTypeBinder.
                    case 31: {
                        NTNotificationTypeItemView ntNotificationTypeItemView = new NTNotificationTypeItemView(getContext());
                        ntNotificationTypeItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            ntNotificationTypeItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable ntNotificationTypeItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true ntNotificationTypeItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle ntNotificationTypeItemView");
                            ntNotificationTypeItemView.setClickable(false);
                        }
                        return ntNotificationTypeItemView;
                    }

                    // Type 32 builds an NTNotificationFansView. In getElementStyle its case is
                    // listed among the early types but matches only the value 32, and it reads a
                    // NotificationFansBinder.
                    case 32: {
                        NTNotificationFansView fansView = new NTNotificationFansView(getContext());
                        fansView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            fansView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable ntNotificationTypeItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true ntNotificationTypeItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle ntNotificationTypeItemView");
                            fansView.setClickable(false);
                        }
                        return fansView;
                    }

                    // Type 33 builds an NTPoiInfoItemView. It has no style case of its own.
                    case 33: {
                        NTPoiInfoItemView poiInfoItemView = new NTPoiInfoItemView(getContext());
                        poiInfoItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            poiInfoItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable poiInfoItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true poiInfoItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle poiInfoItemView");
                            poiInfoItemView.setClickable(false);
                        }
                        return poiInfoItemView;
                    }

                    // Type 34 builds an NTPointItemView. It has no style case of its own.
                    case 34: {
                        NTPointItemView pointItemView = new NTPointItemView(getContext());
                        pointItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            pointItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable pointItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true pointItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle pointItemView");
                            pointItemView.setClickable(false);
                        }
                        return pointItemView;
                    }

                    // Type 35 builds an NTCouponItemView and logs that this case was entered
                    // before building. It has no style case.
                    case 35: {
                        Logger.d(TAG, "doCreateLocationView() BaseElement.ELEMENT_COUPON");
                        NTCouponItemView couponItemView = new NTCouponItemView(getContext());
                        couponItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            couponItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable couponItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true couponItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle couponItemView");
                            couponItemView.setClickable(false);
                        }
                        return couponItemView;
                    }

                    // Type 36 builds an NTHomeColumnItemView. Unlike most cases it writes no click
                    // logs, but it wires the tap in the same way.
                    case 36: {
                        NTHomeColumnItemView mNTHomeColumnItemView = new NTHomeColumnItemView(getContext());
                        mNTHomeColumnItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTHomeColumnItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTHomeColumnItemView.setClickable(false);
                        }
                        return mNTHomeColumnItemView;
                    }

                    // Type 37 builds an NTColumnContentItemView. The switch has no case 38, so
                    // type 38 leaves its slot empty.
                    case 37: {
                        Logger.d(TAG, "doCreateLocationView() BaseElement.ELEMENT_COUPON");
                        NTColumnContentItemView columnContentItemView = new NTColumnContentItemView(getContext());
                        columnContentItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            columnContentItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable couponItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true couponItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle couponItemView");
                            columnContentItemView.setClickable(false);
                        }
                        return columnContentItemView;
                    }

                    // Type 39 builds an NTTeamItemView. getElementStyle tests for 39 before its
                    // switch and reads a TeamItemElement's data.
                    case 39: {
                        NTTeamItemView mNTTeamItemView = new NTTeamItemView(getContext());
                        mNTTeamItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTTeamItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTTeamItemView.setClickable(false);
                        }
                        return mNTTeamItemView;
                    }

                    // Type 40 builds NTRecipelRecordItemView2. Unlike type 19, it has no style
                    // case.
                    case 40: {
                        NTRecipelRecordItemView2 mNTRecipelRecordItemView = new NTRecipelRecordItemView2(getContext());
                        mNTRecipelRecordItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRecipelRecordItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable recipelRecordItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true recipelRecordItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle recipelRecordItemView");
                            mNTRecipelRecordItemView.setClickable(false);
                        }
                        return mNTRecipelRecordItemView;
                    }

                    // Type 41 builds an NTDrugSearchItemView. It has no style case and writes no
                    // click logs.
                    case 41: {
                        NTDrugSearchItemView mNTDrugSearchItemView = new NTDrugSearchItemView(getContext());
                        mNTDrugSearchItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTDrugSearchItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTDrugSearchItemView.setClickable(false);
                        }
                        return mNTDrugSearchItemView;
                    }

                    // Type 42 builds an NTTestItemView with an id of 0x6001_0000 plus the slot
                    // number. It has no style case.
                    case 42: {
                        NTTestItemView mNTTestItemView = new NTTestItemView(getContext());
                        mNTTestItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTTestItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTTestItemView.setClickable(false);
                        }
                        return mNTTestItemView;
                    }

                    // Type 43 builds an NTColumnItemView, a different class from type 37's. It has
                    // no style case.
                    case 43: {
                        NTColumnItemView mNTColumnItemView = new NTColumnItemView(getContext());
                        mNTColumnItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTColumnItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTColumnItemView.setClickable(false);
                        }
                        return mNTColumnItemView;
                    }

                    // Type 44 builds an NTFollowUpVisitItemView, held in a local named after
                    // another view. It has no style case.
                    case 44: {
                        NTFollowUpVisitItemView ntRegistrationItemView2 = new NTFollowUpVisitItemView(getContext());
                        ntRegistrationItemView2.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            ntRegistrationItemView2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable questionnaireItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true questionnaireItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle questionnaireItemView");
                            ntRegistrationItemView2.setClickable(false);
                        }
                        return ntRegistrationItemView2;
                    }

                    // Type 45 builds an NTTeacherCenterItemView. It has no style case.
                    case 45: {
                        NTTeacherCenterItemView ntRegistrationItemView2 = new NTTeacherCenterItemView(getContext());
                        ntRegistrationItemView2.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            ntRegistrationItemView2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable teacherCenterItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true teacherCenterItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle teacherCenterItemView");
                            ntRegistrationItemView2.setClickable(false);
                        }
                        return ntRegistrationItemView2;
                    }

                    // Type 46 builds an NTEmrItemView. It has no style case.
                    case 46: {
                        NTEmrItemView mEmrItemView = new NTEmrItemView(getContext());
                        mEmrItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mEmrItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable mEmrItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true mEmrItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle mEmrItemView");
                            mEmrItemView.setClickable(false);
                        }
                        return mEmrItemView;
                    }

                    // Type 47 builds an NTCaseClipItemView, a separate class from type 14's case
                    // view. It has no style case.
                    case 47: {
                        NTCaseClipItemView mNTCaseClipItemView = new NTCaseClipItemView(getContext());
                        mNTCaseClipItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTCaseClipItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable mNTCaseClipItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true mNTCaseClipItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle mNTCaseClipItemView");
                            mNTCaseClipItemView.setClickable(false);
                        }
                        return mNTCaseClipItemView;
                    }

                    // Type 48 builds an NTNewSubjectItemView, sized from a NewSubjectItemBinder.
                    case 48: {
                        NTNewSubjectItemView mNTNewSubjectItemView = new NTNewSubjectItemView(getContext());
                        mNTNewSubjectItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTNewSubjectItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTNewSubjectItemView.setClickable(false);
                        }
                        return mNTNewSubjectItemView;
                    }

                    // Type 49 builds an NTRecTopicItemView, sized from a RecTopicItemBinder.
                    case 49: {
                        NTRecTopicItemView mNTRecTopicItemView = new NTRecTopicItemView(getContext());
                        mNTRecTopicItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRecTopicItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTRecTopicItemView.setClickable(false);
                        }
                        return mNTRecTopicItemView;
                    }

                    // Type 50 builds an NTShareTopicView. Its style comes from a
                    // ShareTopicElement's data, the highest type with a case inside
                    // getElementStyle's switch.
                    case 50: {
                        NTShareTopicView mNTShareTopicView = new NTShareTopicView(getContext());
                        mNTShareTopicView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTShareTopicView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTShareTopicView.setClickable(false);
                        }
                        return mNTShareTopicView;
                    }

                    // Type 51 builds an NTDaySignItemView. It has no style case.
                    case 51: {
                        NTDaySignItemView mNTDaySignItemView = new NTDaySignItemView(getContext());
                        mNTDaySignItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTDaySignItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTDaySignItemView.setClickable(false);
                        }
                        return mNTDaySignItemView;
                    }

                    // Type 52 builds an NTKnowledgeDrugItemView. Types 52 to 55 each build a
                    // different knowledge view, and none of them has a style case.
                    case 52: {
                        NTKnowledgeDrugItemView mNTKnowledgeDrugItemView = new NTKnowledgeDrugItemView(getContext());
                        mNTKnowledgeDrugItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTKnowledgeDrugItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTKnowledgeDrugItemView.setClickable(false);
                        }
                        return mNTKnowledgeDrugItemView;
                    }

                    // Type 53 builds an NTKnowledgeRecipeItemView.
                    case 53: {
                        NTKnowledgeRecipeItemView mNTKnowledgeRecipeItemView = new NTKnowledgeRecipeItemView(getContext());
                        mNTKnowledgeRecipeItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTKnowledgeRecipeItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTKnowledgeRecipeItemView.setClickable(false);
                        }
                        return mNTKnowledgeRecipeItemView;
                    }

                    // Type 54 builds an NTKnowledgeMaccItemView.
                    case 54: {
                        NTKnowledgeMaccItemView mNTKnowledgeMaccItemView = new NTKnowledgeMaccItemView(getContext());
                        mNTKnowledgeMaccItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTKnowledgeMaccItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTKnowledgeMaccItemView.setClickable(false);
                        }
                        return mNTKnowledgeMaccItemView;
                    }

                    // Type 55 builds an NTKnowledgeAcuPointItemView.
                    case 55: {
                        NTKnowledgeAcuPointItemView mNTKnowledgeAcuPointItemView = new NTKnowledgeAcuPointItemView(getContext());
                        mNTKnowledgeAcuPointItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTKnowledgeAcuPointItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTKnowledgeAcuPointItemView.setClickable(false);
                        }
                        return mNTKnowledgeAcuPointItemView;
                    }

                    // Type 56 builds an NTRedBagTopicView. getElementStyle tests for 56 before its
                    // switch and reads a RedBagTopicBinder's model.
                    case 56: {
                        NTRedBagTopicView mNTRedBagItemView = new NTRedBagTopicView(getContext());
                        mNTRedBagItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRedBagItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTRedBagItemView.setClickable(false);
                        }
                        return mNTRedBagItemView;
                    }

                    // Type 57 builds an NTRedBagHistoryItemView. It has no style case.
                    case 57: {
                        NTRedBagHistoryItemView mNTRedBagItemView = new NTRedBagHistoryItemView(getContext());
                        mNTRedBagItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRedBagItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTRedBagItemView.setClickable(false);
                        }
                        return mNTRedBagItemView;
                    }

                    // Type 58 builds an NTFavoriteItemView. It has no style case.
                    case 58: {
                        NTFavoriteItemView mNTFavoriteItemView = new NTFavoriteItemView(getContext());
                        mNTFavoriteItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTFavoriteItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTFavoriteItemView.setClickable(false);
                        }
                        return mNTFavoriteItemView;
                    }

                    // Type 59 builds an NTRedBagRecordReciveItemView. Type 60 builds the matching
                    // send view. Neither has a style case.
                    case 59: {
                        NTRedBagRecordReciveItemView mNTRedBagRecordReciveItemView = new NTRedBagRecordReciveItemView(getContext());
                        mNTRedBagRecordReciveItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRedBagRecordReciveItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTRedBagRecordReciveItemView.setClickable(false);
                        }
                        return mNTRedBagRecordReciveItemView;
                    }
                    // Type 60 builds an NTRedBagRecordSendItemView.
                    case 60: {
                        NTRedBagRecordSendItemView mNTRedBagRecordSendItemView = new NTRedBagRecordSendItemView(getContext());
                        mNTRedBagRecordSendItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTRedBagRecordSendItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTRedBagRecordSendItemView.setClickable(false);
                        }
                        return mNTRedBagRecordSendItemView;
                    }

                    // Type 61 builds an NTResourceView. It has no style case.
                    case 61: {
                        NTResourceView resourceView = new NTResourceView(getContext());
                        resourceView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            resourceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable cellView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true cellView");
                        } else {
                            Logger.d("testclick", "setClickable fasle cellView");
                            resourceView.setClickable(false);
                        }
                        return resourceView;
                    }

                    // Type 62 builds an NTReservationItemView. It has no style case.
                    case 62: {
                        NTReservationItemView resourceView = new NTReservationItemView(getContext());
                        resourceView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            resourceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            resourceView.setClickable(false);
                        }
                        return resourceView;
                    }

                    // Type 63 builds an NTInstitutionItemView. It has no style case.
                    case 63: {
                        NTInstitutionItemView infoItemView = new NTInstitutionItemView(getContext());
                        infoItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            infoItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable institutionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true institutionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle institutionItemView");
                            infoItemView.setClickable(false);
                        }
                        return infoItemView;
                    }

                    // Type 64 builds an NTQuestionItemView. Type 65 builds a separate question
                    // view.
                    case 64: {
                        NTQuestionItemView questionItemView = new NTQuestionItemView(getContext());
                        questionItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            questionItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable questionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true questionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle questionItemView");
                            questionItemView.setClickable(false);
                        }
                        return questionItemView;
                    }

                    // Type 65 builds an NTMyQuestionItemView. It has no style case.
                    case 65: {
                        NTMyQuestionItemView questionItemView = new NTMyQuestionItemView(getContext());
                        questionItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            questionItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable myQuestionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true myQuestionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle myQuestionItemView");
                            questionItemView.setClickable(false);
                        }
                        return questionItemView;
                    }

                    // Type 66 builds an NTMySeeItemView. It has no style case.
                    case 66: {
                        NTMySeeItemView mySeeItemView = new NTMySeeItemView(getContext());
                        mySeeItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mySeeItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable myQuestionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true myQuestionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle myQuestionItemView");
                            mySeeItemView.setClickable(false);
                        }
                        return mySeeItemView;
                    }

                    // Type 67 builds an NTQAAskView. getElementStyle tests for 67 before its
                    // switch and reads a QaAskBinder's model.
                    case 67: {
                        NTQAAskView commentView = new NTQAAskView(getContext());
                        commentView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            commentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable topicView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true topicView");
                        } else {
                            Logger.d("testclick", "setClickable fasle topicView");
                            commentView.setClickable(false);
                        }
                        return commentView;
                    }

                    // Type 68 builds an NTMySendView. It has no style case.
                    case 68: {
                        NTMySendView mySendView = new NTMySendView(getContext());
                        mySendView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mySendView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable myQuestionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true myQuestionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle myQuestionItemView");
                            mySendView.setClickable(false);
                        }
                        return mySendView;
                    }

                    // Type 69 builds an NTJobMarketView. It has no style case.
                    case 69: {
                        NTJobMarketView obView = new NTJobMarketView(getContext());
                        obView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            obView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable mNTJobMarketView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true mNTJobMarketView");
                        } else {
                            Logger.d("testclick", "setClickable fasle mNTJobMarketView");
                            obView.setClickable(false);
                        }
                        return obView;
                    }

                    // Type 70 builds an NTReceiveResumeView. It has no style case.
                    case 70: {
                        NTReceiveResumeView obView = new NTReceiveResumeView(getContext());
                        obView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            obView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable mNTReceiveResumeView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true mNTReceiveResumeView");
                        } else {
                            Logger.d("testclick", "setClickable fasle mNTReceiveResumeView");
                            obView.setClickable(false);
                        }
                        return obView;
                    }

                    // Type 71 builds an NTIntentionJobItemView. It has no style case.
                    case 71: {
                        NTIntentionJobItemView infoItemView = new NTIntentionJobItemView(getContext());
                        infoItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            infoItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable institutionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true institutionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle institutionItemView");
                            infoItemView.setClickable(false);
                        }
                        return infoItemView;
                    }

                    // Type 72 builds an NTPromotionEarnsItemView. It has no style case.
                    case 72: {
                        NTPromotionEarnsItemView infoItemView = new NTPromotionEarnsItemView(getContext());
                        infoItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            infoItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable institutionItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true institutionItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle institutionItemView");
                            infoItemView.setClickable(false);
                        }
                        return infoItemView;
                    }

                    // Type 73 builds an NTInvitedUsersItemView. It has no style case.
                    case 73: {
                        NTInvitedUsersItemView infoItemView = new NTInvitedUsersItemView(getContext());
                        infoItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            infoItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable mNTInvitedUsersItemView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true mNTInvitedUsersItemView");
                        } else {
                            Logger.d("testclick", "setClickable fasle mNTInvitedUsersItemView");
                            infoItemView.setClickable(false);
                        }
                        return infoItemView;
                    }

                    // Type 74 builds an NTQAAdView. getElementStyle tests for 74 before its switch
                    // and reads a QaAdBinder's model.
                    case 74: {
                        NTQAAdView adView = new NTQAAdView(getContext());
                        adView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable qaAdView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true qaAdView");
                        } else {
                            Logger.d("testclick", "setClickable fasle qaAdView");
                            adView.setClickable(false);
                        }
                        return adView;
                    }

                    // Type 75 builds an NTDoctorAdviceView. It has no style case.
                    case 75: {
                        NTDoctorAdviceView adView = new NTDoctorAdviceView(getContext());
                        adView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable doctorAdviceView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true doctorAdviceView");
                        } else {
                            Logger.d("testclick", "setClickable fasle doctorAdviceView");
                            adView.setClickable(false);
                        }
                        return adView;
                    }

                    // Type 76 builds an NTCollageMembersView. It has no style case.
                    case 76: {
                        NTCollageMembersView collageView = new NTCollageMembersView(getContext());
                        collageView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            collageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable collageView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true collageView");
                        } else {
                            Logger.d("testclick", "setClickable fasle collageView");
                            collageView.setClickable(false);
                        }
                        return collageView;
                    }

                    // Type 77 builds an NTCourseView. It has no style case.
                    case 77: {
                        NTCourseView obView = new NTCourseView(getContext());
                        obView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            obView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable courseView onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true courseView");
                        } else {
                            Logger.d("testclick", "setClickable fasle courseView");
                            obView.setClickable(false);
                        }
                        return obView;
                    }

                    // Type 78 builds an NTSubcribleItemView, held in a local named after type 48's
                    // view. It has no style case.
                    case 78: {
                        NTSubcribleItemView mNTNewSubjectItemView = new NTSubcribleItemView(getContext());
                        mNTNewSubjectItemView.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            mNTNewSubjectItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                        } else {
                            mNTNewSubjectItemView.setClickable(false);
                        }
                        return mNTNewSubjectItemView;
                    }

                    // Type 79 is the highest type with a case. It builds NTRegistrationItemView2
                    // with an id of 0x6001_0000 plus the slot number.
                    case 79: {
                        NTRegistrationItemView2 ntRegistrationItemView2 = new NTRegistrationItemView2(getContext());
                        ntRegistrationItemView2.setId(locationView | 0x6001_0000);
                        if (element.isClickable()) {
                            final int finalLocation = location;
                            ntRegistrationItemView2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.d("testclick", "setClickable registrationItemView2 onClick");
                                    if (data.getClickListener() != null) {
                                        data.getClickListener().onClick(data, toLocationId(finalLocation));
                                    }
                                }
                            });
                            Logger.d("testclick", "setClickable true registrationItemView2");
                        } else {
                            Logger.d("testclick", "setClickable fasle registrationItemView2");
                            ntRegistrationItemView2.setClickable(false);
                        }
                        return ntRegistrationItemView2;
                    }

                }
            }

            // Reached for a null binder and for any viewType without a case. The slot's entry in
            // locationViews then stays null, and applyItem skips that slot on every rebind.
            return null;
        }

        /**
         * Sizes slot index 0. A width or height of 0 means unset and becomes WRAP_CONTENT. Any
         * other value is used as given, so a model width of -1 passes through as MATCH_PARENT. For
         * example, width 0 and height 96 give (WRAP_CONTENT, 96).
         */
        @Override
        public RelativeLayout.LayoutParams createLocation1Params() {
            // The width and height are read from this result directly, so slot 0 needs a binder
            // whose type getElementStyle maps to a style model.
            BaseModel model = getElementStyle(0, data);
            int width = (model.getWidth() != 0) ? model.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = (model.getHeight() != 0) ? model.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            return new RelativeLayout.LayoutParams(width, height);
        }

        /**
         * Sizes slot index 1, the slot createTitleView fills, through the helper that tolerates a
         * missing style.
         */
        protected RelativeLayout.LayoutParams applyDefaults() {
            return createLayoutParams(1);
        }

        /**
         * Reads slot index 2, the slot createSubtitleView fills with id number 3.
         */
        @Override
        public RelativeLayout.LayoutParams createView2Params() {
            return createLayoutParams(2);
        }

        /**
         * Reads slot index 3, the slot createActionView fills.
         */
        @Override
        public RelativeLayout.LayoutParams createView3Params() {
            return createLayoutParams(3);
        }

        /**
         * Reads slot index 4, the slot createTagView fills. The width still comes from the style
         * model and falls back to WRAP_CONTENT only when it is 0.
         */
        @Override
        public RelativeLayout.LayoutParams createWrapWidthParams() {
            return createLayoutParams(4);
        }

        /**
         * Reads slot index 5, the slot createExtraView fills.
         */
        @Override
        public RelativeLayout.LayoutParams createView5Params() {
            return createLayoutParams(5);
        }

        /**
         * 创建第七列View的LayoutParams
         */
        @Override
        public RelativeLayout.LayoutParams createLocation7Params() {
            // Slot index 6 is read like slot 0 without a null check, so it needs a style model. It
            // is also the one slot given a placement rule. A nonzero anchor from the model is
            // passed to the one-argument addRule, so it must be a verb such as ALIGN_PARENT_RIGHT.
            // An anchor of 0 centres the view vertically.
            BaseModel model = getElementStyle(6, data);
            int width = (model.getWidth() != 0) ? model.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = (model.getHeight() != 0) ? model.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int rule = (model.getAnchor() != 0) ? model.getAnchor() : RelativeLayout.CENTER_VERTICAL;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // A single rule is added. Any other placement for this slot has to be applied after
            // these params are returned.
            params.addRule(rule);
            return params;
        }

        /**
         * Reads slot index 7, the slot createBadgeView fills.
         */
        @Override
        public RelativeLayout.LayoutParams createView6Params() {
            return createLayoutParams(7);
        }

        /**
         * Reads slot index 8, the slot createArrowView fills. No method here sizes slot 9.
         */
        @Override
        public RelativeLayout.LayoutParams createDefaultParams() {
            return createLayoutParams(8);
        }

        /**
         * Returns the style model of the binder in one slot, or null. The layout params methods
         * use its width, height and anchor, and onClick uses its view listener. Each cast below
         * assumes the binder class that goes with its type.
         */
        private BaseModel getElementStyle(int locationIndex, ElementItemModel data) {
            ItemBinder[] locations = data.getItems();
            // locationIndex must be below the binder array's length, or this read throws
            // ArrayIndexOutOfBoundsException.
            ItemBinder bindElement = locations[locationIndex];
            if (bindElement != null) {
                // Types 39, 56, 67 and 74 are tested ahead of the switch. The result is the same
                // as it would be if they were cases inside it.
                if (bindElement.viewType == 39) {
                    TeamItemElement teamItemElement = (TeamItemElement) bindElement;
                    return teamItemElement.getData();
                } else if (bindElement.viewType == 56) {
                    RedBagTopicBinder redBagTopicBinder = (RedBagTopicBinder) bindElement;
                    return redBagTopicBinder.getModel();
                } else if (bindElement.viewType == 67) {
                    QaAskBinder qaAskBinder = (QaAskBinder) bindElement;
                    return qaAskBinder.getModel();
                } else if (bindElement.viewType == 74) {
                    QaAdBinder qaAdBinder = (QaAdBinder) bindElement;
                    return qaAdBinder.getModel();
                } else {
                    switch (bindElement.viewType) {
                        // Type 1's style is the TextElement's data, the same object from which
                        // createView reads the text style and the single-line and underline flags.
                        case 1: {
                            TextElement tmp = (TextElement) bindElement;
                            return tmp.getData();
                        }
                        case 2: {
                            ButtonBinder buttonBinder = (ButtonBinder) bindElement;
                            return buttonBinder.getModel();
                        }
                        case 3: {
                            ExpandImageBinder expandImageBinder = (ExpandImageBinder) bindElement;
                            return expandImageBinder.getModel();
                        }
                        case 4: {
                            // Type 4's style is the same ItemStateModel whose checked flag the
                            // switch widget starts from and that auto-check writes back to.
                            SwitchCheckBoxElement switchCheckBoxItem = (SwitchCheckBoxElement) bindElement;
                            return switchCheckBoxItem.getData();
                        }
                        case 5: {
                            CheckBoxBinder checkBoxBinder = (CheckBoxBinder) bindElement;
                            return checkBoxBinder.getModel();
                        }
                        case 6: {
                            ProgressTextBarBinder progressTextBarBinder = (ProgressTextBarBinder) bindElement;
                            return progressTextBarBinder.getModel();
                        }
                        case 7: {
                            RatingBarBinder ratingBarBinder = (RatingBarBinder) bindElement;
                            return ratingBarBinder.getModel();
                        }

                        case 8: {
                            RadioButtonBinder radioButtonBinder = (RadioButtonBinder) bindElement;
                            return radioButtonBinder.getModel();
                        }

                        case 9: {
                            // Types 9 and 30 both expect a SubjectNotificationElement here, even
                            // though createView builds different widgets for them.
                            SubjectNotificationElement tmp = (SubjectNotificationElement) bindElement;
                            return tmp.getData();
                        }

                        case 10: {
                            CellBinder cellBinder = (CellBinder) bindElement;
                            return cellBinder.getModel();
                        }

                        case 11: {
                            NewTopicElement topicElement = (NewTopicElement) bindElement;
                            return topicElement.getData();
                        }

                        case 12: {
                            CommentBinder commentBinder = (CommentBinder) bindElement;
                            return commentBinder.getModel();
                        }

                        case 13: {
                            NotificationTopicBinder comBinder = (NotificationTopicBinder) bindElement;
                            return comBinder.getModel();
                        }

                        // Case order has no effect in a switch. This case sits among types 13 to
                        // 15 but matches only 32.
                        case 32: {
                            NotificationFansBinder comBinder = (NotificationFansBinder) bindElement;
                            return comBinder.getModel();
                        }

                        case 15: {
                            PatienterItemBinder patienterItemBinder = (PatienterItemBinder) bindElement;
                            return patienterItemBinder.getModel();
                        }

                        case 16: {
                            PatientItemBinder patientItemBinder = (PatientItemBinder) bindElement;
                            return patientItemBinder.getModel();
                        }

                        case 17: {
                            OutpatientItemBinder outpatientItemBinder = (OutpatientItemBinder) bindElement;
                            return outpatientItemBinder.getModel();
                        }

                        case 18: {
                            RecipeContentBinder recipeContentBinder = (RecipeContentBinder) bindElement;
                            return recipeContentBinder.getModel();
                        }

                        case 19: {
                            RecipelRecordBinder recipelRecordBinder = (RecipelRecordBinder) bindElement;
                            return recipelRecordBinder.getModel();
                        }

                        case 20: {
                            GoodRecipelBinder goodRecipelBinder = (GoodRecipelBinder) bindElement;
                            return goodRecipelBinder.getModel();
                        }

                        case 23: {
                            NotificationItemBinder notificationItemBinder = (NotificationItemBinder) bindElement;
                            return notificationItemBinder.getModel();
                        }

                        case 24: {
                            CardInfoBinder cardInfoBinder = (CardInfoBinder) bindElement;
                            return cardInfoBinder.getModel();
                        }

                        case 27: {
                            RewardRecordBinder rewardRecordBinder = (RewardRecordBinder) bindElement;
                            return rewardRecordBinder.getModel();
                        }

                        case 28: {
                            CommonItemBinder commonItemBinder = (CommonItemBinder) bindElement;
                            return commonItemBinder.getModel();
                        }

                        case 30: {
                            SubjectNotificationElement subjectItemElement = (SubjectNotificationElement) bindElement;
                            return subjectItemElement.getData();
                        }

                        case 31: {
                            NotificationTypeBinder notificationTypeBinder = (NotificationTypeBinder) bindElement;
                            return notificationTypeBinder.getModel();
                        }

                        case 48: {
                            NewSubjectItemBinder newSubjectItemBinder = (NewSubjectItemBinder) bindElement;
                            return newSubjectItemBinder.getModel();
                        }
                        case 49: {
                            RecTopicItemBinder recTopicItemBinder = (RecTopicItemBinder) bindElement;
                            return recTopicItemBinder.getModel();
                        }
                        case 50: {
                            ShareTopicElement shareTopicElement = (ShareTopicElement) bindElement;
                            return shareTopicElement.getData();
                        }
                        default: {
                            // A type without its own case still gets a style when its binder is a
                            // CommonItemElement. Any other binder produces null, which
                            // createLayoutParams turns into WRAP_CONTENT on both axes.
                            if (bindElement instanceof CommonItemElement) {
                                CommonItemElement cmElement = (CommonItemElement) bindElement;
                                return cmElement.getData();
                            }
                            break;
                        }
                    }
                }
            }
            // Also the result for an empty slot and for the types above whose binder is not a
            // CommonItemElement.
            return null;
        }

        /**
         * Before the superclass handles the click, each slot's style model may supply a view
         * listener. That listener is called with the slot's widget, so widgets can be updated
         * before super.onClick runs.
         */
        @Override
        public void onClick(View v) {
            // The loop runs over the binder array's length and uses the same index into
            // locationViews, pairing each style model with the widget built from the same binder.
            for (int i = 0; i < data.getItems().length; i++) {
                BaseModel baseModel = getElementStyle(i, data);
                if (baseModel != null) {
                    // Slots with no style model or no view listener are skipped. The widget passed
                    // can be null when createView returned null for that slot.
                    if (baseModel.getViewListener() != null) {
                        baseModel.getViewListener().bindView(locationViews[i]);
                    }
                }
            }
            // Runs after every slot listener has been called.
            super.onClick(v);
        }

        /**
         * Sizing used by most slots. It tolerates a missing style model, and both a missing model
         * and a dimension of 0 become WRAP_CONTENT.
         */
        private RelativeLayout.LayoutParams createLayoutParams(int locationIndex) {
            BaseModel baseModel = getElementStyle(locationIndex, data);
            // For example, a style with width 200 and height 0 gives (200, WRAP_CONTENT), and an
            // empty slot gives (WRAP_CONTENT, WRAP_CONTENT).
            int width = baseModel != null && baseModel.getWidth() != 0 ? baseModel.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = baseModel != null && baseModel.getHeight() != 0 ? baseModel.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            return new RelativeLayout.LayoutParams(width, height);
        }

        /**
         * Maps a slot index to the id passed to the row's click listener. Slots 0 to 5 give 1001
         * to 1006, slot 6 gives 1, and slots 7 to 9 keep -1. A listener that tells slots apart
         * must compare against these values, not the slot index.
         */
        private int toLocationId(int location) {
            // The value returned for any slot index without a case below.
            int id = -1;
            switch (location) {
                case 0: {
                    id = 1001;
                    break;
                }
                case 1: {
                    id = 1002;
                    break;
                }
                case 2: {
                    id = 1003;
                    break;
                }
                case 3: {
                    id = 1004;
                    break;
                }
                case 4: {
                    id = 1005;
                    break;
                }
                case 5: {
                    id = 1006;
                    break;
                }
                case 6: {
                    // Slot 6 does not follow the 1001-based pattern of the earlier slots and
                    // reports 1.
                    id = 1;
                    break;
                }
            }
            // Only slots 0 to 6 produce an id other than -1.
            return id;
        }
    }
}
