/*
 * Combines alpha-beta cutting with a cache keyed by board hash. shallCut stops a search level once
 * beta is at or below alpha. The hashing hooks store and return the exact values that min and max
 * in JMiniMaxPlayer check before searching a board.
 */
package at.fhv.itb12.jm.ba2.algorithm.joined;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class JMiniMaxAlphaBetaHashingPlayer extends JMiniMaxPlayer {
	
	protected final Map<Integer, Integer> _maxValues;
	
	public JMiniMaxAlphaBetaHashingPlayer() {
		super(" with alpha-beta and hashing");
		_maxValues = new TreeMap<Integer, Integer>();
	}

    @Override
    public boolean shallCut(int alpha, int beta) {
        return beta <= alpha;
    }

    @Override
	public void saveValueFor(Board b, int value) {
		if(_analyseMode.includes(AnalyseMode.COUNTERS)){
			_analysisMemory.incrementToCounter("save hashed value");
		}
		b.saveHashed(_maxValues, value);
	}

	@Override
	public int getValueFor(int hash) {
		// Unboxes the stored value; min and max call this only after hasValueFor has returned
		// true.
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
