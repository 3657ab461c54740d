package unnamed;

/**
 * 聊天“更多”面板中的一个按钮：内置功能用图标和文字资源，应用用图标地址和名称
 */
public class MoreBtnItem {

    /**
     * Integer so an unset icon stays null, which MoreBtnAdapter treats as an app button for its
     * id.
     */
    public Integer iconRes;
    public Integer textRes;
    public String logo;
    public String text;

    public Integer getIconRes() {
        return iconRes;
    }

    public void setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
    }

    public void setTextRes(Integer textRes) {
        this.textRes = textRes;
    }
}
