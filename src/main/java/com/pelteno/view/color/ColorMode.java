package com.pelteno.view.color;

public enum ColorMode {

    /**
     * RGB color model
     */
    RGB(0),
    /**
     * HSV color model
     */
    HSV(1);

    /**
     * Matches the declaration order: RGB is 0, HSV is 1.
     */
    int value;

    ColorMode(int value) {
        this.value = value;
    }
}
