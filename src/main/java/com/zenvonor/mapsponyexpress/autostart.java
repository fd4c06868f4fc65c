/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvonor.mapsponyexpress;

public class autostart {
}
