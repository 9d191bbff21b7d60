// Stand-in for the dealer's web API (main API, legacy security API and digital-garage switch), which
// can't be had: a small HTTP server on 127.0.0.1 that the tests and the app's start command run in
// their own process. Each answer is computed from the request and the data seeded from seed.json.
package dealerapi;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DealerApiServer {
  /** The system property that points the app at this server. */
  public static final String URL_PROPERTY = "driverconnect.api.url";

  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final String DAY = "MM/dd/yyyy";
  private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
  private static final String[] STORE_KEYS = {"ServiceDepartmentContactInformation", "ShuttleDriverContactInformation", "Name",
      "Address", "City", "State", "Zip", "Phone", "EmailAddress", "Id", "Latitude", "Longitude"};
  private static final String[] USER_KEYS = {"FirstName", "MiddleName", "LastName", "Address1", "City", "State", "ZipCode",
      "MobilePhone", "WorkPhone", "HomePhone", "PreferredStoreId", "Latitude", "Longitude"};
  private static final String[] SERVICE_KEYS = {"TransactionDescription", "TransactionTypeDescription", "TransactionNumber",
      "TransactionAmount", "TransactionDate", "TransactionMileage", "StoreName"};
  private static final String DENIED = "Authorization has been denied for this request.";
  private static int sLastPort;

  private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
  private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "dealer-api");
    t.setDaemon(true);
    return t;
  });
  private final HttpServer mServer;
  private final String mUrl;
  private final byte[] mImage;
  private final JsonObject mSeed;
  private final List<JsonObject> mStores, mInventory, mOffers, mMessages, mPartsMessages, mDealerVehicles, mAccounts;
  private final Map<String, JsonObject> mDevices = new LinkedHashMap<>();
  private final Map<String, Object[]> mTokens = new HashMap<>();           // access token -> {account id, expiry millis}
  private final Map<String, String> mRefreshTokens = new HashMap<>();       // refresh token -> account id
  private final Map<String, String> mDeviceSessions = new HashMap<>();      // device id -> last access token issued to it
  private final Map<Integer, JsonObject> mMatches = new HashMap<>();        // registration search results by vehicle key
  private final Map<String, Boolean> mPrivacy = new LinkedHashMap<>();
  private final List<JsonObject> mAppointments = new ArrayList<>(), mSearches = new ArrayList<>(),
      mBreaches = new ArrayList<>(), mQuotes = new ArrayList<>();
  private final List<String> mPasswordResets = new ArrayList<>();
  private int mNextId = 10000;

  /** Loads the seed, binds 127.0.0.1 (the last port if free) and sets {@link #URL_PROPERTY}. */
  public static synchronized DealerApiServer start() {
    try {
      return new DealerApiServer();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private DealerApiServer() throws IOException {
    HttpServer server;
    InetAddress host = InetAddress.getByName("127.0.0.1");
    try {
      server = HttpServer.create(new InetSocketAddress(host, sLastPort), 0);
    } catch (BindException e) {
      server = HttpServer.create(new InetSocketAddress(host, 0), 0);
    }
    sLastPort = server.getAddress().getPort();
    mServer = server;
    mUrl = "http://127.0.0.1:" + sLastPort;
    mImage = read("placeholder.png");
    mSeed = JsonParser.parseString(new String(read("seed.json"), UTF8).replace("{base}", mUrl)).getAsJsonObject();
    mStores = objs(mSeed.getAsJsonArray("Stores"));
    mInventory = objs(mSeed.getAsJsonArray("Inventory"));
    mOffers = dated(objs(mSeed.getAsJsonArray("SpecialOffers")));
    mMessages = dated(objs(mSeed.getAsJsonArray("Messages")));
    mPartsMessages = dated(objs(mSeed.getAsJsonArray("PartsServiceMessages")));
    mDealerVehicles = objs(mSeed.getAsJsonArray("DealerVehicles"));
    mAccounts = objs(mSeed.getAsJsonArray("Accounts"));
    mServer.createContext("/", ex -> handle(ex));
    mServer.setExecutor(mExecutor);
    mServer.start();
    System.setProperty(URL_PROPERTY, mUrl);
  }

  public synchronized void stop() {
    mServer.stop(0);
    mExecutor.shutdownNow();
    if (mUrl.equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
  }

  /** @return e.g. http://127.0.0.1:43210 */
  public String getUrl() { return mUrl; }

  /** An account as kept: the seed's fields plus "_Password", "_Vehicles" and "_Loyalty". */
  public synchronized JsonObject getAccount(String email) { return accountByEmail(email); }

  /** The account's vehicles, each with its "_Services", "_Invoices", "_Recalls" and "_Plans". */
  public synchronized List<JsonObject> getVehicles(String email) { return objs(arr(accountByEmail(email), "_Vehicles")); }

  /** Registered devices by device id: the Device/Register body, then merged Device/Update bodies. */
  public synchronized Map<String, JsonObject> getDevices() { return Collections.unmodifiableMap(mDevices); }

  /** Appointment/Create bodies plus AppointmentWk, AccountId (null for a guest) and TestDrive. */
  public synchronized List<JsonObject> getAppointments() { return Collections.unmodifiableList(mAppointments); }

  public synchronized List<JsonObject> getSavedSearches() { return Collections.unmodifiableList(mSearches); }

  /** GeoFenceBrokenNotification bodies plus the reporting DeviceId. */
  public synchronized List<JsonObject> getBreachReports() { return Collections.unmodifiableList(mBreaches); }

  public synchronized List<JsonObject> getQuotes() { return Collections.unmodifiableList(mQuotes); }

  /** E-mail addresses that a forgotten-password e-mail went to. */
  public synchronized List<String> getPasswordResetEmails() { return Collections.unmodifiableList(mPasswordResets); }

  /** Privacy acceptance by "account:<AccountId>" or, for a signed-out device, "device:<DeviceId>". */
  public synchronized Map<String, Boolean> getPrivacyAcceptance() { return Collections.unmodifiableMap(mPrivacy); }

  /** The digital-garage switch, changeable (its isLocked locks the app). */
  public synchronized JsonObject getDigitalGarage() { return mSeed.getAsJsonObject("DigitalGarage"); }

  private static final class Req {
    HttpExchange ex;
    String method, body, deviceId, accountId;
    List<String> seg = new ArrayList<>(), args = new ArrayList<>();
    Map<String, String> query = new HashMap<>();

    String header(String name) {
      return ex.getRequestHeaders().getFirst(name);
    }

    String arg(int i) {
      return args.get(i);
    }

    JsonObject json() {
      try {
        JsonElement e = JsonParser.parseString(body);
        if (e.isJsonObject()) return e.getAsJsonObject();
      } catch (JsonParseException ignored) {
        // answered below
      }
      throw bad("The request body is not a JSON object.");
    }
  }

  private static final class ApiError extends RuntimeException {
    final int mCode;
    final JsonObject mBody;

    ApiError(int code, JsonObject body) {
      super(String.valueOf(body));
      mCode = code;
      mBody = body;
    }
  }

  private static ApiError bad(String description) { return fail(400, "invalid_request", description); }

  private static ApiError missing(String description) { return fail(404, "not_found", description); }

  private static ApiError fail(int code, String error, String description) {
    return new ApiError(code, o("error", error, "error_description", description, "StatusMessage", status(1, description)));
  }

  private void handle(HttpExchange ex) throws IOException {
    int code = 200;
    JsonElement result;
    Req r = new Req();
    r.ex = ex;
    r.method = ex.getRequestMethod().toUpperCase(Locale.US);
    r.body = new String(readAll(ex.getRequestBody()), UTF8);
    for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) r.seg.add(dec(s.replace("+", "%2B")));
    r.query = form(ex.getRequestURI().getRawQuery());
    boolean image = !r.seg.isEmpty() && r.seg.get(0).equals("images");
    try {
      synchronized (this) {
        result = image ? null : route(r);
      }
    } catch (ApiError e) {
      code = e.mCode;
      result = e.mBody;
    } catch (RuntimeException e) {
      code = 500;
      result = o("error", "server_error", "error_description", String.valueOf(e));
    }
    byte[] out = image ? mImage : mGson.toJson(result).getBytes(UTF8);
    ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
    ex.sendResponseHeaders(code, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }


  /** Matches "METHOD path" ("~" = v3.1, "*" = any one segment, kept in r.args); segments compare ignoring case. */
  private static boolean is(Req r, String route) {
    String[] p = route.substring(route.indexOf(' ') + 1).replace("~", "v3.1").split("/");
    if (!route.startsWith(r.method + " ") || p.length != r.seg.size()) return false;
    List<String> args = new ArrayList<>();
    for (int i = 0; i < p.length; i++) {
      if (p[i].equals("*")) {
        args.add(r.seg.get(i));
      } else if (!p[i].equalsIgnoreCase(r.seg.get(i))) {
        return false;
      }
    }
    r.args = args;
    return true;
  }

  private JsonElement route(Req r) {
    if (is(r, "GET Security/Authenticate/changepassword")) return changePassword(r.query);
    if (is(r, "GET Security/Authenticate/sendforgotpasswordemail")) return forgotPassword(r.query.get("emailaddress"));
    if (is(r, "GET api/redirect/*")) return digitalGarage(r.arg(0));
    if (is(r, "POST ~/Device/Register")) return registerDevice(r);
    // the version check runs at every start, before a first start has registered the device
    if (is(r, "GET ~/Version/IsMinimumVersion/*")) return version(r.arg(0));
    device(r);
    if (is(r, "POST token")) return token(r);
    if (is(r, "POST ~/Device/Update")) return updateDevice(r);
    if (is(r, "GET ~/Account/PasswordComplexity")) return ok(o("Message", str(mSeed, "PasswordComplexity")));
    if (is(r, "GET ~/modules")) return modules(null);
    if (is(r, "GET ~/modules/*")) return modules(store(r.arg(0)));
    if (is(r, "POST ~/Account/CreateLite")) return createAccount(r);
    if (is(r, "GET ~/Account/MyAccount")) return ok(pubo(customer(r)));
    if (is(r, "POST ~/Account/MyAccount/Update") || is(r, "PUT ~/Account/MyAccount/Update")) return updateUser(r);
    if (is(r, "GET ~/Account/Loyalty")) return ok(o("Organizations", pub(arr(customer(r), "_Loyalty"))));
    if (is(r, "GET ~/Account/Loyalty/*")) return loyaltyDetails(customer(r), r.arg(0));
    if (is(r, "GET ~/Privacy/GetPrivacySettings")) return ok(pubo(mSeed.getAsJsonObject("Privacy")));
    if (is(r, "GET ~/Privacy/GetPrivacyAccountInfo")) return ok(o("IsAccepted", Boolean.TRUE.equals(mPrivacy.get(privacyKey(r)))));
    if (is(r, "GET ~/Privacy/UpdatePrivacyAccountInfo/*")) return updatePrivacy(r);
    if (is(r, "GET ~/Stores")) return each(mStores, DealerApiServer::storeSummary);
    if (is(r, "GET ~/Stores/Branding/*")) return branding(store(r.arg(0)));
    if (is(r, "GET ~/Stores/geofences/*")) return o("Geofences", store(r.arg(0)).get("Geofences"),
        "Links", list(link("_self", "v3.1/Stores/geofences/" + r.arg(0))));
    if (is(r, "GET ~/Stores/LoyaltyTierDetails/*")) return tiers(store(r.arg(0)));
    if (is(r, "POST ~/Stores/GeoFenceBrokenNotification")) return breach(r);
    if (is(r, "GET ~/Stores/*/AppointmentProvider")) return appointmentProvider(store(r.arg(0)));
    if (is(r, "GET ~/Stores/*")) return pubo(store(r.arg(0)));
    if (is(r, "POST ~/Appointment/Create")) return createAppointment(r);
    // Without a preferred store the offers have no service department to show: refused as for store "null".
    if (is(r, "GET ~/MessageCenter/ServiceAndPartsMessages")) return store("null");
    if (is(r, "GET ~/MessageCenter/ServiceAndPartsMessages/*")) return o("messages", active(mPartsMessages, store(r.arg(0))));
    if (is(r, "GET ~/MessageCenter/Message/*")) return pubo(find(mMessages, "MessageWk", r.arg(0), "message"));
    if (is(r, "GET ~/MessageCenter/*/*")) return messageGroups(store(r.arg(0)), r.arg(1));
    if (is(r, "GET ~/SpecialOffers/Messages")) return offers(null, false);
    if (is(r, "GET ~/SpecialOffers/Messages/*")) return offers(store(r.arg(0)), false);
    if (is(r, "GET ~/SpecialOffers/DownLoadMessages")) return offers(null, true);
    if (is(r, "GET ~/SpecialOffers/DownLoadMessages/*")) return offers(store(r.arg(0)), true);
    if (is(r, "GET ~/SpecialOffers/DigitalPass/*")) return digitalPass(r.arg(0));
    if (is(r, "GET ~/Inventory/VehicleColors")) return ok(o("Color", mSeed.get("Colors")));
    if (is(r, "GET ~/Inventory/Counts/*")) return counts(store(r.arg(0)));
    if (is(r, "GET ~/Inventory/Detail/*/*")) return ok(car(find(mInventory, "Stock", r.arg(0), "vehicle")));
    if (is(r, "GET ~/Inventory/Detail/*/*/*/*")) return ok(o("inventoryList", search(r.arg(0), r.arg(1), r.arg(2), r.arg(3),
        "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1")));
    if (is(r, "GET ~/Inventory/Detail/*/*/*/*/*/*/*/*/*/*/*/*")) return ok(o("inventoryList", search(r.arg(0), r.arg(11),
        r.arg(4), r.arg(5), r.arg(1), r.arg(2), r.arg(3), r.arg(6), r.arg(7), r.arg(8), r.arg(9), r.arg(10))));
    if (is(r, "GET ~/Inventory/Message/List/*")) return ok(o("inventoryList", offerCars(r.arg(0))));
    if (is(r, "GET ~/Inventory/Message/*")) return ok(car(offerCar(r.arg(0))));
    if (is(r, "POST ~/Inventory/SearchCriteria/Create")) return saveSearch(r);
    if (is(r, "POST ~/Inventory/SearchCriteria/Delete/*")) return deleteSearch(r);
    if (is(r, "GET ~/Inventory/SearchCriteria/*/*")) return searches(r);
    if (is(r, "GET ~/vehicles/Makes")) return makes(null, null);
    if (is(r, "GET ~/vehicles/Makes/Store/*")) return makes(r.arg(0), null);
    if (is(r, "GET ~/vehicles/Makes/Store/*/*")) return makes(r.arg(0), r.arg(1));
    if (is(r, "GET ~/vehicles/Models/Store/*/*")) return models(r.arg(0), r.arg(1), null);
    if (is(r, "GET ~/vehicles/Models/Store/*/*/*")) return models(r.arg(0), r.arg(1), r.arg(2));
    if (is(r, "POST ~/vehicles/Quote/Request")) return quote(r);
    if (is(r, "GET ~/vehicles/AvailableRegistrationModules")) return o("RegistrationModules", mSeed.get("RegistrationModules"));
    if (is(r, "GET ~/vehicles/ListLite")) return listLite(customer(r));
    if (is(r, "GET ~/vehicles/Recalls/*")) return ok(o("RecallList", pub(arr(vehicle(customer(r), r.arg(0)), "_Recalls"))));
    if (is(r, "DELETE ~/vehicles/Recall/Delete/*/*")) return deleteRecall(r);
    if (is(r, "GET ~/vehicles")) return each(objs(arr(customer(r), "_Vehicles")), this::userVehicle);
    if (is(r, "GET ~/vehicles/*")) return userVehicle(vehicle(customer(r), r.arg(0)));
    if (is(r, "GET ~/vehicles/*/services")) return services(r);
    if (is(r, "POST ~/vehicles/*/services")) return saveService(r, null);
    if (is(r, "GET ~/vehicles/*/services/*")) return serviceDetails(r);
    if (is(r, "PUT ~/vehicles/*/services/*")) return saveService(r, r.arg(1));
    if (is(r, "GET ~/vehicles/*/invoices/*")) return invoiceDetails(r);
    if (is(r, "GET ~/ServicePlan/*")) return plans(vehicle(customer(r), r.arg(0)));
    if (is(r, "GET ~/ServicePlan/*/*")) return plan(r);
    if (is(r, "POST ~/VehicleRegistration")) return registrationSearch(r);
    if (is(r, "POST ~/VehicleRegistration/submit")) return registrationSubmit(r);
    throw missing("No resource matches " + r.method + " /" + String.join("/", r.seg) + ".");
  }

  private JsonElement registerDevice(Req r) {
    JsonObject in = r.json();
    if (blank(str(in, "AppId"))) throw bad("AppId is required.");
    String id = UUID.randomUUID().toString();
    in.addProperty("DeviceId", id);
    mDevices.put(id, in);
    return deviceStatus(id);
  }

  private JsonElement updateDevice(Req r) {
    JsonObject in = r.json();
    String id = r.deviceId;   // the ApiToken names the device; the body's DeviceId is the phone's make and model
    JsonObject device = mDevices.get(id);
    if (device == null) throw missing("No device has the id " + id + ".");
    for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getValue().isJsonNull() && !e.getKey().equals("DeviceId")) device.add(e.getKey(), e.getValue());
    return deviceStatus(id);
  }

  private static JsonObject deviceStatus(String id) {
    return ok(o("DeviceId", id, "Date", now(), "Message", "Success", "Status", 0, "Version", "3.1"));
  }

  /** Every call but Device/Register and the version check carries ApiToken (or Authorization) = Base64(appId:deviceId[:accountId]). */
  private void device(Req r) {
    String token = r.header("ApiToken") != null ? r.header("ApiToken") : r.header("Authorization");
    String[] p = null;
    try {
      p = new String(Base64.getDecoder().decode(token.trim()), UTF8).split(":", -1);
    } catch (IllegalArgumentException | NullPointerException e) {
      // answered below
    }
    JsonObject device = p == null || p.length < 2 ? null : mDevices.get(p[1]);
    if (device == null || !p[0].equals(str(device, "AppId"))) {
      throw fail(401, "invalid_client", "The ApiToken does not name a device registered for this app.");
    }
    r.deviceId = p[1];
    r.accountId = p.length > 2 && !blank(p[2]) && !p[2].equals("null") ? p[2] : null;
  }

  /**
  * The signed-in customer: the account of the access token in the "Bearer" header or, without
  * one, of the last token issued to this device when the ApiToken names that account.
  */
  private JsonObject customer(Req r) {
    String bearer = r.header("Bearer");
    Object[] t = mTokens.get(bearer != null ? bearer : String.valueOf(mDeviceSessions.get(r.deviceId)));
    if (t != null && (Long) t[1] < System.currentTimeMillis()) throw fail(401, "invalid_token", "The access token has expired.");
    if (t == null || ((bearer == null || r.accountId != null) && !t[0].equals(r.accountId))) throw fail(401, "invalid_token", DENIED);
    return account((String) t[0]);
  }

  private JsonElement token(Req r) {
    Map<String, String> f = form(r.body);
    String grant = f.get("grant_type"), accountId;
    if ("password".equals(grant)) {
      JsonObject a = accountByEmail(f.get("username"));
      if (a == null || !str(a, "_Password").equals(f.get("password"))) {
        throw new ApiError(400, o("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
      }
      accountId = str(a, "AccountId");
    } else if ("refresh_token".equals(grant)) {
      accountId = mRefreshTokens.remove(String.valueOf(f.get("refresh_token")));
      if (accountId == null) throw new ApiError(400, o("error", "invalid_grant", "error_description", "The refresh token is not valid."));
    } else {
      throw new ApiError(400, o("error", "unsupported_grant_type", "error_description", "The grant type " + grant + " is not supported."));
    }
    return issue(accountId, r.deviceId);
  }

  private JsonObject issue(String accountId, String deviceId) {
    String token = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
    long life = mSeed.get("TokenLifetimeSeconds").getAsLong();
    Date issued = new Date(), expires = new Date(issued.getTime() + life * 1000);
    mTokens.put(token, new Object[]{accountId, expires.getTime()});
    mRefreshTokens.put(refresh, accountId);
    mDeviceSessions.put(deviceId, token);
    SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("GMT"));
    return o("access_token", token, "token_type", "bearer", "expires_in", life, "refresh_token", refresh,
        "userId", accountId, "_issued", f.format(issued), "_expires", f.format(expires));
  }

  private JsonObject account(String id) { return find(mAccounts, "AccountId", id, "account"); }

  private JsonObject accountByEmail(String email) {
    for (JsonObject a : mAccounts) if (str(a, "EmailAddress").equalsIgnoreCase(String.valueOf(email).trim())) return a;
    return null;
  }

  private void checkPassword(String password) {
    if (password == null || !password.matches(str(mSeed, "PasswordRegex"))) {
      throw fail(400, "invalid_password", str(mSeed, "PasswordComplexity"));
    }
  }

  private JsonElement createAccount(Req r) {
    JsonObject in = r.json();
    String email = str(in, "EmailAddress");
    if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Enter a valid e-mail address.");
    if (accountByEmail(email) != null) throw fail(400, "duplicate_account", "An account already exists for " + email.trim() + ".");
    checkPassword(str(in, "Password"));
    String id = String.valueOf(mNextId++);
    JsonObject a = o("AccountId", id, "AccountWk", id, "EmailAddress", email.trim(), "UserName", email.trim(),
        "PreferredStoreId", -1, "_Password", str(in, "Password"), "_Vehicles", new JsonArray(), "_Loyalty", new JsonArray());
    mAccounts.add(a);
    issue(id, r.deviceId);
    return ok(pubo(a));
  }

  private JsonElement updateUser(Req r) {
    JsonObject a = customer(r), in = r.json();
    String email = str(in, "EmailAddress");
    if (email != null && accountByEmail(email) != null && accountByEmail(email) != a) {
      throw fail(400, "duplicate_account", "An account already exists for " + email + ".");
    }
    if (in.has("PreferredStoreId") && in.get("PreferredStoreId").getAsInt() != -1) store(in.get("PreferredStoreId").getAsString());
    for (String k : USER_KEYS) if (in.has(k) && !in.get(k).isJsonNull()) a.add(k, in.get(k));
    if (!blank(email)) {
      a.addProperty("EmailAddress", email.trim());
      a.addProperty("UserName", email.trim());
    }
    return ok(new JsonObject());
  }

  private JsonElement changePassword(Map<String, String> q) {
    JsonObject a = accountByEmail(q.get("userName"));
    if (blank(q.get("appid"))) return o("SecurityStatus", 3, "StatusMessage", "The application id is missing.");
    if (a == null || !str(a, "_Password").equals(q.get("password"))) {
      return o("SecurityStatus", 1, "StatusMessage", "The user name or current password is incorrect.");
    }
    String password = q.get("newpassword");
    if (password == null || !password.matches(str(mSeed, "PasswordRegex"))) {
      return o("SecurityStatus", 2, "StatusMessage", str(mSeed, "PasswordComplexity"));
    }
    a.addProperty("_Password", password);
    return o("SecurityStatus", 0);
  }

  private JsonElement forgotPassword(String email) {
    JsonObject a = accountByEmail(email);
    if (a == null) return o("SecurityStatus", 1, "StatusMessage", "No account uses this e-mail address.");
    mPasswordResets.add(str(a, "EmailAddress"));
    return o("SecurityStatus", 0);
  }

  private String privacyKey(Req r) {
    try {
      return "account:" + str(customer(r), "AccountId");
    } catch (ApiError e) {
      return "device:" + r.deviceId;
    }
  }

  private JsonElement updatePrivacy(Req r) {
    String value = r.arg(0).toLowerCase(Locale.US);
    if (!value.equals("true") && !value.equals("false")) throw bad("Acceptance must be true or false.");
    mPrivacy.put(privacyKey(r), Boolean.valueOf(value));
    return ok(new JsonObject());
  }

  private JsonElement loyaltyDetails(JsonObject a, String customerId) {
    for (JsonObject org : objs(arr(a, "_Loyalty"))) {
      for (JsonObject acct : objs(org.getAsJsonArray("Accounts"))) {
        if (str(acct, "CustomerId").equals(customerId)) {
          JsonObject d = pubo(acct.getAsJsonObject("_Details"));
          int points = 0;
          for (JsonObject h : objs(d.getAsJsonArray("PointHistory"))) points += h.get("Points").getAsInt();
          d.addProperty("Points", points);
          d.addProperty("PointsToNextRedemption", Math.max(0, d.get("RedemptionThreshold").getAsInt() - points));
          return ok(d);
        }
      }
    }
    throw missing("No loyalty account " + customerId + " on this account.");
  }

  private JsonElement version(String asked) {
    String min = str(mSeed, "AppVersionMinimum");
    String[] a = asked.split("\\."), m = min.split("\\.");
    int cmp = 0;
    for (int i = 0; cmp == 0 && i < Math.max(a.length, m.length); i++) {
      cmp = Integer.compare(i < a.length ? leadingInt(a[i]) : 0, i < m.length ? leadingInt(m[i]) : 0);
    }
    JsonObject s = cmp >= 0 ? status(0, "Success")
        : status(1, "Version " + asked + " is no longer supported. Please update to " + min + " or later.");
    s.addProperty("Version", min);
    return s;
  }

  private JsonElement digitalGarage(String packageName) {
    JsonObject g = mSeed.getAsJsonObject("DigitalGarage");
    if (!packageName.equals(str(g, "applicationId"))) throw missing("No digital garage for " + packageName + ".");
    return pubo(g);
  }

  private JsonElement modules(JsonObject store) {
    JsonArray modules = new JsonArray();
    for (JsonObject m : objs(mSeed.getAsJsonArray("Modules"))) {
      JsonObject c = pubo(m);
      JsonArray subs = new JsonArray();
      for (JsonObject s : objs(c.getAsJsonArray("SubModuleList"))) {
        // A store without a loyalty program has no rewards page.
        if (store == null || !str(s, "SubModuleNk").equals("Loyalty Rewards") || store.has("_LoyaltyTiers")) subs.add(s);
      }
      // A store with an additional menu option has a storefront page in the main menu.
      JsonObject settings = store == null ? null : store.getAsJsonObject("ApplicationSettings");
      if (settings != null && settings.has("AdditionalMenuOptionUrl") && str(c, "ModuleNk").equals("Main")) {
        subs.add(o("DisplayOrder", subs.size() + 1, "SubModuleNk", "Storefront", "SubModule", str(settings, "AdditionalMenuOptionTitle")));
      }
      c.add("SubModuleList", subs);
      modules.add(c);
    }
    return o("StatusMessage", status(0, "Success"), "Modules", modules, "OAuthTokenEndpointUrl", mUrl + "/token",
        "DisplayDCBrandedMessage", mSeed.get("DisplayDCBrandedMessage"), "DisplayRecall", mSeed.get("DisplayRecall"),
        "IsSingleStore", mStores.size() == 1);
  }

  private JsonObject store(String id) { return find(mStores, "Id", id, "store"); }

  private static JsonObject storeSummary(JsonObject store) {
    JsonObject o = new JsonObject();
    for (String k : STORE_KEYS) if (store.has(k)) o.add(k, store.get(k));
    return o;
  }

  private static JsonObject department(JsonObject store, String name) {
    for (JsonObject d : objs(store.getAsJsonArray("Departments"))) if (str(d, "Name").equals(name)) return d;
    return new JsonObject();
  }

  private JsonElement branding(JsonObject store) {
    return ok(o("ImageWk", "logo-" + str(store, "Id"), "StoreId", store.get("Id").getAsInt(),
        "MobileLogoUrl", str(store.getAsJsonObject("Urls"), "MobileLogo")));
  }

  private JsonElement tiers(JsonObject store) {
    List<JsonObject> tiers = objs(arr(store, "_LoyaltyTiers"));
    tiers.sort((x, y) -> Double.compare(x.get("SortOrder").getAsDouble(), y.get("SortOrder").getAsDouble()));
    return o("StoreId", store.get("Id").getAsInt(), "LoyaltyTierDetails", tiers);
  }

  private JsonElement breach(Req r) {
    JsonObject in = r.json();
    JsonObject store = store(str(in, "StoreId"));
    find(objs(store.getAsJsonArray("Geofences")), "Id", str(in, "GeoFenceId"), "geofence");
    int boundary = in.has("BoundaryType") ? in.get("BoundaryType").getAsInt() : -1;
    if (boundary != 0 && boundary != 1) throw bad("BoundaryType must be 1 (enter) or 0 (exit).");
    in.addProperty("DeviceId", r.deviceId);
    mBreaches.add(in);
    return ok(new JsonObject());
  }

  private JsonElement appointmentProvider(JsonObject store) {
    JsonObject p = pubo(store.getAsJsonObject("_Appointments"));
    if (p.has("NativeAppointmentProvider")) {
      JsonArray holidays = new JsonArray();
      for (JsonObject h : objs(arr(store.getAsJsonObject("_Appointments"), "_Holidays"))) {
        Calendar c = today(0);
        String[] md = str(h, "Date").split("-");
        c.set(Calendar.MONTH, Integer.parseInt(md[0]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(md[1]));
        if (c.before(today(0))) c.add(Calendar.YEAR, 1);
        holidays.add(o("Name", str(h, "Name"), "NextOccurrence", fmt("yyyy-MM-dd'T'hh:mm:ss", c.getTime())));
      }
      p.add("Holidays", holidays);
      p.add("ServiceHours", department(store, "Service Dept.").get("BusinessHours"));
    }
    return p;
  }

  private JsonElement createAppointment(Req r) {
    JsonObject in = r.json(), store = store(str(in, "StoreId"));
    JsonObject provider = store.getAsJsonObject("_Appointments"), nat = provider.getAsJsonObject("NativeAppointmentProvider");
    boolean testDrive = "TestDrive".equalsIgnoreCase(str(in, "AppointmentType"));
    if (testDrive && !flag(store, "IsTestDriveAvailable")) throw bad(str(store, "Name") + " does not book test drives.");
    if (nat == null) {
      throw bad(str(store, "Name") + " books appointments at "
          + str(provider.getAsJsonObject("ExternalAppointmentProvider"), "Url") + ".");
    }
    if (blank(str(in, "First")) || blank(str(in, "Last"))) throw bad("Enter your first and last name.");
    if (flag(nat, "IsEmailRequired") && blank(str(in, "Email"))) throw bad("Enter your e-mail address.");
    if (flag(nat, "IsPhoneRequired") && blank(str(in, "Phone"))) throw bad("Enter your phone number.");
    if (!testDrive) {
      if (arr(in, "ServiceList").size() == 0) throw bad("Choose at least one service.");
      for (JsonObject s : objs(arr(in, "ServiceList"))) find(objs(arr(provider, "RepairServices")), "Key", str(s, "ServiceOfferedWk"), "service");
      for (JsonObject s : objs(arr(in, "TransportationOptionList"))) {
        find(objs(arr(provider, "CustomerServices")), "Key", str(s, "TransportationOptionWk"), "customer service");
      }
    }
    String dateText = String.valueOf(str(in, "AppointmentDate"));
    Date date = parse(DAY, dateText.substring(dateText.indexOf(',') + 1).trim());
    if (date == null || date.before(today(0).getTime())) throw bad("Choose a date from today on.");
    for (JsonObject h : objs(arr(provider, "_Holidays"))) {
      if (str(h, "Date").equals(fmt("MM-dd", date))) throw bad(str(store, "Name") + " is closed on " + str(h, "Name") + ".");
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    if (!isOpen(department(store, testDrive ? "Sales Dept." : "Service Dept."), c.get(Calendar.DAY_OF_WEEK))) {
      throw bad(str(store, "Name") + " is closed on " + WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + "s.");
    }
    String account = null;
    if (r.header("Bearer") != null || r.accountId != null) account = str(customer(r), "AccountId");
    int id = mNextId++;
    in.addProperty("AppointmentWk", id);
    in.addProperty("AccountId", account);
    in.addProperty("TestDrive", testDrive);
    mAppointments.add(in);
    if (account != null && flag(in, "AddToMyCars")) {
      addVehicle(customer(r), str(in, "Vin"), in, true, in.get("Mileage"), new JsonArray());
    }
    return o("AppointmentWk", id);
  }

  /** Reads BusinessHours "Days": "Monday-Friday", "Monday,Wednesday", "Saturday" or "Every Day". */
  private static boolean isOpen(JsonObject department, int dayOfWeek) {
    for (JsonObject h : objs(arr(department, "BusinessHours"))) {
      String days = str(h, "Days");
      if (days.equalsIgnoreCase("Every Day")) return true;
      for (String part : days.split(",")) {
        String[] range = part.split("-");
        int from = weekday(range[0]), to = weekday(range[range.length - 1]);
        if (dayOfWeek >= from && dayOfWeek <= to) return true;
      }
    }
    return false;
  }

  private static int weekday(String name) { return Arrays.asList(WEEKDAYS).indexOf(name.trim()) + 1; }

  /** Sets DeliveryDate, ExpiryDate, ActiveFor and ImageUrl from the seed's "_Start"/"_End" days. */
  private List<JsonObject> dated(List<JsonObject> messages) {
    for (JsonObject m : messages) {
      m.addProperty("DeliveryDate", fmt(DAY, today(m.get("_Start").getAsInt()).getTime()));
      m.addProperty("ExpiryDate", fmt(DAY, today(m.get("_End").getAsInt()).getTime()));
      m.addProperty("ActiveFor", Math.max(0, m.get("_End").getAsInt()));
      if (!m.has("ImageUrl")) m.addProperty("ImageUrl", mUrl + "/images/messages/" + str(m, "MessageWk") + ".png");
    }
    return messages;
  }

  private static List<JsonObject> active(List<JsonObject> messages, JsonObject store) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject m : messages) {
      String s = str(m, "_Store");
      if (m.get("_Start").getAsInt() <= 0 && m.get("_End").getAsInt() >= 0
          && (store == null || s == null || s.equals(str(store, "Id")))) {
        out.add(pubo(m));
      }
    }
    return out;
  }

  private JsonElement messageGroups(JsonObject store, String type) {
    if (!Arrays.asList("message_center", "loyalty_center", "bonus_rewards").contains(type)) {
      throw missing("No message type " + type + ".");
    }
    Map<String, JsonArray> groups = new LinkedHashMap<>();
    for (JsonObject m : mMessages) {
      if (type.equals(str(m, "_Type")) && !active(Collections.singletonList(m), store).isEmpty()) {
        groups.computeIfAbsent(str(m, "_Group"), g -> new JsonArray()).add(pubo(m));
      }
    }
    JsonArray out = new JsonArray();
    for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(o("GroupName", e.getKey(), "messages", e.getValue()));
    return o("messageList", out);
  }

  private JsonElement offers(JsonObject store, boolean downloadIncentive) {
    JsonArray out = new JsonArray();
    for (JsonObject m : active(mOffers, store)) {
      if (flag(m, "IsDownloadIncentiveOffer") == downloadIncentive) out.add(m);
    }
    return o("PassMarketUrl", store == null ? null : str(store.getAsJsonObject("Urls"), "Passmarket"), "messages", out);
  }

  private JsonObject activeOffer(String id, String offerType) {
    for (JsonObject m : active(mOffers, null)) {
      if (str(m, "MessageWk").equals(id) && (offerType == null || offerType.equals(str(m, "OfferType")))) {
        return find(mOffers, "MessageWk", id, "offer");
      }
    }
    throw missing("No current offer " + id + ".");
  }

  private JsonElement digitalPass(String id) {
    JsonObject offer = activeOffer(id, null);
    if (!flag(offer, "IsDigitalWalletEnabled")) throw missing("Offer " + id + " has no wallet pass.");
    return o("DownloadUrl", str(offer, "DigitalPassUrl"));
  }

  private static boolean any(String v) {
    return v == null || v.isEmpty() || v.equals("-1") || v.equalsIgnoreCase("All") || v.equalsIgnoreCase("Any") || v.equals("null");
  }

  private static String condition(String v) {
    return any(v) ? null : v.toUpperCase(Locale.US).contains("NEW") ? "NEW" : "CERTIFIED_USED";
  }

  private static double number(String v) {
    try {
      return Double.parseDouble(v.replace(",", "").replace("$", ""));
    } catch (NumberFormatException e) {
      throw bad("Not a number: " + v + ".");
    }
  }

  private List<JsonObject> cars(String storeId, String condition, String make, String model) {
    if (!any(storeId)) store(storeId);
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject c : mInventory) {
      if ((any(storeId) || str(c, "OrgWk").equals(storeId)) && (condition(condition) == null || condition(condition).equals(str(c, "NewUsed")))
          && (any(make) || make.equalsIgnoreCase(str(c, "Make"))) && (any(model) || model.equalsIgnoreCase(str(c, "Model")))) {
        out.add(c);
      }
    }
    return out;
  }

  private static double price(JsonObject car) {
    if (!car.has("_Msrp")) return car.get("Price").getAsDouble();
    double price = car.get("_Msrp").getAsDouble();
    for (JsonObject d : objs(arr(car, "_Discounts"))) price += d.get("Value").getAsDouble();
    return price;
  }

  private boolean primary(JsonObject store, String make) {
    for (JsonObject s : store == null ? mStores : Collections.singletonList(store)) {
      for (JsonElement m : arr(s, "_PrimaryMakes")) if (m.getAsString().equalsIgnoreCase(make)) return true;
    }
    return false;
  }

  private String image(String kind, String name) {
    try {
      return mUrl + "/images/" + kind + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".png";
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private JsonObject car(JsonObject c) {
    JsonObject o = pubo(c), store = store(str(c, "OrgWk"));
    double price = price(c);
    o.addProperty("Price", price);
    o.addProperty("MinPrice", price);
    o.addProperty("VehicleCount", 1);
    o.addProperty("Latitude", String.valueOf(store.get("Latitude").getAsDouble()));
    o.addProperty("Longitude", String.valueOf(store.get("Longitude").getAsDouble()));
    o.addProperty("InventoryDisclaimerUrl", str(store.getAsJsonObject("Urls"), "InventoryDisclaimer"));
    o.addProperty("IsCpoBadgeUploaded", "CERTIFIED_USED".equals(str(c, "NewUsed")));
    o.addProperty("PrimaryMakeCount", primary(store, str(c, "Make")));
    JsonArray images = new JsonArray();
    for (int i = 1; i <= 3; i++) images.add(o("VehicleImageUrl", image("inventory", str(c, "Stock") + "-" + i)));
    o.add("VehicleImages", images);
    o.addProperty("VehicleImageUrl", image("inventory", str(c, "Stock") + "-1"));
    JsonArray items = new JsonArray();
    if (c.has("_Msrp")) {
      items.add(pricingItem("MSRP", c.get("_Msrp").getAsDouble(), false, null));
      JsonArray discounts = new JsonArray();
      for (JsonObject d : objs(arr(c, "_Discounts"))) discounts.add(pricingItem(str(d, "Name"), d.get("Value").getAsDouble(), false, null));
      if (discounts.size() > 0) items.add(pricingItem("Total Savings", price - c.get("_Msrp").getAsDouble(), false, discounts));
    }
    JsonObject shown = pricingItem(c.has("_Msrp") ? "Sale Price" : "Internet Price", price, true, null);
    items.add(shown);
    // group 0: the price shown at the top (and the MSRP under it); group 1: the breakdown
    JsonArray display = list(shown);
    if (c.has("_Msrp")) display.add(pricingItem("MSRP", c.get("_Msrp").getAsDouble(), false, null));
    o.add("pricing", o("Groups", list(o("Name", "Display", "Items", display), o("Name", "Price", "Items", items))));
    return o;
  }

  private static JsonObject pricingItem(String name, double value, boolean styled, JsonArray items) {
    return o("Name", name, "Value", value, "IsStyled", styled, "Items", items);
  }

  private List<JsonObject> search(String storeId, String condition, String make, String model, String distance, String lat,
                  String lng, String minYear, String maxYear, String minPrice, String maxPrice, String color) {
    for (JsonObject c : objs(mSeed.getAsJsonArray("Colors"))) if (str(c, "Key").equals(color)) color = str(c, "Value");
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject c : cars(storeId, condition, make, model)) {
      JsonObject store = store(str(c, "OrgWk"));
      int year = c.get("ModelYear").getAsInt();
      double price = price(c);
      if ((any(minYear) || year >= number(minYear)) && (any(maxYear) || year <= number(maxYear))
          && (any(minPrice) || price >= number(minPrice)) && (any(maxPrice) || price <= number(maxPrice))
          && (any(color) || str(c, "ExteriorColor").toLowerCase(Locale.US).contains(color.toLowerCase(Locale.US)))
          && (any(distance) || any(lat) || any(lng) || miles(number(lat), number(lng),
          store.get("Latitude").getAsDouble(), store.get("Longitude").getAsDouble()) <= number(distance))) {
        out.add(car(c));
      }
    }
    return out;
  }

  private static double miles(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 3958.8 * 2 * Math.asin(Math.sqrt(h));
  }

  /** Groups a store's cars by condition, make and model, with count and lowest price. */
  private JsonElement counts(JsonObject store) {
    Map<String, JsonObject> groups = new LinkedHashMap<>();
    for (JsonObject c : cars(str(store, "Id"), null, null, null)) {
      String key = str(c, "NewUsed") + "|" + str(c, "Make") + "|" + str(c, "Model");
      double price = price(c);
      JsonObject g = groups.get(key);
      if (g == null) {
        g = o("Make", str(c, "Make"), "Model", str(c, "Model"), "ModelYear", c.get("ModelYear"), "NewUsed", str(c, "NewUsed"),
            "OrgWk", c.get("OrgWk"), "VehicleCount", 0, "MinPrice", price, "Price", price,
            "VehicleImageUrl", image("inventory", str(c, "Stock") + "-1"), "PrimaryMakeCount", primary(store, str(c, "Make")));
        groups.put(key, g);
      }
      g.addProperty("VehicleCount", g.get("VehicleCount").getAsInt() + 1);
      g.addProperty("ModelYear", Math.max(g.get("ModelYear").getAsInt(), c.get("ModelYear").getAsInt()));
      if (price < g.get("MinPrice").getAsDouble()) {
        g.addProperty("MinPrice", price);
        g.addProperty("Price", price);
      }
    }
    // new and certified used, each split into the store's preferred makes and the other makes
    JsonArray used = new JsonArray(), usedPrimary = new JsonArray(), fresh = new JsonArray(), freshPrimary = new JsonArray();
    for (JsonObject g : groups.values()) {
      boolean isNew = str(g, "NewUsed").equals("NEW"), isPrimary = flag(g, "PrimaryMakeCount");
      (isNew ? (isPrimary ? freshPrimary : fresh) : (isPrimary ? usedPrimary : used)).add(g);
    }
    return ok(o("VehicleList", used, "VehicleNewList", fresh, "VehicleNewPreferredList", freshPrimary, "VehiclePreferredList", usedPrimary));
  }

  private JsonElement makes(String storeId, String condition) {
    Set<String> makes = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    if (storeId == null) makes.addAll(mSeed.getAsJsonObject("Catalog").keySet());
    for (JsonObject c : cars(storeId, condition, null, null)) makes.add(str(c, "Make"));
    JsonArray out = new JsonArray();
    for (String m : makes) out.add(o("Make", m, "IsPrimaryMake", primary(any(storeId) ? null : store(storeId), m), "ImageURL", image("makes", m)));
    return o("MakeList", out);
  }

  private JsonElement models(String storeId, String make, String condition) {
    Set<String> models = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    for (Map.Entry<String, JsonElement> e : mSeed.getAsJsonObject("Catalog").entrySet()) {
      if (any(storeId) && e.getKey().equalsIgnoreCase(make)) {
        for (JsonElement m : e.getValue().getAsJsonArray()) models.add(m.getAsString());
      }
    }
    for (JsonObject c : cars(storeId, condition, make, null)) models.add(str(c, "Model"));
    JsonArray out = new JsonArray();
    for (String m : models) {
      out.add(o("Model", m, "IsPopularModel", cars(null, null, make, m).size() >= 2, "ImageUrl", image("models", make + " " + m)));
    }
    return ok(o("ModelList", out));
  }

  private JsonObject offerCar(String stockOrOfferId) {
    for (JsonObject c : mInventory) if (str(c, "Stock").equalsIgnoreCase(stockOrOfferId)) return c;
    return find(mInventory, "Stock", str(activeOffer(stockOrOfferId, "2"), "ClickThruUrl"), "vehicle");
  }

  private JsonArray offerCars(String offerId) {
    JsonObject offer = activeOffer(offerId, "3"), match = offer.getAsJsonObject("_Match");
    return each(cars(str(offer, "_Store"), str(match, "NewUsed"), str(match, "Make"), str(match, "Model")), this::car);
  }

  private JsonElement quote(Req r) {
    JsonObject in = r.json();
    store(str(in, "StoreId"));
    if (blank(str(in, "Email")) && blank(str(in, "Phone"))) throw bad("Enter an e-mail address or a phone number.");
    in.addProperty("QuoteId", mNextId++);
    mQuotes.add(in);
    return ok(new JsonObject());
  }

  private JsonElement saveSearch(Req r) {
    JsonObject a = customer(r), in = r.json();
    store(str(in, "StoreId"));
    in.addProperty("InventorySearchCriteriaWk", mNextId++);
    in.addProperty("AccountId", str(a, "AccountId"));
    mSearches.add(in);
    return ok(new JsonObject());
  }

  private JsonElement deleteSearch(Req r) {
    JsonObject a = customer(r);
    for (JsonObject s : mSearches) {
      if (str(s, "InventorySearchCriteriaWk").equals(r.arg(0)) && str(s, "AccountId").equals(str(a, "AccountId"))) {
        mSearches.remove(s);
        return ok(new JsonObject());
      }
    }
    throw missing("No saved search " + r.arg(0) + ".");
  }

  private JsonElement searches(Req r) {
    JsonObject a = customer(r);
    if (!r.arg(1).equals(str(a, "AccountId"))) throw fail(401, "invalid_token", DENIED);
    store(r.arg(0));
    JsonArray out = new JsonArray();
    for (JsonObject s : mSearches) if (str(s, "AccountId").equals(r.arg(1)) && str(s, "StoreId").equals(r.arg(0))) out.add(s);
    return ok(o("SearchCriterias", out));
  }

  private JsonObject vehicle(JsonObject account, String key) {
    for (JsonObject v : objs(arr(account, "_Vehicles"))) {
      if (key.equals(str(v, "VehicleId")) || key.equalsIgnoreCase(str(v, "Vin")) || key.equals(str(v, "AccountVehicleId"))) return v;
    }
    throw missing("No vehicle " + key + " on this account.");
  }

  private static JsonObject link(String rel, String href) { return o("Rel", rel, "Href", href); }

  private JsonObject userVehicle(JsonObject v) {
    JsonObject o = pubo(v);
    String id = str(v, "VehicleId");
    JsonObject last = null;
    for (JsonObject s : objs(arr(v, "_Services"))) {
      Date d = parse(DAY, str(s, "TransactionDate"));
      if (d != null && (last == null || d.after(parse(DAY, str(last, "TransactionDate"))))) last = s;
    }
    if (last != null) {
      o.addProperty("LastServiceVisitDate", str(last, "TransactionDate"));
      o.add("LastServiceVisitMileage", last.get("TransactionMileage"));
    }
    o.addProperty("ServiceHistoryCount", arr(v, "_Services").size());
    o.addProperty("RecallsCount", arr(v, "_Recalls").size());
    if (!o.has("Image")) o.addProperty("Image", image("vehicles", id));
    if (str(v, "_StoreId") != null) o.add("Store", storeSummary(store(str(v, "_StoreId"))));
    JsonArray links = list(link("_self", "v3.1/vehicles/" + id));
    for (JsonObject inv : objs(arr(v, "_Invoices"))) {
      links.add(link("paymentinfo", "v3.1/vehicles/" + id + "/invoices/" + str(inv, "InvoiceId")));
    }
    o.add("Links", links);
    return o;
  }

  private JsonElement listLite(JsonObject account) {
    return ok(o("VehicleList", each(objs(arr(account, "_Vehicles")), v -> {
      JsonObject u = userVehicle(v);
      return o("Id", u.get("VehicleId").getAsInt(), "AccountVehicleId", u.get("AccountVehicleId").getAsInt(), "VIN", str(u, "Vin"),
          "Make", str(u, "Make"), "Model", str(u, "Model"), "TrimLevel", str(u, "TrimLevel"), "ModelYear", u.get("ModelYear"),
          "Odometer", u.get("SystemEstimatedMileage"), "LastServiceDate", str(u, "LastServiceVisitDate"),
          "NextServiceDate", str(u, "NextServiceVisitDate"), "LastServiceMileage", u.get("LastServiceVisitMileage"),
          "NumRecalls", u.get("RecallsCount"), "IsCustomerProvided", u.get("IsCustomerProvided"), "IsRegisteredOnline", true,
          "VehicleRegistrationVehicleWk", v.get("_RegistrationWk"), "VehicleImageUrl", str(u, "Image"));
    })));
  }

  private JsonObject invoiceOf(JsonObject v, String invoiceId) {
    for (JsonObject inv : objs(arr(v, "_Invoices"))) if (str(inv, "InvoiceId").equals(invoiceId)) return inv;
    return null;
  }

  /** The invoice with its payment summary added up from the line items and the store's sales tax. */
  private JsonObject invoice(JsonObject v, JsonObject inv) {
    JsonObject o = pubo(inv), store = store(str(inv, "StoreId"));
    double subTotal = 0;
    Map<String, Double> byKey = new LinkedHashMap<>();
    for (JsonObject b : objs(o.getAsJsonArray("ServiceBreakDown"))) {
      for (JsonObject item : objs(b.getAsJsonArray("ServiceBreakDownLineItems"))) {
        double value = number(str(item, "Value"));
        subTotal += value;
        byKey.merge(str(item, "Key"), value, Double::sum);
        item.addProperty("Value", money(value));
      }
    }
    double tax = Math.round(subTotal * store.get("_TaxRate").getAsDouble() * 100) / 100.0;
    JsonArray breakdown = new JsonArray();
    for (Map.Entry<String, Double> e : byKey.entrySet()) breakdown.add(o("Key", e.getKey(), "Value", money(e.getValue())));
    o.addProperty("StoreName", str(store, "Name"));
    o.add("PaymentSummary", o("SubTotal", money(subTotal), "SalesTax", money(tax), "Total", money(subTotal + tax), "PriceBreakDown", breakdown));
    o.add("Links", list(link("_self", "v3.1/vehicles/" + str(v, "VehicleId") + "/invoices/" + str(inv, "InvoiceId"))));
    return o;
  }

  private JsonObject service(JsonObject v, JsonObject s) {
    JsonObject o = pubo(s), inv = invoiceOf(v, str(s, "TransactionNumber"));
    if (inv != null && !o.has("TransactionAmount")) o.add("TransactionAmount", invoice(v, inv).getAsJsonObject("PaymentSummary").get("Total"));
    if (!o.has("StoreName") && o.has("StoreId")) o.addProperty("StoreName", str(store(str(s, "StoreId")), "Name"));
    o.add("Links", list(link("_self", "v3.1/vehicles/" + str(v, "VehicleId") + "/services/" + str(s, "ServiceId"))));
    return o;
  }

  private JsonElement services(Req r) {
    JsonObject v = vehicle(customer(r), r.arg(0));
    return each(objs(arr(v, "_Services")), s -> service(v, s));
  }

  /** GET of a service's self link: the dealer's invoice for it, else the service itself. */
  private JsonElement serviceDetails(Req r) {
    JsonObject v = vehicle(customer(r), r.arg(0)), s = find(objs(arr(v, "_Services")), "ServiceId", r.arg(1), "service");
    JsonObject inv = invoiceOf(v, str(s, "TransactionNumber"));
    return inv != null ? invoice(v, inv) : service(v, s);
  }

  private JsonElement saveService(Req r, String serviceId) {
    JsonObject v = vehicle(customer(r), r.arg(0)), in = r.json(), s;
    if (serviceId == null) {
      s = o("ServiceId", String.valueOf(mNextId++), "IsCustomerProvided", true);
      arr(v, "_Services").add(s);
    } else {
      s = find(objs(arr(v, "_Services")), "ServiceId", serviceId, "service");
      if (!flag(s, "IsCustomerProvided")) throw fail(403, "forbidden", "Services done at the dealer can't be changed.");
    }
    if (blank(str(in, "TransactionDescription")) && blank(str(s, "TransactionDescription"))) throw bad("Describe the service.");
    for (String k : SERVICE_KEYS) if (in.has(k) && !in.get(k).isJsonNull()) s.add(k, in.get(k));
    return service(v, s);
  }

  private JsonElement invoiceDetails(Req r) {
    JsonObject v = vehicle(customer(r), r.arg(0)), inv = invoiceOf(v, r.arg(1));
    if (inv == null) throw missing("No invoice " + r.arg(1) + " for this vehicle.");
    return invoice(v, inv);
  }

  private JsonElement deleteRecall(Req r) {
    JsonArray recalls = arr(vehicle(customer(r), r.arg(0)), "_Recalls");
    for (int i = 0; i < recalls.size(); i++) {
      if (str(recalls.get(i).getAsJsonObject(), "RecallWk").equals(r.arg(1))) {
        recalls.remove(i);
        return ok(new JsonObject());
      }
    }
    throw missing("No recall " + r.arg(1) + " for this vehicle.");
  }

  private JsonElement plans(JsonObject v) {
    return each(objs(arr(v, "_Plans")), p -> o("ServicePlanId", p.get("ServicePlanId"), "Name", str(p, "Name"), "IsActive", p.get("IsActive"),
          "AvailableServicesCount", arr(p, "AvailableServices").size(), "StatusMessage", status(0, "Success")));
  }

  private JsonElement plan(Req r) {
    JsonObject p = find(objs(arr(vehicle(customer(r), r.arg(0)), "_Plans")), "ServicePlanId", r.arg(1), "service plan");
    return ok(o("Name", str(p, "Name"), "AvailableServices", p.get("AvailableServices"), "Details", p.get("Details"),
        "RedeemedServices", p.get("RedeemedServices")));
  }

  /**
   * Finds dealer vehicles by VIN, plate or invoice number with the owner's last name, else offers a generic year/make/model match.
   * A new account's search (first and last name, no vehicle data) finds the vehicles on that last name.
   */
  private JsonElement registrationSearch(Req r) {
    JsonObject a = customer(r), in = r.json();
    String last = str(in, "LastName"), vin = str(in, "VIN"), plate = str(in, "LicensePlate"), invoice = str(in, "InvoiceNum");
    boolean ymm = !blank(str(in, "Make")) && !blank(str(in, "Model")) && !blank(str(in, "ModelYear"));
    if (blank(last)) throw bad("Enter the last name on the vehicle's records.");
    boolean byName = blank(vin) && blank(plate) && blank(invoice) && !ymm && !blank(str(in, "FirstName"));
    if (blank(vin) && blank(plate) && blank(invoice) && !ymm && !byName) {
      throw bad("Enter a VIN, license plate or invoice number, or the vehicle's year, make and model.");
    }
    int searchId = mNextId++;
    JsonArray out = new JsonArray();
    for (JsonObject d : mDealerVehicles) {
      if (last.trim().equalsIgnoreCase(str(d, "_LastName")) && !owns(a, str(d, "VIN")) && (byName || same(vin, str(d, "VIN"))
          || same(plate, str(d, "LicensePlate")) || same(invoice, str(d, "_Invoice")))) {
        JsonObject m = pubo(d);
        m.addProperty("VehicleRegistrationWk", searchId);
        m.addProperty("IsGenericMatch", false);
        mMatches.put(d.get("VehicleRegistrationVehicleWk").getAsInt(), d);
        out.add(m);
      }
    }
    if (out.size() == 0 && ymm) {
      int key = mNextId++;
      JsonObject g = o("VehicleRegistrationWk", searchId, "VehicleRegistrationVehicleWk", key, "Make", str(in, "Make"),
          "Model", str(in, "Model"), "ModelYear", str(in, "ModelYear"), "VIN", vin, "LicensePlate", plate, "IsGenericMatch", true);
      mMatches.put(key, g);
      out.add(g);
    }
    return o("SearchResultList", out);
  }

  private static boolean same(String entered, String known) {
    return !blank(entered) && known != null && entered.replaceAll("[\\s-]", "").equalsIgnoreCase(known.replaceAll("[\\s-]", ""));
  }

  private static boolean owns(JsonObject account, String vin) {
    for (JsonObject v : objs(arr(account, "_Vehicles"))) if (vin != null && vin.equalsIgnoreCase(str(v, "Vin"))) return true;
    return false;
  }

  /** Adds the chosen search results (MyVehicles = their VehicleRegistrationVehicleWk values) to the account. */
  private JsonElement registrationSubmit(Req r) {
    JsonObject a = customer(r);
    JsonArray keys = arr(r.json(), "MyVehicles");
    if (keys.size() == 0) throw bad("Choose at least one vehicle.");
    List<JsonObject> chosen = new ArrayList<>();
    for (JsonElement k : keys) {
      JsonObject m = mMatches.get((int) number(k.getAsString()));
      if (m == null) throw missing("No vehicle found with the key " + k.getAsString() + ".");
      chosen.add(m);
    }
    for (JsonObject m : chosen) {
      mMatches.values().remove(m);
      if (owns(a, str(m, "VIN"))) continue;
      boolean generic = m.has("IsGenericMatch");
      JsonArray services = new JsonArray();
      for (JsonObject s : objs(arr(m, "_Services"))) {
        JsonObject c = s.deepCopy();
        c.addProperty("ServiceId", String.valueOf(mNextId++));
        c.addProperty("StoreId", str(m, "_StoreId"));
        c.addProperty("IsCustomerProvided", false);
        services.add(c);
      }
      JsonObject v = addVehicle(a, str(m, "VIN"), m, generic, m.get("LastVisitMileage"), services);
      v.addProperty("TrimLevel", str(m, "_TrimLevel"));
      v.add("_RegistrationWk", m.get("VehicleRegistrationVehicleWk"));
      v.addProperty("_StoreId", str(m, "_StoreId"));
    }
    return ok(new JsonObject());
  }

  /** Adds a car (year, make and model as the source names them) to the account, with no invoices, recalls or plans. */
  private JsonObject addVehicle(JsonObject account, String vin, JsonObject source, boolean customerProvided,
      JsonElement mileage, JsonArray services) {
    JsonObject v = o("VehicleId", String.valueOf(mNextId++), "AccountVehicleId", String.valueOf(mNextId++),
        "Vin", vin, "ModelYear", leadingInt(str(source, "ModelYear")), "Make", str(source, "Make"), "Model", str(source, "Model"),
        "IsCustomerProvided", customerProvided, "SystemEstimatedMileage", mileage, "_Services", services,
        "_Invoices", new JsonArray(), "_Recalls", new JsonArray(), "_Plans", new JsonArray());
    arr(account, "_Vehicles").add(v);
    return v;
  }

  private static JsonObject o(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
    return o;
  }

  private static JsonElement tree(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement) return (JsonElement) v;
    if (v instanceof Number) return new JsonPrimitive((Number) v);
    if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
    if (!(v instanceof Collection)) return new JsonPrimitive(v.toString());
    JsonArray a = new JsonArray();
    for (Object x : (Collection<?>) v) a.add(tree(x));
    return a;
  }

  private static JsonArray each(List<JsonObject> items, java.util.function.Function<JsonObject, JsonElement> f) {
    JsonArray out = new JsonArray();
    for (JsonObject o : items) out.add(f.apply(o));
    return out;
  }

  private static JsonArray list(JsonElement... items) {
    JsonArray a = new JsonArray();
    for (JsonElement e : items) a.add(e);
    return a;
  }

  /** A copy without the server's own "_" keys. */
  private static JsonElement pub(JsonElement e) {
    if (e.isJsonObject()) {
      JsonObject c = new JsonObject();
      for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
        if (!en.getKey().startsWith("_")) c.add(en.getKey(), pub(en.getValue()));
      }
      return c;
    } else if (e.isJsonArray()) {
      JsonArray c = new JsonArray();
      for (JsonElement x : e.getAsJsonArray()) c.add(pub(x));
      return c;
    }
    return e;
  }

  private static JsonObject pubo(JsonObject o) { return pub(o).getAsJsonObject(); }

  private static JsonObject ok(JsonObject o) {
    o.add("StatusMessage", status(0, "Success"));
    return o;
  }

  private static JsonObject status(int status, String message) {
    return o("Date", now(), "Message", message, "Status", status, "Version", "3.1");
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  /** The array under the key, or a new empty one (not added) when there is none. */
  private static JsonArray arr(JsonObject o, String key) {
    return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
  }

  private static List<JsonObject> objs(JsonArray a) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : a) out.add(e.getAsJsonObject());
    return out;
  }

  private static JsonObject find(List<JsonObject> items, String key, String value, String what) {
    for (JsonObject o : items) if (str(o, key) != null && str(o, key).equalsIgnoreCase(String.valueOf(value))) return o;
    throw missing("No " + what + " has the id " + value + ".");
  }

  private static boolean flag(JsonObject o, String key) {
    return o.has(key) && o.get(key).getAsBoolean();
  }

  private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

  private static int leadingInt(String s) {
    String digits = String.valueOf(s).replaceAll("^\\D*(\\d*).*$", "$1");
    return digits.isEmpty() ? 0 : Integer.parseInt(digits);
  }

  private static String money(double value) { return String.format(Locale.US, "$%,.2f", value); }

  private static String now() { return fmt("yyyy-MM-dd'T'HH:mm:ss", new Date()); }

  private static Calendar today(int plusDays) {
    Calendar c = Calendar.getInstance();
    c.setTime(parse(DAY, fmt(DAY, new Date())));
    c.add(Calendar.DATE, plusDays);
    return c;
  }

  private static String fmt(String pattern, Date date) { return new SimpleDateFormat(pattern, Locale.US).format(date); }

  private static Date parse(String pattern, String text) {
    try {
      return text == null ? null : new SimpleDateFormat(pattern, Locale.US).parse(text);
    } catch (ParseException e) {
      return null;
    }
  }

  private static Map<String, String> form(String text) {
    Map<String, String> out = new HashMap<>();
    for (String pair : text == null ? new String[0] : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) out.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
    }
    return out;
  }

  private static String dec(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return s;
    }
  }

  private static byte[] read(String resource) throws IOException {
    try (InputStream in = DealerApiServer.class.getResourceAsStream(resource)) {
      if (in == null) throw new IOException("Missing resource dealerapi/" + resource);
      return readAll(in);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    return out.toByteArray();
  }
}
