/*
 * Checks the text PlayerAnalysisMemory prints for a duration list and a counter, and that an
 * AnalyseCounter holds a value below the int range.
 */
package at.fhv.itb12.jm.ba2.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerAnalysisMemoryTest {

    @Test
    void durationsPrintTheirMinAvgAndMaxInNanoseconds() {
        final PlayerAnalysisMemory memory = new PlayerAnalysisMemory();
        memory.addDurationToList("nextMoveTime", 4L);
        memory.addDurationToList("nextMoveTime", 6L);
        memory.addDurationToList("nextMoveTime", 2_000_000_000L);
        final String text = memory.toString();
        // The average (4 + 6 + 2000000000) / 3 is exactly 666666670, so no rounding enters.
        assertTrue(text.contains("nextMoveTime[ns]\n   min:4\n   avg:666666670\n   max:2000000000"), text);
    }

    @Test
    void countersKeepTheirValueAcrossLimbsAndSigns() {
        final PlayerAnalysisMemory memory = new PlayerAnalysisMemory();
        memory.addToCounter("counter", 1_000_000_000);
        memory.decrementToCounter("counter");
        // One billion minus the single decrement gives 999999999.
        assertTrue(memory.toString().contains("counter: 999999999\n"), memory.toString());
        // -4000000005 lies below the int minimum of -2147483648.
        assertEquals(-4_000_000_005L, new AnalyseCounter(-4_000_000_005L).longValue());
    }
}
