package nordaria.task3;

import nordaria.taskinfo.DownloadTask;

/**
 * 下载任务的事件处理器
 *
 * @param <T>
 */
public interface TaskHandler<T extends DownloadTask> {
    /**
     * @return 成功时返回大于0的数字
     */
    public int onStart(T task);

    /**
     * @return 成功时返回大于0的数字
     */
    public int onFinish(T task);

    public int onCheck(T task);
}
