package com.lanvevio.core;

/**
 * Marker for services kept in the {@link ComponentRegistry}.
 */
public interface Component {
}
