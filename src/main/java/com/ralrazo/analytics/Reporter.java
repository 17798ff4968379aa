package com.ralrazo.analytics;

import android.content.Context;

import com.nd.analytics.NdAnalytics;

import nordaria.util2.AppContext;

/**
 * Reports user actions of the guide, the weather pages and the photo posts, named by short codes
 * such as "W101" or "G1", optionally with a position ("G1_2"). They go to Analytics as labels of
 * one action event; a counted action is also added to that event's daily count once analytics is
 * running.
 */
public class Reporter {

    public static final int EVENT_ACTION = 100000;

    private static final Reporter instance = new Reporter();

    public static Reporter getInstance() {
        return instance;
    }

    public void reportAction(String action) {
        reportAction(action, -1, false);
    }

    public void reportAction(String action, int position) {
        reportAction(action, position, false);
    }

    public void reportAction(String action, boolean counted) {
        reportAction(action, -1, counted);
    }

    public void reportAction(String action, int position, boolean counted) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        String label = position >= 0 ? action + "_" + position : action;
        Analytics.submitEvent(context, EVENT_ACTION, label);
        if (counted && Analytics.initialized) {
            NdAnalytics.onAccumulatedEvent(context, EVENT_ACTION, label);
        }
    }
}
