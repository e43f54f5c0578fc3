/*
 * Adds two bit flags, 0x01 and 0x02, to ComponentRouter; together they make 0x03.
 */
package com.lanvevio.core.precache;

import com.lanvevio.core.ComponentRouter;

public interface ExtendedComponentRouter extends ComponentRouter {

    int FLAG_PRIMARY = 0x01;
    int FLAG_SECONDARY = 0x02;

}
