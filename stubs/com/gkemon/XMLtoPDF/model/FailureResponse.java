/* Part of the XMLtoPDF stand-in: why a PDF could not be written. */
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
    private final Throwable throwable;

    public FailureResponse(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "FailureResponse{" + throwable + "}";
    }
}
