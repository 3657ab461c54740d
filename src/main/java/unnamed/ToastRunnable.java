/*
 * Handles a WebRequest whose action is "toast" by showing the content from its params as an
 * Android Toast on owner.context, then scheduling a ToastReplyTask on a new Timer; a null request
 * or any other action shows nothing.
 */
package unnamed;

import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastRunnable implements Runnable {
  public final WebRequest request;
  
  public final WebRequestHandler owner;
  
  public ToastRunnable(WebRequestHandler owner, WebRequest request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final void run() {
    if (request != null && "toast".equals(request.action)) {
      JSONObject data = request.params;
      String str = data.optString("content");
      int i = data.optInt("duration");
      // long toast for durations of 2500 and more, short otherwise
      int duration = Toast.LENGTH_LONG;
      // optInt yields 0 for a missing duration, giving a short toast; 3000 shows a long toast and
      // 2000 a short one.
      if (i < 2500)
        duration = Toast.LENGTH_SHORT; 
      Toast.makeText(owner.context, str, duration).show();
        (new Timer()).schedule(new ToastReplyTask(owner, request), duration);
    } 
    WebRequest.State state = null;
    int j = (state != null) ? state.value : 0;
    if (j != j)
      try {
          owner.recordResult(request.id, j);
      } catch (JSONException e) {}
  }
}
