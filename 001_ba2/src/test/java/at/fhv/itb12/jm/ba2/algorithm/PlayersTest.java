package at.fhv.itb12.jm.ba2.algorithm;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.board.HexBoardFactory;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayersTest {

    @Test
    void allSixteenPlayersFindABestMoveOfTheSameScore() throws ReflectiveOperationException {
        final HexBoardFactory factory = new HexBoardFactory(2);
        final Board board = factory.makeEmptyBoard();
        final BoardAnalyser analyser = factory.makeBoardAnalyser();
        final Map<String, Object> scores = new TreeMap<>();
        final Map<String, Object> expected = new TreeMap<>();
        for (String kind : new String[]{"separate.SMiniMax", "joined.JMiniMax", "iterative.IMiniMax", "negimax.NegiMax"}) {
            for (String variant : new String[]{"", "AlphaBeta", "Hashing", "AlphaBetaHashing"}) {
                final String name = kind + variant + "Player";
                final Player player = (Player) Class.forName("at.fhv.itb12.jm.ba2.algorithm." + name)
                        .getDeclaredConstructor().newInstance();
                player.setPlaceColor(StoneColor.WHITE);
                player.setAnalyseMode(AnalyseMode.MOVES);
                final Move move = player.nextMove(board, analyser);
                assertTrue(board.isMovePosible(move), name);
                scores.put(name, player.getMemory().getValue("MaxScore"));
                // white wins with its second stone: four fields stay empty
                expected.put(name, 5);
            }
        }
        assertEquals(expected, scores);
        assertEquals(7, board.getFieldIDs().stream().filter(id -> board.getStateOfField(id) == StoneColor.NONE).count(),
                "the players search on copies");
    }
}
