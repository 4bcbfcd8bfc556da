/*
 * Iterative minimax with alpha-beta pruning plus a cache of position values looked up by board
 * hash. Lookups go getHashValue, then hasValueFor, then getValueFor on a hit; saveValueFor lets
 * the board write its own entry via saveHashed.
 */
package at.fhv.itb12.jm.ba2.algorithm.iterative;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class IMiniMaxAlphaBetaHashingPlayer extends IMiniMaxPlayer {

	protected final Map<Integer, Integer> _maxValues = new TreeMap<>();

	public IMiniMaxAlphaBetaHashingPlayer() {
		super(" with alpha-beta and hashing");
	}

	@Override
	public boolean shallCut(int alpha, int beta) {
		return beta <= alpha;
	}

	@Override
	public void saveValueFor(Board b, int value) {
		if (_analyseMode.includes(AnalyseMode.COUNTERS)) {
			_analysisMemory.incrementToCounter("save hashed value");
		}
		b.saveHashed(_maxValues, value);
	}

	@Override
	public int getValueFor(int hash) {
		// Unboxing fails on an absent hash, so hasValueFor must come first.
		return _maxValues.get(hash);
	}

	@Override
	public boolean hasValueFor(int hash) {
		return _maxValues.containsKey(hash);
	}

	@Override
	public int getHashValue(Board b) {
		return b.getHash();
	}

}
