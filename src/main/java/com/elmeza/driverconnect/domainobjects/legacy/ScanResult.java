package com.elmeza.driverconnect.domainobjects.legacy;

/**
 * The text read from a scanned QR code.
 */
public class ScanResult {

    private String mContents;

    public ScanResult(String contents) {
        mContents = contents;
    }
}
