/*
 * Picks a move by minimax search over every edge field and direction. nextMove tries each root
 * move on a cloned board and scores it with min, and min and max call each other recursively,
 * doing and undoing moves on that same board. Boards the analyser reports as finished are scored
 * by getBoardStateValue relative to this player's color. The hooks for cutting and caching default
 * to doing nothing, so this class is plain minimax, and subclasses override them.
 */
package at.fhv.itb12.jm.ba2.algorithm.joined;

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

public class JMiniMaxPlayer implements Player, HashingBehavior, AlphaBetaBehavior {

	/**
	 * min and max print a trace line only for depths in MIN_DEPTH..MAX_DEPTH; the root's children
	 * are searched at MIN_DEPTH + 1.
	 */
	protected static final int MIN_DEPTH = 0;
	protected static final int MAX_DEPTH = 0;

	/**
	 * Must be set through setPlaceColor before nextMove, which derives the opponent's color from
	 * it and scores end states against it.
	 */
	protected StoneColor _placeStoneColor;

	protected AnalyseMode _analyseMode = AnalyseMode.NO_ANALYSIS;
	protected final PlayerAnalysisMemory _analysisMemory = new PlayerAnalysisMemory();

	public JMiniMaxPlayer() {
		this("");
	}

	/**
	 * Records the algorithm label, e.g. " with alpha-beta" gives "Minimax with alpha-beta (joined
	 * implementation)".
	 */
	protected JMiniMaxPlayer(String name) {
		_analysisMemory.addValue("Algorithm", "Minimax" + name + " (joined implementation)");
		_analysisMemory.addValue("StoneColor", StoneColor.NONE);
	}

	@Override
	public void setPlaceColor(StoneColor color) {
		_placeStoneColor = color;
		_analysisMemory.addValue("StoneColor", color);
	}

	@Override
	public StoneColor getPlaceColor() {
		return _placeStoneColor;
	}

	/**
	 * Acts as the max level at the root: each legal move is scored by min for the opponent, and
	 * all moves tied at the highest score are kept. Alpha and beta are not narrowed between root
	 * moves, so each child gets the full window.
	 */
	@Override
	public Move nextMove(Board board, BoardAnalyser analyser) {
		long startNextMove = System.nanoTime();

		List<Move> bestMoves = new LinkedList<Move>();
		int maxScore = Integer.MIN_VALUE;

		int alpha = Integer.MIN_VALUE;
		int beta = Integer.MAX_VALUE;

		StoneColor nextColor = StoneColor.getOtherColor(_placeStoneColor);

		// Only the clone is changed; each successful doMove is undone before the next move is
		// tried, so the copy is back at the start position each time.
		Board copy = (Board) board.clone();
		int testedMoves = 0;
		int doneMoves = 0;
		for (EdgeField ef : board.getEdgeFields()) {
			for (Direction direction : Direction.values()) {

				Move move = new Move(ef.getID(), direction, _placeStoneColor);
				testedMoves++;

				// A move doMove rejects counts as tested but not done.
				boolean moveDone = copy.doMove(move);

				if (moveDone) {
					doneMoves++;

					int score = min(copy, analyser, nextColor, MIN_DEPTH + 1, alpha, beta);
					copy.undoMove(move);

					// Example: scores 2, 5, 5 in that order leave the second and third moves in
					// bestMoves with maxScore 5; a higher score clears earlier ties.
					if (maxScore < score) {
						bestMoves.clear();

						maxScore = score;
					}

					if (score == maxScore) {
						bestMoves.add(move);
					}

				}

			}
		}

		long stopNextMove = System.nanoTime();
		if (_analyseMode.includes(AnalyseMode.TOTAL_TIMES)) {
			_analysisMemory.addDurationToList("nextMoveTime", stopNextMove - startNextMove);
		}
		if (_analyseMode.includes(AnalyseMode.MOVES)) {
			_analysisMemory.addValue("MovesTested", testedMoves);
			_analysisMemory.addValue("MovesDone", doneMoves);
		}

		// Returns null when no root move could be done.
		return getMoveOf(bestMoves, maxScore);
	}

