// Stand-in for RongCloud IM kit (io.rong.imkit.widget.adapter.IViewProviderListener): the listener type the
// row providers are handed.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
