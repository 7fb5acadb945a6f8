/*
 * Declares a listener contract made only of void callback methods, each taking a fixed mix of int
 * codes, strings and at most one boolean. An implementer receives an event through whichever
 * method matches that payload's shape. Nothing here returns a value or keeps state.
 */
package com.dalvolin.vpn;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * None of the methods has a default body, so any implementing class must supply every one of them,
 * even those it ignores.
 */
public interface JniCallback {

    void onStateChanged(int state);

    void onIntPairEvent(int state, int value);
    void onTripleIntEvent(int state, int i1, int i2);
    void onFlaggedEvent(int code, int a, int b, boolean flag, String name);
    /**
     * The message is annotated as possibly null, so an implementation should check it before using
     * it.
     */
    void onIntAndMessage(int code, int state, @Nullable String msg);
    /**
     * Only tag2 carries a non-null annotation; tag1 has none, so it may still arrive as null.
     */
    void onDetailedReport(int stateCode, int errorCode, String tag1, @NonNull String tag2, int count, int elapse);
    /**
     * The port and protocol strings are marked as possibly null, while the two address strings
     * carry no annotation.
     */
    void onEndpointInfo(int code, int index, String ip1, String ip2, @Nullable String port, @Nullable String proto);



    void onNamedEvent(int code, String message);
    void onNamedIntEvent(int code, String name, int status, String message);
    void onNamedDetailedEvent(int code, String name, int status, String message, int i1, int i2);
    void onTextEvent(int code, String name, String message);
    void onTextTripleEvent(int code, String name, String ip, String port);
    void onTextQuadEvent(int code, String name, String ip, String port, int count);

    void onMessage(String message);
    void onTextTriple(String message, String ip, String port);
    void onFlag(boolean status);
    void onCode(int a);
    void onIntPair(int level, int count);
    void onCodeMessage(int code, String message);
    void onDetailedEvent(int code, String name, int n, String message, int i1, int i2);
    void onCodeTextPair(int code, String name, String message);
    void onCodeTextTriple(int code, String name, String ip, String port);
    void onText(String message);
    void onStringTriple(String message, String ip, String port);
    void onValue(int code);
    void onIntPairUpdate(int level, int count);
    void onCodeText(int code, String message);
    void onCodeStrings(int code, String name, String ip, String port);
    void onNumber(int code);
    void onCodeString(int code, String message);
    void onIntResult(int code);
    void onIntAndText(int code, String message);
    void onIntNotify(int code);
    void onIntUpdate(int code);

}
