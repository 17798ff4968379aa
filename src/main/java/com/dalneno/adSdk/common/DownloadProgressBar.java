/*
 * Shows a download's percentage in a circular progress view by polling the download helper once a
 * second. Setting a download id makes the view visible, which starts polling. Hiding the view or
 * detaching it sets the cancel flag, and the next scheduled run then returns without posting
 * itself again, which ends the loop. Each tick reads the downloaded bytes, total bytes and status,
 * turns them into a 0–100 value and passes it to the progress bar.
 */
package com.dalneno.adSdk.common;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;

import com.ralrazo.thidparty.progressbar.CircleProgressBar;

import nordaria.download.DownloadHelper;

@Keep
public class DownloadProgressBar extends CircleProgressBar implements Runnable {
    /**
     * Checked only at the start of run; nothing removes callbacks already posted, so a pending
     * tick still fires once and then stops.
     */
    public boolean cancel = false;
    public long mDownloadId;
    public DownloadHelper mDownloadManagerHelper;
    public long mDownloaded = 0;
    public long mTotal = 0;
    public int mProgress = 0;
    public int mStatus = 0;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDownloadManagerHelper = DownloadHelper.getInstance(context);
    }

    private void cancel() {
        this.cancel = true;
    }

    private void start() {
        this.cancel = false;
        // The first tick happens one second after the view becomes visible, not immediately.
        postDelayed(this, 1000);
    }

    private void updateDownloadInfo() {
        // [downloaded bytes, total bytes, status]
        int[] progress = mDownloadManagerHelper.getProgress(mDownloadId);
        mDownloaded = progress[0];
        mTotal = progress[1];
        mStatus = progress[2];
        Log.e("eee", String.format("%d==%d==%d", mDownloaded, mTotal, mStatus));
        // 2: download running
        if (mStatus == 2) {
            // Example: 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
            mProgress = (int) ((100L * mDownloaded) / mTotal);
        } else {
            // Any status other than running shows 0 rather than keeping the last percentage.
            mProgress = 0;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    @Override
    public void run() {
        if (cancel || !isAttachedToWindow()) {
            return;
        }
        updateDownloadInfo();
        setProgress(mProgress);
        // Each tick schedules the next one, so polling continues until cancel is set or the view
        // is detached.
        postDelayed(this, 1000);
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
        setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == INVISIBLE || visibility == GONE) {
            cancel();
        } else {
            start();
        }
    }
}
