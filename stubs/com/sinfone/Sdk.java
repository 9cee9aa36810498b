// Stand-in for the printer device's "sinfone_sdk" service: logs what the device is told.
package com.sinfone;

import android.util.Log;

public class Sdk {

    public void setIo(int io, int mode, int value) {
        Log.i("Sdk", io + " " + mode + " " + value);
    }
}
