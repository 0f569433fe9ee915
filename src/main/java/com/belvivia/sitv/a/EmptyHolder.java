/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belvivia.sitv.a;

class EmptyHolder {
}
