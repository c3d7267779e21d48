/*
 * Manages the agent's session with a remote collector. doConnect sends device and app details,
 * turns the reply's token, did and limits into a ConnectionState, and notifies listeners. upload
 * connects on demand, then sends sorted actions, errors, system metrics and network and location
 * details. The state field, guarded by this object's monitor, is the connected flag: any value
 * other than NOT_CONNECTED counts as connected. A did kept in SharedPreferences is reused across
 * connects and is cleared when a request fails.
 */
package com.networkbench.agent.impl.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.networkbench.agent.impl.ActionOrder;
import com.networkbench.agent.impl.AgentSession;
import com.networkbench.agent.impl.NBSAgent;
import com.networkbench.agent.impl.util.HttpClient;
import com.networkbench.agent.impl.util.NetworkException;
import com.networkbench.agent.impl.util.NetworkUtil;
import com.networkbench.agent.impl.util.StringUtil;
import com.networkbench.agent.impl.util.SystemStats;

import java.io.InterruptedIOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 连接管理器
 */
public class ConnectionManager {

    /**
     * Static and rebuilt by every constructor call, so it reflects the most recently created
     * manager's config.
     */
    static public String userAgent;

    private static final com.networkbench.agent.impl.logging.Logger logger =
            com.networkbench.agent.impl.logging.LoggerFactory.getLogger();

    private static final String TAG = "NBSAgent";

    private Context context;
    private final String appId;
    private final String appVersion;
    private final String appName;

    /**
     * Static although it is set in the constructor, so each new manager replaces the config that
     * doConnect and buildUserAgent read.
     */
    private static AgentConfig agentConfig;
    private final static String PLATFORM = "Android";
    private static final String SD_KEY = "sd";
    private static final String MEM_KEY = "mem";
    private static final String CPU_USER_KEY = "cpu_user";
    private static final String CPU_SYS_KEY = "cpu_sys";
    private static final String CPU_KEY = "cpu";

    private com.networkbench.agent.impl.instrumentation.InstrumentationInfo instrumentation;
    /**
     * Starts as NOT_CONNECTED and is read and written under this object's monitor; each successful
     * connect replaces it with a fresh ConnectionState.
     */
    private ConnectionState state = ConnectionState.NOT_CONNECTED;
    /**
     * Guarded by its own monitor, independent of this object's lock.
     */
    private ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

    private AgentInfo agentInfo;


    /**
     * Copies the app fields, then builds the AgentInfo with the screen size given as the enum
     * constant's name in lower case.
     */
    public ConnectionManager(Context context, AgentConfig cfg) {
        this.context = context;
        this.agentConfig = cfg;
        appId = cfg.getAppId();
        appVersion = cfg.getAppVersion();
        appName = cfg.getAppName();

        HashMap<String, String> params = new HashMap<String, String>();
        ScreenSize size = cfg.getScreenSize();
        // A config without a screen size leaves params empty.
        if (size != null) {
            params.put("size", size.name().toLowerCase());
        }
        agentInfo = new AgentInfo(PLATFORM, cfg.getOsVersion(), cfg.getManufacturer(), cfg.getModel(), TAG,
                NBSAgent.getVersion(), cfg.getDeviceId(), params);

        // Must run after agentConfig is assigned, since buildUserAgent reads the static field.
        userAgent = buildUserAgent();
    }

    /**
     * Marks the manager disconnected without notifying listeners; disconnect is the path that also
     * notifies.
     */
    public void resetState() {
        synchronized (this) {
            state = ConnectionState.NOT_CONNECTED;
        }
    }

    public void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setState(ConnectionState newState) {
        synchronized (this) {
            state = newState;
        }
    }

    private ConnectionState getState() {
        synchronized (this) {
            return state;
        }
    }

    /**
     * Always performs a fresh connect, even when already connected, whereas upload connects only
     * when needed.
     */
    public void connect() throws InterruptedIOException, InvalidDataException, ConnectionException,
            ConnectionResetException, AgentDisabledException {
        doConnect();
    }

    /**
     * Uploads without an sd metric, so this upload's counts are added to the shared request
     * counter for a later sd upload.
     */
    public void upload(double totalDurationSeconds, Collection<ActionData> actions, Collection<ErrorData> exceptions)
            throws InterruptedIOException, InvalidDataException, ConnectionException, ConnectionResetException,
            AgentDisabledException {
        upload(totalDurationSeconds, actions, exceptions, 0, false);
    }

