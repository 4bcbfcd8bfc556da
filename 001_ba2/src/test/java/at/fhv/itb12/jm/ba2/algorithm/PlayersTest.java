/*
 * Loads the sixteen players by reflection, four kinds in four variants each, and compares their
 * searches: on the empty side 2 board all must find a legal move of MaxScore 5 without touching
 * the board; on side 3 positions each alpha-beta hashing player must store no value that differs
 * from its plain hashing counterpart's, and the iterative alpha-beta player's best moves must all
 * be best moves of the negamax alpha-beta player.
 */
package at.fhv.itb12.jm.ba2.algorithm;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.board.HexBoard;
import at.fhv.itb12.jm.ba2.gameBasics.board.HexBoardFactory;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayersTest {

    /**
     * Each kind is a package and class-name prefix; appending a variant and "Player" gives the
     * class name below the algorithm package, e.g. "negimax.NegiMaxAlphaBetaHashingPlayer".
     */
    private static final String[] KINDS = {"separate.SMiniMax", "joined.JMiniMax", "iterative.IMiniMax", "negimax.NegiMax"};

    /**
     * A side 3 board that also notes each value a player stores, keyed by the fields' states.
     */
    private static class NotingBoard extends HexBoard {
        /**
         * Shared with every board made from this one, so all of them note into one map.
         */
        private final Map<String, Integer> _noted;

        NotingBoard(Map<String, Integer> noted) {
            super(3);
            _noted = noted;
        }

        @Override
        protected Board getNewInstance() {
            // A plain HexBoard would return a HexBoard here, and boards made through it would stop
            // noting.
            return new NotingBoard(_noted);
        }

        @Override
        public void saveHashed(Map<Integer, Integer> hashMap, int value) {
            super.saveHashed(hashMap, value);
            // The key is each field's state in getFieldIDs order joined by commas, the raw
            // position rather than its hash, so symmetric positions get separate keys and a
            // repeated save of one position keeps the last value.
            _noted.put(getFieldIDs().stream().map(id -> getStateOfField(id).name()).collect(Collectors.joining(",")), value);
        }
    }

    /**
     * Plays the moves, e.g. "1:TOP 12:BOTTOM", white first, and returns the color to move next.
     */
    private static StoneColor play(Board board, String moves) {
        StoneColor color = StoneColor.WHITE;
        for (String move : moves.split(" ")) {
            final String[] idAndDirection = move.split(":");
            // Each move must succeed, with the move text as failure message; twelve moves end with
            // white to move again, thirteen with black.
            assertTrue(board.doMove(new Move(Integer.parseInt(idAndDirection[0]), Direction.valueOf(idAndDirection[1]), color)), move);
            color = StoneColor.getOtherColor(color);
        }
        return color;
    }

    private static Player search(String name, StoneColor color, Board board, BoardAnalyser analyser) throws ReflectiveOperationException {
        // The name carries the package, e.g. "negimax.NegiMaxAlphaBetaPlayer".
        final Player player = (Player) Class.forName("at.fhv.itb12.jm.ba2.algorithm." + name).getDeclaredConstructor().newInstance();
        player.setPlaceColor(color);
        player.setAnalyseMode(AnalyseMode.MOVES);
        player.nextMove(board, analyser);
        return player;
    }

    private static List<String> bestMoves(Player player) {
        return ((List<?>) player.getMemory().getValue("BestMoves")).stream().map(Object::toString).collect(Collectors.toList());
    }

    @Test
    void allSixteenPlayersFindABestMoveOfTheSameScore() throws ReflectiveOperationException {
        final HexBoardFactory factory = new HexBoardFactory(2);
        final Board board = factory.makeEmptyBoard();
        final BoardAnalyser analyser = factory.makeBoardAnalyser();
        final Map<String, Object> scores = new TreeMap<>();
        final Map<String, Object> expected = new TreeMap<>();
        for (String kind : KINDS) {
            for (String variant : new String[]{"", "AlphaBeta", "Hashing", "AlphaBetaHashing"}) {
                final String name = kind + variant + "Player";
                final Player player = (Player) Class.forName("at.fhv.itb12.jm.ba2.algorithm." + name)
                        .getDeclaredConstructor().newInstance();
                player.setPlaceColor(StoneColor.WHITE);
                player.setAnalyseMode(AnalyseMode.MOVES);
                final Move move = player.nextMove(board, analyser);
                // All sixteen players share this one board, so each move is checked against the
                // untouched empty board.
                assertTrue(board.isMovePosible(move), name);
                scores.put(name, player.getMemory().getValue("MaxScore"));
                // white wins with its second stone: four fields stay empty
                expected.put(name, 5);
            }
        }
        assertEquals(expected, scores);
        // Side 2 has seven fields; all seven still empty show that no search left a stone on the
        // board.
        assertEquals(7, board.getFieldIDs().stream().filter(id -> board.getStateOfField(id) == StoneColor.NONE).count(),
                "the players search on copies");
    }

    @Test
    void alphaBetaHashingPlayersStoreNoBoundAsExactValue() throws ReflectiveOperationException {
        final BoardAnalyser analyser = new HexBoardFactory(3).makeBoardAnalyser();
        final String moves = "1:BOTTOM_RIGHT 12:BOTTOM 2:BOTTOM_RIGHT 7:BOTTOM_LEFT 6:TOP 12:BOTTOM 12:BOTTOM 11:TOP_RIGHT "
                + "15:TOP_LEFT 16:TOP_LEFT 18:TOP_LEFT 11:TOP";
        for (String kind : KINDS) {
            // the hashing player cuts nothing, so each value it stores is exact
            final Map<String, Integer> exact = new HashMap<>();
            final Board exactBoard = new NotingBoard(exact);
            // Arguments are evaluated left to right, so play puts the twelve moves on the board
            // before search hands it, with white to move, to the player.
            search(kind + "HashingPlayer", play(exactBoard, moves), exactBoard, analyser);
            final Map<String, Integer> stored = new HashMap<>();
            final Board board = new NotingBoard(stored);
            search(kind + "AlphaBetaHashingPlayer", play(board, moves), board, analyser);

            // Drops positions the plain player never stored and values that agree; whatever stays
            // is a position whose two stored values differ.
            stored.entrySet().removeIf(value -> !exact.containsKey(value.getKey()) || exact.get(value.getKey()).equals(value.getValue()));
            assertEquals(Map.of(), stored, kind);
        }
    }

    @Test
    void iterativeAlphaBetaKeepsNoCutRootMoveAmongItsBestMoves() throws ReflectiveOperationException {
        final HexBoardFactory factory = new HexBoardFactory(3);
        final Board board = factory.makeEmptyBoard();
        // Thirteen moves, so play returns black as the color to move.
        final StoneColor color = play(board, "7:BOTTOM_RIGHT 7:BOTTOM_LEFT 12:BOTTOM_LEFT 6:TOP_RIGHT 7:BOTTOM_RIGHT "
                + "18:TOP_LEFT 15:TOP_LEFT 3:BOTTOM_RIGHT 18:BOTTOM_LEFT 18:TOP_LEFT 18:TOP 0:TOP_RIGHT 2:TOP_RIGHT");
        // negamax with alpha-beta searches each root move with the full window, so its ties are exact
        final List<String> exactBest = bestMoves(search("negimax.NegiMaxAlphaBetaPlayer", color, board, factory.makeBoardAnalyser()));
        final List<String> best = bestMoves(search("iterative.IMiniMaxAlphaBetaPlayer", color, board, factory.makeBoardAnalyser()));
        // A subset check: the iterative player may list fewer best moves, but none outside the
        // negamax player's.
        assertTrue(exactBest.containsAll(best), best + " not all in " + exactBest);
    }
}
