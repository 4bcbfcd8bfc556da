/*
 * Adds a hash cache without pruning: min and max look up a board's hash here first, so a position
 * reached again returns its saved value instead of being searched; shallCut keeps its
 * never-cutting default.
 */
package at.fhv.itb12.jm.ba2.algorithm.joined;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class JMiniMaxHashingPlayer extends JMiniMaxPlayer {
	
	/**
	 * Board hash to minimax value, scored from this player's place color.
	 */
	protected final Map<Integer, Integer> _maxValues;
	
	public JMiniMaxHashingPlayer() {
		super(" with hashing");
		_maxValues = new TreeMap<Integer, Integer>();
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
