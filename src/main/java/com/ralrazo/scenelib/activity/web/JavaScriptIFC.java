package com.ralrazo.scenelib.activity.web;

/**
 * An object that a web page of the app reaches from JavaScript.
 */
public interface JavaScriptIFC {
}
