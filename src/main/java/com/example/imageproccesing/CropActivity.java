/*
 * Declares an activity with no behavior beyond what Activity provides.
 */
package com.example.imageproccesing;

import android.app.Activity;

public class CropActivity extends Activity{
}
