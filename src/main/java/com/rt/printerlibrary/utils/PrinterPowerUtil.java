/*
 * Switches printer power through a system service named sinfone_sdk, taken from the Context.
 * setPrinterPower passes 1 as the last setIo argument to turn power on and 0 to turn it off, and
 * does nothing when the service is missing.
 */
package com.rt.printerlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sinfone.Sdk;

public class PrinterPowerUtil {

    private Context context;
    private Sdk sdk;

    @SuppressLint("WrongConstant")
    public PrinterPowerUtil(Context context){
        this.context = context;
        sdk = (Sdk)context.getSystemService("sinfone_sdk");
    }

    public void setPrinterPower(boolean power){
        if (power){
            if (sdk != null){
                sdk.setIo(13,1,1);
            }
        }else{
            if (sdk != null) {
                sdk.setIo(13,1,0);
            }
        }
    }
}