	/**
	 * Minimizing level for the opponent: returns a cached value if present, the state value of a
	 * finished board, or else the lowest score over all legal moves, each answered by max. The
	 * child gets min(beta, minScore) as its upper bound, since only scores below the best reply so
	 * far matter here.
	 */
	protected int min(Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth, int alpha, int beta) {
		if (MIN_DEPTH <= depth && depth <= MAX_DEPTH) {			
			System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
		}
		
		if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
			_analysisMemory.incrementToCounter("searchDepth#" + depth);
			_analysisMemory.incrementToCounter("checking for hashed value");
		}
		long startHash = System.nanoTime();
		// The lookup comes before the finished-board check, so saved terminal values are also
		// served from the cache.
		int boardHash = getHashValue(board);
		long stopHash = System.nanoTime();
		if (_analyseMode.includes(AnalyseMode.TIMES)) {
			_analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
		}
		if (hasValueFor(boardHash)) {
			if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
				_analysisMemory.incrementToCounter("loading hashed value");
			}
			return getValueFor(boardHash);
		}

		if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
			_analysisMemory.incrementToCounter("analysis done");
		}
		long startAnalysis = System.nanoTime();
		BoardAnalysResult analysResult = analyser.analyse(board);
		long stopAnalysis = System.nanoTime();
		if (analysResult != BoardAnalysResult.RUNNING) {
			if (_analyseMode.includes(AnalyseMode.TIMES)) {
				_analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
			}
			if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
				_analysisMemory.incrementToCounter(analysResult.name());
			}
			int boartStateValue = getBoardStateValue(board, analysResult);
			saveValueFor(board, boartStateValue);

			return boartStateValue;
		}

		// Returned unchanged if no move can be done on a running board.
		int minScore = Integer.MAX_VALUE;
		StoneColor nextColor = StoneColor.getOtherColor(stoneColor);

		boolean cutCalculation = false;
		outer: 
			for (EdgeField ef : board.getEdgeFields()) {
				for (Direction direction : Direction.values()) {

					Move move = new Move(ef.getID(), direction, stoneColor);

					boolean moveDone = board.doMove(move);
					if (moveDone) {
						int score = max(board, analyser, nextColor, depth + 1, alpha, Math.min(beta, minScore));
						
						board.undoMove(move);
						
						if (score < minScore) {
							minScore = score;
						}
						
						// In the pruning subclasses this holds once minScore <= alpha: the max
						// parent already has alpha, so this branch cannot raise it and the
						// remaining moves are skipped.
						if (shallCut(alpha, minScore)) {
							if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
								_analysisMemory.incrementToCounter("cut testing");
							}
							cutCalculation = true;
							break outer;
						}

					}

				}
			}

		// After a cut, or at or above beta, minScore is only a bound, not the exact value, so it is
		// not cached.
		if (!cutCalculation && !shallCut(minScore, beta)) {
			saveValueFor(board, minScore);			
		}

		return minScore;
	}

	/**
	 * Mirror of min for this player's own moves, taking the highest score; the child gets
	 * max(alpha, maxScore) as its lower bound so it can stop once it drops to the score already
	 * secured here.
	 */
	protected int max(Board board, BoardAnalyser analyser, StoneColor stoneColor, int depth, int alpha, int beta) {
		if (MIN_DEPTH <= depth && depth <= MAX_DEPTH) {			
			System.out.printf("%2d : %8s ; %12s\n", depth, board.getHash(), analyser.analyse(board));
		}
		
		if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
			_analysisMemory.incrementToCounter("searchDepth#" + depth);
			_analysisMemory.incrementToCounter("checking for hashed value");
		}
		long startHash = System.nanoTime();
		int boardHash = getHashValue(board);
		long stopHash = System.nanoTime();
		if (_analyseMode.includes(AnalyseMode.TIMES)) {
			_analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
		}
		if (hasValueFor(boardHash)) {
			if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
				_analysisMemory.incrementToCounter("loading hashed value");
			}

			return getValueFor(boardHash);
		}

		if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
			_analysisMemory.incrementToCounter("analysis done");
		}
		long startAnalysis = System.nanoTime();
		BoardAnalysResult analysResult = analyser.analyse(board);
		long stopAnalysis = System.nanoTime();
		if (analysResult != BoardAnalysResult.RUNNING) {
			if (_analyseMode.includes(AnalyseMode.TIMES)) {
				_analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
			}
			if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
				_analysisMemory.incrementToCounter(analysResult.name());
			}
			int boartStateValue = getBoardStateValue(board, analysResult);
			saveValueFor(board, boartStateValue);

			return boartStateValue;
		}

		int maxScore = Integer.MIN_VALUE;
		StoneColor nextColor = StoneColor.getOtherColor(stoneColor);

		boolean cutCalculation = false;
		outer: 
			for (EdgeField ef : board.getEdgeFields()) {
				for (Direction direction : Direction.values()) {

					Move move = new Move(ef.getID(), direction, stoneColor);

					boolean moveDone = board.doMove(move);
					if (moveDone) {
						int score = min(board, analyser, nextColor, depth + 1, Math.max(alpha, maxScore), beta);
						board.undoMove(move);

						if (maxScore < score) {
							maxScore = score;
						}
						
						// Cuts once maxScore >= beta in the pruning subclasses, since the min
						// parent already holds a reply scoring beta.
						if (shallCut(maxScore, beta)) {
							if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
								_analysisMemory.incrementToCounter("cut testing");
							}
							cutCalculation = true;
							break outer;
						}

					}

				}
			}
		
		// After a cut, or at or below alpha, maxScore is only a bound, so only exact values are
		// cached.
		if (!cutCalculation && !shallCut(alpha, maxScore)) {
			saveValueFor(board, maxScore);			
		}

		return maxScore;
	}

	/**
	 * Scores a finished board from this player's view as empty fields plus one, positive for a win
	 * and negative otherwise, so a win leaving more fields empty ranks higher and a win with no
	 * empty field still beats a stalemate's 0. Example: own win with 3 empty fields gives 4,
	 * opponent win with none gives -1.
	 */
	protected int getBoardStateValue(Board board, BoardAnalysResult winner) {
		int numberOfEmptyFields = getNumberOfEmptyFields(board) + 1;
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
		default:
			break;
		}

		if (color == _placeStoneColor)
			return numberOfEmptyFields;
		else
			return -numberOfEmptyFields;
	}

	protected int getNumberOfEmptyFields(Board board) {
		int count = 0;

		for (Integer id : board.getFieldIDs()) {
			if (board.getStateOfField(id) == StoneColor.NONE)
				count++;
		}

		return count;
	}

	/**
	 * Uniform random pick among ties; Math.random() is below 1, so the index stays below
	 * bestMoves.size().
	 */
	protected Move getMoveOf(List<Move> bestMoves, int maxScore) {
		if (bestMoves.isEmpty())
			return null;

		Move choosenMove = bestMoves.get((int) (Math.random() * bestMoves.size()));

		if (_analyseMode.includes(AnalyseMode.MOVES)) {
			_analysisMemory.addValue("MaxScore", maxScore);
			_analysisMemory.addValue("#BestMoves", bestMoves.size());
			_analysisMemory.addValue("BestMoves", bestMoves);
			_analysisMemory.addValue("ChoosenMove", choosenMove);
		}

		return choosenMove;
	}

	@Override
	public void setAnalyseMode(AnalyseMode mode) {
		_analyseMode = mode;
	}

	@Override
	public void printAnalysisMemory() {
		_analysisMemory.printInformation();
	}

	/**
	 * Returns a clone, whereas getMemory hands out the instance the player keeps writing to.
	 */
	@Override
	public PlayerAnalysisMemory getCurrentMemoryState() {
		return (PlayerAnalysisMemory) _analysisMemory.clone();
	}

	@Override
	public PlayerAnalysisMemory getMemory() {
		return _analysisMemory;
	}

	/**
	 * Default hooks: nothing is stored, no hash is ever found, and shallCut never cuts, so min and
	 * max search every legal move.
	 */
	@Override
	public void saveValueFor(Board b, int value) {
		// nothing to do
	}

	@Override
	public int getValueFor(int hash) {
		return 0;
	}

	@Override
	public boolean hasValueFor(int hash) {
		return false;
	}

	@Override
	public int getHashValue(Board b) {
		return 0;
	}

	@Override
	public boolean shallCut(int alpha, int beta) {
		return false;
	}

}
