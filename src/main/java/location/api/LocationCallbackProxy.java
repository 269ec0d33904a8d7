/*
 * Binder proxy for the location callback interface descriptor, passing zero as BaseProxy's third
 * argument.
 */
package location.api;

import android.os.IBinder;

import internal.BaseProxy;

public final class LocationCallbackProxy extends BaseProxy implements WallpaperBase {

  public LocationCallbackProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.location.ILocationCallback", 0);
  }
}
