/*
 * The outcome of analysing a board; RUNNING means no result yet.
 */
package at.fhv.itb12.jm.ba2.gameBasics.enums;

public enum BoardAnalysResult {
    RUNNING,
    SATALEMATE,
    WINNER_WHITE,
    WINNER_BLACK,
}
