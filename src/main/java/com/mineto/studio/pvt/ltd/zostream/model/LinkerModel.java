package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * The answer of api/decrypt: status "103" with the stream URL in message and the saved resume
 * position, or another status with the message to show.
 */
public class LinkerModel {
    String status, message;
    long watchPosition;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getWatchPosition() {
        return watchPosition;
    }
}
