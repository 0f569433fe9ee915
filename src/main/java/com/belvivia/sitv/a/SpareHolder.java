package com.belvivia.sitv.a;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class SpareHolder {
}
