/*
 * Picks a move by a negamax search of the game tree, run with an explicit stack of MoveState
 * frames instead of recursion. nextMove walks a cloned board, applying each tried move with doMove
 * and reverting it with undoMove when its frame finishes, so the clone matches the frame on top of
 * the stack. Each frame loads a hashed value, detects an end state, or expands children, and
 * finished children hand their negated value to the parent. The hashing and cutting hooks here do
 * nothing; subclasses override them. Root children with the best score are collected and one is
 * chosen at random.
 */
package at.fhv.itb12.jm.ba2.algorithm.iterative;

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

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class IMiniMaxPlayer implements Player, HashingBehavior, AlphaBetaBehavior {

	/**
	 * Inclusive depth range for the trace print in nextMove; depths start at 0, so with both at -1
	 * nothing prints.
	 */
	protected static final int MIN_DEPTH = -1;
	protected static final int MAX_DEPTH = -1;

	/**
	 * Side to move in the root frame; child frames alternate from it.
	 */
	protected StoneColor _placeStoneColor;

	protected AnalyseMode _analyseMode = AnalyseMode.NO_ANALYSIS;
	/**
	 * Most entries are recorded only when _analyseMode includes the matching mode.
	 */
	protected final PlayerAnalysisMemory _analysisMemory = new PlayerAnalysisMemory();

	public IMiniMaxPlayer() {
		this("");
	}

	/**
	 * Subclasses pass a suffix naming their extras; StoneColor stays NONE until setPlaceColor
	 * records the real one.
	 */
	protected IMiniMaxPlayer(String name) {
		_analysisMemory.addValue("Algorithm", "Minimax" + name + " (iterativ implementation)");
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
	 * One search node: its move iterators, the negamax window from the viewpoint of stoneColor,
	 * the best value so far, and flags that keep each check to one run although the frame is
	 * popped and re-pushed many times.
	 */
	protected class MoveState {

		/**
		 * Starts at Integer.MIN_VALUE so any child result replaces it; a loaded or end-state value
		 * overwrites it directly.
		 */
		protected int maxValue = Integer.MIN_VALUE;
		protected Iterator<EdgeField> fieldsToDo;
		protected Iterator<Direction> directionsToDo;
		protected int alpha;
		protected int beta;
		protected StoneColor stoneColor;
		protected int depth;
		/**
		 * Set once no more children are needed: value loaded, end state found, or cut.
		 */
		protected boolean completed = false;
		/**
		 * Marks a value that is only a bound because remaining moves were skipped; such values are
		 * neither saved nor taken as best root moves.
		 */
		protected boolean cutCalculation = false;
		/**
		 * Move from the parent to this node, undone when the frame finishes; null for the root.
		 */
		protected Move preMove;
		/**
		 * These flags make the hash lookup and the end-state analysis run only on the first pop of
		 * the frame.
		 */
		protected boolean hashTested;
		protected boolean inMemory;
		protected boolean endStateTested;

		/**
		 * A move remains while the current field still has directions or another field is left.
		 */
		protected boolean hasNextMove() {
			return fieldsToDo.hasNext() || directionsToDo.hasNext();
		}

		/**
		 * Field whose directions are being enumerated; null before the first move.
		 */
		private EdgeField lastField;

		/**
		 * Enumerates every direction of one field before the next field: with fields A, B and
		 * directions d1, d2 the order is A-d1, A-d2, B-d1, B-d2. When the directions run out they
		 * restart and the field advances.
		 */
		protected Move getNextMove() {
			if (!hasNextMove()) {
				return null;
			}
			EdgeField field = lastField;
			Direction direction;
			if (directionsToDo.hasNext()) {
				direction = directionsToDo.next();
			} else {
				field = null;
				directionsToDo = Direction.iterator();
				direction = directionsToDo.next();
			}
			if (field == null) {
				field = fieldsToDo.next();
			}
			lastField = field;
			return new Move(field.getID(), direction, stoneColor);
		}

		/**
		 * A child's value is from the opponent's view, so it is negated before taking the maximum;
		 * children worth 3 and -2 give max(-3, 2) = 2.
		 */
		private void addChildResult(MoveState currentState) {
			maxValue = Math.max(maxValue, -currentState.maxValue);
		}

		/**
		 * The child window is the parent's negated and swapped: (-beta, -max(best, alpha)). Parent
		 * alpha 1, beta 5, best 3 gives the child (-5, -3).
		 */
		protected int getNextAlpha() {
			return -beta;
		}

		protected int getNextBeta() {
			return -Math.max(maxValue, alpha);
		}
	}

	@Override
	public Move nextMove(Board board, BoardAnalyser analyser) {
		long startNextMove = System.nanoTime();
		List<Move> bestMoves = new LinkedList<>();
		// Moves are applied and reverted on this clone rather than on the given board.
		Board copy = (Board) board.clone();

		// Root-level counts: tried moves, including those doMove rejected, and moves actually
		// applied.
		int testedMoves = 0;
		int doneMoves = 0;

		Stack<MoveState> states = new Stack<>();
		// -Integer.MAX_VALUE as initial alpha, so negating it for the child's beta cannot overflow
		MoveState first = makeMoveState(copy, _placeStoneColor, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, null);
		states.push(first);

		// Each pass pops the top frame, runs its pending checks, then either descends into one new
		// child, pushing the parent below it, or finishes the frame and folds its value into the
		// parent; the frame left current is re-pushed at the end.
		while (!states.empty()) {
			MoveState currentState = states.pop();
			
			if (MIN_DEPTH<=currentState.depth && currentState.depth<=MAX_DEPTH){
				System.out.printf("%2d : %8s ; %12s\n", currentState.depth, board.getHash(), analyser.analyse(board));
			}

			// The root is never looked up or analysed; a hit ends the frame with the stored value.
			if (currentState.depth > 0 && !currentState.hashTested) {
				if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
					_analysisMemory.incrementToCounter("checking for hashed value");
				}
				long startHash = System.nanoTime();
				int boardHash = getHashValue(copy);
				long stopHash = System.nanoTime();
				if (_analyseMode.includes(AnalyseMode.TIMES)) {
					_analysisMemory.addDurationToList("singleHashTime", stopHash - startHash);
				}
				if (hasValueFor(boardHash)) {
					if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
						_analysisMemory.incrementToCounter("loading hashed value");
					}

					currentState.maxValue = getValueFor(boardHash);
					currentState.completed = true;
					currentState.inMemory = true;
				}
				currentState.hashTested = true;
			}

			// A finished game is scored from the viewpoint of the side to move here; a running
			// game leaves the node to be expanded.
			if (currentState.depth > 0 && !currentState.endStateTested && !currentState.completed) {
				if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
					_analysisMemory.incrementToCounter("analysis done");
				}
				long startAnalysis = System.nanoTime();
				BoardAnalysResult analysResult = analyser.analyse(copy);
				long stopAnalysis = System.nanoTime();
				if (analysResult != BoardAnalysResult.RUNNING) {
					if (_analyseMode.includes(AnalyseMode.TIMES)) {
						_analysisMemory.addDurationToList("analysisTime", stopAnalysis - startAnalysis);
					}
					if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
						_analysisMemory.incrementToCounter(analysResult.name());
					}

					currentState.maxValue = getBoardStateValue(copy, analysResult, currentState.stoneColor);
					currentState.completed = true;
				}
				currentState.endStateTested = true;
			}

			// Once the best value reaches beta the remaining moves are skipped and the value
			// marked as a bound. Example: beta 2 and a child worth -3 make maxValue 3, so the node
			// stops.
			if (currentState.depth > 0 && !currentState.completed && shallCut(currentState.maxValue, currentState.beta)) {
				currentState.completed = true;
				currentState.cutCalculation = true;
			}

			// Tries moves until doMove accepts one. If none is accepted the frame is re-pushed
			// unchanged and, with no moves left, finishes on the next pass.
			if (currentState.hasNextMove() && !currentState.completed) {
				boolean moveDone;
				Move currentMove;
				do {
					currentMove = currentState.getNextMove();
					moveDone = copy.doMove(currentMove);
					if (currentState.depth == 0) {
						testedMoves++;
					}
				} while (!moveDone && currentState.hasNextMove());
				if (moveDone) {
					if (currentState.depth == 0) {
						doneMoves++;
					}
					// Parent goes below the new child, which is pushed at the end of the pass;
					// copy already holds the child's position.
					states.push(currentState);
					currentState = makeMoveState(copy, currentState, currentMove);

					// Kept regardless of the analyse mode.
					_analysisMemory.incrementToCounter("searchDepth#" + currentState.depth);
				}
			} else {
				// An empty stack means the root itself is finished; it is not re-pushed, so the
				// loop ends.
				if (states.empty()) {
					continue;
				}
				MoveState parent = states.pop();
				if (!states.empty()) {
					// Parent MoveState has a parent itself, so it is not the
					// initial one

					parent.addChildResult(currentState);

					// A cut value, or one at or below alpha, may be only a bound and a loaded value is
					// already stored, so none of them is saved.
					if (!currentState.cutCalculation
							&& !currentState.inMemory
							&& !shallCut(currentState.alpha, currentState.maxValue)) {
						saveValueFor(copy, currentState.maxValue);
					}
				} else {
					// Parent MoveState is the initial MoveState, so save best
					// Moves

					int parMax = parent.maxValue;
					int chiMax = -currentState.maxValue;
					// A strictly better root move replaces the list, and an equal one joins it unless
					// it was cut, since then its score is only a bound.
					if (parMax < chiMax) {
						bestMoves.clear();
						parMax = chiMax;
						parent.maxValue = chiMax;
					}
					if (parMax == chiMax && !currentState.cutCalculation) {
						bestMoves.add(currentState.preMove);
					}

					// Root children skip the alpha test; their alpha is -Integer.MAX_VALUE.
					if (!currentState.cutCalculation
							&& !currentState.inMemory) {
						saveValueFor(copy, currentState.maxValue);
					}
				}

				// Reverted only after saving, since saveValueFor reads copy in the child's
				// position; afterwards copy matches the parent.
				copy.undoMove(currentState.preMove);

				currentState = parent;
			}
			states.push(currentState);
		}

		long stopNextMove = System.nanoTime();
		if (_analyseMode.includes(AnalyseMode.TOTAL_TIMES)) {
			_analysisMemory.addDurationToList("nextMoveTime", stopNextMove - startNextMove);
		}

		if (_analyseMode.includes(AnalyseMode.MOVES)) {
			_analysisMemory.addValue("MovesTested", testedMoves);
			_analysisMemory.addValue("MovesDone", doneMoves);
		}
		// first is the root frame, whose maxValue holds the best root score.
		return getMoveOf(bestMoves, first.maxValue);
	}

	/**
	 * Iterators are taken from b in its current position, so a child frame must be made after its
	 * move is applied.
	 */
	protected MoveState makeMoveState(Board b, StoneColor sc, int alpha, int beta, int depth, Move preMove) {
		MoveState result = new MoveState();
		result.stoneColor = sc;
		result.alpha = alpha;
		result.beta = beta;
		result.fieldsToDo = b.getEdgeFields().iterator();
		result.directionsToDo = Direction.iterator();

		result.depth = depth;
		result.preMove = preMove;
		return result;
	}

	/**
	 * Other color to move, window from getNextAlpha and getNextBeta, one level deeper, with the
	 * move kept for undo.
	 */
	protected MoveState makeMoveState(Board b, MoveState currentState, Move currentMove) {

		StoneColor newStoneColor = StoneColor.getOtherColor(currentState.stoneColor);
		int newAlpha = currentState.getNextAlpha();
		int newBeta = currentState.getNextBeta();
		int newDepth = currentState.depth + 1;
		return makeMoveState(b, newStoneColor, newAlpha, newBeta, newDepth, currentMove);
	}

	/**
	 * A win is worth empty fields plus one, a loss its negative, a stalemate 0, so a win with more
	 * empty fields scores higher. Example: a win with 3 empty fields gives 4, the matching loss
	 * -4.
	 */
	protected int getBoardStateValue(Board board, BoardAnalysResult winner, StoneColor currentPlayer) {

		// one more than the empty fields, so a win on a full board is not 0
		int numberOfEmptyFields = getNumberOfEmptyFields(board);
		numberOfEmptyFields++;

		StoneColor color = StoneColor.NONE;
		switch (winner) {
			case RUNNING:
			case SATALEMATE: {
				return 0;
			}
			case WINNER_BLACK:
				color = StoneColor.BLACK;
				break;
			case WINNER_WHITE:
				color = StoneColor.WHITE;
				break;
		}
		if (color == currentPlayer) {
			//------------------------------------------------
			// if winner is the player -> max value
			//------------------------------------------------
			return numberOfEmptyFields;
		} else {
			//------------------------------------------------
			// if winner is not the player-> min value
			//------------------------------------------------
			return -numberOfEmptyFields;
		}
	}

	protected int getNumberOfEmptyFields(Board board) {
		int count = 0;
		for (Integer id : board.getFieldIDs()) {
			if (board.getStateOfField(id) == StoneColor.NONE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Math.random() in [0,1) times size, truncated, gives an index 0 to size-1; 3 moves and 0.7
	 * give index 2. Returns null when no root move was collected.
	 */
	protected Move getMoveOf(List<Move> bestMoves, int maxScore) {

		if (bestMoves.isEmpty()) {
			return null;
		}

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

	@Override
	public PlayerAnalysisMemory getCurrentMemoryState() {
		// Returns a clone for a snapshot; getMemory returns the live object.
		return (PlayerAnalysisMemory) _analysisMemory.clone();
	}

	@Override
	public PlayerAnalysisMemory getMemory() {
		return _analysisMemory;
	}

	/**
	 * Neutral hooks: hasValueFor is always false, so no lookup hits, and saveValueFor drops
	 * values.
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

	/**
	 * Called as (maxValue, beta) for cutoffs and as (alpha, maxValue) before saving; never true
	 * here, so the full tree is searched.
	 */
	@Override
	public boolean shallCut(int alpha, int beta) {
		return false;
	}
}
