/*
 * Holds the call list and two change flags in static fields shared across the process, so one part
 * of the app can publish call data and others can poll whether it changed. getAllCalls returns the
 * stored list itself, and setAllCalls swaps in the caller's list. The flags are AtomicBoolean, so
 * setting and reading them is atomic across threads; the list field has no such guard.
 */
package com.valmezo.rhtx.wpzs.common;

import com.valmezo.rhtx.wpzs.bean.CallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallsReader {

    private static List<CallInfo> allCalls = new ArrayList<CallInfo>();

    private static AtomicBoolean isCallsDataChanged = new AtomicBoolean(false);

    private static AtomicBoolean isLinkmanCallsDataChanged = new AtomicBoolean(false);

    public static List<CallInfo> getAllCalls() {
        return allCalls;
    }

    public static void setAllCalls(List<CallInfo> allCalls) {
        CallsReader.allCalls = null;
        // The caller's list is stored by reference, so later changes to it are seen by every
        // caller of getAllCalls.
        CallsReader.allCalls = allCalls;
    }

    public static boolean isCallsDataChanged(){
        return isCallsDataChanged.get();
    }

    public static void setCallsDataChanged(boolean callsDataChanged){
        isCallsDataChanged.set(callsDataChanged);
    }

    public static boolean isLinkmanCallsDataChanged(){
        return isLinkmanCallsDataChanged.get();
    }

    public static void setLinkmanCallsDataChanged(boolean linkmanCallsDataChanged){
        isLinkmanCallsDataChanged.set(linkmanCallsDataChanged);
    }
}
