/*
 * Stand-in for the Adjust event tracker (not rebuilt here): its log levels.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
