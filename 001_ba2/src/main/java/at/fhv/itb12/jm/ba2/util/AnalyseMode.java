/*
 * Encodes analysis options as products of distinct primes, one prime per basic mode, with TIMES
 * using 3 * 13, so a combined mode's id is the product of its parts. includes tests containment by
 * divisibility, and getByValue maps an id back to its constant.
 */
package at.fhv.itb12.jm.ba2.util;

/**
 * A mode which kind of analyse should take place.
 */
public enum AnalyseMode {

    /**
     * 2 * 3 * 5 * 7 * 11 * 13 = 30030, which every id declared here divides, so ALL includes each
     * mode.
     */
    ALL(2 * 3 * 5 * 7 * 11 * 13),
    /**
     * Id 1 divides every id, so without this override NO_ANALYSIS would include every mode.
     */
    NO_ANALYSIS(1) {
        @Override
        public boolean includes(AnalyseMode mode) {
            return mode == NO_ANALYSIS;
        }
    },
    ACCESS(2),
    TOTAL_TIMES(3),
    MOVES(5),
    COUNTERS(7),
    FIRST_ONLY(11),
    TIMES(39),
    ACCESS_TIMES(2 * TIMES._id),
    ACCESS_MOVES(2 * MOVES._id),
    ACCESS_COUNTERS(2 * COUNTERS._id),
    ACCESS_FO(2 * FIRST_ONLY._id),
    TIMES_MOVES(TIMES._id * MOVES._id),
    TIMES_COUNTERS(TIMES._id * COUNTERS._id),
    TIMES_FO(TIMES._id * FIRST_ONLY._id),
    MOVES_COUNTERS(MOVES._id * COUNTERS._id),
    MOVES_FO(MOVES._id * FIRST_ONLY._id),
    COUNTERS_FO(COUNTERS._id * FIRST_ONLY._id),
    TT_FO(TOTAL_TIMES._id * FIRST_ONLY._id),
    ACCESS_TIMES_MOVES(ACCESS_TIMES._id * MOVES._id),
    ACCESS_TIMES_COUNTER(ACCESS_TIMES._id * COUNTERS._id),
    ACCESS_TIMES_FO(ACCESS_TIMES._id * FIRST_ONLY._id),
    ACCESS_MOVES_COUNTERS(ACCESS_MOVES._id * COUNTERS._id),
    ACCESS_MOVES_FO(ACCESS_MOVES._id * FIRST_ONLY._id),
    ACCESS_COUNTERS_FO(ACCESS_COUNTERS._id * FIRST_ONLY._id),
    TIMES_MOVES_COUNTERS(TIMES._id * MOVES._id * COUNTERS._id),
    TIMES_MOVES_OF(TIMES._id * MOVES._id * FIRST_ONLY._id),
    MOVES_COUNTERS_FO(MOVES._id * COUNTERS._id * FIRST_ONLY._id),
    ACCESS_TIMES_MOVES_COUNTERS(ACCESS_TIMES_MOVES._id * COUNTERS._id),
    ACCESS_TIMES_MOVES_FO(ACCESS_TIMES_MOVES._id * FIRST_ONLY._id),
    ACCESS_TIMES_COUNTERS_FO(ACCESS_TIMES_COUNTER._id * FIRST_ONLY._id),
    ACCESS_MOVES_COUNTERS_FO(ACCESS_MOVES_COUNTERS._id * FIRST_ONLY._id),
    TIMES_MOVES_COUNTERS_FO(TIMES._id * MOVES._id * COUNTERS._id * FIRST_ONLY._id);

    private final int _id;

    AnalyseMode(int id) {
        _id = id;
    }

    /**
     * E.g. ACCESS_TIMES (78) includes TOTAL_TIMES since 78 % 3 == 0, but not MOVES since 78 % 5 ==
     * 3.
     */
    public boolean includes(AnalyseMode mode) {
        return _id % mode._id == 0;
    }

    /**
     * Returns the first constant in declaration order with that id, or NO_ANALYSIS when none
     * matches.
     */
    public static AnalyseMode getByValue(int value) {
        AnalyseMode result = NO_ANALYSIS;
        for (AnalyseMode mode : AnalyseMode.values()) {
            if (mode._id == value) {
                result = mode;
                break;
            }
        }
        return result;
    }

    /**
     * Fixed subset of modes that limitedValues hands out.
     */
    private static AnalyseMode[] _limitedValues = new AnalyseMode[]{
            ALL,
            NO_ANALYSIS,
            ACCESS_FO,
            TIMES_FO,
            TT_FO,
            MOVES_FO,
            COUNTERS_FO,
            FIRST_ONLY,
            ACCESS_TIMES_MOVES_COUNTERS
    };

    public static AnalyseMode[] limitedValues() {
        return _limitedValues;
    }
}
