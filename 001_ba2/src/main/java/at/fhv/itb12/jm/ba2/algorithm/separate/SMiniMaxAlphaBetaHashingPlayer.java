/*
 * Minimax with alpha-beta pruning and two score tables, one for positions where this player moves
 * and one for the opponent's. nextMove tries each legal move on a cloned board and calls miniMove;
 * miniMove minimises by calling maxMove, which maximises by calling miniMove again, all on that
 * one copy. Scores are always from this player's view, via getBoardStateValue. Each node kind
 * reads only its own table and stores only exact scores there. The tables are never cleared, so
 * stored scores also serve later nextMove calls.
 */
package at.fhv.itb12.jm.ba2.algorithm.separate;

import at.fhv.itb12.jm.ba2.gameBasics.Move;
import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.gameBasics.board.BoardAnalyser;
import at.fhv.itb12.jm.ba2.gameBasics.enums.BoardAnalysResult;
import at.fhv.itb12.jm.ba2.gameBasics.enums.Direction;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.gameBasics.field.EdgeField;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SMiniMaxAlphaBetaHashingPlayer extends BaseAlgoritmPlayer {

    /**
     * Scores saved by maxMove, for positions with this player to move.
     */
    private final Map<Integer, Integer> _maxScore = new TreeMap<>();
    /**
     * Scores saved by miniMove, for positions with the opponent to move.
     */
    private final Map<Integer, Integer> _minScore = new TreeMap<>();

    public SMiniMaxAlphaBetaHashingPlayer() {
        super("AlphaBetaHashingPlayer");
    }

    @Override
    public Move nextMove(final Board board, final BoardAnalyser analyser) {
        final long startNextMove = System.nanoTime();
        final List<Move> bestMoves = new LinkedList<>();
        int maxScore = Integer.MIN_VALUE;
        // The root never narrows this window, so every root move gets a full-window score and the
        // moves tied for best are real ties.
        int alpha = Integer.MIN_VALUE;
        int beta = Integer.MAX_VALUE;
        final StoneColor nextColor = StoneColor.getOtherColor(_placeStoneColor);
        final Board copy = (Board) board.clone();
        int testedMoves = 0;
        int doneMoves = 0;
        //try all moves
        for (final EdgeField edgeField : board.getEdgeFields()) {
            for (final Direction direction : Direction.values()) {
                final Move move = new Move(edgeField.getID(), direction, _placeStoneColor);
                testedMoves++;
                final boolean moveDone = copy.doMove(move);
                if (moveDone) {
                    doneMoves++;
                    // No negation is needed: miniMove already returns the score from this player's
                    // view.
                    final int score = miniMove(copy, analyser, nextColor, 1, alpha, beta);
                    copy.undoMove(move);

                    if (score > maxScore) {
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
     * Returns the lowest score the opponent, moving with stoneColor, can force within the window
     * alpha..beta. Every move is undone right after its child search and before any cut, so the
     * board comes back unchanged.
     */
    private int miniMove(final Board board, final BoardAnalyser analyser, final StoneColor stoneColor, final int depth, int alpha, int beta) {
        if (MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("checking for hashed value");
        }

        final long startHash = System.nanoTime();
        final int boardHash = board.getHash();
        final long stopHash = System.nanoTime();
        if (_analyseMode.includes(AnalyseMode.TIMES))
            _analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
        // A hit in the min table returns a leaf or inner score saved earlier, skipping analysis.
        if (_minScore.containsKey(boardHash)) {
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("loading hashed value");
            return _minScore.get(boardHash);
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("analysis done");
        final long startAnalysis = System.nanoTime();
        final BoardAnalysResult analysResult = analyser.analyse(board);
        final long stopAnalysis = System.nanoTime();
        if (analysResult != BoardAnalysResult.RUNNING) {
            if (_analyseMode.includes(AnalyseMode.TIMES))
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter(analysResult.name());

            final int boartStateValue = getBoardStateValue(board, analysResult);
            // Leaf scores are stored as well, in the min table because this is a min node.
            saveBoard(board, boartStateValue, false);
            return boartStateValue;
        } else {
            int minScore = Integer.MAX_VALUE;
            final StoneColor nextColor = StoneColor.getOtherColor(stoneColor);

            boolean cutCalculation = false;
            search:
            for (final EdgeField edgeField : board.getEdgeFields()) {
                for (final Direction direction : Direction.values()) {
                    final Move move = new Move(edgeField.getID(), direction, stoneColor);
                    final boolean moveDone = board.doMove(move);
                    if (moveDone) {
                        // Math.min keeps beta while minScore is still Integer.MAX_VALUE. Example:
                        // beta 10 and minScore 4 give the child beta 4, since a higher reply
                        // cannot lower this minimum.
                        final int score = maxMove(board, analyser, nextColor, depth + 1, alpha, Math.min(beta, minScore));
                        board.undoMove(move);
                        if (score < minScore) minScore = score;

                        // Strictly below alpha, the maximiser above already has something better,
                        // so the remaining replies are skipped. Example: with alpha 3, a reply of
                        // 2 cuts, but a reply of exactly 3 does not.
                        if (minScore < alpha) {
                            if (_analyseMode.includes(AnalyseMode.COUNTERS))
                                _analysisMemory.incrementToCounter("cut testing");
                            cutCalculation = true;
                            break search;
                        }
                    }
                }
            }

            // Scores from cut nodes, or above beta, are only bounds, so only exact scores are stored.
            if (!cutCalculation && minScore <= beta) saveBoard(board, minScore, false);
            return minScore;
        }
    }


    /**
     * Mirror of miniMove for this player's turn: it returns the highest score reachable, uses the
     * max table, and passes its best so far down as the child's alpha.
     */
    private int maxMove(final Board board, final BoardAnalyser analyser, final StoneColor stoneColor, final int depth, int alpha, int beta) {
        if (MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("checking for hashed value");
        }

        final long startHash = System.nanoTime();
        final int boardHash = board.getHash();
        final long stopHash = System.nanoTime();
        if (_analyseMode.includes(AnalyseMode.TIMES))
            _analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
        if (_maxScore.containsKey(boardHash)) {
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("loading hashed value");
            return _maxScore.get(boardHash);
        }

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("analysis done");
        final long startAnalysis = System.nanoTime();
        final BoardAnalysResult analysResult = analyser.analyse(board);
        final long stopAnalysis = System.nanoTime();
        if (analysResult != BoardAnalysResult.RUNNING) {
            if (_analyseMode.includes(AnalyseMode.TIMES))
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
            if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter(analysResult.name());

            final int boartStateValue = getBoardStateValue(board, analysResult);
            saveBoard(board, boartStateValue, true);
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
                        // Math.max keeps alpha while maxScore is still Integer.MIN_VALUE. Example:
                        // alpha 2 and maxScore 6 give the child alpha 6.
                        final int score = miniMove(board, analyser, nextColor, depth + 1, Math.max(alpha, maxScore), beta);
                        board.undoMove(move);

                        if (maxScore < score) maxScore = score;

                        // Strictly above beta, the minimiser above has a lower option and avoids
                        // this position, so the remaining moves are skipped.
                        if (beta < maxScore) {
                            if (_analyseMode.includes(AnalyseMode.COUNTERS))
                                _analysisMemory.incrementToCounter("cut testing");
                            cutCalculation = true;
                            break search;
                        }
                    }
                }
            }

            // Below alpha the score is only a bound, so it is not stored.
            if (!cutCalculation && maxScore >= alpha) saveBoard(board, maxScore, true);
            return maxScore;
        }
    }

    /**
     * Picks the table by node kind and hands it with the score to board.saveHashed. The counter is
     * bumped only when COUNTERS analysis is on.
     */
    private void saveBoard(final Board board, final int score, final boolean isMaxMove) {
        final Map<Integer, Integer> map;
        if (isMaxMove) map = _maxScore;
        else map = _minScore;
        board.saveHashed(map, score);

        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("Save hashed value");
    }

}
