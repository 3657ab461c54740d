package com.ralreno.oncon.data;

/**
 * 单点登录取票结果：status 0 为成功，tgt 为票据
 */
public class LoginResultData {
    public int status;
    public String msg;
    public String tgt;

    /**
     * tgt stays null until setTgt is called. Check that status is 0 before reading it.
     */
    public LoginResultData(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }

    public int getStatus() {
        return status;
    }

    public String getTgt() {
        return tgt;
    }
}
