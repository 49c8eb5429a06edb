package com.teltevik.analytics.models;

/**
 * What every payload carries besides its own properties: the config and the session id.
 */
public class Context extends EasyJSONObject {
}
