package at.fhv.itb12.jm.ba2;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The server's RequestManager and the client on loopback; one RequestManager for all, since it
 * keeps its ports.
 */
class RequestManagerTest {

    private static final RequestManager _requestManager = new RequestManager();
    private static final List<String> _events = new ArrayList<>();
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

    @Test
    void requestsGetEachTestOnceAndReportsCompleteOrFailIt() throws Exception {
        final TestDef first = new TestDef("-wp NegiMaxPlayer -bp SMiniMaxPlayer -amn 1 -gs 2");
        final TestDef second = new TestDef("-wp JMiniMaxPlayer -bp IMiniMaxPlayer -amn 1 -gs 2", 3);
        TestManager.getReference().addTest(first);
        TestManager.getReference().addTest(second);

        assertEquals(first.toString(), String.valueOf(TestingClient.request(_server, "T1 1")));
        assertNull(TestingClient.request(_server, "T1 1"), "a repeated sequence gets nothing");
        assertEquals(second.toString(), String.valueOf(TestingClient.request(_server, "T1 2 " + first.getId() + " done")));
        assertNull(TestingClient.request(_server, "T1 3 " + second.getId() + " failed"), "no test waits");
        assertNull(TestingClient.request(_server, "T1 4 " + second.getId() + " done"), "no longer running");

        assertEquals(List.of("sent T1 " + first, "done T1 " + first, "sent T1 " + second,
                "failed T1 " + second, "sent T1 null", "done T1 null", "sent T1 null"), _events);
    }

    @Test
    void clientPlaysSavesAndReportsTestsAndFailsUnknownPlayers() throws Exception {
        final TestDef test = new TestDef("-wp NegiMaxAlphaBetaHashingPlayer -bp JMiniMaxPlayer -amn 2730 -gs 2", 2);
        final TestDef unknownPlayer = new TestDef("-wp NoSuchPlayer -bp JMiniMaxPlayer -amn 2730 -gs 2");
        TestManager.getReference().addTest(test);
        TestManager.getReference().addTest(unknownPlayer);
        final List<TransactionContainer> saved = new ArrayList<>();
        final TestingClient client = new TestingClient("C01", saved::add);

        assertTrue(client.runNextTest(_server));
        assertTrue(client.runNextTest(_server));
        assertFalse(client.runNextTest(_server));
        assertFalse(client.runNextTest(_server));

        assertEquals(List.of("sent C01 " + test, "done C01 " + test, "sent C01 " + unknownPlayer,
                "failed C01 " + unknownPlayer, "sent C01 null", "sent C01 null"), _events);
        assertEquals(1, saved.size());
        final TransactionContainer container = saved.get(0);
        assertEquals(2, container.getSize());
        // white searches perfectly and wins with its second stone in both games
        assertEquals(2, container.getWhite(1).size());
        assertEquals(1, container.getBlack(1).size());
        assertEquals("NegiMaxAlphaBetaHashingPlayer", container.getTest().getParameter("-wp"));
    }
}
