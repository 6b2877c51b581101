/*
 * Empty class with no fields or methods, so only its type can tell it apart.
 */
package com.altevia.huihuaqian.business.event;

public class SyncEvent {
}
