/*
 * Static holder, built once when the class loads, for the location API descriptor and the API
 * features it declares.
 */
package location.api;

import common.ApiClientKey;
import common.ApiFeature;

public abstract class LocationConstants {

  public static final GameDataLoader locationApi;
  public static final ApiFeature supportContextFeature;
  public static final ApiFeature currentLocationFeature;
  public static final ApiFeature[] featureList;

  static {
    // The loader, its builder and this key are created together and live only inside locationApi.
    ApiClientKey clientKey = new ApiClientKey(23);
    ClientBuilder clientBuilder = new ClientBuilder(0);
    locationApi = new GameDataLoader("LocationServices.API", clientBuilder, clientKey);
    ApiFeature ulrPrivateFeature = new ApiFeature("name_ulr_private");
    ApiFeature sleepSegmentFeature = new ApiFeature("name_sleep_segment_request");
    supportContextFeature = new ApiFeature("support_context_feature_id");
    currentLocationFeature = new ApiFeature("get_current_location");
    // Five features in all; the first two are local to this initializer and reachable only through
    // this array.
    featureList = new ApiFeature[] {
      ulrPrivateFeature,
      sleepSegmentFeature,
      supportContextFeature,
      currentLocationFeature,
      new ApiFeature("get_last_activity_feature_id")
    };
  }
}
