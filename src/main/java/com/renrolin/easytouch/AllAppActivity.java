package com.renrolin.easytouch;

import android.app.Activity;

public class AllAppActivity extends Activity {
}
