/*
 * Shows the message list for one second number taken from the fragment arguments, with pull-down
 * refresh for newer messages and pull-up loading for older ones. Requests go through
 * MessageManager. Each emission of MessageViewModel's result is rendered as the answer to the last
 * request sent, which the static loadMode identifies: 0 for the first load, 1 for refresh and 2
 * for load more. The adapter's static next and previous cursors decide whether a request is sent
 * at all. Merged results of the first load and of a refresh are saved back to MessageManager's
 * cache, and that cache also fills the screen when a result is null.
 */
package net.syladex.yolocall.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.List;
import java.util.Objects;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.message.adapter.MessageAdapter;
import net.syladex.yolocall.message.bean.MessageBean;
import net.syladex.yolocall.message.bean.cache.MessageCache;
import net.syladex.yolocall.message.viewmodel.MessageViewModel;

public class MessageListFragment extends BaseFragment {

    /**
     * Second number whose messages are shown, read from the "MY_SEC_NUMBER" argument; it stays
     * null when the fragment has no arguments.
     */
    private String secNumber;

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private MessageAdapter adapter;
    /**
     * Names the request that the next result answers: 0 first load, 1 refresh, 2 load more. It is
     * static, so every instance of this fragment shares it, and it changes only when a request is
     * actually sent.
     */
    private static int loadMode = 0;
    /**
     * Direction keys passed to loadMoreMessages: previousKey asks for older messages and nextKey
     * for newer ones.
     */
    private static String previousKey = "previous";
    private static String nextKey = "next";
    /**
     * Set in onCreateView and read by bindViews, so bindViews only works after onCreateView has
     * run.
     */
    private View rootView;

    /**
     * Finds the views, attaches the adapter and sets up the refresh layout so that pull-down calls
     * refresh and pull-up calls loadMore; setTargetView aims the layout's gestures at the
     * RecyclerView.
     */
    private void bindViews() {
        loadingLayout = rootView.findViewById(R.id.ll_msg_loading);
        recyclerView = rootView.findViewById(R.id.recycler_message_list);
        refreshLayout = rootView.findViewById(R.id.twinkling_message_list_refresh);
        emptyLayout = rootView.findViewById(R.id.no_record_record_linearLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new MessageAdapter(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ProgressLayout header = new ProgressLayout(getContext());
        header.setColorSchemeResources(R.color.colorPrimaryDark);
        LoadingView bottomView = new LoadingView(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMore();
            }

        });
    }

    /**
     * An empty previous cursor means there is nothing older, so the footer spinner stops at once.
     * Otherwise loadMode becomes 2 and the cursor is sent with previousKey; it must hold a decimal
     * integer, because Integer.valueOf parses it.
     */
    private void loadMore() {
        if (TextUtils.isEmpty(MessageAdapter.previous)) {
            refreshLayout.finishLoadmore();
        } else {
            loadMode = 2;
            MessageManager.getInstance().loadMoreMessages(Objects.requireNonNull(getContext()), secNumber, previousKey, Integer.valueOf(MessageAdapter.previous));
        }
    }

    /**
     * Without arguments nothing is requested and secNumber stays null. loadMode is reset to 0
     * before the first request, so its result counts as the initial load even when another
     * instance left the shared value at 1 or 2.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        loadMode = 0;
        secNumber = bundle.getString("MY_SEC_NUMBER");
        MessageManager.getInstance().getSecondNumberMessageList(Objects.requireNonNull(getContext()), secNumber);
    }

    /**
     * The observer is registered before bindViews creates the adapter and views it uses. This
     * works because LiveData delivers to the view lifecycle owner only once it is started, which
     * is after onActivityCreated returns.
     */
    private void initView() {
        initViewModel();
        bindViews();
    }

    private void initViewModel() {
        // A null result falls back to the cached list for secNumber: the list is shown when the
        // cache holds messages, and the empty view is shown otherwise.
        ViewModelProviders.of(this).get(MessageViewModel.class).getMessageResult().observe(getViewLifecycleOwner(), item -> {
            if (item == null) {
                MessageCache messageCache = MessageManager.getInstance().getMessageCache(secNumber);
                if (messageCache.getMessageList() != null && messageCache.getMessageList().size() > 0) {
                    adapter.setData(messageCache.getMessageList());
                    emptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Both spinners are stopped in every branch, since the result does not say whether
                // a refresh or a load more asked for it.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            } else {
                List<MessageBean> messageList = item.getMessageList();
                if (messageList != null && messageList.size() > 0) {
                    switch (loadMode) {
                        case 0://刚进入页面的时候
                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // On the first load, any cached messages are shown first and the
                            // fetched ones are passed to addNextData after them. The resulting
                            // adapter data then replaces the saved cache.
                            MessageCache messageCache = MessageManager.getInstance().getMessageCache(secNumber);
                            if (messageCache.getMessageList() != null && messageCache.getMessageList().size() > 0) {
                                adapter.setData(messageCache.getMessageList());
                                adapter.addNextData(item.getMessageList());
                            } else {
                                adapter.setData(item.getMessageList());
                            }
                            MessageManager.getInstance().saveMessageCache(adapter.getData());
                            break;
                        case 1://下滑刷新
                            emptyLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.addNextData(item.getMessageList());
                            MessageManager.getInstance().saveMessageCache(adapter.getData());
                            break;
                        // Older messages go through addPreviousData. Unlike the other two modes,
                        // this one does not save the adapter data to the cache.
                        case 2://上滑加载更多
                            adapter.addPreviousData(item.getMessageList());
                            break;
                        default:
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                } else {
                    // An empty result still saves the current adapter data again. Only a first
                    // load switches to the empty view; an empty refresh or load more leaves the
                    // shown list in place.
                    MessageManager.getInstance().saveMessageCache(adapter.getData());
                    if (loadMode == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    public String getSecNumber() {
        return secNumber;
    }

    /**
     * Counterpart of loadMore for newer messages. An empty next cursor stops the header spinner at
     * once; otherwise loadMode becomes 1 and the parsed cursor is sent with nextKey. It is public
     * but relies on refreshLayout, which bindViews sets.
     */
    public void refresh() {
        if (TextUtils.isEmpty(MessageAdapter.next)) {
            refreshLayout.finishRefreshing();
        } else {
            loadMode = 1;
            MessageManager.getInstance().loadMoreMessages(Objects.requireNonNull(getContext()), secNumber, nextKey, Integer.valueOf(MessageAdapter.next));
        }
    }

    /**
     * initView runs before initData so the observer and views exist before the first request goes
     * out.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
