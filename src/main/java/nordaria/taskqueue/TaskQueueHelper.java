/*
 * Feeds tasks to one TaskQueueThread, replacing it when it is missing, ended or interrupted, then
 * starting it or waking it if it waits. A replacement starts with empty collections, so tasks left
 * in an ended worker are not carried over.
 */
package nordaria.taskqueue;

import android.util.Log;

public class TaskQueueHelper {
    public String logTag = "SSS";

    public TaskQueueThread worker = null;

    public void submit(Task task,boolean pos){
        if (!isWorkerAlive()){
            worker = new TaskQueueThread();
        }
        worker.enqueue(task,pos);
        ensureWorkerStarted();
    }

    public final boolean isWorkerAlive(){
        return worker != null && worker.isAlive() && !worker.isInterrupted();
    }

    public final void ensureWorkerStarted(){
        if (worker != null){
            if (!worker.isAlive()) {
                Log.e(logTag,"ThreadTaskQueueHelper start");
                worker.start();
            }else if(worker.isWaiting()) {
                worker.wakeUp();
                Log.e(logTag,"ThreadTaskQueueHelper nofityThread");
            }
        }
    }
}
