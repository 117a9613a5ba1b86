/*
 * Per-request flags that default to not full screen, showing the loading overlay and showing a
 * toast. Both setters return this, so calls chain, as in new Config().setShowLoading(false).
 */
package com.cynemex.base.request;

/**
 * Desc 一次请求的配置, 随请求传到回调和加载框
 */
public class Config {

    private boolean isFullScreen = false;
    private boolean isShowLoading = true;
    private boolean isShowToast = true;

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public Config setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        return this;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public Config setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        return this;
    }

    public boolean isShowToast() {
        return isShowToast;
    }
}
