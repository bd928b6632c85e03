/*
 * Keeps process-wide string values in static fields, with setters that report "ok" and getters
 * that fall back to a caller's default when GlobalFunctions.isStringEmpty reports the value empty.
 * Two of the methods also show a long toast and hash a string through the app's utilities.
 */
package org.telegram.messenger;

import ir.jaldafen.ozvbegir.GlobalFunctions;
import ir.jaldafen.ozvbegir.WebUtility;

public class FileDownloader {

    /**
     * These statics are shared by every caller; objValue and objRValue start null and tmpVal
     * starts empty.
     */
    private static String objValue, objRValue, tmpVal="";

    public static String tta(String message) {
        GlobalFunctions.MyToast_long(message, GlobalFunctions.globalCon);
        return "ok";
    }
    public static String setTmp(String value) {
        tmpVal = value;
        return "ok";
    }
    public static String getTmp(String def) {
        if (GlobalFunctions.isStringEmpty(tmpVal)) return def;
        return tmpVal;
    }
    public static String ttb(String message) {
        // Ignores its message and only returns "ok".
        return "ok";
    }

    public static String getObj(String def){
        if (GlobalFunctions.isStringEmpty(objValue)) return def;
        return objValue;
    }

    public static String setObj(String value, String rValue){
        objValue = value;
        // A null or empty rValue is stored as "1", so after setObj(v, null) getObjR("x") returns
        // "1", not "x".
        if (rValue==null || rValue.equals("")) rValue = "1";
        objRValue = rValue;
        return "ok";
    }
    public static String getObjR(String def){
        if (GlobalFunctions.isStringEmpty(objRValue)) return def;
        return objRValue;
    }

    public static String m5d(String value) {

        return WebUtility.getMD5(value);
    }
}
