/*
 * Builds an XML crash notice from a message and a Throwable and hands it to
 * TeltevikAnalyticsService as an Intent extra. forceInit has to run first: it creates the
 * breadcrumb list, stores the Context used by notify and the payload builder, and copies the
 * package name and version into static fields. notify formats the tag and message, builds the XML
 * with formatAirbreakPayload, and starts the service only when a payload was produced. Every field
 * is static and shared by all callers, and the fields are read at format time, so values from
 * setEnvironment, setExtraData and addBreadCrumb show up in every later notice.
 */
package com.teltevik.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.util.Xml;

import com.teltevik.analytics.service.TeltevikAnalyticsService;
import com.teltevik.analytics.utils.CircularFifoList;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class AirbreakReporter {

    private static final String LOG_TAG = "AirbreakReporter";

    private static final String NOTIFIER_NAME = "Android Airbreak Notifier";
    private static final String NOTIFIER_URL = "http://www.notifier.example";
    private static final String NOTIFIER_VERSION = "0.2.0";

    private static final String AIRBRAKE_API_VERSION = "2.3";

    /**
     * These defaults stay in the payload when forceInit cannot read the package info.
     */
    private static String environment = "production";
    private static String packageName = "unknown";
    private static String versionName = "unknown";
    private static String appName = "unknown";
    private static int versionNumber = 0;

    /**
     * Device details are read from Build once, when the class loads.
     */
    private static String phoneModel = android.os.Build.MODEL;
    private static String androidVersion = android.os.Build.VERSION.RELEASE;
    private static String brandDevice = android.os.Build.BRAND;
    private static String manufacturerDevice = android.os.Build.MANUFACTURER;

    private static boolean sIsInit = false;
    private static Context sContext = null;
    /**
     * The map is kept by reference, so later changes to it appear in later notices.
     */
    private static Map<String, String> extraData = null;

    /**
     * The list stays null until forceInit runs, so addBreadCrumb throws NullPointerException if it
     * is called earlier.
     */
    private static List<String> breadCrumbs;

    public static void addBreadCrumb(String breadcrumb){
        breadCrumbs.add(breadcrumb);
    }

    public static void forceInit(Context context) {

        // The list is replaced before the null check, so each call discards earlier breadcrumbs,
        // even a call that then throws.
        breadCrumbs = new CircularFifoList<String>(50);

        // Start with loading in parameters
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }

        sContext = context;

        // Any failure here is swallowed and the fields keep their previous values. A non-null
        // versionName also sets environment to the package name, which overrides an earlier
        // setEnvironment.
        try {
            packageName = context.getPackageName();
            PackageInfo pi;
            pi = context.getPackageManager().getPackageInfo(packageName, 0);

            if (pi.versionName != null) {
                versionName = pi.versionName;
                versionNumber = pi.versionCode;
                appName = pi.packageName;
                environment = appName;
            }
        } catch (Exception e) {
        }

        // The initialized flag is set even when reading the package info failed.
        sIsInit = true;


        Log.d(LOG_TAG, "Registered and ready to handle exceptions.");
    }

    /**
     * The notice element holds api-key, notifier, error with class, message and backtrace, request
     * with cgi-data variables, and server-environment; any exception during serialization is
     * logged and null is returned.
     */
    private static String formatAirbreakPayload(String msg, Throwable t, Map<String, String> extra) {
        StringWriter writer = null;

        try {

            writer = new StringWriter();
            BufferedWriter bWriter = new BufferedWriter(writer);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(bWriter);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "notice");
            serializer.attribute("", "version", AIRBRAKE_API_VERSION);
            serializer.startTag("", "api-key");
            serializer.text(TeltevikPrivateConfig.getInstance().airbreakKey);
            serializer.endTag("", "api-key");
            serializer.startTag("", "notifier");
            serializer.startTag("", "name");
            serializer.text(NOTIFIER_NAME);
            serializer.endTag("", "name");
            serializer.startTag("", "version");
            serializer.text(NOTIFIER_VERSION);
            serializer.endTag("", "version");
            serializer.startTag("", "url");
            serializer.text(NOTIFIER_URL);
            serializer.endTag("", "url");
            serializer.endTag("", "notifier");
            serializer.startTag("", "error");
            serializer.startTag("", "class");
            serializer.text(t.getClass().getName());
            serializer.endTag("", "class");
            serializer.startTag("", "message");
            // With versionNumber 12, msg "Tag: A -- Message: b" and an IllegalStateException("x"),
            // the message text is " [12] Tag: A -- Message: b---java.lang.IllegalStateException:
            // x".
            serializer.text(" [" + Integer.toString(versionNumber) + "] " + msg + "---" + t.toString());
            serializer.endTag("", "message");
            serializer.startTag("", "backtrace");

            // The walk goes down the cause chain: each frame becomes a line element, and before
            // each cause a marker line puts "### CAUSED BY ###: " and the cause into its file
            // attribute.
            Throwable cause = t;
            while (cause != null) {
                try {
                    StackTraceElement[] elements = cause.getStackTrace();
                    for (StackTraceElement elem : elements) {
                        serializer.startTag("", "line");
                        try {
                            serializer.attribute(
                                    "",
                                    "method",
                                    new StringBuilder(
                                            String.valueOf(elem.getClassName())).append(".")
                                            .append(elem.getMethodName()).toString());
                            serializer.attribute("", "file", elem.getFileName() == null ? "Unknown"
                                    : elem.getFileName());
                            serializer.attribute("", "number",
                                    String.valueOf(elem.getLineNumber()));
                        } catch (Throwable e) {
                            Log.v(LOG_TAG, "Exception caught:", e);
                        }
                        serializer.endTag("", "line");
                    }
                    cause = cause.getCause(); // Add causalities
                    if (cause != null) {
                        serializer.startTag("", "line");
                        try {
                            serializer.attribute("", "file", "### CAUSED BY ###: "
                                    + cause.toString());
                            serializer.attribute("", "number", "");
                        } catch (Throwable e) {
                            Log.v(LOG_TAG, "Exception caught:", e);
                        }
                        serializer.endTag("", "line");
                    }
                } catch (Throwable e) {
                    Log.v(LOG_TAG, "Exception caught:", e);
                    break;
                }
            }

            serializer.endTag("", "backtrace");
            serializer.endTag("", "error");
            // The request element gets empty url, component and action children before the
            // cgi-data variables.
            serializer.startTag("", "request");
            serializer.startTag("", "url");
            serializer.endTag("", "url");
            serializer.startTag("", "component");
            serializer.endTag("", "component");
            serializer.startTag("", "action");
            serializer.endTag("", "action");
            serializer.startTag("", "cgi-data");

            // Manufacturer
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Manufacturer");
            serializer.text(manufacturerDevice);
            serializer.endTag("", "var");

            // Device
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Device");
            serializer.text(phoneModel);
            serializer.endTag("", "var");

            // Brand
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Brand");
            serializer.text(brandDevice);
            serializer.endTag("", "var");

            // Android Version
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Android Version");
            serializer.text(androidVersion);
            serializer.endTag("", "var");

            // App version code
            serializer.startTag("", "var");
            serializer.attribute("", "key", "App Version");
            serializer.text(Integer.toString(versionNumber));
            serializer.endTag("", "var");

            // App version name
            serializer.startTag("", "var");
            serializer.attribute("", "key", "App Version Name");
            serializer.text(versionName);
            serializer.endTag("", "var");

            // Teltevik SDK (Analytics) version
            serializer.startTag("", "var");
            serializer.attribute("", "key", "SDK version");
            serializer.text("2.2");
            serializer.endTag("", "var");

            // Config version number and name
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Config version");
            serializer.text(TeltevikPrivateConfig.getInstance().version);
            serializer.endTag("", "var");

            serializer.startTag("", "var");
            serializer.attribute("", "key", "Config version name");
            serializer.text(TeltevikPrivateConfig.getInstance().versionName);
            serializer.endTag("", "var");

            // Keywords version
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Keywords version");
            // sContext is passed here, so a notice built before forceInit has a null context at
            // this point.
            serializer.text(TeltevikPhraseReplacementData.getParsedKeywordsVersion(sContext));
            serializer.endTag("", "var");

            // App name
            serializer.startTag("", "var");
            serializer.attribute("", "key", "App name");
            serializer.text(appName);
            serializer.endTag("", "var");

            // Corresponding App ID
            serializer.startTag("", "var");
            serializer.attribute("", "key", "App id");
            serializer.text(TeltevikPrivateConfig.getInstance().appId);
            serializer.endTag("", "var");

            // Display the language in use
            serializer.startTag("", "var");
            serializer.attribute("", "key", "Phone Language");
            serializer.text(Locale.getDefault().getLanguage());
            serializer.endTag("", "var");

            // Add in user data, if provided
            if (extraData != null && !extraData.isEmpty()) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    serializer.startTag("", "var");
                    serializer.attribute("", "key", entry.getKey());
                    serializer.text(entry.getValue());
                    serializer.endTag("", "var");
                }
            }

            // Add in breadcrumbs if provided

            if (breadCrumbs != null && !breadCrumbs.isEmpty())
            {
                // Breadcrumbs nest as var elements inside one var, numbered from 1 in list
                // iteration order.
                serializer.startTag("", "var");
                serializer.attribute("", "key", "breadcrumbs");
                int i = 1;
                for (String breadcrumb : breadCrumbs)
                {
                    serializer.startTag("", "var");
                    serializer.attribute("", "key", "" + i);
                    serializer.text(breadcrumb);
                    serializer.endTag("", "var");
                    i++;
                }
                serializer.endTag("", "var");
            }


            // If additional data was passed, add it
            if (extra != null && !extra.isEmpty()) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    serializer.startTag("", "var");
                    serializer.attribute("", "key", entry.getKey());
                    serializer.text(entry.getValue());
                    serializer.endTag("", "var");
                }
            }

            serializer.endTag("", "cgi-data");
            serializer.endTag("", "request");
            // project-root holds appName, and environment-name holds either the setEnvironment
            // value or the package name from forceInit.
            serializer.startTag("", "server-environment");
            serializer.startTag("", "project-root");
            serializer.text(appName);
            serializer.endTag("", "project-root");
            serializer.startTag("", "environment-name");
            serializer.text(environment);
            serializer.endTag("", "environment-name");
            serializer.startTag("", "app-version");
            serializer.text(Integer.toString(versionNumber));
            serializer.endTag("", "app-version");
            serializer.endTag("", "server-environment");
            serializer.endTag("", "notice");
            serializer.endDocument();
            // The BufferedWriter is flushed and closed before reading the StringWriter, otherwise
            // buffered XML would be missing from the result.
            bWriter.flush();
            bWriter.close();

            return writer.toString();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception caught:", e);
        }
        return null;
    }

    public static boolean isInit() {
        return sIsInit;
    }

    public static void notify(String tag, String message, Throwable tr) {

        // Locale.US keeps the format fixed, and a null tag or message is written as "null".
        String msgBody = String.format(Locale.US, "Tag: %s -- Message: %s", tag, message);
        // A missing Throwable is replaced by one created here, so the backtrace shows the stack of
        // the notify call.
        if (tr == null)
            tr = new Throwable();

        String xml = null;

        xml = formatAirbreakPayload(msgBody, tr, null);

        if (xml != null && xml != "") {
            // The XML reaches TeltevikAnalyticsService in the "event" extra under action
            // "Enqueue_Airebreak".
            Intent analyticsIntent = new Intent(sContext, TeltevikAnalyticsService.class);
            analyticsIntent.setAction("Enqueue_Airebreak");
            analyticsIntent.putExtra("event", xml);
            // sContext is dereferenced here, so notify needs forceInit to have run first.
            sContext.startService(analyticsIntent);

        } else {
            Log.e(LOG_TAG, "Could not format Airbreak payload from error: " + tr);
        }
    }

    /**
     * A later forceInit that finds a versionName overwrites this value with the package name.
     */
    public static void setEnvironment(String env) {
        environment = env;
    }

    public static void setExtraData(Map<String, String> data) {
        // The map is stored as is, not copied, and its entries are added to every later notice.
        extraData = data;
    }

}
