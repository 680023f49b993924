package brilatec.smart.app.listener;

import android.net.Uri;

/**
 * Fragments hand their actions to the host activity as a URI whose authority names the action
 * ("gotoshopdetail", "filter", "action_province") and whose query holds its values.
 */
public interface OnActionListener {
	public void onAction(Uri uri);
}
