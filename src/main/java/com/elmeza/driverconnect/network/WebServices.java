/*
 * Static gateway from the app's screens to the backend REST API. Most public methods build a URL
 * by putting a versioned path onto the build-environment base URL, send it through sendRequest
 * over the shared iM3HttpClient, and wrap the raw iM3HttpResponse with the response type's static
 * create factory or a JsonListResponse. The static block configures that shared client once, when
 * the class loads, before any call can run. Several endpoints read app-wide state from the MainApp
 * singleton, such as the preferred store id and account id, so that state must be set first. Image
 * downloads bypass the shared client and use a per-call Apache client instead.
 */
package com.elmeza.driverconnect.network;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.elmeza.driverconnect.BuildConfig;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.domainobjects.AccountInfo;
import com.elmeza.driverconnect.domainobjects.DeviceInfo;
import com.elmeza.driverconnect.domainobjects.GeofenceBreachDetail;
import com.elmeza.driverconnect.domainobjects.Link;
import com.elmeza.driverconnect.domainobjects.MessageType;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.domainobjects.legacy.CarCondition;
import com.elmeza.driverconnect.domainobjects.legacy.Quote;
import com.elmeza.driverconnect.domainobjects.legacy.SearchCriteria;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.legacy.CarRegistrationSearchResponse;
import com.elmeza.driverconnect.network.legacy.PrivacyAccountInfoResponse;
import com.elmeza.driverconnect.network.legacy.PrivacySettingsResponse;
import com.elmeza.driverconnect.network.legacy.SearchInventoryRequest;
import com.elmeza.driverconnect.utils.ImageUtils;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.NetHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.network.iM3HttpClient;
import com.selbetia.toolkit.network.iM3HttpResponse;
import com.selbetia.toolkit.utils.iM3Logger;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Only static members and a private constructor, so it is used as a namespace and never
 * instantiated; every method blocks on network I/O.
 */
public final class WebServices {
  // ===========================================================
  // Constants
  // ===========================================================

  private static final MainApp APP = MainApp.getInstance();

  // ===========================================================
  // Static
  // ===========================================================

  private static final int CONNECTION_TIMEOUT = 2500;
  /**
   * These two values are passed to the shared iM3HttpClient in the static block below; the read
   * timeout is ten times the connection timeout.
   */
  private static final int READ_TIMEOUT = 25000;


  static {
    // Runs once, on first use of WebServices, so the adapter and both timeouts apply to every
    // request sent through sendRequest; getImage uses its own DefaultHttpClient and is not
    // affected.
    iM3HttpClient.init(iM3HttpClient.Adapter.HTTP_URL_CONNECTION);
    iM3HttpClient.setConnectionTimeout(CONNECTION_TIMEOUT);
    iM3HttpClient.setReadTimeout(READ_TIMEOUT);
  }

  // ===========================================================
  // Constructors
  // ===========================================================

  private WebServices() {
  }

  // ===========================================================
  // Private Static Methods
  // ===========================================================

  private static Uri.Builder getBaseUrl() {
    String baseUrl;

    // The host is chosen from the compile-time BuildConfig.ENVIRONMENT, and any value other than
    // DEVELOP, STAGE or UAT falls through to the production host.
    switch (BuildConfig.ENVIRONMENT) {
      case DEVELOP:
        baseUrl =  "https://dev-api.service.example/";
        break;
      case STAGE:
        baseUrl =  "https://stage-api.service.example/";
        break;
      case UAT:
        baseUrl =  "https://uat-api.service.example/";
        break;
      default:
        baseUrl =  "https://api.service.example/";
        break;
    }
    // Returns a new builder on every call, so callers can set a path without affecting each other.
    // Uri.Builder.path replaces the path rather than appending to it; slashes in the argument stay
    // as segment separators and other characters are percent-encoded.
    return Uri.parse(NetHelper.apiUrl(baseUrl)).buildUpon();
  }

