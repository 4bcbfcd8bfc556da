/*
 * Six move directions, with a mapping from each one to its opposite and an iterator over all of
 * them in declaration order.
 */
package at.fhv.itb12.jm.ba2.gameBasics.enums;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum Direction {
    TOP, TOP_LEFT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT, TOP_RIGHT;

    private static List<Direction> _directions;

    /**
     * The pairs are symmetric: TOP with BOTTOM, TOP_LEFT with BOTTOM_RIGHT, and TOP_RIGHT with
     * BOTTOM_LEFT.
     */
    public static Direction getOppositOf(final Direction direction) {
        switch (direction) {
            case TOP_LEFT:
                return BOTTOM_RIGHT;
            case TOP:
                return BOTTOM;
            case TOP_RIGHT:
                return BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return TOP_LEFT;
            case BOTTOM:
                return TOP;
            case BOTTOM_LEFT:
                return TOP_RIGHT;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Iterator<Direction> iterator() {
        // Built on the first call and reused afterwards; Arrays.asList gives a fixed-size list, so
        // the iterator does not support remove.
        if (Direction._directions == null) {
            Direction._directions = Arrays.asList(Direction.values());
        }

        return Direction._directions.iterator();
    }
}
