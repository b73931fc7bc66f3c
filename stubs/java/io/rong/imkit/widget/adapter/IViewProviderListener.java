// Stand-in for RongCloud IM kit (io.rong.imkit.widget.adapter.IViewProviderListener): what a row reports
// back to its list.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);
}
