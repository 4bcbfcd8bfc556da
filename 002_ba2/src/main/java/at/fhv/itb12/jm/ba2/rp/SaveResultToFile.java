/*
 * Writes each analysis entry of a container to its own text file, using its toString(), under a
 * fixed base folder. Each move index gets a three-digit subfolder of the container's folder,
 * holding separate white and black files. The writing runs on a new thread for each call, so
 * process returns before the files exist.
 */
package at.fhv.itb12.jm.ba2.rp;

import at.fhv.itb12.jm.ba2.ResultProcessing;
import at.fhv.itb12.jm.ba2.TransactionContainer;
import at.fhv.itb12.jm.ba2.util.PlayerAnalysisMemory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SaveResultToFile implements ResultProcessing {

	private final static String ANALYSIS_FOLDER = "C:/Users/sample_user/Schule/FHV/BachelorArbeit2/avverso-bachelorarbeit/Analysis/";

	@Override
	public void process(TransactionContainer container) {
		final String path = ANALYSIS_FOLDER + container.getFolder() + "/";
		File folder = new File(path);
		// Creates the container's folder on the caller's thread; each move subfolder is created
		// later by saveToFile.
		folder.mkdirs();

		Runnable run = () -> {
			for(int i = 0; i < container.getSize(); i++){
				List<PlayerAnalysisMemory> whiteAnalysis = container.getWhite(i);
				List<PlayerAnalysisMemory> blackAnalysis = container.getBlack(i);
				// For example, index 7 maps to folder "<folder>/007", whose files are
				// white0.analysis, white1.analysis and so on.
				saveToFile(whiteAnalysis, container.getFolder() + String.format("/%03d", i), "white");
				saveToFile(blackAnalysis, container.getFolder() + String.format("/%03d", i), "black");
			}
		};
		new Thread(run).start();
	}

	private static void saveToFile(List<PlayerAnalysisMemory> analysis, String folder, String player) {
		final String path = ANALYSIS_FOLDER + folder + "/";
		File f = new File(path);
		f.mkdirs();

		int i = 0;
		for(PlayerAnalysisMemory current : analysis){
			// Files are named player plus position, e.g. "white0.analysis"; a failed write is
			// logged and skipped.
			try(PrintWriter pw = new PrintWriter(new File(path + player + i + ".analysis"))){
				pw.print(current.toString());
			} catch (IOException ex) {
				Logger.getLogger(SaveResultToFile.class.getName()).log(Level.SEVERE, null, ex);
			}
			i++;
		}
	}
}
