/*
 * Models a ring-shaped picker centred on a touch point that offers EMPTY, O and X as equal slices
 * of an arc. The constructor fixes the centre, a 150 px ring radius and a 100 px thickness. It
 * then checks which edges of the width×height area lie closer than the radius and trims the arc so
 * no slice falls outside that area. This order matters because calculateAngles reads the side and
 * edge distances that detectSide stores. update maps each later touch to a slice by its angle, and
 * the getters give the arc, slice angles and slice centres in one degree convention, where 0°
 * points along +x and 90° along +y.
 */
package ch.telravia.binoxxo.model;

import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;

import javax.vecmath.Point2f;
import javax.vecmath.Vector2f;

public class RadialMenu {
    /**
     * Distance from the centre to the nearer vertical and the nearer horizontal edge; set in
     * detectSide and read by calculateAngles.
     */
    protected float xSpace;
    protected float ySpace;

    /**
     * An edge closer than this counts as crowded; it equals radius, so the centre circle would
     * cross that edge.
     */
    protected float minSpace;

    protected RectF rectF;
    protected float thickness;
    protected float radius;
    /**
     * Arc start and extent in degrees; slice i begins at startAngle + i·sweepAngle/3, and slice
     * ends may run past 360.
     */
    protected float startAngle;
    protected float sweepAngle;

    protected Side side;

    protected float x;
    protected float y;

    protected float width;
    protected float height;

    protected ArrayList<Token> options;
    protected int currentOptionIndex;

    public RadialMenu(float x, float y, float width, float height, Token currentType, DisplayMetrics metrics) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        options = new ArrayList<>();
        options.add(Token.EMPTY);
        options.add(Token.O);
        options.add(Token.X);
        // The slice order follows this list, so index 0 is EMPTY, 1 is O and 2 is X.
        currentOptionIndex = options.indexOf(currentType);

