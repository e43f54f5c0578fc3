/*
 * Component interface that injects MessageForAllFragment using CommentViewModule.
 */
package com.smart.video.news;

import dagger.Component;

@Component(modules = {CommentViewModule.class})
public interface MessageForAllFragmentInjector {
	 void inject(MessageForAllFragment fragment);
}
