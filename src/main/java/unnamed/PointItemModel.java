/*
 * Holds one KPoint for a point row and lets it be replaced.
 */
package unnamed;

import cyviro.model.KModelPoint;

public class PointItemModel extends BaseModel {
    private KModelPoint.KPoint point;

    public PointItemModel(KModelPoint.KPoint point) {
        super();
        this.point = point;
    }

    /**
     * Replaces the point only when a different reference is given.
     */
    public void setPoint(KModelPoint.KPoint point) {
        if (this.point != point) {
            this.point = point;
        }
    }

    public KModelPoint.KPoint getPoint() {
        return point;
    }
}
