// Stand-in for org.xclcharts.event.click.ArcPosition (XCL-Charts): the pie slice found at a touched point.
package org.xclcharts.event.click;

public class ArcPosition {

    private final int dataID;
    private final float centerX, centerY, radius, startAngle, sweepAngle;

    public ArcPosition(int dataID, float centerX, float centerY, float radius, float startAngle, float sweepAngle) {
        this.dataID = dataID;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /** Index of the slice in the data source. */
    public int getDataID() {
        return dataID;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }
}
