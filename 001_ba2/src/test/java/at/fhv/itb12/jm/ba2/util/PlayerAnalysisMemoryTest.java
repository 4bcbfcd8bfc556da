package at.fhv.itb12.jm.ba2.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerAnalysisMemoryTest {

    @Test
    void durationsPrintTheirMinAvgAndMaxInNanoseconds() {
        final PlayerAnalysisMemory memory = new PlayerAnalysisMemory();
        memory.addDurationToList("nextMoveTime", 4L);
        memory.addDurationToList("nextMoveTime", 6L);
        memory.addDurationToList("nextMoveTime", 2_000_000_000L);
        final String text = memory.toString();
        assertTrue(text.contains("nextMoveTime[ns]\n   min:4\n   avg:666666670\n   max:2000000000"), text);
    }
}
