package at.fhv.itb12.jm.ba2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A test the server hands out: a parameter list such as
 * "-wp NegiMaxAlphaBetaPlayer -bp JMiniMaxHashingPlayer -amn 2730 -gs 2", played count times.
 */
public class TestDef implements Serializable {

    private static final AtomicInteger _lastId = new AtomicInteger();

    private final int _id;
    private final String _parameterList;
    private final int _count;

    public TestDef(String parameterList) {
        this(parameterList, 1);
    }

    public TestDef(String parameterList, int count) {
        _id = _lastId.incrementAndGet();
        _parameterList = parameterList;
        _count = count;
    }

    /**
     * Unique among the tests made in this JVM, so among the server's tests.
     */
    public int getId() {
        return _id;
    }

    public String getParameterList() {
        return _parameterList;
    }

    public int getCount() {
        return _count;
    }

    /**
     * @return the word after the given flag, e.g. "2" for "-gs", or null when the flag is missing.
     */
    public String getParameter(String flag) {
        final String[] words = _parameterList.trim().split("\\s+");
        for (int i = 0; i < words.length - 1; i++) {
            if (words[i].equals(flag)) return words[i + 1];
        }
        return null;
    }

    @Override
    public String toString() {
        return "TestDef{id=" + _id + ", count=" + _count + ", " + _parameterList + '}';
    }
}
