/*
 * Negamax player that prunes with alpha-beta and also caches scores. Scores are saved through
 * Board.saveHashed and looked up by getHash, so negiMax can return a stored score instead of
 * searching the node again. Nothing here clears the table, so its entries persist across nextMove
 * calls.
 */
package at.fhv.itb12.jm.ba2.algorithm.negimax;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.util.Map;
import java.util.TreeMap;

public class NegiMaxAlphaBetaHashingPlayer extends NegiMaxPlayer {

    protected final Map<Integer, Integer> _maxValues = new TreeMap<>();

    public NegiMaxAlphaBetaHashingPlayer() {
        super(" with alpha-beta and hashing");
    }

    @Override
    public boolean shallCut(int alpha, int beta) {
        return beta <= alpha;
    }

    @Override
    public void saveValueFor(final Board b, final int value) {
        if (_analyseMode.includes(AnalyseMode.COUNTERS)) _analysisMemory.incrementToCounter("save hashed value");
        b.saveHashed(_maxValues, value);
    }

    @Override
    public int getValueFor(final int hash) {
        // Only valid after hasValueFor returned true for this hash, which is the order negiMax
        // uses; a missing key would fail on unboxing.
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
