// Stand-in for Baidu's location service (com.baidu.location): its client needs Baidu's servers, which can't be had. This one reports the phone's position from Android's LocationManager.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Why no position came (locType, a diagnostic code, a message). */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
