/*
 * Shows a modal progress dialog with no title and the app's please-wait text as its message.
 */
package brilatec.smart.app.util;

import android.app.ProgressDialog;
import android.content.Context;

import brilatec.smart.app.R;

public class DialogUtil {

	public static ProgressDialog pleaseWait(Context context) {
		return ProgressDialog.show(context, null, context.getString(R.string.please_wait));
	}
}
