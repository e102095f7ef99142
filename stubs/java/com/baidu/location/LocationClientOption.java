/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served by
 * Maven Central), with the options this project sets.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    int scanSpan;

    /** Whether fixes carry the province and city. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Milliseconds between fixes; under 1000 means one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
