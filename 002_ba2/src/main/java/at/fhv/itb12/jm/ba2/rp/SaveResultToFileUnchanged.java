/*
 * Saves a whole container with Java serialization to analysis/<folder>/data.unchanged, relative to
 * the working directory. The constructor starts one worker thread, and process only creates the
 * folder and queues a write task. The worker runs the tasks one at a time in the order they were
 * added. After stop(), the worker finishes every queued task before it exits.
 */
package at.fhv.itb12.jm.ba2.rp;

import at.fhv.itb12.jm.ba2.ResultProcessing;
import at.fhv.itb12.jm.ba2.TransactionContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SaveResultToFileUnchanged implements ResultProcessing {

    private volatile Thread _working;
    // The client's thread adds tasks while the worker removes them.
    private List<Runnable> _tasks = Collections.synchronizedList(new LinkedList<>());
    private final static String ANALYSIS_FOLDER = "analysis/";

    public SaveResultToFileUnchanged() {
        _working = getWorkingThread();
        _working.start();
    }

    public void stop() {
        _working = null;
    }

    @Override
    public void process(TransactionContainer container) {
        String path = ANALYSIS_FOLDER + container.getFolder();

        File folder = new File(path);
        // mkdirs() also returns false when the folder already exists, so a repeated folder prints
        // this message without any error.
        if (!folder.mkdirs()) {
            System.out.println("couldn't create folder: " + folder.getAbsolutePath());
        }
        final File file = new File(path + "/data.unchanged");

        // queued for the working thread
        Runnable run = () -> {
            System.out.println(file.getAbsoluteFile());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                try (ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    // The container and everything it references must be serializable; a failure
                    // is logged and the worker moves on.
                    oos.writeObject(container);
                } catch (Exception ex) {
                    Logger.getLogger(SaveResultToFileUnchanged.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (IOException ex) {
                Logger.getLogger(SaveResultToFileUnchanged.class.getName()).log(Level.SEVERE, null, ex);
            }
        };

        _tasks.add(run);
    }

    private Thread getWorkingThread() {
        return new Thread(() -> {

            // The loop keeps running after stop() while tasks remain, so queued writes are not
            // lost.
            while (_working == Thread.currentThread() || !_tasks.isEmpty()) {
                if (!_tasks.isEmpty()) {
                    // Checking and then removing is consistent because only this thread removes
                    // tasks.
                    _tasks.remove(0).run();
                } else {
                    try {
                        // Polls the queue every 100 ms when it is empty.
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {

                    }
                }
            }
        });
    }

}
