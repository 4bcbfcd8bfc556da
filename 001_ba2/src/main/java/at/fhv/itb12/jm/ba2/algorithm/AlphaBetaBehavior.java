/*
 * Decides whether a search node's remaining moves may be skipped.
 */
package at.fhv.itb12.jm.ba2.algorithm;

public interface AlphaBetaBehavior {

	boolean shallCut(int alpha, int beta);
}
