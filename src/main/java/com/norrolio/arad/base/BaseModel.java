/*
 * Marker interface bounding the model type ToolBarActivity instantiates by reflection.
 */
package com.norrolio.arad.base;

public interface BaseModel {
}
