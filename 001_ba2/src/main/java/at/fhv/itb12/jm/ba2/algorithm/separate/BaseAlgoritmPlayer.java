/*
 * Shared base for the separate minimax players. It holds the color to place and the analysis
 * memory, scores finished games, and picks among the best moves. Unlike the negamax version,
 * getBoardStateValue always scores from _placeStoneColor's view, so subclasses maximise on their
 * own turns and minimise on the opponent's. Subclasses supply nextMove and pass the algorithm name
 * to the constructor.
 */
package at.fhv.itb12.jm.ba2.algorithm.separate;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.util.List;

public abstract class BaseAlgoritmPlayer implements Player {

    protected static final int MIN_DEPTH = 0;
    protected static final int MAX_DEPTH = 0;
    protected StoneColor _placeStoneColor;

    protected AnalyseMode _analyseMode;
    protected final PlayerAnalysisMemory _analysisMemory;

    protected BaseAlgoritmPlayer(final String name) {
        _analyseMode = AnalyseMode.NO_ANALYSIS;
        _analysisMemory = new PlayerAnalysisMemory();
        _analysisMemory.addValue("Algorithm", name);
        _analysisMemory.addValue("StoneColor", StoneColor.NONE);
    }


    @Override
    public void setPlaceColor(final StoneColor color) {
        _placeStoneColor = color;
        _analysisMemory.addValue("StoneColor", color);
    }

    @Override
    public StoneColor getPlaceColor() {
        return _placeStoneColor;
    }


    /**
     * Example: with 2 empty fields, a win for _placeStoneColor scores 3 and a loss -3, while a
     * stalemate or a running game scores 0. The plus one keeps a win on a full board (1) apart
     * from a stalemate. setPlaceColor must run first; otherwise the winner's color is compared
     * with null and every win counts as a loss.
     */
    protected int getBoardStateValue(final Board board, final BoardAnalysResult winner) {
        final int numberOfEmptyFields = getNumberOfEmptyFields(board) + 1;
        StoneColor color = StoneColor.NONE;
        switch (winner) {
            case RUNNING:
            case SATALEMATE:
                return 0;
            case WINNER_BLACK:
                color = StoneColor.BLACK;
                break;
            case WINNER_WHITE:
                color = StoneColor.WHITE;
                break;
        }

        if (color == _placeStoneColor) return numberOfEmptyFields;
        else return -numberOfEmptyFields;
    }

    /**
     * Counts the fields whose state is NONE across all field IDs of the board.
     */
    protected int getNumberOfEmptyFields(final Board board) {
        int count = 0;
        for (final Integer id : board.getFieldIDs()) {
            if (board.getStateOfField(id) == StoneColor.NONE) count++;
        }
        return count;
    }

    /**
     * Chooses uniformly among the tied moves and records the choice only when MOVES analysis is
     * on; returns null when no move was legal.
     */
    protected Move getMoveOf(final List<Move> bestMoves, final int maxScore) {
        if (bestMoves.isEmpty()) return null;

        final Move choosenMove = bestMoves.get((int) (Math.random() * bestMoves.size()));
        if (_analyseMode.includes(AnalyseMode.MOVES)) {
            _analysisMemory.addValue("MaxScore", maxScore);
            _analysisMemory.addValue("#BestMoves", bestMoves.size());
            _analysisMemory.addValue("BestMoves", bestMoves);
            _analysisMemory.addValue("ChoosenMove", choosenMove);
        }
        return choosenMove;
    }


    @Override
    public void setAnalyseMode(final AnalyseMode mode) {
        _analyseMode = mode;
    }

    @Override
    public void printAnalysisMemory() {
        _analysisMemory.printInformation();
    }

    @Override
    public PlayerAnalysisMemory getCurrentMemoryState() {
        // A clone as a snapshot, unlike getMemory, which returns the live object.
        return (PlayerAnalysisMemory) _analysisMemory.clone();
    }

    @Override
    public PlayerAnalysisMemory getMemory() {
        return _analysisMemory;
    }
}
