/*
 * Three-way result, keeping ERROR apart from a refusal by the server.
 */
package com.fenvolin.android.util;

/**
 * The outcome of a FastPASS request: accepted, refused, or no usable answer.
 */
public enum CheckResult {
	TRUE, FALSE, ERROR
}
