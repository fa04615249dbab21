package com.garletec.nuri;

import android.content.Context;

/**
 * The Class WidgetListLoader.
 */
final class WidgetListLoader implements Runnable {
		/**
		 * Instantiates a new widget list loader.
		 *
		 * @param receiver the receiver
		 * @param context the context
		 */
		WidgetListLoader(BackgroundReceive receiver, final Context context) {
			this.receiver = receiver;
			this.context = context;
		}

		/** The receiver. */
		final BackgroundReceive receiver;

		/** The context. */
		private final Context context;

		/*
		 * (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public final void run() {
			// Fetches only page 1 of the widget list for this app's com_seq. Any failure is
			// printed and swallowed, so run never throws.
			try {
				// 위젯 데이터를 가져온다. 하나.
				FeedParser.parseFeed(context, receiver.feedUrl + "?type=widget_list&nowpage=1&com_seq=" + context.getString(R.string.app_com_seq));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
