/*
 * Names the five screen placements an ImageOverlay can take.
 */
package com.a.a.render;

public enum Alignment
{
  TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER;
}
