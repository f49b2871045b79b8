package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (crash reporting kit), which no registry serves. It is only the kit that
 * SplashActivity hands to {@code Fabric.with}; nothing is reported anywhere.
 */
public class Crashlytics {
}
