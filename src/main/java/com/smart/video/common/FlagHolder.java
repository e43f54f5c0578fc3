/*
 * Holds a single mutable boolean flag, false until set.
 */
package com.smart.video.common;

public class FlagHolder {
    public boolean enabled = false;
}
