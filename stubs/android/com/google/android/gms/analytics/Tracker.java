package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker, which no registry serves. Each hit sent is kept in
 * {@link #hits}, with the tracking id ({@code &tid}) and the current screen name ({@code &cd}) added,
 * instead of going to the analytics service.
 */
public class Tracker {

    public final List<Map<String, String>> hits = new ArrayList<>();

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        hits.add(sent);
    }
}
