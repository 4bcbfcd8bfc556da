/*
 * Models a board cell that holds one stone colour and reaches its neighbours by id through the
 * Board. A move pushes stones along one direction: doMove first shifts an occupied cell's stone
 * into its neighbour, recursively down the line. Each cell records its previous colour on a stack,
 * so undoMove can pop that colour and walk the same chain back.
 */
package at.fhv.itb12.jm.ba2.gameBasics.field;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;

import java.util.Map;
import java.util.Stack;

public class Field {

    protected final int _id;
    protected final Map<Direction, Integer> _neighbours;
    protected final Board _board;
    protected StoneColor _state = StoneColor.NONE;

    protected Stack<StoneColor> _stateHistory = new Stack<>();

    public Field(int id, Board board, Map<Direction, Integer> neighbours) {
        this._id = id;
        this._board = board;
        this._neighbours = neighbours;
    }

    /**
     * True once the chain along d reaches an empty cell; false if it runs off the board first,
     * e.g. occupied, occupied, then no neighbour.
     */
    protected boolean isMovePosible(Direction d) {
        if (this._state == StoneColor.NONE)
            return true;
        if (_neighbours.get(d) == null)
            return false;
        return _board.getFieldById(_neighbours.get(d)).isMovePosible(d);
    }

    protected void doMove(Move m) {
        if (this._state != StoneColor.NONE && _neighbours.get(m.getDirection()) != null) {
            int neighborID = _neighbours.get(m.getDirection());
            Move forwardMove = new Move(neighborID, m.getDirection(), this._state);
            _board.getFieldById(neighborID).doMove(forwardMove);
        }

        // Pushing before overwriting lets undoMove restore exactly this colour, including NONE.
        _stateHistory.push(this._state);
        this._state = m.getPlayer();
    }

    protected void undoMove(Move m) {
        if (!_stateHistory.isEmpty()) {
            this._state = _stateHistory.pop();

            // The restored colour decides recursion: doMove pushed onward only when this cell was
            // occupied, so only then does the neighbour hold a pushed stone to undo.
            if (_state != StoneColor.NONE && _neighbours.get(m.getDirection()) != null) {
                int neighborID = _neighbours.get(m.getDirection());
                _board.getFieldById(neighborID).undoMove(m);
            }
        }
    }

    public StoneColor getState() {
        return _state;
    }

    public void setState(StoneColor state) {
        this._state = state;
    }

    public int getID() {
        return _id;
    }

    public Map<Direction, Integer> getNeighbours() {
        return _neighbours;
    }

    @Override
    public String toString() {
        return "Field{" +
                _id +
                ", " + this._state +
                ", historyCount=" + _stateHistory.size() +
                '}';
    }
}
