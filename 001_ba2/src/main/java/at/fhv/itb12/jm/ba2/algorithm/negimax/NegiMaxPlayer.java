/*
 * Negamax search over the whole game tree, choosing a move for the color given to setPlaceColor.
 * nextMove clones the board, tries every edge field in every direction, and scores each legal move
 * with negiMax. negiMax recursively applies and undoes moves on that same copy and scores finished
 * games with getBoardStateValue. Pruning and caching run through the shallCut and hashing hooks,
 * whose defaults here turn both off, so subclasses switch them on by overriding. Counters, times
 * and move data are recorded only for the parts the analyse mode includes.
 */
package at.fhv.itb12.jm.ba2.algorithm.negimax;

import at.fhv.itb12.jm.ba2.algorithm.AlphaBetaBehavior;
import at.fhv.itb12.jm.ba2.algorithm.HashingBehavior;
import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.gameBasics.field.EdgeField;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.util.LinkedList;
import java.util.List;

/**
 * Negamax
 */
public class NegiMaxPlayer implements Player, HashingBehavior, AlphaBetaBehavior {

    /**
     * Inclusive depth range at which negiMax prints a trace line of depth, hash and analysis
     * result.
     */
    protected static final int MIN_DEPTH = 0;
    protected static final int MAX_DEPTH = 0;
    protected StoneColor _placeStoneColor;

    protected AnalyseMode _analyseMode;
    protected final PlayerAnalysisMemory _analysisMemory;

    public NegiMaxPlayer() {
        this("");
    }

