/*
 * Changes only the preallocation choice; every other part of file handling is inherited from
 * ProcessFileStrategy.
 */
package com.liulishuo.okdownload.core.file;

import com.liulishuo.okdownload.DownloadTask;

/**
 * The app's file strategy for OkDownload: files are written as the bytes come, without reserving
 * their whole length first, so a large download needs no free space for all of it up front.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
    @Override
    public boolean isPreAllocateLength(DownloadTask task) {
        // The same answer is given for every task, whatever its size.
        return false;
    }
}
