/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.fenvanix.webservice;

public class WebServiceCallerTask {
}
