/*
 * Consumes a finished result container, for example to store it.
 */
package at.fhv.itb12.jm.ba2;

public interface ResultProcessing {

	void process(TransactionContainer resultTree);
}
