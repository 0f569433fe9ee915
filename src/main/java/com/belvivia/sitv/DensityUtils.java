/*
 * Declares an empty final class with no fields or methods.
 */
package com.belvivia.sitv;

public final class DensityUtils {
}
