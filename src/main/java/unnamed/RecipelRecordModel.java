package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipelRecordItemView2;

/**
 * What a recipel record row shows: the record, whether its detail form is shown, the row's
 * listener, and as padding the row's visibility (0, 4 or 8, as View's constants).
 */
public class RecipelRecordModel extends BaseModel {
    private final KModelRecipel.KRecipelRecord record;
    private final boolean flag;
    private final NTRecipelRecordItemView2.RecordActionListener listener;

    public RecipelRecordModel(KModelRecipel.KRecipelRecord record, boolean flag,
                              NTRecipelRecordItemView2.RecordActionListener listener, int padding) {
        this.record = record;
        this.flag = flag;
        this.listener = listener;
        this.padding = padding;
    }

    public KModelRecipel.KRecipelRecord getRecord() {
        return record;
    }

    public boolean isFlag() {
        return flag;
    }

    public NTRecipelRecordItemView2.RecordActionListener getListener() {
        return listener;
    }

    /** The list type the second record row is given; these rows are of the plain list, 0. */
    public int getPosition() {
        return 0;
    }
}
