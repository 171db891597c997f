/*
 * Contract for a location that reports its level and its code, with the code as a boxed Long.
 */
package com.belvovex.app.entity;

public interface Location {

	int getLevel();

	Long getCode();
}
