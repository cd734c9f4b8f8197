// Stand-in for the base game's activity, a host program that is not part of this project: a plain
// Activity with no game.
package com.mojang.minecraftpe;

import android.app.Activity;

public class MainActivity extends Activity {
}
