package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;

/**
 * communicates what kind of result a Board have.
 *
 * @see Board
 */
public interface BoardAnalyser {
    /**
     * Game keeps playing only while this returns RUNNING.
     */
    BoardAnalysResult analyse(Board b);

    void printBoard(Board b);
}
