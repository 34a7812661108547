/*
 * Declares a public class with no fields or methods.
 */
package com.ralvenor.sdk.utils;

public class RegexUtils {
}