    /**
     * Adds the sd value and a req total to the metrics, then resets the shared request counter.
     */
    public void upload(double totalDurationSeconds, Collection<ActionData> actions, Collection<ErrorData> exceptions,
                       double sd)
            throws InterruptedIOException, InvalidDataException, ConnectionException, ConnectionResetException,
            AgentDisabledException {
        upload(totalDurationSeconds, actions, exceptions, sd, true);
    }

    private void upload(double totalDurationSeconds, Collection<ActionData> actions, Collection<ErrorData> exceptions,
                        double sd, boolean addSd) throws InterruptedIOException, InvalidDataException,
            ConnectionException, ConnectionResetException, AgentDisabledException {

        // Connects lazily; doConnect can return without connecting, for example when no server
        // host is known.
        if (!isConnected())
            doConnect();

        try {
            sendData(actions, exceptions, sd, addSd);
        } catch (RequestFailedException e) {
            // if connection unexpected failed, clear did in preferences.
            String hashName = AgentSession.getPreferencesName(context.getPackageName());
            // Mode 0 is Context.MODE_PRIVATE. Clearing did means the next connect sends an empty
            // did and stores whatever did the server returns.
            SharedPreferences pres = context.getSharedPreferences(hashName, 0);
            SharedPreferences.Editor editor = pres.edit();
            editor.putString("did", null);
            editor.commit();
            // Callers see a reset rather than the raw request failure.
            throw new ConnectionResetException(e.getMessage());
        }
    }

    public boolean isConnected() {
        synchronized (this) {
            return state != ConnectionState.NOT_CONNECTED;
        }
    }

    /**
     * Does nothing when already disconnected. Listeners are notified first, and the finally block
     * resets state even if a listener throws; only then is pending data optionally flushed through
     * NBSAgent.
     */
    public void disconnect(boolean sendPending) {
        synchronized (this) {
            if (isConnected()) {
                try {
                    notifyDisconnected();
                } finally {
                    resetState();
                    if (sendPending)
                        NBSAgent.sendPendingData();
                }
            }
        }
    }

    public void setInstrumentation(com.networkbench.agent.impl.instrumentation.InstrumentationInfo instrumentation) {
        synchronized (this) {
            this.instrumentation = instrumentation;
        }
    }

    String getToken() {
        return state.getDataToken();
    }

    public AgentData getAgentInfo() {
        return agentInfo;
    }

    /*
    * fetch the hostname from redirect server
    * */
    private void fetchRedirectHost(Context context) throws NetworkException, JSONException {
        String content = null;
        content = HttpClient.getInstance(context).request(context, 1,
                "https://redirect.networkbench.com/getMobileRedirectHost", null);
        JSONObject jsonObject = new JSONObject(content);
        String status = jsonObject.getString("status");

        if (status.equals("success")) {
            String result = jsonObject.getString("result");
            HttpClient.serverHost = MessageFormat.format("{0}://{1}", HttpClient.useHttps() ? "https" : "http", result);

        }
    }

