/*
 * Declares an empty public class with no fields or methods.
 */
package com.veltatra.hht;

public class SiPanel {
}
