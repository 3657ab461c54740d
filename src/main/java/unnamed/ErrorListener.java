package unnamed;

/**
 * 相机出错或没有录音权限
 */
public interface ErrorListener {
    /**
     * Camera failure.
     */
    void onError();

    /**
     * Recording was refused for lack of the audio permission.
     */
    void onAudioPermissionError();
}
