/*
 * Flattens one TransactionContainer into a Test entity that can be stored. For each game in turn,
 * it adds white's snapshots and then black's, each as a MoveAnalysis holding the game index, the
 * colour and the snapshot's text. The players, mode and board side are read from the container's
 * TestDef, and the category is taken from its folder.
 */
package at.fhv.itb12.jm.ba2.jpa;

import at.fhv.itb12.jm.ba2.TestDef;
import at.fhv.itb12.jm.ba2.TransactionContainer;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.util.ArrayList;
import java.util.List;

public class TransactionContainerToJPA {

    /**
     * The players, mode and board side come from the container's parameter list, the category
     * from its folder.
     */
    public static Test getTestOf(TransactionContainer container) {
        final List<MoveAnalysis> analyses = new ArrayList<>();
        // This loop order is the layout that TestData's ordered analyses list stores. For example,
        // games [w0,w1|b0] and [w2|b1,b2] are stored as w0, w1, b0, w2, b1, b2.
        for (int game = 0; game < container.getSize(); game++) {
            addAnalyses(analyses, game, "white", container.getWhite(game));
            addAnalyses(analyses, game, "black", container.getBlack(game));
        }
        final TestDef test = container.getTest();
        // Integer.parseInt throws NumberFormatException if the value of "-amn" or "-gs" is not a
        // decimal integer.
        return new Test(test.getParameter("-wp"), test.getParameter("-bp"),
                Integer.parseInt(test.getParameter("-amn")), Integer.parseInt(test.getParameter("-gs")),
                analyses, container.getFolder());
    }

    private static void addAnalyses(List<MoveAnalysis> analyses, int game, String player, List<PlayerAnalysisMemory> states) {
        for (PlayerAnalysisMemory state : states) {
            analyses.add(new MoveAnalysis(game, player, state.toString()));
        }
    }
}
