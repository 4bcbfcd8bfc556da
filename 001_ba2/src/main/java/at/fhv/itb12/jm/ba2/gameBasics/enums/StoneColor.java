/*
 * Stone colors with numeric IDs, which BoardHashing uses as prime exponents; getOtherColor swaps
 * WHITE and BLACK and keeps NONE.
 */
package at.fhv.itb12.jm.ba2.gameBasics.enums;

public enum StoneColor {
    WHITE(2), BLACK(1), NONE(0);

    public final int ID;

    StoneColor(int id) {
        this.ID = id;
    }

    public static StoneColor getOtherColor(final StoneColor currentColor) {
        switch (currentColor) {
            case WHITE:
                return BLACK;
            case BLACK:
                return WHITE;
            case NONE:
                return NONE;
        }

        return null;
    }
}
