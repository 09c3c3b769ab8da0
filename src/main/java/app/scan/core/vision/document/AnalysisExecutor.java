/*
 * Adapts an ExecutorService to the plain Executor interface by handing each command straight to
 * the service, which does all the queuing and threading.
 */
package app.scan.core.vision.document;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs the frame analysis on its executor service. **/
public class AnalysisExecutor implements Executor {
    public final ExecutorService service;

    public AnalysisExecutor(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
