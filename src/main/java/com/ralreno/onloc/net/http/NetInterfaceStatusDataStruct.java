package com.ralreno.onloc.net.http;

/**
 * 接口调用结果："1" 为成功
 */
public class NetInterfaceStatusDataStruct {
    public String status;
    public String desc;

    public NetInterfaceStatusDataStruct(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }
}
