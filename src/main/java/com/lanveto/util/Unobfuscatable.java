package com.lanveto.util;

/**
 * Marker for classes whose names must survive shrinking (they are looked up by name).
 */
public interface Unobfuscatable {
}
