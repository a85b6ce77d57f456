// Stand-in for the maker's common HTTP client (networkv2): a failed call.
package com.baijiahulian.common.networkv2;

/**
 * Code -1 means no HTTP answer was had (connection failure, cancel, or another exception); an
 * answer that is not wanted keeps its HTTP status as the code.
 */
public class HttpException extends Exception {
    private int code = -1;
    private BJResponse response;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public HttpException(BJResponse response) {
        super(response == null ? null : response.message());
        this.response = response;
        if (response != null) {
            this.code = response.code();
        }
    }

    public int getCode() {
        return code;
    }

    public BJResponse getResponse() {
        return response;
    }
}
