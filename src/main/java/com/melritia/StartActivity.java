/*
 * Splash screen that reads the saved storeId from the "stroe" preferences. After a 3000 ms delayed
 * message to its handler, it opens MainFragmentActivity if an id is stored or the login screen
 * MainActivity if not, and then finishes itself.
 */
package com.melritia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.melritia.activity.MainFragmentActivity;

//开机动画
public class StartActivity extends Activity {
    private static final int GET_OK = 1045;
    private StartActivity mContext;
    private String storeId;
 
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
            case GET_OK :
                // init reads with an empty-string default, so a device with no stored login goes
                // to the login screen.
                if(storeId.isEmpty()){
                    startActivity(new Intent(mContext,MainActivity.class));
                }else {
                     startActivity(new Intent(mContext,MainFragmentActivity.class));
                }
                StartActivity.this.finish();
                break;

            default:
                break;
            }
        }

        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.start_activity_layout);
       mContext = this;
       init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so nothing is launched after this activity is
        // destroyed, for example when the user backs out during the delay.
        handler.removeMessages(GET_OK);
    }

    private void init() {
        SharedPreferences sp = mContext.getSharedPreferences("stroe", MODE_PRIVATE);
        storeId = sp.getString("storeId", "");
       handler.sendEmptyMessageDelayed(GET_OK, 3000);
    }    
}
