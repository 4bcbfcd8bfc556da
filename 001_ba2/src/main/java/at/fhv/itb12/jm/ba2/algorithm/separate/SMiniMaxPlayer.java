/*
 * Picks the next move with a plain, exhaustive minimax search. nextMove tries every edge-field and
 * direction move for this player's color on a clone of the board and keeps all moves that tie for
 * the highest score. miniMove and maxMove recurse into each other, switching the stone color and
 * adding one to the depth. They stop only when analyse reports a result other than RUNNING, and
 * getBoardStateValue then scores that position. Every successful doMove is paired with undoMove
 * before the next candidate, so one board serves the whole search. Statistics are recorded only
 * for the analyse-mode flags that are set.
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

public class SMiniMaxPlayer extends BaseAlgoritmPlayer {

    public SMiniMaxPlayer( ){
        super("MiniMaxPlayer");
    }

    @Override
    public Move nextMove( Board board, BoardAnalyser analyser) {
        long startNextMove = System.nanoTime();

        // Collects every root move sharing the top score; scores 1, 4, 4 leave the second and
        // third moves.
        List<Move> bestMoves = new LinkedList<>();
        int maxScore = Integer.MIN_VALUE;

        StoneColor nextColor = StoneColor.getOtherColor( this._placeStoneColor);
        // Candidate moves are applied to this clone rather than to the passed board.
        Board copy = (Board)board.clone();

        int testedMoves = 0;
        int doneMoves = 0;

        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, this._placeStoneColor);
                testedMoves++;
                // Only moves that doMove accepts are counted as done, scored and undone; rejected
                // ones count only as tested.
                boolean moveDone = copy.doMove(move);
                if( moveDone){
                    doneMoves++;
                    int score = miniMove(copy, analyser, nextColor, 1);
                    // Undoing here restores the clone so each root move starts from the same
                    // position.
                    copy.undoMove(move);
                    if( score > maxScore){
                        bestMoves.clear();
                        maxScore = score;
                    }
                    // Checked after the possible reset above, so a new best restarts the list and
                    // a tie appends; with no successful move the list is empty and maxScore stays
                    // Integer.MIN_VALUE.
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

    private int miniMove( Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth){
        // Prints a trace for depths inside the inherited MIN_DEPTH..MAX_DEPTH range; this is an
        // extra analyse call, outside the timing below.
        if( MIN_DEPTH <= depth && depth <= MAX_DEPTH){
            System.out.printf( "%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }
        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter("analysis done");
        }
        long startAnalysis = System.nanoTime();
        BoardAnalysResult analysResult = analyser.analyse( board);
        long stopAnalysis = System.nanoTime();

        // A finished position ends this branch, and only such analyses are recorded in
        // analysisTime and counted by result name.
        if( analysResult != BoardAnalysResult.RUNNING){
            if( _analyseMode.includes(AnalyseMode.TIMES)){
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis-startAnalysis);
            }
            if( _analyseMode.includes(AnalyseMode.COUNTERS)){
                _analysisMemory.incrementToCounter(analysResult.name());
            }
            return getBoardStateValue( board, analysResult);
        }

        // Returned as Integer.MAX_VALUE when no move can be done from this position.
        int minScore = Integer.MAX_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    // Every reply is searched in full; no bound is passed down, so the whole tree
                    // below this position is visited.
                    int score = maxMove( board, analyser, nextColor, depth + 1);
                    board.undoMove(move);
                    if( score < minScore){
                        minScore = score;
                    }
                }
            }
        }
        return minScore;
    }

    private int maxMove( Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth){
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

        // Returned as Integer.MIN_VALUE when no move can be done from this position.
        int maxScore = Integer.MIN_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    // The minimizing reply for the other color is searched one level deeper, and
                    // its result is undone before the next move is tried.
                    int score = miniMove( board, analyser, nextColor, depth + 1);
                    board.undoMove(move);
                    if( score > maxScore){
                        maxScore = score;
                    }
                }
            }
        }
        return maxScore;
    }
}
