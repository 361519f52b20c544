/*
 * Filled from the reply JSON; a reply without code leaves it 0, which success() rejects.
 */
package com.quavinia.track.bean;

/**
 * 统计服务器的应答，例如 {"code":200,"msg":"ok"}；code 为 200 表示上报成功。
 */
public class ResultStatistical {

    private int code;
    private String msg;

    public boolean success() {
        return code == 200;
    }
}
