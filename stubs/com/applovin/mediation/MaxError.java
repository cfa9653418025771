// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError: a code and a message.
package com.applovin.mediation;

/**
 * Why a load or a show failed.
 */
public class MaxError {
    public static final int NO_FILL = 204;

    /**
     * Unlike the real MaxError, no getCode or getMessage reads these back.
     */
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
