/*
 * Declares an empty class with no fields or methods.
 */
package com.teldetra.inspector.actions;

public class SearchVehicleAction {
}
