package at.fhv.itb12.jm.ba2.gameBasics;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

/**
 * Interface for an player of the game Lines o´ Function.
 *
 * @see at.fhv.itb12.jm.ba2.gameBasics.board.Board
 */
public interface Player {

    /**
     * @return which color this player should place on the board.
     */
    StoneColor getPlaceColor();

    /**
     * Generate a move for the current state of the Board.
     *
     * @param b the current board.
     * @return the move that should be played.
     * @see at.fhv.itb12.jm.ba2.gameBasics.board.Board
     * @see Move
     */
    Move nextMove(Board b, BoardAnalyser boardAnalyser);

    /**
     * Game rejects any move whose getPlayer differs from this color and asks for another one.
     */
    void setPlaceColor(StoneColor color);

    void setAnalyseMode(AnalyseMode mode);

    void printAnalysisMemory();

    /**
     * Game calls this after each accepted move unless the mode is NO_ANALYSIS, and keeps every
     * snapshot per color.
     */
    PlayerAnalysisMemory getCurrentMemoryState();

    PlayerAnalysisMemory getMemory();
}
