/*
 * Tests whether an integer point lies strictly within `radius` of the segment from end to start,
 * returning false whenever the area is disabled.
 */
package unnamed;

public class SegmentArea extends LinkedNode {
    protected int radius;
    protected int endX;
    protected int startX;
    protected int endY;
    protected int startY;
    protected boolean enabled;

    final boolean containsPoint(int x, int y) {
        if (!enabled) {
            return false;
        }

        int deltaX;
        int deltaY;
        int lengthSquared;
        int projectionScalar;
        int distanceSquared;
        int pointOnSegmentX;
        int pointOnSegmentY;

        // Direction from the end point toward the start point; its squared length bounds the
        // projection. A zero-length segment gives a projection of 0, which takes the first branch,
        // so no division by zero occurs.
        deltaX = this.startX - this.endX;
        deltaY = this.startY - this.endY;
        lengthSquared = deltaX * deltaX + deltaY * deltaY;

//        projection of the point onto the segment direction, measured from the end point
        projectionScalar = x * deltaX + y * deltaY - (this.endX * deltaX + this.endY * deltaY);
        // The projection is at or before the end point, so the end point is the nearest point; a
        // distance equal to the radius counts as outside.
        if (projectionScalar <= 0) {
            pointOnSegmentX = this.endX - x;
            pointOnSegmentY = this.endY - y;
            distanceSquared = pointOnSegmentX * pointOnSegmentX + pointOnSegmentY * pointOnSegmentY;

            if (distanceSquared >= this.radius * this.radius) {
                return false;
            } else {
                return true;
            }
        } else if (projectionScalar > lengthSquared) {
            pointOnSegmentX = this.startX - x;
            pointOnSegmentY = this.startY - y;
            distanceSquared = pointOnSegmentX * pointOnSegmentX + pointOnSegmentY * pointOnSegmentY;
            if (distanceSquared >= this.radius * this.radius) {
                return false;
            } else {
                return true;
            }
        } else {
//            scaled projection
            projectionScalar = (projectionScalar << 10) / lengthSquared;
            pointOnSegmentX = this.endX + (deltaX * projectionScalar >> 10) - x;
            pointOnSegmentY = this.endY + (deltaY * projectionScalar >> 10) - y;
            distanceSquared = pointOnSegmentX * pointOnSegmentX + pointOnSegmentY * pointOnSegmentY;
            if (distanceSquared >= this.radius * this.radius) {

                return false;
            } else {

                return true;
            }
        }
    }
}
