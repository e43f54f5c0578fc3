package com.kg.v1.download.controller;

/**
 * Prompts a controller shows in the current activity when the download environment changes.
 */
public interface EnvironmentCallback {
    void onNoNetwork();

    void onMobileNetwork();

    void onWifi();

    void onSdCardFull();
}
