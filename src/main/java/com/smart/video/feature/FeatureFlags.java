/*
 * Holds one public, mutable flag named enabled that starts as true.
 */
package com.smart.video.feature;

public class FeatureFlags {

    public boolean enabled = true;

}
