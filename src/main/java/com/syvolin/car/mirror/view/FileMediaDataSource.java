/*
 * Feeds the player a local file through random access: the constructor opens it read-only and
 * takes its length once, readAt seeks and reads, and close releases the handle.
 */
package com.syvolin.car.mirror.view;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * A local file as the player's data source.
 */
public class FileMediaDataSource implements IMediaDataSource {

    private RandomAccessFile file;
    private final long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A position at or past the length taken at opening returns -1 as end of data, without
        // touching the file.
        if (position >= this.size) {
            return -1;
        }
        file.seek(position);
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return size;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            // Nulling the field makes a second close do nothing.
            file = null;
        }
    }
}
