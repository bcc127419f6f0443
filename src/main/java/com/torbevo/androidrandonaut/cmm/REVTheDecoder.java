package com.torbevo.androidrandonaut.cmm;

/**
 * The decoder class handed to the ad SDK at start-up. It decodes nothing.
 */
public class REVTheDecoder {
}
