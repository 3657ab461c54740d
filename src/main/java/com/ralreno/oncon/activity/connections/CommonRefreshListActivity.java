/*
 * An abstract list screen of connections with pull-to-refresh at both ends and a toggled search
 * bar. onCreate resets paging state, then builds the layout and widgets, and then calls the
 * onCreateExtra hook. Pulling down or up sets requestType and calls requestData, which checks the
 * network. It also drops a request while one of the same kind is loading and then runs the
 * subclass's loadData on a new thread. Results come back through showList or showListWithLevel,
 * which use requestType to decide whether to replace or append to connections, advance pageIndex
 * and refresh the adapter.
 */
package com.ralreno.oncon.activity.connections;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshListView;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionsAdapter;
import unnamed.NetworkUtil;
import unnamed.TitleBarHelper;
import unnamed.TopSearchBar;

public abstract class CommonRefreshListActivity extends ListActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public TitleBarHelper titleBar;

	public PullToRefreshListView refreshListView;

	public ConnectionsAdapter adapter;

	public List<ConnectionsInfo> connections;

	public View pullSection;

	/**
	 * MoreState guards load-more (type 2), and RefreshState guards types 0 and 1. While one is
	 * LOADING, further requests of that kind are dropped, and in this class only onCreate sets
	 * them back to IDLE.
	 */
	public enum MoreState {
		LOADING, IDLE
	}

	public MoreState moreState = MoreState.IDLE;

	public enum RefreshState {
		LOADING, IDLE
	}

	public RefreshState refreshState = RefreshState.IDLE;

	// 0默认 1 下拉刷新 2 上拉加载更多
	public int requestType = 0;

	// 当前页码 默认1
	public int pageIndex = 1;

	/**
	 * Passed by showList to the adapter and to the detail screen.
	 */
	public int level;

	@Override
	public void onPullDownToRefresh(
			com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
		// Pulling from the start sends type 1, a full reload: it goes back to page 1 and turns
		// pulling back on at both ends.
		requestType = 1;
		// The page is set back to 1 for the reload, and showListWithLevel moves it to 2 once that
		// first page arrives.
		pageIndex = 1;
		// BOTH turns pull-up back on after showListWithLevel has limited the list to
		// pull-from-start when a load-more returned nothing.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		requestData(requestType);
	}

	@Override
	public void onPullUpToRefresh(
			com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
		// Pulling from the end sends type 2, which this class treats as "load more".
		requestType = 2;
		requestData(requestType);
	}

	// 初始
	public String initText;

	// 空数据
	public String emptyMessage;

	// 网络错误
	public String networkErrorText;

	// 空数据提示文本
	public TextView emptyTextView;

	// 空数据图标
	public ImageView emptyIcon;

	// 空view
	public View emptyView;

	// 加载进度条
	public ProgressBar progressBar;

	// 搜索栏
	public TopSearchBar searchLayout;

	public final void initLayout() {
		setContentView(R.layout.activity_connections_listview);
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param view
	 */
	public void closeInputMethod(View view) {
		// Guards against a null view or context, so callers can pass a search field that may be
		// absent.
		if (view == null || view.getContext() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public final void initWidgets() {
		// 标题栏
		titleBar = TitleBarHelper.create(this);
		titleBar.setLeftButton(null, R.drawable.ic_back,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		titleBar.setRightButton(null, R.drawable.search_btn_bg,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						toggleSearch();
					}
				});

		initText = getResources().getString(R.string.list_init_text);
		emptyMessage = getResources().getString(R.string.list_empty_text);
		getResources().getString(
				R.string.network_error_empty_list);
		getResources().getString(
				R.string.network_error_refresh);
		networkErrorText = getResources().getString(
				R.string.network_error_retry_on_touch);

		// The pull section is hidden only if the layout contains one.
		pullSection = findViewById(R.id.pull_to_refresh_section);
		if (pullSection != null) {
			pullSection.setVisibility(View.GONE);
		}

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
		refreshListView.setOnRefreshListener(this);
		// ListView滚动监听
		refreshListView.setOnScrollListener(new PauseOnScrollListener());

		emptyView = findViewById(R.id.pull_to_refresh_list_empty);
		// The list shows this view whenever its adapter has no rows, which is where setHintText
		// messages appear.
		refreshListView.setEmptyView(emptyView);

		emptyTextView = (TextView) findViewById(R.id.emptyText);
		emptyIcon = (ImageView) findViewById(R.id.emptyIcon);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Starting with initText makes the empty view show the progress bar until data or an error
		// replaces it.
		setHintText(initText);
		// The context menu is registered on the inner ListView rather than on the pull-to-refresh
		// wrapper.
		registerForContextMenu(refreshListView.getRefreshableView());
	}

	// 加载完毕后 异常或回复数据为0，设置提示文本
	public void setHintText(String str) {
		if (null == emptyTextView) {
			return;
		}
		if (TextUtils.isEmpty(str)) {
			// A null or empty message falls back to emptyMessage.
			str = emptyMessage;
		}
		emptyTextView.setText(str);
		// Only the initial text shows the progress bar. For example, setHintText(networkErrorText)
		// hides the bar and shows the text and icon.
		if (str.equals(initText) && progressBar != null) {
			// 如果是初始文本提示，那么显示进度条
			progressBar.setVisibility(View.VISIBLE);
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		emptyTextView.setVisibility(View.VISIBLE);
		if (emptyIcon != null) {
			emptyIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重试 子类可复写
	 */
	public void retryLoad() {
		if (refreshListView != null) {
			// Shows the refresh indicator, and then a full reload runs as if the user had pulled
			// down.
			refreshListView.setRefreshing();
		}
		// Passes null; onPullDownToRefresh does not use its argument.
		onPullDownToRefresh(null);
	}

	/**
	 * 加载网络数据
	 * 
	 * @param requestType
	 *            0默认 1 下拉刷新 2 上拉加载更多
	 */
	public void requestData(int requestType) {

		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			// A load-more checks moreState, while initial loads and pull-down refreshes share
			// refreshState.
			if (requestType == 2) {
				if (moreState == MoreState.LOADING) {
					// The pull indicator is completed even when the request is dropped, so it does
					// not keep spinning.
					refreshListView.onRefreshComplete();
					return;
				}
				moreState = MoreState.LOADING;
			} else {
				if (refreshState == RefreshState.LOADING) {
					refreshListView.onRefreshComplete();
					return;
				}
				refreshState = RefreshState.LOADING;
			}

			// loadData runs on a new plain thread for each request, so it must not touch views
			// directly, because Android allows view changes only on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommonRefreshListActivity.this.loadData();
				}
			}).start();
		} else {
			// When offline, the indicator stops, the network error text is shown, and tapping the
			// empty view retries.
			refreshListView.onRefreshComplete();
			setHintText(networkErrorText);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryLoad();
				}
			});
		}
	}

	/**
	 * Subclasses fetch a page here, using pageIndex and requestType, and deliver it through
	 * showList.
	 */
	public abstract void loadData();

	/**
	 * A hook that runs after the layout and widgets exist.
	 */
	public void onCreateExtra() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the paging and loading state on every creation.
		refreshState = RefreshState.IDLE;
		moreState = MoreState.IDLE;
		pageIndex = 1;
		initLayout();
		initWidgets();
		onCreateExtra();
	}

	public String getLastRmid() {
		// Returns "" when nothing has been loaded yet, and otherwise the rmid of the last item.
		if (connections == null || connections.size() == 0) {
			return "";
		}
		return connections.get(connections.size() - 1).rmid;
	}

	public void showList(ArrayList<ConnectionsInfo> list) {
		showListWithLevel(list, this.level);
	}

	/**
	 * 显示列表
	 * 
	 * @param list
	 */
	public void showListWithLevel(ArrayList<ConnectionsInfo> list,
			final int level) {
		// An empty result with items already shown switches to pull-from-start only, which stops
		// further load-more. For example, a load-more that returns 0 rows while 40 are shown
		// leaves 40 and turns off pull-up. With no items at all, the empty message is shown
		// instead.
		if (list == null || list.size() == 0) {
			if (connections != null && connections.size() != 0) {
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				setHintText(emptyMessage);
			}
			return;
		}
		if (connections == null) {
			connections = new ArrayList<ConnectionsInfo>();
		}
		// 刷新 pageIndex
		if (requestType == 1) {
			connections.clear();
			pageIndex = 2;
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else if (requestType == 2) {
			pageIndex++;
		}
		connections.addAll(list);

		if (adapter == null) {
			// The adapter and click listener are created on the first non-empty result only. The
			// listener keeps that call's level even if later calls pass another.
			adapter = new ConnectionsAdapter(this, connections, level);
			refreshListView.setAdapter(adapter);
			refreshListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View v, int position, long id) {
							Intent intent = new Intent(
									CommonRefreshListActivity.this,
									ConnectionsDetailActivity.class);
							intent.putExtra("level", level);
							intent.putExtra("connection_info",
									connections.get(position));
							startActivity(intent);
						}
					});
		} else {
			// Later results reuse the same connections list, and notifyDataSetChanged redraws it.
			adapter.setData(connections);
			adapter.notifyDataSetChanged();
		}

	}

	public void collapseSearch() {
		// searchLayout is not assigned in this class, so a subclass must set it before search or
		// back is used.
		if (searchLayout.wholeLayout.getVisibility() == View.VISIBLE) {
			toggleSearch();
		}
	}

	/**
	 * 搜索栏显示/隐藏切换
	 */
	public void toggleSearch() {
		if (searchLayout.wholeLayout.getVisibility() == View.GONE) {
			// Showing the bar focuses its edit field and toggles the keyboard, and hiding it
			// closes the keyboard first and then leaves search mode.
			searchLayout.show();
			titleBar.enterSearchMode();
			searchLayout.searchEdit.requestFocus();
			toggleKeyboard(searchLayout.searchEdit.getContext());
		} else {
			closeInputMethod(searchLayout.searchEdit);
			searchLayout.hide();
			titleBar.exitSearchMode();
		}

	}

	/**
	 * 切换键盘的状态(弹出或者缩回)
	 * 
	 * @param context
	 */
	public void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput shows the keyboard forcibly if hidden, or hides it if it is showing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is closed before the default back handling finishes the activity.
		closeInputMethod(searchLayout.searchEdit);
		super.onBackPressed();
	}

}
