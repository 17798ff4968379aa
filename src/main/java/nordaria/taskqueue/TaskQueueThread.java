/*
 * Background thread that keeps task ids in an ordered list and tasks in a map keyed by id, and
 * runs them one at a time. Producers call enqueue, then wakeUp if the thread is waiting. run loops
 * until interrupted, taking the first id while holding the thread's own monitor, so the wait
 * inside waitForTask releases that monitor for enqueue and wakeUp. enqueue and removeTask change
 * both collections together under that monitor.
 */
package nordaria.taskqueue;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class TaskQueueThread extends Thread {

    public boolean waiting = false;


    public Stack<Integer> taskIds = new Stack<>();
    public ConcurrentHashMap<Integer,Task> tasks = new ConcurrentHashMap<>();

    public TaskQueueThread() {
       waiting = false;
    }

    /**
     * 指定在对列里，放置的位置
     * @params task
     * @params pos 为 true 时放在队列最前面，否则放在队列最后
     * */
    public void enqueue(Task task,Boolean pos){

        // Appending skips an id that is already queued and keeps the earlier task object, so
        // enqueuing id 7 twice leaves one entry holding the first task.
        if (!pos){//不指定优先级，放在队列最后
            synchronized (this) {
                if (!taskIds.contains(task.taskId)) {
                    taskIds.add(task.taskId);
                    tasks.put(task.taskId,task);
                } else {
                    return;
                }
            }
        }else {
            synchronized (this) {
                // Front placement moves an already queued id to index 0 and replaces its task, so
                // the newest submission runs next.
                Integer id = task.taskId;
                if (!taskIds.contains(id)) {
                    taskIds.add(0, id);
                } else {
                    taskIds.remove(id);
                    taskIds.add(0, id);
                }
                tasks.put(task.taskId,task);
            }
        }

    }

    public final void execute(Task task){
        // Exceptions are caught here so one failing task does not end the run loop.
        try {
            task.doTask();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从队列取出 1个任务
     * */
    public final Task pollTask(){
        if (taskIds.isEmpty()){
            //队列空闲
            waitForTask();
            return null;
        }else {
            // Index 0 is taken first, so front-placed tasks run before appended ones, and appended
            // ones run in arrival order.
            int id  = taskIds.firstElement();
            Task task = null;
            try {
                // Ids of zero or below yield no task, but the finally block still removes them, so
                // the loop gets null and moves on.
                if (id > 0){
                    task =  tasks.get(id);

                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                removeTask(id);
            }

            return task;
        }


    }

    public boolean isWaiting(){
        synchronized (this){
            return waiting;
        }
    }

    public void wakeUp(){
        synchronized (this){
            waiting = false;
            this.notify();
        }
    }

    public void waitForTask(){
        synchronized (this){
            waiting = true;
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Sets the interrupt flag again after wait cleared it, so run's loop ends.
                this.interrupt();
            }
        }
    }

    public void removeTask(int id){
        synchronized (this){
            if (taskIds.contains(id)){
                // The Integer cast selects remove(Object), deleting the id value rather than the
                // element at index id.
                taskIds.remove((Integer) id);
                tasks.remove((Integer)id);
            }
        }

    }

    @Override
    public void run() {
        super.run();
        TaskQueueThread worker = this;
        while (!worker.isInterrupted()){
            Task task = null;
            synchronized (worker){
                worker.waiting = false;
                task = worker.pollTask();
            }
            if (task != null){
                worker.execute(task);
            }

        }
    }
}
