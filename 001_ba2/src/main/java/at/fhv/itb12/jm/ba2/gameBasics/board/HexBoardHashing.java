package at.fhv.itb12.jm.ba2.gameBasics.board;

import java.util.List;

/**
 * The twelve symmetries of the hexagon: transformation t rotates by t % 6 times 60 degrees, and
 * from 6 on the cells are mirrored first. Transformation 0 is the identity.
 */
public class HexBoardHashing extends BoardHashing {

    private static final int ROTATIONS = 6;

    /**
     * _hashingIDs[t][id] is the field that id lands on under transformation t.
     */
    private final int[][] _hashingIDs;

    public HexBoardHashing(int gs) {
        final List<int[]> cells = HexBoard.cellsOf(gs);
        _hashingIDs = new int[2 * ROTATIONS][cells.size()];
        for (int t = 0; t < _hashingIDs.length; t++) {
            for (int id = 0; id < cells.size(); id++) {
                int column = cells.get(id)[0];
                int row = cells.get(id)[1];
                // mirror on the line through the centre and the top-left and bottom-right corners
                if (t >= ROTATIONS) row = -column - row;
                for (int i = 0; i < t % ROTATIONS; i++) {
                    final int rotatedColumn = -row;
                    row = column + row;
                    column = rotatedColumn;
                }
                _hashingIDs[t][id] = HexBoard.indexOf(cells, column, row);
            }
        }
    }

    @Override
    public int getTransformationEqualityCount() {
        return _hashingIDs.length;
    }

    @Override
    protected int getHashingIDOf(Integer fieldId, int transformationId) {
        return _hashingIDs[transformationId][fieldId];
    }
}
