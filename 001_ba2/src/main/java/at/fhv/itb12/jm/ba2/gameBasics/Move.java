/*
 * An immutable description of one move: the key of the board field it acts on, a direction, and
 * the color making it. Board hands it to the edge field with that key, and Game only accepts it
 * when its color equals the current player's place color.
 */
package at.fhv.itb12.jm.ba2.gameBasics;

import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;

import java.io.Serializable;

/**
 * Message used for describe a move on the board.
 *
 * @see at.fhv.itb12.jm.ba2.gameBasics.board.Board
 */
public class Move implements Serializable {

    private final int _FIELD_ID;
    private final Direction _DIRECTION;
    private final StoneColor _PLAYER;

    public Move(int fieldId, Direction direction, StoneColor player) {
        _FIELD_ID = fieldId;
        _DIRECTION = direction;
        _PLAYER = player;
    }

    public int getFieldId() {
        return _FIELD_ID;
    }

    public Direction getDirection() {
        return _DIRECTION;
    }

    public StoneColor getPlayer() {
        return _PLAYER;
    }


    @Override
    public String toString() {
        return "Move(ID:" + this._FIELD_ID +  ", DIRECTION=" + _DIRECTION + ", PLAYER=" + _PLAYER + ')';
    }
}
