package at.fhv.itb12.jm.ba2.jpa;

import jakarta.persistence.Entity;
import jakarta.persistence.Transient;

import java.util.List;

/**
 * A test run as a client stores it in its own database.
 */
@Entity
public class Test extends TestData {

    /**
     * The database the test goes to; not stored, since the database's file name holds it.
     */
    @Transient
    private String category;

    protected Test() {
    }

    public Test(String wPlayer, String bPlayer, int analyseMode, int fieldSize, List<MoveAnalysis> analyses, String category) {
        super(wPlayer, bPlayer, analyseMode, fieldSize, analyses);
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
