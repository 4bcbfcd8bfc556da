package at.fhv.itb12.jm.ba2.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A memory where analysis information can be stored by key.
 */
public class PlayerAnalysisMemory implements Serializable {

    /**
     * Duration lists are stored under this prefix plus the key. This keeps them apart from plain
     * values and lets toString print them as min/avg/max.
     */
    private static final String DURATION_PREFIX = "::";
    private static final String NEW_LINE_AND_SPACE = "\n   ";

    /**
     * Insertion-ordered, so toString lists entries in the order they were first added.
     */
    private Map<String, Object> _values;

    public PlayerAnalysisMemory() {
        _values = new LinkedHashMap<>();
    }

    public Object getValue(String key) {
        return _values.get(key);
    }

    public Object getDurationList(String key) {
        return _values.get(DURATION_PREFIX + key);
    }

    /**
     * Checks if the memory already knows a value for the given key.
     * @param key key of the information
     * @return {@code true} if the given key already has an information
     */
    public boolean hasValueFor(String key) {
        return _values.containsKey(key);
    }

    /**
     * Set a new information for a key.
     * If the given key already exists, the old data will be overwritten withe the new data.
     * @param key key of the information
     * @param value information
     */
    public void addValue(String key, Object value) {
        _values.put(key, value);
    }

    /**
     * Adds another information to a list of the given key.
     * If the given key doesn't have a list, a new one will be created.
     * @param key key of the list
     * @param value value to add
     */
    public void addValueToList(String key, Object value) {
        // An existing value under the key must be a List, otherwise the cast fails.
        List list;
        if (_values.containsKey(key)) {
            list = (List) _values.get(key);
        } else {
            list = new LinkedList<>();
        }
        list.add(value);
        _values.put(key, list);
    }

    /**
     * Increments an {@link AnalyseCounter} by one.
     * If no counter is associated to the given key, a new one will created.
     * @param key key of the counter
     */
    public void incrementToCounter(String key) {
        addToCounter(key, 1);
    }

    /**
     * Decrements an {@link AnalyseCounter} by one.
     * If no counter is associated to the given key, a new one will created.
     * @param key key of the counter
     */
    public void decrementToCounter(String key) {
        addToCounter(key, -1);
    }

    /**
     * Adds a amount value to an {@link AnalyseCounter}.
     * If no counter is associated to the given key, a new one will created.
     * @param key key of the counter
     */
    public void addToCounter(String key, int amount) {
        // An existing value must be an AnalyseCounter. A new counter starts at amount, so
        // decrementing an unknown key gives -1.
        AnalyseCounter value;
        if (_values.containsKey(key)) {
            value = ((AnalyseCounter) _values.get(key));
            value.add(amount);
        } else {
            value = new AnalyseCounter(amount);
        }
        _values.put(key, value);
    }

    /**
     * Adds a duration to a list.
     * This list will store the additionally given duration as {@link AnalyseCounter} a counter.
     */
    public void addDurationToList(String key, long duration) {
        // Stored under the prefixed key, so getValue(key) does not see it; use getDurationList.
        AnalyseCounter ac = new AnalyseCounter(duration);
        addValueToList(DURATION_PREFIX + key, ac);
    }

    public void printInformation() {
        System.out.println(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        _values.keySet().stream().forEach((key) -> {
            Object value = _values.get(key);
            sb.append(valueToString(key, value)).append('\n');
        });
        return sb.toString();
    }

    private String valueToString(String key, Object value) {
        // Only lists under a prefixed key are summarised; anything else is printed with its full
        // key.
        if (value instanceof List && key.startsWith(DURATION_PREFIX)) {
            return durationCalc(key, (List) value);
        }
        String valueString = valueToString(value);
        return key + ": " + valueString;
    }

    private String durationCalc(String key, List<? extends AnalyseCounter> values) {
        // Strip the prefix so the output shows the caller's key.
        key = key.substring(DURATION_PREFIX.length());

        BigInteger avgSum = BigInteger.ZERO;
        BigInteger min = BigInteger.ZERO;
        BigInteger avg = BigInteger.ZERO;
        BigInteger max = BigInteger.ZERO;
        // An empty list reports min, avg and max as 0.
        if (!values.isEmpty()) {
            AnalyseCounter first = values.get(0);
            BigInteger current = first.toBigInteger();
            max = current;
            min = current;
            for (AnalyseCounter value : values) {
                current = value.toBigInteger();
                min = min.min(current);
                avgSum = avgSum.add(current);
                max = max.max(current);
            }
            // Integer division truncates: durations 4, 6 and 12 give avg 7, while 1 and 2 give 1.
            avg = avgSum.divide(BigInteger.valueOf(values.size()));
        }

        StringBuilder sb = new StringBuilder();
        sb.append(key).append("[ns]").append(NEW_LINE_AND_SPACE)
                .append("min:").append(min).append(NEW_LINE_AND_SPACE)
                .append("avg:").append(avg).append(NEW_LINE_AND_SPACE)
                .append("max:").append(max);
        return sb.toString();
    }

    /**
     * Prints LocalTime in ISO form and lists element by element, recursing into nested lists;
     * anything else uses its toString.
     */
    private String valueToString(Object value) {
        String valueString = value.toString();
        if (value instanceof LocalTime) {
            valueString = timeToString((LocalTime) value);
        } else if (value instanceof List) {
            valueString = listToString((List) value);
        }
        return valueString;
    }

    private String listToString(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        String loopDelim = "";
        for (Object s : list) {
            sb.append(loopDelim);
            sb.append(valueToString(s));
            loopDelim = ", ";
        }
        return sb.append(']').toString();
    }

    private String timeToString(LocalTime time) {
        return time.format(DateTimeFormatter.ISO_TIME);
    }

    @Override
    public Object clone() {
        PlayerAnalysisMemory clone = new PlayerAnalysisMemory();
        clone._values = DeepClone.deepClone(_values);
        return clone;
    }
}
