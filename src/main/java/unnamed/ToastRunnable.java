package unnamed;

import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a toast for a "toast" request, then schedules follow-up work.
 */
public final class ToastRunnable implements Runnable {
  public final e9 request;
  
  public final g9 owner;
  
  public ToastRunnable(g9 owner, e9 request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final void run() {
    g9 owner = this.owner;
    e9 request = this.request;
    if (request != null && "toast".equals(request.b)) {
      JSONObject data = request.d;
      String str = data.optString("content");
      // A missing duration reads as 0, which gives the short toast.
      int i = data.optInt("duration");
      // long toast for durations of 2500 and more, short otherwise
      int duration = 1;
      if (i < 2500)
        duration = 0; 
      Toast.makeText(owner.b, str, duration).show();
        (new Timer()).schedule(new i9(owner, request), duration);
    } 
    e9.a state = null;
    int j = (state != null) ? state.a : 0;
    if (j != j)
      try {
          owner.a(request.a, j);
      } catch (JSONException e) {}
  }
}
