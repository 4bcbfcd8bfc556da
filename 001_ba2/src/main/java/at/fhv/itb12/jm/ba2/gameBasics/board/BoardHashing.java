/*
 * Hashes a board into an int as a product of primes, one prime per field, each raised to the ID of
 * that field's stone, so empty fields add nothing. Subclasses give the number of transformations
 * that count as equal and the prime index each one assigns to a field. getHashs returns one hash
 * per transformation, and getHash without an ID uses transformation 0.
 */
package at.fhv.itb12.jm.ba2.gameBasics.board;

import at.fhv.itb12.jm.ba2.gameBasics.field.Field;
import at.fhv.itb12.jm.ba2.util.PrimGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class BoardHashing {

    public List<Integer> getHashs(Board board) {
        final List<Integer> hashs = new ArrayList<>();
        for (int transformationID = 0; transformationID < getTransformationEqualityCount(); transformationID++) {
            hashs.add(getHash(board, transformationID));
        }

        return hashs;
    }

    public int getHash(Board board) {
        return getHash(board, 0);
    }

    public int getHash(Board board, final int transformationID) {
        int hash = 1;
        Set<Integer> fieldIDs = board.getFieldIDs();
        List<Integer> primes = PrimGenerator.getPrimes(fieldIDs.size());

        for (Integer fieldID : fieldIDs) {
            final Field field = board.getFieldById(fieldID);
            int stoneValue = field.getState().ID;
            if (stoneValue == 0) continue;

            int hashingID = getHashingIDOf(fieldID, transformationID);
            // For example, a black stone (ID 1) on a field mapped to prime p multiplies the hash
            // by p, and a white stone (ID 2) multiplies it by p squared. Products beyond the int
            // range wrap around.
            hash = hash * (int) Math.pow(primes.get(hashingID), stoneValue);
        }

        return hash;
    }

    public abstract int getTransformationEqualityCount();

    protected abstract int getHashingIDOf(Integer fieldId, int transformationId);
}
