package com.ralreno.oncon.activity.connections;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsListActivityTest {

    @Test
    public void connectionsListOpensOnItsPullToRefreshList() {
        ConnectionsListActivity screen = Robolectric.buildActivity(ConnectionsListActivity.class).setup().get();
        assertSame(screen.refreshListView.getRefreshableView(), screen.getListView());
    }
}
