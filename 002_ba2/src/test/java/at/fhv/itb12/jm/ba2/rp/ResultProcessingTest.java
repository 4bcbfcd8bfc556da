/*
 * Checks three result savers against the same container. The file saver writes one file per
 * snapshot, the unchanged saver writes the serialized container, and the database saver writes to
 * the client's SQLite file. Each snapshot is a memory with one "Move" value, whose text the
 * assertions expect as "Move: <text>\n".
 */
package at.fhv.itb12.jm.ba2.rp;

import at.fhv.itb12.jm.ba2.TestDef;
import at.fhv.itb12.jm.ba2.TransactionContainer;
import at.fhv.itb12.jm.ba2.jpa.MoveAnalysis;
import at.fhv.itb12.jm.ba2.jpa.PersistenceFacade;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The tests run in target/, so the files land there.
 */
class ResultProcessingTest {

    private static final String CATEGORY = "wp_NegiMaxPlayer_bp_SMiniMaxPlayer_amn_5_gs_2";

    private static PlayerAnalysisMemory memory(String text) {
        final PlayerAnalysisMemory memory = new PlayerAnalysisMemory();
        memory.addValue("Move", text);
        return memory;
    }

    /**
     * Two games: white moved twice in the first, black twice in the second.
     */
    private static TransactionContainer container() {
        // The leading space shows that getFolder trims its result. The runs of non-alphanumeric
        // characters become single spaces, giving " wp NegiMaxPlayer bp SMiniMaxPlayer amn 5 gs
        // 2"; trimming and replacing the spaces with '_' then yields CATEGORY.
        final TransactionContainer container = new TransactionContainer(new TestDef(" -wp NegiMaxPlayer -bp SMiniMaxPlayer -amn 5 -gs 2", 2));
        container.add(List.of(memory("w0"), memory("w1")), List.of(memory("b0")));
        container.add(List.of(memory("w2")), List.of(memory("b1"), memory("b2")));
        return container;
    }

    /**
     * Both file savers write on a thread of their own; this waits up to ten seconds.
     */
    private static <T> T awaitFile(Callable<T> read) throws Exception {
        // Calls read up to 101 times, 100 ms apart, and returns the first result. After the last
        // failed call it rethrows that call's exception.
        for (int i = 0; ; i++) {
            try {
                return read.call();
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @org.junit.jupiter.api.Test
    void saveResultToFileWritesOneFilePerMove() throws Exception {
        new SaveResultToFile().process(container());
        final Path folder = Path.of("C:/Users/sample_user/Schule/FHV/BachelorArbeit2/avverso-bachelorarbeit/Analysis", CATEGORY);
        // The files are named by a three-digit game folder, the colour and the move index within
        // that game. The test waits for game 1's second black snapshot and reads the other two
        // files without waiting.
        assertEquals("Move: b2\n", awaitFile(() -> Files.readString(folder.resolve("001/black1.analysis"))));
        assertEquals("Move: w1\n", Files.readString(folder.resolve("000/white1.analysis")));
        assertEquals("Move: b0\n", Files.readString(folder.resolve("000/black0.analysis")));
    }

    @org.junit.jupiter.api.Test
    void saveResultToFileUnchangedSerializesTheContainer() throws Exception {
        final SaveResultToFileUnchanged saver = new SaveResultToFileUnchanged();
        saver.process(container());
        saver.stop();
        final TransactionContainer read = awaitFile(() -> {
            // The unchanged saver writes to analysis/<category>/data.unchanged, relative to the
            // working directory.
            try (ObjectInputStream ois = new ObjectInputStream(Files.newInputStream(Path.of("analysis", CATEGORY, "data.unchanged")))) {
                return (TransactionContainer) ois.readObject();
            }
        });
        assertEquals(2, read.getSize());
        assertEquals("Move: b2\n", read.getBlack(1).get(1).toString());
    }

    @org.junit.jupiter.api.Test
    void saveResultToDbStoresTheContainerInTheClientsDatabase() throws Exception {
        // The file is deleted first so that the database holds only this run's test. Client ID
        // "42" gives the file name "analysisC42" + category + ".sqlite", as
        // PersistenceFacade.persist builds it.
        final File db = new File("analysisC42" + CATEGORY + ".sqlite");
        Files.deleteIfExists(db.toPath());
        PersistenceFacade.setClientId("42");
        new SaveResultToDB().process(container());

        final List<at.fhv.itb12.jm.ba2.jpa.Test> tests = PersistenceFacade.getAllTestsDetached(db);
        assertEquals(1, tests.size());
        final at.fhv.itb12.jm.ba2.jpa.Test test = tests.get(0);
        assertEquals(List.of("NegiMaxPlayer", "SMiniMaxPlayer", 5, 2),
                List.of(test.getwPlayer(), test.getbPlayer(), test.getAnalyseMode(), test.getFieldSize()));
        // The expected order goes game by game, white before black, and each player's snapshots
        // keep their move order.
        assertEquals(List.of("0 white Move: w0\n", "0 white Move: w1\n", "0 black Move: b0\n",
                "1 white Move: w2\n", "1 black Move: b1\n", "1 black Move: b2\n"),
                test.getAnalyses().stream().map(ResultProcessingTest::describe).toList());
    }

    private static String describe(MoveAnalysis analysis) {
        return analysis.getGame() + " " + analysis.getPlayer() + " " + analysis.getAnalysis();
    }
}
