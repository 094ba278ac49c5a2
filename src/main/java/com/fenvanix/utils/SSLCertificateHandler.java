/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvanix.utils;

public class SSLCertificateHandler {
}
