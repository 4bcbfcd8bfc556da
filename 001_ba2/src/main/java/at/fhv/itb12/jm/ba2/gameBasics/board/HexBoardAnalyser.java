package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;

import java.util.List;

/**
 * A color wins with gs of its stones next to each other on one straight line, along any of the
 * three axes. Lines of both colors, or a full board without a line, are a stalemate.
 */
public class HexBoardAnalyser implements BoardAnalyser {

    /**
     * One direction per axis; each line is walked from its first stone onwards.
     */
    private static final Direction[] AXES = {Direction.BOTTOM, Direction.BOTTOM_RIGHT, Direction.TOP_RIGHT};

    private final int _gs;

    public HexBoardAnalyser(int gs) {
        _gs = gs;
    }

    @Override
    public BoardAnalysResult analyse(Board b) {
        boolean whiteLine = false;
        boolean blackLine = false;
        boolean emptyField = false;
        for (final Integer id : b.getFieldIDs()) {
            final StoneColor state = b.getStateOfField(id);
            if (state == StoneColor.NONE) {
                emptyField = true;
                continue;
            }
            for (final Direction axis : AXES) {
                if (getLineLength(b, id, axis) >= _gs) {
                    whiteLine |= state == StoneColor.WHITE;
                    blackLine |= state == StoneColor.BLACK;
                }
            }
        }
        if (whiteLine && blackLine) return BoardAnalysResult.SATALEMATE;
        if (whiteLine) return BoardAnalysResult.WINNER_WHITE;
        if (blackLine) return BoardAnalysResult.WINNER_BLACK;
        return emptyField ? BoardAnalysResult.RUNNING : BoardAnalysResult.SATALEMATE;
    }

    private int getLineLength(Board b, int id, Direction direction) {
        final StoneColor state = b.getStateOfField(id);
        int length = 1;
        Integer next = b.getFieldById(id).getNeighbours().get(direction);
        while (next != null && b.getStateOfField(next) == state) {
            length++;
            next = b.getFieldById(next).getNeighbours().get(direction);
        }
        return length;
    }

    /**
     * Prints the hexagon row by row, each column half a row below its left neighbour: '.' is an
     * empty field, 'W' and 'B' the stones.
     */
    @Override
    public void printBoard(Board b) {
        final List<int[]> cells = HexBoard.cellsOf(_gs);
        final int radius = _gs - 1;
        for (int line = -2 * radius; line <= 2 * radius; line++) {
            final StringBuilder sb = new StringBuilder();
            for (int column = -radius; column <= radius; column++) {
                final int id = (line - column) % 2 == 0 ? HexBoard.indexOf(cells, column, (line - column) / 2) : -1;
                if (id < 0) {
                    sb.append("  ");
                } else {
                    final StoneColor state = b.getStateOfField(id);
                    sb.append(' ').append(state == StoneColor.NONE ? '.' : state.name().charAt(0));
                }
            }
            System.out.println(sb.toString().stripTrailing());
        }
    }
}
