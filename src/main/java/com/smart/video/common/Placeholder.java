package com.smart.video.common;

/**
 * 占位置符
 */

public class Placeholder {
}
