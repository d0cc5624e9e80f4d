/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): thrown
 * for an invalid developer key, which this stand-in never checks.
 */
package com.zentatec.ngx;

public class SKDeveloperKeyException extends RuntimeException {
}