    /**
     * The name is appended to "Negamax" under the Algorithm key, e.g. "Negamax with hashing";
     * StoneColor reads NONE until setPlaceColor runs.
     */
    protected NegiMaxPlayer(final String name) {
        _analyseMode = AnalyseMode.NO_ANALYSIS;
        _analysisMemory = new PlayerAnalysisMemory();
        _analysisMemory.addValue("Algorithm", "Negamax" + name);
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


    @Override
    public Move nextMove(final Board board, final BoardAnalyser analyser) {
        // The caller's board is cloned and left unchanged. Alpha and beta are never narrowed at
        // the root, so every root move gets a full-window score and the moves tied for best are
        // real ties.
        final long startNextMove = System.nanoTime();
        final List<Move> bestMoves = new LinkedList<>();
        int maxScore = Integer.MIN_VALUE;
        // -Integer.MAX_VALUE so that negating the bound cannot overflow
        int alpha = -Integer.MAX_VALUE;
        int beta = Integer.MAX_VALUE;
        final StoneColor nextColor = StoneColor.getOtherColor(_placeStoneColor);
        final Board copy = (Board) board.clone();
        int testedMoves = 0;
        int doneMoves = 0;
        //try all moves
        for (final EdgeField edgeField : board.getEdgeFields()) {
            for (final Direction direction : Direction.values()) {
                // doMove reports whether the move was legal; only legal moves are counted as done
                // and searched.
                final Move move = new Move(edgeField.getID(), direction, _placeStoneColor);
                testedMoves++;
                final boolean moveDone = copy.doMove(move);
                if (moveDone) {
                    doneMoves++;
                    // negiMax scores from the opponent's view, so the sign is flipped; undoMove
                    // restores the copy before the next candidate.
                    final int score = -negiMax(copy, analyser, nextColor, 1, alpha, beta);
                    copy.undoMove(move);

                    // A strictly higher score resets the list and an equal one is appended; e.g.
                    // scores 2, 5, 5 leave the two moves that scored 5.
                    if (maxScore < score) {
                        bestMoves.clear();
                        maxScore = score;
                    }
                    if (score == maxScore) bestMoves.add(move);
                }
            }
        }
        final long stopNextMove = System.nanoTime();
        if (_analyseMode.includes(AnalyseMode.TOTAL_TIMES))
            _analysisMemory.addDurationToList("nextMoveTime", stopNextMove - startNextMove);
        if (_analyseMode.includes(AnalyseMode.MOVES)) {
            _analysisMemory.addValue("MovesTested", testedMoves);
            _analysisMemory.addValue("MovesDone", doneMoves);
        }
        return getMoveOf(bestMoves, maxScore);
    }


    /**
     * Returns the score of board for stoneColor, the side to move, where positive is good for that
     * side. Each child gets the parent's window mirrored and negated. The board is changed in
     * place, but every move is undone, so the caller finds it unchanged.
     */
    protected int negiMax(final Board board, final BoardAnalyser analyser, final StoneColor stoneColor, final int depth, int alpha, int beta) {
        if (MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("checking for hashed value");
        }

        final long startHash = System.nanoTime();
        // The lookup comes before the game-over check, so a stored leaf or inner score skips
        // analysis; with the default hooks nothing is ever found.
        final int boardHash = getHashValue(board);
        final long stopHash = System.nanoTime();
        if (_analyseMode.includes(AnalyseMode.TIMES))
            _analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
        if (hasValueFor(boardHash)) {
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("loading hashed value");
            return getValueFor(boardHash);
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("analysis done");
        final long startAnalysis = System.nanoTime();
        // Any result other than RUNNING makes this node a leaf, scored from the mover's view and
        // stored.
        final BoardAnalysResult analysResult = analyser.analyse(board);
        final long stopAnalysis = System.nanoTime();
        if (analysResult != BoardAnalysResult.RUNNING) {
            if (_analyseMode.includes(AnalyseMode.TIMES))
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter(analysResult.name());

            final int boartStateValue = getBoardStateValue(board, analysResult, stoneColor);
            saveValueFor(board, boartStateValue);
            return boartStateValue;
        } else {
            int maxScore = Integer.MIN_VALUE;
            final StoneColor nextColor = StoneColor.getOtherColor(stoneColor);

            boolean cutCalculation = false;
            search:
            for (final EdgeField edgeField : board.getEdgeFields()) {
                for (final Direction direction : Direction.values()) {
                    final Move move = new Move(edgeField.getID(), direction, stoneColor);
                    final boolean moveDone = board.doMove(move);
                    if (moveDone) {
                        // Math.max(maxScore, alpha) picks alpha while maxScore is still
                        // Integer.MIN_VALUE, so the negation cannot overflow. Example: window (-5,
                        // 10) with best so far 3 gives the child (-10, -3).
                        final int score = -negiMax(board, analyser, nextColor, depth + 1, -beta, -Math.max(maxScore, alpha));
                        // The undo comes before the cut check, so breaking out of the search still
                        // leaves the board restored.
                        board.undoMove(move);

                        if (maxScore < score) maxScore = score;

                        // With the default shallCut this never fires. In the alpha-beta subclasses
                        // it stops once maxScore reaches beta, because the parent already has a
                        // better option.
                        if (shallCut(maxScore, beta)) {
                            if (_analyseMode.includes(AnalyseMode.COUNTERS))
                                _analysisMemory.incrementToCounter("cut testing");
                            cutCalculation = true;
                            break search;
                        }
                    }
                }
            }

            // A score from a cut node, or one at or below alpha, is only a bound, not the exact
            // value, so it is not stored.
            if (!cutCalculation && !shallCut(alpha, maxScore)) saveValueFor(board, maxScore);
            return maxScore;
        }
    }


    /**
     * Scores a finished game from currentPlayer's view as the number of empty fields plus one:
     * positive for a win, negative for a loss, and 0 for a stalemate or a running game. Example: a
     * win with 3 empty fields scores 4. The plus one keeps a win on a full board (1) apart from a
     * stalemate (0), and faster wins score higher.
     */
    protected int getBoardStateValue(final Board board, final BoardAnalysResult winner,
                                     final StoneColor currentPlayer) {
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

        if (color == currentPlayer) return numberOfEmptyFields;
        else return -numberOfEmptyFields;
    }

    protected int getNumberOfEmptyFields(final Board board) {
        int count = 0;
        for (Integer id : board.getFieldIDs()) {
            if (board.getStateOfField(id) == StoneColor.NONE) count++;
        }
        return count;
    }

    /**
     * Chooses uniformly among the tied moves, since Math.random() is below 1 and the index runs
     * from 0 to size - 1. An empty list gives null and records nothing.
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
        // Returns a clone as a snapshot, whereas getMemory hands out the live memory that later
        // searches keep writing to.
        return (PlayerAnalysisMemory) _analysisMemory.clone();
    }

    @Override
    public PlayerAnalysisMemory getMemory() {
        return _analysisMemory;
    }

    /**
     * With these default hooks hasValueFor is always false, so getValueFor is never reached and
     * saveValueFor stores nothing.
     */
    @Override
    public int getHashValue(Board b) {
        return 0;
    }

    @Override
    public boolean hasValueFor(int hash) {
        return false;
    }

    @Override
    public int getValueFor(int hash) {
        return 0;
    }

    @Override
    public void saveValueFor(Board b, int value) {
    }

    @Override
    public boolean shallCut(int alpha, int beta) {
        return false;
    }
}
