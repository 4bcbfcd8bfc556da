package at.fhv.itb12.jm.ba2.jpa;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

/**
 * One snapshot of a player's analysis memory after one of its moves.
 */
@Embeddable
public class MoveAnalysis {

    private int game;
    /**
     * "white" or "black".
     */
    private String player;
    /**
     * The PlayerAnalysisMemory as text.
     */
    @Column(columnDefinition = "text")
    private String analysis;

    protected MoveAnalysis() {
    }

    public MoveAnalysis(int game, String player, String analysis) {
        this.game = game;
        this.player = player;
        this.analysis = analysis;
    }

    public int getGame() {
        return game;
    }

    public String getPlayer() {
        return player;
    }

    public String getAnalysis() {
        return analysis;
    }
}
