/*
 * Keeps every test definition in one shared instance and moves each through a lifecycle. getTest
 * takes the oldest waiting test and files it as running under its id. completeTest and failedTest
 * move a running test to the matching list. stopTest returns a running test to the end of the
 * waiting queue. An id that is not running changes nothing, and the first two return null for it.
 */
package at.fhv.itb12.jm.ba2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TestManager {

    /**
     * Created eagerly, so every caller of getReference() shares these four collections.
     */
    private static final TestManager _reference = new TestManager();

    public static TestManager getReference() {
        return _reference;
    }

    private final List<TestDef> _waitingTest;
    /**
     * Keyed by test id, so a second running test with the same id replaces the first.
     */
    private final Map<Integer, TestDef> _runningTest;
    private final List<TestDef> _completeTest;
    private final List<TestDef> _failedTest;

    private TestManager() {
        _waitingTest = new LinkedList<>();
        _runningTest = new TreeMap<>();
        _completeTest = new LinkedList<>();
        _failedTest = new LinkedList<>();
    }

    public TestDef getTest() {
        if (_waitingTest.isEmpty()) {
            return null;
        } else {
            TestDef test = _waitingTest.remove(0);
            // A null added through addTest is returned without being filed as running.
            if (test != null) {
                _runningTest.put(test.getId(), test);
            }
            return test;
        }
    }

    public TestDef completeTest(int id) {
        TestDef test = _runningTest.get(id);
        if (test != null) {
            _completeTest.add(test);
            _runningTest.remove(id);
        }
        return test;
    }

    public TestDef failedTest(int id) {
        TestDef test = _runningTest.get(id);
        if (test != null) {
            _failedTest.add(test);
            _runningTest.remove(id);
        }
        return test;
    }

    public void stopTest(int id) {
        TestDef test = _runningTest.get(id);
        if (test != null) {
            _waitingTest.add(test);
            _runningTest.remove(id);
        }
    }

    public void addTest(TestDef test) {
        _waitingTest.add(test);
    }
}
