/*
 * Field at the board's edge: it accepts a move only when nothing lies behind it, and applying or
 * reverting a move is left to Field unchanged.
 */
package at.fhv.itb12.jm.ba2.gameBasics.field;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;

import java.util.Map;

public class EdgeFieldImpl extends Field implements EdgeField {

    public EdgeFieldImpl(int id, Board board, Map<Direction, Integer> neighbours) {
        super(id, board, neighbours);
    }

    @Override
    public void doMove(Move m) {
        super.doMove(m);
    }

    @Override
    public boolean isMovePosible(Move m) {
        // A neighbour opposite the move direction means this field is not on the border the move
        // enters from, so the move is refused before the stone chain is checked.
        Direction opposit = Direction.getOppositOf(m.getDirection());
        if (_neighbours.get(opposit) != null)
            return false;
        return super.isMovePosible(m.getDirection());
    }

    @Override
    public void undoMove(Move m) {
        super.undoMove(m);
    }
}
