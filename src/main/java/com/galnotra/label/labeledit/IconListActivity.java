package com.galnotra.label.labeledit;

import com.galnotra.label.SignActivity;

/**
 * The icon list that the older editors open from their shape menu ("图标"). It is the icon
 * picker of SignActivity: the pictures of the "pic" assets by category, the chosen file name
 * returned as "name".
 */
public class IconListActivity extends SignActivity {
}
