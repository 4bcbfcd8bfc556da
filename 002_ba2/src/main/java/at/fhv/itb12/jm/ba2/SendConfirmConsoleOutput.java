package at.fhv.itb12.jm.ba2;

/**
 * Prints each test sent, done or failed at the server's console. A request that got no test, or a
 * report on a test that is not running, prints nothing.
 */
public class SendConfirmConsoleOutput implements SendConfirmOutput {

    @Override
    public void testSend(String name, TestDef test) {
        print("sent to", name, test);
    }

    @Override
    public void testComplet(String name, TestDef test) {
        print("done by", name, test);
    }

    @Override
    public void testFailed(String name, TestDef test) {
        print("failed by", name, test);
    }

    private static void print(String event, String name, TestDef test) {
        if (test != null) System.out.println(event + " " + name + ": " + test);
    }
}
