/*
 * An empty final class with no fields or methods.
 */
package com.zenbevio.ads;

public final class AdsConstants {
}
