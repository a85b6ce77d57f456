// Stand-in for the maker's common web-socket client (networkv2_ws): one text frame waiting to be sent.
package com.baijiahulian.common.networkv2_ws;

public class BJMessageBody {
    private final String content;

    public BJMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
