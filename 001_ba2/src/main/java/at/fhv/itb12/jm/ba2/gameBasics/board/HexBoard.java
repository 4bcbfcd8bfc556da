package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.field.EdgeFieldImpl;
import at.fhv.itb12.jm.ba2.gameBasics.field.Field;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A regular hexagon of side gs made of flat-topped hexes in columns. Cells are axial coordinates
 * {column, row}: the centre is {0, 0}, and a cell lies on the board while column, row and
 * column + row are all within gs - 1 of 0.
 */
public class HexBoard extends Board {

    /**
     * Axial step of each direction. The next column to the right sits half a field lower, so
     * BOTTOM_RIGHT keeps the row and TOP_RIGHT goes one row up.
     */
    private static final Map<Direction, int[]> STEPS = new EnumMap<>(Map.of(
            Direction.TOP, new int[]{0, -1},
            Direction.BOTTOM, new int[]{0, 1},
            Direction.TOP_LEFT, new int[]{-1, 0},
            Direction.BOTTOM_LEFT, new int[]{-1, 1},
            Direction.TOP_RIGHT, new int[]{1, -1},
            Direction.BOTTOM_RIGHT, new int[]{1, 0}));

    private final int _gs;
    private final BoardHashing _hashing;

    public HexBoard(int gs) {
        super(new TreeMap<>());
        _gs = gs;
        _hashing = new HexBoardHashing(gs);
        final List<int[]> cells = cellsOf(gs);
        for (int id = 0; id < cells.size(); id++) {
            final Map<Direction, Integer> neighbours = new EnumMap<>(Direction.class);
            for (final Direction direction : Direction.values()) {
                final int[] step = STEPS.get(direction);
                final int neighbour = indexOf(cells, cells.get(id)[0] + step[0], cells.get(id)[1] + step[1]);
                if (neighbour >= 0) neighbours.put(direction, neighbour);
            }
            // Border fields miss a neighbour; only there can a move enter the board.
            _fields.put(id, neighbours.size() < STEPS.size()
                    ? new EdgeFieldImpl(id, this, neighbours)
                    : new Field(id, this, neighbours));
        }
    }

    /**
     * The cells of a board of side gs; the index is the field ID. Columns go from left to right,
     * each from top to bottom.
     */
    static List<int[]> cellsOf(int gs) {
        final int radius = gs - 1;
        final List<int[]> cells = new ArrayList<>();
        for (int column = -radius; column <= radius; column++) {
            for (int row = Math.max(-radius, -column - radius); row <= Math.min(radius, radius - column); row++) {
                cells.add(new int[]{column, row});
            }
        }
        return cells;
    }

    /**
     * @return the field ID of the cell, or -1 when it is not on the board.
     */
    static int indexOf(List<int[]> cells, int column, int row) {
        for (int id = 0; id < cells.size(); id++) {
            if (cells.get(id)[0] == column && cells.get(id)[1] == row) return id;
        }
        return -1;
    }

    @Override
    protected Board getNewInstance() {
        return new HexBoard(_gs);
    }

    @Override
    protected BoardHashing getHashing() {
        return _hashing;
    }
}
