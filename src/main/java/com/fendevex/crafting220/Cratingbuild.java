/*
 * Hosts the game activity and drives the ad rotation on a timer. onCreate creates the Handler and
 * the Castle, and each onResume starts a chain that calls showAOP after a random delay and then
 * re-posts itself. onPause clears the Handler, so the chain stops while the activity is in the
 * background.
 */
package com.fendevex.crafting220;

import android.os.Bundle;
import android.os.Handler;

import com.mojang.minecraftpe.MainActivity;

import java.util.Random;

public class Cratingbuild extends MainActivity {
    private Handler handler;
    private Castle castle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handler = new Handler();
            castle=new Castle(this);

        } catch (Exception e) {

        }
    }

    // Schedules the next ad after a random 90-120 s delay, then reschedules itself.
    private void scheduleNextAd() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // nextInt(30000) yields 0 to 29999, so the delay is 90000 to 119999 ms; for
                    // example, a draw of 12000 gives 102000 ms.
                    int time=90000+new Random().nextInt(30000);
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            castle.showAOP();
                            scheduleNextAd();
                        }
                    }, time);

                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(castle!=null)
                castle.onResume();
            if (handler == null)
                handler = new Handler();
            // onResume follows onCreate and every onPause, which removes every pending callback, so
            // the timer chain is started here.
            scheduleNextAd();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(castle!=null)
                castle.onPause();
            // Clears only this Handler's queue; the show and dismiss delays inside Castle use
            // their own Handlers and still run.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }
}
