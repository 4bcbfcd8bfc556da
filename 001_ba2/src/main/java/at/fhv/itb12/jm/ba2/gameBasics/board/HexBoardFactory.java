package at.fhv.itb12.jm.ba2.gameBasics.board;

/**
 * Makes the hexagonal board of side gs and becomes the instance every Game uses from now on.
 */
public class HexBoardFactory extends BoardFactory {

    private final int _gs;

    public HexBoardFactory(int gs) {
        _gs = gs;
        _instance = this;
    }

    @Override
    public Board makeEmptyBoard() {
        return new HexBoard(_gs);
    }

    @Override
    public BoardAnalyser makeBoardAnalyser() {
        return new HexBoardAnalyser(_gs);
    }

    @Override
    public BoardHashing makeBoardHashing() {
        return new HexBoardHashing(_gs);
    }
}
