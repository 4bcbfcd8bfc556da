/*
 * Contract for a board field that checks, applies and reverts moves.
 */
package at.fhv.itb12.jm.ba2.gameBasics.field;

import at.fhv.itb12.jm.ba2.gameBasics.Move;

public interface EdgeField {
    boolean isMovePosible(Move m);

    void doMove(Move m);

    void undoMove(Move m);

    int getID();
}
