/*
 * A single callback with no arguments, run when a download completes.
 */
package com.solvovia.ibuxing.callback;

/**
 * A download has finished.
 */
public interface DownloadFinishListener {
    void onDownloadFinish();
}
