/*
 * Runs the server's RequestManager and TestingClient against each other over loopback. The server
 * is started once, and its SendConfirmOutput callbacks record each event as "sent", "done" or
 * "failed", followed by the client name and the test. The event list is cleared before each test
 * and compared at the end, after polling. Requests are a client name and a sequence number,
 * optionally followed by the previous test's ID and "done" or "failed".
 */
package at.fhv.itb12.jm.ba2;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The server's RequestManager and the client on loopback; one RequestManager for all, since it
 * keeps its ports.
 */
class RequestManagerTest {

    private static final RequestManager _requestManager = new RequestManager();
    /**
     * The list is synchronized because the server's threads add events while the test thread
     * copies and clears it.
     */
    private static final List<String> _events = Collections.synchronizedList(new ArrayList<>());
    private static InetAddress _server;

    @BeforeAll
    static void startServer() throws Exception {
        _requestManager.setSendConfirmOutput(new SendConfirmOutput() {
            public void testSend(String name, TestDef test) {
                _events.add("sent " + name + " " + test);
            }

            public void testComplet(String name, TestDef test) {
                _events.add("done " + name + " " + test);
            }

            public void testFailed(String name, TestDef test) {
                _events.add("failed " + name + " " + test);
            }
        });
        _requestManager.init();
        _requestManager.start();
        // The address found by discovery is kept for every later request and for the restart
        // check.
        _server = TestingClient.findServer(InetAddress.getLoopbackAddress());
    }

    @AfterAll
    static void stopServer() {
        _requestManager.stop();
    }

    @BeforeEach
    void clearEvents() {
        _events.clear();
    }

    /**
     * The server reports a test sent only after the answer left, so the last event may still come.
     */
    private static void assertEvents(List<String> expected) throws InterruptedException {
        // Polls up to 50 times at 100 ms intervals, about five seconds in all, for the recorded
        // events to equal the expected ones; the final assertion then reports any difference.
        for (int i = 0; i < 50 && !expected.equals(List.copyOf(_events)); i++) Thread.sleep(100);
        assertEquals(expected, List.copyOf(_events));
    }

    @Test
    void requestsGetEachTestOnceAndReportsCompleteOrFailIt() throws Exception {
        final TestDef first = new TestDef("-wp NegiMaxPlayer -bp SMiniMaxPlayer -amn 1 -gs 2");
        final TestDef second = new TestDef("-wp JMiniMaxPlayer -bp IMiniMaxPlayer -amn 1 -gs 2", 3);
        TestManager.getReference().addTest(first);
        TestManager.getReference().addTest(second);

        // The repeated sequence 1 records no event at all. Sequence 3 records "failed" for the
        // second test and "sent null". Sequence 4 reports a test that is no longer running, which
        // records "done T1 null", and its empty answer records "sent T1 null".
        assertEquals(first.toString(), String.valueOf(TestingClient.request(_server, "T1 1")));
        assertNull(TestingClient.request(_server, "T1 1"), "a repeated sequence gets nothing");
        assertEquals(second.toString(), String.valueOf(TestingClient.request(_server, "T1 2 " + first.getId() + " done")));
        assertNull(TestingClient.request(_server, "T1 3 " + second.getId() + " failed"), "no test waits");
        assertNull(TestingClient.request(_server, "T1 4 " + second.getId() + " done"), "no longer running");

        assertEvents(List.of("sent T1 " + first, "done T1 " + first, "sent T1 " + second,
                "failed T1 " + second, "sent T1 null", "done T1 null", "sent T1 null"));
    }

    @Test
    void aMalformedRequestDoesNotStopTheServer() throws Exception {
        // Neither "T2" nor "T2 x" records any event. Only the well-formed "T2 1" is answered, with
        // no test, so exactly one "sent T2 null" appears.
        assertNull(TestingClient.request(_server, "T2"));
        assertNull(TestingClient.request(_server, "T2 x"));
        // The preemptive timeout makes a hanging answer fail the test instead of blocking it.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> TestingClient.request(_server, "T2 1")));
        assertEvents(List.of("sent T2 null"));
    }

    @Test
    void clientPlaysSavesAndReportsTestsAndFailsUnknownPlayers() throws Exception {
        final TestDef test = new TestDef("-wp NegiMaxAlphaBetaHashingPlayer -bp JMiniMaxPlayer -amn 2730 -gs 2", 2);
        final TestDef unknownPlayer = new TestDef("-wp NoSuchPlayer -bp JMiniMaxPlayer -amn 2730 -gs 2");
        TestManager.getReference().addTest(test);
        TestManager.getReference().addTest(unknownPlayer);
        final List<TransactionContainer> saved = new ArrayList<>();
        // The second argument collects each container the client saves. Only the completed test is
        // expected to be saved, not the one with an unknown player.
        final TestingClient client = new TestingClient("C01", saved::add);

        // runNextTest returns true while the server still hands out a test, including the one that
        // fails. The two false calls each record "sent C01 null".
        assertTrue(client.runNextTest(_server));
        assertTrue(client.runNextTest(_server));
        assertFalse(client.runNextTest(_server));
        assertFalse(client.runNextTest(_server));

        assertEvents(List.of("sent C01 " + test, "done C01 " + test, "sent C01 " + unknownPlayer,
                "failed C01 " + unknownPlayer, "sent C01 null", "sent C01 null"));
        assertEquals(1, saved.size());
        final TransactionContainer container = saved.get(0);
        assertEquals(2, container.getSize());
        // white searches perfectly and wins with its second stone in both games
        assertEquals(2, container.getWhite(1).size());
        assertEquals(1, container.getBlack(1).size());
        assertEquals("NegiMaxAlphaBetaHashingPlayer", container.getTest().getParameter("-wp"));
    }

    @Test
    void aRestartedServerStillAnswersDiscovery() throws Exception {
        _requestManager.stop();
        _requestManager.start();
        // the stopped listeners end within their 100 ms timeout
        Thread.sleep(300);
        // The timeout turns a discovery listener that did not come back after the restart into a
        // failure instead of a hang.
        assertEquals(_server, assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> TestingClient.findServer(InetAddress.getLoopbackAddress())));
    }
}
