/* Part of the XMLtoPDF stand-in: the PDF file written. */
package com.gkemon.XMLtoPDF.model;

import java.io.File;

public class SuccessResponse {
    private final File file;

    public SuccessResponse(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "SuccessResponse{" + file + "}";
    }
}
