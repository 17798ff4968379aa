package nordaria.download2;

import nordaria.taskinfo.ResponseInfo;

/**
 * Gives the statistics of a download as a ResponseInfo.
 */
public interface StatsProvider {
    ResponseInfo getSnapshot();
}
