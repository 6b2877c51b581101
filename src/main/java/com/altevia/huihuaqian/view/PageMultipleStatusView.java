/*
 * Container that shows one page state at a time: the content, or an inflated loading, empty, error
 * or no-network view. Each show method records the status and, on its first call, inflates its
 * state view and adds it at index 0. It then stores that view's id in mOtherIds and makes only the
 * child with that id visible. showContent instead hides every child whose id is in mOtherIds and
 * shows all others, so XML children or the inflated content layout act as content. Detaching drops
 * the state views, their ids and the retry listener, so those views are rebuilt on the next show
 * call.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altevia.huihuaqian.R;

import java.util.ArrayList;

/**
 * 根据页面状态切换不同显示的view (empty/error/loading/content)
 */
public class PageMultipleStatusView extends RelativeLayout {

    /**
     * Marks an unset content layout; showContent then inflates nothing.
     */
    private static final int NULL_RESOURCE_ID = -1;
    /**
     * Ids of the state views added so far; showContentView treats every child not listed here as
     * content. Children are told apart only by id, so each state layout root needs an id that no
     * content child shares.
     */
    private final ArrayList<Integer> mOtherIds = new ArrayList<>();

    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;
    public static final int STATUS_NO_NETWORK = 0x04;

    /**
     * 视图的状态
     */
    private int mViewStatus;

    /**
     * Match-parent params used for the default state layouts and for the inflated content view.
     */
    private static final LayoutParams DEFAULT_LAYOUT_PARAMS =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /**
     * Each state view stays null until its first show call and is reused after that.
     */
    private View mContentView;
    private View mLoadingView;
    private View mNoNetworkView;
    private View mErrorView;
    private View mEmptyView;

    private int mEmptyViewResId;
    private int mErrorViewResId;
    private int mLoadingViewResId;
    private int mNoNetworkViewResId;
    private int mContentViewResId;

    private LayoutInflater mInflater;
    private OnClickListener mOnRetryClickListener;

    public PageMultipleStatusView(Context context) {
        this(context, null);
    }

