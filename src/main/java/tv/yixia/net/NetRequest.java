/*
 * Request description holding a priority, URL and retry count, built through its Builder; only the
 * tag can change later. Equality and hashing use the URL alone, so two requests with the same URL
 * but different priority, retry count or tag are equal and collide in sets and maps.
 */
package tv.yixia.net;

import android.text.TextUtils;

public class NetRequest {
	private final int priority;
	private final String url;
	private final int retryCount;
	private String tag;

	private NetRequest(Builder builder) {
		this.priority = builder.priority;
		this.url = builder.url;
		this.retryCount = builder.retryCount;
	}

	public int getPriority() {
		return priority;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NetRequest that = (NetRequest) o;
		// TextUtils.equals treats two null URLs as equal.
		return TextUtils.equals(this.url, that.url);
	}

	@Override
	public int hashCode() {
		if (null == this.url) return super.hashCode();
		return this.url.hashCode();
	}

	/**
	 * Fields left unset default to 0 for numbers and null for the URL.
	 */
	public static class Builder {
		private int priority;
		private String url;
		private int retryCount;

		public Builder setPriority(int priority) {
			this.priority = priority;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setRetryCount(int retryCount) {
			// Accepts 0 to 20 inclusive; for example, 21 or -1 throws before the field is changed.
			if (retryCount < 0 || retryCount > 20) {
				throw new IllegalArgumentException("retry count must be between 0 ~ 20");
			}
			this.retryCount = retryCount;
			return this;
		}

		public NetRequest build() {
			return new NetRequest(this);
		}
	}
}
