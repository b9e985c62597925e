/*
 * Shows a closing screen for the withdrawal flow and then closes it: a Timer task scheduled one
 * second after initView sleeps another second on the timer's thread and then calls finish(), so
 * the screen stays about two seconds.
 */
package com.nordetro.client.activity;

import android.view.View;

import com.nordetro.client.R;

import java.util.Timer;
import java.util.TimerTask;

public class WithdrawFour extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withfour);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }, 1000);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {
    }

    @Override
    protected void processClick(View v) {
    }
}
