/*
 * Mutable box around one int, read and replaced through its getter and setter.
 */
package com.kg.v1.player2;

public class IntValue{

    int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
