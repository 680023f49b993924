/*
 * Creating an instance immediately launches MyActivity as a new task, using the Unity player's
 * current activity as context.
 */
package brilatec.smart.app;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class UnityTestActivity {

    private static Context mContext;

    public UnityTestActivity() {
        System.out.println("TestActivity");
        mContext = UnityPlayer.currentActivity;

        Intent intent = new Intent(mContext, MyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

}
