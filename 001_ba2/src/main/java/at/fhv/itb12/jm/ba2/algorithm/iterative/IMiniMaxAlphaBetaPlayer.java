/*
 * Iterative minimax that prunes once a node's best value reaches beta; no hashing.
 */
package at.fhv.itb12.jm.ba2.algorithm.iterative;

public class IMiniMaxAlphaBetaPlayer extends IMiniMaxPlayer {

    public IMiniMaxAlphaBetaPlayer() {
        super(" with alpha-beta");
    }

    @Override
    public boolean shallCut(int alpha, int beta) {
        return beta <= alpha;
    }

}
