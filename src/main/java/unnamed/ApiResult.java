package unnamed;

import java.util.List;

/**
 * 接口返回结果: status ("0" 为成功), desc, objs (objs[0] 为数据), value/extra 为解析出的附加值
 */
public class ApiResult {
    /**
     * getStatus, getCode, getResultCode, resultCode and e() all read this one field, and setStatus
     * and setCode both write it.
     */
    private String status;
    /**
     * getDesc, getDescription and getMessage read desc. setDesc and setDescription both overwrite
     * it.
     */
    private String desc;
    private Object[] objs;
    private Object value;
    private Object extra;
    private Object json;
    public String lastError;
    public int httpCode;
    public List<?> workExperiences;
    public List<?> eduExperiences;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return status;
    }

    public void setCode(String code) {
        this.status = code;
    }

    public String e() {
        return status;
    }

    public String getResultCode() {
        return status;
    }

    public String resultCode() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return desc;
    }

    /**
     * setObjects, setObjs, setData(Object[]) and a(Object[]) all replace the array reference
     * without copying it.
     */
    public void setObjects(Object[] objs) {
        this.objs = objs;
    }

    public void setObjs(Object[] objs) {
        this.objs = objs;
    }

    public void setData(Object[] objs) {
        this.objs = objs;
    }

    /**
     * Wraps one value so getData returns it. A literal setData(null) picks the more specific
     * Object[] overload and sets objs to null instead.
     */
    public void setData(Object data) {
        this.objs = new Object[]{data};
    }

    public Object getData() {
        // A null or empty objs gives null. Only element 0 is ever returned and the rest are
        // ignored.
        return objs != null && objs.length > 0 ? objs[0] : null;
    }

    public Object d() {
        return getData();
    }

    public Object data() {
        return getData();
    }

    public void a(Object[] objs) {
        this.objs = objs;
    }

    public Object getResponse() {
        return getData();
    }

    public Object getJsonData() {
        // Falls back to getData only while json is null.
        return json != null ? json : getData();
    }

    public void setJson(Object json) {
        this.json = json;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getObject() {
        return value;
    }

    public Object getResult() {
        return value;
    }

    /**
     * setConference writes value and setShareUrl writes extra, each overwriting whatever was
     * stored there before.
     */
    public void setConference(Conference conference) {
        this.value = conference;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getExtraData() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setShareUrl(String shareUrl) {
        this.extra = shareUrl;
    }

    public void setExperienceLists(List<?> workExperiences, List<?> eduExperiences) {
        this.workExperiences = workExperiences;
        this.eduExperiences = eduExperiences;
    }
}
