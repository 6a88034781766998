package com.crashlytics.android;

/**
 * Stand-in for Crashlytics' kit, which no reachable registry serves; handed to the stand-in
 * Fabric.with(), which reports nothing.
 */
public class Crashlytics {
}
