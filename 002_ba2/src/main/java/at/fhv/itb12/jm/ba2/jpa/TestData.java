package at.fhv.itb12.jm.ba2.jpa;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one test run that both the clients' databases (Test) and the joined destination
 * databases (TestToDest) store.
 */
@MappedSuperclass
public abstract class TestData {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String wPlayer;
    private String bPlayer;
    private int analyseMode;
    private int fieldSize;
    /**
     * Game by game, the white player's analyses and then the black player's, each in move order.
     */
    @ElementCollection
    @OrderColumn
    private List<MoveAnalysis> analyses = new ArrayList<>();

    protected TestData() {
    }

    protected TestData(String wPlayer, String bPlayer, int analyseMode, int fieldSize, List<MoveAnalysis> analyses) {
        this.wPlayer = wPlayer;
        this.bPlayer = bPlayer;
        this.analyseMode = analyseMode;
        this.fieldSize = fieldSize;
        this.analyses = analyses;
    }

    public Long getId() {
        return id;
    }

    public String getwPlayer() {
        return wPlayer;
    }

    public String getbPlayer() {
        return bPlayer;
    }

    public int getAnalyseMode() {
        return analyseMode;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public List<MoveAnalysis> getAnalyses() {
        return analyses;
    }
}
