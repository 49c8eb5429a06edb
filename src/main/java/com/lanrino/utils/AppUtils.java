package com.lanrino.utils;

/**
 * The UiUtils helpers under the name the sign-in screens use.
 */
public class AppUtils extends UiUtils {
}
