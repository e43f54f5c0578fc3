/*
 * Two push message signals. Each constant is a single shared instance, so its page value is shared
 * by every sender and receiver.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum PushMsgNotifyEvent {
    show_msg, refresh_msg_list;
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	public static final int TYPE_THIRD = 2;
	public static final int TYPE_FOURTH = 3;
	public static final int TYPE_FIFTH = 4;

    private int page = 1;

	@Retention(RetentionPolicy.SOURCE)
	public @interface TypeDef {

	}

	/**
	 * Returns the page and then resets it to 1 in the finally block. For example, setPage(3)
	 * followed by two calls yields 3 and then 1.
	 */
	public int takePage() {
		try {
			return page;
		} finally {
			setPage(1);
		}
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String toString() {
		return "PushMsgNotifyEvnet{" +
				"page=" + page +
				'}';
	}
}
