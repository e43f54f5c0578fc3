/*
 * Copies a notification and its id from a map into static fields; a null map changes nothing and
 * an absent id becomes 0.
 */
package com.kg.v1.download.notification;

import android.app.Notification;

import java.util.Map;

public class NotificationExtras {

	public static Notification notification;
	public static int notificationId;
	
	public static void fillFromMap(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		notification = (Notification) map.get("notification");
		Integer i = (Integer) map.get("notificationId");
		notificationId = i == null ? 0 : i;
	}
}
