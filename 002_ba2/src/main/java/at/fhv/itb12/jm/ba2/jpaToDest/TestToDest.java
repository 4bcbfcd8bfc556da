package at.fhv.itb12.jm.ba2.jpaToDest;

import at.fhv.itb12.jm.ba2.jpa.MoveAnalysis;
import at.fhv.itb12.jm.ba2.jpa.TestData;
import jakarta.persistence.Entity;

import java.util.List;

/**
 * A test run as DBJoiner stores it in the destination database of its category.
 */
@Entity
public class TestToDest extends TestData {

    protected TestToDest() {
    }

    public TestToDest(String wPlayer, String bPlayer, int analyseMode, int fieldSize, List<MoveAnalysis> analyses) {
        super(wPlayer, bPlayer, analyseMode, fieldSize, analyses);
    }
}
