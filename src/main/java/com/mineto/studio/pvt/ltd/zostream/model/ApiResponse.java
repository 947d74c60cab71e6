/*
 * Carries a status and a message string; nothing here assigns them, so a new instance returns null
 * from both getters.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class ApiResponse {

    // Fields
    private String status;
    private String message;

    // Getters
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
