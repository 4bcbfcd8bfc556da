/*
 * Checks the side 2 hexagonal board, where fields 0 and 1 are cells (-1, 0) and (-1, 1), fields 2
 * to 4 run from (0, -1) to (0, 1) and fields 5 and 6 are (1, -1) and (1, 0): pushing stones in and
 * undoing, the analyser's results, and shared hashes of symmetric positions.
 */
package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor.BLACK;
import static at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor.NONE;
import static at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor.WHITE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Side 2: column 0 holds fields 0 and 1, the centre column 2 (top), 3 (centre) and 4 (bottom),
 * column 2 holds fields 5 and 6.
 */
class HexBoardTest {

    private static HexBoard board(int gs, int[] ids, StoneColor... states) {
        final HexBoard board = new HexBoard(gs);
        // States are set directly, skipping moves and turn order, so any position can be built.
        for (int i = 0; i < ids.length; i++) board.getFieldById(ids[i]).setState(states[i]);
        return board;
    }

    private static StoneColor[] states(HexBoard board, int... ids) {
        final StoneColor[] states = new StoneColor[ids.length];
        for (int i = 0; i < ids.length; i++) states[i] = board.getStateOfField(ids[i]);
        return states;
    }

    @Test
    void pushInMoveShiftsTheRowAndUndoRestoresIt() {
        final HexBoard board = new HexBoard(2);
        // A side gs board has 3 * gs * (gs - 1) + 1 fields, here 7; every field but the centre
        // lacks a neighbour, so six are edge fields.
        assertEquals(7, board.getFieldIDs().size());
        assertEquals(6, board.getEdgeFields().size());
        // Field 2 at (0, -1) has no TOP neighbour, so no row runs from it that way.
        assertFalse(board.doMove(new Move(2, Direction.TOP, WHITE)), "enters only from a side without neighbour");

        assertTrue(board.doMove(new Move(2, Direction.BOTTOM, WHITE)));
        final Move push = new Move(2, Direction.BOTTOM, BLACK);
        assertTrue(board.doMove(push));
        assertArrayEquals(new StoneColor[]{BLACK, WHITE, NONE}, states(board, 2, 3, 4));
        assertTrue(board.doMove(new Move(4, Direction.TOP, WHITE)));
        // After the third stone, fields 2 to 4 are all taken, so no further stone fits in that
        // row.
        assertFalse(board.isMovePosible(new Move(2, Direction.BOTTOM, WHITE)), "a full row takes no stone");

        board.undoMove(new Move(4, Direction.TOP, WHITE));
        // Undone newest first, which brings the column back to white on field 2 alone.
        board.undoMove(push);
        assertArrayEquals(new StoneColor[]{WHITE, NONE, NONE}, states(board, 2, 3, 4));
    }

    @Test
    void analyserFindsWinsBothLinesAndFullBoards() {
        final HexBoardAnalyser analyser = new HexBoardAnalyser(2);
        assertEquals(BoardAnalysResult.RUNNING, analyser.analyse(new HexBoard(2)));
        assertEquals(BoardAnalysResult.RUNNING, analyser.analyse(board(2, new int[]{2, 4}, WHITE, WHITE)),
                "the centre lies between fields 2 and 4");
        assertEquals(BoardAnalysResult.WINNER_WHITE, analyser.analyse(board(2, new int[]{2, 3}, WHITE, WHITE)));
        // Step BOTTOM_RIGHT keeps the row, so fields 0 at (-1, 0) and 3 at (0, 0) are neighbours.
        assertEquals(BoardAnalysResult.WINNER_BLACK, analyser.analyse(board(2, new int[]{0, 3}, BLACK, BLACK)));
        // White holds 2 and 3, black 0 and 1: two lines are a stalemate even with fields still
        // empty.
        assertEquals(BoardAnalysResult.SATALEMATE,
                analyser.analyse(board(2, new int[]{2, 3, 0, 1}, WHITE, WHITE, BLACK, BLACK)));

        // Side 3 filled in three classes by (column - row) mod 3: no two neighbours share a class
        // and every three fields in a line hold all three, so two classes white make no line.
        final HexBoard full = new HexBoard(3);
        final List<int[]> cells = HexBoard.cellsOf(3);
        for (int id = 0; id < cells.size(); id++) {
            full.getFieldById(id).setState(Math.floorMod(cells.get(id)[0] - cells.get(id)[1], 3) == 0 ? BLACK : WHITE);
        }
        final HexBoardAnalyser analyser3 = new HexBoardAnalyser(3);
        assertEquals(BoardAnalysResult.SATALEMATE, analyser3.analyse(full));
        // With the centre empty and still no line, the game counts as running again.
        full.getFieldById(HexBoard.indexOf(cells, 0, 0)).setState(NONE);
        assertEquals(BoardAnalysResult.RUNNING, analyser3.analyse(full));
    }

    @Test
    void symmetricPositionsShareAHash() {
        final Map<Integer, Integer> hashed = new HashMap<>();
        // white on top, black bottom right of the centre
        board(2, new int[]{2, 6}, WHITE, BLACK).saveHashed(hashed, 7);
        // the same turned by 60 degrees, and mirrored
        assertEquals(7, hashed.get(board(2, new int[]{5, 4}, WHITE, BLACK).getHash()));
        // Mirroring row to -c - r and then three rotations keep field 2 in place and move field 6
        // to (-1, 1), field 1.
        assertEquals(7, hashed.get(board(2, new int[]{2, 1}, WHITE, BLACK).getHash()));
        // black in the centre or straight below is no symmetric form
        assertFalse(hashed.containsKey(board(2, new int[]{2, 3}, WHITE, BLACK).getHash()));
        // Field 4 lies as far from field 2 as field 6 does, but opposite it across the centre, and
        // no symmetry, which keeps the centre fixed, turns an opposite pair into fields 2 and 6.
        assertFalse(hashed.containsKey(board(2, new int[]{2, 4}, WHITE, BLACK).getHash()));
    }
}
