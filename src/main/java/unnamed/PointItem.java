/*
 * Shows a KModelPoint.KPoint as a row with zero side padding, binding it through a PointItemModel
 * and a PointItemBinder in binder slot 1; nothing keeps a reference to the model afterwards.
 */
package unnamed;

import cyviro.model.KModelPoint;

public class PointItem extends ElementItemModel {

    public PointItem(KModelPoint.KPoint point) {
        super((short) 13, 5);
        bindData(point);
    }

    private void bindData(KModelPoint.KPoint point) {
        setTag(point);
        setPaddingLeft(0);
        setPaddingRight(0);

        PointItemModel model = new PointItemModel(point);
        PointItemBinder pointItemBinder = new PointItemBinder(model);
        this.binders[1] = pointItemBinder;
    }

    public interface Callback {
        void call();
    }

}
