package unnamed;

import android.content.Context;

public class BindApiClient {
    public BindApiClient(Context context) {
    }
}
