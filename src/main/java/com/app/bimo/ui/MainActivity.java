/*
 * Empty AppCompatActivity, the screen the tests expect StartActivity to open.
 */
package com.app.bimo.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
