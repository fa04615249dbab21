package com.garletec.nuri;

/**
 * The Class WebImageBridge.
 */
public final class WebImageBridge {

	/** The activity. */
	final WebImageACT activity;
/**
 * The Webimage Constructor.
 *
 * @param webImageAct the image act
 */
	public WebImageBridge(final WebImageACT webImageAct) {
		// Holds the activity; no methods are defined on this bridge.
		activity = webImageAct;
	}

}
