/*
 * Connects NTOrderColumnHeaderView to its header layout. The unbinder's constructor stores the
 * play view and collage view found by ID in the target's fields. unbind nulls them and the target,
 * and throws if the bindings were already cleared.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTOrderColumnHeaderView$$ViewBinder<T extends NTOrderColumnHeaderView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new HeaderViewUnbinder(target, finder, source);
    }

    public static class HeaderViewUnbinder<T extends NTOrderColumnHeaderView> implements Unbinder {

        protected T target;


        protected HeaderViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Both are custom views declared in the header layout; a missing ID or a view of
            // another type fails the bind.
            target.mNTPlayView = finder.findRequiredViewAsType(source, R.id.play_view, "field 'mNTPlayView'", NTOrderColumnPlayView.class);
            target.mNTCollageView = finder.findRequiredViewAsType(source, R.id.collage_view, "field 'mNTCollageView'", NTOrderColumnCollageView.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }


            target.mNTPlayView = null;
            target.mNTCollageView = null;

            this.target = null;
        }
    }
}
