/*
 * Picks the next move for this player's color with a minimax search that prunes branches using
 * alpha-beta bounds. nextMove plays every edge-field and direction move on a clone of the board
 * and scores each one through miniMove. It keeps all moves tied for the best score. miniMove and
 * maxMove call each other, switching the stone color and adding one to the depth at each level.
 * Each move is applied with doMove and reverted with undoMove on the same board before the next
 * candidate is tried, so one board is shared by the whole recursion. Timings and counters go to
 * the inherited analysis memory only when the analyse mode includes the matching flag.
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

public class SMiniMaxAlphaBetaPlayer extends BaseAlgoritmPlayer {

    public SMiniMaxAlphaBetaPlayer( ){
        super("AlphaBetaPlayer");
    }

    @Override
    public Move nextMove(Board board, BoardAnalyser analyser) {
        long startNextMove = System.nanoTime();

        // Holds every move that reached the current best score; ties accumulate, so root scores 3,
        // 5, 5 leave the second and third moves here.
        List<Move> bestMoves = new LinkedList<>();
        int maxScore = Integer.MIN_VALUE;
        // alpha and beta are never narrowed in this loop, so each root move is searched with the
        // full range and gets its exact minimax score rather than a bound.
        int alpha = Integer.MIN_VALUE;
        int beta = Integer.MAX_VALUE;

        StoneColor nextColor = StoneColor.getOtherColor( this._placeStoneColor);
        // Moves are played on this clone, while the loop walks the edge fields of the passed
        // board.
        Board copy = (Board)board.clone();

        int testedMoves = 0;
        int doneMoves = 0;

        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, this._placeStoneColor);
                testedMoves++;
                // A false result means no move was applied, so only successful moves are counted,
                // scored and undone.
                boolean moveDone = copy.doMove(move);
                if( moveDone){
                    doneMoves++;
                    int score = miniMove(copy, analyser, nextColor, 1, alpha, beta);
                    copy.undoMove(move);
                    if( score > maxScore){
                        bestMoves.clear();
                        maxScore = score;
                    }
                    // Runs after the possible reset above, so a new best score restarts the list
                    // with this move and an equal score appends to it; if no move succeeds, the
                    // list stays empty and maxScore stays Integer.MIN_VALUE.
                    if( score == maxScore){
                        bestMoves.add( move);
                    }
                }
            }
        }

        long stopNextMove = System.nanoTime();

        if( _analyseMode.includes(AnalyseMode.TOTAL_TIMES)){
            _analysisMemory.addDurationToList( "nextMoveTime", stopNextMove-startNextMove);
        }
        if( _analyseMode.includes( AnalyseMode.MOVES)){
            _analysisMemory.addValue( "MovesTested", testedMoves);
            _analysisMemory.addValue( "MovesDone", doneMoves);
        }
        return getMoveOf( bestMoves, maxScore);
    }

    private int miniMove( Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth, int alpha, int beta){
        // Prints a trace for depths inside the inherited MIN_DEPTH..MAX_DEPTH range; this calls
        // analyse a second time, outside the timed call below.
        if( MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }
        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("analysis done");
        }
        long startAnalysis = System.nanoTime();
        BoardAnalysResult analysResult = analyser.analyse( board);
        long stopAnalysis = System.nanoTime();

        // Any result other than RUNNING ends this branch; there is no depth limit, so recursion
        // stops only at such positions, and only these analyses are recorded in analysisTime.
        if( analysResult != BoardAnalysResult.RUNNING){
            if( _analyseMode.includes(AnalyseMode.TIMES)){
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis-startAnalysis);
            }
            if( _analyseMode.includes(AnalyseMode.COUNTERS)){
                _analysisMemory.incrementToCounter(analysResult.name());
            }
            return getBoardStateValue( board, analysResult);
        }

        // Returned unchanged as Integer.MAX_VALUE when no move can be done from this position.
        int minScore = Integer.MAX_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    // The child's beta is the lower of the inherited beta and the lowest score
                    // found so far, because a reply scoring above minScore cannot lower this
                    // node's result.
                    int score = maxMove( board, analyser, nextColor, depth + 1, alpha, Math.min(beta, minScore));
                    board.undoMove(move);
                    if( score < minScore){
                        minScore = score;
                    }
                    // Once minScore drops below alpha, the maximizer above already has a better
                    // option, so the remaining moves are skipped: with alpha 4 and a reply of 2, 2
                    // is returned at once. The test is strict, so equality does not cut.
                    if( minScore < alpha){
                        if( _analyseMode.includes(AnalyseMode.COUNTERS)) {
                            _analysisMemory.incrementToCounter( "cut testing");
                        }
                        return minScore;
                    }
                }
            }
        }
        return minScore;
    }

    private int maxMove( Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth, int alpha, int beta){
        if( MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }
        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("analysis done");
        }
        long startAnalysis = System.nanoTime();
        BoardAnalysResult analysResult = analyser.analyse( board);
        long stopAnalysis = System.nanoTime();

        if( analysResult != BoardAnalysResult.RUNNING){
            if( _analyseMode.includes(AnalyseMode.TIMES)){
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis-startAnalysis);
            }
            if( _analyseMode.includes(AnalyseMode.COUNTERS)){
                _analysisMemory.incrementToCounter(analysResult.name());
            }
            return getBoardStateValue( board, analysResult);
        }

        // Returned unchanged as Integer.MIN_VALUE when no move can be done from this position.
        int maxScore = Integer.MIN_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    // The child's alpha is raised to the best score found so far, so the minimizer
                    // below can stop as soon as it falls under it.
                    int score = miniMove( board, analyser, nextColor, depth + 1, Math.max(alpha, maxScore), beta);
                    board.undoMove(move);
                    if( score > maxScore){
                        maxScore = score;
                    }
                    // This mirrors the cut in miniMove: the minimizer above will not pick a score
                    // over beta, so with beta 6 and a reply of 9, 9 is returned without trying the
                    // rest.
                    if( maxScore > beta){
                        if( _analyseMode.includes(AnalyseMode.COUNTERS)) {
                            _analysisMemory.incrementToCounter( "cut testing");
                        }
                        return maxScore;
                    }
                }
            }
        }
        return maxScore;
    }
}
