package callback;

import android.view.View;

/**
 * Click listener a binding creates per clickable view: it hands the click back to the binding
 * together with the view's source id, so one method can dispatch every click of a layout.
 */
public final class ClickCallback implements View.OnClickListener {
  /**
   * Fixed when the callback is made; one callback always reports the same source id.
   */
  final ClickCallbackListener mListener;
  final int mSourceId;

  public ClickCallback(ClickCallbackListener listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public void onClick(View callbackArg_0) {
    // There is no null check, so a callback built with a null listener throws on click.
    mListener.onCallbackClick(mSourceId, callbackArg_0);
  }

  public interface ClickCallbackListener {
    void onCallbackClick(int sourceId, View callbackArg_0);
  }
}
