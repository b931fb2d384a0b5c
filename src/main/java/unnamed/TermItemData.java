/*
 * Holds one column term, its click listener, a mode and an audio play service for a term row, and
 * hands them out through getters. Only the term can change, through updateTerm.
 */
package unnamed;

import com.base.media.music.service.AudioPlayService;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTColumnContentItemView;

public class TermItemData extends BaseModel {
    private KModelSubscribe.KTerm term;
    private NTColumnContentItemView.TermClickListener callback;
    private int mode;
    private AudioPlayService service;

    public TermItemData(KModelSubscribe.KTerm term, int mode, NTColumnContentItemView.TermClickListener
            callback, AudioPlayService service) {
        this.term = term;
        this.callback = callback;
        this.mode = mode;
        this.service = service;
    }

    /**
     * Passing the same object with update false leaves dirty as it was; a new object or update
     * true sets it.
     */
    public void updateTerm(KModelSubscribe.KTerm term, boolean update) {
        if (this.term != term) {
            this.term = term;
            this.dirty = true;
        }
        if (update) {
            this.dirty = true;
        }
    }

    public int getMode() {
        return mode;
    }

    public KModelSubscribe.KTerm getTerm() {
        return term;
    }

    public NTColumnContentItemView.TermClickListener getCallback() {
        return callback;
    }

    public AudioPlayService getService() {
        return service;
    }
}
