/*
 * Declares an empty utility class with no fields or methods.
 */
package it.gk.core.android.utils;

public class GKString {
}
