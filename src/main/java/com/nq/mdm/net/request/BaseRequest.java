/*
 * Builds the XML bodies of device-management requests with one pull-parser XmlSerializer that
 * writes into a StringWriter, then frames the finished body with a byte-length prefix. Subclasses
 * implement buildContent and are expected to call startRequest, then any of the section writers,
 * then endRequest, so the output is one Request document. Several sections read keys from the
 * ApiRequestContext's ContentValues or item list, and many others query the device directly
 * through DeviceUtil, system services and settings. Every serializer call is wrapped so that an
 * exception is printed and writing continues. toBytes calls buildContent and prepends the length
 * produced by MdmUtils.intToBytes.
 */
package com.nq.mdm.net.request;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings.System;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Xml;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.f.request.DeviceStatus;
import com.nq.mdm.knox.IDeviceControl;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.DeviceUtil;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * Base class of the requests, serializing their XML body.
 */
public abstract class BaseRequest {

    /**
     * The context instance on which the class depends.
     */
    protected Context context;

    /**
     * The xml serializer.
     */
    public XmlSerializer serializer = Xml.newSerializer();

    /**
     * The string writer.
     */
    public StringWriter writer;

    /**
     * The data to be wrote.
     */
    protected ApiRequestContext data;

    /**
     * The current request type.
     */
    private int requestType;

