/*
 * Three global boolean flags, all false until set; resetFlags clears them together.
 */
package com.kg.v1.util;

public class SwitchFlags {

	public static boolean flagOne = false;
	public static boolean flagTwo = false;
	public static boolean flagThree = false;

	/**
	 * 重置标志位
	 */
	public static void resetFlags() {
		flagOne = false;
		flagTwo = false;
		flagThree = false;
	}
}