    /**
     * 屏幕对角线尺寸（英寸）
     */
    private double getScreenSize() {
        // Diagonal in inches from pixel counts and per-axis dpi: 1080 px at 400 xdpi is 2.7 in,
        // 1920 px at 400 ydpi is 4.8 in, and sqrt(2.7² + 4.8²) ≈ 5.51.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    /**
     * 初始化连接 connect
     */
    private void doConnect() throws InterruptedIOException, InvalidDataException, ConnectionException,
            ConnectionResetException, AgentDisabledException {
        // Connecting has three steps. It builds the request from the stored did and config, sends
        // it (fetching the host first if none is set), and parses the reply into a new
        // ConnectionState. A missing host or a NetworkException leaves content null, so the method
        // returns quietly with state unchanged.
        com.networkbench.agent.impl.stats.Timer timer = new com.networkbench.agent.impl.stats.Timer();
        String content = null;
        JSONObject json = null;

        String did = null;
        String token = null;
        // -1, 0 and false mean "not received". After parsing, only maxTransactions is validated,
        // and the age gets a 600-second fallback.
        long connectInterval = -1, connectIntervalOnIdle = -1, maxTransactions = -1, maxTransactionAgeInSeconds = -1;
        boolean connectEnableErrorReport = false;
        int connectMaxErrorCount = -1, errRspSize = -1, connectStackDepth = -1, connectUrlFilterMode = 0;
        ArrayList<ConnectionState.UrlRule> connectUrlRules = null;
        ArrayList<ConnectionState.IgnoredErrorRule> connectErrRules = null;

        // try read device id from preferences
        String hashName = AgentSession.getPreferencesName(context.getPackageName());
        // Mode 0 is Context.MODE_PRIVATE; upload computes the same per-package file name when it
        // clears did.
        SharedPreferences pres = context.getSharedPreferences(hashName, 0);
        SharedPreferences.Editor editor = pres.edit();

        try {
            JSONArray connectRequest = new JSONArray(Arrays.asList(appArray(), buildAgentInfo().toJsonArray()));
            timer.start();

            JSONObject jsonContent = new JSONObject();
            // On first run an empty did is sent, and the did from a successful reply is saved for
            // later connects.
            did = pres.getString("did", null);
            if (!StringUtil.isEmpty(did)) {
                jsonContent.put("did", did);
            } else {
                jsonContent.put("did", "");
            }
            JSONObject sizeTypeJson = new JSONObject();
            // As in the constructor, a config without a screen size sends no "size".
            ScreenSize size = agentConfig.getScreenSize();
            if (size != null)
                sizeTypeJson.put("size", size.ordinal());

            // The dev array holds diagonal inches as text, manufacturer, model, platform, OS
            // version, agent type and agent version, then an object whose size is the enum ordinal
            // rather than the name used in the constructor.
            String str1[] = {getScreenSize() + "", agentConfig.getManufacturer(),
                    agentConfig.getModel(), PLATFORM, agentConfig.getOsVersion(), "agent-android",
                    NBSAgent.getVersion()};
            JSONArray dev = new JSONArray(Arrays.asList(str1));
            dev.put(sizeTypeJson);

            jsonContent.put("dev", dev);

            String app[] = {agentConfig.getAppName(), agentConfig.getAppId(), agentConfig.getAppVersion(),
                    agentConfig.getAppBuild()};

            JSONArray appJson = new JSONArray(Arrays.asList(app));
            jsonContent.put("app", appJson);

            // The redirect host is fetched only while no server host is set.
            if (StringUtil.isEmpty(HttpClient.serverHost)) {
                fetchRedirectHost(context);
            }

            // Checked again because the redirect may fail or return a non-success status, leaving
            // the host empty and content null.
            if (!StringUtil.isEmpty(HttpClient.serverHost)) {
                content = HttpClient.getInstance(context).send(context, HttpClient.Action.initMobileApp, null,
                        jsonContent.toString());
                Log.i(TAG, "connect success!");
            }

            // Connect time is recorded only when no exception escaped the steps above.
            com.networkbench.agent.impl.stats.StatsEngine.get()
                    .record("Supportability/MobileAgent/Collector/Connect", timer.stop());
        } catch (JSONException e) {
            throw new InvalidDataException(e);
        } catch (NetworkException e) {
            // A network failure is only printed; with content null no state change follows and no
            // exception reaches the caller.
            e.printStackTrace();
        } catch (RequestFailedException e) {
            // if connection unexpected failed, clear did in preferences.
            editor.putString("did", null);
            // Unlike a network error, a failed request discards the stored did before surfacing as
            // a reset.
            editor.commit();
            throw new ConnectionResetException(e.getMessage());
        }

        if (content != null) {

            // Parsing and the state update run under this object's monitor, so callers of
            // isConnected and getState see either the old state or the finished new one.
            synchronized (this) {
                try {
                    json = new JSONObject(content);

                    String status = json.getString("status");
                    // Any other status skips parsing; token then stays null and the check below
                    // rejects the reply.
                    if (status.equals("success")) {
                        JSONObject result = json.getJSONObject("result");
                        token = result.getString("token");
                        // The server's did replaces the one sent.
                        did = result.getString("did");

                        //store did in shared preferecnce
                        editor.putString("did", did);
                        editor.commit();

                        // deal with whether close the session
                        int enabled = result.getInt("enabled");
                        // The server's enabled value decides what follows: read the configuration
                        // when enabled, store a back-off time and throw when not.
                        AgentSession.getInstance().setEnabled(enabled);

                        if (AgentSession.getInstance().isEnabled()) {
                            JSONObject cfg = result.getJSONObject("cfg");

                            connectInterval = cfg.getLong("interval");
                            connectIntervalOnIdle = cfg.getLong("intervalOnIdle");
                            maxTransactions = cfg.getLong("actions");
                            maxTransactionAgeInSeconds = cfg.getLong("actionAge");
                            connectEnableErrorReport = cfg.getBoolean("enableErrTrace");
                            connectMaxErrorCount = cfg.getInt("errs");
                            errRspSize = cfg.getInt("errRspSize");
                            connectStackDepth = cfg.getInt("stackDepth");

                            connectUrlFilterMode = cfg.getInt("urlFilterMode");
                            // Rules are read only for a non-zero filter mode; with mode 0 or an
                            // empty array, connectUrlRules stays null.
                            if (connectUrlFilterMode != 0) {
                                JSONArray urlRulesArray = cfg.getJSONArray("urlRules");
                                for (int i = 0; i < urlRulesArray.length(); i++) {
                                    JSONObject urlRulesObj = (JSONObject) urlRulesArray.getJSONObject(i);
                                    int matchMode = urlRulesObj.getInt("matchMode");
                                    String rule = urlRulesObj.getString("rule");

                                    ConnectionState.UrlRule urlRuleItem = new ConnectionState.UrlRule();
                                    urlRuleItem.matchMode = matchMode;
                                    urlRuleItem.rule = rule;
                                    if (connectUrlRules == null) {
                                        connectUrlRules = new ArrayList<ConnectionState.UrlRule>();
                                    }
                                    connectUrlRules.add(urlRuleItem);
                                }
                            }

                            // ignoredErrRules is optional: when it is missing or JSON null,
                            // connectErrRules stays null.
                            if (cfg.has("ignoredErrRules") && !cfg.isNull("ignoredErrRules")) {
                                JSONArray ignoredErrArray = cfg.getJSONArray("ignoredErrRules");
                                if (ignoredErrArray != null) {
                                    for (int i = 0; i < ignoredErrArray.length(); i++) {
                                        JSONObject ignoredErrRulesObj = (JSONObject) ignoredErrArray.get(i);
                                        int matchMode = ignoredErrRulesObj.getInt("matchMode");
                                        String rule = ignoredErrRulesObj.getString("rule");
                                        String errs = ignoredErrRulesObj.getString("errs");

                                        ConnectionState.IgnoredErrorRule ignoredErrRuleItem =
                                                new ConnectionState.IgnoredErrorRule();
                                        ignoredErrRuleItem.matchMode = matchMode;
                                        ignoredErrRuleItem.rule = rule;
                                        ignoredErrRuleItem.errs = errs;

                                        if (connectErrRules == null) {
                                            connectErrRules = new ArrayList<ConnectionState.IgnoredErrorRule>();
                                        }
                                        connectErrRules.add(ignoredErrRuleItem);
                                    }
                                }
                            }

                        } else {
                            try {
                                // Clamped to 0..10080 minutes, so 20000 becomes 10080 and -5
                                // becomes 0. The stored value is now plus that many minutes, in
                                // epoch milliseconds.
                                int timeout = result.getInt("disabledTimeout");
                                if (timeout < 0)
                                    timeout = 0;
                                else if (timeout > 10080) // 10080 minutes = 1 week
                                    timeout = 10080;

                                Calendar calendar = Calendar.getInstance();
                                Date now = new Date();
                                calendar.setTime(now);
                                calendar.add(Calendar.MINUTE, timeout);

                                editor.putLong("disabledTimeout", calendar.getTimeInMillis());
                                editor.commit();

                            } catch (JSONException ignoredException) {
                            }

                            // A missing or malformed disabledTimeout stores nothing, but the agent
                            // is still reported disabled. AgentDisabledException is not a
                            // JSONException, so the outer catch lets it through.
                            throw new AgentDisabledException();
                        }
                    }

                } catch (JSONException e) {
                    // Any malformed reply, including a missing cfg field while enabled, puts the
                    // manager back to NOT_CONNECTED.
                    resetState();

                    logger.error("Error while unpacking JSON response during connect");
                    throw new InvalidDataException(e);
                }

                // Reached with a null token when the status was not "success".
                if (token == null) {
                    resetState();
                    throw new InvalidDataException("Missing or invalid data token");
                }

                // Only a negative count is rejected; 0 is accepted, and sendData then makes every
                // action pending.
                if (maxTransactions < 0)
                    throw new InvalidDataException("Invalid max transaction count of " + maxTransactions);

                // Out-of-range ages fall back to 600 seconds: 0 or 900 become 600, while 300
                // stays.
                if (maxTransactionAgeInSeconds <= 0 || maxTransactionAgeInSeconds > 600)
                    maxTransactionAgeInSeconds = 600;

                AgentSession.getInstance().setToken(token);

                // A newly created ConnectionState is never the NOT_CONNECTED object, so
                // isConnected returns true from here on.
                setState(new ConnectionState(token, did, connectInterval, connectIntervalOnIdle,
                        maxTransactionAgeInSeconds, maxTransactions, connectStackDepth,
                        errRspSize, connectEnableErrorReport, connectMaxErrorCount, connectUrlFilterMode,
                        connectUrlRules, connectErrRules));

                // Listeners are called while this object's monitor is still held.
                notifyConnected(getState());
                // Stored in whole seconds since the epoch.
                AgentSession.getInstance().setConnectTime(
                        TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS));
            }
        }
    }

