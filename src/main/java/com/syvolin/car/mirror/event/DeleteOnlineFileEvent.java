/*
 * Holds one file path string, stored exactly as given and possibly null.
 */
package com.syvolin.car.mirror.event;

public class DeleteOnlineFileEvent {

    public String filePath;

    public DeleteOnlineFileEvent(String filePath) {
        this.filePath = filePath;
    }
}
