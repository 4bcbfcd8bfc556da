package at.fhv.itb12.jm.ba2;

import at.fhv.itb12.jm.ba2.gameBasics.Game;
import at.fhv.itb12.jm.ba2.gameBasics.Player;
import at.fhv.itb12.jm.ba2.gameBasics.board.HexBoardFactory;
import at.fhv.itb12.jm.ba2.gameBasics.enums.StoneColor;
import at.fhv.itb12.jm.ba2.jpa.PersistenceFacade;
import at.fhv.itb12.jm.ba2.rp.SaveResultToDB;
import at.fhv.itb12.jm.ba2.rp.SaveResultToFile;
import at.fhv.itb12.jm.ba2.rp.SaveResultToFileUnchanged;
import at.fhv.itb12.jm.ba2.util.AnalyseMode;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Runs the server's tests: finds the server with a datagram to UDP 8888 of the discovery address
 * (the server answers on UDP 8889), asks it over TCP 8889 for tests, plays them, hands the results
 * to the chosen ResultProcessing and reports each test done or failed with the next request.
 */
public class TestingClient {

    private static final int DISCOVERY_PORT = 8888;
    private static final int PORT = 8889;
    private static final String[] PLAYER_PACKAGES = {"separate", "joined", "iterative", "negimax"};

    private final String _name;
    private final ResultProcessing _resultProcessing;
    /**
     * Starts at the clock, so a restarted client does not repeat a sequence the server has seen.
     */
    private int _sequence = (int) System.currentTimeMillis();
    /**
     * What the next request reports, e.g. " 3 done"; empty when there is nothing to report.
     */
    private String _report = "";

    public TestingClient(String name, ResultProcessing resultProcessing) {
        _name = name;
        _resultProcessing = resultProcessing;
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException, InterruptedException {
        final ResultProcessing resultProcessing = args.length < 2 ? null : switch (args[1]) {
            case "file" -> new SaveResultToFile();
            case "unchanged" -> new SaveResultToFileUnchanged();
            case "db" -> new SaveResultToDB();
            default -> null;
        };
        if (resultProcessing == null) {
            System.out.println("usage: TestingClient <client id, two digits> <file|unchanged|db> [discovery address, default 255.255.255.255]");
            return;
        }
        PersistenceFacade.setClientId(args[0]);
        final TestingClient client = new TestingClient("C" + args[0], resultProcessing);
        final InetAddress server = findServer(InetAddress.getByName(args.length > 2 ? args[2] : "255.255.255.255"));
        System.out.println("server found: " + server.getHostAddress());
        while (true) {
            if (!client.runNextTest(server)) Thread.sleep(1000);
        }
    }

    /**
     * Sends a datagram to UDP 8888 of the discovery address, once a second, until the server's
     * echo arrives on UDP 8889.
     */
    public static InetAddress findServer(InetAddress discoveryAddress) throws IOException {
        try (DatagramSocket socket = new DatagramSocket(PORT)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(1000);
            final byte[] message = "discover".getBytes();
            while (true) {
                socket.send(new DatagramPacket(message, message.length, discoveryAddress, DISCOVERY_PORT));
                final DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                try {
                    socket.receive(answer);
                    return answer.getAddress();
                } catch (SocketTimeoutException e) {
                    // no answer yet: ask again
                }
            }
        }
    }

    /**
     * Asks the server for the next test, reporting the last one, and runs it.
     *
     * @return false when no test waited.
     */
    public boolean runNextTest(InetAddress server) throws IOException, ClassNotFoundException {
        final Object answer = request(server, _name + " " + _sequence++ + _report);
        _report = "";
        if (!(answer instanceof TestDef)) return false;

        final TestDef test = (TestDef) answer;
        try {
            _resultProcessing.process(play(test));
            _report = " " + test.getId() + " done";
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("test failed: " + test + ": " + e);
            _report = " " + test.getId() + " failed";
        }
        return true;
    }

    /**
     * Writes one message to TCP 8889 of the server and reads its answer.
     *
     * @return the next TestDef; null when none waits or the sequence was sent before.
     */
    static Object request(InetAddress server, String message) throws IOException, ClassNotFoundException {
        try (Socket socket = new Socket(server, PORT)) {
            final ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(message);
            oos.flush();
            try (ObjectInputStream ois = new ObjectInputStream(socket.getInputStream())) {
                return ois.readObject();
            } catch (EOFException e) {
                // the server closed without an answer
                return null;
            }
        }
    }

    /**
     * Plays the test's games on the board of side -gs between the players named by -wp (white)
     * and -bp (black), in the AnalyseMode -amn.
     */
    static TransactionContainer play(TestDef test) throws ReflectiveOperationException {
        final AnalyseMode mode = AnalyseMode.getByValue(Integer.parseInt(test.getParameter("-amn")));
        new HexBoardFactory(Integer.parseInt(test.getParameter("-gs")));
        final TransactionContainer container = new TransactionContainer(test);
        for (int i = 0; i < test.getCount(); i++) {
            final Game game = new Game(makePlayer(test.getParameter("-wp"), StoneColor.WHITE, mode),
                    makePlayer(test.getParameter("-bp"), StoneColor.BLACK, mode));
            game.setAnalyseMode(mode);
            game.startGame();
            container.add(game.getWhiteStates(), game.getBlackStates());
        }
        return container;
    }

    /**
     * @param name the simple class name of one of the sixteen players.
     */
    private static Player makePlayer(String name, StoneColor color, AnalyseMode mode) throws ReflectiveOperationException {
        for (String playerPackage : PLAYER_PACKAGES) {
            try {
                final Player player = (Player) Class.forName("at.fhv.itb12.jm.ba2.algorithm." + playerPackage + "." + name)
                        .getDeclaredConstructor().newInstance();
                player.setPlaceColor(color);
                player.setAnalyseMode(mode);
                return player;
            } catch (ClassNotFoundException e) {
                // look in the next package
            }
        }
        throw new ClassNotFoundException("no player named " + name);
    }
}
