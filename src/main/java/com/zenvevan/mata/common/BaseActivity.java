package com.zenvevan.mata.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

}
