/*
 * Converts a container to a JPA test entity and persists it through the facade, synchronously on
 * the caller's thread.
 */
package at.fhv.itb12.jm.ba2.rp;

import at.fhv.itb12.jm.ba2.ResultProcessing;
import at.fhv.itb12.jm.ba2.TransactionContainer;
import at.fhv.itb12.jm.ba2.jpa.PersistenceFacade;
import at.fhv.itb12.jm.ba2.jpa.Test;
import at.fhv.itb12.jm.ba2.jpa.TransactionContainerToJPA;

public class SaveResultToDB implements ResultProcessing {

	@Override
	public void process(TransactionContainer container) {
		Test test = TransactionContainerToJPA.getTestOf(container);
		PersistenceFacade.persist(test);
	}
}
