package unnamed;

/**
 * 接口地址
 */
public class ApiConfig {
    /**
     * Not covered by app_config.properties, since AppConfig2 only writes AppConfig fields.
     */
    public static String barcodeInfoUrl = "https://jk.workspace.example/api-service/barcode/info";
}
