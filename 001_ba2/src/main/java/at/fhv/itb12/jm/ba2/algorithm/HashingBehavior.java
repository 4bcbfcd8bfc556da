/*
 * Computes board hashes and stores or loads search values under them.
 */
package at.fhv.itb12.jm.ba2.algorithm;

import at.fhv.itb12.jm.ba2.gameBasics.board.Board;

public interface HashingBehavior {

	int getHashValue(Board board);

	boolean hasValueFor(int hash);

	int getValueFor(int hash);

	void saveValueFor(Board board, int value);
}
