/*
 * An empty public class with no fields or methods, so it adds no behaviour.
 */
package com.fenvanix.httprequest;

public class ExSSLSocketFactory {
}
