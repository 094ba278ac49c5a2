/*
 * Static d, e and i methods have empty bodies, so calls do nothing.
 */
package com.fenvanix.log;

public class Logger {
	
	public static void d(String tag,String msg){
	}
	public static void e(String tag,String msg){
	}
	
	public static void i(String tag,String msg){
	}
	
}