  /**
   * Base for the switch lookup in getDigitalGarageResponse; unlike getBaseUrl, callers append to
   * its string form instead of calling path, so the path ending in a slash is kept.
   */
  private static Uri.Builder getBaseUrl_DG() {
    String baseUrl;
    switch (BuildConfig.ENVIRONMENT) {
      case DEVELOP:
        baseUrl = "https://redirect-dev.service.example/api/redirect/";
        break;
      case STAGE:
      case UAT:
        baseUrl = null;
        break;
      default:
        baseUrl = "https://redirect.service.example/api/redirect/";
        break;
    }
    return Uri.parse(NetHelper.apiUrl(baseUrl)).buildUpon();
  }
  /**
   * Dispatches on the request's method: only POST and PUT send getBody, while GET and DELETE send
   * just the URL and headers. For any method outside these four cases the response stays null, and
   * that null is what the response factories receive.
   */
  private static iM3HttpResponse sendRequest(BaseRequest request) {
    iM3HttpResponse response = null;

    switch (request.getMethod()) {
      case GET:
        response = iM3HttpClient.get(request.getUrl(), request.getHeaders());
        break;
      case POST:
        response = iM3HttpClient.post(request.getUrl(), request.getBody(), request.getHeaders());
        break;
      case PUT:
        response = iM3HttpClient.put(request.getUrl(), request.getBody(), request.getHeaders());
        break;
      case DELETE:
        response = iM3HttpClient.delete(request.getUrl(), request.getHeaders());
        break;
    }

    return response;
  }

  // ===========================================================
  // Public Static Methods
  // ===========================================================

  public static iM3HttpResponse followLink(RequestMethod method, Link link) {
    // The link's href becomes the whole path on the base host, so an href like "v3.1/vehicles/7"
    // yields base host plus that path.
    BaseRequest request = new BaseRequest(method);
    // A null link is logged and null is returned without any network call, so callers must handle
    // a null response.
    if (link != null) {
      request.setUrl(getBaseUrl().path(link.getHref()).toString());
      return sendRequest(request);
    } else {
      iM3Logger.e("Request error: cannot follow a null link.");
      return null;
    }
  }

  /**
   * Mutates the caller's request: it forces POST, overwrites any URL already set, and adds a
   * URL-encoded form Content-Type header; how the body is encoded is left to TokenRequest.
   */
  public static AccessTokenResponse getAccessToken(TokenRequest request) {
    request.setMethod(RequestMethod.POST);
    request.setUrl(getBaseUrl().path("token").toString());
    request.putHeader("Content-Type", NetHelper.MIME_TYPE_URL_ENCODED_FORM);

    return AccessTokenResponse.create(sendRequest(request));
  }

  /**
   * Plain GET with no store or account segment.
   */
  public static SingleMessageResponse getPasswordComplexity() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Account/PasswordComplexity").toString());

