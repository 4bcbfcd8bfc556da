/*
 * Iterative minimax without pruning that caches position values in a map looked up by board hash;
 * getValueFor runs only after hasValueFor finds the hash, and saveHashed lets the board write its
 * own entry.
 */
package at.fhv.itb12.jm.ba2.algorithm.iterative;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class IMiniMaxHashingPlayer extends IMiniMaxPlayer {

	protected final Map<Integer, Integer> _maxValues = new TreeMap<>();

	public IMiniMaxHashingPlayer() {
		super(" with hashing");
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
		// Unboxing fails on an absent hash.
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
