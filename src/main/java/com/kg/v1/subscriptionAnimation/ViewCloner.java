/*
 * Lets a view hand out a copy of itself, which FlyAnimator.startFrom then flies.
 */
package com.kg.v1.subscriptionAnimation;

import android.view.View;

/**
 * 获取View的镜像备份
 */
public interface ViewCloner {

    View createClone();
}
