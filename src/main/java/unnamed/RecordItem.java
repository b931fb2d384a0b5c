/*
 * Builds a view-type-13 row for one recipe record. init wraps the record, the index flag, the
 * listener and a padding in a RecipelRecordModel and binds it with a mode. The three-argument
 * constructor uses mode 19 and padding 0.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipelRecordItemView2;

public class RecordItem extends ElementItemModel {

    public interface RecordCallback {

        void onClick();

    }

    public RecordItem(KModelRecipel.KRecipelRecord record, NTRecipelRecordItemView2.RecordActionListener callback, boolean needShowGcForIndex, int loactedTab, int padding) {
        super((short) 13, 5);
        init(record, needShowGcForIndex,callback,loactedTab,padding);
    }

    public RecordItem(KModelRecipel.KRecipelRecord record, NTRecipelRecordItemView2.RecordActionListener callback, boolean needShowGcForIndex) {
        super((short) 13, 5);
        init(record, needShowGcForIndex,callback,19, 0);
    }

    private void init(KModelRecipel.KRecipelRecord record, boolean needShowGcForIndex, NTRecipelRecordItemView2.RecordActionListener callback,int mode,int padding) {
        setTag(record);
        // Only the right padding is cleared; the left padding keeps its inherited value.
        setPaddingRight(0);

        RecipelRecordModel model = new RecipelRecordModel(record, needShowGcForIndex, callback,padding);
        RecipelRecordBinder componentBinder = new RecipelRecordBinder(model,mode);
        R[1] = componentBinder;


    }

}
