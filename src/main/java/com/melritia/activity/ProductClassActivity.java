/*
 * Empty activity with no behaviour beyond the Activity base class.
 */
package com.melritia.activity;

import android.app.Activity;

public class ProductClassActivity extends Activity {
}
