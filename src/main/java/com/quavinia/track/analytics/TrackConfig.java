/*
 * Serializable marker type; SdkTracker implements it and hands itself to AnalyticsTracker.
 */
package com.quavinia.track.analytics;

import java.io.Serializable;

public interface TrackConfig extends Serializable {}
