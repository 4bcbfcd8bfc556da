/*
 * Writes three tests into two clients' SQLite files of the category "cat", one of them in a nested
 * folder. It then runs DBJoiner.main and reads the destination file cat.db back through the
 * "analysisDest" unit, ordered by ID. The expected order checks both that each test's data is
 * copied and how tests from different client files are interleaved.
 */
package at.fhv.itb12.jm.ba2;

import at.fhv.itb12.jm.ba2.jpa.MoveAnalysis;
import at.fhv.itb12.jm.ba2.jpa.PersistenceFacade;
import at.fhv.itb12.jm.ba2.jpaToDest.TestToDest;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Runs in target/joiner, the folder DBJoiner searches.
 */
class DBJoinerTest {

    /**
     * Each test has one white and one black analysis for the given game. Its category "cat" is not
     * used, because persist is given the database name explicitly.
     */
    private static at.fhv.itb12.jm.ba2.jpa.Test test(String white, int game) {
        return new at.fhv.itb12.jm.ba2.jpa.Test(white, "JMiniMaxPlayer", 2730, 2,
                List.of(new MoveAnalysis(game, "white", white + " moved"), new MoveAnalysis(game, "black", "answer")), "cat");
    }

    @org.junit.jupiter.api.Test
    void joinsTheClientsDatabasesOfACategoryRoundRobin() throws Exception {
        // Removes files left by an earlier run so that the counts and generated IDs start fresh.
        for (String file : List.of("client1/deeper/analysisC01cat.sqlite", "client2/analysisC02cat.sqlite", "cat.db")) {
            Files.deleteIfExists(Path.of(file));
        }
        Files.createDirectories(Path.of("client1/deeper"));
        Files.createDirectories(Path.of("client2"));
        // Client 1's file holds two tests and client 2's holds one.
        PersistenceFacade.persist(test("NegiMaxPlayer", 0), "client1/deeper/analysisC01cat");
        PersistenceFacade.persist(test("SMiniMaxPlayer", 1), "client1/deeper/analysisC01cat");
        PersistenceFacade.persist(test("IMiniMaxPlayer", 0), "client2/analysisC02cat");

        DBJoiner.main(new String[0]);

        try (EntityManagerFactory emf = Persistence.createEntityManagerFactory("analysisDest",
                Map.of("jakarta.persistence.jdbc.url", "jdbc:sqlite:cat.db"))) {
            final List<String> joined = emf.callInTransaction(em -> em
                    .createQuery("select t from TestToDest t order by t.id", TestToDest.class).getResultList().stream()
                    .map(t -> t.getwPlayer() + " " + t.getbPlayer() + " " + t.getAnalyseMode() + " " + t.getFieldSize() + " "
                            + t.getAnalyses().stream().map(a -> a.getGame() + a.getPlayer() + ":" + a.getAnalysis()).toList())
                    .toList());
            // Round robin gives the first test of each client file, then client 1's second one:
            // NegiMax, IMiniMax, then SMiniMax.
            assertEquals(List.of(
                    "NegiMaxPlayer JMiniMaxPlayer 2730 2 [0white:NegiMaxPlayer moved, 0black:answer]",
                    "IMiniMaxPlayer JMiniMaxPlayer 2730 2 [0white:IMiniMaxPlayer moved, 0black:answer]",
                    "SMiniMaxPlayer JMiniMaxPlayer 2730 2 [1white:SMiniMaxPlayer moved, 1black:answer]"), joined);
        }
    }
}