    /**
     * Build request without request data.
     * @param context the context instance
     */
    public BaseRequest(Context context) {
        // The serializer field is created at its declaration, which runs before this body, so
        // setOutput binds it to this fresh writer. An instance built this way has null data, so
        // only sections that never read data can be used: client soft info, mobile ID info, mobile
        // info and the app list.
        this.context = context;
        writer = new StringWriter();
        try {
            // A failure here is only printed; the constructor still returns normally.
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build the request instance with a request body for some service API.
     * @param data the request data
     * @param context the context instance
     */
    public BaseRequest(ApiRequestContext data, Context context) {
        // Keeps the request data whose values and items the section writers read; the serializer
        // setup below matches the other constructor.
        this.data = data;
        this.context = context;
        writer = new StringWriter();
        try {
            serializer.setOutput(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a start tag.
     */
    private void startTag(String tag) {
        try {
            // A null namespace writes the bare tag name with no prefix.
            serializer.startTag(null, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write an end tag.
     */
    private void endTag(String tag) {
        try {
            serializer.endTag(null, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write text after building the start tag.
     */
    private void writeText(String text) {
        try {
            // XmlSerializer escapes markup characters in text, so a value containing "<" or "&" is
            // written as an entity.
            serializer.text(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialize a control state to the request body.
     * @param control the {@link IDeviceControl} instance
     * @param tag the start and the end tag in the request
     * @param type the control type with the value of a state
     */
    private void writeFlag(IDeviceControl control, String tag, int type) {
        // The state is queried before the start tag is written. For example, if the control
        // reports type 2 as enabled, writeFlag(control, "Bluetooth", 2) writes a Bluetooth element
        // with text 1, and otherwise with text 0.
        boolean isEnabled = control.isEnabled(type);
        startTag(tag);
        writeText(isEnabled ? "1" : "0");
        endTag(tag);
    }

    /**
     * Serialize the SD card space and ID to the request body.
     */
    private void writeSdCard() {
        String externalPath = DeviceUtil.getExternalSdPath();
        // Prefers the external SD path and falls back to the internal one. When both are null, the
        // two size elements get empty text instead of a size.
        String sdCardPath = externalPath == null ? DeviceUtil.getInternalSdPath() : externalPath;

        this.startTag("SdAvailable");
        // Formatter.formatFileSize yields a human-readable, locale-formatted string such as "1.50
        // GB", not a raw byte count, so the server receives display text.
        this.writeText("" + (sdCardPath == null ? "" : Formatter.formatFileSize(this.context, DeviceUtil.getAvailableBytes(sdCardPath))));
        this.endTag("SdAvailable");

        this.startTag("SdTotal");
        this.writeText("" + (sdCardPath == null ? "" : Formatter.formatFileSize(this.context, DeviceUtil.getTotalBytes(sdCardPath))));
        this.endTag("SdTotal");

        this.startTag("SdID");
        // The ID is written even when no path was found; if getSdCardId returns null, the "" +
        // concatenation turns it into the text "null".
        this.writeText("" + DeviceUtil.getSdCardId());
        this.endTag("SdID");
    }

    /**
     * Write if the roaming is enabled for the data.
     */
    private void writeRoaming() {
        startTag("Roaming");
        // The Settings.System lookup returns null when the key is unset, and the concatenation
        // then writes the text "null".
        writeText("" + System.getString(context.getContentResolver(), "data_roaming"));
        endTag("Roaming");
    }

    /**
     * Serialize the battery status to the request body.
     */
    private void writeBattery() {
        startTag("Battery");
        startTag("BatteryLevel");
        writeText("" + DeviceUtil.getBatteryLevel(this.context));
        endTag("BatteryLevel");
        startTag("BatteryState");
        // Registering a null receiver for the sticky battery broadcast returns the last broadcast
        // without subscribing. The code relies on that intent being present, because getIntExtra
        // is called on it directly.
        Intent intent = this.context.getApplicationContext().registerReceiver(null, new IntentFilter(
                "android.intent.action.BATTERY_CHANGED"));
        int status = intent.getIntExtra("status", -1);
        // 2 and 5 are BatteryManager's charging and full status values, so a full battery still on
        // the charger counts as charging. A missing extra gives -1, which is written as 0.
        boolean isCharging = (status == 2) || (status == 5);

        writeText("" + (isCharging ? "1" : "0"));
        endTag("BatteryState");
        endTag("Battery");
    }

    /**
     * Serialize the jail break status to the request body.
     */
    private void writeJailed() {
        startTag("Jailed");
        writeText("" + (DeviceUtil.getJailedState()));
        endTag("Jailed");
    }

    /**
     * Serialize the value of the specified key in a given {@link ContentValues} instance in the request body.
     * @param values specified values to be wrote in the request
     * @param key the starting and ending tag as well as the key in the {@link ContentValues} instance
     */
    protected final void writeValue(ContentValues values, String key) {
        this.startTag(key);
        // A missing key and a null value both give empty text, so the element is always emitted.
        // For example, values without "Model" passed with key "Model" still yield a Model element
        // with empty text.
        if ((!values.containsKey(key)) || (values.getAsString(key) == null))
            writeText("");
        else {
            writeText(values.getAsString(key));
        }
        this.endTag(key);
    }

    /**
     * Build the serializer with detailed content or nothing.
     * @param isNull to determine if the client UID should be left blank
     */
    public final void writeOperId(boolean isNull) {
        this.startTag("OperID");

        this.startTag("ClientUID");
        // isNull forces an empty ClientUID even when user_id exists; writeDefaultOperId passes
        // false. This method requires data, so the request must have been built with the data
        // constructor.
        if ((isNull) || (!this.data.values.containsKey("user_id")))
            this.writeText("");
        else {
            this.writeText(this.data.values.getAsString("user_id"));
        }
        this.endTag("ClientUID");

        this.startTag("FlowNum");
        // A key that is present but holds null passes this check and is written as the text
        // "null".
        if (this.data.values.containsKey("flow_num_key"))
            this.writeText("" + this.data.values.getAsString("flow_num_key"));
        else {
            this.writeText("");
        }
        this.endTag("FlowNum");

        this.startTag("Timezone");
        // Timezone and Result are always sent as the fixed value -1 in this section.
        this.writeText("" + "-1");
        this.endTag("Timezone");

        this.startTag("Result");
        this.writeText("" + "-1");
        this.endTag("Result");

        this.endTag("OperID");
    }

    /**
     * Serialize the request data as the AppInfo.
     */
    public final void writeAppInfo() {
        this.startTag("AppInfo");
        this.startTag("ClientOS");
        // ClientOS is the constant 1 here, the same value written by writeClientSoftInfo and as
        // ClientOSType in writeMobileIdInfo.
        this.writeText("1");
        this.endTag("ClientOS");

        ContentValues values = this.data.values;

        // Each optional element is written only when its key is present, and always in this fixed
        // order, whatever order the values were put in.
        if (values.containsKey("Class")) {
            this.startTag("Class");
            this.writeText("" + values.getAsString("Class"));
            this.endTag("Class");
        }

        // The presence of CateId also emits OSVersion just before it. ContentValues.getAsInteger
        // returns null for a value it cannot convert, and that null is written as "null".
        if (values.containsKey("CateId")) {
            this.startTag("OSVersion");
            this.writeText("" + DeviceConstants.ANEROID_VER);
            this.endTag("OSVersion");

            this.startTag("CateId");
            this.writeText("" + values.getAsInteger("CateId"));
            this.endTag("CateId");
        }

        if (this.data.values.containsKey("SearchWord")) {
            this.startTag("SearchWord");
            this.writeText("" + values.getAsString("SearchWord"));
            this.endTag("SearchWord");
        }

        if (this.data.values.containsKey("StartIdx")) {
            this.startTag("StartIdx");
            this.writeText("" + values.getAsInteger("StartIdx"));
            this.endTag("StartIdx");
        }

        if (this.data.values.containsKey("RowNum")) {
            this.startTag("RowNum");
            this.writeText("" + values.getAsInteger("RowNum"));
            this.endTag("RowNum");
        }

        if (this.data.values.containsKey("AppId")) {
            this.startTag("AppId");
            this.writeText("" + values.getAsInteger("AppId"));
            this.endTag("AppId");
        }
        if (this.data.values.containsKey("Status")) {
            this.startTag("Status");
            this.writeText("" + values.getAsInteger("Status"));
            this.endTag("Status");
        }
        if (this.data.values.containsKey("Filter")) {
            this.startTag("Filter");
            this.writeText("" + values.getAsInteger("Filter"));
            this.endTag("Filter");
        }
        this.endTag("AppInfo");
    }

    public final void writeDeviceAdmin() {
        this.startTag("DeviceAdmin");

        this.startTag("Status");
        // Status is read without a presence check, so a missing key is written as the text "null".
        this.writeText("" + this.data.values.getAsString("Status"));
        this.endTag("Status");
        this.endTag("DeviceAdmin");
    }

    /**
     * Subclasses return the finished body here; toBytes returns null when this does.
     */
    public abstract String buildContent();

    public final void writeDeviceUpdate() {
        this.startTag("DeviceUpdate");
        ContentValues values = this.data.values;

        // For Battery, Jailed, BootUp and ClientIP, only the presence of the key matters: the
        // stored value is ignored and live device readings are written instead.
        if (values.containsKey("Battery")) {
            writeBattery();
        }
        // WifiTolKB gates the whole NetTraffic group, and Date and CeluarTolKB are read without
        // their own checks, so a missing one is written as "null".
        if (values.containsKey("WifiTolKB")) {
            this.startTag("NetTraffic");
            this.startTag("Date");
            this.writeText("" + values.getAsString("Date"));
            this.endTag("Date");
            this.startTag("WifiTolKB");
            this.writeText("" + values.getAsInteger("WifiTolKB"));
            this.endTag("WifiTolKB");
            this.startTag("CeluarTolKB");
            this.writeText("" + values.getAsInteger("CeluarTolKB"));
            this.endTag("CeluarTolKB");
            this.endTag("NetTraffic");
        }

        // latitude_key is read without its own check once longitude_key is present.
        if (values.containsKey("longitude_key")) {
            startTag("DeviceLocation");
            startTag("Longitude");
            writeText("" + this.data.values.getAsString("longitude_key"));
            writeText("");
            endTag("Longitude");
            startTag("Latitude");
            writeText("" + this.data.values.getAsString("latitude_key"));
            endTag("Latitude");
            endTag("DeviceLocation");
        }

        if (values.containsKey("Jailed")) {
            writeJailed();
        }
        if (values.containsKey("BootUp")) {
            this.startTag("BootUp");
            this.writeText("" + DeviceUtil.getBootTime());
            this.endTag("BootUp");
        }
        // The ClientIP key gates a larger group: the IP address, IMSI, SimChanged, SD card,
        // roaming, signal strength and encryption status.
        if (values.containsKey("ClientIP")) {
            this.startTag("ClientIP");
            this.writeText("" + DeviceUtil.getLocalIpAddress());
            this.endTag("ClientIP");
            this.startTag("Imsi");
            this.writeText("" + DeviceUtil.getImsi(this.context));
            this.endTag("Imsi");

            this.startTag("SimChanged");
            // SimChanged defaults to 0 when no value was supplied.
            if (values.containsKey("SimChanged")) {
                this.writeText("" + values.getAsInteger("SimChanged"));
            } else {
                this.writeText("0");
            }
            this.endTag("SimChanged");
            writeSdCard();
            writeRoaming();

            this.startTag("SignalStrength");
            this.writeText("-1");
            this.endTag("SignalStrength");

            boolean isEncrypted = false;
            // getStorageEncryptionStatus exists from API level 11. Below that level, or when the
            // app's receiver is not an active admin, the status is reported as 0.
            if (Build.VERSION.SDK_INT >= 11) {
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.context
                        .getSystemService("device_policy");
                ComponentName deviceAdminReceiver = new ComponentName(this.context, DeviceManagerReceiver.class);
                if (devicePolicyManager.isAdminActive(deviceAdminReceiver)) {
                    int state = devicePolicyManager.getStorageEncryptionStatus();
                    // 2 and 3 are DevicePolicyManager's activating and active encryption states,
                    // and both are reported as 1.
                    isEncrypted = (state == 2) || (state == 3);
                }

            }
            this.startTag("EncryptionStatus");
            this.writeText("" + (isEncrypted ? 1 : 0));
            this.endTag("EncryptionStatus");
        }

        // OSVersion and SpecialTypeFlag are always written, after whichever optional groups were
        // emitted.
        this.startTag("OSVersion");
        this.writeText("" + DeviceConstants.ANEROID_VER);
        this.endTag("OSVersion");

        this.startTag("SpecialTypeFlag");
        this.writeText("" + DeviceUtil.getSpecialTypeFlag(context));
        this.endTag("SpecialTypeFlag");

        /* write samsung safe */
        if (DeviceUtil.isSamsungSafeDevice(context)) {
            // deviceControl stays null if binding the admin service fails or getStoreService
            // throws; the enclosing element is then written with no children.
            IDeviceControl deviceControl = null;
            this.startTag("SamsungSafe");
            MAMApp app = (MAMApp) context.getApplicationContext();
            if (app.bindAdminService()) {
                try {
                    deviceControl = app.getAdminService().getStoreService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (deviceControl != null) {
                // The flags are emitted in this fixed order, and each type number is passed
                // unchanged to isEnabled.
                writeFlag(deviceControl, "Bluetooth", 2);
                writeFlag(deviceControl, "Camera", 4);
                writeFlag(deviceControl, "MicroPhone", 5);
                writeFlag(deviceControl, "Wifi", 3);
                writeFlag(deviceControl, "NFC", 6);
                writeFlag(deviceControl, "SDCard", 1);
                writeFlag(deviceControl, "GPS", 7);
                writeFlag(deviceControl, "Roaming", 10);
            }
            this.endTag("SamsungSafe");
        }
        this.endTag("DeviceUpdate");
    }

    public final void writePush() {
        this.startTag("Push");
        this.startTag("cmd");
        // cmd, flow_num_key and Result are all read without presence checks, so a missing key is
        // written as "null".
        this.writeText("" + this.data.values.getAsInteger("cmd"));
        this.endTag("cmd");

        // The feedback's flow number is put under flow_num_key, like the OperID's.
        this.startTag("FlowNum");
        this.writeText("" + this.data.values.getAsString("flow_num_key"));
        this.endTag("FlowNum");

        this.startTag("Result");
        this.writeText("" + this.data.values.getAsInteger("Result"));
        this.endTag("Result");
        this.endTag("Push");
    }

    public final void writeOnNetStraCircle() {
        this.startTag("OnNetStraCircle");
        this.startTag("Version");
        // Version gets empty text when the key is missing or holds null.
        if (this.data.values.getAsString("OnNetStraCircle") != null)
            this.writeText(this.data.values.getAsString("OnNetStraCircle"));
        else {
            this.writeText("");
        }
        this.endTag("Version");
        this.endTag("OnNetStraCircle");
    }

    public final void writeAppliWarn() {
        this.startTag("AppliWarn");

        List itemList = this.data.items;
        // A null or empty item list leaves AppliWarn as an empty element.
        if ((itemList != null) && (itemList.size() > 0)) {
            for (int i = 0; i < itemList.size(); ++i) {
                WarningItem item = (WarningItem) itemList.get(i);
                this.startTag("Item");
                // An attribute must be written right after its start tag, before any child or
                // text. IDs are 1-based, so the third item gets ID 3.
                this.writeAttribute("ID", "" + (i + 1));

                this.startTag("StraName");
                this.writeText("" + item.strategyName);
                this.endTag("StraName");

                // FiveItem nests the app-level fields, so StraName appears at two levels: the
                // outer one carries strategyName and the inner one carries appStrategyName.
                this.startTag("FiveItem");
                this.startTag("StraName");
                this.writeText("" + item.appStrategyName);
                this.endTag("StraName");

                this.startTag("Name");
                this.writeText("" + item.appName);
                this.endTag("Name");

                this.startTag("VersionCode");
                this.writeText("" + item.versionCode);
                this.endTag("VersionCode");

                this.startTag("VersionName");
                this.writeText("" + item.versionName);
                this.endTag("VersionName");

                this.startTag("PublicKey");
                this.writeText("" + item.publicKey);
                this.endTag("PublicKey");

                this.endTag("FiveItem");
                this.startTag("BehaviorTime");
                this.writeText("" + item.behaviorTime);
                this.endTag("BehaviorTime");

                this.startTag("Level");
                this.writeText("" + item.level);
                this.endTag("Level");

                this.startTag("Class");
                this.writeText("" + item.category);
                this.endTag("Class");

                this.startTag("Index");
                this.writeText("" + item.index);
                this.endTag("Index");

                this.startTag("StraResult");
                this.writeText("" + item.strategyResult);
                this.endTag("StraResult");
                this.endTag("Item");
            }
        }
        this.endTag("AppliWarn");
    }

    public final void writeAppList() {
        // Lists the user-installed packages and turns them into DeviceStatus entries through
        // MdmUtils; nothing here reads the request data.
        List user_apps = MdmUtils.getUserInstalledPackages(context);
        List installedApplications = MdmUtils.getAppInfoList(context, user_apps);
        this.startTag("AppList");
        if (installedApplications != null) {
            // TotalCount is the full list size, counted before null entries are skipped, so it can
            // exceed the number of App elements written.
            this.writeAttribute("TotalCount", "" + installedApplications.size());
            for (int i = 0; i < installedApplications.size(); ++i) {
                DeviceStatus info = (DeviceStatus) installedApplications.get(i);
                if (info == null) {
                    continue;
                }
                this.startTag("App");

                this.startTag("PackageName");
                this.writeText("" + info.osVersion);
                this.endTag("PackageName");

                this.startTag("Name");
                this.writeText("" + info.phoneNumber);
                this.endTag("Name");

                this.startTag("VersionName");
                this.writeText("" + info.simState);
                this.endTag("VersionName");

                this.startTag("VersionCode");
                this.writeText("" + info.networkType);
                this.endTag("VersionCode");

                this.startTag("Size");
                this.writeText("" + info.timestamp);
                this.endTag("Size");

                this.startTag("Status");
                // Status is always 1 for every listed app.
                this.writeText("1");
                this.endTag("Status");
                this.endTag("App");
            }
        } else {
            this.writeAttribute("TotalCount", "0");
        }
        this.endTag("AppList");
    }

    public final void startRequest() {
        // Must run before any section writer. startDocument with UTF-8 and a null standalone flag
        // writes the XML declaration.
        this.startDocument();
        this.startTag("Request");
    }

    public final void endRequest() {
        this.endTag("Request");
        // XmlSerializer.endDocument closes any start tags still open and flushes output into the
        // writer.
        this.endDocument();
    }

    private void endDocument() {
        try {
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDocument() {
        try {
            serializer.startDocument("UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeAttribute(String key, String value) {
        try {
            serializer.attribute(null, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the request type value.
     * @param requestType the request type value
     */
    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public final void writeClientSoftInfo() {
        startTag("ClientSoftInfo");
        startTag("Mobile");
        startTag("MobileNum");
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null, which is written as empty text.
        String lineNumber = mTelephonyMgr.getLine1Number();

        writeText("" + (lineNumber == null ? "" : lineNumber));
        endTag("MobileNum");

        startTag("AllowUnkownSource");
        // An unset setting comes back null and is written as the text "null".
        writeText("" + System.getString(context.getContentResolver(), "install_non_market_apps"));
        endTag("AllowUnkownSource");

        startTag("Lang");
        writeText("" + MdmUtils.getLanguageCode());
        endTag("Lang");

        startTag("Country");
        writeText("" + Locale.getDefault().getCountry());
        endTag("Country");

        startTag("SmsCenter");
        writeText("" + "-1");
        endTag("SmsCenter");

        startTag("CellID");
        writeText("" + DeviceUtil.getCellId(context));
        endTag("CellID");

        startTag("APN");
        writeText("" + DeviceUtil.getApn(context));
        endTag("APN");

        endTag("Mobile");
        startTag("Client");
        startTag("Lang");
        // Client/Lang gets the default locale's country code, while Mobile/Lang gets
        // MdmUtils.getLanguageCode().
        writeText("" + Locale.getDefault().getCountry());
        endTag("Lang");

        startTag("SubCoopID");
        // SubCoopID and ServerIP are always the fixed value -1.
        writeText("" + "-1");
        endTag("SubCoopID");

        startTag("ServerIP");
        writeText("" + "-1");
        endTag("ServerIP");

        endTag("Client");
        startTag("SysPlat");
        startTag("ClientOS");
        writeText("1");
        endTag("ClientOS");

        startTag("EditionID");
        writeText("" + DeviceInfo.getEditionId(context, Context.class));
        endTag("EditionID");

        startTag("FirmwareVer");
        writeText("" + DeviceConstants.ANEROID_VER);
        endTag("FirmwareVer");

        startTag("BasebandVer");
        writeText("" + DeviceUtil.getBasebandVersion());
        endTag("BasebandVer");

        startTag("KernelVer");
        writeText("" + DeviceUtil.getKernelVersion());
        endTag("KernelVer");

        startTag("BuildNumber");
        writeText("" + DeviceConstants.BUILD_NO);
        endTag("BuildNumber");
        endTag("SysPlat");
        endTag("ClientSoftInfo");
    }

    public final void writeClientIdInfo() {
        startTag("ClientIDInfo");
        startTag("UserName");
        // Both values are read without presence checks, so a missing key is written as "null".
        writeText("" + this.data.values.getAsString("user_name_key"));
        endTag("UserName");
        startTag("UserPassword");
        writeText("" + this.data.values.getAsString("user_password_key"));
        endTag("UserPassword");
        endTag("ClientIDInfo");

    }

    public final void writeDefaultOperId() {
        // Passing false means ClientUID is filled whenever user_id is present.
        writeOperId(false);
    }

    /**
     * The method to build the MobileIDInfo
     */
    public final void writeMobileIdInfo() {
        startTag("MobileIDInfo");
        startTag("ClientOSType");
        writeText("1");
        endTag("ClientOSType");

        startTag("ClientOS");
        writeText("Android");
        endTag("ClientOS");

        startTag("ModelType");

        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps the screen-size bits of screenLayout, and sizes of 3 or more count as a
        // pad. For example, 0x13 gives 3 and ModelType "2", 0x12 gives 2 and "1", and an undefined
        // size of 0 gives "1".
        int screenSize = screenLayout & 0x0F;
        boolean isPad;
        Logger.logInfo("DeviceUtil", "screenLayout:" + screenLayout + ",screenLayout & 15:" + screenSize);
        if (screenSize == 0 || screenSize < 3)
            isPad = false;
        else
            isPad = true;
        writeText(isPad ? "2" : "1");
        endTag("ModelType");

        startTag("Model");
        writeText("" + DeviceConstants.MODEL);
        endTag("Model");

        startTag("OSVersion");
        writeText("" + DeviceConstants.ANEROID_VER);
        endTag("OSVersion");
        writeJailed();

        startTag("Imei");
        writeText("" + DeviceUtil.getImei(context));
        endTag("Imei");

        startTag("WifiMac");
        writeText("" + DeviceUtil.getWifiMac(context));
        endTag("WifiMac");

        startTag("Imsi");
        writeText("" + DeviceUtil.getImsi(context));
        endTag("Imsi");

        startTag("SN");
        writeText("" + DeviceUtil.getSerialNumber());
        endTag("SN");

        startTag("ClientIP");
        writeText(DeviceUtil.getLocalIpAddress());
        endTag("ClientIP");
        endTag("MobileIDInfo");

    }

    public final void writeMobileInfo() {
        startTag("MobileInfo");
        startTag("Model");
        writeText("" + DeviceConstants.MODEL);
        endTag("Model");

        startTag("Maker");
        writeText("" + DeviceConstants.MANUFACTURER);
        endTag("Maker");

        startTag("CpuInfo");
        writeText("" + Build.CPU_ABI);
        endTag("CpuInfo");

        startTag("RamTotal");
        // Total RAM comes from DeviceUtil, while available RAM is read from ActivityManager and
        // formatted for display.
        writeText("" + DeviceUtil.getTotalRam(context));
        endTag("RamTotal");

        startTag("RamAvailable");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        writeText("" + Formatter.formatFileSize(context, memoryInfo.availMem));
        endTag("RamAvailable");

        startTag("RomAvailable");
        StatFs availableStat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiplication, so 4096-byte blocks times 1,000,000
        // available blocks gives 4,096,000,000 instead of overflowing an int.
        writeText("" + Formatter.formatFileSize(context,
                (long) availableStat.getBlockSize() * availableStat.getAvailableBlocks()));
        endTag("RomAvailable");

        startTag("RomTotal");
        // A second StatFs on the same data directory supplies the total block count.
        StatFs totalStat = new StatFs(Environment.getDataDirectory().getPath());
        writeText("" + Formatter.formatFileSize(context,
                (long) totalStat.getBlockSize() * totalStat.getBlockCount()));
        endTag("RomTotal");

        writeSdCard();

        startTag("CameraInfo");
        writeText(DeviceUtil.getCameraInfo(context));
        endTag("CameraInfo");

        startTag("BluetoothInfo");
        writeText("");
        endTag("BluetoothInfo");

        startTag("WifiMac");
        writeText("" + DeviceUtil.getWifiMac(context));
        endTag("WifiMac");

        startTag("Mcnc");
        String mcnc = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The IMSI is matched against five fixed prefixes, each mapped to a fixed operator label;
        // any other prefix, or a null IMSI, leaves the element empty.
        String imsi = telephonyManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000"))
                mcnc = "中国移动";
            else if (imsi.startsWith("46002"))
                mcnc = "中国移动";
            else if (imsi.startsWith("46007"))
                mcnc = "中国移动";
            else if (imsi.startsWith("46001"))
                mcnc = "中国联通";
            else if (imsi.startsWith("46003"))
                mcnc = "中国电信";
        }
        writeText("" + mcnc);
        endTag("Mcnc");

        startTag("Ecid");
        writeText("");
        endTag("Ecid");

        startTag("BtMac");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on a device without Bluetooth, gives empty text.
        writeText("" + (adapter != null ? adapter.getAddress() : ""));
        endTag("BtMac");

        startTag("BootUp");
        writeText("" + DeviceUtil.getBootTime());
        endTag("BootUp");

        startTag("SpecialTypeFlag");
        writeText("" + DeviceUtil.getSpecialTypeFlag(context));
        endTag("SpecialTypeFlag");

        // Roaming and Battery are appended last, after SpecialTypeFlag.
        writeRoaming();
        writeBattery();
        endTag("MobileInfo");
    }

    /**
     * Convert the request body to bytes.
     * @return the converted <code>byte</code> array
     */
    public final byte[] toBytes() {
        byte[] results = null;
        try {
            // The body is built here, on each call to toBytes, through the subclass's
            // buildContent.
            String content = buildContent();
            if (content == null)
                return null;

            // The length counts UTF-8 bytes, not characters. For example, ten ASCII characters
            // plus one three-byte character give 13.
            byte[] contentByte = content.getBytes("UTF-8");
            Logger.logInfo("Request", "Length:" + contentByte.length);

            // This first conversion is used only for the per-byte log lines; the prefix is
            // converted again for the result.
            byte[] length = MdmUtils.intToBytes(contentByte.length);
            for (int i = 0; i < length.length; ++i) {
                Logger.logInfo("Request", "Length->byte" + i + ":[" + length[i] + "]");
            }
            byte[] lengthByte = MdmUtils.intToBytes(contentByte.length);
            // The result is the length bytes followed by the body. It stays null if the encoding
            // throws.
            results = MdmUtils.concatBytes(lengthByte, contentByte);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return results;
    }
}
