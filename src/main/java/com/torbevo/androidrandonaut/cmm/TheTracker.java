package com.torbevo.androidrandonaut.cmm;

/**
 * The tracker class handed to the ad SDK at start-up.
 */
public class TheTracker {
}
