package com.app.hubert.guide.model;

/**
 * Stand-in for NewbieGuide's RelativeGuide (a layout placed next to a highlight). The app only
 * passes null, so nothing is placed.
 */
public class RelativeGuide {
}
