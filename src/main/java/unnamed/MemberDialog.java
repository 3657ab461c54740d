package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议成员弹框：列出成员，点成员弹出成员菜单
 */
public class MemberDialog extends PopupWindow {

    public Activity activity;
    public ConfMenuController controller;
    public Conference conference;
    public ListView listView;
    public final List<CallStatusInfo2> members = new ArrayList<CallStatusInfo2>();
    public ArrayAdapter<String> adapter;

    public MemberDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // members and the adapter are filled together, so a position maps to the same
                // member.
                if (controller != null && position < members.size()) {
                    controller.showMemberMenu(members.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is half the screen in pixels, whatever the content.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        // Focusable so the popup takes touches and back presses before the activity.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setController(ConfMenuController controller) {
        this.controller = controller;
    }

    public void setConference(Conference conference) {
        this.conference = conference;
    }

    /**
     * Asks the server for the current members; the list follows in updateMembers.
     */
    public void refreshMembers() {
        // The list is redrawn from the current conference at once, before the controller is asked.
        updateMembers();
        if (controller != null) {
            controller.refreshMembers();
        }
    }

    public void updateMembers() {
        // Runs on the UI thread, because adapter changes must happen there, and so it can be
        // called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                members.clear();
                adapter.clear();
                if (conference != null) {
                    // With no conference, the list is left empty.
                    members.addAll(conference.copyMembers());
                    for (CallStatusInfo2 member : members) {
                        adapter.add(member.getDisplayName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
