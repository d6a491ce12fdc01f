package com.syvolin.car.mirror.model;

import java.io.Serializable;

/**
 * A picture or video, on the phone or on the camera, or a day's header in an album list. The
 * camera gives filePath, fileName, thumbnailUrl, createTime (ms), and which camera took it
 * ("front" or "back") and whether it is locked; the phone's files get their fields from MediaStore.
 */
public class FileInfo implements Serializable {
    public String filePath;
    public String fileName;
    public String type;
    public String thumbnailUrl;
    public String camera;
    public boolean protect;
    public long createTime;
    public long dayTime;
    public long duration;
    public int createDayOfYear;
    public int id;
    public boolean isHeader;
    public boolean checked;

    public String getType() {
        return type;
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isProtect() {
        return protect;
    }

    public boolean isFromFront() {
        return "front".equals(camera);
    }

    public boolean isFromBack() {
        return "back".equals(camera);
    }

    /**
     * Fills what a camera entry leaves out: the name from the path, and the kind from the name's
     * extension.
     */
    public void fixData() {
        if (fileName == null && filePath != null) {
            fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        }
        if (type == null && fileName != null) {
            String name = fileName.toLowerCase();
            type = name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".ts") ? "video" : "image";
        }
    }
}
