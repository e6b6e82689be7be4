/*
 * Empty final class with no fields or methods.
 */
package com.evvofen.common;

public final class NotificationPlaceholder {
}
