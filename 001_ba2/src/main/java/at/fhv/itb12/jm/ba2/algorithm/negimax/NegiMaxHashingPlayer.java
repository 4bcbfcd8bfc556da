/*
 * Negamax player with a score table but no pruning. shallCut stays false, so every node is
 * searched fully and each node's exact score is stored through saveHashed. negiMax then finds that
 * score by getHash on the next visit.
 */
package at.fhv.itb12.jm.ba2.algorithm.negimax;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class NegiMaxHashingPlayer extends NegiMaxPlayer {

    protected final Map<Integer, Integer> _maxValues = new TreeMap<>();

    public NegiMaxHashingPlayer() {
        super(" with hashing");
    }

    @Override
    public void saveValueFor(final Board b, final int value) {
        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("save hashed value");
        b.saveHashed(_maxValues, value);
    }

    @Override
    public int getValueFor(final int hash) {
        return _maxValues.get(hash);
    }

    @Override
    public boolean hasValueFor(final int hash) {
        return _maxValues.containsKey(hash);
    }

    @Override
    public int getHashValue(Board b) {
        return b.getHash();
    }

}
