/*
 * Runs the network side of a test-distribution server. init() binds a UDP socket on port 8888 and
 * a TCP server socket on port 8889 and must run before start(). start() launches two listener
 * threads. One thread answers every broadcast datagram. The other accepts TCP clients, reads a
 * single String request and passes it with the socket to processRequest. processRequest can record
 * the outcome of a finished test, then hands the next waiting test from the shared TestManager to
 * a client name and sequence pair it has not served before.
 */
package at.fhv.itb12.jm.ba2;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestManager {

    /**
     * Each listener loop runs only while its field still holds its own thread, so setting the
     * field to null ends the loop.
     */
    private volatile Thread _broadcastThread; // thread for the broadcast message
    private volatile Thread _requestThread; // thread for request
    private DatagramSocket _udpSocket; // DatagramSocket for broadcast
    private ServerSocket _tcpSocket;  // socket for request
    private SendConfirmOutput _sendConfirmOutput;
    /**
     * Holds, per client name, the sequence numbers already answered with a test, which keeps a
     * repeated request from taking a second test.
     */
    private final Map<String, List<Integer>> _sequenceTracking = new TreeMap<>();

    public void init() throws IOException {
        _udpSocket = new DatagramSocket(8888, InetAddress.getByName("0.0.0.0"));
        _udpSocket.setBroadcast(true);
        // The 100 ms timeouts make receive() and accept() return regularly, so the loops can
        // re-check their thread field. The SocketTimeoutException they throw is caught and
        // ignored.
        _udpSocket.setSoTimeout(100);
        _tcpSocket = new ServerSocket(8889);
        _tcpSocket.setSoTimeout(100);
    }

    public Runnable getBroadcastListener() {
        return () -> {
            while (_broadcastThread == Thread.currentThread()) {
                try {
                    //Keep a socket open to listen to all the UDP trafic that is destined for this port
                    byte[] recvBuf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                    _udpSocket.receive(packet);

                    //Send a response
                    try (DatagramSocket ds = new DatagramSocket()) {
                        // The reply carries the whole 1024-byte buffer rather than the received
                        // length. It goes to the sender's address, but on port 8889 instead of the
                        // sender's port.
                        DatagramPacket respond = new DatagramPacket(recvBuf, recvBuf.length, packet.getAddress(), 8889);
                        ds.send(respond);
                    }
                } catch (SocketTimeoutException e) {
                } catch (IOException ex) {
                    Logger.getLogger(RequestManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // The UDP socket stays open, like the TCP one, since start() listens on it again.
        };
    }

    public Runnable getRequestListener() {
        return () -> {
            while (_requestThread == Thread.currentThread()) {
                // Closing the client socket is left to try-with-resources, after processRequest
                // has written any reply.
                try (Socket client = _tcpSocket.accept()) {
                    // read request
                    try (ObjectInputStream ois = new ObjectInputStream(client.getInputStream())) {
                        // Only java.lang.String passes the filter, so any other serialized class
                        // makes readObject throw, and the catch below logs it.
                        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
                        String message = (String) ois.readObject();
                        processRequest(message, client);
                    }
                } catch (SocketTimeoutException e) {
                } catch (IOException | ClassNotFoundException | RuntimeException ex) {
                    Logger.getLogger(RequestManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
    }

    /**
     * Returns true if the name has no list yet or its list lacks the sequence. For example, after
     * addRequest(3, "a"), sequence 3 for "a" is not new but 4 is.
     */
    private boolean isNewRequest(int sequence, String name) {
        boolean res = true;
        List<Integer> sequenceTracking = _sequenceTracking.get(name);
        if (sequenceTracking != null) {
            res = !sequenceTracking.contains(sequence);
        }
        return res;
    }

    /**
     * The put matters only for a newly created list; putting an existing list back changes
     * nothing.
     */
    private void addRequest(int sequence, String name) {
        List<Integer> sequenceTracking = _sequenceTracking.get(name);
        if (sequenceTracking == null) {
            sequenceTracking = new LinkedList<>();
        }
        sequenceTracking.add(sequence);
        _sequenceTracking.put(name, sequenceTracking);

    }

    /**
     * Message is "name sequence" or "name sequence id status", split on single spaces. Fewer than
     * two parts or a non-numeric number throws; the request loop logs that and goes on.
     */
    private void processRequest(String message, Socket client) {

        String[] parts = message.split(" ");

        int sequence = Integer.parseInt(parts[1]);
        String name = parts[0];

        // A four-part message reports the result of test id before asking for the next test. Any
        // status other than "done" counts as failed. For an id that is not running, the
        // TestManager call returns null, and that null reaches the output.
        if (parts.length == 4) {
            int id = Integer.parseInt(parts[2]);
            TestDef test;
            switch (parts[3]) {
                case "done":
                    test = TestManager.getReference().completeTest(id);
                    if (_sendConfirmOutput != null) {
                        _sendConfirmOutput.testComplet(name, test);
                    }
                    break;
                case "failed":
                default:
                    test = TestManager.getReference().failedTest(id);
                    if (_sendConfirmOutput != null) {
                        _sendConfirmOutput.testFailed(name, test);
                    }
            }

        }

        // check if this request is already processed
        if (isNewRequest(sequence, name)) {
            //send test
            TestDef test = TestManager.getReference().getTest();
            try (ObjectOutputStream oos = new ObjectOutputStream(client.getOutputStream())) {

                oos.writeObject(test);
                if (_sendConfirmOutput != null) {
                    _sendConfirmOutput.testSend(name, test);
                }

            } catch (IOException ex) {
                Logger.getLogger(RequestManager.class.getName()).log(Level.SEVERE, null, ex);
                // The test waits again and the sequence stays new, so a retry gets a test.
                if (test != null) {
                    // Puts the test back at the end of the waiting queue.
                    TestManager.getReference().stopTest(test.getId());
                }
                return;
            }
            // Recorded only after a successful write, so a request whose send failed stays new.
            addRequest(sequence, name);
        }

    }

    public void start() {
        // A second start() while threads are set does nothing. After stop(), new threads can start
        // on the same open sockets.
        if (_broadcastThread == null && _requestThread == null) {
            _broadcastThread = new Thread(getBroadcastListener());
            _broadcastThread.start();
            _requestThread = new Thread(getRequestListener());
            _requestThread.start();
        }
    }

    public void stop() {
        // The threads are not interrupted; each one exits at its next loop check, within about one
        // 100 ms timeout.
        _broadcastThread = null;
        _requestThread = null;
    }

    public void setSendConfirmOutput(SendConfirmOutput sendConfirmOutput) {
        _sendConfirmOutput = sendConfirmOutput;
    }

}