    return SingleMessageResponse.create(sendRequest(request));
  }

  /**
   * The store segment is added only when a preferred store is set; for a store id of 42 the path
   * is "v3.1/modules/42", otherwise just "v3.1/modules".
   */
  public static ModulesResponse getModules() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    if (APP.isPreferredStoreSet()) {
      request.setUrl(getBaseUrl().path("v3.1/modules/" + APP.getPreferredStoreId()).toString());
    } else {
      request.setUrl(getBaseUrl().path("v3.1/modules").toString());
    }

    return ModulesResponse.create(sendRequest(request));
  }

  /**
   * No HTTP method is set here, so it comes from whatever CreateAccountRequest sets when it is
   * built.
   */
  public static AccountInfoResponse createAccount(AccountInfo accountInfo) {
    CreateAccountRequest request = new CreateAccountRequest(accountInfo);
    request.setUrl(getBaseUrl().path("v3.1/Account/CreateLite").toString());

    return AccountInfoResponse.create(sendRequest(request));
  }

  /**
   * The body and method come from UpdateUserRequest; the result is parsed as a BaseResponseCompat.
   */
  public static BaseResponseCompat updateUser(User user) {
    UpdateUserRequest request = new UpdateUserRequest(user);
    request.setUrl(getBaseUrl().path("v3.1/Account/MyAccount/Update").toString());

    return BaseResponse.create(sendRequest(request), BaseResponseCompat.class);
  }

  /**
   * Returns the signed-in account; the path has no account id, so the server must identify the
   * user from the request headers.
   */
  public static AccountInfoResponse getUserInfo() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Account/MyAccount").toString());

    return AccountInfoResponse.create(sendRequest(request));
  }

  /**
   * Same optional store-segment rule as getModules; parsing goes through BaseResponse.create with
   * a fresh default GsonBuilder.
   */
  public static PartsServiceMessagesResponse getServiceAndPartsMessages() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    if (APP.isPreferredStoreSet()) {
      request.setUrl(getBaseUrl().path("v3.1/MessageCenter/ServiceAndPartsMessages/" + APP.getPreferredStoreId()).toString());
    } else {
      request.setUrl(getBaseUrl().path("v3.1/MessageCenter/ServiceAndPartsMessages").toString());
    }

    return BaseResponse.create(sendRequest(request), new GsonBuilder(), PartsServiceMessagesResponse.class);
  }

  /**
   * Unlike getServiceAndPartsMessages, the preferred store id is inserted without checking whether
   * one is set. The message type's toString becomes the last segment, for example
   * "v3.1/MessageCenter/42/" followed by that text. The logged URL is built the same way as the
   * one requested.
   */
  public static StoreMessagesResponse getMessages(@NonNull MessageType messageType) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    Log.e("PreferedStore ",getBaseUrl().path("v3.1/MessageCenter/" + APP.getPreferredStoreId() + "/" + messageType.toString()).toString());
    request.setUrl(getBaseUrl().path("v3.1/MessageCenter/" + APP.getPreferredStoreId() + "/" + messageType.toString()).toString());

    return StoreMessagesResponse.create(sendRequest(request));
  }

  /**
   * The numeric id is concatenated into the path, so 1057 becomes
   * "v3.1/MessageCenter/Message/1057".
   */
  public static MessageDetailsResponse getMessageDetails(int messageId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/MessageCenter/Message/" + messageId).toString());

    return MessageDetailsResponse.create(sendRequest(request));
  }

  /**
   * Fetches the colour list that the inventory search can filter on.
   */
  public static CarColorsResponse getCarColors() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/VehicleColors").toString());

    return CarColorsResponse.create(sendRequest(request));
  }

  /**
   * The anonymous TypeToken subclass keeps the generic type List<UserVehicle> at runtime, which
   * JsonListResponse needs to deserialize the array into the right element type.
   */
  public static JsonListResponse<UserVehicle> getUserVehicles() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/vehicles").toString());

    iM3HttpResponse response = sendRequest(request);
    return new JsonListResponse<>(response, new TypeToken<List<UserVehicle>>() {
    }.getType());
  }

  /**
   * Convenience overload that passes a null condition, which takes the store-only URL form.
   */
  public static VehicleMakesResponse getMakes(String storeId) {
    return getMakes(storeId, null);
  }

  /**
   * Three URL shapes: store "12" with condition "New" gives "v3.1/vehicles/Makes/Store/12/New";
   * store "12" alone gives ".../Store/12"; an empty or null store gives "v3.1/vehicles/Makes", and
   * the condition is then ignored.
   */
  public static VehicleMakesResponse getMakes(String storeId, String condition) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);

    if (!TextUtils.isEmpty(storeId)) {
      if (!TextUtils.isEmpty(condition)) {
        request.setUrl(getBaseUrl().path("v3.1/vehicles/Makes/Store/" + storeId + "/" + condition).toString());
      } else {
        request.setUrl(getBaseUrl().path("v3.1/vehicles/Makes/Store/" + storeId).toString());
      }
    } else {
      request.setUrl(getBaseUrl().path("v3.1/vehicles/Makes").toString());
    }

    return VehicleMakesResponse.create(sendRequest(request));
  }

  /**
   * Passes a null condition, so the four-segment model URL is used.
   */
  public static VehicleModelsResponse getModels(String storeId, String make) {
    return getModels(storeId, make, null);
  }

  /**
   * A null store id is sent as "-1", but an empty string is not replaced and leaves an empty
   * segment. Only a null condition drops the last segment: make "Ford" with no store gives
   * "v3.1/vehicles/Models/Store/-1/Ford", while an empty condition adds a trailing slash.
   */
  public static VehicleModelsResponse getModels(String storeId, String make, String condition) {

    BaseRequest request = new BaseRequest(RequestMethod.GET);

    if (storeId == null) {
      storeId = "-1";
    }

    if (condition == null) {
      request.setUrl(getBaseUrl().path("v3.1/vehicles/Models/Store/" + storeId + "/" + make).toString());
    } else {
      request.setUrl(getBaseUrl().path("v3.1/vehicles/Models/Store/" + storeId + "/" + make + "/" + condition).toString());
    }

    return VehicleModelsResponse.create(sendRequest(request));
  }

  /**
   * Wraps the domain Quote in a VehicleQuoteRequest, which supplies the body and method.
   */
  public static BaseResponseCompat requestQuote(Quote request) {
    VehicleQuoteRequest requestChange = new VehicleQuoteRequest(request);
    requestChange.setUrl(getBaseUrl().path("v3.1/vehicles/Quote/Request").toString());

    return BaseResponse.create(sendRequest(requestChange), BaseResponseCompat.class);
  }

  /**
   * The store id is concatenated unchecked, so a null id becomes the text "null" in the path.
   */
  public static InventoryCountsResponse getInventoryCounts(String storeId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/Counts/" + storeId).toString());

    return InventoryCountsResponse.create(sendRequest(request));
  }

  /**
   * The path puts stock number before store id. After parsing, the vehicle's store id is set to
   * the app's preferred store, not to the storeId argument.
   */
  public static InventoryItemResponse getInventoryItem(String stockNumber, String storeId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/Detail/" + stockNumber + "/" + storeId).toString());

    InventoryItemResponse response = InventoryItemResponse.create(sendRequest(request));
    if (response.getVehicle() != null) {
      response.getVehicle().setStoreId(APP.getPreferredStoreId());
    }

    return response;
  }

  /**
   * Fetches the vehicle linked to a special-offer message by stock number, then stamps the
   * preferred store id on it, as getInventoryItem does.
   */
  public static InventoryItemResponse getSpecialOfferInventoryItem(String stockNumber) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/Message/" + stockNumber).toString());

    InventoryItemResponse response = InventoryItemResponse.create(sendRequest(request));
    if (response.getVehicle() != null) {
      response.getVehicle().setStoreId(APP.getPreferredStoreId());
    }

    return response;
  }

  /**
   * The condition must not be null because its toString is called while building the path. The
   * server list does not carry condition, so every returned car is given the requested one; an
   * empty list skips the loop.
   */
  public static InventoryListResponse getInventoryDetail(String storeId, String make, String model, CarCondition condition) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/Detail/" + storeId + "/" + condition.toString() + "/" + make + "/" + model).toString());

    InventoryListResponse response = InventoryListResponse.create(sendRequest(request));

    if (!MiscUtils.isEmpty(response.getCars())) {
      for (ShowroomCar car : response.getCars()) {
        car.setCondition(condition);
      }
    }

    return response;
  }

  /**
   * Lists the inventory attached to one special offer; no store id is added.
   */
  public static InventoryListResponse getSpecialOfferInventoryList(String specialOfferId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/Message/List/" + specialOfferId).toString());

    return InventoryListResponse.create(sendRequest(request));
  }

  /**
   * An empty or null store id falls back to the store-less path, so all offers are requested
   * instead of one store's.
   */
  public static SpecialOffersResponse getSpecialOffers(String storeId) {
    String requestStr;
    Log.e("STOOOOORE", "" + storeId);

    if (!TextUtils.isEmpty(storeId)) {
      requestStr = getBaseUrl().path("v3.1/SpecialOffers/Messages/" + storeId).toString();
    } else {
      requestStr = getBaseUrl().path("v3.1/SpecialOffers/Messages").toString();
    }

    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(requestStr);

    return SpecialOffersResponse.create(sendRequest(request));
  }

  /**
   * Same store fallback as getSpecialOffers, but against the DownLoadMessages endpoint; the result
   * uses the same response type.
   */
  public static SpecialOffersResponse getDioOffers(String storeId) {
    String requestStr;
    Log.e("STOOOOORE", "" + storeId);

    if (!TextUtils.isEmpty(storeId)) {
      requestStr = getBaseUrl().path("v3.1/SpecialOffers/DownLoadMessages/" + storeId).toString();
    } else {
      requestStr = getBaseUrl().path("v3.1/SpecialOffers/DownLoadMessages").toString();
    }

    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(requestStr);

    return SpecialOffersResponse.create(sendRequest(request));
  }

  /**
   * The message id is the final path segment; parsing the pass payload is left to PkPassResponse.
   */
  public static PkPassResponse getDigitalPass(String messageId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/SpecialOffers/DigitalPass/" + messageId).toString());

    return PkPassResponse.create(sendRequest(request));
  }

  /**
   * The URL is built once for the log and again for the request; both use the same path.
   */
  public static AccountLoyaltyResponse getLoyaltySummary() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    Log.e("LoyaltyURL", getBaseUrl().path("v3.1/Account/Loyalty").toString());
    request.setUrl(getBaseUrl().path("v3.1/Account/Loyalty").toString());

    return AccountLoyaltyResponse.create(sendRequest(request));
  }

  /**
   * Customer id is appended as a decimal number, e.g. 88 gives "v3.1/Account/Loyalty/88".
   */
  public static LoyaltyDetailsResponse getLoyaltyDetails(int customerId) {
    Log.e("CustomerId", customerId + "");
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Account/Loyalty/" + customerId).toString());

    return LoyaltyDetailsResponse.create(sendRequest(request));
  }

  /**
   * Twelve filter values become positional path segments in a fixed order that the server reads by
   * position. String concatenation turns any null field into "null", and path() encodes characters
   * such as spaces while keeping slashes, so a value containing "/" would shift every later
   * segment.
   */
  public static InventoryListResponse searchInventory(SearchInventoryRequest request) {
    String requestStr = getBaseUrl()
        .path("v3.1/Inventory/Detail/"
            + request.getStoreId() + "/"
            + request.getDistance() + "/"
            + request.getLatitude() + "/"
            + request.getLongitude() + "/"
            + request.getMake() + "/"
            + request.getModel() + "/"
            + request.getMinYear() + "/"
            + request.getMaxYear() + "/"
            + request.getMinPrice() + "/"
            + request.getMaxPrice() + "/"
            + request.getColor() + "/"
            + request.getCondition())
        .toString();

    BaseRequest baseRequest = new BaseRequest(RequestMethod.GET);
    baseRequest.setUrl(requestStr);

    return InventoryListResponse.create(sendRequest(baseRequest));
  }

  /**
   * The criteria are serialized by SaveSearchRequest, and this method forces POST whatever that
   * class set.
   */
  public static BaseResponseCompat createInventorySearchCriteria(SearchCriteria searchCriteria) throws JSONException {
    SaveSearchRequest request = new SaveSearchRequest(searchCriteria);
    request.setMethod(RequestMethod.POST);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/SearchCriteria/Create").toString());

    return BaseResponse.create(sendRequest(request), new GsonBuilder(), BaseResponseCompat.class);
  }

  /**
   * Deletion is a POST with the id in the path and no body set here.
   */
  public static BaseResponse deleteInventorySearchCriteria(int id) {
    BaseRequest request = new BaseRequest(RequestMethod.POST);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/SearchCriteria/Delete/" + id).toString());

    return BaseResponse.create(sendRequest(request), BaseResponse.class);
  }

  /**
   * Scoped by both the preferred store and the account id from MainApp, so both must be set before
   * calling.
   */
  public static InventorySearchCriteriaResponse getInventorySearchCriteria() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Inventory/SearchCriteria/" + APP.getPreferredStoreId() + "/" + APP.getAccountId()).toString());

    return InventorySearchCriteriaResponse.create(sendRequest(request));
  }

  /**
   * With a car and its self link, the path is that href plus "/services". A null car or link sends
   * a GET to the bare base URL instead of failing.
   */
  public static JsonListResponse<VehicleService> getVehicleServices(UserVehicle car) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);

    if (car != null && car.getSelfLink() != null) {
      request.setUrl(getBaseUrl().path(car.getSelfLink().getHref() + "/services").toString());
    } else {
      request.setUrl(getBaseUrl().toString());
    }

    iM3HttpResponse response = sendRequest(request);
    return new JsonListResponse<>(response, new TypeToken<List<VehicleService>>() {
    }.getType());
  }

  /**
   * Lists which registration modules the backend offers.
   */
  public static VehicleRegistrationModulesResponse getCarRegistrationOptions() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/vehicles/AvailableRegistrationModules").toString());

    return VehicleRegistrationModulesResponse.create(sendRequest(request));
  }

  /**
   * The VIN is the last path segment.
   */
  public static RecallsResponse getRecalls(String vin) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/vehicles/Recalls/" + vin).toString());

    return RecallsResponse.create(sendRequest(request));
  }

  /**
   * Uses HTTP DELETE with the VIN and recall id as path segments, e.g. VIN then "/" then 3.
   */
  public static BaseResponseCompat deleteRecall(String vin, int recallId) {
    BaseRequest request = new BaseRequest(RequestMethod.DELETE);
    request.setUrl(getBaseUrl().path("v3.1/vehicles/Recall/Delete/" + vin + "/" + recallId).toString());

    return BaseResponse.create(sendRequest(request), BaseResponseCompat.class);
  }

  /**
   * Requires the request to carry a vehicle with a non-null self link, because both are
   * dereferenced while building the URL; the new service is posted under that vehicle's services
   * collection.
   */
  public static BaseResponse createVehicleService(VehicleServiceRequest request) {
    request.setMethod(RequestMethod.POST);
    request.setUrl(getBaseUrl().path(request.getVehicle().getSelfLink().getHref() + "/services").toString());

    return BaseResponse.create(sendRequest(request), BaseResponse.class);
  }

  /**
   * The request class gets the appointment, store id and test-drive flag, and the endpoint is the
   * same for service and test-drive bookings.
   */
  public static AppointmentResponse createAppointment(Appointment appointment, String storeId, boolean testDrive) {
    CreateAppointmentRequest request = new CreateAppointmentRequest(appointment, storeId, testDrive);
    request.setUrl(getBaseUrl().path("v3.1/Appointment/Create").toString());

    return AppointmentResponse.create(sendRequest(request));
  }

  /**
   * A lighter vehicle list than getUserVehicles, parsed into AccountCarsResponse.
   */
  public static AccountCarsResponse getAccountCars() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/vehicles/ListLite").toString());

    return AccountCarsResponse.create(sendRequest(request));
  }

  /**
   * The update is a PUT to the service's own self link, so the request must carry a vehicle
   * service whose link is not null.
   */
  public static BaseResponse updateVehicleService(VehicleServiceRequest request) {
    request.setMethod(RequestMethod.PUT);
    request.setUrl(getBaseUrl().path(request.getVehicleService().getSelfLink().getHref()).toString());

    return BaseResponse.create(sendRequest(request), BaseResponse.class);
  }

  /**
   * Forces POST; the path ends in a slash, and path() keeps it.
   */
  public static CarRegistrationSearchResponse carRegistrationSearch(CarRegistrationSearchRequest request) {
    request.setMethod(RequestMethod.POST);
    request.setUrl(getBaseUrl().path("v3.1/VehicleRegistration/").toString());

    return CarRegistrationSearchResponse.create(sendRequest(request));
  }

  /**
   * Forces POST to the submit endpoint, with the payload built by the caller's request object.
   */
  public static BaseResponse submitCarRegistration(CarRegistrationSubmitRequest request) {
    request.setMethod(RequestMethod.POST);
    request.setUrl(getBaseUrl().path("v3.1/VehicleRegistration/submit").toString());

    return BaseResponse.create(sendRequest(request), BaseResponse.class);
  }

  /**
   * Same TypeToken pattern as getUserVehicles, parsed here into a list of Store.
   */
  public static JsonListResponse<Store> getStores() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Stores").toString());

    iM3HttpResponse response = sendRequest(request);
    return new JsonListResponse<>(response, new TypeToken<List<Store>>() {
    }.getType());
  }

  /**
   * The URL is set only for a non-empty id; otherwise the request goes out with whatever URL
   * BaseRequest holds by default.
   */
  public static StoreDetailsResponse getStoreDetails(String preferredStoreId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    if (preferredStoreId != null && !preferredStoreId.isEmpty()) {
      request.setUrl(getBaseUrl().path("v3.1/Stores/" + preferredStoreId).toString());
    }

    return StoreDetailsResponse.create(sendRequest(request));
  }

  /**
   * Makes two network calls in sequence: first the store branding JSON, then a download of its
   * mobile logo URL through getImage, which returns null on any failure.
   */
  public static Bitmap getStoreLogo(String preferredStoreId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    if (preferredStoreId != null && !preferredStoreId.isEmpty()) {
      request.setUrl(getBaseUrl().path("v3.1/Stores/Branding/" + preferredStoreId).toString());
    }

    return getImage(StoreBrandingResponse.create(sendRequest(request)).getMobileLogoUrl());
  }

  public static StoreGeofencesResponse getStoreGeofences(@NonNull String storeId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    if (storeId != null && !storeId.isEmpty()) {
      request.setUrl(getBaseUrl().path("v3.1/Stores/geofences/" + storeId).toString());
    }

    return StoreGeofencesResponse.create(sendRequest(request));
  }

  /**
   * The breach detail is serialized by GeofenceBreachNotificationRequest and sent to the
   * notification endpoint.
   */
  public static BaseResponseCompat reportGeofenceBreach(GeofenceBreachDetail geofenceDetail) {
    GeofenceBreachNotificationRequest request = new GeofenceBreachNotificationRequest(geofenceDetail);
    request.setUrl(getBaseUrl().path("v3.1/Stores/GeoFenceBrokenNotification").toString());

    return BaseResponse.create(sendRequest(request), BaseResponseCompat.class);
  }

  /**
   * A new DefaultHttpClient is created on every call and its connection manager is shut down in
   * finally, so no connections outlive the call. Because DefaultHttpClient is an HttpClient, the
   * instrumented HttpInstrumentation.execute branch is the one taken. Any exception, including a
   * null or malformed URL, is logged as a warning and the method returns null.
   */
  private static Bitmap getImage(String url) {
    Bitmap bm = null;
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try {
      HttpGet request = new HttpGet(url);
      HttpResponse response = !(httpClient instanceof HttpClient)
          ? httpClient.execute(request)
          : HttpInstrumentation.execute((HttpClient) httpClient, request);

      bm = ImageUtils.decodeBitmapInStream(response.getEntity().getContent());
    } catch (Exception e) {
      iM3Logger.w(e);
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    return bm;
  }

  /**
   * Reads the account's privacy information with a plain GET.
   */
  public static PrivacyAccountInfoResponse getPrivacyAccountInfo() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Privacy/GetPrivacyAccountInfo").toString());

    return PrivacyAccountInfoResponse.create(sendRequest(request));
  }

  /**
   * Reads the privacy settings with a plain GET.
   */
  public static PrivacySettingsResponse getPrivacySettings() {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Privacy/GetPrivacySettings").toString());

    return PrivacySettingsResponse.create(sendRequest(request));
  }

  /**
   * The flag goes into the path as "true" or "false" on a GET request; the reply is parsed as
   * BaseResponseCompat.
   */
  public static BaseResponse updatePrivacyAccountInfo(boolean isUse) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Privacy/UpdatePrivacyAccountInfo/" + isUse).toString());

    return BaseResponse.create(sendRequest(request), BaseResponseCompat.class);
  }

  /**
   * Looks up the service plan summary by VIN.
   */
  public static ServicePlanSummaryResponse getServicePlanSummary(String vin) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/ServicePlan/" + vin).toString());

    return ServicePlanSummaryResponse.create(sendRequest(request));
  }

  /**
   * Only the two ids from the given request are used, in order vehicle then plan; a new GET
   * request is built instead of sending the given object.
   */
  public static ServicePlanDetailsResponse getServicePlanDetails(ServicePlanDetailsRequest servicePlanDetailsRequest) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/ServicePlan/" + servicePlanDetailsRequest.getAccountVehicleId() + "/" + servicePlanDetailsRequest.getServicePlanId()).toString());

    return ServicePlanDetailsResponse.create(sendRequest(request));
  }

  /**
   * DeviceRegistrationRequest is built with no arguments, so its body and method come from that
   * class.
   */
  public static DeviceUpdateResponse deviceRegister() {
    DeviceRegistrationRequest request = new DeviceRegistrationRequest();
    request.setUrl(getBaseUrl().path("v3.1/Device/Register").toString());

    return DeviceUpdateResponse.create(sendRequest(request));
  }
  
  /**
   * Sends the given device info to the update endpoint and parses the same response type as
   * registration.
   */
  public static DeviceUpdateResponse deviceUpdate(DeviceInfo deviceInfo) {
    DeviceInfoRequest request = new DeviceInfoRequest(deviceInfo);
    request.setUrl(getBaseUrl().path("v3.1/Device/Update").toString());

    return DeviceUpdateResponse.create(sendRequest(request));
  }

  /**
   * The store id sits between two fixed segments, e.g. "v3.1/Stores/42/AppointmentProvider".
   */
  public static AppointmentProviderResponse getAppointmentProvider(String storeID) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Stores/" + storeID + "/AppointmentProvider" ).toString());

    return AppointmentProviderResponse.create(sendRequest(request));
  }

  /**
   * Two ids are nested in the path as the vehicle's VIN and then the invoice id.
   */
  public static InvoiceDetailsResponse getInvoiceDetails(String vin, String invoiceId) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/vehicles/" + vin + "/invoices/" + invoiceId ).toString());

    return InvoiceDetailsResponse.create(sendRequest(request));
  }
  /**
   * The version string is one path segment, e.g. "2.4.1" gives
   * "v3.1/Version/IsMinimumVersion/2.4.1".
   */
  public static StatusMessageResponse isMinimumVersion(String version) {
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl().path("v3.1/Version/IsMinimumVersion/" + version).toString());

    return StatusMessageResponse.create(sendRequest(request));
  }

  /**
   * Depends on the preferred store id, which is logged and then used as the last path segment.
   */
  public static TierBenefitsResponse getTierBenefitsSummery(){
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    Log.e("PreferedStroreID",APP.getPreferredStoreId().toString());
    request.setUrl(getBaseUrl().path("v3.1/Stores/LoyaltyTierDetails/" + APP.getPreferredStoreId()).toString());

    return TierBenefitsResponse.create(sendRequest(request));
  }

  /**
   * The base redirect URL, converted to a string, gets the app's package name appended directly
   * with no separator added, so it relies on that base ending in a slash.
   */
  public static DigitalGarageSwitchResponse getDigitalGarageResponse(){
    BaseRequest request = new BaseRequest(RequestMethod.GET);
    request.setUrl(getBaseUrl_DG()+APP.getPackageName());
    return DigitalGarageSwitchResponse.create(sendRequest(request));

  }
}
