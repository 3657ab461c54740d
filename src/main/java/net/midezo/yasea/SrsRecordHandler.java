// Stand-in for yasea's SrsRecordHandler: holds the MP4 record event listener and reports the
// pause/resume the publisher stand-in is asked for.
package net.midezo.yasea;

import java.io.IOException;

public class SrsRecordHandler {

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIOException(IOException e);

        void onRecordIllegalArgumentException(IllegalArgumentException e);
    }

    public final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        this.listener = listener;
    }
}
