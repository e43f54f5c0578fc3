/*
 * Enumerates four player decoder kinds as constants, with no behavior.
 */
package com.daldevik.simpleplayer;

public enum PlayerDecoderType {
    System,
    EXO,
    Soft,
    Hard
}
