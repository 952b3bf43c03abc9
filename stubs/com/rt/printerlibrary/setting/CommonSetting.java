/*
 * Stand-in for CommonSetting of the RT printer SDK, which no package registry serves; it is not
 * part of the app. The app only creates one, so it holds nothing.
 */
package com.rt.printerlibrary.setting;

public class CommonSetting {
}
