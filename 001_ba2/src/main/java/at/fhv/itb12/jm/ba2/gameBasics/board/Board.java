package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.gameBasics.field.EdgeField;
import at.fhv.itb12.jm.ba2.gameBasics.field.EdgeFieldImpl;
import at.fhv.itb12.jm.ba2.gameBasics.field.Field;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the gameboard of most 2-Player games at which it´s allowed to take turns.
 */
public abstract class Board {

    protected final Map<Integer, Field> _fields;
    protected List<EdgeField> _edgeFields;


    public Board(Map<Integer, Field> fields) {
        _fields = fields;
    }

    protected abstract Board getNewInstance();

    protected abstract BoardHashing getHashing();

    /**
     * Gives all EdgeFields placed on the board.
     *
     * @return the EdgeFields of this board.
     */
    public List<EdgeField> getEdgeFields() {
        // The list is built on first use and then cached, so fields added to _fields later do not
        // appear in it.
        if (_edgeFields == null) {
            final List<EdgeField> edgeFields = new LinkedList<EdgeField>();
            for (final Field field : _fields.values()) {
                if (field instanceof EdgeField) {
                    edgeFields.add((EdgeField) field);
                }
            }
            _edgeFields = edgeFields;
        }
        return _edgeFields;
    }

    /**
     * @return the IDs of all Fields placed on the Board.
     */
    public Set<Integer> getFieldIDs() {
        // This is the map's live key view, not a copy.
        return _fields.keySet();
    }

    /**
     * Gives the StoneColor of a specific Field on the Board.
     *
     * @param id the ID of the field.
     * @return the StoneColor of the field or null if there is no such field.
     */
    public StoneColor getStateOfField(int id) {
        if (_fields.containsKey(id)) return _fields.get(id).getState();
        return null;
    }

    /**
     * Simulate a {@link Move}. Returns true when a move would be succesfull.
     *
     * @param m the move to check.
     * @return true if the move is possible.
     */
    public boolean isMovePosible(Move m) {
        if (m == null) return false;
        final Field field = _fields.get(m.getFieldId());
        // Only EdgeFields accept moves. Plain Fields and unknown IDs both give false.
        if (field != null && field instanceof EdgeField) {
            final EdgeField edgeField = (EdgeField) field;
            return edgeField.isMovePosible(m);
        }
        return false;
    }

    /**
     * Modifies this Board with the given {@link Move}.
     *
     * @param m the move to execute.
     * @return true if the move is succesfull.
     */
    public boolean doMove(Move m) {

        // The move is checked first, so an illegal move leaves the board unchanged and returns
        // false.
        final boolean done = isMovePosible(m);
        if (done) {
            final EdgeField edgeField = (EdgeField) _fields.get(m.getFieldId());
            edgeField.doMove(m);
        }
        return done;
    }

    /**
     * Undo the given {@link Move} if the move could successfully executed.
     *
     * @param m the move to undo.
     */
    public void undoMove(Move m) {
        // There is no check here. The ID must belong to an EdgeField, or the cast or the call
        // fails.
        final EdgeField edgeField = (EdgeField) _fields.get(m.getFieldId());
        edgeField.undoMove(m);
    }

    /**
     * Gives the {@link Field} which have the given ID.
     *
     * @param id the ID of the field.
     * @return Found field or null.
     */
    public Field getFieldById(Integer id) {
        return _fields.get(id);
    }

    @Override
    public Object clone() {
        // Every field is rebuilt and attached to clonedBoard, so moves on the clone never change
        // this board's fields. This relies on getNewInstance returning a board with a writable
        // map.
        final Board clonedBoard = getNewInstance();
        final Map<Integer, Field> clonedFields = clonedBoard._fields;
        final List<EdgeField> edgeFields = new LinkedList<>();
        // The edge list is filled during the copy, so the clone never needs the lazy rebuild.
        clonedBoard._edgeFields = edgeFields;
        _fields.values().stream().forEach(oldField -> {
            if (oldField instanceof EdgeField) {
                // Any EdgeField is rebuilt as an EdgeFieldImpl, whatever its own class.
                final EdgeFieldImpl field = new EdgeFieldImpl(oldField.getID(), clonedBoard, oldField.getNeighbours());
                field.setState(oldField.getState());
                clonedFields.put(oldField.getID(), field);
                edgeFields.add(field);
            } else {
                final Field field = new Field(oldField.getID(), clonedBoard, oldField.getNeighbours());
                field.setState(oldField.getState());
                clonedFields.put(oldField.getID(), field);
            }
        });

        return clonedBoard;
    }

    public void saveHashed(Map<Integer, Integer> hashMap, int value) {
        // The value is stored under the hash of every equal transformation, so equivalent
        // positions find the same entry.
        final List<Integer> hashs = getHashing().getHashs(this);
        hashs.stream().forEach(hash -> hashMap.put(hash, value));
    }

    public int getHash() {
        return getHashing().getHash(this);
    }
}
