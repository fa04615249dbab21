package com.garletec.nuri;

/**
 * The Class GcmEntry.
 */
public final class GcmEntry {
/**
 * The URL.
 */
String url = "";

/**
 * The extra.
 */
String extra = "";

}
