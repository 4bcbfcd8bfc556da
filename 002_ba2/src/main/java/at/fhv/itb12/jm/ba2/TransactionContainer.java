package at.fhv.itb12.jm.ba2;

import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The results of one run of a TestDef: for each game the snapshots of the white and of the black
 * player.
 */
public class TransactionContainer implements Serializable {

    private final TestDef _test;
    private final List<List<PlayerAnalysisMemory>> _white = new ArrayList<>();
    private final List<List<PlayerAnalysisMemory>> _black = new ArrayList<>();

    public TransactionContainer(TestDef test) {
        _test = test;
    }

    /**
     * Adds the next game, as Game.getWhiteStates and Game.getBlackStates give it.
     */
    public void add(List<PlayerAnalysisMemory> white, List<PlayerAnalysisMemory> black) {
        _white.add(white);
        _black.add(black);
    }

    public TestDef getTest() {
        return _test;
    }

    /**
     * @return the number of games.
     */
    public int getSize() {
        return _white.size();
    }

    public List<PlayerAnalysisMemory> getWhite(int game) {
        return _white.get(game);
    }

    public List<PlayerAnalysisMemory> getBlack(int game) {
        return _black.get(game);
    }

    /**
     * The category of the results, safe in file names: the words and numbers of the parameter
     * list joined by '_', e.g. "wp_NegiMaxAlphaBetaPlayer_bp_JMiniMaxHashingPlayer_amn_2730_gs_2".
     */
    public String getFolder() {
        return _test.getParameterList().replaceAll("[^A-Za-z0-9]+", " ").trim().replace(' ', '_');
    }
}