        // COMPLEX_UNIT_PX returns the value unchanged, so radius is 150 and thickness 100 pixels
        // at any density.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 150, metrics);
        thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 100, metrics);
        minSpace = radius;

        rectF = calculateRect();
        side = detectSide();
        calculateAngles();
    }

    /**
     * acos(space / radius) is the angle from the edge normal at which the circle meets that edge,
     * and the arc leaves out the part between those crossings. Example LEFT with xSpace 75:
     * acos(0.5) = 60, start 240, sweep 360 − 240 + 120 = 240, so the arc runs from 240° to 480°
     * (120°) and skips 120°–240° around 180°, the −x direction.
     */
    protected void calculateAngles() {
        switch (side) {
            case NORMAL:
                startAngle = 0;
                sweepAngle = 360;
                break;
            case LEFT:
                startAngle = 180 + (float) Math.toDegrees(Math.acos(xSpace / radius));
                sweepAngle = 360 - startAngle + (180 - (float) Math.toDegrees(Math.acos(xSpace / radius)));
                break;
            // With xSpace 75 this gives start 60 and sweep 240, skipping 300°–60° around 0°.
            case RIGHT:
                startAngle = (float) Math.toDegrees(Math.acos(xSpace / radius));
                sweepAngle = 360 - (float) Math.toDegrees(Math.acos(xSpace / radius)) - startAngle;
                break;
            // With +y pointing down the screen, 270° points up; ySpace 75 gives start 330 and
            // sweep 240, ending at 210° on the next turn.
            case TOP:
                startAngle = 270 + (float) Math.toDegrees(Math.acos(ySpace / radius));
                sweepAngle = 360 - startAngle + (270 - (float) Math.toDegrees(Math.acos(ySpace / radius)));
                break;
            case BOTTOM:
                startAngle = 90 + (float) Math.toDegrees(Math.acos(ySpace / radius));
                sweepAngle = 360 - startAngle + (90 - (float) Math.toDegrees(Math.acos(ySpace / radius)));
                break;

            // Corners combine both crossings: the arc begins just past one edge's gap and ends
            // just before the other edge's gap.
            case TOPLEFT:
                startAngle = 270 + (float) Math.toDegrees(Math.acos(ySpace / radius));
                sweepAngle = 360 - startAngle + (180 - (float) Math.toDegrees(Math.acos(xSpace / radius)));
                break;
            case TOPRIGHT:
                startAngle = (float) Math.toDegrees(Math.acos(xSpace / radius));
                sweepAngle = 270 - (float) Math.toDegrees(Math.acos(ySpace / radius)) - startAngle;
                break;
            case BOTTOMLEFT:
                startAngle = 180 + (float) Math.toDegrees(Math.acos(xSpace / radius));
                sweepAngle = 360 - startAngle + (90 - (float) Math.toDegrees(Math.acos(ySpace / radius)));
                break;
            case BOTTOMRIGHT:
                startAngle = 90 + (float) Math.toDegrees(Math.acos(ySpace / radius));
                sweepAngle = 360 - (float) Math.toDegrees(Math.acos(xSpace / radius)) - startAngle;
                break;
        }
    }

    protected RectF calculateRect() {
        float left = x - radius;
        float top = y - radius;
        float right = x + radius;
        float bottom = y + radius;

        return new RectF(left, top, right, bottom);
    }

    /**
     * Example: width 1080 and x 100 give xSpace 100 < 150; if ySpace ≥ 150 the result is LEFT,
     * since x is nearer the left edge. A centre exactly midway picks the right or bottom variant.
     */
    protected Side detectSide() {
        xSpace = Math.min(x, this.width - x);
        ySpace = Math.min(y, this.height - y);

        if (xSpace < minSpace && ySpace >= minSpace) {
            return x < width - x ? Side.LEFT : Side.RIGHT;
        } else if (xSpace >= minSpace && ySpace < minSpace) {
            return y < height - y ? Side.TOP : Side.BOTTOM;
        } else if (xSpace < minSpace && ySpace < minSpace) { //corner
            if (x < width - x && y < height - y) {
                return Side.TOPLEFT;
            } else if (x >= width - x && y < height - y) {
                return Side.TOPRIGHT;
            } else if (x < width - x && y >= height - y) {
                return Side.BOTTOMLEFT;
            } else if (x >= width - x && y >= height - y) {
                return Side.BOTTOMRIGHT;
            }
        }

        return Side.NORMAL;
    }

    /**
     * vec points from the touch to the centre, so atan2 gives the opposite direction; vecToDeg's
     * +180 turns it back into the touch direction, in the range (0, 360].
     */
    public void update(float x, float y) {
        Point2f midPoint = new Point2f(this.x, this.y);
        Point2f curPoint = new Point2f(x, y);
        Vector2f vec = new Vector2f();
        vec.sub(midPoint, curPoint);

        // Touches outside the band radius ± thickness/2, i.e. 100 to 200 px from the centre, leave
        // the selection unchanged.
        if (vec.length() > radius + thickness / 2 || vec.length() < radius - thickness / 2)
            return;

        float angle = vecToDeg(vec);

        // A slice containing 360 is matched on both sides of the wrap, and the others are compared
        // after % 360. Example LEFT with 80° slices: slice 1 spans 320–400, so angle 10 selects it
        // by the second clause, and slice 2 spans 400–480, compared as 40–120.
        for (int i = 0; i < options.size(); i++) {
            float optionStartAngle = getOptionStartAngle(i);
            float optionEndAngle = getOptionStartAngle(i) + getOptionAngle();
            if (optionStartAngle <= 360 && optionEndAngle >= 360) {
                // The bounds are strict, so a touch exactly on a slice edge selects nothing new.
                if ((angle > optionStartAngle && angle < 360) || (angle > 0 && angle < optionEndAngle % 360)) {
                    currentOptionIndex = i;
                    break;
                }
            } else if (angle > optionStartAngle % 360 && angle < optionEndAngle % 360) {
                currentOptionIndex = i;
                break;
            }
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Token getCurrentOption() {
        return options.get(currentOptionIndex);
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getOptionStartAngle(int optionIndex) {
        return startAngle + (getOptionAngle() * optionIndex);
    }

    public float getOptionAngle() {
        return sweepAngle / options.size();
    }

    public RectF getRectF() {
        return rectF;
    }

    public int getCurrentOptionIndex() {
        return currentOptionIndex;
    }

    public Token getOptionOfIndex(int index) {
        return options.get(index);
    }

    /**
     * Example NORMAL: slice 0 spans 0–120, so its centre lies at 60° on the radius-150 circle, at
     * (x + 75, y + 129.9).
     */
    public Point2f getOptionCenter(int optionIndex) {
        Point2f midPointOfOption = new Point2f(x, y);
        Vector2f vecFromMiddle = degToVec(getOptionStartAngle(optionIndex) + getOptionAngle() / 2);
        vecFromMiddle.scale(radius);
        midPointOfOption.add(vecFromMiddle);
        return midPointOfOption;
    }

    /**
     * Uses cos and sin of the angle, the same convention that vecToDeg inverts.
     */
    private Vector2f degToVec(float degree) {
        return new Vector2f((float) Math.cos(Math.toRadians(degree)), (float) Math.sin(Math.toRadians(degree)));
    }

    private float vecToDeg(Vector2f vec) {
        return (float) Math.toDegrees(Math.atan2(vec.y, vec.x)) + 180.0f;
    }

    public int getOptionsSize() {
        return options.size();
    }

    public float getThickness() {
        return thickness;
    }

    /**
     * NORMAL means no edge is closer than minSpace, so the full circle is used.
     */
    protected enum Side {NORMAL, LEFT, RIGHT, TOP, BOTTOM, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT}
}
