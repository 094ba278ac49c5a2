/*
 * Declares MEMEDXVideoResponse, which has no fields or methods.
 */
package com.fenvanix.bean.drive;

public class MEMEDXVideoResponse {

}
