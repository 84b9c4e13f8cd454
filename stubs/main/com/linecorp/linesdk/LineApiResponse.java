/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineApiResponse, the answer of an API call:
 * its code, and its data or its error.
 */
package com.linecorp.linesdk;

public final class LineApiResponse<R> {
    private final LineApiResponseCode m_eResponseCode;
    private final R m_responseData;
    private final LineApiError m_errorData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        m_eResponseCode = responseCode;
        m_responseData = responseData;
        m_errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode responseCode, LineApiError errorData) {
        return new LineApiResponse<>(responseCode, null, errorData);
    }

    /**
     * Only isSuccess is here; the real class also has isNetworkError and isServerError.
     */
    public boolean isSuccess() {
        return m_eResponseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return m_eResponseCode;
    }

    public R getResponseData() {
        return m_responseData;
    }

    public LineApiError getErrorData() {
        return m_errorData;
    }
}
