package com.teltevik.analytics;

/**
 * Builds the context added to every payload when it is reported.
 */
public interface DynamicPropertiesEvaluator {
	com.teltevik.analytics.models.Context getGlobalDynamicProperties();
}
