package unnamed;

import java.io.Serializable;

/**
 * 客户联系人
 */
public class Employee implements Serializable {
    /**
     * Serializable: renaming or retyping fields changes the serialized form.
     */
    public String clientId;
    public String name;
    public String mobile;
    public String email;
    public String nickname;
    public String gender;
    public String deptId;
    // "M" 表示管理者
    public String type;
}
