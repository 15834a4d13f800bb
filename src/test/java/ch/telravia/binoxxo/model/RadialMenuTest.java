/*
 * Checks how RadialMenu lays out and selects its options, using menus built over a 1000 by 1000
 * area with X as the starting option. One test places the menu centre next to each edge and corner
 * and expects the ring to be cut so every option centre stays inside. The other tests move the
 * finger round the ring through moveTo and read back the selected token.
 */
package ch.telravia.binoxxo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.vecmath.Point2f;

@RunWith(RobolectricTestRunner.class)
public class RadialMenuTest {

    private static RadialMenu menu(float x, float y) {
        return new RadialMenu(x, y, 1000, 1000, Token.X, new DisplayMetrics());
    }

    /** Moves the finger to the ring's centre line at the given angle, 0 along +x, growing towards +y. */
    private static void moveTo(RadialMenu menu, double degrees) {
        menu.update(menu.getX() + 150 * (float) Math.cos(Math.toRadians(degrees)),
                menu.getY() + 150 * (float) Math.sin(Math.toRadians(degrees)));
    }

    @Test
    public void nearAnEdgeOrCornerTheRingIsCutSoNoOptionLiesOutside() {
        // The nine centres follow the declaration order of RadialMenu.Side, so sides[i] pairs with
        // centres[i]; reordering that enum breaks the test. 75 lies closer to an edge than the
        // ring's centre line at 150.
        float[][] centres = {{500, 500}, {75, 500}, {925, 500}, {500, 75}, {500, 925},
                {75, 75}, {925, 75}, {75, 925}, {925, 925}};
        RadialMenu.Side[] sides = RadialMenu.Side.values();

        for (int i = 0; i < centres.length; i++) {
            RadialMenu menu = menu(centres[i][0], centres[i][1]);
            assertEquals(sides[i], menu.side);
            for (int option = 0; option < menu.getOptionsSize(); option++) {
                Point2f centre = menu.getOptionCenter(option);
                assertTrue(sides[i] + " option " + option, centre.x >= 0 && centre.x <= 1000 && centre.y >= 0 && centre.y <= 1000);
            }
        }
        // An edge leaves 240 degrees of ring and a corner 150.
        assertEquals(240, menu(75, 500).getSweepAngle(), 0.01);
        assertEquals(150, menu(925, 75).getSweepAngle(), 0.01);
    }

    @Test
    public void movingOnTheRingSelectsTheOptionUnderTheFinger() {
        RadialMenu menu = menu(500, 500);
        assertEquals(Token.X, menu.getCurrentOption());
        // From the centre, 180 degrees selects O and 60 degrees the empty token.
        moveTo(menu, 180);
        assertEquals(Token.O, menu.getCurrentOption());
        moveTo(menu, 60);
        assertEquals(Token.EMPTY, menu.getCurrentOption());

        // Off the ring's band the selection stays.
        menu.update(500, 520);
        assertEquals(Token.EMPTY, menu.getCurrentOption());
    }

    @Test
    public void aSegmentAcrossZeroDegreesSelectsOnBothSides() {
        // At the left edge the ring runs from 240 to 480 degrees, so O spans 320 to 40.
        RadialMenu menu = menu(75, 500);
        // 350 falls in O's span before the wrap past 360.
        moveTo(menu, 350);
        assertEquals(Token.O, menu.getCurrentOption());
        moveTo(menu, 80);
        assertEquals(Token.X, menu.getCurrentOption());
        // 10 degrees is O's span after the wrap, so the angle has to be matched across zero.
        moveTo(menu, 10);
        assertEquals(Token.O, menu.getCurrentOption());
    }
}
