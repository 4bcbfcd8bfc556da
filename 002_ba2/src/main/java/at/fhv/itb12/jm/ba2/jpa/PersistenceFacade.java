package at.fhv.itb12.jm.ba2.jpa;

import at.fhv.itb12.jm.ba2.jpaToDest.TestToDest;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Stores and loads tests in SQLite files; each call opens the file and closes it again. Hibernate
 * makes the tables a file lacks.
 */
public class PersistenceFacade {

    private static final String UNIT = "analysis";
    private static final String DEST_UNIT = "analysisDest";

    private static String _clientId = "00";

    /**
     * The two-digit ID of this client, the one its databases are named after.
     */
    public static void setClientId(String clientId) {
        _clientId = clientId;
    }

    /**
     * Stores the test in this client's database of its category, "analysisC<client id><category>.sqlite"
     * in the working directory.
     */
    public static void persist(Test test) {
        persist(test, "analysisC" + _clientId + test.getCategory());
    }

    /**
     * Stores the test in the database "<dbName>.sqlite" in the working directory.
     */
    public static void persist(Test test, String dbName) {
        persistAll(UNIT, List.of(test), dbName + ".sqlite");
    }

    /**
     * @return all tests of the database file in the order they were stored, with their analyses
     * loaded, detached.
     */
    public static List<Test> getAllTestsDetached(File db) {
        try (EntityManagerFactory emf = open(UNIT, db.getPath())) {
            return emf.callInTransaction(em -> em.createQuery(
                    "select t from Test t left join fetch t.analyses order by t.id", Test.class).getResultList());
        }
    }

    /**
     * Stores the tests in list order in the destination database of the category, "<category>.db"
     * in the working directory; its name does not end in ".sqlite", so DBJoiner never reads it
     * back as a client's database.
     */
    public static void persistAllToDest(List<TestToDest> tests, String category) {
        persistAll(DEST_UNIT, tests, category + ".db");
    }

    private static void persistAll(String unit, List<?> entities, String file) {
        try (EntityManagerFactory emf = open(unit, file)) {
            emf.runInTransaction(em -> entities.forEach(em::persist));
        }
    }

    private static EntityManagerFactory open(String unit, String file) {
        return Persistence.createEntityManagerFactory(unit, Map.of("jakarta.persistence.jdbc.url", "jdbc:sqlite:" + file));
    }
}
