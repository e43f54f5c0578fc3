/*
 * Contract between the message list screen and its presenter. MessageView receives action results
 * and card removals, and MessageRequests start delete and send calls, each returning a Disposable
 * the caller can dispose.
 */
package com.smart.video.news;

public interface MessageActions {
	interface MessageView {

		void showActionResult(String result);

		void toggleCommentDialog(boolean enable);

		void removeCommentMsg(String cmtId);

		void removeMsg(String msgId, int msgType);

	}

	interface MessageRequests {
		io.reactivex.disposables.Disposable createDeleteMsg(String msgId, int msgType);

		io.reactivex.disposables.Disposable createSendComment(String videoId, String cmtId, String comment);

		io.reactivex.disposables.Disposable createDeleteComment(String videoId, String cmtId, boolean prmObjIPraised,
								String msgId, int msgType);

	}
}
