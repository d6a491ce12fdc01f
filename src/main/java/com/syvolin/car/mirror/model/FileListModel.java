/*
 * Wrapper around a file list that starts empty, so it is never null by default.
 */
package com.syvolin.car.mirror.model;

import java.util.ArrayList;

public class FileListModel {
    public ArrayList<FileInfo> filelist = new ArrayList<FileInfo>();
}
