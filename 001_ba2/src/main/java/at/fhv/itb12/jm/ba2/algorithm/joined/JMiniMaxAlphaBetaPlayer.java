/*
 * Alpha-beta pruning only: a level stops once beta is at or below alpha, and nothing is cached.
 */
package at.fhv.itb12.jm.ba2.algorithm.joined;

public class JMiniMaxAlphaBetaPlayer extends JMiniMaxPlayer {

    public JMiniMaxAlphaBetaPlayer() {
        super(" with alpha-beta");
    }

    @Override
    public boolean shallCut(int alpha, int beta) {
        return beta <= alpha;
    }

}
