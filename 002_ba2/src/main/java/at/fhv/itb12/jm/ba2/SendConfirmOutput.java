/*
 * Receives notice when a named client is sent, completes, or fails a test.
 */
package at.fhv.itb12.jm.ba2;

public interface SendConfirmOutput
{
	void testSend(String name, TestDef test);
	void testComplet(String name, TestDef test);
	void testFailed(String name, TestDef test);
}
