package at.fhv.itb12.jm.ba2.jpaToDest;

import at.fhv.itb12.jm.ba2.jpa.Test;

import java.util.ArrayList;

public class JPA_TO_JPAToDest {

    /**
     * Copies the data of a loaded test into a new destination entity; the ID is given anew.
     */
    public static TestToDest getDestTest(Test test) {
        return new TestToDest(test.getwPlayer(), test.getbPlayer(), test.getAnalyseMode(), test.getFieldSize(),
                new ArrayList<>(test.getAnalyses()));
    }
}
