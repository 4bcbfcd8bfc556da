/*
 * Finds every .sqlite file under the working directory, groups them by a category and a
 * two-character client ID cut from the name after "analysisC", and merges each category into one
 * destination store. For each category, main loads every client's tests, converts them while
 * interleaving the clients round-robin, and then persists the combined list under the category
 * name. The static map must be filled by loadSourceDBs before the merge loop reads it.
 */
package at.fhv.itb12.jm.ba2;

import at.fhv.itb12.jm.ba2.jpa.PersistenceFacade;
import at.fhv.itb12.jm.ba2.jpa.Test;
import at.fhv.itb12.jm.ba2.jpaToDest.JPA_TO_JPAToDest;
import at.fhv.itb12.jm.ba2.jpaToDest.TestToDest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DBJoiner {

    /**
     * Category to (client ID to database file); a later file with the same category and client
     * replaces the earlier one.
     */
    private static Map<String, Map<String, File>> _fileMap;

    public static void main(String[] args)  {

        _fileMap = new HashMap<>();
        System.out.println("Looking for DBs");

        loadSourceDBs();

        // foreach category (foreach test definition)
        _fileMap.entrySet().forEach( entry -> {
            System.gc();

            String category = entry.getKey();
            Map<String, File> dbCategory = entry.getValue();

            List<List<Test>> testsIn = new LinkedList<>();
            List<TestToDest> testsOut = new LinkedList<>();

            System.out.println("Importing Tests of category: " + category);

            for (File db : dbCategory.values()) {
                testsIn.add(PersistenceFacade.getAllTestsDetached(db));
            }

            //region Shuffle test results
            List<Iterator<Test>> testIts = new LinkedList<>();
            testsIn.stream().forEach(test -> {
                testIts.add(test.iterator());
                System.out.println(test.size());
            });

            System.out.println("Shuffle Tests");

            // Round-robin: each pass takes at most one test per database, so lists a1,a2,a3 and b1
            // give a1,b1,a2,a3. Which database goes first follows HashMap value order, which is
            // not fixed.
            while (anyHasNext(testIts)) {
                for (Iterator<Test> testIt : testIts) {
                    if (testIt.hasNext()) {
                        testsOut.add(JPA_TO_JPAToDest.getDestTest(testIt.next()));
                    }
                }
            }

            //endregion

            System.out.println("Save Tests");
            PersistenceFacade.persistAllToDest(testsOut, category);

        });
    }


    private static void loadSourceDBs() {
        // The absolute form of an empty path is the current working directory, so the scan starts
        // there.
        File root = new File("").getAbsoluteFile();
        addToMap(root);
    }

    private static void addToMap(File file) {
       if(file.isDirectory()) {
            for (File child : file.listFiles()) {
                addToMap(child);
            }
        } else {
            if ("sqlite".equals(getExtension(file))) {
                String client = getClientID(file);
                String category = getDBCategory(file);

                Map<String, File> dbCategory = _fileMap.get(category);
                // A new inner map is only stored by the put below, after the client entry is
                // added.
                if (dbCategory == null)
                    dbCategory = new HashMap<>();

                System.out.println("Put " + client + " " + category);

                dbCategory.put(client, file);
                _fileMap.put(category, dbCategory);
            }
        }
    }

    private static String getExtension(File file) {
        // Without a dot, lastIndexOf gives -1 and the whole path is returned as the extension.
        int start = file.getPath().lastIndexOf(".");
        return file.getPath().substring(start + 1);
    }

    private static String getDBCategory(File file) {
        String pre = "analysisC";
        // For ".../analysisC07foo.sqlite", start lands after "analysisC07" and end at the last
        // dot, giving "foo".
        int start = file.getPath().lastIndexOf(pre) + pre.length() + 2; // removing 2 digits
        int end = file.getPath().lastIndexOf(".");
        return file.getPath().substring(start, end);
    }

    private static String getClientID(File file) {
        String pre = "analysisC";
        // Takes the two characters after the last "analysisC", e.g. "07" for
        // "analysisC07foo.sqlite".
        int start = file.getPath().lastIndexOf(pre) + pre.length();
        return file.getPath().substring(start, start + 2);
    }

    private static void insertIntoMaster(List<Test> tests) {
        String masterDBName = "master";
        // Persists one test per call into the store named "master".
        for (Test test : tests) {
            PersistenceFacade.persist(test, masterDBName);
        }
    }

    private static boolean anyHasNext(List<Iterator<Test>> testIts) {
        boolean result = false;

        for (Iterator<Test> testIt : testIts) {
            // Uses |= rather than returning early, so every iterator is checked on each call.
            result |= testIt.hasNext();
        }

        return result;
    }

    private static TestDef getTestDefOf(Test test) {
        return new TestDef(getParametersOf(test), 1);
    }

    private static String getParametersOf(Test test) {
        // Builds "-wp W -bp B -amn M -gs S" with no trailing space after the field size.
        StringBuilder parList = new StringBuilder();

        parList.append("-wp ").append(test.getwPlayer()).append(" ");
        parList.append("-bp ").append(test.getbPlayer()).append(" ");
        parList.append("-amn ").append(test.getAnalyseMode()).append(" ");
        parList.append("-gs ").append(test.getFieldSize());

        return parList.toString();
    }
}
