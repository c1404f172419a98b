/*
 * Carries the outcome of a server call: an error code where 0 means success, plus optional JSON
 * content, a message and an HTTP status. Helper methods test the code for specific cases.
 */
package com.quaronix.taxi.quocte.network;

import org.json.JSONObject;

public class ServerResult {
    /**
     * These shared instances have public mutable fields, so changing one changes it for every
     * user. okWithContent builds a fresh object instead.
     */
    public static final ServerResult OK = new ServerResult(0, null);
    public static final ServerResult ERROR = new ServerResult(-100, null);

    public int errorCode;
    public JSONObject content;
    public String message;
    public int httpErrorCode;

    public ServerResult() {
    }

    public ServerResult(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public ServerResult(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isOK() {
        return errorCode == 0;
    }

    public boolean isError() {
        // Any non-zero code counts as an error, including the -200, 900 and 901 cases below.
        return errorCode != 0;
    }

    public boolean isNoConnection() {
        return errorCode == -200;
    }

	/*
     * Error
	 */

    public boolean isAuthFails() {
        return errorCode == 900;
    }

    public boolean isLimitDevices() {
        return errorCode == 901;
    }

    public static ServerResult okWithContent(JSONObject content) {
        ServerResult result = new ServerResult(0);
        result.content = content;
        return result;
    }
}
