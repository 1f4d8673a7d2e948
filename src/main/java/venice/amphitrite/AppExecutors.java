package venice.amphitrite;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Executors for running disk and network work off the main thread
public class AppExecutors {

    public Executor diskIO;
    public Executor networkIO;

    public AppExecutors() {
        // A single thread keeps disk work strictly sequential
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(3);
    }

}
