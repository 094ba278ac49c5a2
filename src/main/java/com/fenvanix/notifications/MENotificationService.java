/*
 * Declares a static method that takes a news message string.
 */
package com.fenvanix.notifications;

public class MENotificationService
{
    public static void createotification(String newsMessage)
    {
    }
}
