package com.teltevik.analytics.models;

/**
 * The properties of an identified user.
 */
public class Traits extends EasyJSONObject {
}