    private void sendData(Collection<ActionData> actions, Collection<ErrorData> errors, double sd, boolean addSd)
            throws InterruptedIOException, InvalidDataException, ConnectionException, ConnectionResetException,
            AgentDisabledException, RequestFailedException {
        // Works from one state snapshot taken here and sends exactly one upload request.
        int count = 0;
        ConnectionState state = getState();

        if (state == null) {
            logger.error("Connection state is unexpectedly null! Aborting.");
            return;
        }

        // With nothing to report and no sd, an empty JSON object is still sent with the data
        // token.
        if (actions.size() == 0 && errors.size() == 0 && !addSd) {
            JSONObject content = new JSONObject();

            HttpClient.getInstance(context).send(context, HttpClient.Action.uploadMobileData,
                    state.getDataToken(), content.toString());
            return;
        }

        JSONArray actionsParams = new JSONArray();

        int errCount = 0;
        int httpErrCount = 0;

        int maxTransaction = 0;
        // Sorting changes the caller's collection and requires it to be an ArrayList, since it is
        // cast for Collections.sort.
        Collections.sort((ArrayList<ActionData>) actions, ActionOrder.COMPARATOR);
        Iterator<ActionData> iterator = actions.iterator();
        ActionData action = null;

        while (iterator.hasNext()) {
            maxTransaction++;
            action = (ActionData) iterator.next();

            // Only the first getMaxTransactionCount actions in sorted order are serialized, and
            // the rest go to NBSAgent as pending. With a limit of 50 and 60 actions, 50 are sent
            // and 10 deferred.
            if (maxTransaction <= state.getMaxTransactionCount()) {
                if (action.getErrorCode() != 0)
                    errCount++;
                else if (action.getStatusCode() >= 400)
                    httpErrCount++;

                JSONArray actionArray = new JSONArray(action.toJsonValues());

                actionsParams.put(actionArray);
            } else {

                NBSAgent.addPendingAction(action);
            }
        }

        JSONArray errParams = new JSONArray();
        // Errors are not capped; every error is sent.
        for (ErrorData i : errors) {
            JSONArray actionArray = new JSONArray(i.toJsonValues());
            errParams.put(actionArray);
        }

        // count matches the number of actions actually sent: 60 actions with a limit of 50 gives
        // 50.
        count = actions.size();
        if (count > state.getMaxTransactionCount())
            count = (int) state.getMaxTransactionCount();

        JSONObject metrics = new JSONObject();
        try {
            metrics.put(MEM_KEY, SystemStats.getMemory(context));

            // A null CPU reading is sent as zeros; otherwise cpu is user plus system.
            int cpuStats[] = SystemStats.getCpuUsage();
            if (cpuStats == null) {
                metrics.put(CPU_USER_KEY, 0);
                metrics.put(CPU_SYS_KEY, 0);
                metrics.put(CPU_KEY, 0);
            } else {
                metrics.put(CPU_USER_KEY, cpuStats[0]);
                metrics.put(CPU_SYS_KEY, cpuStats[1]);
                metrics.put(CPU_KEY, cpuStats[0] + cpuStats[1]);
            }

            if (addSd) {
                metrics.put(SD_KEY, sd);

                // req is the actions sent now plus the count accumulated since the last sd upload,
                // after which the counter restarts. An accumulated 58 plus 10 actions gives req
                // 68.
                long total = count + AgentSession.requestCount;
                metrics.put("req", total);

                AgentSession.requestCount = 0;
            } else {

                // Without sd, this upload's sent actions and errors are added to the shared
                // counter: 5 accumulated, 50 actions and 3 errors gives 58.
                long count2 = AgentSession.requestCount + count + errors.size();
                AgentSession.requestCount = (int) count2;
            }
        } catch (JSONException e) {
            throw new InvalidDataException(e);
        }

        JSONArray geoLocationArray = new JSONArray();
        // The dev array holds the carrier (empty when the network type is 1), network type,
        // subtype, latitude and longitude, in that order.
        if (NetworkUtil.getNetworkType(context) == 1) {
            geoLocationArray.put("");
        } else {
            String carrier = NBSAgent.getCarrier();
            geoLocationArray.put(carrier);
        }
        geoLocationArray.put(NetworkUtil.getNetworkType(context));
        geoLocationArray.put(NetworkUtil.getNetworkSubtype(context));

        Location location = AgentSession.getInstance().getLocation();
        if (location != null) {
            try {
                geoLocationArray.put(location.getLatitude());
                geoLocationArray.put(location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a known location, 0 and 0 are sent as the coordinates.
            geoLocationArray.put(0);
            geoLocationArray.put(0);
        }

        JSONObject content = new JSONObject();
        try {
            // Uses the local snapshot, so a concurrent reset cannot change the value between reads.
            content.put("interval", state.getInterval());
            content.put("dev", geoLocationArray);
            content.put("actions", actionsParams);
            content.put("metrics", metrics);
            content.put("errs", errParams);
        } catch (JSONException e) {
            // A JSON error here is only printed, and the request is still sent.
            e.printStackTrace();
        }

        HttpClient.getInstance(context).send(context, HttpClient.Action.uploadMobileData,
                state.getDataToken(), content.toString());
    }

    /**
     * Called from doConnect while this object's monitor is held.
     */
    private void notifyConnected(ConnectionState data) {
        ConnectionEvent event = new ConnectionEvent(this, data);
        for (ConnectionListener listener : copyListeners())
            listener.onConnected(event);
    }

    private void notifyDisconnected() {
        ConnectionEvent event = new ConnectionEvent(this);
        for (ConnectionListener listener : copyListeners())
            listener.onDisconnected(event);
    }

    /**
     * Iterating a copy lets listeners add or remove listeners from inside their callbacks, and the
     * list lock is not held while they run.
     */
    private List<ConnectionListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<ConnectionListener>(listeners);
        }
    }

    /**
     * The order is id, version, name.
     */
    private JSONArray appArray() {
        return new JSONArray(Arrays.asList(appId, appVersion, appName));
    }

    /**
     * A set instrumentation takes precedence over the AgentInfo built in the constructor. The
     * choice is read under this object's monitor because setInstrumentation writes under it.
     */
    private AgentInfo buildAgentInfo() throws JSONException {
        AgentInfo info;

        synchronized (this) {
            if (instrumentation != null)
                info = AgentInfo.create(instrumentation.getName(), instrumentation.getVersion());
            else
                info = agentInfo;
        }
        return info;
    }

    /**
     * Reads the static agentConfig; if getOsVersion throws, "unknown" is used as the OS version in
     * the formatted string.
     */
    private static String buildUserAgent() {
        String version = "unknown";

        try {
            version = agentConfig.getOsVersion();
        } catch (Exception e) {
        }
        return MessageFormat.format("NBS Newlens Agent/{0} ({1} {2})", NBSAgent.getVersion(), PLATFORM, version);
    }
}
