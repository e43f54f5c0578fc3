/*
 * Adds two card event type codes, 100 and 101, to the shared statistics codes.
 */
package com.kg.v1.statistics;

import video.perfection.com.commonbusiness.statistics.Codes;

public interface CardEventCodes extends Codes {
    int TYPE_PRIMARY = 100;
    int TYPE_SECONDARY = 101;
}
