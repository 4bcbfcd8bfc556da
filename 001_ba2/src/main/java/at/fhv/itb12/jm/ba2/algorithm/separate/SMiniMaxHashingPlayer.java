/*
 * Picks the next move with a full minimax search that caches position values by board hash.
 * nextMove tries every edge-field and direction move on a clone of the board and keeps all moves
 * tied for the highest score from miniMove. miniMove and maxMove alternate the color and the
 * depth. Each first looks up the board hash in its own map, _minScore for miniMove and _maxScore
 * for maxMove, and returns a stored value without analysing. Otherwise it analyses, recurses, and
 * stores the result through saveBoard. nextMove does not reset either map, so values saved during
 * one call can be returned in later calls on the same player.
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

public class SMiniMaxHashingPlayer extends BaseAlgoritmPlayer {

    /**
     * Values of positions evaluated in maxMove, looked up by Board.getHash and written by
     * Board.saveHashed through saveBoard with isMaxMove true.
     */
    private final Map<Integer, Integer> _maxScore;
    /**
     * Values of positions evaluated in miniMove; this is kept apart from _maxScore because a
     * board's value depends on whether the minimizing or the maximizing side is to move.
     */
    private final Map<Integer, Integer> _minScore;

    public SMiniMaxHashingPlayer(){
        super("MiniMaxHashingPlayer");
        // TreeMap keeps its keys sorted, so each lookup or insert costs O(log n) in the number of
        // stored positions.
        this._maxScore = new TreeMap<Integer, Integer>();
        this._minScore = new TreeMap<Integer, Integer>();
    }

    @Override
    public Move nextMove(Board board, BoardAnalyser analyser) {
        long startNextMove = System.nanoTime();

        List<Move> bestMoves = new LinkedList<>();
        int maxScore = Integer.MIN_VALUE;

        StoneColor nextColor = StoneColor.getOtherColor( this._placeStoneColor);
        Board copy = (Board)board.clone();

        int testedMoves = 0;
        int doneMoves = 0;

        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, this._placeStoneColor);
                testedMoves++;
                boolean moveDone = copy.doMove(move);
                if( moveDone){
                    doneMoves++;
                    // Root moves are scored through the cache, so a position stored by an earlier
                    // root move or an earlier call is not searched again.
                    int score = miniMove(copy, analyser, nextColor, 1);
                    copy.undoMove(move);

                    // A higher score clears the list before the equality test below adds the move;
                    // with scores 2, 7, 7 only the last two moves remain, and an empty list leaves
                    // maxScore at Integer.MIN_VALUE.
                    if( score > maxScore){
                        bestMoves.clear();
                        maxScore = score;
                    }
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
        // Prints a trace for depths inside the inherited MIN_DEPTH..MAX_DEPTH range; it calls
        // getHash and analyse again, outside the timed calls below.
        if( MIN_DEPTH <= depth && depth <= MAX_DEPTH){
            System.out.printf( "%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }

        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter( "searchDepth#" + depth);
            _analysisMemory.incrementToCounter( "checking for hashed value");
        }
        // Only this getHash call is timed, and it is recorded as singleHashTime.
        long startHash = System.nanoTime();
        int boardHash = board.getHash();
        long stopHash = System.nanoTime();
        if( _analyseMode.includes(AnalyseMode.TIMES)) {
            _analysisMemory.addDurationToList("singleHashTime", stopHash-startHash);
        }

        // A stored value is returned whatever the current depth, and everything after this point
        // is skipped, so "analysis done" counts only positions not found in the map.
        if( this._minScore.containsKey(boardHash)){
            if( _analyseMode.includes(AnalyseMode.COUNTERS)) {
                _analysisMemory.incrementToCounter( "loading hashed value");
            }
            return this._minScore.get(boardHash);
        }

        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter("analysis done");
        }
        long startAnalysis = System.nanoTime();
        BoardAnalysResult analysResult = analyser.analyse( board);
        long stopAnalysis = System.nanoTime();

        // Terminal positions are stored too, so a repeat visit skips the analyse call as well.
        if( analysResult != BoardAnalysResult.RUNNING){
            if( _analyseMode.includes(AnalyseMode.TIMES)){
                _analysisMemory.addDurationToList("analysisTime", stopAnalysis-startAnalysis);
            }
            if( _analyseMode.includes(AnalyseMode.COUNTERS)){
                _analysisMemory.incrementToCounter(analysResult.name());
            }
            int boardStateValue = getBoardStateValue( board, analysResult);
            saveBoard(board, boardStateValue, false);
            return boardStateValue;
        }

        // Stays Integer.MAX_VALUE when no move can be done, and that value is then stored like any
        // other.
        int minScore = Integer.MAX_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    int score = maxMove( board, analyser, nextColor, depth + 1);
                    board.undoMove(move);
                    if( score < minScore){
                        minScore = score;
                    }
                }
            }
        }
        // Stored only after every move has been tried and undone, so the entry is written with the
        // board back in the position that was looked up.
        saveBoard( board, minScore, false);
        return minScore;
    }

    private int maxMove( Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth){
        if( MIN_DEPTH <= depth && depth <= MAX_DEPTH) {
            System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
        }

        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
            _analysisMemory.incrementToCounter("searchDepth#" + depth);
            _analysisMemory.incrementToCounter( "checking for hashed value");
        }
        long startHash = System.nanoTime();
        int boardHash = board.getHash();
        long stopHash = System.nanoTime();
        if( _analyseMode.includes(AnalyseMode.TIMES)) {
            _analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
        }

        // This mirrors the lookup in miniMove but reads _maxScore, so a board cached only as a
        // minimizing position is searched again here.
        if( this._maxScore.containsKey(boardHash)){
            if( _analyseMode.includes(AnalyseMode.COUNTERS)) {
                _analysisMemory.incrementToCounter( "loading hashed value");
            }
            return this._maxScore.get(boardHash);
        }

        if( _analyseMode.includes( AnalyseMode.COUNTERS)){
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
            int boardStateValue = getBoardStateValue( board, analysResult);
            saveBoard(board, boardStateValue, true);
            return boardStateValue;
        }

        // Stays Integer.MIN_VALUE when no move can be done, and that value is then stored.
        int maxScore = Integer.MIN_VALUE;
        StoneColor nextColor = StoneColor.getOtherColor( stoneColor);
        for( EdgeField edgeField : board.getEdgeFields()){
            for (Direction direction : Direction.values()){
                Move move = new Move( edgeField.getID(), direction, stoneColor);
                boolean moveDone = board.doMove(move);
                if( moveDone){
                    int score = miniMove( board, analyser, nextColor, depth + 1);
                    board.undoMove(move);
                    if( score > maxScore){
                        maxScore = score;
                    }
                }
            }
        }
        // Stored after all children are undone, just as in miniMove, but into _maxScore.
        saveBoard( board, maxScore, true);
        return maxScore;
    }

    /**
     * isMaxMove selects _maxScore when true and _minScore otherwise; the "Save hashed value"
     * counter counts every call, terminal positions included.
     */
    private void saveBoard( Board board, int score, boolean isMaxMove){
        Map<Integer, Integer> map;
        if( isMaxMove){
            map = this._maxScore;
        }else{
            map = this._minScore;
        }

        board.saveHashed( map, score);
        if( _analyseMode.includes(AnalyseMode.COUNTERS)) {
            _analysisMemory.incrementToCounter( "Save hashed value");
        }
    }
}
