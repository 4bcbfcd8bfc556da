/*
 * Plays whole games on the side 2 board between a NegiMaxAlphaBetaHashingPlayer as white and a
 * JMiniMaxAlphaBetaPlayer as black, and checks each game's result and the states each side
 * records, in two analyse modes.
 */
package at.fhv.itb12.jm.ba2;

import at.fhv.itb12.jm.ba2.algorithm.joined.JMiniMaxAlphaBetaPlayer;
import at.fhv.itb12.jm.ba2.algorithm.negimax.NegiMaxAlphaBetaHashingPlayer;
import at.fhv.itb12.jm.ba2.gameBasics.Game;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.HexBoardFactory;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameTest {

    private static Game play(AnalyseMode mode) {
        // Only the constructor's side effect matters here: it registers the side 2 factory as the
        // shared instance before the Game is built.
        new HexBoardFactory(2);
        final Player white = new NegiMaxAlphaBetaHashingPlayer();
        final Player black = new JMiniMaxAlphaBetaPlayer();
        white.setPlaceColor(StoneColor.WHITE);
        black.setPlaceColor(StoneColor.BLACK);
        white.setAnalyseMode(mode);
        black.setAnalyseMode(mode);
        final Game game = new Game(white, black);
        game.setAnalyseMode(mode);
        game.startGame();
        return game;
    }

    @Test
    void twoPlayersPlayAGameToItsWinner() {
        final Game game = play(AnalyseMode.ACCESS_TIMES_MOVES_COUNTERS);
        // both search perfectly, so white wins with its second stone
        assertEquals(BoardAnalysResult.WINNER_WHITE, game.getResult());
        // One state per stone placed: white placed two, black one.
        assertEquals(2, game.getWhiteStates().size());
        assertEquals(1, game.getBlackStates().size());
        assertTrue(game.getWhiteStates().get(1).toString().contains("MaxScore: 5"));
    }

    @Test
    void firstOnlyStopsAfterOneMoveAndKeepsItsSnapshot() {
        // In MOVES_FO mode the game stops after white's first move, so no result is reached and
        // black records nothing.
        final Game game = play(AnalyseMode.MOVES_FO);
        assertEquals(BoardAnalysResult.RUNNING, game.getResult());
        assertEquals(1, game.getWhiteStates().size());
        assertEquals(0, game.getBlackStates().size());
        assertEquals(StoneColor.WHITE, game.getWhiteStates().get(0).getValue("StoneColor"));
        // 5 is the same MaxScore that PlayersTest expects of every player on the empty side 2
        // board.
        assertEquals(5, game.getWhiteStates().get(0).getValue("MaxScore"));
    }
}
