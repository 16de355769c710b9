/*
 * An event listener with one callback, which ImageOverlay.fireClick invokes.
 */
package com.a.a.render;

import com.maplib.engine.event.EventListener;

public abstract interface OverlayClickListener extends EventListener
{
  public abstract void onClick();
}
