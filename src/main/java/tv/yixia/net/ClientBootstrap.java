/*
 * Collects an Android context, a configuration source and an optional report sink through the
 * Builder. init then initializes NetworkEnv and installs the config and reporter as delegates of
 * the ConfigProvider and StatReporter singletons, which fall back to their defaults until then.
 */
package tv.yixia.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.base.env.NetworkEnv;

public class ClientBootstrap {
	private final ConfigSource config;
	private final ReportSink reporter;
	private final Context context;

	public Context getContext() {
		return context;
	}

	private ClientBootstrap(Builder builder) {
		this.context = builder.context;
		this.config = builder.config;
		this.reporter = builder.reporter;
	}

	/**
	 * Calling it again replaces both delegates; a reporter never set is installed as null.
	 */
	public void init() {
		NetworkEnv.init();
		ConfigProvider.getInstance().setDelegate(config);
		StatReporter.getInstance().setDelegate(reporter);
	}

	public static class Builder {
		private Context context;
		private ConfigSource config;
		private ReportSink reporter;

		public Builder(@NonNull Context context, @NonNull ConfigSource config) {
			this.context = context;
			this.config = config;
		}

		public Builder setReporter(ReportSink reporter) {
			this.reporter = reporter;
			return this;
		}

		public ClientBootstrap build() {
			return new ClientBootstrap(this);
		}
	}
}
