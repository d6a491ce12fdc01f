/*
 * Holds a media path string that is passed in and kept unchanged in mMediaPath.
 */
package com.syvolin.car.mirror.event;

public class DownloadFileEvent {

    public String mMediaPath;

    public DownloadFileEvent(String mediaPath) {
        mMediaPath = mediaPath;
    }

}
