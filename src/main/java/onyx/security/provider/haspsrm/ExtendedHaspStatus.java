/*
 * Defines numeric status codes for activation failures, grouped into ranges offset from a few base
 * values, and turns a code into a localized message. getErrorString picks a resource key per code
 * with a switch. Grouped codes share one template into which the numeric code is formatted, while
 * a few codes get their own plain message. showErrorMessage calls getErrorString and, when a
 * message results, shows it in a MessageDialog over the given parent. All text comes from
 * getString, which reads resources registered for RegistrationApp.
 */
package onyx.security.provider.haspsrm;

import Aladdin.HaspStatus;

import java.awt.Component;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.ResourceProvider;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.registration.RegistrationApp;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class ExtendedHaspStatus extends HaspStatus {
    /**
     * Not listed in the switch, so passing this code to getErrorString falls through to the
     * default, generic template.
     */
    public static final int HASP_ACT_STATUS_OK = 0;

    // Activation-server errors
    public static final int HASP_ACT_BASE = 3000;

    /**
     * Connection-layer codes run 3001..3013. For example, CONNECT_FAILED is 3000+0+8 = 3008.
     */
    public static final int HASP_ACT_INET_ERROR_BASE = (HASP_ACT_BASE + 0);
    public static final int HASP_ACT_INET_ERROR_LOAD_LIBRARY_FAILED = (HASP_ACT_INET_ERROR_BASE + 1);
    public static final int HASP_ACT_INET_ERROR_GET_PROC_ADDRESS_FAILED = (HASP_ACT_INET_ERROR_BASE + 2);
    public static final int HASP_ACT_INET_ERROR_INITIALIZATION_FAILED = (HASP_ACT_INET_ERROR_BASE + 3);
    public static final int HASP_ACT_INET_ERROR_SET_CONNECT_TIMEOUT_FAILED = (HASP_ACT_INET_ERROR_BASE + 4);
    public static final int HASP_ACT_INET_ERROR_SET_SEND_TIMEOUT_FAILED = (HASP_ACT_INET_ERROR_BASE + 5);
    public static final int HASP_ACT_INET_ERROR_SET_RECEIVE_TIMEOUT_FAILED = (HASP_ACT_INET_ERROR_BASE + 6);
    public static final int HASP_ACT_INET_ERROR_INVALID_URL = (HASP_ACT_INET_ERROR_BASE + 7);
    public static final int HASP_ACT_INET_ERROR_CONNECT_FAILED = (HASP_ACT_INET_ERROR_BASE + 8);
    public static final int HASP_ACT_INET_ERROR_OPEN_REQUEST_FAILED = (HASP_ACT_INET_ERROR_BASE + 9);
    public static final int HASP_ACT_INET_ERROR_SEND_REQUEST_FAILED = (HASP_ACT_INET_ERROR_BASE + 10);
    public static final int HASP_ACT_INET_ERROR_BUFFER_REALLOC_FAILED = (HASP_ACT_INET_ERROR_BASE + 11);
    public static final int HASP_ACT_INET_ERROR_INTERNET_READ_FAILED = (HASP_ACT_INET_ERROR_BASE + 12);
    public static final int HASP_ACT_INET_ERROR_HTTP_QUERY_INFO_FAILED = (HASP_ACT_INET_ERROR_BASE + 13);

    /**
     * General activation codes run 3101..3111. MEMORY_ALLOCATION_FAILED (3111) has no case of its
     * own and ends up in the default branch.
     */
    public static final int HASP_ACT_FIRST = (HASP_ACT_BASE + 100);
    public static final int HASP_ACT_GENERAL_ERROR = (HASP_ACT_FIRST + 1);
    public static final int HASP_ACT_INIT_FAILED = (HASP_ACT_FIRST + 2);
    public static final int HASP_ACT_CREATE_HASH_FAILED = (HASP_ACT_FIRST + 3);
    public static final int HASP_ACT_ADDRESS_LENGTH_ERROR = (HASP_ACT_FIRST + 4);
    public static final int HASP_ACT_INVALID_PORT = (HASP_ACT_FIRST + 5);
    public static final int HASP_ACT_INVALID_HANDLER = (HASP_ACT_FIRST + 6);
    public static final int HASP_ACT_INVALID_SERVER_NAME = (HASP_ACT_FIRST + 7);
    public static final int HASP_ACT_INVALID_SETTING_OPTION = (HASP_ACT_FIRST + 8);
    public static final int HASP_ACT_INVALID_SETTING_VALUE = (HASP_ACT_FIRST + 9);
    public static final int HASP_ACT_SETTING_OPTION_NOT_SUPPORTED = (HASP_ACT_FIRST + 10);
    public static final int HASP_ACT_MEMORY_ALLOCATION_FAILED = (HASP_ACT_FIRST + 11);

    // Invoker errors
    public static final int HASP_ACT_INVOKER_ERROR_BASE = (HASP_ACT_BASE + 500);
    /**
     * Invoker codes run 3501..3525 without gaps, and every one of them is listed in a single
     * switch group.
     */
    public static final int HASP_ACT_INVOKER_GENERAL_ERROR = (HASP_ACT_INVOKER_ERROR_BASE + 1);
    public static final int HASP_ACT_INVOKER_INVALID_HANDLE = (HASP_ACT_INVOKER_ERROR_BASE + 2);
    public static final int HASP_ACT_INVOKER_METHOD_NOT_DEFINED = (HASP_ACT_INVOKER_ERROR_BASE + 3);
    public static final int HASP_ACT_INVOKER_REQUEST_HASH_IS_NULL = (HASP_ACT_INVOKER_ERROR_BASE + 4);
    public static final int HASP_ACT_INVOKER_RESPONSE_HASH_IS_NULL = (HASP_ACT_INVOKER_ERROR_BASE + 5);
    public static final int HASP_ACT_INVOKER_ALLOC_TAGLIST_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 6);
    public static final int HASP_ACT_INVOKER_ENCODE_REQUEST_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 7);
    public static final int HASP_ACT_INVOKER_CONNECTION_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 8);
    public static final int HASP_ACT_INVOKER_HTTP_ERROR = (HASP_ACT_INVOKER_ERROR_BASE + 9);
    public static final int HASP_ACT_INVOKER_DECODE_RESPONSE_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 10);
    public static final int HASP_ACT_INVOKER_NO_STATUS = (HASP_ACT_INVOKER_ERROR_BASE + 11);
    public static final int HASP_ACT_INVOKER_INVALID_STATUS = (HASP_ACT_INVOKER_ERROR_BASE + 12);
    public static final int HASP_ACT_INVOKER_SERVER_ERROR = (HASP_ACT_INVOKER_ERROR_BASE + 13);
    public static final int HASP_ACT_INVOKER_NOT_LOGGEDIN = (HASP_ACT_INVOKER_ERROR_BASE + 14);
    public static final int HASP_ACT_INVOKER_INVALID_SERVICE = (HASP_ACT_INVOKER_ERROR_BASE + 15);
    public static final int HASP_ACT_INVOKER_HASH_ALLOCATION_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 16);
    public static final int HASP_ACT_INVOKER_NO_SESSION_ID_RETURNED = (HASP_ACT_INVOKER_ERROR_BASE + 17);
    public static final int HASP_ACT_INVOKER_NO_SERVICES_RETURNED = (HASP_ACT_INVOKER_ERROR_BASE + 18);
    public static final int HASP_ACT_INVOKER_LOAD_COMM_LIBRARY_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 19);
    public static final int HASP_ACT_INVOKER_LOGIN_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 20);
    public static final int HASP_ACT_INVOKER_USER_IS_LOCKED = (HASP_ACT_INVOKER_ERROR_BASE + 21);
    public static final int HASP_ACT_INVOKER_MISSING_PARAMETERS_HASH = (HASP_ACT_INVOKER_ERROR_BASE + 22);
    public static final int HASP_ACT_INVOKER_INCOMPLETE_PROXY_SETTINGS = (HASP_ACT_INVOKER_ERROR_BASE + 23);
    public static final int HASP_ACT_INVOKER_INVALID_PROXY_PORT = (HASP_ACT_INVOKER_ERROR_BASE + 24);
    public static final int HASP_ACT_INVOKER_MEMORY_ALLOCATION_FAILED = (HASP_ACT_INVOKER_ERROR_BASE + 25);

    // Server errors
    public static final int HASP_ACT_SERVER_FIRST = 4000;

    /**
     * Server codes are sparse: 4171..4175, 4179..4183, then single values 4322, 4332, 4349, 4510,
     * 4514, 4801 and 4802. The values between them are not defined here and map to the default
     * message.
     */
    public static final int HASP_ACT_SERVER_C2V_NOT_UP_TO_DATE = (HASP_ACT_SERVER_FIRST + 171);
    public static final int HASP_ACT_SERVER_C2V_INVALID = (HASP_ACT_SERVER_FIRST + 172);
    public static final int HASP_ACT_SERVER_NO_ORDER_AVAILABLE_FOR_KEY = (HASP_ACT_SERVER_FIRST + 173);
    public static final int HASP_ACT_SERVER_INTERNAL_LICENSING_ERROR = (HASP_ACT_SERVER_FIRST + 174);
    public static final int HASP_ACT_SERVER_PRODUCT_KEY_IS_LOCKED = (HASP_ACT_SERVER_FIRST + 175);
    public static final int HASP_ACT_SERVER_PRODUCT_KEY_EXHAUSTED = (HASP_ACT_SERVER_FIRST + 179);
    public static final int HASP_ACT_SERVER_BAD_KEY_TYPE_FOR_ORDER = (HASP_ACT_SERVER_FIRST + 180);
    public static final int HASP_ACT_SERVER_OTHER_ORDERS_ARE_PENDING = (HASP_ACT_SERVER_FIRST + 181);
    public static final int HASP_ACT_SERVER_HL_PRODUCT_ON_SL_KEY = (HASP_ACT_SERVER_FIRST + 182);
    public static final int HASP_ACT_SERVER_SL_PRODUCT_ON_HL_KEY = (HASP_ACT_SERVER_FIRST + 183);

    public static final int HASP_ACT_SERVER_LICENSING_ERROR = (HASP_ACT_SERVER_FIRST + 322);
    public static final int HASP_ACT_SERVER_KEY_ORDER_MISMATCH = (HASP_ACT_SERVER_FIRST + 332);
    public static final int HASP_ACT_SERVER_C2V_INTERPRETING_PROBLEM = (HASP_ACT_SERVER_FIRST + 349);
    /**
     * Both names evaluate to 4349. Only this one can appear as a case label, because a second
     * label with the same constant value would not compile.
     */
    public static final int HASP_ACT_SERVER_C2V_INTERPRETATION_PROBLEM = (HASP_ACT_SERVER_FIRST + 349);

    public static final int HASP_ACT_SERVER_MISSING_PARAMETER = (HASP_ACT_SERVER_FIRST + 510);
    public static final int HASP_ACT_SERVER_INVALID_PARAMETER_SENT = (HASP_ACT_SERVER_FIRST + 514);

    public static final int HASP_ACT_SERVER_IS_NOT_LICENSED = (HASP_ACT_SERVER_FIRST + 801);
    public static final int HASP_ACT_SERVER_C2V_HAS_CLONE = (HASP_ACT_SERVER_FIRST + 802);

    /**
     * Gets the error string.
     * 
     * @param errorId
     *            ID of error
     * @return Error string
     */
    public static String getErrorString(int errorId) {
	String errorString = null;

	// Grouped branches format their template with errorId, so the numeric code shows up in the
	// text. Single-code branches return a fixed message with no formatting.
	switch (errorId) {
	// General errors
	case HASP_ACT_GENERAL_ERROR:
	case HASP_ACT_INIT_FAILED:
	case HASP_ACT_CREATE_HASH_FAILED:
	case HASP_ACT_ADDRESS_LENGTH_ERROR:
	case HASP_ACT_INVALID_SETTING_OPTION:
	case HASP_ACT_INVALID_SETTING_VALUE:
	case HASP_ACT_SETTING_OPTION_NOT_SUPPORTED:
	    errorString = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), errorId);
	    break;
	// Port, handler and server-name problems each get a dedicated message instead of the shared
	// general template.
	case HASP_ACT_INVALID_PORT:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_INVALID_HANDLER:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_INVALID_SERVER_NAME:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;

	 // Internet connection errors
        case HASP_ACT_INET_ERROR_LOAD_LIBRARY_FAILED:
        // Example: 3008 matches this group, and the shared template is formatted with 3008.
        case HASP_ACT_INET_ERROR_GET_PROC_ADDRESS_FAILED:
        case HASP_ACT_INET_ERROR_INITIALIZATION_FAILED:
        case HASP_ACT_INET_ERROR_SET_CONNECT_TIMEOUT_FAILED:
        case HASP_ACT_INET_ERROR_SET_SEND_TIMEOUT_FAILED:
        case HASP_ACT_INET_ERROR_SET_RECEIVE_TIMEOUT_FAILED:
        case HASP_ACT_INET_ERROR_INVALID_URL:
        case HASP_ACT_INET_ERROR_CONNECT_FAILED:
        case HASP_ACT_INET_ERROR_OPEN_REQUEST_FAILED:
        case HASP_ACT_INET_ERROR_SEND_REQUEST_FAILED:
        case HASP_ACT_INET_ERROR_BUFFER_REALLOC_FAILED:
	case HASP_ACT_INET_ERROR_INTERNET_READ_FAILED:
	case HASP_ACT_INET_ERROR_HTTP_QUERY_INFO_FAILED:
	    errorString = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), errorId);
	    break;

	// Invoker errors
	case HASP_ACT_INVOKER_GENERAL_ERROR:
	case HASP_ACT_INVOKER_INVALID_HANDLE:
	case HASP_ACT_INVOKER_METHOD_NOT_DEFINED:
	case HASP_ACT_INVOKER_REQUEST_HASH_IS_NULL:
	case HASP_ACT_INVOKER_RESPONSE_HASH_IS_NULL:
	case HASP_ACT_INVOKER_ALLOC_TAGLIST_FAILED:
	case HASP_ACT_INVOKER_ENCODE_REQUEST_FAILED:
	case HASP_ACT_INVOKER_CONNECTION_FAILED:
	case HASP_ACT_INVOKER_HTTP_ERROR:
	case HASP_ACT_INVOKER_DECODE_RESPONSE_FAILED:
	case HASP_ACT_INVOKER_NO_STATUS:
	case HASP_ACT_INVOKER_INVALID_STATUS:
	case HASP_ACT_INVOKER_SERVER_ERROR:
	case HASP_ACT_INVOKER_NOT_LOGGEDIN:
	case HASP_ACT_INVOKER_INVALID_SERVICE:
	case HASP_ACT_INVOKER_HASH_ALLOCATION_FAILED:
	case HASP_ACT_INVOKER_NO_SESSION_ID_RETURNED:
	case HASP_ACT_INVOKER_NO_SERVICES_RETURNED:
	case HASP_ACT_INVOKER_LOAD_COMM_LIBRARY_FAILED:
	case HASP_ACT_INVOKER_LOGIN_FAILED:
	case HASP_ACT_INVOKER_USER_IS_LOCKED:
	case HASP_ACT_INVOKER_MISSING_PARAMETERS_HASH:
        case HASP_ACT_INVOKER_INCOMPLETE_PROXY_SETTINGS:
        case HASP_ACT_INVOKER_INVALID_PROXY_PORT:
        case HASP_ACT_INVOKER_MEMORY_ALLOCATION_FAILED:
	    errorString = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), errorId);
	    break;

	// Server errors
	case HASP_ACT_SERVER_C2V_NOT_UP_TO_DATE:
	    // These four server codes (4171, 4172, 4514, 4173) each map to their own message, without
	    // the numeric code.
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_SERVER_C2V_INVALID:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_SERVER_INVALID_PARAMETER_SENT:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_SERVER_NO_ORDER_AVAILABLE_FOR_KEY:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;

	// Example: 4180 lands here and is formatted into the shared server template. 4175 and 4179 are
	// excluded and handled just below.
	case HASP_ACT_SERVER_INTERNAL_LICENSING_ERROR:
	case HASP_ACT_SERVER_BAD_KEY_TYPE_FOR_ORDER:
	case HASP_ACT_SERVER_OTHER_ORDERS_ARE_PENDING:
	case HASP_ACT_SERVER_HL_PRODUCT_ON_SL_KEY:
	case HASP_ACT_SERVER_SL_PRODUCT_ON_HL_KEY:
	case HASP_ACT_SERVER_LICENSING_ERROR:
	case HASP_ACT_SERVER_KEY_ORDER_MISMATCH:
	case HASP_ACT_SERVER_C2V_INTERPRETATION_PROBLEM:
	case HASP_ACT_SERVER_MISSING_PARAMETER:
	case HASP_ACT_SERVER_IS_NOT_LICENSED:
	case HASP_ACT_SERVER_C2V_HAS_CLONE:
	    errorString = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), errorId);
	    break;

	// A locked product key (4175) and an exhausted one (4179) each get a dedicated message.
	case HASP_ACT_SERVER_PRODUCT_KEY_IS_LOCKED:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;
	case HASP_ACT_SERVER_PRODUCT_KEY_EXHAUSTED:
	    errorString = getString(SoftwareKeyFeatures.A_B_C_D(""));
	    break;

	default:
	    // Catches every unlisted value, including 0, 3111 and any unknown code, so each path
	    // through the switch assigns errorString.
	    errorString = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), errorId);
	    break;
	}

	return errorString;
    }

    /**
     * Shows the HASP error message.
     * 
     * @param parentWindow
     *            The parent window the error dialog should depend on
     * @param statusCode
     *            The status code
     */
    public static void showErrorMessage(Component parentWindow, int statusCode) {
	String errorMessage = getErrorString(statusCode);

	// Every branch of getErrorString assigns a value, so null can only come from the resource
	// lookup itself. In that case no dialog appears.
	if (errorMessage != null) {
	    new MessageDialog(parentWindow, errorMessage, null, 0, true, true).showDialog(true);
	}
    }

    /**
     * Gets the localized string.
     * 
     * @param propertyName
     *            Name of the property
     * @return Localized property
     */
    private static String getString(String propertyName) {
	// Keys are resolved against RegistrationApp's resources, so every message used above must be
	// defined there.
	return ResourceProvider.Factory.getInstance().getString(RegistrationApp.class, propertyName);
    }
}
