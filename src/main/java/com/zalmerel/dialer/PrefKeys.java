/*
 * Collects the key strings and a few defaults for values kept in the default shared preferences,
 * with two readers built on PrefsHelper. Callers pass these names to PrefsHelper, so a key must
 * stay unchanged or its stored value is no longer found.
 */
package com.zalmerel.dialer;

import android.content.Context;

/**
 * Names of the values kept in the default shared preferences.
 */
public final class PrefKeys
{
    public static final int DIALER_ID = 1;

    public static final String CONFIGURED = "configured";
    public static final String OPCODE = "opcode";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String CURRENT_PIN = "current_pin";
    public static final String PHONE = "phone";
    public static final String ECHO_CANCEL = "echo_cancel";
    /**
     * Used when no echo-cancel value has been stored.
     */
    public static final boolean ECHO_CANCEL_DEFAULT = true;
    public static final String SETTINGS_STATUS = "settings_status";
    public static final String SETTINGS_STATUS_VALUE = "1";
    public static final String RETRY_COUNT = "retry_count";

    public static final String IVR_NUMBER = "ivr_number";
    public static final String DIALER_NAME = "dialer_name";
    public static final String FOOTER_MESSAGES = "footer_messages";
    public static final String LOCAL_TIMESTAMP = "local_timestamp";

    public static final String AUTH_ADDRESS_COUNT = "auth_address_count";
    public static final String AUTH_ADDRESSES = "auth_addresses";
    public static final String AUTH_DOMAIN_RESOLVED = "auth_domain_resolved";
    public static final String DNS_ADDRESS_COUNT = "dns_address_count";
    public static final String DNS_ADDRESSES = "dns_addresses";
    public static final String REPORT_ADDRESS_COUNT = "report_address_count";
    public static final String REPORT_ADDRESSES = "report_addresses";
    public static final String REPORT_SETTINGS = "report_settings";
    public static final String REGISTRATION_NUMBER = "registration_number";
    public static final String REGISTRATION_ADDRESSES = "registration_addresses";
    public static final String AUTHENTICATED_COUNT = "authenticated_count";
    public static final String CACHED_VERSION = "cached_version";
    public static final String CELL_VENDOR_ID = "cell_vendor_id";
    public static final String FLAGS = "flags";
    public static final String FLAG_SETTINGS = "flag_settings";
    public static final String AD_COUNT = "ad_count";
    public static final String RD_DATA = "rd_data";
    public static final String PD_COUNT = "pd_count";
    public static final String RPD_DATA = "rpd_data";
    public static final String FORWARD_TO_NTN = "forward_to_ntn";
    public static final String ADJUST_INBOUND = "adjust_inbound";
    public static final String TR_ENABLED = "tr_enabled";
    public static final String TL_ENABLED = "tl_enabled";
    public static final String REUSE_CALLS = "reuse_calls";
    public static final String CORE_POOL = "core_pool";

    public static final String BALANCE_URL = "balance_url";
    /**
     * Returned by readers of BALANCE_URL when it is unset.
     */
    public static final String DEFAULT_BALANCE_URL = "http://127.0.0.1/balance?pin=<pin>";
    public static final String balanceIpKey = "balance_ip";
    public static final String balancePortKey = "balance_port";
    public static final String DEMO_URL = "demo_url";
    /**
     * DemoActivity posts to this when DEMO_URL is unset.
     */
    public static final String DEFAULT_DEMO_URL = "http://127.0.0.1/demo";

    /** How often an update offer was declined, and when last. */
    public static final String counterKey = "update_declined";
    /**
     * Written with System.currentTimeMillis when the counter is raised.
     */
    public static final String timestampKey = "update_declined_time";

    public static boolean isConfigured(Context context)
    {
        // False when the flag was never stored or the context is null.
        return PrefsHelper.getBoolean(context, CONFIGURED, false);
    }

    /**
     * False once an update offer was declined; Main resets the decline when the installed version
     * changes.
     */
    public static boolean isUpdateAvailable(Context context, String version)
    {
        // True only while the decline counter is 0 or unset; for example, one Cancel raises it to
        // 1 and this returns false.
        return PrefsHelper.getInt(context, counterKey, 0) == 0;
    }

    /**
     * No instances; only the static members are used.
     */
    private PrefKeys()
    {
    }
}
