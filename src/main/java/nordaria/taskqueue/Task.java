/*
 * Queued unit of work identified by taskId; TaskQueueThread runs doTask, which here only logs.
 */
package nordaria.taskqueue;

import android.util.Log;

public class Task {
    public Integer taskId;

    public Task(Integer id, String tag) {
        this.taskId = id;
    }



    public void  doTask(){
        Log.e("SSS","TaskBase.do_task");
    }

}
