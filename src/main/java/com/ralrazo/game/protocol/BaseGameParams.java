/*
 * Common request fields shared by the parameter classes that extend it.
 */
package com.ralrazo.game.protocol;

public class BaseGameParams {
    public String interfaceType;
    public int action;
    public int needLogin = 0;
    public String eventID;

    public String nativeData;
}
