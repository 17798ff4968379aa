package nordaria.calendar;

/**
 * A one-shot job in the manner of AsyncTask: execute() calls onPreExecute on the calling thread,
 * doInBackground on a background thread, then onPostExecute with its result on the main thread.
 */
public abstract class UpgradeTask {

    public abstract void onPreExecute();

    public abstract int doInBackground();

    public abstract void onProgressUpdate(int progress);

    public abstract void onPostExecute(int result);

    public final void execute() {
        onPreExecute();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = doInBackground();
                TaskExecutor.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
