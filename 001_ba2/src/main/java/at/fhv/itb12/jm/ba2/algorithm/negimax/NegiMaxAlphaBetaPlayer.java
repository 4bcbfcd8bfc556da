/*
 * Negamax player with alpha-beta pruning: shallCut stops a node's search once its best score
 * reaches beta.
 */
package at.fhv.itb12.jm.ba2.algorithm.negimax;

/**
 * Negamax with AlphaBeta
 */
public class NegiMaxAlphaBetaPlayer extends NegiMaxPlayer {

    public NegiMaxAlphaBetaPlayer() {
        super(" with alpha-beta");
    }

    @Override
    public boolean shallCut(int alpha, int beta) {
        return beta <= alpha;
    }

}
