package at.fhv.itb12.jm.ba2.gameBasics.board;

public abstract class BoardFactory {

    /**
     * A subclass must set this before Game.startGame. Otherwise getInstance returns null and
     * startGame throws NullPointerException.
     */
    protected static BoardFactory _instance;

    /**
     * @return one instance of the BoardFactory using for the game.
     */
    public static BoardFactory getInstance() {
        return _instance;
    }

    /**
     * @return an empty Board for a new game.
     */
    public abstract Board makeEmptyBoard();

    /**
     * creates an new Instance of an {@link BoardAnalyser}
     *
     * @return BoardAnalyser
     */
    public abstract BoardAnalyser makeBoardAnalyser();

    /**
     * creates an new instance of an {@link BoardHashing}
     *
     * @return BoardHashing
     */
    public abstract BoardHashing makeBoardHashing();
}