    public PageMultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageMultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.PageMultipleStatusView, defStyleAttr, 0);
        // Content has no default, so without it the XML children act as the content.
        mEmptyViewResId = a.getResourceId(R.styleable.PageMultipleStatusView_pms_empty_view, R.layout.common_empty_view);
        mErrorViewResId = a.getResourceId(R.styleable.PageMultipleStatusView_pms_error_view, R.layout.common_error_view);
        mLoadingViewResId = a.getResourceId(R.styleable.PageMultipleStatusView_pms_loading_view,
                R.layout.common_loading_view);
        mNoNetworkViewResId = a.getResourceId(R.styleable.PageMultipleStatusView_pms_no_network_view,
                R.layout.common_no_network_view);
        mContentViewResId = a.getResourceId(R.styleable.PageMultipleStatusView_pms_content_view, NULL_RESOURCE_ID);
        a.recycle();

        mInflater = LayoutInflater.from(getContext());

        // set id
        setId(R.id.layout_page_multiple_status);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so a freshly inflated page starts in the content state
        // with any state views hidden.
        showContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Status views are removed from the layout on detach, and their ids are dropped from the
        // list; they are made again when next shown.
        clear(mEmptyView, mLoadingView, mErrorView, mNoNetworkView);
        mEmptyView = mLoadingView = mErrorView = mNoNetworkView = null;
        if (mOtherIds != null) {
            mOtherIds.clear();
        }
        if (null != mOnRetryClickListener) {
            mOnRetryClickListener = null;
        }
    }

    /**
     * 获取当前视图状态
     *
     * @return STATUS_CONTENT / STATUS_EMPTY /STATUS_LOADING / STATUS_ERROR / STATUS_NO_NETWORK
     */
    public int getCurrentViewStatus() {
        // Is STATUS_CONTENT (0) before any show call; every show method sets it before it swaps
        // views.
        return mViewStatus;
    }

    /***
     * 设置重试点击事件
     */
    public void setOnRetryClickListener(OnClickListener onClickListener) {
        // Only reaches retry views created after this call; a state view that already exists is
        // not updated.
        mOnRetryClickListener = onClickListener;
    }

    /***
     * 显示空布局
     */
    public final void showEmpty() {
        showEmpty(mEmptyViewResId, DEFAULT_LAYOUT_PARAMS);
    }

    /***
     * 显示空布局
     *
     * @param layoutId 布局文件
     * @param params   layout参数
     */
    public final void showEmpty(int layoutId, ViewGroup.LayoutParams params) {
        // Inflates the layout on every call, but if an empty view is already cached, the new view
        // and params are not used.
        showEmpty(inflateView(layoutId), params);
    }

    public final void showEmpty(View emptyView, ViewGroup.LayoutParams params) {
        checkNull(emptyView, "Empty view is null!");
        mViewStatus = STATUS_EMPTY;
        // First call only: cache the view, wire the empty_retry_view button if both it and a
        // listener exist, and add the view behind existing children at index 0.
        if (null == mEmptyView) {
            mEmptyView = emptyView;
            View emptyRetryView = mEmptyView.findViewById(R.id.empty_retry_view);
            if (null != mOnRetryClickListener && null != emptyRetryView) {
                emptyRetryView.setOnClickListener(mOnRetryClickListener);
            }
            // Registering the id is what makes showContentView hide this view later.
            mOtherIds.add(mEmptyView.getId());
            addView(mEmptyView, 0, params);
        }
        // Shows only the child with this id and hides all others, content included.
        showViewById(mEmptyView.getId());
    }

    /***
     * 显示错误页面
     */
    public final void showError() {
        showError(mErrorViewResId, DEFAULT_LAYOUT_PARAMS);
    }

    /***
     * 显示错误页面
     *
     * @param layoutId 布局文件
     * @param params   layout参数
     */
    public final void showError(int layoutId, ViewGroup.LayoutParams params) {
        showError(inflateView(layoutId), params);
    }

    public final void showError(View errorView, ViewGroup.LayoutParams params) {
        checkNull(errorView, "Error view is null!");
        mViewStatus = STATUS_ERROR;
        // Same first-call setup as the empty view, with the retry button looked up by
        // error_retry_view.
        if (null == mErrorView) {
            mErrorView = errorView;
            View errorRetryView = mErrorView.findViewById(R.id.error_retry_view);
            if (null != mOnRetryClickListener && null != errorRetryView) {
                errorRetryView.setOnClickListener(mOnRetryClickListener);
            }
            mOtherIds.add(mErrorView.getId());
            addView(mErrorView, 0, params);
        }
        showViewById(mErrorView.getId());
    }

    /***
     * 显示加载布局
     */
    public final void showLoading() {
        showLoading(mLoadingViewResId, DEFAULT_LAYOUT_PARAMS);
    }

    /***
     * 显示加载布局
     *
     * @param layoutId 布局文件
     * @param params   layout参数
     */
    public final void showLoading(int layoutId, ViewGroup.LayoutParams params) {
        showLoading(inflateView(layoutId), params);
    }

    public final void showLoading(View loadingView, ViewGroup.LayoutParams params) {
        checkNull(loadingView, "Loading view is null!");
        mViewStatus = STATUS_LOADING;
        // The loading view gets no retry listener.
        if (null == mLoadingView) {
            mLoadingView = loadingView;
            mOtherIds.add(mLoadingView.getId());
            addView(mLoadingView, 0, params);
        }
        showViewById(mLoadingView.getId());
    }

    /***
     * 显示网络错误页面
     */
    public final void showNoNetwork() {
        showNoNetwork(mNoNetworkViewResId, DEFAULT_LAYOUT_PARAMS);
    }

    /***
     * 显示网络错误页面
     *
     * @param layoutId 布局文件
     * @param params   layout参数
     */
    public final void showNoNetwork(int layoutId, ViewGroup.LayoutParams params) {
        showNoNetwork(inflateView(layoutId), params);
    }

    public final void showNoNetwork(View noNetworkView, ViewGroup.LayoutParams params) {
        checkNull(noNetworkView, "No network view is null!");
        mViewStatus = STATUS_NO_NETWORK;
        if (null == mNoNetworkView) {
            mNoNetworkView = noNetworkView;
            // If present, the no_network_go_setting_view button opens the system settings screen
            // through Settings.ACTION_SETTINGS; it does not use the retry listener.
            View noNetworkGoSettingBtn = mNoNetworkView.findViewById(R.id.no_network_go_setting_view);
            if (null != noNetworkGoSettingBtn) {
                noNetworkGoSettingBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
            }

            mOtherIds.add(mNoNetworkView.getId());
            addView(mNoNetworkView, 0, params);
        }
        showViewById(mNoNetworkView.getId());
    }

    /***
     * 显示内容视图
     */
    public final void showContent() {
        mViewStatus = STATUS_CONTENT;
        // The content layout is inflated once, and only when pms_content_view was given; otherwise
        // the XML children already in this layout serve as content.
        if (null == mContentView && mContentViewResId != NULL_RESOURCE_ID) {
            // Inflated without a parent, so its root layout attributes are not applied;
            // DEFAULT_LAYOUT_PARAMS on addView makes it fill this view.
            mContentView = mInflater.inflate(mContentViewResId, null);
            addView(mContentView, 0, DEFAULT_LAYOUT_PARAMS);
        }
        showContentView();
    }

    /***
     * 显示内容视图
     */
    private void showContentView() {
        boolean isContent = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // A child counts as content unless its id belongs to a state view, so several content
            // children can be shown together.
            isContent = !mOtherIds.contains(v.getId());
            v.setVisibility(isContent ? VISIBLE : GONE);
        }
    }

    /***
     * 加载渲染布局
     *
     * @param layoutId 布局文件
     */
    private View inflateView(int layoutId) {
        // Passing this as parent with attachToRoot false builds layout params for this
        // RelativeLayout without adding the view; the caller adds it.
        return mInflater.inflate(layoutId, this, false);
    }

    /***
     * 只显示对应id的view
     *
     * @param id 待显示view的id
     */
    private void showViewById(int id) {
        int count = getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            // Visibility is decided by id alone, so every child sharing that id is shown.
            view.setVisibility(view.getId() == id ? VISIBLE : GONE);
        }
    }

    /***
     * 检查视图是否null
     */
    private void checkNull(Object obj, String message) {
        if (null == obj) {
            // Thrown before mViewStatus changes, so a null view leaves the status as it was.
            throw new NullPointerException(message);
        }
    }

    /***
     * 释放视图
     */
    private void clear(View... views) {
        // Removes each non-null view from this layout; null entries for states never shown are
        // skipped.
        if (views != null) {
            try {
                for (View view : views) {
                    if (view != null) {
                        removeView(view);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
